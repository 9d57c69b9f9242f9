/*
 * Lists ships comparable to one ship, fetched from shipComparisonV2Url and shown in a RecyclerView
 * through VBattleEquivalentAdapter. onCreate reads the ship id and filters from the intent, builds
 * the title and subtitle, registers with EventBus, and then either loads at once or shows a
 * no-network view whose tap retries. loadEquivalentShips shows progress and calls requestShips,
 * which sends the request and reports through OnResultCallback; a failure, non-zero code,
 * unparsable data or empty list ends in the empty view. A matching EventBus broadcast finishes the
 * activity.
 */
package com.qihoo.wargame.uimodule.main.wiki.ship;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import upload.ApiUrls;
import upload.HttpHelper;
import app.ui.callback.OnResultCallback;
import app.wiki.ListEdgeDecoration;
import app.wiki2.VBattleEquivalentAdapter;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import com.duowan.live.one.util.ToastUtil;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wg.wotbox.an.R;

import base.BaseActivity;
import base.EventBus;

import parser.CommentParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquivalentShipActivity extends BaseActivity {

    public String tankId;
    public String premium;
    public String cData;
    public String vLevel;
    public String vType;
    public VBattleEquivalentAdapter adapter;
    /**
     * Code returned by EventBus.register and compared in onBroadcastReceiver; it is 0 until
     * onCreate registers.
     */
    public int receiverCode = 0;
    public String setting;


    @Override
    public void onBroadcastReceiver(String action, Bundle bundle) {
        super.onBroadcastReceiver(action, bundle);
        // Only broadcasts matching this class name and receiverCode finish the screen, and only
        // when getContext() is this activity type.
        if (EventBus.matches(action, bundle, "EquivalentShipActivity", receiverCode)) {
            if (getContext() instanceof EquivalentShipActivity) {
                ((EquivalentShipActivity) getContext()).finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_equivalent_tank);
        getTitleHelper().setTitle("");
        // Extras are read with their keys exactly as spelled, including "premiun"; an exception
        // part way leaves the remaining fields null.
        try {
            tankId = getIntent().getStringExtra("tankid");
            premium = getIntent().getStringExtra("premiun");
            cData = getIntent().getStringExtra("cData");
            vLevel = getIntent().getStringExtra("vlevel");
            vType = getIntent().getStringExtra("vtype");
            setting = getIntent().getStringExtra("setting");
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(setting)) {
            getTitleHelper().setTitle(setting);
        }

        // Example: vType "X" and vLevel "5" give "X,5级排行"; vType alone gives "X," with its
        // trailing comma; both empty give "" and no subtitle is set.
        String rankName = (TextUtils.isEmpty(vType) ? "" : vType + ",") + (TextUtils.isEmpty(vLevel) ? "" : vLevel + "级排行");

        if (!TextUtils.isEmpty(rankName)) {
            getTitleHelper().setSubtitle(rankName);
        }

        RecyclerView recyclerView = findViewById(R.id.equ_tank_show_rcy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VBattleEquivalentAdapter(getContext(), tankId);
        recyclerView.addItemDecoration(new ListEdgeDecoration(recyclerView, AppUtils.dp2px(16), AppUtils.dp2px(57)));
        recyclerView.setAdapter(adapter);

        // Registered after the adapter exists; the returned code is what onBroadcastReceiver
        // matches against.
        receiverCode = EventBus.register("EquivalentShipActivity");

        if (!AppUtils.isNetworkAvailable()) {
            // The retry tap rechecks the network and only shows a toast if it is still down.
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastUtil.showToast(R.string.yangxi_netmsg);
                    } else {
                        loadEquivalentShips();
                    }
                }
            });
        } else {
            loadEquivalentShips();
        }
    }

    public final void loadEquivalentShips() {
        // requestShips hides the progress before calling back, and onResult hides it again.
        showProgress("");
        requestShips(tankId, premium, cData, new OnResultCallback<List<VBattleWikiInfo>>() {
            @Override
            public void onResult(boolean success, List<VBattleWikiInfo> list) {
                hideProgress();
                if (!success) {
                    showEmptyView("", null);
                } else {
                    SdkLogger.logDebug("fw_app", "issuccess:" + success);
                    // A non-empty list replaces the adapter's items and redraws the whole list; a
                    // null or empty list shows the empty view without clearing earlier items.
                    if (!ListUtils.isEmpty(list)) {
                        adapter.clear();
                        adapter.addItems(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmptyView("", null);
                    }
                }
            }
        });
    }

    /**
     * Sends shipId, isPremium, cData and a size of "1000" as request parameters, with null values
     * put into the map as they are. The callback gets false with null on any failure, and true
     * with the parsed list otherwise.
     */
    public final void requestShips(String mShipId, String isPremium, String cData, OnResultCallback<List<VBattleWikiInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shipId", mShipId);
        params.put("isPremium", isPremium);
        params.put("cData", cData);
        params.put("size", "1000");
        String requestUrl = ApiUrls.shipComparisonV2Url;
        HttpHelper.getAsync(getContext(), requestUrl, params, new ResponseCallback() {
            @Override
            public void onFailure(String url, HttpError error) {
                hideProgress();
                callback.onResult(false, null);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                hideProgress();
                // Any non-zero response code counts as failure, even when data is present.
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                // A null parse result or null inner list is a failure; an empty inner list is
                // passed on as success and caught by the caller's empty check.
                VBattleWikiMainData data = CommentParser.parseWikiMainData(response.data);
                if (data == null || data.data == null) {
                    callback.onResult(false, null);
                } else {
                    callback.onResult(true, data.data);
                }
            }
        });

    }
}
