/*
 * Decides where an account-binding flow goes once the screen is shown, using the Q and T values it
 * was opened with. onCreate reads Q, T and an optional callback from the bundle it receives, and
 * each onResume runs requestSecWays through the task runner. That request fetches the account's
 * security ways. Its success handler then either refreshes the user with an existing secure
 * mobile, or switches to the bind-mobile view or the security-ways view. The loading dialog opened
 * by requestSecWays is shared by all these paths, and each path closes it, including the callbacks
 * inside refreshUser.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import account.login.StringRes;

import resource.ResourceUtils;

import presenter.BasePresenter;
import base.SerializableCallback;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;
import helper.TaskRunner;

import dialog.Dialog2;

import model.SecWays;

public class FlowBindMobilePresenter extends BasePresenter<Object> {

    /**
     * Holds Q and T under the keys "Q" and "T"; left null unless onCreate finds both non-empty,
     * and a null map makes requestSecWays end the activity.
     */
    public HashMap<String, String> qtParams;
    /**
     * Bundle from onCreate; requestSecWays merges security-way arguments into it in place before
     * passing it to the next view.
     */
    public Bundle arguments;
    public String qParam;
    public String tParam;
    public SerializableCallback bindCallback;
    public Dialog2 loadingDialog;
    public TaskRunner taskRunner = new TaskRunner();

    /**
     * Null or empty params mean there is no Q/T, so a message is shown and the activity finishes
     * with 2835 before any dialog is opened or request made.
     */
    public final void requestSecWays(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            MessageNotifier.getInstance().show(activity, ResourceUtils.getString(activity, StringRes.missingQt));
            activity.finishWithResult(2835, null);
            return;
        }
        // The dialog stays open until a result path closes it; on the secure-mobile path it is
        // left open for refreshUser's callbacks to close.
        loadingDialog = DialogFactory.getInstance().showLoadingDialog(activity, 11, new Dialog2.DialogListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int errorType, int errorCode, String errorMsg, RpcResponseInfo info) {
                DialogUtil.closeDialog(activity, loadingDialog);
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
                activity.finishWithResult(2835,null);
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // The cast holds because the parser given to rpc.request below always builds a
                // SecWaysResponseInfo.
                final SecWays secWaysInfo = ((SecWaysResponseInfo)info).secWays;
                
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A secure mobile with a number wins: zone and number are joined, e.g.
                        // zone "0086" and number "1234567" give "00861234567", and the user is
                        // refreshed with it and the stored Q and T.
                        if (secWaysInfo.secMobile != null && !TextUtils.isEmpty(secWaysInfo.secMobile.number)){
                            String phoneNumber = secWaysInfo.secMobile.zone + secWaysInfo.secMobile.number;
                            refreshUser(phoneNumber,qParam,tParam);
                        }else{
                            // parseSecWays fills missing email fields with "", so both being empty
                            // means there is no email way and the user is sent to bind a mobile.
                            if (TextUtils.isEmpty(secWaysInfo.loginEmail) && TextUtils.isEmpty(secWaysInfo.secEmail)) {
                                DialogUtil.closeDialog(activity, loadingDialog);
                                switchView("qihoo_account_bind_mobile", arguments);
                            } else {
                                // Otherwise the security-way arguments built with the verify token
                                // are merged into arguments, overwriting any same keys, and passed
                                // to the security-ways view.
                                Bundle secWayArguments = SecWaysPresenter.buildArguments(secWaysInfo, ((SecWaysResponseInfo)info).verifyToken);
                                arguments.putAll(secWayArguments);
                                DialogUtil.closeDialog(activity, loadingDialog);
                                switchView("qihoo_account_sec_ways",arguments);
                            }
                        }  
                    }
                }, 300);           
            }
        });

        // The parser turns the raw body into SecWaysResponseInfo, whose from fills secWays and
        // verifyToken for onRpcSuccess.
        rpc.request(ApiMethodConstant.GET_SEC_WAYS, null, params, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String responseBody) {
                SecWaysResponseInfo responseInfo = new SecWaysResponseInfo();
                responseInfo.from(responseBody);
                return responseInfo;
            }
        });
    }
    
    
    
    /**
     * Returns null only for a null object; emails come from optString, so absent keys give ""
     * rather than null, and secMobile stays null when the "secMobile" object is absent.
     */
    public final SecWays parseSecWays(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        
        SecWays secWays = new SecWays();
        
        try {
            secWays.secEmail = obj.optString("secEmail");
            secWays.loginEmail = obj.optString("loginEmail");
            
            SecWays.SecMobile secMobile = new SecWays.SecMobile();
            JSONObject mobileJson = obj.optJSONObject("secMobile");
            if (mobileJson != null) {
                secMobile.zone=mobileJson.getString("zone");
                secMobile.number=mobileJson.getString("number");
                secWays.secMobile = secMobile;  
            } 
        } catch (JSONException e) {
            // an incomplete secMobile leaves it unset
        }

        return secWays;
    }

    /**
     * Only the success callback finishes the activity; errors and an invalid Q/T just close the
     * loading dialog and show a message, leaving the screen open.
     */
    public final void refreshUser(String phone, String qParam, String tParam) {
        
        RefreshUser refreshUser = new RefreshUser(activity, ClientAuthKey.getInstance(), new IRefreshListener() {
            
            @Override
            public void onRefreshSuccess(UserTokenInfo user) {
                DialogUtil.closeDialog(activity, loadingDialog);
              
                // The optional callback read in onCreate receives the user before the activity
                // finishes.
                if (bindCallback != null) {
                    bindCallback.onResult(activity, user);
                }
                // The user is returned on the activity's own intent under
                // "qihoo_account_user_info", with result 2834.
                Intent sIntent = activity.getIntent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("qihoo_account_user_info", user.toQihooAccount());
                sIntent.putExtras(bundle);
                activity.finishWithResult(2834, sIntent);
            }
            
            @Override
            public void onRefreshError(int errorType, int errorCode, String errorMsg) {
                DialogUtil.closeDialog(activity, loadingDialog);
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
            }
            
            @Override
            public void onInvalidQT(String invalidQ) {
                
            }
            
            @Override
            public void onInvalidQT(int errorType, int errorCode, String errorMsg) {
                DialogUtil.closeDialog(activity, loadingDialog);
                MessageNotifier.getInstance().show(activity, ErrorMessages.getMessage(activity, errorType, errorCode, errorMsg));
            }
        });
        
        refreshUser.refresh(phone, qParam, tParam);            
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming bundle is kept as arguments and is also where the callback, Q and T are
        // read from.
        arguments = savedInstanceState;
        bindCallback = (SerializableCallback) savedInstanceState.getSerializable("qihoo_account_bind_mobile_callback");
        qParam = arguments.getString("qihoo_account_q");
        tParam = arguments.getString("qihoo_account_t");
        if (!TextUtils.isEmpty(qParam) && !TextUtils.isEmpty(tParam)) {
            qtParams = new HashMap<String, String>();
            qtParams.put("Q", qParam);
            qtParams.put("T", tParam);
            
        }
    }

    @Override
    public void onPause() {

        // Dismisses the shared loading dialog while paused; the next onResume starts a new request
        // that opens a fresh one.
        DialogUtil.dismissDialog(loadingDialog);
        super.onPause();
    }

    @Override
    public void onResume() {
        
        super.onResume();
         // Each resume queues requestSecWays on the task runner with the qtParams built in
         // onCreate.
         taskRunner.run(new TaskRunner.Task(){
             @Override
             public void execute() {
                 requestSecWays(qtParams);
             }
         });
    }
    
    /**
     * Inner, non-static class so that from can call the presenter's parseSecWays.
     */
    public class SecWaysResponseInfo extends RpcResponseInfo {
        public String verifyToken;
        public SecWays secWays;
        
        @Override
        public void from(JSONObject response) {
            // Base fields are filled first; then "secways" is parsed (null when absent) and "vt"
            // is read as the verify token ("" when absent).
            super.from(response);
            
            secWays = parseSecWays(response.optJSONObject("secways"));
            verifyToken = response.optString("vt");
        }
    }
    
}
