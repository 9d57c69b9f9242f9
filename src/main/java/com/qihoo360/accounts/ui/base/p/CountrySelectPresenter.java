/*
 * Builds the country picker list, first from a cached copy or a language-specific asset, then from
 * the server. The data is flattened into the countries list and the sidebar section names that the
 * view shows. onCreate creates both lists, parses the local data and starts the server request.
 * onResume hands the same list objects to the view, so later parses refill them in place and only
 * notify it. A server success refills the lists and caches the raw JSON. Choosing a non-header row
 * returns it to the previous page.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import dialog.Dialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import account.login.StringRes;

import presenter.BasePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Country;
import region.CountryGroup;

import resource.ResourceUtils;

import util.AssetLoader;
import util.CountryLoader;
import util.DialogFactory;
import util.DialogUtil;
import util.ErrorMessages;
import util.MessageNotifier;

import account.ui.CountryListView;

public class CountrySelectPresenter extends
    BasePresenter<CountryListView> implements IQucRpcListener {
    /**
     * Owned here and shared with the view adapter; they are cleared and refilled, never replaced
     * after onCreate.
     */
    public List<String> sidebarSections;
    public List<Country> countries;
    public Dialog2 loadingDialog;

    /**
     * Null and header rows are ignored. A real country is returned with RESULT_OK as the "data"
     * extra, but only while view and activity exist.
     */
    public final void returnSelectedCountry(Country country) {
        if (country == null) {
            return;
        }
        // 如果选择的是 country header，不处理
        if (country.isHeader()) {

            return;
        }

        if (!(view == null || activity == null)) {
            Intent data = new Intent();

            data.putExtra("data", country);
            activity.popPage(Activity.RESULT_OK, data);
        }
    }

    public final void loadLocalCountries() {
        try {
            String info = CountryLoader.getCachedCountryInfo(activity);
            if (TextUtils.isEmpty(info)) {
                String type = ResourceUtils
                    .getString(activity,
                        StringRes.current_language);
                // Only exactly "zh-rCN" selects countryinfo_cn. Any other value containing "zh",
                // such as "zh-rTW", selects countryinfo_tw; all others select countryinfo_us.
                if (type.equals("zh-rCN")) {// 简体中文
                    info = AssetLoader.readAsset(activity,
                        "countryinfo_cn");
                } else if (type.contains("zh")) {// 繁体中文
                    info = AssetLoader.readAsset(activity,
                        "countryinfo_tw");
                } else {// 其他语言，使用英文
                    info = AssetLoader.readAsset(activity,
                        "countryinfo_us");
                }
            }

            // A JSONException is swallowed, so the lists keep whatever the failed parse left in
            // them.
            parseCountryList(info);
        } catch (JSONException e) {
        }
    }

    /**
     * Example: groups A (2 countries) and B (3 countries) give countries = [header A, 2 entries,
     * header B, 3 entries], 7 rows, and sidebar ["B"]. On an empty array, remove(0) throws
     * IndexOutOfBoundsException.
     */
    public final void parseCountryList(String info) throws JSONException {
            JSONArray jsonArray = new JSONArray(info);
        List<CountryGroup> groups =
            new ArrayList<CountryGroup>();
        sidebarSections.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray
                .getJSONObject(i);
            CountryGroup group = new CountryGroup();
            group.parse(jsonObject);
            sidebarSections.add(group.getName());
            groups.add(group);
        }
        // the first group's name is left out of the sidebar
        sidebarSections.remove(0);
        countries.clear();
        for (CountryGroup group : groups) {
            countries.add(new Country(group.getName()));
            countries.addAll(group.getCountries());
        }
        // The view is notified only after both lists are fully rebuilt.
        view.notifyCountryList();
        view.notifySidebarSections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sidebarSections = new ArrayList<>();
        countries = new ArrayList<>();

        //先加载本地地区，再获取服务器地区列表数据
        loadLocalCountries();
        requestCountryList();
    }

    public void requestCountryList() {
        // the loading dialog is shown only while no countries are loaded
        if (this.countries == null || this.countries.size() <= 0) {
            loadingDialog =
                DialogFactory
                .getInstance()
                .createDialog(activity,
                    8,
                    null);
            loadingDialog.show();
        }

        QucRpc rpc = new QucRpc(activity,
                ClientAuthKey.getInstance(),
                this);

        // Empty params; the string response is read under the "data" key and delivered to this
        // presenter's own callbacks.
        rpc.request(ApiMethodConstant.SORT_STATE_LIST,
            new HashMap<String, String>(), null, null,
            CoreConstant.ResponseDataType.RESPONSE_STRING, "data");
    }

    @Override
    public void onPause() {
        DialogUtil.dismissDialog(activity, loadingDialog);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view receives the live lists, so parses after this point need only the notify calls.
        view.setSidebarSections(sidebarSections);
        view.setAdapterCountries(countries);
        view.setOnCountrySelectListener(new CountryListView.OnCountrySelectListener() {

            @Override
            public void onCountrySelected(Country country) {
                CountrySelectPresenter.this
                    .returnSelectedCountry(
                        country);
            }
        });
    }

    @Override
    public void onRpcError(int errorType, int errorCode, String message,
                           RpcResponseInfo responseInfo) {
        // On failure the loading dialog closes and a toast appears; the locally loaded list stays
        // in place.
        DialogUtil.dismissDialog(activity, loadingDialog);
        MessageNotifier.getInstance().showToast(activity,
            ErrorMessages.getErrorMessage(activity, errorType, errorCode, message));
    }

    @Override
    public void onRpcSuccess(RpcResponseInfo responseInfo) {
        DialogUtil.dismissDialog(activity, loadingDialog);
        // The cache is written only when parsing finishes without an exception. Any exception,
        // including one from an empty array, is dropped.
        String info = responseInfo.getString();
        try {
            parseCountryList(info);
            // 保存
            CountryLoader.saveCountryInfo(activity, info);
        } catch (Exception e) {
        }
    }

}
