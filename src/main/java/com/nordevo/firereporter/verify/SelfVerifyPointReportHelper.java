/*
 * Runs a self-verification report as a chain of steps. addFirePoint posts the JSON record on a new
 * thread, compressPictures asks the photo adapter for compressed copies, and uploadPictures
 * uploads each copy and binds it to the real fire code; the Rx results come back to the listener
 * on the main thread. The bean and listener passed to addFirePoint are kept in fields that every
 * stage reads, so addFirePoint must run before the others. Every failure goes through
 * reportFirePointError, which hands the listener a retry action tied to a RetryType.
 */
package com.nordevo.firereporter.verify;

import android.text.TextUtils;

import com.nordevo.firereporter.network.AddSelfVerifyBean;
import com.nordevo.firereporter.network.BindFileToFirePointBean;
import com.nordevo.firereporter.network.UploadFileResultBean;
import com.nordevo.firereporter.network.bean.SimpleResultBean;
import com.nordevo.firereporter.network.global.RetryType;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.pelviren.base.utils.TimeUtils;
import com.pelviren.photo.matisse.GridPhotoAdapter;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.OnPhotoCompressListener;
import com.pelviren.photo.matisse.listener.OnRetryHandler;
import com.pelviren.photo.watermark.ExifInterfaceUtils;
import com.pelviren.photo.watermark.WaterMarkInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reports a self-verified (real) fire point in the three stages of FieldVerifyPointReportHelper:
 * add the JSON record, compress the photos, then upload and bind each photo to the real fire code.
 * Each failure carries the stage to retry from.
 */
public class SelfVerifyPointReportHelper {
    /**
     * Set on each addFirePoint call and read again by uploadPictures and by retries, so it must be
     * set before either runs.
     */
    private AddSelfVerifyBean mAddSelfVerifyBean;
    private final GridPhotoAdapter mGridPhotoAdapter;
    /**
     * Receives onStart, progress text, errors together with a retry action, and the final success
     * message; addFirePoint sets it.
     */
    private OnReportFirePointListener mOnReportFirePointListener;

    /**
     * The adapter owns the picked photos. Its photo count decides whether compression runs at all
     * and is compared with the number of compressed copies.
     */
    public SelfVerifyPointReportHelper(GridPhotoAdapter gridPhotoAdapter) {
        mGridPhotoAdapter = gridPhotoAdapter;
    }

