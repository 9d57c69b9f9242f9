/*
 * Registers a silent account. onCreate reads q, t and a LoginError that supplies silentId and
 * picks a stat event. onResume wires the register button to startSilentRegistration, which shows a
 * progress dialog, sets the requesting flag and calls SilentLoginHelper. A success sends the new q
 * and t as a local broadcast; success, error or a cancelled dialog all clear the flag.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.api.util.QHStatManager;

import model.LoginError;

import util.DialogFactory;
import util.DialogUtil;

import presenter.BasePresenter;
import base.Callback2;

import app.login2.UnbindMobileRegRequest;

import account.silent.SilentLoginHelper;

import account.ui.RegisterEntryView;

import dialog.Dialog2;

public class SilentAccountPresenter extends BasePresenter<RegisterEntryView> {

    public String silentId;
    public String accountT;
    public String accountQ;
    public Dialog2 dialog;
    /**
     * Stays true from the moment the dialog shows until success, error or cancel, so repeated taps
     * start only one registration.
     */
    public boolean requesting = false;

    public final Dialog2.DialogListener dialogListener = new Dialog2.DialogListener() {
		
        @Override
        public void onCancel(Dialog dialog) {
            // Cancelling only resets the flag and closes the dialog, which allows a retry; this
            // listener does not stop the pending request.
            requesting = false;
            dialog.dismiss();
        }
    };

    /**
     * The q and t keys match what onCreate reads, but "silentInfo" is not written here, so
     * silentId stays null unless the caller adds it.
     */
    public static Bundle buildArguments(String qid, String q, String t, String phone, String email){
        Bundle b=new Bundle();
        b.putString("qihoo_account_qid", qid);
        b.putString("qihoo_account_q", q);
        b.putString("qihoo_account_t", t);
        b.putString("qihoo_account_revalidate_phone", phone);
        b.putString("qihoo_account_revalidate_email", email);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountQ =  savedInstanceState.getString("qihoo_account_q");
        accountT = savedInstanceState.getString("qihoo_account_t");
        LoginError info = savedInstanceState.getParcelable("silentInfo");
        if (info != null) {
            silentId = info.silentId;
            // Only these two error codes record a stat event; any other code records nothing.
            if ("3001005".equals(info.errorCode)) {
            	QHStatManager.getInstance().onEvent("silent_account_belong_to_me");
            } else if ("3001006".equals(info.errorCode)) {
            	QHStatManager.getInstance().onEvent("silent_account_mobile_in_use");
            }
        }
    }

    @Override
    public void onResume() {
    	// The button listener is set again on every resume.
    	view.setRegListener(new Callback2() {
			
			@Override
			public void call() {
				startSilentRegistration();
			}
		});
    }

    @Override
    public void onPause() {
    	// Closing the dialog on pause keeps it from outliving the visible screen.
    	DialogUtil.closeDialog(dialog);
        super.onPause();
    }
    
    public final void startSilentRegistration(){
    	if(requesting){
    		return;
    	}
        dialog = DialogFactory.getInstance().showDialog(activity, 1, dialogListener);
        requesting = true;
		SilentLoginHelper.startRegister(activity, silentId, accountQ, accountT, new UnbindMobileRegRequest.UnbindMobileRegListener() {
                    @Override
                    public void onRegSuccess(String q, String t) {
                        dismissDialog();
                        // notify listeners of the new account's credentials
                        Intent i = new Intent();
                        i.putExtra("qihoo_account_q", q);
                        i.putExtra("qihoo_account_t", t);
                        i.setAction("qihoo_account_silent_account");
                        // Receivers registered for the action "qihoo_account_silent_account" in
                        // this process get the new q and t as extras.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
                    }

                    @Override
                    public void onRegError(int errType, int errCode, String errMessage) {
                        // An error only closes the dialog and clears the flag; the user gets no
                        // message from this code.
                        dismissDialog();
                    }
                });
    }

    public final void dismissDialog() {
        // The flag is cleared before dismissing, so another tap is accepted right away.
        requesting = false;
        DialogUtil.dismissDialog(activity, dialog);
    }
}
