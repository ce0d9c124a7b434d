/*
 * Holds one self-found fire point as private fields with a getter and setter each and no checks.
 * It shares most field names with AddFieldVerifyBean, but it names its code realFireCode and has
 * no fireStatus, memo or satelliteType.
 */
package com.nordevo.firereporter.network;

/**
 * Request body that adds a fire point found on the spot (self-verified, sent as JSON).
 */
public class AddSelfVerifyBean {

    /**
     * realFireCode stands where AddFieldVerifyBean has fireCode, so code filling both request
     * types sets differently named fields.
     */
    private String realFireCode;
    private double longitude;
    private double latitude;
    private String address;
    /**
     * 过火面积，平方米
     */
    private int fireArea;
    private String landType;
    private String burner;
    /**
     * 核查时间，秒
     */
    private long verifyTimeTs;
    /**
     * A plain int with no named values here, so it is 0 when never set.
     */
    private int verifyType;
    /**
     * WKT: POINT(经度 纬度)
     */
    private String point;
    /**
     * cityCode and countyCode are primitive ints here, so they cannot be null and are 0 when never
     * set. In AddFieldVerifyBean they are Integer.
     */
    private int cityCode;
    private String cityName;
    private int countyCode;
    private String countyName;

    public String getRealFireCode() {
        return realFireCode;
    }

    public void setRealFireCode(String realFireCode) {
        this.realFireCode = realFireCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getFireArea() {
        return fireArea;
    }

    public void setFireArea(int fireArea) {
        this.fireArea = fireArea;
    }

    public String getLandType() {
        return landType;
    }

    public void setLandType(String landType) {
        this.landType = landType;
    }

    public String getBurner() {
        return burner;
    }

    public void setBurner(String burner) {
        this.burner = burner;
    }

    public long getVerifyTimeTs() {
        return verifyTimeTs;
    }

    /**
     * Seconds, not milliseconds: a clock reading of 1700000000000 ms is set as 1700000000.
     */
    public void setVerifyTimeTs(long verifyTimeTs) {
        this.verifyTimeTs = verifyTimeTs;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getPoint() {
        return point;
    }

    /**
     * WKT text with longitude first, e.g. POINT(120.15 30.28) for longitude 120.15 and latitude
     * 30.28.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(int countyCode) {
        this.countyCode = countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
