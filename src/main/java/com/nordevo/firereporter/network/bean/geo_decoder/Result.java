/*
 * The address of one point: formatted_address holds the full text and addressComponent the
 * administrative split. The names keep the underscore keys of the JSON reply. Either one is null
 * when its key is missing.
 */
package com.nordevo.firereporter.network.bean.geo_decoder;

/**
 * Address of a point.
 */
public class Result {

    private String formatted_address;
    private AddressComponent addressComponent;

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }

    public AddressComponent getAddressComponent() {
        return addressComponent;
    }

    public void setAddressComponent(AddressComponent addressComponent) {
        this.addressComponent = addressComponent;
    }
}
