/*
 * Base dialog fragment that feeds its platform callbacks into an androidx LifecycleRegistry so it
 * can serve as a LifecycleOwner, and logs most callbacks through UILog. Its content view comes
 * from an IAFragment annotation on the concrete subclass or, failing that, from an overridden
 * getLayoutId. The inflated view is then handed to IAHelper.init together with this base class's
 * name.
 */
package com.duowan.auk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.duowan.auk.ui.annotation.IAFragment;
import com.duowan.auk.ui.annotation.IAHelper;
import com.duowan.auk.ui.utils.UILog;
import com.duowan.auk.ui.widget.IGetLayoutId;

public class ArkDialog extends DialogFragment implements IGetLayoutId, LifecycleOwner {

    /**
     * Fully qualified name of this base class, passed to IAHelper.init with each inflated view.
     */
    private static final String BASE_CLASS_NAME = ArkDialog.class.getName();

    /**
     * Moves forward only through the handleLifecycleEvent calls in the callbacks below.
     */
    private LifecycleRegistry mLifecycleRegistry  = new LifecycleRegistry(this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ON_CREATE is sent here rather than in onCreate, so observers reach CREATED only once the
        // host activity has been created.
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UILog.lifecycle("onCreateView", this);
        View v = null;
        // Read from the runtime class, so the annotation belongs on the concrete subclass; when it
        // is present, getLayoutId is never consulted.
        IAFragment fragmentAnnotation = getClass().getAnnotation(IAFragment.class);

        if (fragmentAnnotation != null) {
            v = inflater.inflate(fragmentAnnotation.value(), container, false);
            IAHelper.init(this, v, BASE_CLASS_NAME);
        } else {

            int layoutId = getLayoutId();
            // Zero, the default from getLayoutId, means there is no layout: nothing is inflated,
            // IAHelper is not called, and null is returned.
            if(layoutId != 0){
                v = inflater.inflate(layoutId, container, false);
                IAHelper.init(this, v, BASE_CLASS_NAME);
            }

        }

        return v;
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
     * Fallback layout resource, used only when the subclass has no IAFragment annotation;
     * subclasses override it.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }
}
