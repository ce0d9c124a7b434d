/*
 * Shows the detail form for a fire point that is being field-checked, then builds a report and
 * submits it either as a new check (for a satellite point) or as an update (for a point that was
 * already checked). The point and an optional starting location arrive through the constructor and
 * are stored in the fragment arguments. initView reads them back and wires up the widgets, then
 * initData fills in the fields, creates the photo helper and picks the request bean. Submitting
 * runs validate, which copies the form into mInfoBean, then asks for confirmation and hands the
 * bean to FieldVerifyPointReportHelper. One lazily created progress dialog is shared by the photo
 * watermark step and the report upload, and reverse-geocoding calls fill the address field as they
 * return.
 */
package com.nordevo.firereporter.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.activity.MainActivity;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.base.BaseDialogFragment;
import com.nordevo.firereporter.listener.OneDecimalPointWatcher;
import com.nordevo.firereporter.network.AddFieldVerifyBean;
import com.nordevo.firereporter.network.UpdateFieldVerifyBean;
import com.nordevo.firereporter.network.bean.BaseFirePointBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointItemBean;
import com.nordevo.firereporter.network.bean.geo_decoder.GeoDecodeResultBean;
import com.nordevo.firereporter.network.global.InvestigateFireStatus;
import com.nordevo.firereporter.network.global.OperateType;
import com.nordevo.firereporter.network.global.VerifyType;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.StringUtils;
import com.nordevo.firereporter.utils.SystemUtils;
import com.nordevo.firereporter.verify.FieldVerifyPointReportHelper;
import com.nordevo.firereporter.verify.OnReportFirePointListener;
import com.nordevo.firereporter.verify.OnRetryReportFirePointListener;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.pelviren.base.managers.AppLocationHolder;
import com.pelviren.framework.custom.ViewLargerImageUtils;
import org.osmdroid.util.GeoPoint;
import com.pelviren.photo.matisse.GridPhotoAdapter;
import com.pelviren.photo.matisse.internal.entity.Item;
import com.pelviren.photo.matisse.listener.OnRetryHandler;
import com.pelviren.photo.watermark.MetaDataWaterMarkConfig;
import com.pelviren.photo.watermark.OnApplyWaterMarkListener;
import com.pelviren.photo.watermark.WaterMarkInfo;

import dev.utils.app.KeyBoardUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 核查详情界面
 */
