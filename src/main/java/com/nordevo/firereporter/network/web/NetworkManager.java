package com.nordevo.firereporter.network.web;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.nordevo.firereporter.R;
import com.nordevo.firereporter.network.AddFieldVerifyBean;
import com.nordevo.firereporter.network.AddSelfVerifyBean;
import com.nordevo.firereporter.network.BindFileToFirePointBean;
import com.nordevo.firereporter.network.UpdateFieldVerifyBean;
import com.nordevo.firereporter.network.UploadFileResultBean;
import com.nordevo.firereporter.network.bean.AppVersionBean;
import com.nordevo.firereporter.network.bean.FileListBean;
import com.nordevo.firereporter.network.bean.InvestigateFirePointBean;
import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.nordevo.firereporter.network.bean.ObjectDataBean;
import com.nordevo.firereporter.network.bean.RealFirePointBean;
import com.nordevo.firereporter.network.bean.RegisterBean;
import com.nordevo.firereporter.network.bean.RegisterGeneralUserReqBean;
import com.nordevo.firereporter.network.bean.RegisterReqJson;
import com.nordevo.firereporter.network.bean.SatelliteFirePointBean;
import com.nordevo.firereporter.network.bean.SatelliteFirePointItemBean;
import com.nordevo.firereporter.network.bean.SimpleResultBean;
import com.nordevo.firereporter.network.bean.UserInfoBean;
import com.nordevo.firereporter.network.bean.geo_decoder.GeoDecodeResultBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * All calls to the app's server. The host is the string resource server_host; the API and file
 * server listens on port 4096, the map boundary service on 9080.
 * Asynchronous calls go through OkGo and answer on the main thread; sync* calls block the calling
 * thread (never the main one) and return the parsed reply, or null when there is none.
 */
public class NetworkManager {

    /** http://server_host:4096, the app's API and file server. */
    public static String getFileServerUrl() {
        return "http://" + Utils.getApp().getString(R.string.server_host) + ":4096";
    }

    /** http://server_host:9080, the map boundary service (WFS). */
    public static String getBoundaryServerUrl() {
        return "http://" + Utils.getApp().getString(R.string.server_host) + ":9080";
    }

    private static String api(String path) {
        return getFileServerUrl() + "/api/" + path;
    }

    /**
     * Every later request carries the token (header "Authorization: Bearer token"); an empty
     * token removes it.
     */
    public static void addToken(String token) {
        OkGo.getInstance().addCommonHeader("Authorization", token == null || token.isEmpty() ? null : "Bearer " + token);
    }

    public static void login(String userName, String pwd, JsonCallback<LoginResultBean> callback) {
        OkGo.<LoginResultBean>post(api("user/login"))
                .params("userName", userName)
                .params("password", pwd)
                .execute(callback);
    }

    public static void getInvestigatorInfo(String userName, JsonCallback<InvestigatorInfoBean> callback) {
        OkGo.<InvestigatorInfoBean>get(api("investigator/info"))
                .params("userName", userName)
                .execute(callback);
    }

    public static void getUserInfo(JsonCallback<UserInfoBean> callback) {
        OkGo.<UserInfoBean>get(api("user/info")).execute(callback);
    }

    public static void register(RegisterReqJson registerReqJson, JsonCallback<RegisterBean> callback) {
        OkGo.<RegisterBean>post(api("investigator/register"))
                .upJson(JSON.toJSONString(registerReqJson))
                .execute(callback);
    }

    public static void checkUser(String userName, JsonCallback<ObjectDataBean> callback) {
        OkGo.<ObjectDataBean>get(api("user/check"))
                .params("userName", userName)
                .execute(callback);
    }

    public static void registerGeneralUser(RegisterGeneralUserReqBean request, JsonCallback<ObjectDataBean> callback) {
        OkGo.<ObjectDataBean>post(api("user/register"))
                .upJson(JSON.toJSONString(request))
                .execute(callback);
    }

    /** Every satellite fire point of the user's area. */
    public static void getSatelliteFirePoint(JsonCallback<SatelliteFirePointBean> callback) {
        OkGo.<SatelliteFirePointBean>get(api("firepoint/satellite")).execute(callback);
    }

    /**
     * Satellite fire points whose satellite time lies in [startTime, endTime] (Unix seconds), in
     * the county or city areaCode (null: the user's area).
     */
    public static void getSatelliteFirePoint(String areaCode, long startTime, long endTime, JsonCallback<SatelliteFirePointBean> callback) {
        query(OkGo.<SatelliteFirePointBean>get(api("firepoint/satellite")), areaCode, startTime, endTime).execute(callback);
    }

    public static void getInvestigateFirePoint(JsonCallback<InvestigateFirePointBean> callback) {
        OkGo.<InvestigateFirePointBean>get(api("firepoint/investigate")).execute(callback);
    }

