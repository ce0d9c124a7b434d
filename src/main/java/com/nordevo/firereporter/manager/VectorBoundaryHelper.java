/*
 * Loads administrative boundary outlines from a WFS server and turns them into osmdroid Polygon
 * overlays for a MapView. refreshVectorBoundary reads the stored six-digit admCode and picks a
 * branch from its digits. The city branch fetches the city outline and then one outline per
 * district, and the county branch fetches a single outline. obtainPolygonList converts each
 * GeoJSON ring in a response into a styled Polygon. The helper keeps no fields: each call builds
 * its own HandleHelper and Retrofit service, and the polygon list or an error reaches the caller's
 * OnHandlerListener.
 */
package com.nordevo.firereporter.manager;

import android.graphics.Color;

import com.blankj.utilcode.util.ConvertUtils;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.network.bean.CityBean;
import com.nordevo.firereporter.network.bean.DistrictBean;
import com.nordevo.firereporter.network.web.Api;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.nordevo.firereporter.utils.SystemUtils;
import com.pelviren.base.helpers.HandleHelper;
import com.pelviren.base.listeners.OnAsyncHandleListener;
import com.pelviren.base.listeners.OnHandlerListener;
import com.pelviren.base.managers.RetrofitStore;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Class: VectorBoundaryHelper
 * Description: 矢量边界展示辅助类
 */
public class VectorBoundaryHelper {

    /**
     * 刷新矢量边界
     */
    public void refreshVectorBoundary(final MapView mapView, final OnHandlerListener<List<Polygon>> handlerListener) {
        // The stored int is turned into its decimal string, with 371300 used when nothing is
        // stored.
        final String admCode = String.valueOf(SpUtil.getInt(mapView.getContext(), "admCode", 371300));
        // Any other length makes no request and reports an error instead.
        if (6 == admCode.length()) {
            // A code ending in "00" but not in "0000" takes the city branch. 371300 gives
            // substring(4)="00" and substring(2)="1300", so it is a city. 371302 and 370000 take
            // the county branch.
            boolean isCityCode = "00".equals(admCode.substring(4)) && !"0000".equals(admCode.substring(2));
            HandleHelper handleHelper = new HandleHelper();
            // The lambda makes blocking execute() calls and returns the finished list. Its outcome
            // is reported through the OnAsyncHandleListener passed alongside it.
            handleHelper.handle(() -> {
                if (isCityCode) {
                    // This is a WFS 2.0.0 GetFeature query asking for GeoJSON, narrowed to one
                    // feature by cql_filter.
                    Map<String, String> params = new HashMap<>();
                    params.put("service", "WFS");
                    params.put("version", "2.0.0");
                    params.put("request", "GetFeature");
                    params.put("outputFormat", "application/json");
                    params.put("typeName", "common_service:city2022");

                    // Only the first four digits are used, so 371300 becomes city_code='3713'.
                    params.put("cql_filter", "city_code='" + admCode.substring(0, 4) + "'");
                    Call<VectorBoundaryResponse> call = RetrofitStore.get().retrofit(NetworkManager.getBoundaryServerUrl()).create(Api.class).getVectorBoundary(params);
                    VectorBoundaryResponse response = call.execute().body();
                    // The city outline gets a #FFD5CBCB border 2dp wide and a fill with alpha 00,
                    // so the inside stays see-through. The list is copied so county polygons can
                    // be appended.
                    List<Polygon> resultList = new ArrayList<>(obtainPolygonList(mapView, response, Color.parseColor("#FFD5CBCB"), 2, Color.parseColor("#00FFFF00")));

                    // The counties are the stored city's districts in the app's city list
                    // (china_city_data.json). Each entry costs one extra blocking request.
                    List<String> countyCodes = new ArrayList<>();
                    for (CityBean city : SystemUtils.getCityListData(mapView.getContext())) {
                        // The match uses the full six-character admCode, not the four-digit prefix
                        // used in the filter.
                        if (admCode.equals(city.getId())) {
                            for (DistrictBean district : city.getCityList()) {
                                countyCodes.add(district.getId());
                            }
                        }
                    }
                    for (String item : countyCodes) {
                        Map<String, String> map = new HashMap<>();
                        map.put("service", "WFS");
                        map.put("version", "2.0.0");
                        map.put("request", "GetFeature");
                        map.put("outputFormat", "application/json");
                        map.put("typeName", "common_service:county2022");

                        // Each district id needs at least six characters, or substring throws.
                        // Only its first six characters go into the filter.
                        map.put("cql_filter", "cou_code='" + item.substring(0, 6) + "'");
                        Call<VectorBoundaryResponse> countyCall = RetrofitStore.get().retrofit(NetworkManager.getBoundaryServerUrl()).create(Api.class).getVectorBoundary(map);
                        VectorBoundaryResponse countyResponse = countyCall.execute().body();
                        // County borders use alpha 77 instead of FF, so they are fainter than the
                        // city border. They are appended after it in district order.
                        resultList.addAll(obtainPolygonList(mapView, countyResponse, Color.parseColor("#77D5CBCB"), 2, Color.parseColor("#00FFFF00")));
                    }
                    return resultList;
                } else {
                    //县图
                    Map<String, String> params = new HashMap<>();
                    params.put("service", "WFS");
                    params.put("version", "2.0.0");
                    params.put("request", "GetFeature");
                    params.put("outputFormat", "application/json");
                    params.put("typeName", "common_service:county2022");

                    // admCode is exactly six characters here, so substring(0, 6) is the whole
                    // code.
                    params.put("cql_filter", "cou_code='" + admCode.substring(0, 6) + "'");
                    Call<VectorBoundaryResponse> call = RetrofitStore.get().retrofit(NetworkManager.getBoundaryServerUrl()).create(Api.class).getVectorBoundary(params);
                    VectorBoundaryResponse response = call.execute().body();

                    // A county code yields only its own outline, styled like the city outline.
                    return obtainPolygonList(mapView, response, Color.parseColor("#FFD5CBCB"), 2, Color.parseColor("#00FFFF00"));
                }
            }, new OnAsyncHandleListener<List<Polygon>>() {
                @Override
                public void onHandle(List<Polygon> polygons, Throwable throwable) {
                    // With a null listener the result is dropped.
                    if (handlerListener != null) {
                        // The third argument is null in every call this class makes.
                        handlerListener.onHandler(polygons, throwable, null);
                    }
                }
            });
        } else {
            // The listener gets null polygons and a RuntimeException, and no request is made.
            if (handlerListener != null) {
                handlerListener.onHandler(null, new RuntimeException("区县编码获取失败！"), null);
            }
        }
    }

