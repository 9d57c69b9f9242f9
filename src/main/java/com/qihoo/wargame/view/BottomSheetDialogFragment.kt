/*
 * Bottom sheet dialog fragment that opens fully expanded outside portrait and adds itself through
 * a plain fragment transaction.
 */
package com.qihoo.wargame.view

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class BottomSheetDialogFragment : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // Outside portrait the sheet would otherwise open only partly, so expand it fully
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // BottomSheetBehavior.from throws unless this parent's layout params carry a
            // BottomSheetBehavior.
            val parent = requireView().parent as View
            val bottomSheetBehavior = BottomSheetBehavior.from(parent)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The commit is scheduled, not run at once, so the view does not exist right after show
     * returns.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
