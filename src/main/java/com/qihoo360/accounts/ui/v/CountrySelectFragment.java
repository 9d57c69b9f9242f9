/*
 * Shows a list of countries with a section sidebar and reports the tapped country to a listener.
 * The presenter pushes the countries and section titles through setAdapterCountries and
 * setSidebarSections, then calls the notify methods to refresh the views. Each onCreateView reruns
 * initViews, so a new adapter with no data and cleared sidebar sections replace the earlier ones,
 * and the data has to be set again after each view creation.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.CountrySelectPresenter;
import com.qihoo360.accounts.ui.widget.Sidebar;

import res.CountryAdapter;
import res.Ids;
import res.Layouts;
import res.ResString;

import account.login.BaseFragment2;
import account.login.BindPresenter;

import account.ui.CountryListView;

import model.Country;

import loginlayout.TitleBar;

import java.util.List;

@BindPresenter(CountrySelectPresenter.class)
public class CountrySelectFragment extends BaseFragment2 implements CountryListView {
    private ListView mSelectCountryListView;
    private Sidebar mSidebar;
    private CountryAdapter mAdapter;

    private View mRootView;

    private void initViews(Bundle args) {
        TitleBar titleBar = new TitleBar(this, mRootView, args);
        titleBar.setTitle(ResString.country_select_title);
        mSelectCountryListView = (ListView) mRootView.findViewById(Ids.country_list);
        mSidebar = (Sidebar) mRootView.findViewById(Ids.sidebar);
        mSidebar.setListView(mSelectCountryListView);
        mSidebar.setHeader((TextView) mRootView.findViewById(Ids.sidebar_header));
        // Sections start out null and are filled in later through setSidebarSections.
        mSidebar.setSections(null);
        mAdapter = new CountryAdapter(mActivity, null);
        mSelectCountryListView.setAdapter(mAdapter);
    }

    @Override
    public void notifyCountryList() {
        // The adapter and sidebar exist only after initViews, so this and the other setters do
        // nothing if called before the view is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifySidebarSections() {
        if (mSidebar != null) {
            mSidebar.notifySectionsChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(Layouts.country_select, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Runs on every call, including when the cached root is reused, so the adapter and sidebar
        // are rebuilt each time.
        initViews(savedInstanceState);
        return mRootView;
    }

    @Override
    public void setAdapterCountries(List<Country> countryList) {
        if (mAdapter != null) {
            mAdapter.setCountries(countryList);
        }
    }

    @Override
    public void setSidebarSections(List<String> sections) {
        if (mSidebar != null) {
            mSidebar.setSections(sections);
        }
    }

    @Override
    public void setOnCountrySelectListener(final OnCountrySelectListener listener) {
        // The list view is used without a check, so this must be called after onCreateView. No
        // header views are added, so the click position indexes the adapter directly.
        mSelectCountryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onCountrySelected(mAdapter.getItem(position));
                }
            }

        });
    }
}
