package com.nordevo.firereporter.network.web;

import com.nordevo.firereporter.manager.VectorBoundaryResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit interface of the map boundary service (GeoServer WFS, port 9080).
 */
public interface Api {

    /**
     * WFS GetFeature as GeoJSON, e.g. service=WFS, version=2.0.0, request=GetFeature,
     * outputFormat=application/json, typeName=common_service:county2022, cql_filter=cou_code='371302'.
     */
    @GET("geoserver/wfs")
    Call<VectorBoundaryResponse> getVectorBoundary(@QueryMap Map<String, String> params);
}
