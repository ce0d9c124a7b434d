/*
 * Signs the user in, either automatically from credentials kept in shared preferences or from
 * entered ones, and reports each stage through LoginCallback. login and loginWithParams both get a
 * token, read the auths field from its payload and branch: investigator accounts go to
 * getInvestigatorInfo, others to getUserInfo. Each of those registers the token with
 * NetworkManager, fetches the profile and writes it to preferences before onSuccess; a 403 status
 * starts a fresh loginWithParams with the same credentials. The preference keys written here are
 * the state the next login call reads.
 */
package com.nordevo.firereporter.web;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.nordevo.firereporter.apputil.SpUtil;
import com.nordevo.firereporter.network.bean.InvestigatorInfoBean;
import com.nordevo.firereporter.network.bean.LoginResultBean;
import com.nordevo.firereporter.network.bean.UserInfoBean;
import com.nordevo.firereporter.network.bean.UserPermissionBean;
import com.nordevo.firereporter.network.web.JsonCallback;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.lzy.okgo.model.Response;
import com.pelviren.base.BaseApp;

import dev.utils.common.EncodeUtils;
import dev.utils.common.StringUtils;

public class LoginHelper {
    private static volatile LoginHelper instance = null;

    /**
     * onShowLoading and onHideLoading are paired around each network call, so a chained login
     * shows and hides the indicator more than once; onSuccess gets null loginData for ordinary
     * accounts.
     */
    public interface LoginCallback{
        void onShowLoading();
        void onHideLoading();
        void onToLoginPage();
        void onSuccess(String userName, String pwd, String token, InvestigatorInfoBean.DataDTO loginData);
        void onError(Response resp);
        void onLoginFailed(Response<LoginResultBean> response);
        void onGetInvestigatorInfoFailed(Response<InvestigatorInfoBean> response);
    }

    /**
     * Lazily creates the single shared instance with double-checked locking on the class; the
     * field is volatile for that pattern.
     */
    public static LoginHelper get(){
        if(instance == null){
            synchronized (LoginHelper.class){
                if(instance == null){
                    instance = new LoginHelper();
                }
            }
        }

        return instance;
    }

    private Context getContext(){
        return BaseApp.get().getContext();
    }

    /**
     * Auto-login path: goes to the login page unless AutoLogin was saved as true by
     * loginWithParams and a token is stored. Because UserName and UserPwd fall back to non-empty
     * defaults, a missing token is what normally sends the user to the login page. The stored
     * token is not checked here; the profile request decides, and a 403 there logs in again with
     * the stored credentials.
     */
    public void login(LoginCallback loginCallback){
        String token = SpUtil.getString(getContext(), "Token", "");
        String userName = SpUtil.getString(getContext(), "UserName", "guest");
        String pwd = SpUtil.getString(getContext(), "UserPwd", "guest123");
        boolean isAutoLogin = SpUtil.getBoolean(getContext(), "AutoLogin", false);

        if(!isAutoLogin){
            //用户选择不自动登录时，跳转到登录页进行登录
            loginCallback.onToLoginPage();
        }else{
            //用户选择了自动登录，进一步判断本地是否已存在登录信息
            if(StringUtils.isEmpty(token) || StringUtils.isEmpty(userName) || StringUtils.isEmpty(pwd)){
                //本地不存在登录信息，跳转到登录页进行登录
                loginCallback.onToLoginPage();
            }else{
                //本地已存在登录信息
                String userPermission = EncodeUtils.base64DecodeToString(token.split("\\.")[1]);
                UserPermissionBean userPermissionBean = JSON.parseObject(userPermission, UserPermissionBean.class);
                String auths = userPermissionBean.getAuths();

                // Only the exact value auth_investigator_user selects the investigator profile;
                // any other auths value is handled as an ordinary user.
                if(auths.equals("auth_investigator_user")){
                    //本地存存储的是现场调查人用户的信息
                    getInvestigatorInfo(userName, pwd, token, loginCallback);
                }else{
                    //本地存存储的是普通用户的信息
                    getUserInfo(userName, pwd, token, loginCallback);
                }
            }
        }
    }

    /**
     * Stores credentials plus every investigator profile field; loginData is dereferenced, so it
     * must be non-null, as it is when taken from a status-0 investigator response.
     */
    private void saveGlobalDataToLocal(String userName, String pwd, String token, InvestigatorInfoBean.DataDTO loginData){
        SpUtil.putString(getContext(), "UserName", userName);
        SpUtil.putString(getContext(), "UserPwd", pwd);
        SpUtil.putString(getContext(), "Token", token);

        SpUtil.putInt   (getContext(), "Id", loginData.getId());
        SpUtil.putString(getContext(), "Name", loginData.getName());
        SpUtil.putInt   (getContext(), "admCode", loginData.getAdmCode());
        SpUtil.putString(getContext(), "Telephone", loginData.getTelephone());
        SpUtil.putString(getContext(), "IdCard", loginData.getIdCard());
        SpUtil.putString(getContext(), "Memo", loginData.getMemo());
        SpUtil.putString(getContext(), "LinkUserName", loginData.getLinkUserName());
        SpUtil.putString(getContext(), "AddTime", loginData.getAddTime());
        SpUtil.putString(getContext(), "Password", loginData.getPassword());
        SpUtil.putInt   (getContext(), "ActiveFlag", loginData.getActiveFlag());
    }

