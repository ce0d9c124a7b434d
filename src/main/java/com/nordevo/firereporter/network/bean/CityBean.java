/*
 * Plain holder of a city's id and name as strings and its districts as a list, each with a getter
 * and setter.
 */
package com.nordevo.firereporter.network.bean;

import java.util.ArrayList;

/**
 * A city of china_city_data.json with its districts.
 */
public class CityBean {

    private String id;
    private String name;
    /**
     * Holds DistrictBean entries, the districts of this city, not cities.
     */
    private ArrayList<DistrictBean> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<DistrictBean> cityList) {
        this.cityList = cityList;
    }
}
