/*
 * Bottom navigation bar that moves its window-inset handling from padding to layout margin.
 */
package com.qihoo.wargame.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import app.widget.CounterHolder
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.internal.ViewUtils

/**
 * ViewUtils is a restricted Material API, hence the suppression.
 */
@SuppressLint("RestrictedApi")
class CustomBottomNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BottomNavigationView(context, attrs) {
    init {
        // Drop the inset bottom padding and offset the bar with a bottom margin instead
        ViewUtils.doOnApplyWindowInsets(this) { v, insets, initialState ->
            initialState.bottom = 0
            // The cast throws unless the parent supplies margin layout params.
            val lp = layoutParams as ViewGroup.MarginLayoutParams
            // Reassigning layoutParams requests a new layout with the updated margin.
            lp.bottomMargin = CounterHolder.value
            layoutParams = lp
            // Restores the initial padding with the bottom set to zero, and passes the insets on
            // unconsumed.
            initialState.applyToView(v)
            insets
        }
    }
}
