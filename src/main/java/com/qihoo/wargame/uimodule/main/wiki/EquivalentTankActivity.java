/*
 * Shows a ranked list of wiki entries for one vehicle, using identifiers passed in the launching
 * intent. onCreate reads the extras, builds the title and subtitle, and sets up the list with an
 * empty adapter. It then registers with EventBus and loads data at once, or shows a no-network
 * view whose retry button loads later. loadWikiData asks requestWikiData for the list and, on
 * success, swaps it into the adapter. requestWikiData picks one of two endpoints from
 * tankPartsTag, parses the response and reports through the callback.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;
import java.util.List;

import app.ui.ToastHelper;
import app.ui.callback.OnResultCallback;
import app.util2.AppUtils;
import app.util2.ListUtils;
import app.util2.SdkLogger;
import app.wiki.ListEdgeDecoration;
import app.wiki.WikiBattleAdapter;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import upload.ApiUrls;
import upload.HttpHelper;
import base.BaseActivity;
import base.EventBus;
import parser.CommentParser;

public class EquivalentTankActivity extends BaseActivity {

    /**
     * Holds the id returned by EventBus.register in onCreate; until then it stays 0, and dispatch
     * checks broadcasts against it.
     */
    public int broadcastId = 0;


    public WikiBattleAdapter adapter;

    public String tankId;//当前车辆ID
    public String premium;//当前车辆类型
    public String cData;//上装部件Id

    public String vLevel;
    public String vType;
    public String titleText;

    public boolean tankPartsTag = false;

    @Override
    public void onBroadcastReceiver(String event, Bundle eventArgs) {
        super.onBroadcastReceiver(event, eventArgs);
        // The activity finishes only when dispatch matches this activity's name and registered id,
        // and the context is this activity type.
        if(EventBus.dispatch(event, eventArgs, "EquivalentTankActivity", broadcastId) && getContext() instanceof EquivalentTankActivity) {
            getContext().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_equivalent_tank);
        getTitleHelper().setTitle("");

        // If reading the extras throws, the fields not yet read stay null or false; the empty-text
        // checks below then skip the title and subtitle.
        try {
            tankId = getIntent().getStringExtra("tankid");
            premium = getIntent().getStringExtra("premiun");
            cData = getIntent().getStringExtra("cData");
            vLevel = getIntent().getStringExtra("vlevel");
            vType = getIntent().getStringExtra("vtype");
            titleText = getIntent().getStringExtra("setting");
            tankPartsTag = getIntent().getBooleanExtra("wiki_tank_tag_tank_parts", false);
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(titleText)) {
            getTitleHelper().setTitle(titleText);
        }

        // Example: vType "A" and vLevel "5" give "A,5级排行"; with only vType it is "A," and with
        // neither no subtitle is set.
        String subText = "";
        if (!TextUtils.isEmpty(vType)) {
            subText += vType + ",";
        }
        if (!TextUtils.isEmpty(vLevel)) {
            subText += vLevel + "级排行";
        }

        if (!TextUtils.isEmpty(subText)) {
            getTitleHelper().setSubtitle(subText);
        }

        RecyclerView rc = findViewById(R.id.equ_tank_show_rcy);
        rc.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives tankId and tankPartsTag at creation but holds no rows until
        // loadWikiData fills it.
        adapter = new WikiBattleAdapter(getContext(), tankId, tankPartsTag);
        ListEdgeDecoration mLinearDecoration = new ListEdgeDecoration(rc,
                AppUtils.dp2px(16.0F), AppUtils.dp2px(57.0F));
        rc.addItemDecoration(mLinearDecoration);
        rc.setAdapter(adapter);

        // Registration comes after the list setup, so any broadcast handled before this point is
        // checked against an id of 0.
        broadcastId = EventBus.register("EquivalentTankActivity");

        if (!AppUtils.isNetworkAvailable()) {
            showNoNetView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked again on click, so a tap while still offline only
                    // shows a toast and sends no request.
                    if (!AppUtils.isNetworkAvailable()) {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                        return;
                    }
                    refreshData();
                }
            });
        } else {
            loadWikiData();
        }
    }

    /**
     * A failed request and an empty list both end in the empty view; only a non-empty list
     * replaces the adapter's rows.
     */
    public final void loadWikiData() {
        showProgress("");
        requestWikiData(1, tankId, premium, cData, new OnResultCallback<List<VBattleWikiInfo>>() {
            @Override
            public void onResult(boolean success, List<VBattleWikiInfo> list) {
                hideProgress();
                if (!success) {
                    showEmptyView("", null);
                    return;
                }
                SdkLogger.logDebug("fw_app", "issuccess:"+success);
                if (!ListUtils.isEmpty(list)) {
                    adapter.clear();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmptyView("", null);
                }
            }
        });
    }

    /**
     * cData is sent under both the cData and provisionId keys, and size is fixed at 1000, so the
     * whole list comes back in one response.
     */
    public final void requestWikiData(int page, String tankId, String premium, String cData, OnResultCallback<List<VBattleWikiInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tankId", tankId);
        params.put("isPremium", premium);
        params.put("cData", cData);
        params.put("provisionId", cData);
        params.put("size", "1000");

        String url = ApiUrls.vehiclesComparisonUrl;
        if (tankPartsTag) {
            url = ApiUrls.vehicleProvisionRankUrl;
        }
        HttpHelper.getAsync(getContext(), url, params, new ResponseCallback() {
            @Override
            public void onFailure(String msg, HttpError error) {
                hideProgress();
                callback.onResult(false, null);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                hideProgress();
                // A non-zero response code, a null parse result or a null inner list all count as
                // failure, so the callback gets false with a null list.
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                VBattleWikiMainData data = CommentParser.parseWikiMainData(response.data);
                if (data != null && data.data != null) {
                    callback.onResult(true, data.data);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Called from the no-network retry button; it repeats the same full load as the first screen.
     */
    private void refreshData() {
        loadWikiData();
    }
}