    /** Field verifications whose verify time lies in [startTime, endTime], as above. */
    public static void getInvestigateFirePoint(String areaCode, long startTime, long endTime, JsonCallback<InvestigateFirePointBean> callback) {
        query(OkGo.<InvestigateFirePointBean>get(api("firepoint/investigate")), areaCode, startTime, endTime).execute(callback);
    }

    public static void getRealFirePoint(JsonCallback<RealFirePointBean> callback) {
        OkGo.<RealFirePointBean>get(api("firepoint/real")).execute(callback);
    }

    /** Self-verified fire points whose verify time lies in [startTime, endTime], as above. */
    public static void getRealFirePoint(String areaCode, long startTime, long endTime, JsonCallback<RealFirePointBean> callback) {
        query(OkGo.<RealFirePointBean>get(api("firepoint/real")), areaCode, startTime, endTime).execute(callback);
    }

    private static <T, R extends Request> R query(Request<T, R> request, String areaCode, long startTime, long endTime) {
        if (areaCode != null) {
            request.params("areaCode", areaCode);
        }
        request.params("startTime", String.valueOf(startTime));
        return request.params("endTime", String.valueOf(endTime));
    }

    /** One satellite fire point by its fire code. */
    public static void getSatelliteFireCode(String fireCode, JsonCallback<SatelliteFirePointItemBean> callback) {
        OkGo.<SatelliteFirePointItemBean>get(api("firepoint/satellite/code"))
                .params("fireCode", fireCode)
                .execute(callback);
    }

    /** Reverse geocoding: the address of a point. */
    public static void geoDecode(double latitude, double longitude, JsonCallback<GeoDecodeResultBean> callback) {
        OkGo.<GeoDecodeResultBean>get(api("geocoder"))
                .params("lat", String.valueOf(latitude))
                .params("lon", String.valueOf(longitude))
                .execute(callback);
    }

    /** The daily-report files. */
    public static void getFileList(JsonCallback<FileListBean> callback) {
        OkGo.<FileListBean>get(api("file/list")).execute(callback);
    }

    /**
     * Downloads url (a full URL or a path on the file server) into the folder savePath; the
     * listener's tag names the task.
     */
    public static void download(String url, String savePath, DownloadListener listener) {
        String fullUrl = url.startsWith("/") ? getFileServerUrl() + url : url;
        OkDownload.request(url, OkGo.<File>get(fullUrl))
                .folder(savePath)
                .register(listener)
                .start();
    }

    /** jsonBody: {"startTimeTs":"<Unix seconds>","trajectoryPoint":"POINT(lon lat)"} */
    public static void addTrajectory(String jsonBody, JsonCallback<ObjectDataBean> callback) {
        OkGo.<ObjectDataBean>post(api("trajectory/add"))
                .upJson(jsonBody)
                .execute(callback);
    }

    /** The newest app version first; null when there is no answer. */
    public static AppVersionBean syncCheckUpdate() {
        return syncCall(OkGo.<AppVersionBean>get(api("app/version")), AppVersionBean.class);
    }

    public static SimpleResultBean syncAddFieldVerifyPoint(AddFieldVerifyBean bean) {
        return syncCall(OkGo.<SimpleResultBean>post(api("firepoint/investigate/add")).upJson(JSON.toJSONString(bean)), SimpleResultBean.class);
    }

    public static SimpleResultBean syncUpdateFieldVerifyPoint(UpdateFieldVerifyBean bean) {
        return syncCall(OkGo.<SimpleResultBean>post(api("firepoint/investigate/update")).upJson(JSON.toJSONString(bean)), SimpleResultBean.class);
    }

    public static SimpleResultBean syncAddSelfVerifyPoint(AddSelfVerifyBean bean) {
        return syncCall(OkGo.<SimpleResultBean>post(api("firepoint/real/add")).upJson(JSON.toJSONString(bean)), SimpleResultBean.class);
    }

    /** Stores file on the file server under the folder dir; the reply tells its path, url, size and md5. */
    public static UploadFileResultBean syncUploadFile(File file, String dir) {
        try {
            String url = api("file/upload") + "?dir=" + URLEncoder.encode(dir, "UTF-8")
                    + "&fileName=" + URLEncoder.encode(file.getName(), "UTF-8");
            return syncCall(OkGo.<UploadFileResultBean>post(url).upFile(file), UploadFileResultBean.class);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static SimpleResultBean syncBindFileToFirePoint(BindFileToFirePointBean bean) {
        return syncCall(OkGo.<SimpleResultBean>post(api("file/bind")).upJson(JSON.toJSONString(bean)), SimpleResultBean.class);
    }

    private static <T> T syncCall(Request<T, ? extends Request> request, Class<T> clazz) {
        try (okhttp3.Response response = request.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return JSON.parseObject(response.body().string(), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
