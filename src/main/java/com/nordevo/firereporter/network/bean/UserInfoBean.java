package com.nordevo.firereporter.network.bean;

/**
 * Reply with the profile of the logged-in general user.
 */
public class UserInfoBean extends BaseBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * General-user profile.
     */
    public static class DataDTO {

        private int admCode;

        public int getAdmCode() {
            return admCode;
        }

        public void setAdmCode(int admCode) {
            this.admCode = admCode;
        }
    }
}
