/*
 * Fetches the message center data in one request and, on success, hands the message counts and the
 * system announcement list to the view. Every failure path, unless the presenter is destroyed,
 * reports an unsuccessful refresh and calls reload. reload shows a no-network view whose retry
 * calls loadMessages again once the network is available.
 */
package app.messagecenter;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.GsonUtil;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;
import com.qihoo.wg.wotbox.an.R;

import app.mvp.BasePresenter;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import upload.ApiUrls;
import upload.HttpHelper;

public final class MessageCenterPresenter extends BasePresenter<MessageCenterView> {


    public void loadMessages() {
        // 刷新时
        MessageCenterView view = getView();
        // A missing view or adapter counts as zero items, so progress shows whenever a view exists
        // and holds nothing.
        int itemCount = view != null && view.getAdapter() != null ? view.getAdapter().getItemCount() : 0;
        if (itemCount == 0 && getView() != null) {
            getView().showProgress("");
        }
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.getAsync(getActivity(), ApiUrls.MESSAGE_CENTER_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(@Nullable ApiResponse apiResponse) {
                // A null or unsuccessful response skips the toast that the parse-failure and
                // onFailure paths show.
                if (apiResponse != null && apiResponse.isSuccess()) {
                    BeanMessageCenter beanMessageCenter = GsonUtil.fromJson(apiResponse.data, BeanMessageCenter.class);
                    if (beanMessageCenter != null) {
                        // The view is updated only while the presenter is alive; a destroyed
                        // presenter drops the parsed data.
                        if (!isDestroyed()) {
                            if (getView() != null) {
                                getView().hideProgress();
                            }
                            if (getView() != null) {
                                getView().onRefreshComplete(true);
                            }
                            if (getView() != null) {
                                getView().setMessageCount(beanMessageCenter);
                            }
                            if (getView().getAdapter() != null) {
                                getView().getAdapter().setData(beanMessageCenter.getSysAnnouceList());
                            }
                        }
                    } else {
                        AppUtils.showToast(R.string.yangxi_netmsg);
                        if (!isDestroyed()) {
                            if (getView() != null) {
                                getView().onRefreshComplete(false);
                            }
                            reload(0);
                        }
                    }
                } else {
                    if (!isDestroyed()) {
                        if (getView() != null) {
                            getView().onRefreshComplete(false);
                        }
                        reload(0);
                    }

                }
            }

            @Override
            public void onFailure(@Nullable String errorMsg, @Nullable HttpError error) {
                // The toast is shown even after destruction; only the view calls and reload are
                // guarded.
                AppUtils.showToast(R.string.yangxi_netmsg);
                if (!isDestroyed()) {
                    if (getView() != null) {
                        getView().onRefreshComplete(false);
                    }
                    reload(0);
                }
            }
        });
    }

    /**
     * Hides progress and shows the no-network view; its retry reloads only when the network is up,
     * and otherwise shows a toast.
     */
    public final void reload(int page) {
        if (getView() != null) {
            getView().hideProgress();
        }
        if (getView() != null) {
            getView().showNoNetView(v -> {
                if (AppUtils.isNetworkAvailable()) {
                    if (getView() != null) {
                        getView().hideNoNetView();
                    }
                    loadMessages();
                } else {
                    ToastHelper.showToastRes(R.string.yangxi_netmsg);
                }
            });
        }
    }
}
