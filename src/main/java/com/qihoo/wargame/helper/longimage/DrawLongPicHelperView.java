/*
 * Builds a scrollable card for a shareable long image. The top has an avatar and a nickname, the
 * bottom has a QR code, and the body shows either an achievement panel or a vehicle battle stats
 * panel. Each constructor calls initView, which inflates layout_draw_canvas into this ScrollView
 * and binds the child views into fields. Those fields must be bound before setData runs. setData
 * passes the ShareData to fillData, which loads the QR code with Glide, then sets the avatar and
 * title, and then fills one panel. Panel sizes scale with the screen width against a design width
 * of 375.
 */
package com.qihoo.wargame.helper.longimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.wargame.bean.AchievementInfo;
import com.qihoo.wargame.bean.VBattleInfo;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigMgr;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import share.ShareData;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import com.bumptech.glide.load.DecodeFormat;
import app.image.WikiViewHelper;

public class DrawLongPicHelperView extends ScrollView {
    public final String logTag = "DrawLongPicHelper";
    /**
     * Root of the inflated layout. Every bind method searches inside it, so it must be set before
     * bindViews runs.
     */
    public View canvas;
    public Context context;

    // top view
    public RelativeLayout topView;
    public ImageView avatarView;
    public TextView nicknameView;
    // bottom
    public RelativeLayout bottomView;
    public ImageView qrCodeView;

    // content view
    public LinearLayout contentView;

    // 成就
    public FrameLayout achievementParent;
    public RelativeLayout achievementDetail;
    public TextView achievementNumView;
    public ImageView achievementIcon;
    public TextView achievementTitle1;
    public TextView achievementTitle2;

    // vbattle
    public RelativeLayout vbattleParent;
    public RelativeLayout vbattleDetail;
    public ImageView tankImage;
    public ImageView vtypeImage;
    public TextView vtypeText;
    public TextView countryText;
    public TextView levelText;
    public TextView rankText;
    public LinearLayout rankLayout;


    /**
     * Holds the last ShareData given to setData. fillData reads its own parameter, not this field.
     */
    public ShareData data;

    public DrawLongPicHelperView(Context context) {
        super(context);
        initView(context);
    }

    public DrawLongPicHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawLongPicHelperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public final void initView(Context context) {
        this.context = context;
        canvas = View.inflate(context, R.layout.layout_draw_canvas, null);
        // A ScrollView takes a single direct child, and this canvas is that child.
        this.addView(canvas, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews();
    }

    public final void bindViews() {
        topView = canvas.findViewById(R.id.llTopView);
        contentView = canvas.findViewById(R.id.llContent);
        bottomView = canvas.findViewById(R.id.llBottomView);

        // bindTopViews reads both topView and bottomView, so the two findViewById calls above must
        // run first.
        bindTopViews();
        bindVBattleViews();
    }

    /**
     * Binds the battle panel views and also the achievement panel views. Each lookup runs inside
     * its own parent, because both panels reuse some ids.
     */
    public final void bindVBattleViews(){
        vbattleParent = canvas.findViewById(R.id.long_vbattle_parent);
        vbattleDetail = vbattleParent.findViewById(R.id.vb_detail_parent);
        tankImage = vbattleParent.findViewById(R.id.vb_tank_img);
        vtypeImage = vbattleParent.findViewById(R.id.vb_vtype_img);
        vtypeText = vbattleParent.findViewById(R.id.vb_vtype);
        countryText = vbattleParent.findViewById(R.id.vb_country);
        levelText = vbattleParent.findViewById(R.id.vb_vlevel);
        rankText = vbattleParent.findViewById(R.id.rank_num);
        rankLayout = vbattleParent.findViewById(R.id.rank_linear);
        // INVISIBLE hides the add-comment view but keeps its space in the layout.
        vbattleParent.findViewById(R.id.vbatte_add_comment).setVisibility(View.INVISIBLE);

        achievementParent = canvas.findViewById(R.id.long_achievement_parent);
        achievementDetail = achievementParent.findViewById(R.id.achi_detail_parent);
        achievementNumView = achievementParent.findViewById(R.id.vachi_get_num);
        achievementIcon = achievementParent.findViewById(R.id.vachi_detail_img);
        achievementTitle1 = achievementParent.findViewById(R.id.vachi_detail_title1);
        achievementTitle2 = achievementParent.findViewById(R.id.vachi_detail_title2);
    }

    public final void bindTopViews() {
        avatarView = topView.findViewById(R.id.long_top_avator);
        nicknameView = topView.findViewById(R.id.long_top_nickname);
        qrCodeView = bottomView.findViewById(R.id.long_bottom_qrcode);
    }


    public void setData(ShareData sourceData) {
        this.data = sourceData;
        fillData(sourceData);
    }

    public final void fillData(ShareData data) {
        // The QR code is loaded before the null check on data, so setData(null) still shows it.
        String qrCodeUrl = SysConfigMgr.ins().getQRCodeString();
        SdkLogger.logDebug("fw_long", "url:" + qrCodeUrl);
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            try {
                RequestBuilder<Drawable> drawableTypeRequest;
                // Asks Glide to decode in full ARGB_8888 colour. The bundled qrcode drawable is
                // used both while the image loads and if loading fails. Anything thrown while the
                // request is built is caught, so the rest of the fill still runs.
                drawableTypeRequest = Glide.with(context).applyDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).load(qrCodeUrl).placeholder(R.drawable.qrcode).error(R.drawable.qrcode);
                drawableTypeRequest.into(qrCodeView);

            } catch (Throwable ex) {

            }
        }

