package com.nordevo.firereporter.network;

/**
 * Request body that updates an existing field verification, named by its id.
 */
public class UpdateFieldVerifyBean extends AddFieldVerifyBean {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
