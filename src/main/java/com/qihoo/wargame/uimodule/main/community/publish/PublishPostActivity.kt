/*
 * Hosts the screen for writing and publishing a community post, with one text field whose value is
 * sent as the title and one as the content. onCreate sets up the data binding and then initView,
 * so the lazily built controllers receive a binding that is not null. onStart then builds a
 * PanelSwitchHelper once; it switches between the system keyboard and the emoji and "more" panels,
 * and resizes the scroll view around whichever one is open. Topics, votes, games and circle
 * changes from other screens arrive as EventBus events on the main thread. Sending first uploads
 * images through PublishPostHelper, then publishes through PublishController and broadcasts the
 * result.
 */
package com.qihoo.wargame.uimodule.main.community.publish

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.utils.PanelUtil
import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean
import com.qihoo.wargame.uimodule.comment.input.emoji.Emoji
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText
import com.qihoo.wargame.uimodule.comment.input.photo.EditPhotoLayout
import com.qihoo.wargame.uimodule.main.community.bean.BeanCirCleInfo
import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions
import com.qihoo.wargame.uimodule.main.community.search.topic.PublishTopicSearchActivity
import com.qihoo.wargame.uimodule.main.community.view.AutoHidePanelScrollView
import com.qihoo.wg.wotbox.an.R
import app.databinding.AbstractPostEditBinding
import app.comment2.EmojiPickerHelper
import app.holder2.ContentRefreshEvent
import app.holder2.JsonObjectHolder
import app.holder2.SingleGameHolder
import app.holder2.TopicInfoHolder
import app.holder2.VoteHolder
import app.indicator.gone
import app.indicator.visible
import app.jump.AppJumper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import publish.PublishController
import publish.PublishPostHelper
import app.ui.ToastHelper
import app.util2.AppUtils
import app.util2.SdkLogger

/**
 * Acts as its own View.OnClickListener, so every header and toolbar tap ends in onClick and is
 * dispatched there by view id.
 */
class PublishPostActivity : BaseActivity(), View.OnClickListener{
    private var titleEdit: TIMMentionEditText? = null
    private var contentEdit: TIMMentionEditText? = null
    private var actionText: TextView? = null
    private var panelManager: PanelSwitchHelper? = null

    private var panelContainer: View? = null
    private var photoButton: ImageView? = null
    private var photoLayout: EditPhotoLayout? = null
    private var keyboardButton: ImageView? = null
    private var commentBean: SubmitCommentBean? = null
    private var binding: AbstractPostEditBinding? = null
    /**
     * Starts as an empty list rather than null. It becomes null only when a permission load
     * delivers null, and the "more" panel then reloads before binding.
     */
    private var permissions: ArrayList<BeanPermissions>? =  ArrayList()
    /**
     * Records whether the keyboard was showing when the photo picker or topic search was opened.
     * onResume reads it once and then clears it.
     */
    private var keyboardOpen: Boolean? =  false
    /**
     * Both lazy controllers capture binding on first access, so neither may be touched before
     * onCreate assigns binding.
     */
    private val publishController by lazy { PublishController(this,binding) }
    private val publishPostHelper by lazy { PublishPostHelper(this,binding) }
    private var atName : String =""
    /**
     * Holds the scroll view's first laid-out height, recorded in onCreate. The resize helpers
     * compare against it to tell whether the view has already been shrunk.
     */
    private var scrollHeight: Int? = 0

    /**
     * The photo, keyboard and send views use the passed listener, while the remaining views always
     * use this activity. onCreate passes this, so every click reaches onClick.
     */
    private fun bindClickListeners(readOnlyListener: View.OnClickListener?) {
        photoButton?.setOnClickListener(readOnlyListener)
        keyboardButton?.setOnClickListener(readOnlyListener)
        actionText?.setOnClickListener(readOnlyListener)
        binding?.cancelText?.setOnClickListener(this)
        binding?.showKeyboardButton?.setOnClickListener(this)
        binding?.showTopicButton?.setOnClickListener(this)
        binding?.closeAiButton?.setOnClickListener(this)
        binding?.aiteAiText?.setOnClickListener(this)
    }

