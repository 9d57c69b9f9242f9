/*
 * A bottom-sheet version of the reply dialog built on BaseFullBottomSheetFragment. It supplies its
 * layout through setLayout and a height of 80% of the screen through getHeight. It hosts a child
 * fragment in fl_container. After recreation onViewCreated reuses the fragment already in that
 * container; otherwise it adds a new TestFragment2. The show and dismiss overrides ignore calls
 * when the dialog is already in the requested state, and dismiss checks the host Activity before
 * closing.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.replydialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.util2.AppUtils
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wargame.uimodule.market.test.TestFragment2
import com.qihoo.wargame.widget.BaseFullBottomSheetFragment
import com.qihoo.wg.wotbox.an.R

class ThreeFloorReplyDialog2 : BaseFullBottomSheetFragment() {

    override fun dismiss() {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                return
            }
        }
        // Unwraps one ContextWrapper level to reach the Activity behind the fragment's context.
        var ctx: Context? = this.context
        //遍历出真正的Activity
        if (ctx is ContextWrapper && ctx !is Activity) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            // A destroyed or finishing Activity skips dismissal here.
            if (ctx.isDestroyed || ctx.isFinishing) {
                return
            }
            super.dismiss()
        } else {
            // With no Activity found, any exception thrown by dismiss is swallowed.
            try {
                super.dismiss()
            } catch (e: Throwable) {
            }
        }
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                return
            }
        }
        super.dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity ?: return
        // Arguments must carry a CommentItemBean under KEY_COMMENT_BEAN, or this non-null cast
        // throws.
        val itemInfo = arguments?.getSerializable(KEY_COMMENT_BEAN) as CommentItemBean
        // findFragmentById returns a child restored after recreation; that child is already added,
        // so it is shown instead of being added a second time.
        val fragment = childFragmentManager.findFragmentById(R.id.fl_container) ?: TestFragment2()
        val transaction = childFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_container, fragment)
        }
        transaction.commit()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (dialog == null || (dialog != null && !dialog!!.isShowing)) {
            super.show(manager, tag)
        }
    }

    override fun getHeight(): Int {
        // For example, a 2000 px screen gives a 1600 px sheet.
        return ((AppUtils.getScreenHeight(activity) * 0.8f).toInt())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setLayout(inflater: LayoutInflater, contain: ViewGroup?, savedInstant: Bundle?):View? {
        return inflater.inflate(R.layout.activity_comment_three_floor_reply_dialog2, contain, false)
    }

    companion object {
        const val KEY_COMMENT_BEAN = "key_comment_bean"
    }
}
