/*
 * Reports a field-verify point in stages, each of which blocks on a new thread and reports back on
 * the main thread. addFirePoint first sends the add or update request. If the photo adapter holds
 * photos, compressPictures then compresses them, and uploadPictures uploads each one and binds it
 * to the point's fire code. Every stage reports through the stored listener. The bean, operation
 * type and listener are kept in fields so the retry closure built in reportFirePointError can
 * replay a failed stage. addFirePoint must run first, because the later stages read those fields.
 */
package com.nordevo.firereporter.verify;

import android.text.TextUtils;

import com.nordevo.firereporter.network.AddFieldVerifyBean;
import com.nordevo.firereporter.network.BindFileToFirePointBean;
import com.nordevo.firereporter.network.UpdateFieldVerifyBean;
import com.nordevo.firereporter.network.UploadFileResultBean;
import com.nordevo.firereporter.network.bean.SimpleResultBean;
import com.nordevo.firereporter.network.global.OperateType;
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

public class FieldVerifyPointReportHelper {
    private AddFieldVerifyBean mAddFieldVerifyBean;
    private OperateType mOperateType;
    private final GridPhotoAdapter mGridPhotoAdapter;
    /**
     * Replaced on each addFirePoint call; progress, error and success calls from every stage,
     * retries included, go to the most recent listener.
     */
    private OnReportFirePointListener mOnReportFirePointListener;

    public FieldVerifyPointReportHelper(GridPhotoAdapter gridPhotoAdapter) {
        mGridPhotoAdapter = gridPhotoAdapter;
    }

    public void onDestroy() {
        // Adapter clean-up errors are printed and swallowed so teardown continues.
        try {
            if (mGridPhotoAdapter != null) {
                mGridPhotoAdapter.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addFirePoint(AddFieldVerifyBean addFieldVerifyBean, OperateType operateType, OnReportFirePointListener firePointListener) {
        mAddFieldVerifyBean = addFieldVerifyBean;
        mOperateType = operateType;
        mOnReportFirePointListener = firePointListener;
        if (OperateType.UPDATE == mOperateType) {
            // The UPDATE branch below casts to UpdateFieldVerifyBean, so a wrong type is rejected
            // here, synchronously and before any network call.
            if (!(mAddFieldVerifyBean instanceof UpdateFieldVerifyBean)) {
                throw new RuntimeException("参数错误 mAddFieldVerifyBean type = " + mAddFieldVerifyBean.getClass().getSimpleName());
            }
        }
        // Holds the single result emitted by a successful request; onComplete treats an empty list
        // as a failure.
        final List<SimpleResultBean> addFieldVerifyResultBeanList = new ArrayList<>();
        final Observable<SimpleResultBean> observable = Observable.create(emitter -> {
            SimpleResultBean resultBean;
            if (OperateType.ADD == mOperateType) {
                resultBean = NetworkManager.syncAddFieldVerifyPoint(mAddFieldVerifyBean);

            } else if (OperateType.UPDATE == mOperateType) {
                resultBean = NetworkManager.syncUpdateFieldVerifyPoint((UpdateFieldVerifyBean) mAddFieldVerifyBean);
            } else {
                // Any type other than ADD or UPDATE fails the stream with no request sent.
                emitter.onError(new RuntimeException("参数错误 operateType = " + mOperateType));
                return;
            }
            // A null reply gives Code=01. A non-zero status fails with the server's data text as
            // the message. Only status 0 is emitted.
            if (resultBean == null) {
                emitter.onError(new RuntimeException("网络开小差儿了 Code=01"));
            } else if (resultBean.getStatus() != 0) {
                emitter.onError(new RuntimeException(resultBean.getData()));
            } else {
                emitter.onNext(resultBean);
                emitter.onComplete();
            }
        });
        // The blocking request runs on a fresh thread, and the observer callbacks below run on the
        // main thread, where the listener is called.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called on every attempt, including one started from a retry.
                        mOnReportFirePointListener.onStart();
                    }

                    @Override
                    public void onNext(SimpleResultBean resultBean) {
                        addFieldVerifyResultBeanList.add(resultBean);
                        mOnReportFirePointListener.onProgress("正在上传火点信息");
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportFirePointError(e.getMessage(), RetryType.UploadJson);
                    }

                    @Override
                    public void onComplete() {
                        if (addFieldVerifyResultBeanList.isEmpty()) {
                            reportFirePointError("网络开小差儿了 Code=02", RetryType.UploadJson);
                            return;
                        }
                        // With no photos the report ends here with the server's message; otherwise
                        // photos go through compression and upload.
                        if (mGridPhotoAdapter.getPhotoPathList().size() == 0) {
                            mOnReportFirePointListener.onSuccess(addFieldVerifyResultBeanList.get(0).getMsg());
                        } else {
                            compressPictures();
                        }
                    }
                });

    }

