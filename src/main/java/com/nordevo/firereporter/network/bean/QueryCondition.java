/*
 * Holds a fire-point filter built in memory: city and county names, whether only verified points
 * are wanted, and a start and end date. Unlike the reply beans it extends nothing and has no data
 * field. The Date objects are mutable and are kept by reference through the setters.
 */
package com.nordevo.firereporter.network.bean;

import java.util.Date;

/**
 * Filter of a fire-point query: area, verified flag and date range.
 */
public class QueryCondition {

    private String city;
    private String county;
    private boolean verified;
    private Date startDate;
    /**
     * The setters do not check that startDate is before endDate; callers must keep that order.
     */
    private Date endDate;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
