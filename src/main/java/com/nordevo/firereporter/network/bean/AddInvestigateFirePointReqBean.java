/*
 * Mutable holder for one investigated fire point. It holds the fire code, county, position, area,
 * status, address, verification time and type, point text, satellite type and a memo. It has only
 * the default constructor and plain getters and setters with no checks. Any field a caller leaves
 * unset keeps its Java default: null for strings and 0 for numbers.
 */
package com.nordevo.firereporter.network.bean;

public class AddInvestigateFirePointReqBean {

    private String fireCode;
    private String countyCode;
    private String countyName;
    /**
     * Primitive doubles cannot be null, so an unset position reads as 0.0, 0.0 rather than
     * missing.
     */
    private double longitude;
    private double latitude;

    /**
     * Area is an int, so any fractional value must be rounded before it is set.
     */
    private int fireArea;
    /**
     * Status and verification type are bare ints, and nothing here limits their values.
     */
    private int fireStatus;
    private String address;
    private long verifyTimeTs;
    private int verifyType;
    /**
     * Held as plain text next to the numeric coordinates, and nothing keeps the two in agreement.
     */
    private String point;
    private String satelliteType;
    /**
     * 备注信息
     */
    private String memo;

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

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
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

    public void setFireArea(int fireArea) {
        this.fireArea = fireArea;
    }

    public long getVerifyTimeTs() {
        return verifyTimeTs;
    }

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

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getSatelliteType() {
        return satelliteType;
    }

    public void setSatelliteType(String satelliteType) {
        this.satelliteType = satelliteType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