    /**
     * Wraps an error with a retry closure. UploadPicture restarts from compression, so every photo
     * is compressed and uploaded again. UploadJson repeats the whole report, including the point
     * request. The closure reads the fields when it runs, not when it was built.
     */
    private void reportFirePointError(String errorMessage, RetryType retryType) {
        mOnReportFirePointListener.onError(errorMessage, () -> {
            switch (retryType) {
                case UploadPicture:
                    compressPictures();
                    break;
                case UploadJson:
                    addFirePoint(mAddFieldVerifyBean, mOperateType, mOnReportFirePointListener);
                    break;
            }
        });
    }

    private void compressPictures() {
        mGridPhotoAdapter.getCompressedPhotoPathList(new OnPhotoCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Item item, WaterMarkInfo waterMarkInfo, String compressedPath, int index, int total) {
                // index and total come from the adapter as passed, for example 2 and 5 for the
                // second of five photos.
                String message = "正在压缩图片，第" + index + "张，共" + total + "张";
                mOnReportFirePointListener.onProgress(message);
            }

            @Override
            public void onError(Throwable e, OnRetryHandler onRetryHandler) {
                reportFirePointError("图片奔溃了 Code=01", RetryType.UploadPicture);
            }

            @Override
            public void onSuccess(List<Item> selectedItemList, Map<Item, WaterMarkInfo> waterMarkInfoMap, Map<Item, String> itemCompressedPathMap, List<String> compressedPathList) {
                // Every selected photo must have a compressed file. For example, three photos with
                // only two compressed paths fail with Code=02 and nothing is uploaded.
                if (mGridPhotoAdapter.getPhotoPathList().size() == compressedPathList.size()) {
                    uploadPictures(compressedPathList);
                } else {
                    reportFirePointError("图片奔溃了 Code=02", RetryType.UploadPicture);
                }
            }
        });
    }

    private void uploadPictures(final List<String> compressLocalMediaList) {
        final List<SimpleResultBean> bindFileToFirePointResultList = new ArrayList<>();
        // Photos are uploaded one after another into the remote folder fire_point1_img/<fireCode>.
        // A reply counts only if it has a path, a URL, a size above zero and an MD5. The first
        // failure ends the stream with Code=03, and the remaining photos are not uploaded.
        Observable<CompressLocalMediaAndUploadFileResultBean> uploadObservable = Observable.create(emitter -> {
            for (String photoPath : compressLocalMediaList) {
                try {
                    UploadFileResultBean uploadFileResultBean = NetworkManager.syncUploadFile(new File(photoPath), "fire_point1_img/" + mAddFieldVerifyBean.getFireCode());
                    if (uploadFileResultBean != null && !TextUtils.isEmpty(uploadFileResultBean.getPath())
                            && !TextUtils.isEmpty(uploadFileResultBean.getUrl()) && uploadFileResultBean.getSize().intValue() > 0
                            && !TextUtils.isEmpty(uploadFileResultBean.getMd5())) {
                        emitter.onNext(new CompressLocalMediaAndUploadFileResultBean(photoPath, uploadFileResultBean));
                    } else {
                        emitter.onError(new RuntimeException("网络开小差儿了 Code=03"));
                        return;
                    }
                } catch (Exception e) {
                    // An exception here, such as a reply without a size, ends the stream as a bad
                    // reply does.
                    e.printStackTrace();
                    emitter.onError(new RuntimeException("网络开小差儿了 Code=03"));
                    return;
                }
            }
            emitter.onComplete();
        });
        // concatMap binds the uploaded photos one at a time, in upload order, so bind results
        // arrive in the same order as compressLocalMediaList.
        Observable<SimpleResultBean> bindObservable = uploadObservable.concatMap((CompressLocalMediaAndUploadFileResultBean compressLocalMediaAndUploadFileResultBean) -> {
            try {
                String photoPath = compressLocalMediaAndUploadFileResultBean.getPhotoPath();
                UploadFileResultBean uploadFileResultBean = compressLocalMediaAndUploadFileResultBean.getUploadFileResultBean();
                BindFileToFirePointBean bindFileToFirePointBean = new BindFileToFirePointBean();
                bindFileToFirePointBean.setFireCode(mAddFieldVerifyBean.getFireCode());
                // Position comes from the compressed local file's EXIF tags, not from the point
                // bean.
                bindFileToFirePointBean.setLatitude(ExifInterfaceUtils.getLatitudeDouble(photoPath));
                bindFileToFirePointBean.setLongitude(ExifInterfaceUtils.getLongitudeDouble(photoPath));
                bindFileToFirePointBean.setPictureName(new File(uploadFileResultBean.getPath()).getName());
                String path;
                try {
                    path = new URL(uploadFileResultBean.getUrl()).getPath();
                } catch (MalformedURLException e) {
                    path = uploadFileResultBean.getUrl();
                    path = path.replace(NetworkManager.getFileServerUrl(), "");
                }
                bindFileToFirePointBean.setPicturePath(path);
                // The EXIF date string is converted by TimeUtils.safeFormat and integer-divided by
                // 1000, so a value of 12,345 is stored as 12.
                bindFileToFirePointBean.setShootTimeTs(TimeUtils.safeFormat(ExifInterfaceUtils.getDateTimeString(photoPath)) / 1000L);
                bindFileToFirePointBean.setMemo("无");
                bindFileToFirePointBean.setSize(uploadFileResultBean.getSize().intValue());
                bindFileToFirePointBean.setMd5(uploadFileResultBean.getMd5());
                SimpleResultBean bindFileToFirePointResultBean = NetworkManager.syncBindFileToFirePoint(bindFileToFirePointBean);
                // A null reply or a non-zero status fails with Code=04. Any exception while
                // building or sending the request falls through to Code=05.
                if (bindFileToFirePointResultBean == null || bindFileToFirePointResultBean.getStatus() != 0) {
                    return Observable.error(new RuntimeException("网络开小差儿了 Code=04"));
                } else {
                    return Observable.just(bindFileToFirePointResultBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Observable.error(new RuntimeException("网络开小差儿了 Code=05"));
        });
        // Upload and bind calls run on a fresh thread, and progress and results are delivered on
        // the main thread.
        bindObservable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SimpleResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SimpleResultBean resultBean) {
                        // The count of bound photos drives the progress text; the second of three
                        // bindings reports 2 of 3.
                        bindFileToFirePointResultList.add(resultBean);
                        String message = "正在上传图片，第" + bindFileToFirePointResultList.size() + "张，共" + compressLocalMediaList.size() + "张";
                        mOnReportFirePointListener.onProgress(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportFirePointError(e.getMessage(), RetryType.UploadPicture);
                    }

                    @Override
                    public void onComplete() {
                        // No bound photos fails with Code=06. Fewer bindings than photos fails
                        // with the first bind message. Only a full set reports success, using the
                        // first bind reply's message.
                        if (bindFileToFirePointResultList.isEmpty()) {
                            reportFirePointError("网络开小差儿了 Code=06", RetryType.UploadPicture);
                        } else if (bindFileToFirePointResultList.size() != compressLocalMediaList.size()) {
                            reportFirePointError(bindFileToFirePointResultList.get(0).getMsg(), RetryType.UploadPicture);
                        } else {
                            mOnReportFirePointListener.onSuccess(bindFileToFirePointResultList.get(0).getMsg());
                        }
                    }
                });
    }
}
