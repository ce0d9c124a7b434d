/*
 * Runs the main fire-monitoring map screen. It reads the user's role from the stored token,
 * fetches today's satellite, investigated and field-reported fire points, and draws each kind into
 * its own osmdroid FolderOverlay through per-icon marker clusterers that overlayClusterMap keeps
 * track of. A mode field (view, measure, query) decides which overlays are enabled, and legend
 * clicks switch single fire layers on or off. Two RxJava timers held in mDisposables run between
 * onResume and onPause: one extends a GPS route line every second, the other adds newly seen
 * satellite points every five minutes. Toolbox actions start measuring, querying, photo and video
 * capture, fire-point dialogs and daily-report downloads, and query results go into a separate
 * temporary overlay that the clear button swaps back out.
 */
package com.nordevo.firereporter.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.appupdate.AppUpdateHelper;
import com.nordevo.firereporter.apputil.DrawableUtils;
import com.nordevo.firereporter.apputil.MapUtils;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.apputil.TimeUtils;
import com.nordevo.firereporter.base.BaseActivity;
import com.nordevo.firereporter.dialog.AddRealFirePointDialog;
import com.nordevo.firereporter.dialog.FileListDialog;
import com.nordevo.firereporter.dialog.FirePointInformationDialog;
import com.nordevo.firereporter.dialog.InvestigateDialog;
import com.nordevo.firereporter.dialog.QueryFirePointDialog;
import com.nordevo.firereporter.dialog.RealFirePointInformationDialog;
import com.nordevo.firereporter.listener.CustomFileCallback;
import com.nordevo.firereporter.listener.FileDownloadListener;
import com.nordevo.firereporter.manager.VectorBoundaryHelper;
import com.nordevo.firereporter.network.bean.BaseFirePointBean;
import com.nordevo.firereporter.network.bean.FileListBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.nordevo.firereporter.network.bean.RealFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.bean.UserPermissionBean;
import com.nordevo.firereporter.network.global.RequestCodes;
import com.nordevo.firereporter.network.global.VerifyStatus;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.popup.MeasurePopupWindow;
import com.nordevo.firereporter.service.UploadLocationService;
import com.nordevo.firereporter.utils.SystemUtils;
import com.nordevo.firereporter.utils.TiandituTileSourceFactory;
import com.nordevo.firereporter.web.AbstractSimpleLoginCallback;
import com.nordevo.firereporter.web.LoginHelper;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.pelviren.base.listeners.OnAsyncHandleListener;
import com.pelviren.base.managers.RequestLocationHelper;
import com.pelviren.base.managers.RequestNotificationHelper;
import com.pelviren.base.utils.FileUtils;
import com.pelviren.base.utils.start.AResult;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.utils.BonusPackHelper;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import com.pelviren.osmdroid.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import com.pelviren.osmdroid.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import com.pelviren.photo.matisse.CaptureMode;
import com.pelviren.photo.matisse.Matisse;
import com.pelviren.photo.matisse.internal.entity.CaptureStrategy;
import com.pelviren.video.RecorderActivity;

import dev.utils.app.AppUtils;
import dev.utils.app.ServiceUtils;
import dev.utils.app.logger.DevLogger;
import dev.utils.common.EncodeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import timber.log.Timber;

/**
 * Implements the toolbar menu listener so that createOptionMenu(R.menu.menu, this) in initView
 * sends menu clicks to onMenuItemClick.
 */
