/*
 * Shows one comment's reply thread in a full-width dialog pinned to the bottom of the screen.
 * newInstance puts the CommentItemBean into the arguments. onViewCreated registers with EventBus,
 * reads the bean back and, on first creation only, adds CommentThreeFloorReplyFragment into
 * fl_container. The window animation is set in onCreateView, cleared in onStop and set again 500
 * ms after each resume through the shared handler; onDestroy drops any pending post. The show and
 * dismiss overrides ignore calls when the dialog is already in the requested state.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.replydialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import app.factory.CloseReplyDialogEvent
import app.util2.AppUtils
import com.qihoo.wargame.uimodule.comment.CommentItemBean
import com.qihoo.wg.wotbox.an.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Bottom-anchored dialog that hosts CommentThreeFloorReplyFragment for one comment and closes
 * itself when a CloseReplyDialogEvent arrives on the EventBus.
 */
class ThreeFloorReplyDialog : AppCompatDialogFragment() {
    /**
     * Window animation style, applied when the view is created and again after each resume.
     */
    private val orientation = R.style.BottomAnimBottom
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no host activity the default dialog is used; otherwise a plain Dialog with the
        // fullscreen theme.
        activity ?: return super.onCreateDialog(savedInstanceState)
        return Dialog(activity!!, R.style.Dialog_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setWindowAnimations(orientation)
        return inflater.inflate(
            R.layout.activity_comment_three_floor_reply_dialog, container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a delayed animation post from onResume that has not run yet, so it cannot touch
        // the window after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with the registration in onViewCreated, so close events stop once the view is
        // gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // onStop sets the animation to 0, so the dialog comes back on screen without animating;
        // the animation is restored 500 ms later for the eventual exit.
        handler.postDelayed({ dialog?.window?.setWindowAnimations(orientation) }, 500)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            window.decorView.setPadding(0, 0, 0, 0)
            window.setGravity(Gravity.BOTTOM)
            // For example, a 2000 px screen gives a 1860 px window; a result of 0 or less falls
            // back to full height.
            val realHeight = (AppUtils.getScreenHeight(activity) * 0.93).toInt()
            if (realHeight > 0) {
                dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, realHeight)
            } else {
                dialog?.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            // Drops the window's default background, so only the inflated layout is drawn.
            dialog?.window?.setBackgroundDrawable(null)
        }
    }

    override fun onStop() {
        super.onStop()
        // Zero turns off window animations while the dialog is stopped.
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        activity ?: return
        // Precondition: the dialog must be built through newInstance; if the bean is missing, this
        // non-null cast throws.
        val itemInfo = arguments?.getSerializable(KEY_COMMENT_BEAN) as CommentItemBean
        // After recreation the child FragmentManager restores the earlier child, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return
        val fragment = CommentThreeFloorReplyFragment.newInstance(itemInfo)
        val transaction = childFragmentManager.beginTransaction()
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.fl_container, fragment)
        }
        transaction.commit()
    }

    override fun dismiss() {
        if (dialog != null) {
            // A dialog that exists but is hidden is left alone; a null dialog still goes through
            // to super.
            if (!dialog!!.isShowing) {
                return
            }
        }
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        if (dialog != null) {
            // Returns early only when the dialog is hidden and the fragment is also not added.
            if (!dialog!!.isShowing && !isAdded) {
                return
            }
        }
        super.dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Repeated show calls while the dialog is visible do nothing.
        if (dialog == null || (dialog != null && !dialog!!.isShowing)) {
            super.show(manager, tag)
        }
    }

    companion object {
        const val KEY_COMMENT_BEAN = "key_comment_bean"

        /**
         * The bean goes into the arguments Bundle as Serializable, so it survives fragment
         * recreation.
         */
        fun newInstance(itemInfo: CommentItemBean): ThreeFloorReplyDialog {
            val dialog = ThreeFloorReplyDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_COMMENT_BEAN, itemInfo)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Any CloseReplyDialogEvent closes the dialog on the main thread; the state-loss variant also works
     * after state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseReplyDialogEvent) {
        dismissAllowingStateLoss()
    }

    private val handler = Handler()
}