public class InvestigateDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Created lazily by getProgressDialog and then reused, so the watermark and report callbacks
     * all show, update and dismiss this one instance.
     */
    ProgressDialog localProgressDialog;
    /**
     * Menu items for the land-type picker; the picked index is used to look up the text placed in
     * mTvLandType, and validate sends that text as is.
     */
    private final CharSequence[] mLandTypes = {"耕地", "森林", "草地", "灌木", "裸地", "其他"};

    /**
     * Bundle keys shared by the constructor, which writes them, and initView, which reads them
     * back.
     */
    private static final String ARG_POINT = "point";
    private static final String ARG_LOCATION = "location";
    /**
     * Checked with instanceof in initData: a SatelliteFirePointBean.DataDTO starts a new check,
     * and an InvestigateFirePointBean.DataDTO means the point is being checked again.
     */
    private BaseFirePointBean mFirePoint;
    private GeoPoint mInitialGeoPoint;
    private TextView mTvId;
    private TextView mTvTime;
    private TextView mTvLatitude;
    private TextView mTvLongitude;
    private TextView mTvCityName;
    private TextView mTvCountyName;
    private TextView mTvDataSource;
    private TextView mTvLandType;
    private TextView mTvVerifyTime;
    private TextView mTvVerifyPerson;
    private SwitchCompat mSwitchFirePointStatus;
    private EditText mEtDescription;
    private RecyclerView mGvPictures;
    /**
     * Created in initData; it owns the photo grid adapter and performs the upload in
     * addInvestigateFirePoint, and onDestroy releases it.
     */
    private FieldVerifyPointReportHelper mFieldVerifyPointReportHelper;
    /**
     * Taken once in initData, so the time shown on screen and the time sent in validate (in
     * seconds) are the same, however long the form stays open.
     */
    private Date mTime;
    private EditText mEtCheckLatitude;
    private EditText mEtCheckLongitude;
    private EditText mEtAddress;
    /**
     * An UpdateFieldVerifyBean when isRecheck is true and an AddFieldVerifyBean otherwise;
     * validate fills it field by field, and the same instance is reused across submit attempts.
     */
    private AddFieldVerifyBean mInfoBean;
    private Context mContext;
    private EditText mEtArea;
    private EditText mEtBurnType;
    private final CharSequence[] mDescriptions = {"周围有工厂", "周围有大棚", "周围有太阳能发电板",};
    private final CharSequence[] mBurnTypes = {"小麦秸秆", "玉米秸秆", "荒草",};
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * 是否是核查点的更新（重新核查）
     */
    private boolean isRecheck = false;
    /**
     * 是否场景、无人机、其他
     */
    private TextView mTvVerifyDrone, mTvVerifyScene, mTvVerifyOther;
    /**
     * Holds the value of the verify method the user last tapped; initData clicks the drone option
     * so that the highlight matches this default.
     */
    private int mVerifyType = VerifyType.DRONE.getValue();
    /**
     * Each tap resets all three options to the unfocused style, then gives the tapped one the
     * focused colour and background and stores its VerifyType value.
     */
    private final View.OnClickListener selectVerifyMethodListener = new View.OnClickListener() {
        private final int defaultTextColor = Color.parseColor("#747474");
        private final int focusedTextColor = Color.parseColor("#4985DC");

        // Resets every option's colour and background, so only the option styled afterwards in
        // onClick looks selected.
        private void clearFocus() {
            mTvVerifyDrone.clearFocus();
            mTvVerifyScene.clearFocus();
            mTvVerifyOther.clearFocus();
            mTvVerifyDrone.setTextColor(defaultTextColor);
            mTvVerifyScene.setTextColor(defaultTextColor);
            mTvVerifyOther.setTextColor(defaultTextColor);
            mTvVerifyDrone.setBackgroundResource(R.drawable.bg_circle_corner_rectangle_left_unfocused);
            mTvVerifyScene.setBackgroundResource(R.drawable.bg_rectangle_white_unfocused);
            mTvVerifyOther.setBackgroundResource(R.drawable.bg_circle_corner_rectangle_right_unfocused);
        }

        @Override
        public void onClick(View view) {
            clearFocus();
            TextView textView = (TextView) view;
            textView.setTextColor(focusedTextColor);
            // The view id picks the focused background (left, middle or right shape) and the
            // stored type; an unknown id changes only the text colour.
            switch (view.getId()) {
                case R.id.verify_drone:
                    mTvVerifyDrone.setBackgroundResource(R.drawable.bg_circle_corner_rectangle_left_focused);
                    mVerifyType = VerifyType.DRONE.getValue();
                    break;
                case R.id.verify_scene:
                    mTvVerifyScene.setBackgroundResource(R.drawable.bg_rectangle_white_focused);
                    mVerifyType = VerifyType.SCENE.getValue();
                    break;
                case R.id.verify_other:
                    mTvVerifyOther.setBackgroundResource(R.drawable.bg_circle_corner_rectangle_right_focused);
                    mVerifyType = VerifyType.OTHER.getValue();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * For the framework, which recreates a shown dialog through it and then restores the arguments
     * set below.
     */
    public InvestigateDialog() {
    }

    /**
     * The point and the initial location (null when not known) are kept in the arguments too, so
     * a recreated dialog shows them again.
     */
    public InvestigateDialog(BaseFirePointBean data, GeoPoint geoPoint) {
        // The fields are set for immediate use, but initView reads the same values back from the
        // arguments, so both routes of creation end up with the same state.
        this.mFirePoint = data;
        this.mInitialGeoPoint = geoPoint;
        Bundle args = new Bundle();
        args.putSerializable(ARG_POINT, data);
        args.putParcelable(ARG_LOCATION, geoPoint);
        setArguments(args);
    }

    public FieldVerifyPointReportHelper getFieldVerifyPointReportHelper() {
        return mFieldVerifyPointReportHelper;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Clears any subscriptions held in mDisposables before the dismissal goes on.
        mDisposables.clear();
        super.onDismiss(dialog);
    }

    @Override
    protected void initView() {
        mContext = getContext();
        // The point is read from the arguments and not from the constructor fields, so a dialog
        // rebuilt through the no-argument constructor still has its point and location.
        mFirePoint = (BaseFirePointBean) requireArguments().getSerializable(ARG_POINT);
        mInitialGeoPoint = requireArguments().getParcelable(ARG_LOCATION);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.update_location).setOnClickListener(this);

        mTvId = findViewById(R.id.tv_fp_id);
        mTvTime = findViewById(R.id.tv_fp_time);
        mTvLatitude = findViewById(R.id.et_fp_latitude);
        mTvLongitude = findViewById(R.id.et_fp_longitude);
        mTvCityName = findViewById(R.id.tv_city_name);
        mTvCountyName = findViewById(R.id.tv_county_name);
        mEtAddress = findViewById(R.id.et_location);
        mEtCheckLatitude = findViewById(R.id.et_check_latitude);
        mEtCheckLongitude = findViewById(R.id.et_check_longitude);
        mEtArea = findViewById(R.id.et_fp_area);
        // The watcher hands back the filtered text, which is written back to the field; the cursor
        // is then moved to the end, because setText would otherwise leave it at the start while
        // the user is typing.
        OneDecimalPointWatcher onePointWatcher = new OneDecimalPointWatcher(new OneDecimalPointWatcher.OnInputResultListener() {
            @Override
            public void onInput(String result) {
                mEtArea.setText(result);
                try {
                    String text = mEtArea.getText().toString().trim();
                    mEtArea.setSelection(text.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mEtArea.addTextChangedListener(onePointWatcher);

        mTvLandType = findViewById(R.id.tv_fp_land_type);
        mTvDataSource = findViewById(R.id.tv_fp_data_source);
        mSwitchFirePointStatus = findViewById(R.id.switch_fire_point_status);
        mEtDescription = findViewById(R.id.et_description);
        mEtBurnType = findViewById(R.id.et_burntype);
        SystemUtils.setSwitchColor(mSwitchFirePointStatus,
                Color.parseColor("#FF6075FA"),
                Color.parseColor("#FFEFEFEF"),
                Color.parseColor("#FF4456B1"),
                Color.parseColor("#FFA7A5A6"));
        LinearLayout descriptionLayout = findViewById(R.id.layout_description);
        LinearLayout burntypeLayout = findViewById(R.id.layout_burntype);
        // Starts hidden to match the switch's unchecked (not a fire) state, in which the
        // description row is the one shown.
        burntypeLayout.setVisibility(View.GONE);
        // Toggling swaps which input is visible: burn type for a fire, description for a non-fire.
        // validate reads the same switch to decide which of the two it checks and sends.
        mSwitchFirePointStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                TextView textView = findViewById(R.id.tv_fire_point_status);
                textView.setText("（当前为火点）");
                descriptionLayout.setVisibility(View.GONE);
                burntypeLayout.setVisibility(View.VISIBLE);
            } else {
                TextView textView = findViewById(R.id.tv_fire_point_status);
                textView.setText("（当前为非火点）");
                descriptionLayout.setVisibility(View.VISIBLE);
                burntypeLayout.setVisibility(View.GONE);
            }
        });
        mTvVerifyTime = findViewById(R.id.tv_fp_verify_time);
        mTvVerifyPerson = findViewById(R.id.tv_fp_verify_person);
        mGvPictures = findViewById(R.id.gv_pictures);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        // Routes key events to onKey, so the back key closes the soft keyboard before it closes
        // the dialog.
        getDialog().setOnKeyListener(this);
        mTvVerifyDrone = findViewById(R.id.verify_drone);
        mTvVerifyScene = findViewById(R.id.verify_scene);
        mTvVerifyOther = findViewById(R.id.verify_other);
        mTvVerifyDrone.setOnClickListener(selectVerifyMethodListener);
        mTvVerifyScene.setOnClickListener(selectVerifyMethodListener);
        mTvVerifyOther.setOnClickListener(selectVerifyMethodListener);

        // The three pickers work the same way: the chosen index looks up the array entry, which
        // replaces the field's text, so a picked value overwrites anything typed before.
        findViewById(R.id.btn_choose_land_type).setOnClickListener(v -> {
            QMUIDialog.MenuDialogBuilder menuDialogBuilder = new QMUIDialog.MenuDialogBuilder(mContext);
            menuDialogBuilder.addItems(mLandTypes, (dialog, which) -> {
                dialog.dismiss();
                mTvLandType.setText(mLandTypes[which]);
            }).show();
        });

        findViewById(R.id.btn_choose_description).setOnClickListener(v -> {
            QMUIDialog.MenuDialogBuilder menuDialogBuilder = new QMUIDialog.MenuDialogBuilder(mContext);
            menuDialogBuilder.addItems(mDescriptions, (dialog, which) -> {
                dialog.dismiss();
                mEtDescription.setText(mDescriptions[which]);
            }).show();
        });

        findViewById(R.id.btn_choose_burntype).setOnClickListener(v -> {
            QMUIDialog.MenuDialogBuilder menuDialogBuilder = new QMUIDialog.MenuDialogBuilder(mContext);
            menuDialogBuilder.addItems(mBurnTypes, (dialog, which) -> {
                dialog.dismiss();
                mEtBurnType.setText(mBurnTypes[which]);
            }).show();
        });
    }

    /**
     * Created on first use with the dialog's context; it cannot be cancelled, so it stays up until
     * a callback dismisses it.
     */
    private ProgressDialog getProgressDialog() {
        if (localProgressDialog == null) {
            localProgressDialog = new ProgressDialog(mContext);
            localProgressDialog.setProgress(0);
            localProgressDialog.setMax(100);
            localProgressDialog.setCancelable(false);
        }
        return localProgressDialog;
    }

    @Override
    protected void initData() {
        // Runs after initView (it uses the views that initView looked up) and fills in the
        // read-only fields, the check time, the photo helper and the request bean.
        mTvId.setText(String.valueOf(mFirePoint.getFireCode()));
        // A satellite point carries its own time; a point that was checked before does not, so its
        // satellite time is fetched by fire code, and the time field stays empty if that call or
        // its body fails.
        if (mFirePoint instanceof SatelliteFirePointBean.DataDTO) {
            SatelliteFirePointBean.DataDTO data = (SatelliteFirePointBean.DataDTO) mFirePoint;
            String time = data.getSatelliteTime();
            mTvTime.setText(StringUtils.formatTime(time));
        } else if (mFirePoint instanceof InvestigateFirePointBean.DataDTO) {
            NetworkManager.getSatelliteFireCode(mFirePoint.getFireCode(), new JsonCallback<SatelliteFirePointItemBean>(SatelliteFirePointItemBean.class) {
                @Override
                public void onSuccess(Response<SatelliteFirePointItemBean> response) {
                    try {
                        String time = response.body().getData().getSatelliteTime();
                        mTvTime.setText(StringUtils.formatTime(time));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        double latitude = mFirePoint.getLatitude();
        double longitude = mFirePoint.getLongitude();
        // Six fixed decimals, so for example 30.1234567 is shown as 30.123457.
        mTvLatitude.setText(new DecimalFormat("0.000000").format(latitude));
        mTvLongitude.setText(new DecimalFormat("0.000000").format(longitude));
        mTvCityName.setText(String.valueOf(mFirePoint.getCityName()));
        mTvCountyName.setText(String.valueOf(mFirePoint.getCountyName()));
        mTvDataSource.setText(String.valueOf(mFirePoint.getSatelliteType()).toUpperCase(Locale.CHINA));
        // The moment the form opens counts as the verify time; it is not refreshed when the user
        // submits.
        mTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String formatted = sdf.format(mTime);
        mTvVerifyTime.setText(formatted);
        // The inspector name comes from shared preferences and falls back to "guest" when none is
        // stored.
        String name = SpUtil.getString(mContext, "Name", "guest");
        mTvVerifyPerson.setText(name);

        // The adapter applies metadata watermarks to the selected photos, and this listener
        // reports that work through the shared progress dialog.
        mFieldVerifyPointReportHelper = new FieldVerifyPointReportHelper(new GridPhotoAdapter(GridPhotoAdapter.AdapterType.SELECT, new MetaDataWaterMarkConfig() {
            @Override
            public OnApplyWaterMarkListener getWaterMarkListener() {
                return new OnApplyWaterMarkListener() {
                    @Override
                    public void onStart() {
                        // The dialog is shown only if it is not already up, so a watermark pass
                        // started during another operation reuses the visible dialog.
                        if (!getProgressDialog().isShowing()) {
                            getProgressDialog().setMessage("正在添加水印");
                            getProgressDialog().show();
                        }
                    }

                    @Override
                    public void onProgress(Item item, WaterMarkInfo waterMarkInfo, int index, int total) {
                        if (getProgressDialog().isShowing()) {
                            // index and total come straight from the adapter, for example 2 and 5
                            // give a message for the second of five photos.
                            getProgressDialog().setMessage("正在添加水印，第" + index + "张，共" + total + "张");
                        }
                    }

                    @Override
                    public void onError(Throwable e, OnRetryHandler retryListener) {
                        if (getProgressDialog().isShowing()) {
                            getProgressDialog().dismiss();
                        }
                        Toasty.error(mContext, e.getMessage()).show();
                    }

                    @Override
                    public void onSuccess(List<Item> list, Map<Item, WaterMarkInfo> result) {
                        if (getProgressDialog().isShowing()) {
                            getProgressDialog().dismiss();
                        }
                        try {
                            // The coordinates in the first photo's watermark become the check
                            // location and are geocoded with replacement on. If the map has no
                            // entry or the text does not parse, the exception is caught and the
                            // location stays as it was.
                            WaterMarkInfo waterMarkInfo = result.get(list.get(0));
                            String latitudeContent = waterMarkInfo.getLatitudeContent();
                            String longitudeContent = waterMarkInfo.getLongitudeContent();
                            double photoLatitude = Double.parseDouble(latitudeContent);
                            double photoLongitude = Double.parseDouble(longitudeContent);
                            GeoPoint geoPoint = new GeoPoint(photoLatitude, photoLongitude);
                            setLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
                            Toasty.info(mContext, "位置更新成功").show();
                            searchLocationInfo(geoPoint, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }).attachRecyclerView(mGvPictures).setSelectMax(9).setOnAddPhotoListener(strategy -> {
            // 添加图片回调
            new QMUIBottomSheet.BottomListSheetBuilder(getContext())
                    .addItem("拍照")
                    .addItem("从相册选择")
                    .addItem("取消")
                    .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                        dialog.dismiss();
                        // The positions follow the addItem order; any other value throws, which
                        // the sheet should never produce.
                        switch (position) {
                            case 0:
                                // 拍照
                                strategy.takePhoto(getActivity());
                                break;
                            case 1:
                                // 从相册选择
                                strategy.selectPhoto(getActivity());
                                break;
                            case 2:
                                // 取消
                                break;
                            default:
                                throw new IllegalStateException("onAddPictureClick position 参数错误");
                        }
                    }).build().show();
        }).setOnItemClickListener((paths, position) -> {
            // Opens the full-size viewer on the tapped picture, keeping the whole list so the user
            // can page through it.
            ViewLargerImageUtils.load(getContext(), paths, position);
        }));
        // Runs the listener's styling and sets mVerifyType exactly as a user tap would, so the
        // drone option is highlighted from the start.
        mTvVerifyDrone.performClick();

        // The point type decides which bean is created, whether this is a recheck, and which
        // fields are filled in ahead of time.
        try {
            if (mFirePoint instanceof InvestigateFirePointBean.DataDTO) {
                // A recheck gets an update bean and is filled from the earlier record, including
                // its address, area in mu, location, memo and land type.
                mInfoBean = new UpdateFieldVerifyBean();
                isRecheck = true;
                InvestigateFirePointBean.DataDTO data = (InvestigateFirePointBean.DataDTO) mFirePoint;
                mEtAddress.setText(data.getAddress());
                mEtArea.setText(String.valueOf(data.getFireAreaMu()));
                mEtCheckLatitude.setText(new DecimalFormat("0.000000").format(data.getLatitude()));
                mEtCheckLongitude.setText(new DecimalFormat("0.000000").format(data.getLongitude()));
                mEtDescription.setText(data.getMemo());
                mTvLandType.setText(data.getLandType());
            } else {
                mInfoBean = new AddFieldVerifyBean();
                // Geocodes the fire point with replacement off, so its address is used only when
                // the field is still empty at the time the reply arrives.
                searchLocationInfo(new GeoPoint(latitude, longitude), false);
                // Without a known location the check coordinates stay blank and only the fire
                // point's own location is geocoded.
                if (mInitialGeoPoint != null) {
                    mEtCheckLatitude.setText(new DecimalFormat("0.000000").format(mInitialGeoPoint.getLatitude()));
                    mEtCheckLongitude.setText(new DecimalFormat("0.000000").format(mInitialGeoPoint.getLongitude()));
                    searchLocationInfo(mInitialGeoPoint, true);
                }
                // If the point is neither of the two types, this cast throws and the empty catch
                // leaves the land type blank, which validate then rejects.
                SatelliteFirePointBean.DataDTO data = (SatelliteFirePointBean.DataDTO) mFirePoint;
                mTvLandType.setText(data.getPossibleLandType());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog, update_location takes the current device position, and submit
        // validates and then asks for confirmation.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.update_location:
                try {
                    // Reads the app's last known position; any failure is caught, and the fields
                    // and address are then left unchanged.
                    AppLocationHolder locationHolder = AppLocationHolder.get();
                    GeoPoint geoPoint = new GeoPoint(locationHolder.getLatitude(), locationHolder.getLongitude());
                    setLocation(geoPoint.getLatitude(), geoPoint.getLongitude());
                    Toasty.info(mContext, "位置更新成功").show();
                    searchLocationInfo(geoPoint, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_submit:
                // validate fills mInfoBean before the confirmation appears, so the request sent
                // reflects the form as it was when submit was tapped.
                if (validate()) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定要提交吗？").setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).setPositiveButton(R.string.confirm, (dialog, which) -> {
                        addInvestigateFirePoint(isRecheck() ? OperateType.UPDATE : OperateType.ADD);
                    }).show();
                }
                break;
        }
    }

    /**
     * The helper reports mInfoBean using the given operation type, and its callbacks drive the
     * shared progress dialog, a retry prompt on failure, and closing the dialog on success.
     */
    private void addInvestigateFirePoint(OperateType type) {
        getFieldVerifyPointReportHelper().addFirePoint(mInfoBean, type, new OnReportFirePointListener() {
            @Override
            public void onStart() {
                if (!getProgressDialog().isShowing()) {
                    getProgressDialog().show();
                }
            }

            @Override
            public void onProgress(String result) {
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().setMessage(result);
                }
            }

            @Override
            public void onError(String result, OnRetryReportFirePointListener listener) {
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                }
                // Retrying hands control back to the helper through the listener it supplied, so
                // the same request is tried again without going through validate.
                new AlertDialog
                        .Builder(mContext)
                        .setTitle("出错了，" + result)
                        .setMessage("核查点更新失败，是否重试？\r\n")
                        .setPositiveButton("重试", (dialog, which) -> {
                            dialog.dismiss();
                            listener.onRetry();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .show();
            }

            @Override
            public void onSuccess(String result) {
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                }
                Toasty.success(mContext, "核查点更新成功").show();
                // After the dialog closes, the host's fire point list is reloaded so it reflects
                // the new check, but only when the host is a MainActivity that is still present
                // and not finishing.
                dismiss();
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    activity.getFirePoints();
                }
            }
        });
    }

    /**
     * Checks the inputs in the order shown and copies each one into mInfoBean as soon as it
     * passes, stopping at the first failure with a toast. An exception while parsing the
     * coordinates is caught and reported as a general input error.
     */
    private boolean validate() {
        try {
            mInfoBean.setFireCode(mFirePoint.getFireCode());

            String longitudeStr = mEtCheckLongitude.getText().toString().trim();
            if (TextUtils.isEmpty(longitudeStr)) {
                showErrorMsg("经度不允许为空");
                return false;
            }
            double longitude = Double.parseDouble(longitudeStr);
            mInfoBean.setLongitude(longitude);

            String latitudeStr = mEtCheckLatitude.getText().toString().trim();
            if (TextUtils.isEmpty(latitudeStr)) {
                showErrorMsg("纬度不允许为空");
                return false;
            }
            double latitude = Double.parseDouble(latitudeStr);
            mInfoBean.setLatitude(latitude);

            mInfoBean.setCityCode(mFirePoint.getCityCode());
            mInfoBean.setCityName(mFirePoint.getCityName());
            mInfoBean.setCountyCode(mFirePoint.getCountyCode());
            mInfoBean.setCountyName(mFirePoint.getCountyName());
            String detail = mEtAddress.getText().toString().trim();
            if (TextUtils.isEmpty(detail)) {
                showErrorMsg("详细位置不允许为空");
                return false;
            }
            mInfoBean.setAddress(detail);

            // Stays -1 when the area text is empty or not a number, because the parse throws
            // before the value is assigned.
            int area = -1;
            try {
                String s = mEtArea.getText().toString().trim();
                // 亩换成平方米
                area = (int) (Double.parseDouble(s) * 666.6666666666666);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An area is required only when the point is marked as a fire; a non-fire point is
            // sent with whatever value was computed, including -1.
            if (mSwitchFirePointStatus.isChecked() && area < 0) {
                showErrorMsg("面积输入错误");
                return false;
            }
            mInfoBean.setFireArea(area);

            // Converted from milliseconds to whole seconds.
            mInfoBean.setVerifyTimeTs(mTime.getTime() / 1000);
            mInfoBean.setVerifyType(mVerifyType);
            InvestigateFireStatus investigateFireStatus = mSwitchFirePointStatus.isChecked() ? InvestigateFireStatus.IS_FIRE_POINT : InvestigateFireStatus.IS_NOT_FIRE_POINT;
            mInfoBean.setFireStatus(investigateFireStatus.getValue());

            String landType = mTvLandType.getText().toString().trim();
            if (TextUtils.isEmpty(landType)) {
                showErrorMsg("请选择地物类型");
                return false;
            }

            mInfoBean.setLandType(landType);

            // For a fire, the burn type is required and may not contain a space; for a non-fire,
            // the description is required under the same rule. Only the matching field is copied
            // into the bean.
            if (mSwitchFirePointStatus.isChecked()) {
                String content = mEtBurnType.getText().toString().trim();
                if (content.contains(" ")) {
                    showErrorMsg("燃烧物类型请勿包含空格");
                    return false;
                }
                if (TextUtils.isEmpty(content)) {
                    showErrorMsg("火点必须填写燃烧物类型");
                    return false;
                }
                mInfoBean.setBurner(content);
            }

            if (!mSwitchFirePointStatus.isChecked()) {
                String content = mEtDescription.getText().toString().trim();
                if (content.contains(" ")) {
                    showErrorMsg("描述原因请勿包含空格");
                    return false;
                }
                if (TextUtils.isEmpty(content)) {
                    showErrorMsg("伪火点必须填写原因");
                    return false;
                }
                mInfoBean.setMemo(content);
            }

            // The point is written longitude first with %f, for example POINT(120.500000
            // 30.250000); Locale.CHINA keeps the decimal point as a dot.
            mInfoBean.setPoint(String.format(Locale.CHINA, "POINT(%f %f)", longitude, latitude));
            mInfoBean.setSatelliteType(mFirePoint.getSatelliteType());
        } catch (Exception e) {
            showErrorMsg("输入的数据有误，请检查");
            e.printStackTrace();
            return false;
        }
        // This cast holds because isRecheck is set only in the branch that creates an
        // UpdateFieldVerifyBean; the update then carries the id of the earlier check.
        if (isRecheck) {
            ((UpdateFieldVerifyBean) mInfoBean).setId(mFirePoint.getId());
        }
        return true;
    }

    public String getAddress() {
        return mEtAddress.getText().toString();
    }

    private void showErrorMsg(String s) {
        Toasty.error(mContext, s).show();
    }

    public boolean isRecheck() {
        return isRecheck;
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.dialog_investigate;
    }

    /**
     * Uses the same six-decimal format as the other coordinate fields, so values from the photo,
     * the device and the initial location all look alike.
     */
    public void setLocation(double latitude, double longitude) {
        mEtCheckLatitude.setText(new DecimalFormat("0.000000").format(latitude));
        mEtCheckLongitude.setText(new DecimalFormat("0.000000").format(longitude));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on the back key's ACTION_UP: while the soft keyboard is visible it closes the
        // keyboard, otherwise it dismisses the dialog, and in both cases the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (KeyBoardUtils.isSoftInputVisible(getActivity())) {
                KeyBoardUtils.closeKeyboard(getDialog());
            } else {
                dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The helper is null if initData never ran, so the check guards against that case.
        if (mFieldVerifyPointReportHelper != null) {
            mFieldVerifyPointReportHelper.onDestroy();
        }
        super.onDestroy();
    }


    /**
     * With replaceInputText set, the reply always overwrites the address; without it, the reply
     * fills the field only if it is still empty when the reply arrives. Missing parts in the
     * response are caught and change nothing.
     */
    public void searchLocationInfo(GeoPoint geoPoint, boolean replaceInputText) {
        NetworkManager.geoDecode(geoPoint.getLatitude(), geoPoint.getLongitude(), new JsonCallback<GeoDecodeResultBean>(GeoDecodeResultBean.class) {
            @Override
            public void onSuccess(Response<GeoDecodeResultBean> response) {
                Log.d("geocoder", "onSuccess: ");
                try {
                    String detail = response.body().getResult().getFormatted_address();
                    if (replaceInputText || TextUtils.isEmpty(mEtAddress.getText().toString())) {
                        mEtAddress.setText(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<GeoDecodeResultBean> response) {
                // Leaves error handling to JsonCallback, and the address field stays as it is.
                super.onError(response);
            }
        });
    }
}