public class MainActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Holds the route-line and satellite-refresh timer subscriptions. onPause calls clear(), which
     * disposes every held subscription but leaves the container usable, so onResume can add fresh
     * ones to it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Today's satellite points as last fetched. getSatelliteFirePoint replaces its contents, and
     * the five-minute timer appends only points whose fire code is not already here, so this list
     * is also how the timer tells new points from known ones.
     */
    private final List<SatelliteFirePointBean.DataDTO> mSatellitePointData = new ArrayList<>();
    /**
     * Cached investigated points and field points. The clear-query button redraws the map from
     * these lists and from mSatellitePointData without a new request.
     */
    private final List<InvestigateFirePointBean.DataDTO> mInvestigatePointData = new ArrayList<>();
    private final List<RealFirePointBean.DataDTO> mRealFirePointData = new ArrayList<>();
    private final FolderOverlay mVectorBoundaryOverlay = new FolderOverlay();
    /**
     * Satellite layer. It holds unverified points with the fire icon and the timer's new points
     * with the fire2 icon, each icon in its own clusterer.
     */
    private final FolderOverlay mSatelliteOverlay = new FolderOverlay();
    private final FolderOverlay mInvestigateOverlay = new FolderOverlay();
    private final FolderOverlay mRealFirePointOverlay = new FolderOverlay();

    // 临时添加的图元
    private final FolderOverlay mTmpOverlay = new FolderOverlay();
    /**
     * GPS fixes collected by the one-second route timer, in the order they arrived; the route
     * polyline is set from the whole list each time a new fix is added.
     */
    private final ArrayList<GeoPoint> mRoutePointsList = new ArrayList<>();
    private final AppUpdateHelper mAppUpdateHelper = new AppUpdateHelper();
    /**
     * Clusterer bookkeeping per FolderOverlay. Each list entry is a map holding exactly one icon
     * id and its clusterer, so the list size equals the number of icon kinds drawn into that
     * overlay. clusterMarkerToOverlayByIcon fills it, and clearClusterMarkerOverlay removes an
     * overlay's entry so that the next draw into that overlay builds new clusterers.
     */
    private final Map<Overlay, List<Map<Integer, RadiusMarkerClusterer>>> overlayClusterMap = new HashMap<>();
    MapView mMapView;
    LinearLayout mLayoutTools;
    LinearLayout mLayoutLegend;
    ImageView mBtnClearQueryResults;
    HorizontalScrollView mLayoutToolbox;
    /**
     * One of the MapMode values. updatePointOverlay and the route timer read it to decide whether
     * fire layers and the route line may be shown, and switchMode is where it changes.
     */
    private int mCurrentMapMode = MapMode.VIEW_MODE;
    private FirePointInformationDialog mSatelliteFirePointInfoDialog;
    private RealFirePointInformationDialog mRealFirePointInformationDialog;
    /**
     * File chosen in the report list. It is set when the download is confirmed and read when the
     * folder picker returns to onActivityResult with DOWNLOAD_DAILY.
     */
    private FileListBean.DataBean mFileToDownload;
    /**
     * Created in initOSM. The route timer, the center button, and the verify and add-point dialogs
     * read the current fix from it, and getMyLocation returns null until a fix exists.
     */
    private MyLocationNewOverlay mLocationOverlay;
    private Polyline mRouteLineOverlay;
    /**
     * Role string read from the token in initData. It decides whether the location service starts
     * and whether the add-point tool stays visible, and it is passed on to the fire point dialog.
     */
    private String mUserPermission;
    /**
     * Lists handed to the table screen. Null means the matching request in
     * prepareDataForTableActivity has not answered yet, and the info_list menu item waits until
     * both are non-null.
     */
    private List<InvestigateFirePointBean.DataDTO> mTempInvestigatePointData = null;
    private List<SatelliteFirePointBean.DataDTO> mTempSatellitePointData = null;
    /**
     * Static, so the 500 ms double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * leaves the screen.
     */
    private long firstTime = 0;

    /**
     * Mirrors the toolbox and legend visibility, so showing the toolbox can hide the legend and
     * hiding it can bring the legend back.
     */
    private boolean isShowToolbox;
    private boolean isShowLegend;
    /**
     * Legend switches, all on at start. clickLegend flips them, and updatePointOverlay shows a
     * redrawn layer only if its switch is on.
     */
    private boolean showVerified = true;
    private boolean showUnVerified = true;
    private boolean showRecentDiscovery = true;
    private boolean showRealPoint = true;
    /**
     * Filled in initView in a fixed order: verified text and icon, unverified text and icon,
     * recent text and icon, field-point text and icon. clickLegend reads the views back by index 0
     * to 7, so that order must not change.
     */
    List<View> mListLegendViews = new ArrayList<>();

    private final VectorBoundaryHelper vectorBoundaryHelper = new VectorBoundaryHelper();

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the zoom stored by onSaveInstanceState. The default of 12 applies only when the
        // bundle has no zoomLevel entry.
        if (null != savedInstanceState) {
            int zoomLevel = savedInstanceState.getInt("zoomLevel", 12);//第二个参数为默认地图缩放级别
            mMapView.getController().setZoom(zoomLevel);
        }
    }

    @Override
    protected void initData() {
        // The token is a dot-separated string whose second segment is Base64-encoded JSON carrying
        // the role under auths.
        String token = SpUtil.getString(mContext, "Token", "");
        try {
            // Any failure falls back to the general-user role: a token with no dot gives only one
            // segment from split, so index 1 throws; bad Base64 or JSON that fastjson cannot parse
            // also throws.
            mUserPermission = JSON.parseObject(EncodeUtils.base64DecodeToString(token.split("\\.")[1]), UserPermissionBean.class).getAuths();
        } catch (Exception e) {
            mUserPermission = "auth_general_user";
        }
        // The token is handed to the network layer whether or not the role could be read from it.
        NetworkManager.addToken(token);

        // Starts all four fire point requests at once; each one redraws only its own layer when it
        // answers.
        getFirePoints();

        // 5 秒后执行,检查 app 是否升级
        new Handler().postDelayed(() -> mAppUpdateHelper.checkAppUpdate((Boolean result, Throwable throwable) ->
                Toasty.info(mContext, "已经是最新版本").show()), 5000);

        // 注册接收位置的报告
        if (mUserPermission.equals("auth_investigator_user")) {
            // Only investigators report their position. Even when location permission is refused,
            // the callback goes on to the service start below.
            RequestLocationHelper.get().requestLocation(this, (isSuccess) -> {
                if (!isSuccess) {
                    Toasty.error(this, "获取位置权限失败，无法使用该功能").show();
                }
                // The service is started only if it is not already running, so coming back to this
                // screen does not start a second one.
                if (!ServiceUtils.isServiceRunning(UploadLocationService.class)) {
                    // 开启服务
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8 the service must be started as a foreground service. From
                        // Android 13 the notification permission is asked for first, and the
                        // service starts whether or not it was granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            RequestNotificationHelper.get().requestNotification(this, (isAllGranted) -> {
                                if (!isAllGranted) {
                                    Toasty.error(this, "获取通知权限失败，无法使用该功能").show();
                                }
                                // 开启服务
                                startForegroundService(new Intent(this, UploadLocationService.class));
                            });
                        } else {
                            // 开启服务
                            startForegroundService(new Intent(this, UploadLocationService.class));
                        }

                    } else {
                        // Below Android 8 a plain start is used.
                        ServiceUtils.startService(UploadLocationService.class);
                    }
                }

            }, true);

        } else {
            // 只有数据核查员才可以手动添加实地火点
            findViewById(R.id.tool_add_fire_point).setVisibility(View.GONE);
        }

        // A failure while requesting the boundary is only printed, so the rest of the screen keeps
        // working without it.
        try {
            refreshVectorBoundary();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 在显示点表要素时，提前准备好数据
     * 在跳转界面时把准备好的数据传过去
     */
    private void prepareDataForTableActivity() {
        // 获取卫星遥感火点信息
        mTempSatellitePointData = null;
        // These two requests pass no time window, unlike the map fetches, and only fill the lists
        // given to the table screen; they draw nothing.
        NetworkManager.getSatelliteFirePoint(new JsonCallback<SatelliteFirePointBean>(SatelliteFirePointBean.class) {
            @Override
            public void onSuccess(Response<SatelliteFirePointBean> response) {
                try {
                    // The list is assigned before the body is read, so a response that throws
                    // while parsing still leaves an empty, non-null list, and the table can open
                    // with no rows.
                    mTempSatellitePointData = new ArrayList<>();
                    List<SatelliteFirePointBean.DataDTO> data = response.body().getData();
                    if (data != null && data.size() > 0) {
                        mTempSatellitePointData.addAll(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 获取核查成功火点信息
        mTempInvestigatePointData = null;
        // Same pattern for investigated points; the menu item needs both lists to be non-null.
        NetworkManager.getInvestigateFirePoint(new JsonCallback<InvestigateFirePointBean>(InvestigateFirePointBean.class) {
            @Override
            public void onSuccess(Response<InvestigateFirePointBean> response) {
                try {
                    mTempInvestigatePointData = new ArrayList<>();
                    List<InvestigateFirePointBean.DataDTO> data = response.body().getData();
                    if (data != null && data.size() > 0) {
                        mTempInvestigatePointData.addAll(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateFirePointInterval() {
        // The first tick comes five minutes after subscribing, not at once. The subscription goes
        // into mDisposables, so onPause stops it along with the route timer and onResume starts
        // it again.
        Observable.interval(5, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())

                .doOnSubscribe(mDisposables::add)

                .doOnNext(aLong -> {
                    // Sets today's local date at 00:00:00; the milliseconds field is not reset,
                    // but dividing by 1000 below drops it.
                    Calendar instance = Calendar.getInstance();
                    instance.set(instance.get(Calendar.YEAR),
                            instance.get(Calendar.MONTH),
                            instance.get(Calendar.DAY_OF_MONTH),
                            0, 0, 0);
                    // Window in epoch seconds covering the local day: if midnight is 1700000000,
                    // the window runs to 1700000000 + 86400 - 1 = 1700086399.
                    long startTime = instance.getTimeInMillis() / 1000;
                    long endTime = startTime + (60 * 60 * 24) - 1;

                    NetworkManager.getSatelliteFirePoint(null, startTime, endTime, new JsonCallback<SatelliteFirePointBean>(SatelliteFirePointBean.class) {
                        @Override
                        public void onSuccess(Response<SatelliteFirePointBean> response) {
                            // 更新点表数据
                            SatelliteFirePointBean firePointBean = response.body();
                            // 获取未核查点信息
                            Integer status = firePointBean.getStatus();
                            // Only status 0 is handled. On other statuses the tick does nothing,
                            // and the next tick five minutes later tries again.
                            if (status == 0) {
                                // 查找新添加的火点数据
                                List<SatelliteFirePointBean.DataDTO> list = firePointBean.getData().stream()
                                        .filter(newPoint -> mSatellitePointData.stream().noneMatch(knownPoint -> knownPoint.getFireCode().equals(newPoint.getFireCode())))
                                        .collect(Collectors.toList());

                                // 在地图上添加新的点
                                list.forEach(dataDTO -> drawFirePoint(dataDTO, R.drawable.fire2));
                                // Appending the new points means the next tick skips them, so each
                                // fire code is drawn with the fire2 icon only once. They go into
                                // mSatelliteOverlay in a separate fire2 clusterer, and that
                                // clusterer stays in the bookkeeping until the layer is next
                                // redrawn.
                                mSatellitePointData.addAll(list);
                            }
                        }

                        @Override
                        public void onError(Response<SatelliteFirePointBean> response) {
                            Toasty.error(mContext, "火点信息更新失败").show();
                        }
                    });
                })

                .subscribe();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause clears mDisposables, which stops these timers. Starting them again here on every
        // resume keeps exactly one of each alive.
        startDrawRoutLine();

        // 定时更新卫星遥感火点信息
        updateFirePointInterval();

        // 图例是否展示
        boolean showLegend = SpUtil.getBoolean(mContext, "ShowLegend", true);
        // Applies the saved legend setting to the legend and its button. This also closes the
        // toolbox if it is open, and it writes the same value back to preferences.
        switchShowLegend(findViewById(R.id.btn_symbol), showLegend);

        // The location overlay is paused in onPause and resumed here, in step with the activity.
        if (mLocationOverlay != null) {
            mLocationOverlay.onResume();
        }
    }

    /***
     * 开启每秒绘制一次线段
     */
    private void startDrawRoutLine() {
        // Ticks once a second and delivers on the main thread, because onNext changes map
        // overlays. The subscription is added to mDisposables in onSubscribe.
        Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // The location overlay must already exist when this timer runs; it is
                        // created in initOSM.
                        GeoPoint myLocation = mLocationOverlay.getMyLocation();
                        // 获取不到定位，跳过这次循环
                        if (myLocation == null) {
                            return;
                        }

                        // The first two fixes are stored as they come, even if they are equal,
                        // because a polyline needs at least two points.
                        if (mRoutePointsList.size() <= 1) {
                            mRoutePointsList.add(myLocation);
                            return;
                        }

                        // 获取最近一个点坐标
                        GeoPoint geoPoint = mRoutePointsList.get(mRoutePointsList.size() - 1);
                        // Comparing exact coordinates means a standing device adds nothing, and
                        // any change, however small, appends a point and redraws the whole route.
                        if (geoPoint.getLongitude() != myLocation.getLongitude() ||
                                geoPoint.getLatitude() != myLocation.getLatitude()) {
                            mRoutePointsList.add(myLocation);
                            // The polyline gets the whole list each time, so its length grows with
                            // every stored fix.
                            mRouteLineOverlay.setPoints(mRoutePointsList);

                            // 显示线
                            if (mCurrentMapMode == MapMode.VIEW_MODE) {
                                // Outside view mode the points are still recorded, but the line
                                // stays hidden; switchMode shows it again when view mode comes
                                // back.
                                enableOverlay(mRouteLineOverlay, true);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled results depend on extras, so a result without an Intent is ignored whatever
        // its result code.
        if (data == null) {
            return;
        }

        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            // 查看火点信息，读取火点编号，跳转到定位界面
            if (RequestCodes.VIEW_FIRE_POINT_LIST.getValue() == requestCode) {
                try {
                    // The table screen returns the chosen point as a serializable extra. The cast
                    // and later drawing sit in a try block, so a bad extra is only printed.
                    BaseFirePointBean firePoint = (BaseFirePointBean) data.getSerializableExtra("FirePoint");
                    if (null != firePoint) {

                        // 切换模式，显示点
                        switchMode(MapMode.QUERY_MODE);

                        // switchMode above already dropped the temporary overlay's clusterer
                        // bookkeeping through enableOverlay. Clearing the items after that means
                        // the draw below builds a fresh clusterer instead of adding to one that
                        // still holds earlier results.
                        mTmpOverlay.getItems().clear();
                        // 添加点显示
                        // 区分卫星火点还是核查火点
                        // 区分不同的类型
                        if (firePoint instanceof SatelliteFirePointBean.DataDTO) {
                            // The icon shows the point's kind: fire for satellite points, fire1
                            // for investigated points. Any other bean type is not drawn.
                            drawFirePoint(mTmpOverlay, firePoint, R.drawable.fire);
                        } else if (firePoint instanceof InvestigateFirePointBean.DataDTO) {
                            drawFirePoint(mTmpOverlay, firePoint, R.drawable.fire1);
                        }

                        // Centres the map on the point and opens its detail dialog.
                        panToFirePoint(firePoint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (RequestCodes.DOWNLOAD_DAILY.getValue() == requestCode) {
                // Folder path returned by the picker that clickDownload started.
                String path = data.getStringExtra("path");
                // The file to download comes from clickDownload; with no file or an empty server
                // path the picked folder is ignored.
                if (mFileToDownload == null || TextUtils.isEmpty(mFileToDownload.getFilePath())) {
                    return;
                }
                // The callback runs only after a finished download. The extension check is
                // case-insensitive, so both .PDF and .pdf files lead to the open prompt.
                download(mFileToDownload.getFilePath(), path, (File file) -> {
                    if (!file.getAbsolutePath().toLowerCase().endsWith(".pdf")) {
                        return;
                    }

                    new AlertDialog.Builder(mContext)
                            .setMessage("文件下载完成，是否打开？")
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .setPositiveButton("打开", (dialog, which) -> SystemUtils.openPdfFile(mContext, file))
                            .show();
                });
            }
        }
    }

    /***
     * 跳转到火点位置, 并显示火点信息
     *
     * @param firePoint 火点类型
     */
    private void panToFirePoint(BaseFirePointBean firePoint) {
        // 跳转
        int lat = (int) (firePoint.getLatitude() * 1E6);
        // GeoPoint's int constructor takes microdegrees, so the degrees are scaled by 1E6 and
        // truncated: 34.5123456 becomes 34512345, so anything below a millionth of a degree is
        // dropped.
        int lon = (int) (firePoint.getLongitude() * 1E6);
        GeoPoint point = new GeoPoint(lat, lon);
        mMapView.getController().animateTo(point);
        // The zoom is set straight after the pan animation starts, so the map ends at zoom 16
        // around the point.
        mMapView.getController().setZoom(16.0);

        // 区分卫星火点还是核查火点
        // 区分不同的类型
        if (firePoint instanceof SatelliteFirePointBean.DataDTO) {
            // Both point kinds open the same information dialog; only the bean's runtime type
            // differs.
            showSatelliteFirePointInformation(firePoint);
        } else if (firePoint instanceof InvestigateFirePointBean.DataDTO) {
            showSatelliteFirePointInformation(firePoint);
        }
    }

    /***
     * 登录账号获取 token
     */
    private void login() {
        // Uses the stored credentials and auto-login flag; the default values apply only when
        // nothing has been saved.
        String name = SpUtil.getString(mContext, "UserName", "guest");
        String pwd = SpUtil.getString(mContext, "UserPwd", "guest123");
        boolean autoLogin = SpUtil.getBoolean(mContext, "AutoLogin", false);

        LoginHelper.get().loginWithParams(name, pwd, autoLogin, new AbstractSimpleLoginCallback() {
            @Override
            public void onSuccess(String realName, String authName, String roleStr, InvestigatorInfoBean.DataDTO user) {
                // A successful login starts every fire point fetch again, not only the one that
                // got the 403.
                getFirePoints();
            }

            // A failed login is ignored here, so the map keeps whatever was drawn before.
            @Override
            public void onLoginFailed(Response<LoginResultBean> response) {

            }
        });
    }

    /***
     * 获取火点信息
     */
    public void getFirePoints() {
        // The four requests run independently and can answer in any order; each answer passes only
        // its own list to updatePointOverlay, leaving the other layers as they are.
        getSatelliteFirePoint();
        getInvestigateFirePoint();
        getRealFirePoint();
        prepareDataForTableActivity();
    }

    /***
     * 获取卫星遥感火点
     */
    private void getSatelliteFirePoint() {
        // Same local-day window as the five-minute timer, from midnight to midnight minus one
        // second, in epoch seconds.
        Calendar instance = Calendar.getInstance();
        instance.set(instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        long startTime = instance.getTimeInMillis() / 1000;
        long endTime = startTime + (60 * 60 * 24) - 1;
        NetworkManager.getSatelliteFirePoint(null, startTime, endTime, new JsonCallback<SatelliteFirePointBean>(SatelliteFirePointBean.class) {
            @Override
            public void onSuccess(Response<SatelliteFirePointBean> response) {
                // 更新点表数据
                mSatellitePointData.clear();
                // The cached list is cleared before the status is checked, so a 403 or error
                // leaves it empty while the map still shows the previous markers.
                SatelliteFirePointBean firePointBean = response.body();
                // 获取未核查点信息
                Integer status = firePointBean.getStatus();
                // Status 0 carries data. The whole satellite layer is redrawn from the list, with
                // verified points left out of it.
                if (status == 0) {
                    mSatellitePointData.addAll(firePointBean.getData());
                    updatePointOverlay(mSatellitePointData, null, null);
                } else if (status == 403) {
                    login();
                } else {
                    // Any other status is sent to onError, which shows the failure toast.
                    onError(response);
                }
            }

            @Override
            public void onError(Response<SatelliteFirePointBean> response) {
                Toasty.error(mContext, "卫星火点获取失败").show();
            }
        });
    }

    /***
     * 获取手动核查火点
     */
    private void getInvestigateFirePoint() {
        Calendar instance = Calendar.getInstance();
        instance.set(instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        long startTime = instance.getTimeInMillis() / 1000;
        long endTime = startTime + (60 * 60 * 24) - 1;
        // Investigated points use the same local-day window as satellite points.
        NetworkManager.getInvestigateFirePoint(null, startTime, endTime, new JsonCallback<InvestigateFirePointBean>(InvestigateFirePointBean.class) {
            @Override
            public void onSuccess(Response<InvestigateFirePointBean> response) {
                // 更新点表数据
                mInvestigatePointData.clear();
                InvestigateFirePointBean firePointBean = response.body();
                Integer status = firePointBean.getStatus();
                // Status 0 redraws only the investigate layer.
                if (status == 0) {
                    mInvestigatePointData.addAll(firePointBean.getData());
                    updatePointOverlay(null, mInvestigatePointData, null);
                } else {
                    // Errors and non-zero statuses leave the layer as it was; this onError does
                    // nothing.
                    onError(response);
                }
            }

            @Override
            public void onError(Response<InvestigateFirePointBean> response) {

            }
        });
    }

    /***
     * 获取实地火点数据
     */
    private void getRealFirePoint() {
        // Field points are requested without a time window.
        NetworkManager.getRealFirePoint(new JsonCallback<RealFirePointBean>(RealFirePointBean.class) {
            @Override
            public void onSuccess(Response<RealFirePointBean> response) {
                // 更新点表数据
                mRealFirePointData.clear();
                RealFirePointBean realFirePointBean = response.body();
                Integer status = realFirePointBean.getStatus();
                // Only status 0 replaces the field-point layer; all other outcomes keep the old
                // markers.
                if (status == 0) {
                    mRealFirePointData.addAll(realFirePointBean.getData());
                    updatePointOverlay(null, null, mRealFirePointData);
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<RealFirePointBean> response) {

            }
        });
    }

    /***
     * 更新火点图层
     *
     * @param list              未核查点数据
     * @param investigationList 已核查点数据
     * @param realFirePointList 实地火点数据
     */
    private void updatePointOverlay(List<SatelliteFirePointBean.DataDTO> list,
                                     List<InvestigateFirePointBean.DataDTO> investigationList,
                                     List<RealFirePointBean.DataDTO> realFirePointList) {
        // drawVerified is false, so satellite points already verified are not drawn in the satellite
        // layer. They appear only through the investigate layer. A null list leaves that layer
        // untouched.
        updatePointOverlay(list, false, investigationList, realFirePointList);
    }

    /***
     * 更新火点图层
     *
     * @param list              未核查点数据
     * @param drawVerified      是否绘制已核查的卫星火点
     * @param investigationList 已核查点数据
     * @param realFirePointList 实地火点数据
     */
    private void updatePointOverlay(List<SatelliteFirePointBean.DataDTO> list, boolean drawVerified,
                                     List<InvestigateFirePointBean.DataDTO> investigationList,
                                     List<RealFirePointBean.DataDTO> realFirePointList) {
        // Each non-null list clears its overlay, draws it again, then sets visibility; a null list
        // leaves that overlay alone, so one fetch cannot wipe another's markers.
        if (list != null) {
            // 更新未核查点
            mSatelliteOverlay.getItems().clear();
            list.forEach(dataDTO -> {
                // Points whose status is not VERIFIED always get the unverified icon. Verified
                // ones are drawn with the verified icon only when drawVerified is set.
                if (VerifyStatus.VERIFIED.getValue() != dataDTO.getVerifyStatus()) {
                    drawFirePoint(dataDTO, R.drawable.fire);
                } else {
                    if (drawVerified) {
                        drawFirePoint(dataDTO, R.drawable.fire1);
                    }
                }
            });
            // The layer shows only in view mode with its legend item on. enableOverlay also drops
            // this overlay's clusterer bookkeeping, so the next draw into it builds new clusterers
            // instead of adding to the ones just filled above.
            enableOverlay(mSatelliteOverlay, showUnVerified && mCurrentMapMode == MapMode.VIEW_MODE);
        }
        // Investigated points all use fire1 and go to mInvestigateOverlay, because drawFirePoint
        // sends every non-satellite bean there.
        if (investigationList != null) {
            // 更新已核查点
            mInvestigateOverlay.getItems().clear();
            investigationList.forEach(dataDTO -> drawFirePoint(dataDTO, R.drawable.fire1));
            enableOverlay(mInvestigateOverlay, showVerified && mCurrentMapMode == MapMode.VIEW_MODE);
        }

        // Field points use their own drawFirePoint overload, which always uses the fire4 icon and
        // opens the field-point dialog on tap.
        if (realFirePointList != null) {
            // 更新实地火点信息
            mRealFirePointOverlay.getItems().clear();
            // Each marker goes into a fire4 clusterer inside mRealFirePointOverlay, not straight
            // onto the map.
            realFirePointList.forEach(dataDTO -> drawFirePoint(mRealFirePointOverlay, dataDTO));
            enableOverlay(mRealFirePointOverlay, showRealPoint && mCurrentMapMode == MapMode.VIEW_MODE);
        }

        // One redraw after all lists are handled.
        mMapView.invalidate();
    }

    /***
     * 打开或显示 overlay
     *
     * @param overlay    目标 overlay
     * @param isEnabled: 是否显示
     */
    private void enableOverlay(Overlay overlay, boolean isEnabled) {
        // A null overlay is ignored.
        if (overlay == null) {
            return;
        }

        // setEnabled is called only when the state really changes.
        if (isEnabled != overlay.isEnabled()) {
            overlay.setEnabled(isEnabled);
        }

        // 火点图层清除聚合容器
        if (overlay == mSatelliteOverlay
                || overlay == mInvestigateOverlay
                || overlay == mRealFirePointOverlay
                || overlay == mTmpOverlay) {
            // Only the four fire point folders have clusterers. For them the bookkeeping is
            // dropped on every call, even when visibility does not change, but the clusterers stay
            // in the folder and stay visible on the map.
            clearClusterMarkerOverlay(overlay);
        }
    }

    /***
     * 绘制实地火点
     *
     * @param overlay 火点图层
     * @param bean    火点类型
     */
    private void drawFirePoint(FolderOverlay overlay, RealFirePointBean.DataDTO bean) {
        // Field points use the plain coordinates with no microdegree step.
        double latitude = bean.getLatitude();
        double longitude = bean.getLongitude();
        GeoPoint point = new GeoPoint(latitude, longitude);

        // The marker goes to the map only through the overlay's fire4 clusterer; it is never added
        // to the overlay directly.
        Marker marker = new Marker(mMapView);
        marker.setPosition(point);
        marker.setRelatedObject(bean);
        marker.setIcon(ContextCompat.getDrawable(mContext, R.drawable.fire4));
        clusterMarkerToOverlayByIcon(overlay, R.drawable.fire4, marker);

        // 注册事件
        marker.setOnClickListener((m, mapView, eventPos) -> {
            // Tapping opens the field-point dialog and returns true, so the tap is not passed to
            // the map.
            showRealFirePointInformation(bean);
            return true;
        });
        // postInvalidate asks for a redraw from any thread.
        mMapView.postInvalidate();
    }

    /***
     * 绘制火点坐标
     */
    private void drawFirePoint(BaseFirePointBean pointBean, int iconId) {
        // Satellite beans always go to the satellite layer and any other bean to the investigate
        // layer. The click handler casts the related object to the matching DTO type.
        if (pointBean instanceof SatelliteFirePointBean.DataDTO) {
            drawFirePoint(mSatelliteOverlay, pointBean, iconId, (marker, mapView, eventPos) -> {
                // 显示火点信息
                showSatelliteFirePointInformation((SatelliteFirePointBean.DataDTO) marker.getRelatedObject());
                return true;
            });
        } else {
            // Every non-satellite bean lands here, and the click handler casts it to
            // InvestigateFirePointBean.DataDTO.
            drawFirePoint(mInvestigateOverlay, pointBean, iconId, (marker, mapView, eventPos) -> {
                // 显示火点信息
                showSatelliteFirePointInformation((InvestigateFirePointBean.DataDTO) marker.getRelatedObject());
                return true;
            });
        }
    }

    /***
     * 绘制火点坐标
     *
     * @param overlay 图层
     * @param bean    火点坐标
     * @param iconId  图标
     */
    private void drawFirePoint(FolderOverlay overlay, BaseFirePointBean bean, int iconId) {
        // Same click handling as the overload above, but into the overlay the caller names; the
        // temporary query overlay uses this.
        if (bean instanceof SatelliteFirePointBean.DataDTO) {
            drawFirePoint(overlay, bean, iconId, (marker, mapView, eventPos) -> {
                // 显示火点信息
                showSatelliteFirePointInformation((SatelliteFirePointBean.DataDTO) marker.getRelatedObject());
                return true;
            });
        } else {
            drawFirePoint(overlay, bean, iconId, (marker, mapView, eventPos) -> {
                // 显示火点信息
                showSatelliteFirePointInformation((InvestigateFirePointBean.DataDTO) marker.getRelatedObject());
                return true;
            });
        }
    }

    /***
     * 绘制火点坐标
     *
     * @param overlay       图层
     * @param pointBean     火点坐标
     * @param iconId        图标
     * @param clickListener 点击事件
     */
    private void drawFirePoint(FolderOverlay overlay, BaseFirePointBean pointBean, int iconId, Marker.OnClickListener clickListener) {
        // A bad bean, for example one with a null coordinate that fails unboxing, is printed and
        // skipped, so the rest of a list still draws.
        try {
            Double latitude = pointBean.getLatitude();
            Double longitude = pointBean.getLongitude();
            GeoPoint point = new GeoPoint(latitude, longitude);
            Marker marker = new Marker(mMapView);
            marker.setPosition(point);
            // The fire code becomes the marker title.
            marker.setTitle(pointBean.getFireCode());
            marker.setRelatedObject(pointBean);
            marker.setIcon(ContextCompat.getDrawable(mContext, iconId));
            // The marker goes into the overlay's clusterer for this icon, so markers of different
            // kinds in one overlay cluster separately.
            clusterMarkerToOverlayByIcon(overlay, iconId, marker);

            // 注册事件
            marker.setOnClickListener(clickListener);
            // Redraw request; with a large list one request is made per marker.
            mMapView.postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 清除聚合容器中的数据
     */
    private void clearClusterMarkerOverlay(Overlay overlay) {
        // Overlays with no bookkeeping do nothing, not even logging.
        if (!overlayClusterMap.containsKey(overlay)) {
            return;
        }

        // Only the bookkeeping is removed; the clusterers stay in the FolderOverlay and stay
        // visible. The next draw then starts new clusterers instead of reusing these.
        List<Map<Integer, RadiusMarkerClusterer>> clusterList = overlayClusterMap.remove(overlay);
        if (clusterList == null) {
            return;
        }

        StringBuffer builder = new StringBuffer();
        int count = 0;
        for (int i = 0; i < clusterList.size(); i++) {
            Map<Integer, RadiusMarkerClusterer> clusterMap = clusterList.get(i);
            Set<Map.Entry<Integer, RadiusMarkerClusterer>> entries = clusterMap.entrySet();
            for (Map.Entry<Integer, RadiusMarkerClusterer> next : entries) {
                String tag;
                // Maps each icon id to a label for the log line; an icon not listed is logged as
                // having no type.
                switch (next.getKey()) {
                    case R.drawable.fire:
                        tag = "未核查";
                        break;
                    case R.drawable.fire1:
                        tag = "已核查";
                        break;
                    case R.drawable.fire2:
                        tag = "最新发现";
                        break;
                    case R.drawable.fire4:
                        tag = "自主核查";
                        break;
                    default:
                        tag = "无类型";
                        break;
                }
                int size = next.getValue().getItems().size();
                count += size;
                builder.append(tag).append("火点移除").append(size).append("个\n");
            }
        }

        // Each map in the list holds one icon, so the list size is the number of icon kinds. For
        // example, 10 fire markers and 3 fire2 markers log two per-kind lines and a total of 2
        // kinds and 13 points.
        builder.append("总共移除").append(clusterList.size()).append("种火点，共").append(count).append("个");
        DevLogger.d(builder.toString());
    }

    /***
     * 聚合火点数据
     *
     * @param overlay 图层
     * @param iconId  图标
     * @param marker  火点数据
     */
    private void clusterMarkerToOverlayByIcon(FolderOverlay overlay, int iconId, Marker marker) {
        // Null overlay or marker adds nothing.
        if (overlay == null || marker == null) {
            return;
        }

        // Three paths. Overlay known and icon known: add to that clusterer. Overlay known, icon
        // new: create a clusterer and append a one-entry map. Overlay unknown: create the list
        // with its first map.
        if (overlayClusterMap.containsKey(overlay)) {
            List<Map<Integer, RadiusMarkerClusterer>> clusterList = overlayClusterMap.get(overlay);

            // 查找是否已经包含需要聚合的 map 容器
            Map<Integer, RadiusMarkerClusterer> keyMap = null;
            // Linear search over the overlay's icon maps; a few entries at most, one per icon
            // kind.
            for (int i = 0; i < clusterList.size(); i++) {
                Map<Integer, RadiusMarkerClusterer> clusterMap = clusterList.get(i);
                if (clusterMap.containsKey(iconId)) {
                    keyMap = clusterMap;
                    break;
                }
            }

            // 构建数据
            if (keyMap != null) {
                // 添加数据到 Map 中
                RadiusMarkerClusterer radiusMarkerClusterer = keyMap.get(iconId);
                // addClusterToOverlay below also puts the clusterer back if the folder was cleared
                // while the bookkeeping still held it.
                radiusMarkerClusterer.add(marker);
                // 添加到图层上
                addClusterToOverlay(overlay, radiusMarkerClusterer);
            } else {
                // New icon for a known overlay gets a one-entry map, which keeps the
                // one-icon-per-map rule that clearClusterMarkerOverlay relies on when it counts
                // kinds.
                Map<Integer, RadiusMarkerClusterer> clusterMap = new HashMap<>();
                // 构建聚合数据
                RadiusMarkerClusterer radiusMarkerClusterer = generateRadiusMarkerClustererByIconId(iconId);
                // 在聚合数据中添加数据
                radiusMarkerClusterer.add(marker);
                // 添加到图层上
                addClusterToOverlay(overlay, radiusMarkerClusterer);

                // 添加到 Map 中
                clusterMap.put(iconId, radiusMarkerClusterer);
                // 添加到 List 中
                clusterList.add(clusterMap);
            }
        } else {
            // First marker for this overlay since its bookkeeping was last dropped.
            List<Map<Integer, RadiusMarkerClusterer>> clusterList = new ArrayList<>();
            Map<Integer, RadiusMarkerClusterer> clusterMap = new HashMap<>();

            // 构建聚合数据
            RadiusMarkerClusterer radiusMarkerClusterer = generateRadiusMarkerClustererByIconId(iconId);
            // 在聚合数据中添加数据
            radiusMarkerClusterer.add(marker);
            // 添加到图层上
            addClusterToOverlay(overlay, radiusMarkerClusterer);

            // 添加到 Map 中
            clusterMap.put(iconId, radiusMarkerClusterer);
            // 添加到 List 中
            clusterList.add(clusterMap);
            // 添加到总的聚合器容器中
            overlayClusterMap.put(overlay, clusterList);
        }
    }

    /***
     * 添加 RadiusMarkerClusterer 到图层上
     *
     * @param overlay                目标图层
     * @param radiusMarkerClusterer: 元素聚合数据
     */
    private void addClusterToOverlay(FolderOverlay overlay, RadiusMarkerClusterer radiusMarkerClusterer) {
        List<Overlay> overlayItems = overlay.getItems();
        // Adds the clusterer at most once; a second call with one already in the folder does
        // nothing, so adding further markers does not duplicate it.
        if (overlayItems == null || overlayItems.contains(radiusMarkerClusterer)) {
            return;
        }
        overlay.add(radiusMarkerClusterer);
    }

    /***
     * 根据 iconId 构建 RadiusMarkerClusterer
     *
     * @param iconId 图标
     */
    private RadiusMarkerClusterer generateRadiusMarkerClustererByIconId(int iconId) {
        // One clusterer per icon, showing that icon for a group of nearby markers.
        RadiusMarkerClusterer clusterer = new RadiusMarkerClusterer(this);
        clusterer.setIcon(BonusPackHelper.getBitmapFromVectorDrawable(this, iconId));
        // Count text is 12 density-independent pixels: on a screen with density 3.0 it is drawn at
        // 36 px.
        clusterer.getTextPaint().setTextSize(12 * this.getResources().getDisplayMetrics().density);
        clusterer.mAnchorV = Marker.ANCHOR_BOTTOM;
        clusterer.mTextAnchorU = Marker.ANCHOR_CENTER;
        clusterer.mTextAnchorV = Marker.ANCHOR_CENTER;
        return clusterer;
    }

    /***
     * 显示实地火点信息
     *
     * @param bean 实地火点信息
     */
    private void showRealFirePointInformation(RealFirePointBean.DataDTO bean) {
        // 显示火点信息
        if (mRealFirePointInformationDialog != null) {
            // At most one field-point dialog is open; taps while it is showing are ignored until
            // onClose or onDismiss resets the field.
            return;
        }

        mRealFirePointInformationDialog = new RealFirePointInformationDialog(bean);
        // Not cancelable, so the dialog closes through its own buttons, which reset the field.
        mRealFirePointInformationDialog.setCancelable(false);
        mRealFirePointInformationDialog.setOnFirePointInformationListener(new RealFirePointInformationDialog.OnFirePointInformationListener() {

            @Override
            public void onClose(RealFirePointInformationDialog dialog) {
                // The field is reset before dismissing so that the next tap can open a new dialog.
                mRealFirePointInformationDialog = null;
                dialog.dismiss();
            }

            @Override
            public void onDismiss(RealFirePointInformationDialog dialog) {
                mRealFirePointInformationDialog = null;
            }

            @Override
            public void onNavigation(RealFirePointInformationDialog dialog, GeoPoint point) {
                dialog.dismiss();
                // 导航
                MapUtils.startNavigation(mContext, point.getLatitude(), point.getLongitude());
            }
        });
        // 显示
        mRealFirePointInformationDialog.show(getSupportFragmentManager(), "RealFirePointInformationDialog");
    }

    /***
     * 显示卫星火点信息
     *
     * @param pointBean 火点信息
     */
    private void showSatelliteFirePointInformation(BaseFirePointBean pointBean) {
        // 显示火点信息
        if (mSatelliteFirePointInfoDialog != null) {
            // Same single-dialog guard as for field points, shared by satellite and investigated
            // points.
            return;
        }

        // The role is passed so the dialog can offer verification by role.
        mSatelliteFirePointInfoDialog = new FirePointInformationDialog(mUserPermission, pointBean);
        mSatelliteFirePointInfoDialog.setCancelable(false);
        mSatelliteFirePointInfoDialog.setOnFirePointInformationListener(new FirePointInformationDialog.OnFirePointInformationListener() {
            @Override
            public void onVerify(FirePointInformationDialog dialog, BaseFirePointBean pointBean) {
                // The field is cleared before the verify dialog opens, so tapping another marker
                // afterwards opens a new information dialog.
                mSatelliteFirePointInfoDialog = null;
                dialog.dismiss();
                showVerifyDialog(pointBean);
            }

            @Override
            public void onClose(FirePointInformationDialog dialog) {
                mSatelliteFirePointInfoDialog = null;
                dialog.dismiss();
            }

            @Override
            public void onDismiss(FirePointInformationDialog dialog) {
                mSatelliteFirePointInfoDialog = null;
            }

            @Override
            public void onNavigation(FirePointInformationDialog dialog, GeoPoint point) {
                // Navigation dismisses the dialog and hands the coordinates to MapUtils.
                dialog.dismiss();
                // 导航
                MapUtils.startNavigation(mContext, point.getLatitude(), point.getLongitude());
            }
        });
        // 显示
        mSatelliteFirePointInfoDialog.show(getSupportFragmentManager(), "FirePointInformationDialog");
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The zoom is truncated to an int, so 12.7 is restored as 12.
        outState.putInt("zoomLevel", (int) mMapView.getZoomLevelDouble());
        super.onSaveInstanceState(outState);
    }

    /***
     * 核查火点
     */
    private void showVerifyDialog(BaseFirePointBean pointBean) {
        // The verify dialog gets the current fix, which is null if no location has been received
        // yet.
        InvestigateDialog investigateDialog = new InvestigateDialog(pointBean, mLocationOverlay.getMyLocation());
        investigateDialog.setCancelable(false);
        investigateDialog.show(getSupportFragmentManager(), "InvestigateDialog");
    }

    @Override
    protected void initView() {
        // Views are bound first because the handlers below and initOSM use them.
        mBtnClearQueryResults = findViewById(R.id.btn_clear_query_result);
        mLayoutToolbox = findViewById(R.id.layout_toolbox);
        mMapView = findViewById(R.id.mapView);
        mLayoutTools = findViewById(R.id.layout_tools);
        mLayoutLegend = findViewById(R.id.layout_legend);

        // 绑定事件
        findViewById(R.id.tool_measure).setOnClickListener(v -> clickMeasure());
        findViewById(R.id.tool_search).setOnClickListener(v -> clickToolBox());
        findViewById(R.id.tool_add_fire_point).setOnClickListener(v -> clickAddFirePoint());
        findViewById(R.id.tool_water_mark).setOnClickListener(v -> clickWaterMark());
        findViewById(R.id.tool_record_video).setOnClickListener(v -> clickRecordVideo());

        // 清除查询点
        findViewById(R.id.btn_clear_query_result).setOnClickListener(v -> {
            // Back to view mode, then a full redraw from the cached lists; no new request is made.
            switchMode(MapMode.VIEW_MODE);
            updatePointOverlay(mSatellitePointData, mInvestigatePointData, mRealFirePointData);
        });

        findViewById(R.id.ib_toolbox).setOnClickListener(v -> {
            // The toolbox button toggles on the toolbox's current visibility.
            showToolBox(mLayoutToolbox.getVisibility() != View.VISIBLE);
        });
        findViewById(R.id.btn_refresh).setOnClickListener(v -> {
            // Refresh hides the clear-query button and refetches every layer.
            mBtnClearQueryResults.setVisibility(View.GONE);
            Toasty.info(this, "正在刷新数据", Toast.LENGTH_SHORT).show();

            getFirePoints();
        });

        // 底图图例显示
        findViewById(R.id.btn_symbol).setOnClickListener(this::switchShowLegend);
        View tvDownload = findViewById(R.id.btn_download);
        tvDownload.setOnClickListener(v -> clickDownload());
        // Shows the download button only for codes like the default 371300: substring(4) is "00"
        // and substring(2) is "1300", not "0000". 370000 fails the second test and 371302 fails
        // the first. A code shorter than four digits makes substring throw.
        int admCode = SpUtil.getInt(this, "admCode", 371300);
        boolean isCountyLevel = "00".equals(String.valueOf(admCode).substring(4));
        boolean isCityLevel = !"0000".equals(String.valueOf(admCode).substring(2));
        // 行政区划代码以 00 结尾且不以 0000 结尾时才显示下载日报按钮
        if (isCityLevel && isCountyLevel) {
            tvDownload.setVisibility(View.VISIBLE);
        } else {
            tvDownload.setVisibility(View.GONE);
        }

        // 增加回到中心点点击事件
        findViewById(R.id.btn_center_location).setOnClickListener(v -> mMapView.getController().animateTo(mLocationOverlay.getMyLocation()));

        //增加切换地图图层点击事件
        findViewById(R.id.btn_layer).setOnClickListener(v -> {
            // Switches only the base tile source; the overlays are not touched.
            new QMUIDialog.CheckableDialogBuilder(mContext)
                    .addItems(new CharSequence[]{"矢量地图", "卫星影像"}, (dialog, which) -> {
                        switch (which) {
                            case 0:
                                mMapView.setTileSource(TiandituTileSourceFactory.VectorBaseMap);
                                break;
                            case 1:
                                mMapView.setTileSource(TiandituTileSourceFactory.ImgBaseMap);
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    })
                    .show();
        });


        // 给图例添加点击事件
        View tvLegendVerified = findViewById(R.id.tv_legend_verified);
        View ivLegendVerified = findViewById(R.id.iv_legend_verified);
        View tvLegendUnverified = findViewById(R.id.tv_legend_un_verified);
        View ivLegendUnverified = findViewById(R.id.iv_legend_un_verified);
        View tvLegendRecentDiscovery = findViewById(R.id.tv_legend_recent_discovery);
        View ivLegendRecentDiscovery = findViewById(R.id.iv_legend_recent_discovery);
        View tvLegendRealFirePoint = findViewById(R.id.tv_legend_real_point);
        View ivLegendRealFirePoint = findViewById(R.id.iv_legend_real_point);

        // 绑定点击事件
        tvLegendVerified.setOnClickListener(this::clickLegend);
        ivLegendVerified.setOnClickListener(this::clickLegend);
        tvLegendUnverified.setOnClickListener(this::clickLegend);
        ivLegendUnverified.setOnClickListener(this::clickLegend);
        tvLegendRecentDiscovery.setOnClickListener(this::clickLegend);
        ivLegendRecentDiscovery.setOnClickListener(this::clickLegend);
        tvLegendRealFirePoint.setOnClickListener(this::clickLegend);
        ivLegendRealFirePoint.setOnClickListener(this::clickLegend);

        // Added in the order clickLegend's indexes expect.
        mListLegendViews.add(tvLegendVerified);
        mListLegendViews.add(ivLegendVerified);
        mListLegendViews.add(tvLegendUnverified);
        mListLegendViews.add(ivLegendUnverified);
        mListLegendViews.add(tvLegendRecentDiscovery);
        mListLegendViews.add(ivLegendRecentDiscovery);
        mListLegendViews.add(tvLegendRealFirePoint);
        mListLegendViews.add(ivLegendRealFirePoint);


        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle(R.string.app_name);
        // initOSM creates mLocationOverlay and the route polyline, so the timers and buttons that
        // use them depend on initView having run.
        initOSM();

        // Menu clicks come back to onMenuItemClick.
        createOptionMenu(R.menu.menu, this);
    }

    /**
     * A click within 500 ms of the last accepted one counts as a double click and does not move
     * the timestamp. With clicks at 0, 300 and 600 ms, the second returns true and the third
     * returns false, because it is 600 ms after the first.
     */
    public static boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long sinceLastClick = currentTime - lastClickTime;
        // A negative gap, when the clock moved back, is not a double click and resets the
        // timestamp.
        if (0 <= sinceLastClick && sinceLastClick <= 500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every branch but check_update and unknown items reports the click as handled.
        switch (item.getItemId()) {
            case R.id.about: // 关于
                String appVersionName = AppUtils.getAppVersionName();
                Toasty.info(mContext, "当前版本: " + appVersionName).show();
                break;
            case R.id.check_update: // 检查更新
                mAppUpdateHelper.checkAppUpdate(new OnAsyncHandleListener<Boolean>() {
                    @Override
                    public void onHandle(Boolean aBoolean, Throwable throwable) {
                        Toasty.info(mContext, "已经是最新版本").show();
                    }
                });
                // Returns false after starting the update check; the listener shows the up-to-date
                // toast whenever it is called and does not read its arguments.
                return false;
            case R.id.logout: // 注销账号
                // Clears stored login data, opens the login screen and finishes this one.
                LoginHelper.get().deleteLocalGlobalData();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.info_list: // 火点信息列表
                // Ignores quick repeat taps so the table screen opens once.
                if (isFastDoubleClick()) {
                    return true;
                }
                // Both lists must have arrived from prepareDataForTableActivity; until then only a
                // hint is shown.
                if (null != mTempInvestigatePointData && null != mTempSatellitePointData) {
                    FirePointTableActivity.startForResult(this, mTempSatellitePointData, mTempInvestigatePointData);
                } else {
                    Toasty.info(mContext, "数据初始化未完成，请稍后重试").show();
                }
                return true;
            default:
                return false;
        }
        return true;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initOSM() {
        //设置访问的得边界
        BoundingBox bb = new BoundingBox(41, 123, 31, 113);
        // osmdroid BoundingBox takes north, east, south, west, so scrolling stays within 31–41°N
        // and 113–123°E.
        mMapView.setScrollableAreaLimitDouble(bb);

        // 设置显示的层级
        GeoPoint point = new GeoPoint(34.5, 118.7);
        // Zoom 6 at 34.5°N 118.7°E with a 1 ms animation, so it is practically an instant jump.
        mMapView.getController().animateTo(point, 6.0, 1L);

        // 设置允许数据现在的用户标识
        Configuration.getInstance().setUserAgentValue("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/89.0.4389.90 Safari/537.36 Edg/89.0.774.63");

        // 设置支持多点触摸
        mMapView.setMultiTouchControls(true);

        // 更改按屏幕分辨率比例显示
        mMapView.setTilesScaledToDpi(Boolean.TRUE);

        // 是否打开瓦片模块
        mMapView.getOverlayManager().getTilesOverlay().setEnabled(true);

        // 设置显示的最小层级
        mMapView.setMinZoomLevel(2d);

        // 设置显示的最大层级
        mMapView.setMaxZoomLevel(18d);

        // The location overlay draws the GPS fix and is what the route timer and the dialogs read.
        GpsMyLocationProvider gpsMyLocationProvider = new GpsMyLocationProvider(this);
        mLocationOverlay = new MyLocationNewOverlay(gpsMyLocationProvider, mMapView, true);

        // Replaces the default person icon with the app's GPS point bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.gps_point);
        mLocationOverlay.setPersonIcon(bitmap);
        //开启定位
        mLocationOverlay.enableMyLocation();

        // 设置显示放大缩小图标
        mMapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.ALWAYS);
        //设置中心点
        GeoPoint center = mLocationOverlay.getMyLocation();
        // If there is no fix yet, getMyLocation returns null and is passed as the center.
        mMapView.getController().setCenter(center);

        // 设置默认加载图层
        mMapView.setTileSource(TiandituTileSourceFactory.ImgBaseMap);

        mVectorBoundaryOverlay.setName("VectorBoundaryOverlay");
        mSatelliteOverlay.setName("SatelliteOverlay");
        mTmpOverlay.setName("TmpOverlay");
        mInvestigateOverlay.setName("InvestigateOverlay");

        // Route line, 5 px yellow, disabled until the route timer has two or more points in view
        // mode.
        mRouteLineOverlay = new Polyline();
        mRouteLineOverlay.getOutlinePaint().setStrokeWidth(5f);
        mRouteLineOverlay.getOutlinePaint().setColor(Color.YELLOW);

        // Enabling the fire folders here also runs clearClusterMarkerOverlay, which finds no
        // bookkeeping yet and does nothing.
        enableOverlay(mVectorBoundaryOverlay, true);
        enableOverlay(mRouteLineOverlay, false);
        enableOverlay(mLocationOverlay, true);
        enableOverlay(mSatelliteOverlay, true);
        enableOverlay(mInvestigateOverlay, true);
        enableOverlay(mRealFirePointOverlay, true);
        enableOverlay(mTmpOverlay, false);

        // Add order is draw order: the boundary is at the bottom, and the temporary query overlay
        // is drawn above the fire layers.
        mMapView.getOverlayManager().add(mVectorBoundaryOverlay);
        mMapView.getOverlayManager().add(mRouteLineOverlay);
        mMapView.getOverlayManager().add(mLocationOverlay);
        mMapView.getOverlayManager().add(mSatelliteOverlay);
        mMapView.getOverlayManager().add(mInvestigateOverlay);
        mMapView.getOverlayManager().add(mRealFirePointOverlay);
        mMapView.getOverlayManager().add(mTmpOverlay);
    }

    private void showToolBox(boolean show) {
        // getWidth is 0 before the layout pass, and then the slide has no distance.
        int width = mLayoutToolbox.getWidth();
        TranslateAnimation animation;
        if (show) {
            isShowToolbox = true;
            // Slides in from its own width to 0, from the right; the legend is hidden while the
            // toolbox shows.
            animation = new TranslateAnimation(width, 0, 0, 0);
            mLayoutToolbox.setVisibility(View.VISIBLE);
            if (isShowLegend) {
                mLayoutLegend.setVisibility(View.GONE);
            }
        } else {
            isShowToolbox = false;
            // Visibility goes GONE at once while the slide-out animation runs; the legend comes
            // back only if it was on.
            animation = new TranslateAnimation(0, width, 0, 0);
            mLayoutToolbox.setVisibility(View.GONE);
            if (isShowLegend) {
                mLayoutLegend.setVisibility(View.VISIBLE);
            }
        }

        // Both directions take 100 ms.
        animation.setDuration(100);
        mLayoutToolbox.startAnimation(animation);
    }

    public void clickMeasure() {
        // 处于测量模式除外
        if (mCurrentMapMode == MapMode.MEASURE_MODE) {
            // Opening measure mode again while measuring is ignored, so only one measure window
            // exists.
            return;
        }

        showToolBox(false);
        // The popup gets the map both in its constructor and through setMapView.
        MeasurePopupWindow window = new MeasurePopupWindow(mContext, mMapView);
        window.setMapView(mMapView);
        window.show();

        // 切换到测量模式
        switchMode(MapMode.MEASURE_MODE);

        window.setOnMeasureEventListener(new MeasurePopupWindow.OnMeasureEventListener() {
            @Override
            public void onMeasureTypeChanged(MeasurePopupWindow measurePopupWindow, int type) {
                // Changing the measure type resets the shown value to 0.
                measurePopupWindow.setValue(0);
            }

            @Override
            public void onRedo(MeasurePopupWindow measurePopupWindow) {

            }

            @Override
            public void onUndo(MeasurePopupWindow measurePopupWindow) {

            }

            @Override
            public void onClear(MeasurePopupWindow measurePopupWindow) {
                measurePopupWindow.setValue(0);
            }

            @Override
            public void onMeasureUnitChanged(MeasurePopupWindow measurePopupWindow, int unit) {

            }

            @Override
            public void onClose(MeasurePopupWindow measurePopupWindow) {
                // Closing the window returns to view mode, which enables the fire layers and the
                // route line again.
                switchMode(MapMode.VIEW_MODE);
                measurePopupWindow.dismiss();
            }

            @Override
            public void onCloseup() {

            }
        });
    }

    /***
     * 查询火点
     */
    public void clickToolBox() {
        // The toolbox is closed before the query dialog opens.
        showToolBox(false);
        QueryFirePointDialog queryFirePointDialog = new QueryFirePointDialog(mContext);
        queryFirePointDialog.show(getSupportFragmentManager(), "QueryFirePointDialog");
        // The listener is set after show, so it must be in place before the user runs a query.
        queryFirePointDialog.setOnQueryListener(new QueryFirePointDialog.OnQueryListener() {
            @Override
            public void onBeforeQueryResult(QueryFirePointDialog dialog) {
                // Old results are removed and query mode is set. Switching mode drops the
                // temporary overlay's bookkeeping, so the new results build new clusterers.
                mTmpOverlay.getItems().clear();
                switchMode(MapMode.QUERY_MODE);
            }

            @Override
            public void onCountQueryResult(QueryFirePointDialog dialog, long count) {
                Toasty.info(mContext, "查询到" + count + "个火点").show();
            }

            @Override
            public void onQueryVerifiedPoint(QueryFirePointDialog dialog, List<InvestigateFirePointBean.DataDTO> list) {
                // Each result kind draws into mTmpOverlay with its own icon; results of several
                // kinds in one session can appear together.
                mBtnClearQueryResults.setVisibility(View.VISIBLE);
                dialog.dismiss();

                // 添加到 Overlay 上
                list.forEach(dataDTO -> drawFirePoint(mTmpOverlay, dataDTO, R.drawable.fire1));
            }

            @Override
            public void onQueryUnverifiedPoint(QueryFirePointDialog dialog, List<SatelliteFirePointBean.DataDTO> list) {
                mBtnClearQueryResults.setVisibility(View.VISIBLE);
                dialog.dismiss();

                // 添加到 Overlay 上
                list.forEach(dataDTO -> drawFirePoint(mTmpOverlay, dataDTO, R.drawable.fire));

            }

            @Override
            public void onQueryRealPoint(QueryFirePointDialog dialog, List<RealFirePointBean.DataDTO> list) {
                mBtnClearQueryResults.setVisibility(View.VISIBLE);
                dialog.dismiss();

                // 添加到 Overlay 上
                list.forEach(dataDTO -> drawFirePoint(mTmpOverlay, dataDTO));
            }
        });
    }

    /***
     * 添加实地火点
     */
    public void clickAddFirePoint() {
        showToolBox(false);
        // The new point dialog gets the current fix, or null if there is none.
        new AddRealFirePointDialog(mLocationOverlay.getMyLocation())
                .show(getSupportFragmentManager(), "QueryFirePointDialog");
    }

    /***
     * 拍照
     */
    public void clickWaterMark() {
        //本地创建图片文件
        CaptureStrategy strategy = new CaptureStrategy();
        // Opens the camera through Matisse; on return only whether a path came back is checked.
        Matisse.from(this)
                .jumpCapture(CaptureMode.Image)//拍照显示相机，拍视频显示录制页面
                .captureStrategy(strategy)
                .isCrop(false)//设置是否裁剪，默认false
                .isExif(true)//设置拍照保存方式
                .forResult(captureResult -> {
                    // An empty path counts as a failed save.
                    if (!TextUtils.isEmpty(captureResult.getCapturePath())) {
                        Toasty.success(MainActivity.this, "图片保存成功！ " + captureResult.getCapturePath()).show();
                    } else
                        Toasty.warning(MainActivity.this, "图片保存失败").show();
                });
    }

    public void clickRecordVideo() {
        // All three permissions are asked for together; the recorder starts only if every one is
        // granted.
        String[] permissions = {
                Permission.RECORD_AUDIO,
                Permission.CAMERA,
                Permission.MANAGE_EXTERNAL_STORAGE
        };

        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some permissions were granted; that is treated
                        // like a refusal.
                        if (all) {
                            //自动创建mp4格式文件
                            File newFile = FileUtils.getNewFile(PathUtils.getExternalStoragePath(), "FirePoint_Video", ".mp4");
                            // The recorder gets the output path up front. On return, success is
                            // judged only by whether that file exists, whatever the result code.
                            AResult.of(MainActivity.this)
                                    .className(RecorderActivity.class)
                                    .params("VideoOutPutPath", newFile.getAbsolutePath())
                                    .forResult((requestCode, resultCode, data) -> {
                                        if (newFile.exists() && newFile.isFile())
                                            Toasty.success(MainActivity.this, "视频保存成功！ " + newFile.getAbsolutePath()).show();
                                        else Toasty.warning(MainActivity.this, "视频保存失败").show();
                                    });
                        } else {
                            Toast.makeText(MainActivity.this, "没有权限，无法使用该功能", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Toast.makeText(MainActivity.this, "没有权限，无法使用该功能", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /***
     * 切换图例展示
     */
    private void switchShowLegend(View v) {
        // A GONE legend means the next state is shown. The method reference in initView passes the
        // clicked button, and a null view falls back to btn_symbol.
        boolean show = mLayoutLegend.getVisibility() == View.GONE; // 之前 GONE, 那么展示
        // The two-argument form casts the view to ImageView, so it must be the legend button's
        // image.
        if (v == null) {
            switchShowLegend(findViewById(R.id.btn_symbol), show);
        } else {
            switchShowLegend(v, show);
        }
    }

    /***
     * 切换图例展示，并修改按钮颜色
     */
    private void switchShowLegend(View v, boolean show) {
        // The legend and the toolbox share screen space, so an open toolbox is closed first.
        if (isShowToolbox) {
            showToolBox(false);
        }

        // The same unchecked legend icon is tinted blue when shown and black when hidden.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.tuli_unchecked);
        int color;
        if (show) {
            mLayoutLegend.setVisibility(View.VISIBLE);
            color = ContextCompat.getColor(mContext, R.color.colorBtnBlue);
            isShowLegend = true;
        } else {
            mLayoutLegend.setVisibility(View.GONE);
            isShowLegend = false;
            color = Color.BLACK;
        }

        // 图例是否展示
        SpUtil.putBoolean(mContext, "ShowLegend", show);

        // The choice is saved under ShowLegend, so onResume restores it next time.
        Glide.with(mContext).load(DrawableUtils.changeDrawableColor(drawable, color)).into((ImageView) v);
    }

    /***
     * 底部按钮：下载日报
     */
    public void clickDownload() {
        // Loading dialog that cannot be cancelled; it is dismissed on success and in onError.
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(mContext)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("获取文件列表")
                .create(false);
        tipDialog.show();
        NetworkManager.getFileList(new JsonCallback<FileListBean>(FileListBean.class) {
            @Override
            public void onSuccess(Response<FileListBean> response) {
                FileListBean fileListBean = response.body();
                Integer status = fileListBean.getStatus();
                // Only status 0 opens the file list; other statuses go to onError.
                if (status == 0) {
                    tipDialog.dismiss();
                    // 按日期排序，最近的排最前面
                    List<FileListBean.DataBean> sortedFiles = fileListBean.getData().stream()
                            .sorted((f1, f2) -> {
                                try {
                                    // Sorts newest first: if file A's time is after file B's, A
                                    // comes first. A time that cannot be parsed makes that
                                    // comparison 0, so such files keep no set position.
                                    Date date1 = TimeUtils.parse6Bits(f1.getAddTime());
                                    Date date2 = TimeUtils.parse6Bits(f2.getAddTime());
                                    if (date1.after(date2)) {
                                        return -1;
                                    } else if (date1.before(date2)) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                } catch (Exception e) {

                                }
                                // Fallback when parsing threw.
                                return 0;
                            })
                            .collect(Collectors.toList());
                    FileListDialog dialog = new FileListDialog(sortedFiles);
                    dialog.show(getSupportFragmentManager(), "FileListDialog");
                    // Each list tap asks for confirmation before the folder picker opens.
                    dialog.setOnItemClickListener((dialog1, dataBean) -> {
                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage("确定要下载文件吗？")
                                .setNegativeButton(R.string.cancel, (dialog2, which) -> dialog2.dismiss())
                                .setPositiveButton(R.string.confirm, (dialog2, which) -> {
                                    // 下载文件
                                    mFileToDownload = dataBean;
                                    Toasty.info(mContext, "请选择保存位置").show();
                                    // The chosen file is stored first because the picker's answer
                                    // comes back separately in onActivityResult under
                                    // DOWNLOAD_DAILY.
                                    new LFilePicker()
                                            .withActivity(MainActivity.this)
                                            .withRequestCode(RequestCodes.DOWNLOAD_DAILY.getValue())
                                            .withTitle("选择下载路径")
                                            .withChooseMode(false)
                                            .start();

                                })
                                .show();
                    });
                } else {
                    // Non-zero status goes through onError so the loading dialog is dismissed.
                    onError(response);
                }
            }

            @Override
            public void onError(Response<FileListBean> response) {
                // The JsonCallback base handling runs first, then the loading dialog closes.
                super.onError(response);
                tipDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Priority: an open fire point dialog closes first, then the toolbox, and only then does
        // the exit logic run.
        if (mSatelliteFirePointInfoDialog != null) {
            mSatelliteFirePointInfoDialog.dismiss();
        } else if (isShowToolbox) {
            showToolBox(false);
        } else {
            long secondTime = System.currentTimeMillis();
            // Two presses within 2000 ms leave the screen. A press at 0 shows the hint; another at
            // 1500 exits; one at 2500 instead shows the hint again and restarts the window.
            if (secondTime - firstTime > 2000) {
                Toasty.info(mContext, "再按一次退出程序").show();
                firstTime = secondTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both timers; clear() keeps mDisposables usable so onResume can add new
        // subscriptions.
        mDisposables.clear();
        if (mLocationOverlay != null) {
            mLocationOverlay.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationOverlay != null && mMapView != null) {
            // Detaches the location overlay from the map when the activity is destroyed.
            mLocationOverlay.onDetach(mMapView);
        }
    }

    private void download(String downloadLink, String savePath, CustomFileCallback callback) {
        // Blocking progress dialog from 0 to 100; it closes on error or when the download
        // finishes.
        ProgressDialog customProgressDialog = new ProgressDialog(mContext);
        customProgressDialog.setProgress(0);
        customProgressDialog.setMax(100);
        customProgressDialog.setMessage("请稍候...");
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        NetworkManager.download(downloadLink, savePath, new FileDownloadListener(downloadLink) {
            @Override
            public void onStart(Progress progress) {
                customProgressDialog.setMessage("开始下载...");
            }

            @Override
            public void onProgress(Progress progress) {
                // Fraction from 0 to 1 shown as a whole percent, truncated: 0.456 becomes 45.
                int p = (int) (progress.fraction * 100);
                customProgressDialog.setProgress(p);
                customProgressDialog.setMessage("已下载：" + p + "%");
            }

            @Override
            public void onError(Progress progress) {
                Toasty.error(mContext, "下载出错，请稍后重试").show();
                customProgressDialog.dismiss();
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // Shows 100 percent and closes the dialog before the caller's callback runs.
                customProgressDialog.setProgress(100);
                customProgressDialog.setMessage("下载完成");
                customProgressDialog.dismiss();
                // The callback is optional and runs only on success.
                if (callback != null) {
                    callback.callback(file);
                }
            }
        });
    }

    /***
     * 切换大模式
     *
     * @param mode 模式类型
     */
    private void switchMode(@MapMode int mode) {
        // The mode is stored first, so later redraws and the route timer see the new mode.
        mCurrentMapMode = mode;
        switch (mode) {
            // Measuring hides the tools and every fire layer and the route; the temporary overlay
            // is left as it is.
            case MapMode.MEASURE_MODE:
                mLayoutTools.setVisibility(View.GONE);
                enableOverlay(mSatelliteOverlay, false);
                enableOverlay(mInvestigateOverlay, false);
                enableOverlay(mRealFirePointOverlay, false);
                enableOverlay(mRouteLineOverlay, false);
                break;
            // Query mode shows only the temporary overlay and the clear button, with the fire
            // layers and the route hidden.
            case MapMode.QUERY_MODE:
                mLayoutTools.setVisibility(View.VISIBLE);
                mBtnClearQueryResults.setVisibility(View.VISIBLE);
                enableOverlay(mTmpOverlay, true);
                enableOverlay(mSatelliteOverlay, false);
                enableOverlay(mInvestigateOverlay, false);
                enableOverlay(mRealFirePointOverlay, false);
                enableOverlay(mRouteLineOverlay, false);
                break;
            // View mode hides the temporary overlay and the clear button and enables the three
            // fire layers and the route.
            case MapMode.VIEW_MODE:
                mLayoutTools.setVisibility(View.VISIBLE);
                mBtnClearQueryResults.setVisibility(View.GONE);
                enableOverlay(mTmpOverlay, false);
                enableOverlay(mSatelliteOverlay, true);
                enableOverlay(mInvestigateOverlay, true);
                enableOverlay(mRealFirePointOverlay, true);
                enableOverlay(mRouteLineOverlay, true);
                break;
            default:
                break;
        }

        // The location marker stays on in every mode.
        enableOverlay(mLocationOverlay, true);
        mMapView.invalidate();
    }

    /**
     * Source-only int marker used on switchMode's parameter; the three values are plain ints and
     * exist only in code.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface MapMode {
        int VIEW_MODE = 1;

        int MEASURE_MODE = 2;

        int QUERY_MODE = 3;
    }

    /**
     * Each pair of views, the text and its icon, flips one switch and greys or restores that
     * legend entry. switchLayers then applies all the switches to the overlays.
     */
    public void clickLegend(View view) {
        switch (view.getId()) {
            case R.id.tv_legend_verified: // 已核查点文字
            case R.id.iv_legend_verified:
                // Index 0 and 1 are the verified text and icon, as added in initView.
                TextView tvVerified = (TextView) mListLegendViews.get(0);
                ImageView ivVerified = (ImageView) mListLegendViews.get(1);
                if (showVerified) {
                    showVerified = false;
                    tvVerified.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire1_off)).into(ivVerified);
                } else {
                    showVerified = true;
                    tvVerified.setTextColor(Color.BLACK);
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire1)).into(ivVerified);
                }
                break;
            case R.id.tv_legend_un_verified: // 未核查点文字
            case R.id.iv_legend_un_verified:
                TextView tvUnverified = (TextView) mListLegendViews.get(2);
                ImageView ivUnverified = (ImageView) mListLegendViews.get(3);
                if (showUnVerified) {
                    showUnVerified = false;
                    tvUnverified.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire_off)).into(ivUnverified);
                } else {
                    showUnVerified = true;
                    tvUnverified.setTextColor(Color.BLACK);
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire)).into(ivUnverified);
                }
                break;
            case R.id.tv_legend_recent_discovery: // 最近发现字
            case R.id.iv_legend_recent_discovery:
                TextView tvRecentDiscovery = (TextView) mListLegendViews.get(4);
                ImageView ivRecentDiscovery = (ImageView) mListLegendViews.get(5);
                if (showRecentDiscovery) {
                    showRecentDiscovery = false;
                    tvRecentDiscovery.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire2_off)).into(ivRecentDiscovery);
                } else {
                    showRecentDiscovery = true;
                    tvRecentDiscovery.setTextColor(Color.BLACK);
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire2)).into(ivRecentDiscovery);
                }
                break;
            case R.id.tv_legend_real_point: // 实地核查火点字
            case R.id.iv_legend_real_point:
                TextView tvRealFirePoint = (TextView) mListLegendViews.get(6);
                ImageView ivRealFirePoint = (ImageView) mListLegendViews.get(7);
                if (showRealPoint) {
                    showRealPoint = false;
                    tvRealFirePoint.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire4_off)).into(ivRealFirePoint);
                } else {
                    showRealPoint = true;
                    tvRealFirePoint.setTextColor(Color.BLACK);
                    Glide.with(mContext).load(ContextCompat.getDrawable(mContext, R.drawable.fire4)).into(ivRealFirePoint);
                }
                break;
            default:
                break;
        }

        // 切换火点显示
        switchLayers(showVerified, showUnVerified, showRecentDiscovery, showRealPoint);
    }

    /**
     * Applies the switches to the three fire overlays; each call also drops that overlay's
     * clusterer bookkeeping.
     */
    private void switchLayers(boolean showVerifiedPoint, boolean showUnverifiedPoint, boolean showRecentDiscovery, boolean showRealFirePoint) {
        enableOverlay(mSatelliteOverlay, showUnverifiedPoint);
        enableOverlay(mInvestigateOverlay, showVerifiedPoint);
        enableOverlay(mRealFirePointOverlay, showRealFirePoint);
        mMapView.postInvalidate();
    }

    private void refreshVectorBoundary() {
        // The callback gets the boundary rings, an error, and a list.
        vectorBoundaryHelper.refreshVectorBoundary(mMapView, (rings, throwable, list) -> {
            if (rings != null && rings.size() > 0) {
                try {
                    // Old boundary polygons are replaced, not added to, when rings arrive.
                    mVectorBoundaryOverlay.getItems().clear();
                    for (final Polygon polygon : rings) {
                        mVectorBoundaryOverlay.add(polygon);
                    }
                    mMapView.invalidate();
                    // Zooms, with animation, to fit the new boundary; this can override the
                    // starting view set in initOSM.
                    mMapView.zoomToBoundingBox(mVectorBoundaryOverlay.getBounds(), true);

                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e("异常上报，refreshVectorBoundary onComplete 在刷新矢量边界时发生异常，%s", e.getMessage());
                }
            }

            // The error message is shown even when some rings were drawn.
            if (throwable != null) {
                ToastUtils.showLong(throwable.getMessage());
            }
        });
    }
}
