/*
 * Renders one tank-wiki comment row and turns taps on it into reply, reaction and menu actions.
 * The constructors inflate the row layout into this view and cache its children. setType and
 * setAdapter must run before bindItem for their values to take effect there. bindItem copies a
 * CommentItemBean into the cached views and attaches fresh click listeners that capture that bean
 * and its position. Reaction taps toggle the icon and count on screen, update the bean, report or
 * unreport through CommentActions, and broadcast the changed bean as JSON through
 * notifyCommentChanged. The commentType field, read by both binding and reply handling, selects
 * how the body text and the reply action behave.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.indicator.ActivityNavigator;

import com.airbnb.lottie.LottieAnimationView;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.comment.SubmitCommentBean;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.photo.ShowPhotoLayout;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wargame.view.ShimmerTextView;
import com.qihoo.wg.wotbox.an.R;

import app.comment.CommentLevelIcons;

import app.jump.AppJumper;

import app.grid.CommentActions;

import certification.LoginManager;

import app.util2.AppUtils;
import app.util2.AppConfig;
import app.util2.ListUtils;
import app.util2.SdkLogger;

import app.image.WikiViewHelper;

import app.listener.DebouncedClickListener;

import app.ui.callback.OnResultCallback;

import base.EventBus;
import base.BaseActivity;

public class TankCommentItemView extends RelativeLayout {


    /**
     * Kept from the constructor argument and used for inflation, navigation, login prompts, string
     * lookup and vibration.
     */
    public Context context;
    public TextView fightNumber;
    public ImageView moreButton;
    public TextView battleNumber;
    public ShimmerTextView shimmerNickName;
    public TextView nickName;
    public TextView mainText;
    public TextView replyTime, ipAddress;
    public TextView replyTitle;
    public TextView happyTitle;
    public LottieAnimationView happyAnimation,agreeAnimation;
    public ImageView disagreeImage;
    public TextView agreeTitle;
    public ImageView replyImage, avatarImage;
    /**
     * The inflate call attaches the layout to this view and returns the root it was given, so this
     * is the row itself and its click listener covers the whole item.
     */
    public View rootView;
    public ShowPhotoLayout photoLayout;

    public View subItemLine;
    public View topSelectedView;
    public View vipIcon;

    public ImageView levelIcon;

    /**
     * Only read in notifyCommentChanged, where its hash code goes into the broadcast; it stays
     * null until setAdapter is called.
     */
    public RecyclerView.Adapter adapter;
    /**
     * Set to the bound bean's _id at the start of each bindItem.
     */
    public String itemInfoId;

    //comment type
    public int commentType = 0;

    //折叠显示的评论
    public TankCommentThreeFloorView threeFloorView;


    /**
     * Each constructor stores the context before initViews runs, because initViews inflates
     * through that field.
     */
    public TankCommentItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TankCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TankCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Shows the nested reply block only when the bean has at least one child comment, and hands it
     * the whole bean to lay out.
     */
    private void setThreeFloorReply(CommentItemBean bean){
        if (bean.children.size() == 0){
            threeFloorView.setVisibility(View.GONE);
        } else {
            threeFloorView.setVisibility(View.VISIBLE);
            threeFloorView.setData(bean);

        }
    }

    /**
     * With commentType 0 this opens the separate reply screen for the comment. With types 1 and 2
     * it builds the reply payload here and lets CommentActions handle login before replying. Any
     * other type does nothing, and so does a null bean.
     */
    public final void handleReplyClick(CommentItemBean bean) {
        if (bean == null) {
            return;
        }
        if (commentType == 0) {
            AppJumper.openReplyComment(context, bean._id, true,"");
        } else if (commentType == 1
                || commentType == 2) {
            Activity activity = AppUtils.getActivity(context);
            // A missing or finishing host activity ends the reply quietly, since the reply flow
            // below needs a live activity.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            SubmitCommentBean submitCommentBean = new SubmitCommentBean();
            submitCommentBean.replyNickName = bean.nick_name;
            submitCommentBean.tankId = bean.ref_id;
            submitCommentBean.parentId = bean._id;

            // A comment whose master_id or parent_id is "0" is itself the top of its thread, so
            // its own _id becomes the master. For example, master_id "0" with _id "abc" gives
            // masterId "abc"; otherwise the stored master_id is passed on.
            if ("0".equals(bean.master_id) || "0".equals(bean.parent_id)) {
                //直接从二级评论列表过来的
                submitCommentBean.masterId = bean._id;
            } else {
                submitCommentBean.masterId = bean.master_id;
            }
            CommentActions.ensureLoginThenReply((BaseActivity) activity, bean, submitCommentBean, commentType, false, false);
        }
    }


    /**
     * Must run before any binding, because every view field read by bindItem and the listeners is
     * filled only here.
     */
    public final void initViews() {

        rootView = LayoutInflater.from(context).inflate(R.layout.comment_list_item_layout,
                this, true);
        this.shimmerNickName = rootView.findViewById(R.id.comment_master_name);
        this.ipAddress = rootView.findViewById(R.id.comment_ip_address);
        this.nickName = rootView.findViewById(R.id.comment_master_name2);
        this.moreButton = rootView.findViewById(R.id.comment_item_more);
        this.fightNumber = rootView.findViewById(R.id.comment_fight_number);
        this.battleNumber = rootView.findViewById(R.id.comment_batter_number);
        this.mainText = rootView.findViewById(R.id.comment_main_text);
        this.replyTime = rootView.findViewById(R.id.comment_reply_time);
        this.replyTitle = rootView.findViewById(R.id.comment_action_reply_title);
        this.happyAnimation = rootView.findViewById(R.id.comment_action_dou_img);
        this.happyTitle = rootView.findViewById(R.id.comment_action_dou_title);
        this.agreeAnimation = rootView.findViewById(R.id.comment_action_zan_img);
        this.agreeTitle = rootView.findViewById(R.id.comment_action_zan_title);
        this.disagreeImage = rootView.findViewById(R.id.comment_action_cai_img);
        this.replyImage = rootView.findViewById(R.id.comment_action_replay_img);
        this.subItemLine = rootView.findViewById(R.id.sub_item_line);
        this.topSelectedView = rootView.findViewById(R.id.top_selected_v);
        this.vipIcon = rootView.findViewById(R.id.vip_icon);
        this.levelIcon = rootView.findViewById(R.id.level_icon);
        this.threeFloorView = rootView.findViewById(R.id.ll_three_floor_comment);
        this.photoLayout = rootView.findViewById(R.id.layout_show_photo);
        this.avatarImage = rootView.findViewById(R.id.iv_avatar_image);

    }
    /**
     * Serializes the whole bean with Gson and broadcasts it as ACTION_NOTIFY_COMMENT_CHANGED,
     * together with the current commentType and the adapter's hash code, or -1 when no adapter is
     * set. The pos argument is only logged and is not part of the event.
     */
    public final void notifyCommentChanged(int pos, CommentItemBean commingBean) {
        String result = AppConfig.plainGson.toJson(commingBean);
        SdkLogger.logDebug("tag_13", "new json:" + result);
        Bundle args = new Bundle();
        args.putString("comment_model", result);
        args.putInt("obj_hash_code", (adapter == null) ? -1 : adapter.hashCode());
        args.putInt("comment_type", commentType);
        EventBus.sendEvent("ACTION_NOTIFY_COMMENT_CHANGED", args);
        SdkLogger.logDebug("tag_13", "pos:" + pos);
        SdkLogger.logDebug("tag_13", "mAdapter:" + adapter);
    }

    //更新数字的文字
    public final String updateCountText(boolean optFlag, TextView countTextView, String newDs, boolean active) {
        // Returns "" when the view is null. With optFlag set it returns the new count text
        // computed by CommentActions.updateVoteCount; otherwise it returns the view's current text
        // unchanged. Either way the view's enabled state follows active first.
        String reValDs;
        if (countTextView==null){
            return "";
        }
        countTextView.setEnabled(active);
        if (optFlag) {
           reValDs = CommentActions.updateVoteCount(countTextView, newDs, active);
        }else{
            reValDs = countTextView.getText().toString();
        }
        return reValDs;
    }


    /**
     * Thin wrapper so the listeners and bindItem share one call for drawing a reaction icon. The
     * index string "1", "2" or "3" matches the action code each caller sends to the server.
     */
    public final void setReactionIcon(final ImageView imageView, final boolean active, final String index) {
        CommentActions.updateActionIcon(imageView, active,index);
    }

    public String getItemInfoId() {
        return itemInfoId;
    }

    /**
     * Binding order matters because the later steps overwrite earlier view state and each call
     * replaces every click listener. This lets a recycled row show the new bean and position with
     * none left over from the last bind.
     */
    public void bindItem(int itemListSize, final int pos, final CommentItemBean bean) {
        if (bean == null) {
            return;
        }
        itemInfoId = bean._id;
        // The divider is hidden under the last row. With 5 items, pos 4 hides it and pos 2 shows
        // it; an empty list also hides it.
        if (itemListSize == 0 || pos == (itemListSize - 1)) {
            subItemLine.setVisibility(View.GONE);
        } else {
            subItemLine.setVisibility(View.VISIBLE);
        }
        //showPhoto
        if(ListUtils.isEmpty(bean.images)){
            photoLayout.setVisibility(View.GONE);
        }else{
            photoLayout.setVisibility(View.VISIBLE);
            photoLayout.setPhotos(bean.images);
        }
        // The avatar URL asks for a 72x72 image, while the loader is given a 24dp size and a
        // default avatar drawable.
        String avatarUrl = WikiViewHelper.resizeImageUrl(bean.face_url, 72, 72);
        SmartImageLoader.getInstance().load(avatarImage, avatarUrl,
                AppUtils.dp2px(24f),
                AppUtils.dp2px(24f),
                R.drawable.me_default_avatar_icon);
        if (bean.high_light) {
            topSelectedView.setVisibility(View.VISIBLE);
        } else {
            topSelectedView.setVisibility(View.GONE);
        }

        // Certified authors get the shimmering name and the badge, and the plain name is cleared
        // and hidden. Everyone else gets the reverse, and any running shimmer is stopped so a
        // recycled row does not keep animating.
        if (bean.off_cert) {
            vipIcon.setVisibility(View.VISIBLE);
            shimmerNickName.setText(bean.nick_name);
            shimmerNickName.setVisibility(View.VISIBLE);
            this.nickName.setText("");
            this.nickName.setVisibility(View.GONE);
            shimmerNickName.setShimmerColors(Color.parseColor(""),
                    Color.parseColor(""));
            shimmerNickName.startShimmer();
        } else {
            vipIcon.setVisibility(View.GONE);
            shimmerNickName.setText("");
            shimmerNickName.setVisibility(View.GONE);
            this.nickName.setText(bean.nick_name);
            this.nickName.setVisibility(View.VISIBLE);
            shimmerNickName.stopShimmer();
            shimmerNickName.setTextColor(Color.parseColor(""));
        }

        // Only the plain name gets this listener, so the shimmering name shown for certified
        // authors has no battle-info link in this method.
        this.nickName.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                AppJumper.openBattleInfoByAccount(context,bean.wgid);
            }
        });


        levelIcon.setVisibility(View.VISIBLE);
        String level = "";
        // The first user tag chooses the level icon. A null, empty or blank-first-entry list
        // passes "", and the icon view stays visible either way.
        if (bean.user_tags != null && bean.user_tags.size() > 0) {
            level = bean.user_tags.get(0);
            if (TextUtils.isEmpty(level)) {
                level = "";
            }
        }
        CommentLevelIcons.setLevelIcon(level, levelIcon);
        //fight numbers
        String choose;
        // Both a missing value and the literal "0" hide the rating.
        if (!TextUtils.isEmpty(bean.wn8) && !"0".equals(bean.wn8)) {
            fightNumber.setVisibility(View.VISIBLE);
            float wn8 = 0f;
            try {
                // An unparsable value stays 0 and is still shown, formatted as a value below 1.
                wn8 = Float.parseFloat(bean.wn8);
            } catch (Exception e) {
                // an unparsable value stays 0
            }
            choose = "" + AppUtils.formatFloat(wn8, 2);
            // Values below 1 keep two decimals and values of 1 or more are rounded to a whole
            // number. For example, 0.75 goes through formatFloat(0.75, 2), and 1532.6 compares as
            // at least 1, so roundFloat(1532.6, 0) is used.
            if (Float.compare(wn8, 1f) >= 0) {
                choose = "" + AppUtils.roundFloat(wn8, 0);
            }
            String desc = "" + choose;
            applySpanText(fightNumber, desc, choose, "");

        } else {
            fightNumber.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bean.battle_count)) {
            battleNumber.setVisibility(View.GONE);
        } else {
            battleNumber.setVisibility(View.VISIBLE);
            choose = AppUtils.formatBattleCount(bean.battle_count);
            // If formatting yields nothing, the view is hidden. The applySpanText call below then
            // returns at once, because its content is empty.
            if (TextUtils.isEmpty(choose)) {
                battleNumber.setVisibility(View.GONE);
            }
            String desc = "" + choose;
            SdkLogger.logDebug("tag_12","desc:"+desc+",chooseStr:"+choose);
            applySpanText(battleNumber, desc, choose, "");
        }
        agreeTitle.setText(AppUtils.formatCount(bean.agree_count));
        happyTitle.setText(AppUtils.formatCount(bean.happy_count));
        replyTime.setText(bean.ctime);
        if (bean.ip_info != null) {
            if (TextUtils.isEmpty(bean.ip_info.zone)) {
                ipAddress.setVisibility(GONE);
            } else {
                ipAddress.setVisibility(VISIBLE);
                ipAddress.setText("" + bean.ip_info.zone);
            }
        } else {
            ipAddress.setVisibility(GONE);
        }
        // The icons are drawn from the bean's flags. Only agree and happy sync their count views,
        // with optFlag false, which just sets the enabled state and leaves the text from the
        // setText calls above.
        setReactionIcon(agreeAnimation, bean.agree, "1");
        updateCountText(false, agreeTitle, bean.agree_count, bean.agree);
        setReactionIcon(disagreeImage, bean.disagree, "2");
        setReactionIcon(happyAnimation, bean.happy, "3");
        updateCountText(false, happyTitle, bean.happy_count, bean.happy);

        // Type 0 shows the reply count and the body as emoji text. Types 1 and 2 lift the line
        // limit and ellipsis so the full body shows, and leave the reply label empty.
        if (commentType == 0) {
            replyTitle.setText(AppUtils.formatCount(bean.reply_count));
            replyTitle.setTextColor(Color.parseColor(""));
            EmojiTextHelper.setEmojiText(mainText,bean.content,false);
            bean.commentType = commentType;
        } else if (commentType == 1) {
            //去掉多余的行
            mainText.setMaxLines(Integer.MAX_VALUE);
            mainText.setEllipsize(null);
            replyTitle.setText("");
            replyTitle.setTextColor(Color.parseColor(""));
            EmojiTextHelper.setEmojiText(mainText,bean.content,false);
            bean.commentType=commentType;
        }else if (commentType == 2) {
            //去掉多余的行
            mainText.setMaxLines(Integer.MAX_VALUE);
            mainText.setEllipsize(null);
            replyTitle.setText("");
            replyTitle.setTextColor(Color.parseColor(""));
            if (TextUtils.isEmpty(bean.reply_to_nick_name)){
                //肯定是从二级评论列表过来的
                EmojiTextHelper.setEmojiText(mainText,bean.content,false);
            }else{
                // A reply whose master_id is set, not "0" and equal to parent_id answers the
                // master comment directly, so no "@" prefix is added.
                if (!TextUtils.isEmpty(bean.master_id) && !"0".equals(bean.master_id) && bean.master_id.equals(bean.parent_id)){
                    //二级评论
                    EmojiTextHelper.setEmojiText(mainText,bean.content,false);
                }else if(bean.second_comment_id.equals(bean.parent_id)){
                    //三级评论并且回复的是 从 二级列表回复的二级评论
                    EmojiTextHelper.setEmojiText(mainText,bean.content,false);
                    bean.commentType = commentType;
                }else{
                    // For any other reply, the bean's type becomes 4 and the body is formatted
                    // through a string resource with "@" plus the replied-to nick name. The result
                    // is turned into a Spanned and cast to SpannableStringBuilder so the emoji
                    // helper can take it. The two branches above set no type for the first
                    // sub-case and type 2 for the second.
                    bean.commentType = 4;
                    String nickName = "@"+bean.reply_to_nick_name;
                    SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) ActivityNavigator.toSpanned(String.format(context.getString(R.string.comment_three_floor_content_reply),nickName, bean.content),0);
                    EmojiTextHelper.setEmojiSpanText(mainText,spannableStringBuilder,false,false);
                }

            }

        }

        setThreeFloorReply(bean);

        // One shared throttled listener sends taps on the reply icon, the reply label and the
        // whole row to handleReplyClick with this bean.
        DebouncedClickListener replyClickListener = new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                handleReplyClick(bean);
            }
        };
        replyImage.setOnClickListener(replyClickListener);
        replyTitle.setOnClickListener(replyClickListener);
        rootView.setOnClickListener(replyClickListener);
        happyAnimation.setOnClickListener(new HappyClickListener(this, bean, pos));

        agreeAnimation.setOnClickListener(new AgreeClickListener(this, bean, pos));
        // Disagree has no count. The icon's tag holds the current state: "1" turns it off and
        // unreports, anything else turns it on and reports. The change is broadcast at once, with
        // no animation to wait for.
        disagreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    AppJumper.promptSimLogin(TankCommentItemView.this.context);
                    return;
                }

                // When the permission check for this ref_id returns true, the tap is dropped
                // before any state changes.
                if (CommentActions.checkCommentPermission(bean.ref_id, 0x04)) {
                    return;
                }
                final String cmtAction = "2";
                String currentVal = (String) disagreeImage.getTag();

                setReactionIcon(disagreeImage, "1".equals(currentVal)
                        ? false : true, cmtAction);
                bean.disagree = "1".equals(currentVal) ? false : true;
                notifyCommentChanged(pos, bean);
                if ("1".equals(currentVal)) {
                    CommentActions.unreportComment(context, bean._id, cmtAction, null);
                } else {
                    CommentActions.reportComment(context, bean._id, cmtAction, null);
                }
                AppUtils.vibrate(context, 50l);
            }
        });
        moreButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onThrottledClick(View v) {
                // The menu payload uses the same masterId rule as handleReplyClick, and also sets
                // curCommentId to this comment's own id.
                SubmitCommentBean submitCommentBean = new SubmitCommentBean();

                //都是第一层评论，不用补充其他数据
                if ("0".equals(bean.master_id) || "0".equals(bean.parent_id)) {
                    //直接从二级评论列表过来的
                    submitCommentBean.masterId = bean._id;
                } else {
                    submitCommentBean.masterId = bean.master_id;
                }
                submitCommentBean.parentId = bean._id;
                submitCommentBean.replyNickName = bean.nick_name;
                submitCommentBean.tankId =  bean.ref_id;
                //自己发的评论，要用自己评论的id查
                submitCommentBean.curCommentId = bean._id;

                CommentActions.showSubCommentMenu(TankCommentItemView.this.getContext(), bean, submitCommentBean, commentType);
            }

        });

    }

    /**
     * Static and holding its row explicitly rather than capturing it as an inner class would. A
     * new instance is made per bind, so bean and position are those of the last bindItem call.
     */
    private static class AgreeClickListener implements View.OnClickListener {
        private TankCommentItemView itemView;

        private CommentItemBean bean;

        private int position;

        /**
         * Runs when the agree animation reports back. Whatever the success flag, it broadcasts the
         * bean, which already holds the toggled state and count.
         */
        private static class AgreeResultCallback implements OnResultCallback {
            private AgreeClickListener listener;

            public AgreeResultCallback(AgreeClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onResult(boolean success, Object result) {
                listener.itemView.notifyCommentChanged(listener.position, listener.bean);
            }
        }

        ;

        public AgreeClickListener(TankCommentItemView itemView, CommentItemBean bean, int position) {
            this.itemView = itemView;
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(itemView.context);
                return;
            }

            if (CommentActions.checkCommentPermission(bean.ref_id, 0x04)) {
                return;
            }
            final String cmtAction = "1";
            String currentVal = (String) itemView.agreeAnimation.getTag();
            itemView.setReactionIcon(itemView.agreeAnimation, "1".equals(currentVal) ? false : true, cmtAction);
            String numberStr = itemView.updateCountText(true, itemView.agreeTitle, bean.agree_count, "1".equals(currentVal) ? false : true);
            bean.agree = "1".equals(currentVal) ? false : true;
            if (!TextUtils.isEmpty(numberStr)) {
                bean.agree_count = numberStr;
            }
            if ("1".equals(currentVal)) {
                CommentActions.unreportComment(itemView.context, bean._id, cmtAction, null);
                itemView.notifyCommentChanged(position, bean);
            } else {
                CommentActions.reportComment(itemView.context, bean._id, cmtAction, null);
                CommentActions.playActionAnimation(itemView.agreeAnimation, "1", new AgreeResultCallback(this));
            }
            AppUtils.vibrate(itemView.context, 50l);
        }
    }

    /**
     * Same flow as AgreeClickListener for the happy reaction, which uses action code "3" and the
     * happy count.
     */
    private static class HappyClickListener implements View.OnClickListener {
        private TankCommentItemView itemView;

        private CommentItemBean bean;

        private int position;

        private static class HappyResultCallback implements OnResultCallback {
            private HappyClickListener listener;

            public HappyResultCallback(HappyClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onResult(boolean success, Object result) {
                listener.itemView.notifyCommentChanged(listener.position, listener.bean);
            }
        }

        ;

        public HappyClickListener(TankCommentItemView itemView, CommentItemBean bean, int position) {
            this.itemView = itemView;
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (!LoginManager.getInstance().isLoggedIn()) {
                AppJumper.promptSimLogin(itemView.context);
                return;
            }

            if (CommentActions.checkCommentPermission(bean.ref_id, 0x04)) {
                return;
            }
            final String cmtAction = "3";
            String currentVal = (String) itemView.happyAnimation.getTag();

            itemView.setReactionIcon(itemView.happyAnimation, "1".equals(currentVal) ? false : true, cmtAction);
            String numberStr = itemView.updateCountText(true, itemView.happyTitle, bean.happy_count, "1".equals(currentVal) ? false : true);
            bean.happy = "1".equals(currentVal) ? false : true;
            if (!TextUtils.isEmpty(numberStr)) {
                bean.happy_count = numberStr;
            }
            // When turning happy on, the animation starts before the report is sent, and the
            // broadcast waits for the animation callback.
            if ("1".equals(currentVal)) {
                CommentActions.unreportComment(itemView.context, bean._id, cmtAction, null);
                itemView.notifyCommentChanged(position, bean);
            } else {
                CommentActions.playActionAnimation(itemView.happyAnimation, "3", new HappyResultCallback(this));
                CommentActions.reportComment(itemView.context, bean._id, cmtAction, null);
            }
            AppUtils.vibrate(itemView.context, 50l);
        }
    }

    /**
     * Colors the first occurrence of colorStr inside content, using the color parsed from
     * bgColorStr as a foreground span. If colorStr is absent, or anything throws while building
     * the span, the content is shown as plain emoji text. Null or empty content, or a null view,
     * leaves the view untouched.
     */
    public final void applySpanText(TextView targetView, String content, String colorStr, String bgColorStr) {
        try {
            if (targetView == null) {
                return;
            }
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (TextUtils.isEmpty(bgColorStr)) {
                bgColorStr = "";
            }
            // Both callers pass the same string as content and colorStr, so pos is 0 and the span
            // covers the whole text; for "1532" it spans 0 to 4.
            int pos =  content.indexOf(colorStr);
            if(pos<0){
                EmojiTextHelper.setEmojiText(targetView,content,false);
                return;
            }
            final SpannableString dataSped = new SpannableString(content);
            ForegroundColorSpan bgSpan = new ForegroundColorSpan(Color.parseColor(bgColorStr));
            dataSped.setSpan(bgSpan, pos, pos+colorStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            targetView.setText(dataSped);
        } catch (Throwable ex) {
            EmojiTextHelper.setEmojiText(targetView,content,false);
        }
    }

    /**
     * Tints the row background, then after 1500 ms on the main handler restores the color resource
     * named white. The restore is posted with no cancel, so a rebind inside that window still gets
     * reset.
     */
    public void flashHighlight() {
        rootView.setBackgroundColor(Color.parseColor("#FFFEF7"));
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setBackgroundColor(TankCommentItemView.this.getResources().getColor(com.hy.build.user.R.color.white));
            }
        }, 1500l);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Must be called before bindItem and before any reply tap, since both read commentType at the
     * time they run.
     */
    public void setType(int type) {
        this.commentType = type;
    }
}
