/*
 * Base preference fragment that feeds its platform callbacks into an androidx LifecycleRegistry so
 * it can serve as a LifecycleOwner, and logs most callbacks through UILog. During onCreate it
 * loads preferences from the XML resource named by an IAFragment annotation on the concrete
 * subclass. Building the view is left entirely to PreferenceFragment.
 */
package com.duowan.auk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.duowan.auk.ui.annotation.IAFragment;
import com.duowan.auk.ui.utils.UILog;

public class ArkPFragment extends PreferenceFragment implements LifecycleOwner {

    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is delivered here rather than in onCreate, so observers reach CREATED only
        // after the host activity exists.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        UILog.lifecycle("onActivityCreated", this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        UILog.lifecycle("onAttach", this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UILog.lifecycle("onCreate", this);
        // Read from the runtime class, so the annotation belongs on the concrete subclass; without
        // it, this class adds no preferences.
        IAFragment fragmentAnnotation = getClass().getAnnotation(IAFragment.class);
        if(fragmentAnnotation != null){
            // Must come after super.onCreate, which creates the preference manager that
            // addPreferencesFromResource relies on.
            addPreferencesFromResource(fragmentAnnotation.value());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built by PreferenceFragment; this override only adds logging.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        UILog.lifecycle("onCreateView", this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        UILog.lifecycle("onDestroy", this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UILog.lifecycle("onDestroyView", this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UILog.lifecycle("onDetach", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        UILog.lifecycle("onPause", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        UILog.lifecycle("onResume", this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        UILog.lifecycle("onStart", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * The same registry is returned for the fragment's whole life, so observers added before
     * onActivityCreated still receive ON_CREATE when it arrives.
     */
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
}