    /**
     * Works through features, then each geometry's polygons, then each polygon's rings, making one
     * Polygon per ring. An inner ring therefore becomes its own filled overlay, not a hole. Every
     * ring from one call shares the same colours and width.
     */
    private List<Polygon> obtainPolygonList(final MapView mapView, VectorBoundaryResponse response, int borderColor, float borderWidth, int fillColor) throws Exception {
        List<Polygon> polygonList = new ArrayList<>();
        for (VectorBoundaryResponse.FeaturesBean item : response.getFeatures()) {
            for (List<List<List<Double>>> rings : item.getGeometry().getCoordinates()) {
                for (List<List<Double>> ring : rings) {
                    List<GeoPoint> points = new ArrayList<>();
                    for (List<Double> point : ring) {
                        // GeoJSON positions are [longitude, latitude], while GeoPoint takes
                        // latitude first, so index 1 comes before index 0.
                        points.add(new GeoPoint(point.get(1), point.get(0)));
                    }
                    Polygon polygon = new Polygon(mapView);
                    polygon.getOutlinePaint().setColor(borderColor);
                    // borderWidth is given in dp and converted to pixels for the screen density.
                    polygon.getOutlinePaint().setStrokeWidth(ConvertUtils.dp2px(borderWidth));
                    polygon.getFillPaint().setColor(fillColor);
                    polygon.setPoints(points);
                    // Returning false leaves the tap unconsumed by this polygon.
                    polygon.setOnClickListener((overlay, point, overlayBase) -> false);
                    polygonList.add(polygon);
                }
            }
        }
        return polygonList;
    }

}
