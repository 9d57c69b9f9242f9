/*
 * onCreate lays out the page, hides the button and fires one async request to the upgrade server.
 * Success goes to showUpgrade, which fills the text and shows the button only for a link; failure
 * shows the network message.
 */
package com.qihoo.wargame.sysinit.selfupgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import org.json.JSONObject;

import java.util.HashMap;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import base.BaseActivity;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * The app's upgrade page: asks the server (upgradeUrl) for the newest version and, when it names
 * a download link, offers to open it.
 */
public class SelfUpgradeActivity extends BaseActivity {

    public TextView descText;
    public TextView upgradeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_self_upgrade);
        getTitleHelper().setTitle(getString(R.string.self_upgrade_title));
        descText = findViewById(R.id.tv_upgrade_desc);
        upgradeButton = findViewById(R.id.btn_upgrade);
        // The button stays hidden unless showUpgrade finds a non-empty url, so a failed or
        // link-less answer shows no button.
        upgradeButton.setVisibility(View.GONE);
        // The params map is empty here, while SelfUpgradeMgr sends version_code.
        HttpHelper.getAsync(this, ApiUrls.upgradeUrl, new HashMap<>(), new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                showUpgrade(response);
            }

            @Override
            public void onFailure(String url, HttpError error) {
                descText.setText(R.string.yangxi_netmsg);
            }
        });
    }

    public final void showUpgrade(ApiResponse response) {
        JSONObject data = null;
        try {
            // A non-zero code, null data or unparsable JSON all leave data null, so the network
            // message below shows.
            data = response.code == 0 && response.data != null ? new JSONObject(response.data) : null;
        } catch (Exception ignore) {
        }
        if (data == null) {
            descText.setText(R.string.yangxi_netmsg);
            return;
        }
        // optString gives "" for a missing key, so the format gets empty text, never null.
        descText.setText(getString(R.string.self_upgrade_version, data.optString("version"), data.optString("desc")));
        final String url = data.optString("url");
        if (!TextUtils.isEmpty(url)) {
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeButton.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
    }
}
