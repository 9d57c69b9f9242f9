package base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import account.login.BaseFragment2;
import account.login.BaseLoginActivity;
import account.login.PageNavigator;
import account.ui.PopupView;
import account.ui.SharedDialogView;
import account.ui.TabItemView;
import resource.FactoryWrapper;

/**
 * Host of the account pages: registers the pages of a screen under their keys, puts their
 * container in the content view and opens, replaces and closes pages for them. Subclasses name
 * their pages and may change the container, the navigator and the animations.
 */
public abstract class BaseAccountActivity extends BaseLoginActivity {
    /** The launching intent's extras (may be null). */
    public Bundle arguments;

    public void registerPages() {
    }

    public void registerViews() {
    }

    public void registerPage(String key, Class<? extends BaseFragment2> page) {
        addPage(key, page);
    }

    public void registerView(String key, Class<? extends BaseFragment2> page) {
        addPage(key, page);
    }

    @Override
    public void setupPages() {
        registerPages();
        registerViews();
    }

    @Override
    public void onIntentReady(Bundle args) {
        arguments = args;
        if (args != null) {
            readArguments(args);
            onRestoreState(args);
        }
    }

    public void readArguments(Bundle args) {
    }

    public void onRestoreState(Bundle args) {
    }

    /** The frame the pages go into; by default a plain one. */
    public FrameLayout createContentLayout() {
        return createContainerLayout();
    }

    public FrameLayout createContainerLayout() {
        return new FrameLayout(this);
    }

    @Override
    public FrameLayout createContainer() {
        return createContentLayout();
    }

    public FrameLayout getContainerLayout() {
        return getContainer();
    }

    public FrameLayout getContentView() {
        return getContainer();
    }

    @Override
    public void attachContainer() {
        setupContentView();
    }

    /** Puts the container on screen; subclasses may wrap it in their own layout. */
    public void setupContentView() {
        super.attachContainer();
    }

    public FactoryWrapper createInflater(LayoutInflater.Factory factory) {
        return new FactoryWrapper(factory);
    }

    @Override
    public FactoryWrapper wrapFactory(LayoutInflater.Factory factory) {
        return createInflater(factory);
    }

    public PageNavigator getPageNavigator() {
        return new PageNavigator() {
            @Override
            public void openPage(String pageName, Bundle extraBundle, int resultCode) {
                BaseAccountActivity.this.openPage(pageName, extraBundle, resultCode);
            }

            @Override
            public void switchPage(String pageName, Bundle extraBundle, boolean resetStack) {
                BaseAccountActivity.this.switchPage(pageName, extraBundle, resetStack);
            }

            @Override
            public void deliverResult(int resultCode, Intent data) {
                BaseAccountActivity.this.deliverResult(resultCode, data);
            }
        };
    }

    @Override
    public PageNavigator createNavigator() {
        return getPageNavigator();
    }

    public void openPage(String pageName, Bundle extraBundle, int requestCode) {
        showPage(pageName, extraBundle, requestCode);
    }

    public void switchPage(String pageName, Bundle extraBundle, boolean resetStack) {
        resetAndShow(pageName, extraBundle, resetStack);
    }

    public void deliverResult(int resultCode, Intent data) {
        popPage(resultCode, data);
    }

    @Override
    public void onTransitionStart() {
        disableInteraction();
        onPageHidden();
    }

    @Override
    public void onAnimationDone() {
        enableInteraction();
        onPageShown();
    }

    /** Page transitions end: touches and back presses work again. */
    public void onPageShown() {
    }

    /** A page transition starts. */
    public void onPageHidden() {
    }

    public void enableInteraction() {
    }

    public void disableInteraction() {
    }

    @Override
    public void onFinishing() {
        applyCloseAnimation();
    }

    public void applyCloseAnimation() {
    }

    @Override
    public Class<? extends TabItemView> getConfigClass() {
        return null;
    }

    @Override
    public Class<? extends SharedDialogView> getLogoutClass() {
        return null;
    }

    @Override
    public Class<? extends SharedDialogView> getRpcClass() {
        return null;
    }

    @Override
    public Class<? extends PopupView> getAuthListenerClass() {
        return null;
    }
}
