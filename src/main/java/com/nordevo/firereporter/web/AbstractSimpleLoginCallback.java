/*
 * Gives LoginHelper.LoginCallback empty handlers for every event except onSuccess, which stays
 * abstract, so a caller overrides only the login result and loading, redirect and failure events
 * are otherwise ignored.
 */
package com.nordevo.firereporter.web;

import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.lzy.okgo.model.Response;

public abstract class AbstractSimpleLoginCallback implements LoginHelper.LoginCallback {
    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onToLoginPage() {

    }

    @Override
    public abstract void onSuccess(String userName, String pwd, String token, InvestigatorInfoBean.DataDTO loginData);

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onLoginFailed(Response<LoginResultBean> response) {

    }

    @Override
    public void onGetInvestigatorInfoFailed(Response<InvestigatorInfoBean> response) {

    }
}
