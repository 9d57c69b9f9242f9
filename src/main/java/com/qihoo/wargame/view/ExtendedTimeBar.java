/*
 * A DefaultTimeBar whose effective enabled state combines the caller's request with a
 * force-disable flag. setEnabled remembers the request and passes true to the superclass only when
 * force-disable is off. setForceDisabled reapplies the remembered request, so clearing the flag
 * restores what was last asked for.
 */
package com.qihoo.wargame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ViewConstructor")
public final class ExtendedTimeBar extends DefaultTimeBar {
    public ExtendedTimeBar(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    public boolean isEnabledRequested;
    public boolean isForceDisabled;

    @Override
    public void setEnabled(boolean enabled) {
        isEnabledRequested = enabled;
        super.setEnabled(!isForceDisabled && enabled);
    }

    public final void setForceDisabled(boolean isForceDisabled) {
        this.isForceDisabled = isForceDisabled;
        // Example: setEnabled(true) while forced gives false; setForceDisabled(false) then gives
        // true.
        setEnabled(isEnabledRequested);
    }
}
