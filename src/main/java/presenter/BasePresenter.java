package presenter;

import android.content.Intent;
import android.os.Bundle;

import account.login.BaseLoginActivity;
import account.login.PageNavigator;

/**
 * The logic of an account page. BaseLoginActivity makes it from the page's BindPresenter
 * annotation and hands it the activity, the page (its view) and the page navigator; when the page
 * shows, onPrepare runs onCreate once with the page's arguments, then bindListeners.
 *
 * Conventions of the account presenters (every presenter follows them):
 * - Fields: activity, view, navigator here; BaseLoginPresenter adds callbackListener (LoginCallback),
 *   loadingDialog (Dialog2), isLoading, arguments, loginHelper. Obfuscated uses read b = activity,
 *   c_4 = view, g = loadingDialog, d = callbackListener.
 * - Hooks: onCreate(Bundle) once (for onRestore(Bundle), r(Bundle)); bindListeners() each show (for
 *   onStart(), onViewReady(), onViewAttached(), onViewCreated(), onBindListeners(), s());
 *   interceptBackPress() (for a presenter's boolean onBackPressed()); onDestroy() (for release()).
 *   Don't override onPrepare(Bundle): it is the dispatch.
 * - The token step after a login is AccountTokenPresenter: handleUserInfo(info[, source]) (called
 *   before as login, saveUserInfo, handleUserToken, handleToken, handleLoginResult) and
 *   onActivityResult (was handleActivityResult). Its PresenterView methods are onLoginInfo(info)
 *   (the login is done), onLoginError(LoginError, info, requestCode) (silent-account page),
 *   onDismiss(info), onError(errorType, errorCode, message, data), startPage(args, requestCode)
 *   (bind mobile), startWebPage(args, requestCode) (web page), showLoading(), closeLoading().
 */
public abstract class BasePresenter<V> {
    public BaseLoginActivity activity;
    public V view;
    public PageNavigator navigator;
    public boolean created;

    public void attachActivity(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void setView(Object view) {
        this.view = (V) view;
    }

    public void setNavigator(PageNavigator navigator) {
        this.navigator = navigator;
    }

    public void onPrepare(Bundle args) {
        if (!created) {
            created = true;
            onCreate(args == null ? new Bundle() : args);
        }
        bindListeners();
    }

    public void onCreate(Bundle args) {
    }

    /** Runs each time the page shows, after onCreate: the place to hand the view its callbacks. */
    public void bindListeners() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the presenter takes the back press itself. */
    public boolean interceptBackPress() {
        return false;
    }

    public void showView(String key, Bundle args) {
        navigator.openPage(key, args, Integer.MIN_VALUE);
    }

    /** Opens a page; with reset the pages below it are closed first. */
    public void showView(String key, Bundle args, boolean reset) {
        navigator.switchPage(key, args, reset);
    }

    public void showViewForResult(String key, Bundle args, int requestCode) {
        navigator.openPage(key, args, requestCode);
    }

    public void showPage(String key, Bundle args, int requestCode) {
        showViewForResult(key, args, requestCode);
    }

    public void openPageForResult(String key, Bundle args, int requestCode) {
        showViewForResult(key, args, requestCode);
    }

    /** Opens a page in place of every page on the stack. */
    public void switchView(String key, Bundle args) {
        navigator.switchPage(key, args, true);
    }
}