    private fun initPanels(activity: AppCompatActivity) {
        // onStart runs on every return to the screen, and the null check ensures the helper and
        // its listeners are built only once per activity instance.
        if (panelManager == null) {
            // 创建面板管理器
            panelManager = PanelSwitchHelper.Builder(activity)
                .addKeyboardStateListener(object : OnKeyboardStateListener {
                    override fun onKeyboardChange(visible: Boolean, height: Int) {
                        SdkLogger.logDebug(TAG, "系统键盘是否可见 : $visible" +" 高度为："+height )
                    }
                })
                .addContentScrollMeasurer(object : ContentScrollMeasurer {
                    override fun getScrollViewId(): Int {
                        return R.id.scrollView_content
                    }

                    // Returns zero, so the helper does not shift scrollView_content itself; the
                    // onPanel, onKeyboard and onNone callbacks resize it through layout params
                    // instead.
                    override fun getScrollDistance(allPanelsHeight: Int): Int {
                        return 0
                    }
                })
                .addViewClickListener(object : OnViewClickListener {
                    override fun onClickBefore(view: View?) {
                        when (view?.id) {
                            R.id.iv_show_keyboard -> {
                            }
                            R.id.iv_show_more -> {
                            }
                            R.id.iv_show_emoji -> {
                            }
                        }
                    }
                })
                .addPanelChangeListener(object : OnPanelChangeListener {
                    override fun onPanelSizeChange(panel: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) {
                        if(panel is PanelView){
                            when(panel.id){
                                R.id.panel_emotion->{
                                    SdkLogger.logDebug(TAG, "onPanelSizeChange: 展示表情布局")

                                    // Runs on each size change of the emoji panel, so the picker
                                    // is shown again and the shared listener is replaced each
                                    // time.
                                    val recyclerView: RecyclerView? = panelContainer?.findViewById(R.id.emoji_recycler_view)
                                    EmojiPickerHelper.instance.showEmojiPanel(activity, recyclerView, null, null)
                                    EmojiPickerHelper.instance.setListener(object : EmojiPickerHelper.OnEmojiClickListener {
                                        override fun onEmojiClick(emoji: Emoji) {
                                            // Inserts at the cursor of the focused field, or at
                                            // position 0 when there is no field. The text is then
                                            // rendered again so the inserted code shows as an
                                            // emoji image.
                                            val cursorPosition = focusedEdit?.selectionStart ?: 0
                                            val editable = focusedEdit?.text
                                            editable?.insert(cursorPosition, emoji.filter)
                                            EmojiTextHelper.setTextWithEmoji(focusedEdit, editable.toString(), true)
                                        }
                                    })
                                }
                                R.id.panel_more->{
                                    val recyclerView: RecyclerView? = panelContainer?.findViewById(R.id.gif_recycler_view)
                                    // Loads permissions again only when the earlier load left the
                                    // list null; otherwise the cached list is bound straight into
                                    // the panel's recycler.
                                    if (permissions == null){
                                        publishController.loadPermissions(activity){listNew->
                                            permissions = listNew
                                            publishController.bindPermissionList(this@PublishPostActivity,permissions,recyclerView) { }
                                        }
                                    }else{
                                        publishController.bindPermissionList(this@PublishPostActivity,permissions,recyclerView) { }
                                    }
                                }
                            }
                        }
                    }

                    override fun onPanel(panel: IPanelView?) {
                        // 在这里更新ScrollView的高度
                        val panelviewId = panel?.bindingTriggerViewId
                        SdkLogger.logDebug(TAG, "唤起面板 : $panel,,,,,,$panelviewId")
                        // Posting delays the resize until after the current layout pass, so
                        // scrollView.height reflects the size on screen when it is compared.
                        binding?.scrollViewContent?.let { scroll ->
                            scroll.post {
                                adjustScrollOnKeyboard(scroll,this@PublishPostActivity)
                            }
                        }
                        // Marks only the toolbar button that opened the panel as selected, so the
                        // emoji and "more" buttons show which panel is open.
                        if (panelviewId == R.id.iv_show_emoji){
                            SdkLogger.logDebug(TAG, "唤起面板 : 打开了emoji表情")
                            setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_emoji)), true)
                            setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_keyboard),panelContainer?.findViewById(R.id.iv_show_more)), false)

                        }else if(panelviewId == R.id.iv_show_more){
                            SdkLogger.logDebug(TAG, "唤起面板 : 打开了更多")
                            setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_more)), true)
                            setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_keyboard),panelContainer?.findViewById(R.id.iv_show_emoji)), false)
                        }
                    }

                    override fun onNone() {
                        // 在这里更新ScrollView的高度
                        binding?.scrollViewContent?.setPadding(0,0,0,0)
                        SdkLogger.logDebug(TAG, "隐藏所有面板")
                        setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_keyboard),panelContainer?.findViewById(R.id.iv_show_emoji),panelContainer?.findViewById(R.id.iv_show_more)), false)
                        // Posted after the padding reset so that the default layout, which is full
                        // height and anchored above ll_bottom, is applied once the panels are
                        // gone.
                        binding?.scrollViewContent?.let { scroll ->
                            scroll.post {

                                resetScrollLayoutDefault(scroll)
                            }
                        }
                    }

                    override fun onKeyboard() {
                        SdkLogger.logDebug(TAG, "唤起系统输入法")
                        setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_keyboard)), true)
                        // iv_show_gif is also cleared here. If the layout has no such view, the
                        // lookup gives null and setViewsSelected skips it.
                        setViewsSelected(arrayOf(panelContainer?.findViewById(R.id.iv_show_gif),panelContainer?.findViewById(R.id.iv_show_emoji),panelContainer?.findViewById(R.id.iv_show_more)), false)
                        binding?.scrollViewContent?.let { scroll ->
                            scroll.post {
                                resetScrollLayout(scroll,this@PublishPostActivity)
                            }
                        }
                    }
                })
                .logTrack(false)
                .build(true)
            //双向绑定EditText
            contentEdit?.let { panelManager?.addSecondaryInputView(it) }
        }
    }

    /**
     * Shares the same logic as adjustScrollOnKeyboard. The view shrinks by the keyboard height
     * only while it still measures its recorded first height. For example, a 1600 px view with a
     * 700 px keyboard becomes 900 px. A later call sees 900, which differs from 1600, so the
     * height is kept and is not reduced twice.
     */
    private fun resetScrollLayout(scrollView: AutoHidePanelScrollView, activity: PublishPostActivity) {
        // 获取当前的layoutParams
        val layoutParams = scrollView.layoutParams as RelativeLayout.LayoutParams
        // 设置对齐方式
        // 移除与 ll_bottom 的关系
        if (scrollView.height == activity.scrollHeight){
            layoutParams.height = scrollView.height - activity.getKeyBoardHeight()
        }
        // Passing 0 as the anchor detaches the view from ll_bottom, so the explicit height set
        // above governs the size.
        layoutParams.addRule(RelativeLayout.ABOVE, 0) // 移除之前的约束
        // 应用新的layoutParams
        scrollView.layoutParams = layoutParams
    }
    /**
     * Builds new params instead of editing the old ones, which discards any shrunken height. The
     * next call to adjustScrollOnKeyboard then sees the first height again and can shrink once
     * more.
     */
    private fun resetScrollLayoutDefault(scrollView: AutoHidePanelScrollView) {
        // 新建layoutParams
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        // 设置对齐方式
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_bottom) // 新的约束
        // 应用新的layoutParams
        scrollView.layoutParams = layoutParams
    }

    private fun adjustScrollOnKeyboard(scrollView: AutoHidePanelScrollView, activity: PublishPostActivity) {
        // 获取当前的高度的scrollView 原始高度==只失去焦点的高度
        val layoutParams = scrollView.layoutParams as RelativeLayout.LayoutParams
        SdkLogger.logDebug(TAG, "唤起面板mScrollViewHeight： : "+activity.scrollHeight )
        SdkLogger.logDebug(TAG, "唤起面板scrollView.height： : "+scrollView.height )
        SdkLogger.logDebug(TAG, "getKeyBoardHeight： : "+activity.getKeyBoardHeight() )
        // 设置对齐方式
        if (scrollView.height == activity.scrollHeight){
            //无焦点状态下在测量一次  设置高度
            layoutParams.height = scrollView.height - activity.getKeyBoardHeight()//原始高度 - 键盘高度， 只失去焦点的高度
        }
        layoutParams.addRule(RelativeLayout.ABOVE, 0) // 移除之前的约束
        // 应用新的layoutParams
        scrollView.layoutParams = layoutParams
    }

    /**
     * Returns the keyboard height as the panel library reports it for this activity.
     */
    private fun getKeyBoardHeight(): Int {
        return PanelUtil.getKeyBoardHeight(this)
    }

    /*
     * 函数功能：
     * 根据传入的 View 数组 views 将每个 View 的选中状态 (selected) 设置为 isSelected。
     * 将每个 View 的可聚焦状态 (focusable) 设置为 isSelected。
     * 函数作用：该函数允许批量设置多个 View 的选中状态和可聚焦状态。
     * 用户可以通过传入一个 View 数组，快速更新多个 UI 组件的行为。
     **/
    fun setViewsSelected(views: Array<View?>,isSelected:Boolean) {
        views.forEach {
            it?.isSelected = isSelected //选中状态
            it?.isFocusable = isSelected // 可聚焦状态
        }
    }
    /**
     * Null entries are skipped, so a lookup that found no view has no effect.
     */
    private fun setViewsEnabled(views: Array<View?>,isEnabled:Boolean) {
        views.forEach {
            it?.isEnabled = isEnabled
        }
    }

    /**
     * Returns titleEdit only while it holds focus; in every other case, including when neither
     * field is focused, it returns contentEdit.
     */
    val focusedEdit: TIMMentionEditText?
        get() = if (titleEdit?.isFocused == true) titleEdit else contentEdit

    /**
     * titleText reads commentDoingEdit, which is the same view as titleEdit, and contentText reads
     * postEditTitle, the same view as contentEdit.
     */
    private val titleText: String
        get() = binding?.commentDoingEdit?.getText().toString()
    private val contentText: String
        get() = binding?.postEditTitle?.getText().toString()

    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        panelContainer = binding?.root
        titleEdit = binding?.commentDoingEdit
        actionText = binding?.commentSendText
        photoButton = binding?.showPhotoButton
        photoLayout = binding?.editPhotoLayout
        keyboardButton = binding?.showKeyboardButton
        contentEdit = binding?.postEditTitle
        // Must come after the fields above are assigned, since the watchers are attached to the
        // send text view.
        publishController.bindTextWatchers(actionText)
        // 初始化传过来的数据
        val bean = intent?.getSerializableExtra("beanCommentContent") as SubmitCommentBean?
        if (bean != null) {
            commentBean = bean
            EmojiTextHelper.setTextWithEmoji(titleEdit, bean.commentMessage, false)
            titleEdit?.setSelection(titleEdit?.text.toString().length)
            photoLayout?.setImages(bean.commentImages)
        }
        // Touching the title field enables the four toolbar buttons, while touching the content
        // field disables them. Both listeners return false, so the touch still reaches the field
        // for focus and cursor handling.
        titleEdit?.setOnTouchListener { _, _ ->
            titleEdit?.isFocusableInTouchMode = true
            setViewsEnabled(arrayOf(binding?.showEmojiButton,binding?.showKeyboardButton,binding?.showMoreButton,binding?.showTopicButton),true)
            false
        }
        contentEdit?.setOnTouchListener { _, _ ->
            contentEdit?.isFocusableInTouchMode = true
            setViewsEnabled(arrayOf(binding?.showEmojiButton,binding?.showKeyboardButton,binding?.showMoreButton,binding?.showTopicButton),false)
            false
        }
        // Hides the mention layout by default. The AI mention row is shown only if the loaded
        // permissions contain an "aiTank" entry.
        binding?.aiteLayout?.gone()
        publishController.loadPermissions(this) { newPermissions ->
            permissions = newPermissions
            if(newPermissions != null){
                // Each entry overwrites atName and the AI row's visibility. An "aiTank" entry
                // shows its name, and any other type clears the name and hides the row, so the
                // final entry in the list decides the outcome.
                for( permission in newPermissions){
                    if (permission.type == "aiTank"){
                        atName = permission.name.toString()
                        binding?.aiteAiText?.text = atName
                        binding?.aiteAiLayout?.visible()
                    }else{
                        atName = ""
                        binding?.aiteAiLayout?.gone()
                    }
                    // A "singleGame" entry with atyFlag true shows the red dot on the "more"
                    // button; any other atyFlag hides it.
                    if (permission.type == "singleGame"){
                        if (permission.atyFlag == true){
                            binding?.moreRedDot?.visible()
                        }else{
                            binding?.moreRedDot?.gone()
                        }
                    }
                }
            }
            // Runs even when the list is null, and then passes the empty atName.
            publishController.updateMentionSpans(atName)
        }
    }

    override fun onBroadcastReceiver(action: String, intent: Bundle?) {
        super.onBroadcastReceiver(action, intent)
        // A logout broadcast sends the user to the SIM-card login screen.
        if ("ACTION_LOGINOUT" == action) {
            AppJumper.startSimCardLogin(this)
        } else if ("ACTION_UPDATE_USERINFO" == action) {
            // 用户信息更新不用处理

        }
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_show_keyboard->{
                // Both branches call toKeyboardState(). When the content field had focus, it is refocused
                // afterwards.
                if (contentEdit?.isFocused == true){
                    panelManager?.toKeyboardState()
                    contentEdit?.requestFocus()
                }else{
                    panelManager?.toKeyboardState()
                }
            }
            R.id.iv_show_photo->{
                // Stores the result of isKeyboardState() before the picker opens. onResume uses it to
                // decide whether to call toKeyboardState() on return.
                keyboardOpen = panelManager?.isKeyboardState()
                SdkLogger.logDebug(TAG, "onClicks: 点击选择图片")
                // The callback runs after images are picked and scrolls the content to the bottom
                // so the new images are visible.
                publishController.pickImages(panelManager){
                    publishController.scrollToBottomDelayed()
                }
            }
            R.id.iv_show_topic->{
                // Saves the keyboard state, as the photo branch does. A topic picked later is
                // inserted by the TopicInfoHolder event handler.
                keyboardOpen = panelManager?.isKeyboardState()
                startActivity(Intent(this, PublishTopicSearchActivity::class.java))
            }
            R.id.comment_send_tv -> {
                // Sending is refused when the commentDoingEdit text is blank after trimming; only
                // whitespace counts as blank.
                if (titleText.trim().isEmpty()) {
                    ToastHelper.showToastSafely("请输入内容")
                    return
                }
                // 启动弹出框
                showWaitDialog()
                // The wait dialog stays up until the upload result arrives. A null fileInfo, or a
                // title that is now empty, only dismisses it.
                publishPostHelper.publishWithImages{
                        fileInfo ->
                    if (fileInfo != null) {
                        if (titleText.isEmpty()) {
                            dismissWaitDialog()
                            return@publishWithImages
                        }
                        var imageList = ArrayList<String>()
                        try {
                            // resources is a comma-separated string. For example, "a.jpg" becomes
                            // ["a.jpg"] and "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"]. Any
                            // exception is logged, and publishing goes on with imageList as it
                            // stands.
                            if (fileInfo.resources?.isNotEmpty() == true) {
                                // 单张图片直接加入，多张以逗号分隔
                                if (fileInfo.resources?.contains(",") == false) {
                                    imageList.add(fileInfo.resources ?: "")
                                } else {
                                    imageList = fileInfo.resources?.split(",") as ArrayList<String>
                                }
                            }
                        } catch (e: Exception) {
                            SdkLogger.logDebug(TAG, "报错信息是：--" + e.message)
                        }
                        // contentText (from postEditTitle) is passed first and titleText (from
                        // commentDoingEdit) second, together with the extra info the controller
                        // has gathered.
                        publishController.publish(contentText, titleText, imageList, publishController.moreExtraInfo) { result ->
                            dismissWaitDialog()
                            // On a null result the dialog is closed but the screen stays open so
                            // the draft is not lost. On success, contains_ai is added when the
                            // server reports triggerAI, reload_webView is always added, and the
                            // JSON is posted before the activity finishes.
                            if (result != null) {
                                if (result.optBoolean("triggerAI", false)) {
                                    result.put("contains_ai", true)
                                }
                                result.put("reload_webView", true)
                                EventBus.getDefault().post(JsonObjectHolder.FACTORY.create(result))
                                ToastHelper.showToastSafely("发布成功")
                                finish()
                            }
                        }
                    }else{
                        dismissWaitDialog()
                    }
                }
            }
            R.id.tv_cancel->{
                publishController.onBackPressed()
            }
            R.id.tv_aite_ai->{
                if (titleEdit != null) {
                    val cursorPosition = titleEdit?.selectionStart ?: 0
                    // Inserts a mention at the title cursor. For example, an atName of "Tank"
                    // yields "@Tank " with a trailing space, or it is inserted at position 0 when
                    // there is no selection.
                    titleEdit?.text?.insert(cursorPosition,"@${atName} ")
                }
            }
            R.id.iv_close_ai->{
                binding?.selectAiteLayout?.gone()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_post_publish_submit)
        // binding has to be assigned before initView, because both lazy controllers capture it on
        // first use and initView uses them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post_publish_submit)
        EventBus.getDefault().register(this)

        initView()
        bindClickListeners(this)
        // The height is read in a post, after the first layout, because before layout it would be
        // 0 and the resize comparisons would never match.
        binding?.scrollViewContent?.let { scroll->
            // 记录 ScrollView 的初始高度
            scroll.post{ scrollHeight = binding?.scrollViewContent?.height }
        }

        val classify = intent?.getStringExtra("classify")
        val classifyName = intent?.getStringExtra("name")
        val classifyId = intent?.getStringExtra("id")
        // Without a classify extra the method returns here. The scroll-height post above has
        // already been queued, so it still runs.
        if (classify.isNullOrEmpty()){
            return
        }
        when(classify){
            "category"->{
                // "category" preselects the circle by id and shows its name, while "topic" inserts
                // "#name#" at the title cursor.
                publishController.moreExtraInfo?.beanCirCleInfo = BeanCirCleInfo(id = classifyId)
                binding?.circleNameText?.setText(classifyName)
            }
            "topic"->{
                if (titleEdit != null) {
                    val cursorPosition = titleEdit?.selectionStart ?: 0
                    titleEdit?.text?.insert(cursorPosition,"#${classifyName}#")
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the @Subscribe handlers stop receiving
        // events once the activity is destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * A circle chosen elsewhere replaces the circle info, and its title is shown in the circle
     * name field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: ContentRefreshEvent) {
        if(publishController.moreExtraInfo != null){
            publishController.moreExtraInfo?.beanCirCleInfo = bean.data
        }
        if(binding?.circleNameText!= null)binding?.circleNameText?.setText(bean.data.title)
    }
    override fun onResume() {
        super.onResume()
        SdkLogger.logDebug(TAG, "onResume: ---")
        // Reopens the keyboard only once per save, because the flag is cleared first. The 200 ms
        // delay lets the returning window settle before the keyboard state is requested.
        if (keyboardOpen == true){
            SdkLogger.logDebug(TAG, "mKeyBoardOpen == true, 去打开键盘")
            keyboardOpen = false
            AppUtils.getMainHandler().postDelayed({
                panelManager?.toKeyboardState()
            },200)
        }
    }

    override fun onStart() {
        super.onStart()
        // Panels are created here and not in onCreate. The null guard in initPanels prevents
        // rebuilding on later starts.
        initPanels(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TopicInfoHolder) {
        if (titleEdit != null) {
            val cursorPosition = titleEdit?.selectionStart ?: 0
            titleEdit?.text?.insert(cursorPosition,"#${event.topicInfo.content}#")
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VoteHolder) {
        // A vote replaces whatever was previously attached as extra info, and the view is rebuilt
        // and scrolled to the bottom. If moreExtraInfo is null, the assignments are skipped and
        // null is passed on.
        publishController.moreExtraInfo?.moreInfoType = "vote"
        publishController.moreExtraInfo?.voteInfoData = event.vote
        publishController.showMoreInfoView(publishController.moreExtraInfo){
            publishController.scrollToBottomDelayed()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SingleGameHolder) {
        // Works like the vote handler, but marks the extra info as "singleGame" and stores the
        // game data.
        publishController.moreExtraInfo?.moreInfoType = "singleGame"
        publishController.moreExtraInfo?.singleGameData = event.gameData
        publishController.showMoreInfoView(publishController.moreExtraInfo){
            publishController.scrollToBottomDelayed()
        }
    }

    /**
     * Back is routed to the controller's own back handling. super.onKeyDown is not called, and
     * every key, back included, returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            publishController.onBackPressed()
        }
        return false
    }

    companion object {
        private const val TAG = "PublishPostActivity"
    }

}
