/*
 * A dialog for entering and submitting a self-verified fire point. The constructor stores an
 * optional starting point in the arguments. initView binds the views and listeners, and initData
 * then fills the generated code, verify time and person, builds the photo helper and prefills the
 * location. Location can come from the starting point, the device location or the first
 * watermarked photo; each source writes the coordinate fields and then reverse-geocodes to fill
 * the address and region. On submit, validate copies the form into the shared lazily created
 * request bean, and addSelfVerifyFirePoint uploads it through the photo helper while sharing one
 * progress dialog with watermarking.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nordevo.firereporter.R;
import com.nordevo.firereporter.activity.MainActivity;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.base.BaseDialogFragment;
import com.nordevo.firereporter.listener.OneDecimalPointWatcher;
import com.nordevo.firereporter.network.AddSelfVerifyBean;
import com.nordevo.firereporter.network.bean.geo_decoder.AddressComponent;
import com.nordevo.firereporter.network.bean.geo_decoder.GeoDecodeResultBean;
import com.nordevo.firereporter.network.bean.geo_decoder.Result;
import com.nordevo.firereporter.network.global.VerifyType;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.SystemUtils;
import com.nordevo.firereporter.verify.OnReportFirePointListener;
import com.nordevo.firereporter.verify.OnRetryReportFirePointListener;
import com.nordevo.firereporter.verify.SelfVerifyPointReportHelper;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddRealFirePointDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * Static, so one monitor is shared by every instance; it guards lazy creation of the request
     * bean and the block of geocode-reply writes.
     */
    private final static Object lock = new Object();
    /**
     * Created on first use by getProgressDialog and reused for both watermark progress and upload
     * progress; it is not cancelable, so the back key cannot hide it while work runs.
     */
    ProgressDialog localProgressDialog;
    /**
     * Request body filled piece by piece by initData, setLocation, searchLocationInfo and
     * validate; read it only through getAddSelfVerifyBean because it starts out null.
     */
    private AddSelfVerifyBean mAddSelfVerifyBean;
    private Context mContext;
    private TextView mBtnClose, mBtnUpdateLocation;
    private TextView mTvId, mTvTime, mTvLatitude, mTvLongitude;
    private TextView mTvCityName, mTvCountyName;
    private EditText mEtAddress;
    private EditText mEtArea;
    private EditText mEtCheckLatitude;
    private EditText mEtCheckLongitude;
    private TextView mTvLandType;
    private EditText mEtBurnType;
    private TextView mTvDataSource;
    private LinearLayout mLayoutLatitude, mLayoutLongitude, mLayoutTime;
    private TextView mTvVerifyTime;
    private TextView mTvVerifyPerson;
    private RecyclerView mGvPictures;
    private SwitchCompat mSwitchFirePointStatus;
    private SelfVerifyPointReportHelper mSelfVerifyPointReportHelper;
    /**
     * The chosen entry's own text is what ends up in the field and then in the bean; no index is
     * stored.
     */
    private final CharSequence[] mLandTypes = {"耕地", "森林", "草地", "灌木", "裸地", "其他"};
    private final CharSequence[] mBurnTypes = {"小麦秸秆", "玉米秸秆", "荒草"};
    private TextView mTvVerifyDrone;
    private TextView mTvVerifyScene;
    private TextView mTvVerifyOther;
    /**
     * Starts as the drone value; initData also clicks the drone tab so the highlighted tab matches
     * this field.
     */
    private int mVerifyType = VerifyType.DRONE.getValue();
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Bundle key for the starting point, read back in initData.
     */
    private static final String ARG_POINT = "point";
    /**
     * Kept in the arguments too, so the coordinates are prefilled again when the framework
     * recreates the dialog; null when the position was not known.
     */
    private GeoPoint mInitialGeoPoint;


    /**
     * For the framework, which recreates a shown dialog through it and then restores the arguments
     * set below.
     */
    public AddRealFirePointDialog() {
    }

    /**
     * The point is geocoded in initData, once the views its reply writes into exist.
     */
    public AddRealFirePointDialog(GeoPoint initialGeoPoint) {
        // Saving the point in the arguments as well as the field lets initData find it even when
        // the instance was made through the empty constructor.
        mInitialGeoPoint = initialGeoPoint;
        Bundle args = new Bundle();
        args.putParcelable(ARG_POINT, initialGeoPoint);
        setArguments(args);
    }

    /**
     * Null until initData has built it, so calls made before then get null.
     */
    public SelfVerifyPointReportHelper getSelfVerifyPointReportHelper() {
        return mSelfVerifyPointReportHelper;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the disposables before the base class handles the dismissal.
        mDisposables.clear();
        super.onDismiss(dialog);
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.dialog_investigate;
    }

    /**
     * Binds every view that initData and validate later use, so it must run before them; it hides
     * the satellite time and coordinate rows, the data-source row and the description row, and
     * shows the burn-type row.
     */
    @Override
    protected void initView() {
        mContext = getContext();
        mBtnClose = findViewById(R.id.tv_cancel);
        mBtnClose.setOnClickListener(this);

        mBtnUpdateLocation = findViewById(R.id.update_location);
        mBtnUpdateLocation.setOnClickListener(this);

        mTvId = findViewById(R.id.tv_fp_id);
        mTvTime = findViewById(R.id.tv_fp_time);
        mTvLatitude = findViewById(R.id.et_fp_latitude);
        mTvLongitude = findViewById(R.id.et_fp_longitude);
        mLayoutTime = findViewById(R.id.layout_sat_time);
        mLayoutLatitude = findViewById(R.id.layout_sat_lat);
        mLayoutLongitude = findViewById(R.id.layout_sat_lon);
        mLayoutTime.setVisibility(View.GONE);
        mLayoutLatitude.setVisibility(View.GONE);
        mLayoutLongitude.setVisibility(View.GONE);

        mTvCityName = findViewById(R.id.tv_city_name);
        mTvCountyName = findViewById(R.id.tv_county_name);
        TextView tvTitleCountyName = findViewById(R.id.tv_title_county_name);
        tvTitleCountyName.setText("行政区划：");

        mEtAddress = findViewById(R.id.et_location);
        mEtCheckLatitude = findViewById(R.id.et_check_latitude);
        mEtCheckLongitude = findViewById(R.id.et_check_longitude);

        mEtArea = findViewById(R.id.et_fp_area);
        // The watcher hands back a corrected string; writing it back with setText moves the
        // cursor, so it is put back at the end, and any error from setSelection is only logged.
        OneDecimalPointWatcher oneDecimalPointWatcher = new OneDecimalPointWatcher(new OneDecimalPointWatcher.OnInputResultListener() {
            @Override
            public void onInput(String result) {
                mEtArea.setText(result);
                try {
                    String input = mEtArea.getText().toString().trim();
                    mEtArea.setSelection(input.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mEtArea.addTextChangedListener(oneDecimalPointWatcher);
        mTvLandType = findViewById(R.id.tv_fp_land_type);
        mTvDataSource = findViewById(R.id.tv_fp_data_source);
        LinearLayout layoutDataSource = findViewById(R.id.layout_data_source);
        layoutDataSource.setVisibility(View.GONE);

        mSwitchFirePointStatus = findViewById(R.id.switch_fire_point_status);
        mEtBurnType = findViewById(R.id.et_burntype);
        // Sets the four switch colors passed as ARGB hex strings; Color.parseColor throws on a
        // malformed string.
        SystemUtils.setSwitchColor(mSwitchFirePointStatus, Color.parseColor("#FF6075FA"), Color.parseColor("#FFEFEFEF"), Color.parseColor("#FF4456B1"), Color.parseColor("#FFA7A5A6"));
        findViewById(R.id.layout_description).setVisibility(View.GONE);
        findViewById(R.id.layout_burntype).setVisibility(View.VISIBLE);
        // Keeps the status label in step with the switch; initData turns the switch on and
        // disables it, so the label ends up showing the fire-point text.
        mSwitchFirePointStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ((TextView) findViewById(R.id.tv_fire_point_status)).setText("（当前为火点）");
            } else {
                ((TextView) findViewById(R.id.tv_fire_point_status)).setText("（当前为非火点）");
            }
        });

        mTvVerifyTime = findViewById(R.id.tv_fp_verify_time);
        mTvVerifyPerson = findViewById(R.id.tv_fp_verify_person);
        mGvPictures = findViewById(R.id.gv_pictures);

        View btnSubmit = findViewById(R.id.tv_submit);
        btnSubmit.setOnClickListener(this);
        // Routes key events, including back, to onKey below.
        getDialog().setOnKeyListener(this);

        mTvVerifyDrone = findViewById(R.id.verify_drone);
        mTvVerifyScene = findViewById(R.id.verify_scene);
        mTvVerifyOther = findViewById(R.id.verify_other);
        mTvVerifyDrone.setOnClickListener(selectVerifyMethodListener);
        mTvVerifyScene.setOnClickListener(selectVerifyMethodListener);
        mTvVerifyOther.setOnClickListener(selectVerifyMethodListener);
        View btnChooseLandType = findViewById(R.id.btn_choose_land_type);
        // A menu of land types; picking one closes the menu and writes that entry's text into the
        // land-type view, which validate requires to be non-empty.
        btnChooseLandType.setOnClickListener(v -> new QMUIDialog.MenuDialogBuilder(mContext)
                .addItems(mLandTypes, (dialog, which) -> {
                    dialog.dismiss();
                    mTvLandType.setText(mLandTypes[which]);
                })
                .show());
        View btnChooseBurnType = findViewById(R.id.btn_choose_burntype);
        // Same pattern for burn types, but the target is an EditText, so the user can also type a
        // value that is not in the list.
        btnChooseBurnType.setOnClickListener(v -> new QMUIDialog.MenuDialogBuilder(mContext)
                .addItems(mBurnTypes, (dialog, which) -> {
                    dialog.dismiss();
                    mEtBurnType.setText(mBurnTypes[which]);
                })
                .show());
    }

    /**
     * Acts as a three-way segmented control: every click resets all three tabs, then highlights
     * the tapped one and stores its VerifyType value in mVerifyType, which validate copies into
     * the bean.
     */
    private View.OnClickListener selectVerifyMethodListener = new View.OnClickListener() {
        private int defaultTextColor = Color.parseColor("#747474");
        private int focusedTextColor = Color.parseColor("#4985DC");

        // Restores the unfocused color and the left, middle or right background on all three tabs,
        // so only one tab at a time can show as selected.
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
        public void onClick(View v) {
            clearFocus();
            ((TextView) v).setTextColor(focusedTextColor);
            switch (v.getId()) {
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
                // Any other id keeps the previous mVerifyType, although its text color has already
                // been changed.
                default:
                    break;

            }
        }
    };

    /**
     * Lazily creates the single shared progress dialog; the range is 0 to 100, but callers only
     * ever change its message.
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
        // Builds the point code: the 14-digit yyyyMMddHHmmss form of now, the millisecond part
        // padded to three digits, and the fixed suffix "9001", which gives 21 characters in total.
        // Both parts come from the same Calendar instant, so they agree; for example, millisecond
        // 7 becomes "007", 45 becomes "045" and 123 stays "123".
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // 获取当前时间，精确到1970-1-1 00:00:00 000的毫秒数
        long timeInMillis = calendar.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String format = sdf.format(calendar.getTime());
        StringBuilder builder = new StringBuilder(format);
        long codeMillisecond = timeInMillis % 1000;
        // pad the millisecond part to three digits
        if (codeMillisecond < 10) {
            builder.append("00");
        } else if (codeMillisecond < 100) {
            builder.append("0");
        }
        builder.append(codeMillisecond);
        builder.append("9001");
        String realFireCode = builder.toString();
        mTvId.setText(realFireCode);
        getAddSelfVerifyBean().setRealFireCode(realFireCode);
        // Checking the switch and then disabling it means the area check in validate always
        // applies here.
        mSwitchFirePointStatus.setChecked(true);
        mSwitchFirePointStatus.setEnabled(false);

        // Taken once, when the dialog sets up; validate sends this instant in seconds, so the
        // verify time is when the dialog opened, not when the user submitted.
        mTime = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String verifyTime = formatter.format(mTime);
        mTvVerifyTime.setText(verifyTime);
        // The stored user name, or "guest" when none is stored.
        String verifyName = SpUtil.getString(mContext, "Name", "guest");
        mTvVerifyPerson.setText(verifyName);
        // The photo helper wraps a select-mode grid adapter whose watermark callbacks drive the
        // shared progress dialog; after a successful watermark pass, the coordinates from the
        // first photo replace the form location.
        mSelfVerifyPointReportHelper = new SelfVerifyPointReportHelper(new GridPhotoAdapter(GridPhotoAdapter.AdapterType.SELECT, new MetaDataWaterMarkConfig() {
            @Override
            public OnApplyWaterMarkListener getWaterMarkListener() {
                return new OnApplyWaterMarkListener() {

                    @Override
                    public void onStart() {
                        // The show call is guarded so it is skipped when the dialog is already up,
                        // for example during an upload.
                        if (!getProgressDialog().isShowing()) {
                            getProgressDialog().setMessage("正在添加水印");
                            getProgressDialog().show();
                        }
                    }

                    @Override
                    public void onProgress(Item item, WaterMarkInfo waterMarkInfo, int current, int total) {
                        if (getProgressDialog().isShowing()) {
                            getProgressDialog().setMessage("正在添加水印，第" + current + "张，共" + total + "张");
                            Log.e("getProgressDialog", "正在添加水印，第" + current + "张，共" + total + "张");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, OnRetryHandler onRetryHandler) {
                        if (getProgressDialog().isShowing()) {
                            getProgressDialog().dismiss();
                        }
                        // The dialog is closed first so the error toast is not hidden behind it;
                        // the retry handler is not used.
                        Toasty.error(mContext, throwable.getMessage()).show();
                    }

                    @Override
                    public void onSuccess(List<Item> list, Map<Item, WaterMarkInfo> map) {
                        if (getProgressDialog().isShowing()) {
                            getProgressDialog().dismiss();
                        }
                        try {
                            // Only the first selected photo's watermark is used. An empty list, a
                            // missing map entry or text that does not parse throws, and the catch
                            // leaves the location as it was.
                            WaterMarkInfo waterMarkInfo = map.get(list.get(0));
                            double latitude = Double.parseDouble(waterMarkInfo.getLatitudeContent());
                            double longitude = Double.parseDouble(waterMarkInfo.getLongitudeContent());
                            GeoPoint currentLocation = new GeoPoint(latitude, longitude);
                            setLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
                            Toasty.info(mContext, "位置更新成功").show();
                            // After new coordinates, the address and region are looked up again so
                            // they match.
                            searchLocationInfo(currentLocation);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        })
                .attachRecyclerView(mGvPictures)
                .setSelectMax(9)
                .setOnAddPhotoListener(strategy -> new QMUIBottomSheet.BottomListSheetBuilder(getContext())
                        .addItem("拍照")
                        .addItem("从相册选择")
                        .addItem("取消")
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            dialog.dismiss();
                            switch (position) {
                                case 0:
                                    strategy.takePhoto(getActivity());
                                    break;
                                case 1:
                                    strategy.selectPhoto(getActivity());
                                    break;
                                case 2:
                                    break;
                                default:
                                    throw new IllegalStateException("onAddPictureClick position 参数错误");
                            }
                        }).build().show())
                .setOnItemClickListener((paths, position) -> {
                    // Opens the tapped photo enlarged, starting at its index in the list.
                    ViewLargerImageUtils.load(getContext(), paths, position);
                }));
        // performClick runs selectVerifyMethodListener, so the drone tab is highlighted and
        // mVerifyType is set the same way a user tap would set it.
        mTvVerifyDrone.performClick();
        // Read from the arguments rather than the field, so it works however the instance was
        // created; a null point leaves the coordinates empty.
        mInitialGeoPoint = requireArguments().getParcelable(ARG_POINT);
        if (mInitialGeoPoint != null) {
            setLocation(mInitialGeoPoint.getLatitude(), mInitialGeoPoint.getLongitude());
            searchLocationInfo(mInitialGeoPoint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                // validate has already written every field into the bean before the confirmation
                // appears, so confirming uploads exactly the values that were checked.
                if (validate()) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("提示")
                            .setMessage("确定要提交吗？")
                            .setNegativeButton(R.string.cancel, (d, w) -> d.dismiss())
                            .setPositiveButton(R.string.confirm, (d, w) -> {
                                addSelfVerifyFirePoint();
                            }).show();

                }
                break;
            case R.id.update_location:
                try {
                    // Uses the app-wide last known location; if reading it throws, the catch only
                    // logs the error, and neither the success toast nor the geocode runs.
                    setLocation(AppLocationHolder.get().getLatitude(), AppLocationHolder.get().getLongitude());
                    Toasty.info(mContext, "位置更新成功").show();
                    searchLocationInfo(new GeoPoint(AppLocationHolder.get().getLatitude(), AppLocationHolder.get().getLongitude()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The report helper uploads the bean. The shared progress dialog shows its messages while the
     * upload runs; an error offers a retry through the helper's retry listener, and success closes
     * this dialog and asks MainActivity to reload its fire points.
     */
    private void addSelfVerifyFirePoint() {
        getSelfVerifyPointReportHelper().addFirePoint(getAddSelfVerifyBean(), new OnReportFirePointListener() {
            @Override
            public void onStart() {
                if (!getProgressDialog().isShowing()) {
                    getProgressDialog().show();
                }
            }

            @Override
            public void onProgress(String msg) {
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().setMessage(msg);
                }
            }

            @Override
            public void onError(String msg, OnRetryReportFirePointListener retryListener) {
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                }
                new AlertDialog.Builder(mContext)
                        .setTitle("出错了，" + msg)
                        .setMessage("自主核查点添加失败，是否重试？\r\n")
                        .setPositiveButton("重试", (dialog, which) -> {
                            dialog.dismiss();
                            retryListener.onRetry();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .show();
            }

            @Override
            public void onSuccess(String msg) {
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                }
                Toasty.success(mContext, "自主核查点添加成功").show();
                // Dismisses before the refresh; getActivity is still checked for type, null and
                // finishing state, so a host that is not MainActivity just skips the refresh.
                dismiss();
                if (getActivity() instanceof MainActivity) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.getFirePoints();
                    }
                }
            }
        });
    }

    private Date mTime;

    /**
     * Checks the fields in a fixed order and writes each one into the bean as it passes. The first
     * failure shows a toast and returns false, which leaves the earlier fields already set. A
     * coordinate that cannot be parsed throws and reaches the outer catch, which shows the generic
     * error.
     */
    private boolean validate() {
        try {
            String longitudeStr = mEtCheckLongitude.getText().toString().trim();
            if (longitudeStr.isEmpty()) {
                showErrorMsg("经度不允许为空");
                return false;
            }
            double longitude = Double.parseDouble(longitudeStr);
            getAddSelfVerifyBean().setLongitude(longitude);
            String latitudeStr = mEtCheckLatitude.getText().toString().trim();
            if (latitudeStr.isEmpty()) {
                showErrorMsg("纬度不允许为空");
                return false;
            }
            double latitude = Double.parseDouble(latitudeStr);
            getAddSelfVerifyBean().setLatitude(latitude);
            String address = mEtAddress.getText().toString().trim();
            if (address.isEmpty()) {
                showErrorMsg("详细位置不允许为空");
                return false;
            }
            getAddSelfVerifyBean().setAddress(address);

            // -1 marks a missing value: empty or non-numeric area text leaves it at -1, which is
            // rejected because the switch is always checked here. Otherwise the number is
            // multiplied by the factor and truncated toward zero; for example, "2.5" becomes 1666
            // and "0.5" becomes 333.
            int fireArea = -1;
            try {
                String area = mEtArea.getText().toString().trim();
                fireArea = (int) (Double.parseDouble(area) * 666.6666666666666);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSwitchFirePointStatus.isChecked()) {
                if (fireArea < 0) {
                    showErrorMsg("面积输入错误");
                    return false;
                }
            }
            getAddSelfVerifyBean().setFireArea(fireArea);
            String landType = mTvLandType.getText().toString().trim();
            if (TextUtils.isEmpty(landType)) {
                showErrorMsg("请选择地物类型");
                return false;
            }
            getAddSelfVerifyBean().setLandType(landType);


            String burnType = mEtBurnType.getText().toString().trim();
            if (TextUtils.isEmpty(burnType)) {
                showErrorMsg("请选择燃烧类型");
                return false;
            }
            getAddSelfVerifyBean().setBurner(burnType);
            // Sends the time captured in initData, converted from milliseconds to whole seconds.
            getAddSelfVerifyBean().setVerifyTimeTs(mTime.getTime() / 1000L);
            getAddSelfVerifyBean().setVerifyType(mVerifyType);
            // Writes longitude before latitude, and %f gives six decimals; for example, longitude
            // 100.5 and latitude 30.25 become "POINT(100.500000 30.250000)". The fixed locale
            // keeps the decimal separator a dot.
            String geo = String.format(Locale.CHINA, "POINT(%f %f)", longitude, latitude);
            getAddSelfVerifyBean().setPoint(geo);

        } catch (Exception e) {
            showErrorMsg("输入的数据有误，请检查");
            return false;
        }
        return true;

    }

    /**
     * Returns the raw address text without the trimming that validate applies.
     */
    public String getAddress() {
        return mEtAddress.getText().toString();
    }

    private void showErrorMsg(String msg) {
        Toasty.error(mContext, msg).show();
    }

    /**
     * On key-up of back, the first press only closes a visible soft keyboard and a later press
     * dismisses the dialog; returning true stops the default back handling from also running, and
     * other keys pass through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            boolean softInputVisible = KeyBoardUtils.isSoftInputVisible(getActivity());
            if (softInputVisible) {
                KeyBoardUtils.closeKeyboard(getDialog());
                return true;
            }
            dismiss();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // The helper exists only once initData has run, so the null check covers a dialog
        // destroyed before that.
        if (mSelfVerifyPointReportHelper != null) {
            mSelfVerifyPointReportHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The fields show six decimal places while the bean keeps full precision, for example
     * 30.1234567 is shown as "30.123457"; validate later replaces the bean values with the parsed,
     * rounded text.
     */
    public void setLocation(double latitude, double longitude) {
        mEtCheckLatitude.setText(new DecimalFormat("0.000000").format(latitude));
        mEtCheckLongitude.setText(new DecimalFormat("0.000000").format(longitude));

        getAddSelfVerifyBean().setLatitude(latitude);
        getAddSelfVerifyBean().setLongitude(longitude);
    }

    /**
     * Sends an asynchronous reverse-geocode request; its reply overwrites the address field,
     * including anything the user typed, and sets the city and county names and codes. Each code
     * is characters 3 to 8 of the returned code string, parsed as an int. A null body, a code
     * shorter than nine characters or a non-numeric code throws, and the catch leaves every write
     * after the failing one undone.
     */
    public void searchLocationInfo(GeoPoint geoPoint) {
        NetworkManager.geoDecode(geoPoint.getLatitude(), geoPoint.getLongitude(), new JsonCallback<GeoDecodeResultBean>(GeoDecodeResultBean.class) {
            @Override
            public void onSuccess(Response<GeoDecodeResultBean> response) {
                try {
                    Result result = response.body().getResult();
                    synchronized (lock) {
                        mEtAddress.setText(result.getFormatted_address());
                        AddressComponent addressComponent = result.getAddressComponent();
                        getAddSelfVerifyBean().setCityCode(Integer.parseInt(addressComponent.getCity_code().substring(3, 9)));
                        getAddSelfVerifyBean().setCityName(addressComponent.getCity());
                        mTvCityName.setText(addressComponent.getCity());
                        getAddSelfVerifyBean().setCountyCode(Integer.parseInt(addressComponent.getCounty_code().substring(3, 9)));
                        getAddSelfVerifyBean().setCountyName(addressComponent.getCounty());
                        mTvCountyName.setText(addressComponent.getCounty());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Double-checked creation under the shared lock, so every caller gets the same bean instance.
     */
    private AddSelfVerifyBean getAddSelfVerifyBean() {
        if (mAddSelfVerifyBean == null) {
            synchronized (lock) {
                if (mAddSelfVerifyBean == null) {
                    mAddSelfVerifyBean = new AddSelfVerifyBean();
                }
            }
        }
        return mAddSelfVerifyBean;
    }
}
