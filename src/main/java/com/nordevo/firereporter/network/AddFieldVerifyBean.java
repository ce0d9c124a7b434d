/*
 * Holds one field verification as private fields with a getter and setter each. It has no checks
 * or conversion, so whatever the caller sets is what the body carries. UpdateFieldVerifyBean
 * extends it with an id to change an existing record.
 */
package com.nordevo.firereporter.network;

/**
 * Request body that adds a field verification of a satellite fire point (sent as JSON).
 */
public class AddFieldVerifyBean {

    private String fireCode;
    /**
     * Primitive doubles, so an unset position is 0.0 rather than null. point carries a position as
     * WKT text as well, and nothing here keeps the two in step.
     */
    private double longitude;
    private double latitude;
    /**
     * cityCode and countyCode are Integer, so they can stay null, unlike the int codes of
     * AddSelfVerifyBean.
     */
    private Integer cityCode;
    private String cityName;
    private Integer countyCode;
    private String countyName;
    private String address;
    /**
     * 过火面积，平方米
     */
    private int fireArea;
    /**
     * 核查时间，秒
     */
    private long verifyTimeTs;
    /**
     * verifyType and fireStatus are plain ints with no named values here, so either one is 0 when
     * never set.
     */
    private int verifyType;
    private int fireStatus;
    private String landType;
    private String burner;
    /**
     * 备注信息
     */
    private String memo;
    /**
     * WKT: POINT(经度 纬度)
     */
    private String point;
    /**
     * Same key as in BaseFirePointBean, where it labels a point's data source.
     */
    private String satelliteType;

    public String getFireCode() {
        return fireCode;
    }

    public void setFireCode(String fireCode) {
        this.fireCode = fireCode;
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

    public Integer getCityCode() {
        return cityCode;
    }

    public void setCityCode(Integer cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(Integer countyCode) {
        this.countyCode = countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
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

    /**
     * Whole square metres only: an area of 12.7 m² has to become 12 or 13 before it is set.
     */
    public void setFireArea(int fireArea) {
        this.fireArea = fireArea;
    }

    public long getVerifyTimeTs() {
        return verifyTimeTs;
    }

    /**
     * Takes seconds, so a clock reading in milliseconds is divided by 1000 first, e.g.
     * 1700000000000 ms becomes 1700000000.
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

    public int getFireStatus() {
        return fireStatus;
    }

    public void setFireStatus(int fireStatus) {
        this.fireStatus = fireStatus;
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Longitude comes first inside the brackets: longitude 116.4 and latitude 39.9 are written
     * POINT(116.4 39.9).
     */
    public void setPoint(String point) {
        this.point = point;
    }

    public String getSatelliteType() {
        return satelliteType;
    }

    public void setSatelliteType(String satelliteType) {
        this.satelliteType = satelliteType;
    }
}
