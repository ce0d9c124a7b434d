/*
 * Holds the administrative parts of a reverse-geocoded address: city, county and their codes. It
 * is filled from JSON whose keys use underscores, which is why the fields and accessors are named
 * like city_code. The codes are kept as strings, so any leading digits survive parsing.
 */
package com.nordevo.firereporter.network.bean.geo_decoder;

/**
 * Administrative parts of an address; codes carry the country prefix "156".
 */
public class AddressComponent {

    private String city;
    /**
     * Null when the reply leaves the key out; call getCity_code to read it.
     */
    private String city_code;
    private String county;
    private String county_code;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty_code() {
        return county_code;
    }

    public void setCounty_code(String county_code) {
        this.county_code = county_code;
    }
}
