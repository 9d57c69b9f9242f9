/*
 * Lets the user switch between a debug and a release environment. onCreate shows the layout,
 * checks the radio button that matches AppConfig.isDebug and connects the confirm button to
 * onConfirmClick. onConfirmClick stores the chosen button as a boolean under "key_debug_url"
 * through AppContext2, logs out through LoginManager and then ends the process. Every view lookup
 * goes through findCachedView, which saves the results of findViewById in viewCache.
 */
package com.qihoo.wargame.env;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qihoo.wg.wotbox.an.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import base.BaseActivity;
import app.res.ResourceIds;
import certification.LoginManager;
import app.util2.AppConfig;
import core.AppContext2;

public final class EnvSwitchActivity extends BaseActivity {


    /**
     * Maps view ids to views that were already found. Only views that were found are stored, so an
     * id with no view is searched again on every call.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentLayout(R.layout.activity_env_switch);
        // Both branches check exactly one of the two buttons, the one that matches the current
        // flag. A button that is not in the layout is skipped.
        if (AppConfig.isDebug) {
            RadioButton debugButton = (RadioButton) findCachedView(ResourceIds.debugRadioButton);
            if (debugButton != null) {
                debugButton.setChecked(true);
            }
            RadioButton releaseButton = (RadioButton) findCachedView(ResourceIds.releaseRadioButton);
            if (releaseButton != null) {
                releaseButton.setChecked(false);
            }
        } else {
            RadioButton debugButton = (RadioButton) findCachedView(ResourceIds.debugRadioButton);
            if (debugButton != null) {
                debugButton.setChecked(false);
            }
            RadioButton releaseButton = (RadioButton) findCachedView(ResourceIds.releaseRadioButton);
            if (releaseButton != null) {
                releaseButton.setChecked(true);
            }
        }
        Button button = (Button) findCachedView(ResourceIds.confirmButton);
        if (button != null) {
            button.setOnClickListener(view -> onConfirmClick(this, view));
        }
    }



    // Stores the selected environment, logs out and restarts the process
    public static final void onConfirmClick(EnvSwitchActivity activity, View view) {
        Integer checkedId;
        // If the group is absent, checkedId stays null. If no button is checked,
        // getCheckedRadioButtonId returns -1.
        RadioGroup radioGroup = (RadioGroup) activity.findCachedView(ResourceIds.envRadioGroup);
        if (radioGroup != null) {
            checkedId = Integer.valueOf(radioGroup.getCheckedRadioButtonId());
        } else {
            checkedId = null;
        }
        // When neither rb_debug nor rb_release is checked, nothing is stored and the previous
        // value stays, but logout and exit still happen.
        if (checkedId == null || checkedId.intValue() != R.id.rb_debug) {
            if (checkedId != null && checkedId.intValue() == R.id.rb_release) {
                AppContext2.Companion.put("key_debug_url", Boolean.FALSE);
            }
        } else {
            AppContext2.Companion.put("key_debug_url", Boolean.TRUE);
        }
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logout();
        // System.exit does not return, so logout has to come before this call.
        System.exit(0);
    }


    @Nullable
    public View findCachedView(int id) {
        View found;
        View view = this.viewCache.get(Integer.valueOf(id));
        // The view is stored only when findViewById finds one. A null result is returned as it is
        // and is not cached.
        if (view == null && (found = findViewById(id)) != null) {
            this.viewCache.put(Integer.valueOf(id), found);
            return found;
        }
        return view;
    }


}