    /**
     * Exceptions are swallowed so teardown never throws.
     */
    public void onDestroy() {
        try {
            // Guards teardown when the helper was built without an adapter.
            if (mGridPhotoAdapter != null) {
                mGridPhotoAdapter.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arguments are kept in fields so a retry can replay the same call.
     */
    public void addFirePoint(AddSelfVerifyBean addSelfVerifyBean, OnReportFirePointListener firePointListener) {
        mAddSelfVerifyBean = addSelfVerifyBean;
        mOnReportFirePointListener = firePointListener;
        // A new list on each call, so a retry never sees replies from an earlier attempt.
        // onComplete uses it to tell whether a reply arrived.
        final List<SimpleResultBean> addResultBeanList = new ArrayList<>();
        Observable.<SimpleResultBean>create(emitter -> {
            // Blocking is allowed here because the emitter runs on a new thread. A null reply
            // means the HTTP call failed or the body was missing or could not be parsed.
            SimpleResultBean resultBean = NetworkManager.syncAddSelfVerifyPoint(mAddSelfVerifyBean);
            if (resultBean == null) {
                emitter.onError(new RuntimeException("网络开小差儿了 Code=01"));
            } else if (resultBean.getStatus() != 0) {
                emitter.onError(new RuntimeException(resultBean.getData()));
            } else {
                emitter.onNext(resultBean);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // RxJava calls onSubscribe on the thread that subscribes, so onStart runs
                        // on the caller of addFirePoint before the network call starts.
                        mOnReportFirePointListener.onStart();
                    }

                    @Override
                    public void onNext(SimpleResultBean resultBean) {
                        addResultBeanList.add(resultBean);
                        mOnReportFirePointListener.onProgress("正在上传火点信息");
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportFirePointError(e.getMessage(), RetryType.UploadJson);
                    }

                    @Override
                    public void onComplete() {
                        // A completion without any reply is treated as a failure of the JSON
                        // stage.
                        if (addResultBeanList.isEmpty()) {
                            reportFirePointError("网络开小差儿了 Code=02", RetryType.UploadJson);
                            return;
                        }
                        // With no photos the report ends here, using the JSON reply's message.
                        if (mGridPhotoAdapter.getPhotoPathList().size() == 0) {
                            mOnReportFirePointListener.onSuccess(addResultBeanList.get(0).getMsg());
                        } else {
                            // Reached only after the record was added, so picture retries from
                            // here on never post the JSON again.
                            compressPictures();
                        }
                    }
                });
    }

    /**
     * Retrying UploadPicture recompresses and re-uploads every photo without resending the JSON.
     * Retrying UploadJson restarts the whole flow.
     */
    private void reportFirePointError(String errorMessage, RetryType retryType) {
        // Each error gives the listener its own retry action, which captures retryType; running
        // that action twice restarts the stage twice.
        mOnReportFirePointListener.onError(errorMessage, () -> {
            switch (retryType) {
                case UploadPicture:
                    // Reuses the record already added and redoes compression for every photo.
                    compressPictures();
                    break;
                case UploadJson:
                    // Replays the whole flow with the stored bean and listener, which also starts
                    // a new reply list.
                    addFirePoint(mAddSelfVerifyBean, mOnReportFirePointListener);
                    break;
            }
        });
    }

    private void compressPictures() {
        // The adapter compresses every picked photo, then reports progress per photo and once more
        // when all are done; index and total come from the adapter.
        mGridPhotoAdapter.getCompressedPhotoPathList(new OnPhotoCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Item item, WaterMarkInfo waterMarkInfo, String compressedPath, int index, int total) {
                mOnReportFirePointListener.onProgress("正在压缩图片，第" + index + "张，共" + total + "张");
            }

            @Override
            public void onError(Throwable e, OnRetryHandler onRetryHandler) {
                // The adapter's own retry handler is not used; the retry goes through the listener
                // and redoes all compression.
                reportFirePointError("图片奔溃了 Code=01", RetryType.UploadPicture);
            }

            @Override
            public void onSuccess(List<Item> selectedItemList, Map<Item, WaterMarkInfo> waterMarkInfoMap, Map<Item, String> itemCompressedPathMap, List<String> compressedPathList) {
                // The counts must match before anything is uploaded. For example, 3 picked photos
                // but only 2 compressed copies gives Code=02 and a picture retry.
                if (mGridPhotoAdapter.getPhotoPathList().size() == compressedPathList.size()) {
                    uploadPictures(compressedPathList);
                } else {
                    reportFirePointError("图片奔溃了 Code=02", RetryType.UploadPicture);
                }
            }
        });
    }

    private void uploadPictures(final List<String> compressedPathList) {
        // Read once before the background work starts. The same code names the upload folder
        // "real_fire_point_img/<code>" and the bind target.
        final String realFireCode = mAddSelfVerifyBean.getRealFireCode();
        // Filled on the main thread in onNext. Its size drives the progress text and the final
        // count check.
        final List<SimpleResultBean> bindResultList = new ArrayList<>();
        Observable.<CompressLocalMediaAndUploadFileResultBean>create(emitter -> {
            // Uploads run one after another in list order, each blocking the background thread.
            for (String photoPath : compressedPathList) {
                try {
                    UploadFileResultBean uploadFileResultBean = NetworkManager.syncUploadFile(new File(photoPath), "real_fire_point_img/" + realFireCode);
                    // An upload counts only if its path, url and md5 are non-empty and its size is
                    // positive. Otherwise the stream fails with Code=03 and the return stops the
                    // remaining uploads. A null size throws instead and lands in the catch below.
                    if (uploadFileResultBean != null && !TextUtils.isEmpty(uploadFileResultBean.getPath())
                            && !TextUtils.isEmpty(uploadFileResultBean.getUrl()) && uploadFileResultBean.getSize().intValue() > 0
                            && !TextUtils.isEmpty(uploadFileResultBean.getMd5())) {
                        emitter.onNext(new CompressLocalMediaAndUploadFileResultBean(photoPath, uploadFileResultBean));
                    } else {
                        emitter.onError(new RuntimeException("网络开小差儿了 Code=03"));
                        return;
                    }
                } catch (Exception e) {
                    // The photo is skipped; onComplete then finds fewer binds than photos.
                    e.printStackTrace();
                }
            }
            // Sent after the loop even if the catch skipped some photos.
            emitter.onComplete();
        }).concatMap(uploaded -> {
            try {
                String photoPath = uploaded.getPhotoPath();
                UploadFileResultBean uploadFileResultBean = uploaded.getUploadFileResultBean();
                BindFileToFirePointBean bindBean = new BindFileToFirePointBean();
                bindBean.setFireCode(realFireCode);
                // The coordinates come from the EXIF data of the compressed copy at photoPath.
                bindBean.setLatitude(ExifInterfaceUtils.getLatitudeDouble(photoPath));
                bindBean.setLongitude(ExifInterfaceUtils.getLongitudeDouble(photoPath));
                // The last segment of the server path, e.g. "a/b/c.jpg" gives "c.jpg".
                bindBean.setPictureName(new File(uploadFileResultBean.getPath()).getName());
                String path;
                try {
                    path = new URL(uploadFileResultBean.getUrl()).getPath();
                } catch (MalformedURLException e) {
                    path = uploadFileResultBean.getUrl();
                }
                bindBean.setPicturePath(path);
                // safeFormat turns the EXIF time string into milliseconds, and dividing by 1000
                // gives seconds: 1234567000 becomes 1234567.
                bindBean.setShootTimeTs(TimeUtils.safeFormat(ExifInterfaceUtils.getDateTimeString(photoPath)) / 1000L);
                bindBean.setMemo("无");
                bindBean.setSize(uploadFileResultBean.getSize().intValue());
                bindBean.setMd5(uploadFileResultBean.getMd5());
                SimpleResultBean bindResultBean = NetworkManager.syncBindFileToFirePoint(bindBean);
                // A missing reply or a nonzero status fails the picture stage with Code=04.
                if (bindResultBean == null || bindResultBean.getStatus() != 0) {
                    return Observable.<SimpleResultBean>error(new RuntimeException("网络开小差儿了 Code=04"));
                }
                return Observable.just(bindResultBean);
            } catch (Exception e) {
                // Any exception while building or sending the bind falls through to Code=05.
                e.printStackTrace();
            }
            return Observable.<SimpleResultBean>error(new RuntimeException("网络开小差儿了 Code=05"));
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleResultBean resultBean) {
                        bindResultList.add(resultBean);
                        // After 2 of 3 binds the text reads "第2张，共3张".
                        mOnReportFirePointListener.onProgress("正在上传图片，第" + bindResultList.size() + "张，共" + compressedPathList.size() + "张");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any upload or bind error retries from UploadPicture, which compresses
                        // and uploads every photo again, including photos already bound.
                        reportFirePointError(e.getMessage(), RetryType.UploadPicture);
                    }

                    @Override
                    public void onComplete() {
                        // Catches photos skipped by the catch in the upload loop; for example, 3
                        // compressed copies but only 2 binds gives Code=06.
                        if (bindResultList.size() != compressedPathList.size()) {
                            reportFirePointError("网络开小差儿了 Code=06", RetryType.UploadPicture);
                        } else {
                            // The list is not empty here, because this stage runs only when the
                            // adapter had photos and the counts matched. The success message comes
                            // from the first bind reply.
                            mOnReportFirePointListener.onSuccess(bindResultList.get(0).getMsg());
                        }
                    }
                });
    }
}
