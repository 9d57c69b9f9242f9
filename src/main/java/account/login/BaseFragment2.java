package account.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the account screens. BaseLoginActivity makes it from its page key, builds its view
 * with onCreateView and keeps it on its page stack; the page opens other pages through the page
 * navigator.
 */
public abstract class BaseFragment2 {
    public BaseLoginActivity mActivity;
    public PageNavigator mJump;
    public String mKey;
    public int mIndex;
    public boolean mFirstPage;
    public boolean mFullScreen = true;
    /** While true, a back press goes on to the presenters and then closes the page. */
    public boolean mBackPressState = true;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments);

    public void setJump(PageNavigator jump) {
        mJump = jump;
    }

    public void setActivity(BaseLoginActivity activity) {
        mActivity = activity;
    }

    public BaseLoginActivity getAppViewActivity() {
        return mActivity;
    }

    /** The page's key in the activity's maps: its page key and its depth on the stack. */
    public String generateCurrentKey() {
        return mKey + mIndex;
    }

    public void setFirstPage(boolean firstPage) {
        mFirstPage = firstPage;
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** The first page shows no back button, unless a page says otherwise. */
    public boolean isNotShowBack() {
        return mFirstPage;
    }

    public void setBackPressState(boolean state) {
        mBackPressState = state;
    }

    public boolean getBackPressState() {
        return mBackPressState;
    }

    public void onBackPressed() {
    }

    /** Closes this page, as the back button does. */
    public void backView() {
        mActivity.onBackPressed();
    }

    public void showView(String key, Bundle args) {
        mJump.openPage(key, args, Integer.MIN_VALUE);
    }

    public void showView(String key, Bundle args, int requestCode) {
        mJump.openPage(key, args, requestCode);
    }

    /** Opens a page; with reset the pages below it are closed first. */
    public void showView(String key, Bundle args, boolean reset) {
        mJump.switchPage(key, args, reset);
    }

    /** The protocol checkbox's place on screen, for pages that have one. */
    public int[] getProtocolCheckboxPos() {
        return null;
    }
}
