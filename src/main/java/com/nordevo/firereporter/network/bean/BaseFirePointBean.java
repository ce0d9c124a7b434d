/*
 * Keeps the shared fire-point fields with a getter and setter each. Every number is boxed (Integer
 * or Double), so any field can be null. A caller unboxing one, such as double lat = getLatitude(),
 * gets a NullPointerException when it is null.
 */
package com.nordevo.firereporter.network.bean;

import java.io.Serializable;

/**
 * Fields every fire point shares. Serializable, so a point can travel in an Intent.
 */
public class BaseFirePointBean implements Serializable {

    /**
     * id and fireCode are separate values: UpdateFieldVerifyBean names its record by an Integer
     * id, while the add requests carry a fire code.
     */
    private Integer id;
    /**
     * 火点编号
     */
    private String fireCode;
    /**
     * Double here but double in the request beans, so copying a position across needs a null check
     * first.
     */
    private Double latitude;
    private Double longitude;
    /**
     * 数据源
     */
    private String satelliteType;
    private Integer cityCode;
    private String cityName;
    private Integer countyCode;
    private String countyName;
    /**
     * 推送时间
     */
    private String addTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFireCode() {
        return fireCode;
    }

    public void setFireCode(String fireCode) {
        this.fireCode = fireCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getSatelliteType() {
        return satelliteType;
    }

    public void setSatelliteType(String satelliteType) {
        this.satelliteType = satelliteType;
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

    public String getAddTime() {
        return addTime;
    }

    /**
     * Kept as raw text. TimeUtils.parse can turn it into a Date, and it gives null when the text
     * has another shape.
     */
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
