/*
 * A base bottom sheet dialog fragment whose subclass supplies the content view and a fixed sheet
 * height. onCreateDialog builds a BottomSheetDialog and onCreateView keeps the subclass view.
 * onStart finds the sheet container, makes it transparent, sizes it from getHeight() and caches
 * its BottomSheetBehavior in mBehavior. show and showNow remove the fragment before showing it,
 * then post an expand if the cached behavior is not expanded. dismiss, onDestroy and both getters
 * use that cached behavior, which stays null until onStart has found the sheet.
 */
package com.qihoo.wargame.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.qihoo.wg.wotbox.an.R;

import app.util2.SdkLogger;

public abstract class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "SheetFragment";

    /**
     * Set only in onStart, so it is null before the first start or when the sheet view is not
     * found; every use checks for null except setToExpandWhenShow, which runs only after such a
     * check.
     */
    private BottomSheetBehavior<FrameLayout> mBehavior;

    /**
     * Holds the view returned by setLayout; setToExpandWhenShow posts on it, so it must be
     * non-null by then.
     */
    private View mRootView;

    @Override
    public void dismiss() {
        // The first call only animates the sheet to hidden; super.dismiss() runs only when the
        // state already reads hidden or no sheet behavior has been found yet.
        if (mBehavior != null && mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        SdkLogger.logDebug(TAG, "onCreateDialog");
        return new BottomSheetDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = setLayout(inflater, container, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBehavior != null) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkLogger.logDebug(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        SdkLogger.logDebug(TAG, "onStart");
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material library's own id for the sheet's container
            // frame.
            FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
                int peekHeight = getHeight();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                // The same value becomes both layout height and peek height, so with getHeight()
                // returning 800 the sheet is 800 px tall and peeks at 800 px.
                params.height = peekHeight;
                mBehavior = BottomSheetBehavior.from(bottomSheet);
                if (mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    // Peek height is set only on this branch, when the sheet was not already
                    // expanded.
                    mBehavior.setPeekHeight(peekHeight);
                }
                // Checked after the expand request; a sheet still reported hidden is moved to
                // collapsed so it shows at peek height.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.getWindow().setWindowAnimations(-1);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        try {
            SdkLogger.logDebug(TAG, "show");
            // Committed before super.show, so the removal and the show's add are separate
            // transactions.
            fragmentManager.beginTransaction().remove(this).commit();
            super.show(fragmentManager, tag);

            // On a first show onStart has not run yet, so mBehavior is null and this expand
            // applies only to later shows of the same instance.
            if (mBehavior != null && mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                SdkLogger.logDebug(TAG, "show--------STATE_EXPANDED");
                setToExpandWhenShow();
            }
        } catch (Exception e) {
            // Any exception, such as the IllegalStateException a commit throws after state is
            // saved, is only logged; the caller gets no signal that showing failed.
            SdkLogger.logError(TAG, "BaseFullBottomSheetFragment#show - " + tag + " is exception:" + e);
        }
    }

    @Override
    public void showNow(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        try {
            SdkLogger.logDebug(TAG, "showNow");
            fragmentManager.beginTransaction().remove(this).commit();
            super.showNow(fragmentManager, tag);

            if (mBehavior != null && mBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                setToExpandWhenShow();
            }
        } catch (Exception e) {
            SdkLogger.logError(TAG, "BaseFullBottomSheetFragment#showNow - " + tag + " is exception:" + e);
        }
    }

    public abstract View setLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Returns pixels, since it is written straight into LayoutParams.height and setPeekHeight.
     */
    public abstract int getHeight();

    /**
     * Returns the same field as getBehavior, but as a raw type.
     */
    public static BottomSheetBehavior getBehaviorOf(BaseFullBottomSheetFragment baseFullBottomSheetFragment) {
        return baseFullBottomSheetFragment.mBehavior;
    }

    private void setToExpandWhenShow() {
        // Deferred to the next animation frame, so setState runs after the current show work.
        mRootView.postOnAnimation(new Runnable() {
            @Override
            public void run() {
                BaseFullBottomSheetFragment.getBehaviorOf(BaseFullBottomSheetFragment.this).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return mBehavior;
    }
}