    /**
     * Removes the token, password and every profile key but keeps UserName and AutoLogin, so the
     * next auto-login fails the empty-token check and routes to the login page.
     */
    public void deleteLocalGlobalData() {
        SpUtil.removeKey(BaseApp.get().getContext(), "UserPwd");
        SpUtil.removeKey(BaseApp.get().getContext(), "Token");
        SpUtil.removeKey(BaseApp.get().getContext(), "Id");
        SpUtil.removeKey(BaseApp.get().getContext(), "Name");
        SpUtil.removeKey(BaseApp.get().getContext(), "admCode");
        SpUtil.removeKey(BaseApp.get().getContext(), "Telephone");
        SpUtil.removeKey(BaseApp.get().getContext(), "IdCard");
        SpUtil.removeKey(BaseApp.get().getContext(), "Memo");
        SpUtil.removeKey(BaseApp.get().getContext(), "LinkUserName");
        SpUtil.removeKey(BaseApp.get().getContext(), "AddTime");
        SpUtil.removeKey(BaseApp.get().getContext(), "Password");
        SpUtil.removeKey(BaseApp.get().getContext(), "ActiveFlag");
    }

    /**
     * Saves the AutoLogin choice before the request, so it is kept even when login then fails.
     * Status 0 means the data string is the token; any other status goes to onLoginFailed and
     * transport errors to onError.
     */
    public void loginWithParams(String userName, String pwd, boolean autoLogin, LoginCallback callback){
        callback.onShowLoading();

        SpUtil.putBoolean(BaseApp.get().getContext(), "AutoLogin", autoLogin);

        //调接口登录
        NetworkManager.login(userName, pwd, new JsonCallback<LoginResultBean>(LoginResultBean.class) {
            @Override
            public void onSuccess(Response<LoginResultBean> response) {
                callback.onHideLoading();

                LoginResultBean loginResultBean = response.body();
                if(loginResultBean.getStatus() == 0){
                    //登录成功
                    String userPermission = EncodeUtils.base64DecodeToString(loginResultBean.getData().split("\\.")[1]);
                    UserPermissionBean userPermissionBean = JSON.parseObject(userPermission, UserPermissionBean.class);
                    String auths = userPermissionBean.getAuths();

                    if(auths.equals("auth_investigator_user")){
                        //手机端登录的是现场调查人用户
                        getInvestigatorInfo(userName, pwd, loginResultBean.getData(), callback);
                    }else{
                        //手机端登录的是普通用户
                        getUserInfo(userName, pwd, loginResultBean.getData(), callback);
                    }
                }else{
                    //登录失败
                    callback.onLoginFailed(response);
                }
            }

            @Override
            public void onError(Response<LoginResultBean> response) {
                super.onError(response);
                callback.onHideLoading();
                callback.onError(response);
            }
        });
    }

    private void getInvestigatorInfo(String userName, String pwd, String token, LoginCallback callback){
        callback.onShowLoading();

        // The token is registered before the request is issued so the profile call is made with
        // it.
        NetworkManager.addToken(token);
        NetworkManager.getInvestigatorInfo(userName, new JsonCallback<InvestigatorInfoBean>(InvestigatorInfoBean.class) {
            @Override
            public void onSuccess(Response<InvestigatorInfoBean> response) {
                callback.onHideLoading();

                InvestigatorInfoBean investigatorInfoBean = response.body();
                if(investigatorInfoBean.getStatus() == 0){
                    //获取信息成功
                    InvestigatorInfoBean.DataDTO loginData = investigatorInfoBean.getData();

                    //保存登录用户信息到本地
                    saveGlobalDataToLocal(userName, pwd, token, loginData);

                    callback.onSuccess(userName, pwd, token, loginData);
                }else if(403 == investigatorInfoBean.getStatus()){
                    loginWithParams(userName, pwd, true, callback);
                }else{
                    //其他状态：登录失败，不再重新登录
                    callback.onError(response);
                }
            }

            @Override
            public void onError(Response<InvestigatorInfoBean> response) {
                super.onError(response);
                callback.onHideLoading();
                callback.onError(response);
            }
        });
    }

    /**
     * Ordinary-user profile; unlike getInvestigatorInfo it does not call saveGlobalDataToLocal and
     * keeps only admCode from the profile.
     */
    private void getUserInfo(String userName, String pwd, String token, LoginCallback callback){
        callback.onShowLoading();

        NetworkManager.addToken(token);
        NetworkManager.getUserInfo(new JsonCallback<UserInfoBean>(UserInfoBean.class) {
            @Override
            public void onSuccess(Response<UserInfoBean> response) {
                callback.onHideLoading();

                UserInfoBean userInfoBean = response.body();
                if(userInfoBean.getStatus() == 0){
                    //获取信息成功
                    deleteLocalGlobalData();
                    SpUtil.putString(BaseApp.get().getContext(),"UserName",userName);
                    SpUtil.putString(BaseApp.get().getContext(),"UserPwd",pwd);
                    SpUtil.putString(BaseApp.get().getContext(),"Token",token);
                    SpUtil.putInt(BaseApp.get().getContext(),"admCode",userInfoBean.getData().getAdmCode());

                    callback.onSuccess(userName, pwd, token, null);
                }else if(403 == userInfoBean.getStatus()){
                    // Same recovery as for investigators: a 403 logs in afresh with autoLogin true
                    // to get a new token.
                    loginWithParams(userName, pwd, true, callback);
                }else{
                    //其他状态：登录失败，不再重新登录
                    callback.onError(response);
                }
            }

            @Override
            public void onError(Response<UserInfoBean> response) {
                super.onError(response);
                callback.onHideLoading();
                callback.onError(response);
            }
        });
    }
}
