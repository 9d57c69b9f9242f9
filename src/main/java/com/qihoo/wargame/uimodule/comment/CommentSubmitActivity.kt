/*
 * Screen for writing and sending a comment on a tank passed in the intent. onCreate reads the tank
 * and battle count, binds the inherited input views and wires up the buttons. trySubmitComment
 * runs the login, network, permission and empty-text checks in order. It then shows a wait dialog
 * and passes the built content to CommentActions.submitReply with a SubmitResultCallback, which
 * closes the dialog and finishes the screen. Back presses and logout broadcasts lead to the exit
 * dialog or the login screen.
 */
package com.qihoo.wargame.uimodule.comment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import app.comment2.BasePublishActivity
import app.grid.CommentActions
import app.jump.AppJumper
import app.res.ResourceIds
import app.ui.ToastHelper
import app.util2.AppUtils
import certification.LoginManager
import com.effective.android.panel.view.PanelSwitchLayout
import com.qihoo.wargame.uimodule.comment.input.BeanInputContent
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout
import com.qihoo.wg.wotbox.an.R

class CommentSubmitActivity : BasePublishActivity(), View.OnClickListener {

    /**
     * Not private because SubmitResultCallback reads tankId and tankName from it after a
     * successful submission.
     */
    var tankModel: SubmitCommentBean? = null
    var tankName: String? = ""

    /**
     * Used only in the requirement tip text; stays 0 when the extra is missing.
     */
    private var battleCount: Int = 0 // 参战场次

    private var commentType: Int? = 0

    override fun onBroadcastReceiver(action: String, bundle: Bundle) {
        super.onBroadcastReceiver(action, bundle)
        // Only the logout action is handled here; any other action goes only to the base class.
        when (action) {
            "ACTION_LOGINOUT" -> {
                AppJumper.startSimCardLogin(this@CommentSubmitActivity )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_comment_submit)

        try {
            // A missing extra makes this cast throw. The catch then leaves tankModel null and
            // battleCount at 0, so the null check below finishes the screen.
            tankModel = intent.getSerializableExtra("tank_model") as SubmitCommentBean
            battleCount = intent.getIntExtra("battle_count", 0);
        } catch (e: Exception) {

        }

        if (tankModel == null) {
            finish()
            return
        }

        tankName = tankModel?.tankName
        titleHelper.setTitle("评论" + tankName)
        titleHelper.setRightButton(R.drawable.tips_logo3x, { showCommentRequirement(it) })


        // The inherited view fields are filled here, before initView and setClickListeners are
        // given this activity.
        panelContainer = findViewById<PanelSwitchLayout>(ResourceIds.idPanelSwitchLayout)
        editText = findViewById<TIMMentionEditText>(ResourceIds.idEditText)
        sendButton = findViewById<TextView>(ResourceIds.idSendButton)
        gifButton = findViewById<AppCompatImageButton>(ResourceIds.idGifButton)
        photoLayout = findViewById<EditPhotoLayout>(ResourceIds.idPhotoLayout)
        photoButton = findViewById<ImageView>(ResourceIds.idPhotoButton)


        photoLayout?.setPhotoEnabled()

        initView(this)
        setClickListeners(this)
        // This is set after setClickListeners, so it replaces any click handler that call gave the
        // send button.
        sendButton?.setOnClickListener { onSubmitClick(it) }
        titleHelper.setLeftButton({ onBackClick(it) })
    }

    override fun onStart() {
        super.onStart()
        initPanel(this)
    }

    override fun onClick(v: View?) {
        onClicks(v, this)
    }

    fun showCommentRequirement(view: View?) {
        // With battleCount 5 the tip names 5 battles; with 0 it uses a generic word instead of a
        // number.
        val row = if (battleCount > 0) "$battleCount" else "指定"
        val tip = "为了保证评论的客观性真实性，至少战斗过${row}场的玩家才可以评论哦~"
        AppUtils.showAlertDialog(this, tip, "")
    }

    fun onSubmitClick(view: View?) {
        trySubmitComment()
    }

    private fun onBackClick(view: View?) {
        showExitDialog(this)
    }

    /**
     * Each failed check returns early, before the wait dialog is shown.
     */
    fun trySubmitComment() {
        if (!LoginManager.getInstance().isLoggedIn) {
            AppJumper.startSimCardLogin(this)
            return
        }
        if (!AppUtils.isNetworkConnected()) {
            ToastHelper.showToastRes(R.string.yangxi_netmsg)
            return
        }
        if (tankModel != null) {
            // When the permission check returns true, submission stops here.
            if (CommentActions.checkCommentPermission(tankModel?.tankId, 2)) return
        }
        val content: EditText? = editText
        if (TextUtils.isEmpty(content?.text.toString().trim())) {
            ToastHelper.showToastSafely("请输入内容")
            return
        }

        // The wait dialog must be closed on every path: the null branch below closes it, and
        // otherwise SubmitResultCallback does.
        showWaitDialog()

        submitComment(this) { contentModel: BeanInputContent? ->
            if (contentModel != null) {
                CommentActions.submitReply(
                    this,
                    tankModel,
                    contentModel.inputContentStr,
                    contentModel.resources, SubmitResultCallback(this))
            } else {
                dismissWaitDialog()
            }

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            showExitDialog(this)
        return false
    }

    override fun onBackPressed() {
        val panelManager = panelManager
        // While an input panel is open, back is ignored here instead of opening the exit dialog.
        if (panelManager != null && panelManager.isPanelState()) {
            return
        }
        showExitDialog(this)
    }

}