        if (data == null) return;
        if (!TextUtils.isEmpty(data.title)) {
            nicknameView.setText(data.title);
        }
        SmartImageLoader mImageLoader = SmartImageLoader.getInstance();
        // The avatar URL comes from data.content. me_default_avatar_icon is the fallback image.
        mImageLoader.loadRound(avatarView, data.content, -1, -1, -1, R.drawable.me_default_avatar_icon);
        // achievementInfo comes first. When both infos are set, only the achievement panel is
        // shown. When neither is set, both panels keep the visibility from the layout.
        if (data.achievementInfo != null) {
            achievementParent.setVisibility(VISIBLE);
            vbattleParent.setVisibility(GONE);
            fillAchievement(data.achievementInfo);
            return;
        }
        if (data.battleInfo != null) {
            vbattleParent.setVisibility(VISIBLE);
            achievementParent.setVisibility(GONE);
            fillVBattle(data.battleInfo);
        }
    }

    public final void fillAchievement(AchievementInfo achievementInfo) {
        // Scales 600 design units to the screen width. On a screen 1080 pixels wide, 600 * 1080 /
        // 375 = 1728. The multiplication comes before the division so integer math does not lose
        // the fraction early.
        int itemHeight = 600 * AppUtils.getScreenWidth(context) / 375;
        FrameLayout.LayoutParams viewGroupLp = (FrameLayout.LayoutParams) achievementDetail.getLayoutParams();
        viewGroupLp.height = itemHeight;
        achievementDetail.setLayoutParams(viewGroupLp);
        // The height is applied before this check, so a null info still resizes the panel.
        if (achievementInfo == null) {
            return;
        }
        // The title view is looked up inside achievementDetail, because vbattleParent has a view
        // with the same id.
        TextView titleView = achievementDetail.findViewById(R.id.get_longpic_to_share_title);
        titleView.setText(TextUtils.isEmpty(achievementInfo.mark) ? "" : achievementInfo.mark);
        titleView.setVisibility(VISIBLE);
        achievementDetail.findViewById(R.id.get_longpic_to_share_line).setVisibility(VISIBLE);

        // The icon is square. On a screen 1080 pixels wide, 200 * 1080 / 375 = 576 pixels per
        // side, and the same size is passed to the loader.
        int imgSize = 200 * AppUtils.getScreenWidth(getContext()) / 375;
        RelativeLayout.LayoutParams imgViewGroupLp = (RelativeLayout.LayoutParams) achievementIcon.getLayoutParams();
        imgViewGroupLp.height = imgSize;
        imgViewGroupLp.width = imgSize;
        achievementIcon.setLayoutParams(imgViewGroupLp);
        SmartImageLoader.getInstance().load(achievementIcon, achievementInfo.icon_big, imgSize, imgSize);

        String description = achievementInfo.description;
        if (!TextUtils.isEmpty(description)) {
            // First turns CRLF into LF, then folds each pair of newlines into one. For example,
            // "a\r\n\r\nb" becomes "a\n\nb" and then "a\nb". It runs a single pass, so "\n\n\n"
            // becomes "\n\n".
            description = description.replace("\r\n", "\n");
            description = description.replace("\n\n", "\n");
            achievementTitle1.setText(description);
            achievementTitle1.setVisibility(VISIBLE);
        } else {
            achievementTitle1.setVisibility(GONE);
        }

        String condition = achievementInfo.condition;
        if (!TextUtils.isEmpty(condition)) {
            condition = condition.replace("\r\n", "\n");
            condition = condition.replace("\n\n", "\n");
            achievementTitle2.setText(condition);
            achievementTitle2.setVisibility(VISIBLE);
        } else {
            achievementTitle2.setVisibility(GONE);
        }
        // A missing count is shown as "0".
        String value = TextUtils.isEmpty(achievementInfo.value) ? "0" : achievementInfo.value;
        achievementNumView.setText(value);
    }

    public final void fillVBattle(VBattleInfo battleInfo) {
        // On a screen 1080 pixels wide, the panel is 1728 high. The tank image is 267 * 1080 / 375
        // = 768 wide, and 768 * 200 / 267 = 575 high, which keeps the 267:200 ratio.
        int itemHeight = 600 * AppUtils.getScreenWidth(context) / 375;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vbattleDetail.getLayoutParams();
        lp.height = itemHeight;
        vbattleDetail.setLayoutParams(lp);
        int imageWidth = 267 * AppUtils.getScreenWidth(context) / 375;
        int imageHeight = imageWidth * 200 / 267;
        FrameLayout.LayoutParams viewGroupLp = (FrameLayout.LayoutParams) tankImage.getLayoutParams();
        viewGroupLp.height = imageHeight;
        viewGroupLp.width = imageWidth;
        tankImage.setLayoutParams(viewGroupLp);
        // Sizes are applied before this check, just as in fillAchievement.
        if (battleInfo == null) return;
        TextView titleView = vbattleParent.findViewById(R.id.get_longpic_to_share_title);
        titleView.setText(TextUtils.isEmpty(battleInfo.vehicle_name) ? "" : battleInfo.vehicle_name);
        titleView.setVisibility(VISIBLE);
        vbattleParent.findViewById(R.id.get_longpic_to_share_line).setVisibility(VISIBLE);
        if (battleInfo.images != null) {
            SmartImageLoader.getInstance().load(tankImage, battleInfo.images.app_icon, imageWidth, imageHeight);
        }
        String vType = battleInfo.vtype;
        // The icon is set only for a positive resource id. Otherwise vtypeImage keeps the image it
        // already had.
        int iconRes = WikiViewHelper.getTankTypeIconRes(vType);
        if (iconRes > 0) {
            vtypeImage.setImageResource(iconRes);
        }
        vtypeText.setText(vType);
        countryText.setText(battleInfo.country);
        WikiViewHelper.applyCategoryTagStyle(countryText, battleInfo.country);
        levelText.setText(battleInfo.vlevel);
        WikiViewHelper.setDefaultTagStyle(levelText);
        int rank = battleInfo.rank;
        // The rank row shows only for a positive rank. The same condition adds the second tip
        // below.
        if (rank > 0) {
            rankText.setText(String.valueOf(rank));
            rankLayout.setVisibility(VISIBLE);
        } else {
            rankLayout.setVisibility(GONE);
        }

        // ids, titles and values are parallel arrays of six entries, read by the same index in the
        // loop below.
        int[] ids = {R.id.vb_line_desc1, R.id.vb_line_desc2, R.id.vb_line_desc3, R.id.vb_line_desc4, R.id.vb_line_desc5, R.id.vb_line_desc6};
        String[] titles = {"场次", "战斗力", "胜率", "场均伤害", "场均击毁", "场均协助"};
        String wn8 = TextUtils.isEmpty(battleInfo.WN8) ? "" : battleInfo.WN8;
        String winRate = TextUtils.isEmpty(battleInfo.win_rate) ? "" : battleInfo.win_rate;
        String[] values = {battleInfo.battles, wn8, winRate, battleInfo.damage_avg, battleInfo.kills_avg, battleInfo.avgdmgasst}; // 第一行 （场次传值）第二行（wn8传值）第三行（胜率传值） 其他（平均值）
        String bottomTip = "";
        TextView wranningView = vbattleParent.findViewById(R.id.vb_detail_bottom_warning);
        for (int i = 0; i < titles.length; i++) {
            LinearLayout item = vbattleDetail.findViewById(ids[i]);
            TextView tView = item.findViewById(R.id.vb_line_desc_title);
            TextView valueView = item.findViewById(R.id.vb_line_desc_num);

            // 每个切回原来的样子
            AppUtils.resetTextView(valueView);

            tView.setText(titles[i]);
            valueView.setText(values[i]);
            // Index 2 holds the win rate. A value such as "52.3" is shown as "52.3%", and an empty
            // value as "0.0%".
            if (i == 2) {
                if (!TextUtils.isEmpty(values[i])) {
                    valueView.setText(values[i] + "%");
                } else {
                    valueView.setText("0.0%");
                }
            }

            // Index 1 holds WN8. When it is empty, the cell shows "--" and the first tip is added
            // to bottomTip.
            if (i == 1) {
                if (TextUtils.isEmpty(values[i])) {
                    valueView.setText("--");
                    bottomTip += context.getString(R.string.battle_bottom_tip1);
                }
            }

        }

        // When both tips apply, they are joined with a full-width semicolon. Otherwise the one tip
        // that applies stands alone.
        if (battleInfo.rank > 0) {
            if (!TextUtils.isEmpty(bottomTip)) {
                bottomTip += "；" + context.getString(R.string.battle_bottom_tip2);
            } else {
                bottomTip = context.getString(R.string.battle_bottom_tip2);
            }
        }

        // INVISIBLE rather than GONE keeps the warning line's space, so the card height stays the
        // same whether or not a tip is shown.
        if (!TextUtils.isEmpty(bottomTip)) {
            wranningView.setVisibility(VISIBLE);
            wranningView.setText(bottomTip);
        } else {
            wranningView.setVisibility(INVISIBLE);
        }
    }


}
