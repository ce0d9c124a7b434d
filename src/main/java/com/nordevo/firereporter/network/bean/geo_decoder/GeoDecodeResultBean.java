/*
 * Top level of a reverse-geocoding reply; result is null when the JSON has no result key.
 */
package com.nordevo.firereporter.network.bean.geo_decoder;

/**
 * Reply of reverse geocoding.
 */
public class GeoDecodeResultBean {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
