/*
 * Displays one tank's image, type icon, name, country and level inside a layout inflated into this
 * RelativeLayout, and can open the tank's wiki page when tapped. bindModel reads a
 * MyMessageInfo.TankModel, fetches each child view through findCachedView, which memoizes
 * findViewById results by id, and then fills or styles that view. A null model leaves the view
 * untouched. When enableJump is set, a click goes to onTankClicked, which opens the wiki detail
 * screen for the model's tank_id.
 */
package com.qihoo.wargame.uimodule.main.wiki.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.comment.msg.MyMessageInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.jump.AppJumper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.res.ResourceIds;

import app.util2.AppUtils;
import app.util2.SdkLogger;

import app.image.WikiViewHelper;

public final class TankBasicInfoView extends RelativeLayout {
    /**
     * Holds child views by resource id, so repeated binds skip the view-tree search; it is filled
     * lazily by findCachedView.
     */
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Kept so that the layout inflater and the wiki jump can use the constructor's context.
     */
    @Nullable
    public Context context;

    public TankBasicInfoView(@Nullable Context context) {
        this(context,null);
    }

    public TankBasicInfoView(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TankBasicInfoView(@Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    public final void inflateLayout()  {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Passing true attaches the inflated children directly to this view, so findViewById on
        // this finds them.
        inflater.inflate(R.layout.layout_tank_basic_info_view, this, true);
    }

    public final void bindModel(@Nullable final MyMessageInfo.TankModel info, boolean enableJump) {
        if (info != null) {
            String imageUrl;
            String text;
            if (!TextUtils.isEmpty(info.tank_image)) {
                // The URL is requested at 133 by 100 and loaded into a 66 by 50 dp target; with an
                // empty URL the image view is left as it was.
                imageUrl = WikiViewHelper.resizeImageUrl(info.tank_image, 133, 100);
                SdkLogger.logDebug("fw_test", "url:" + imageUrl);
                ImageView tankImage = (ImageView)this.findCachedView(ResourceIds.tankImage);
                SmartImageLoader.getInstance().load(tankImage, imageUrl, AppUtils.dpToPx(66.0f), AppUtils.dpToPx(50.0f));
            }

            int resId = WikiViewHelper.getTankTypeIconRes(info.tank_type);
            // A type with no known icon yields a non-positive id and keeps the current icon.
            if (resId > 0) {
                ImageView typeIcon = (ImageView)this.findCachedView(ResourceIds.tankTypeIcon);
                if (typeIcon != null) {
                    typeIcon.setImageResource(resId);
                }
            }

            TextView textView = (TextView)this.findCachedView(ResourceIds.tankName);
            if (textView != null) {
                // A null or empty name writes an empty string, so a reused view shows no stale
                // text.
                if (TextUtils.isEmpty(info.tank_name)) {
                    text = "";
                } else {
                    text = info.tank_name;
                }

                textView.setText(text);
            }

            textView = (TextView)this.findCachedView(ResourceIds.tankCountry);
            if (textView != null) {
                if (TextUtils.isEmpty(info.tank_country)) {
                    text = "";
                } else {
                    text = info.tank_country;
                }

                textView.setText(text);
            }

            // Styling is applied after the text is set and uses the country value to choose the
            // tag look.
            WikiViewHelper.applyCategoryTagStyle((TextView)this.findCachedView(ResourceIds.tankCountry), info.tank_country);
            textView = (TextView)this.findCachedView(ResourceIds.tankLevel);
            if (textView != null) {
                if (TextUtils.isEmpty(info.tank_level)) {
                    text = "";
                } else {
                    text = info.tank_level;
                }

                textView.setText(text);
            }

            WikiViewHelper.setDefaultTagStyle((TextView)this.findCachedView(ResourceIds.tankLevel));
            // With enableJump false, no listener is set here, and a listener set by an earlier
            // bind stays attached.
            if (enableJump) {
                this.setOnClickListener(new OnClickListener() {
                    public final void onClick(View it) {
                        onTankClicked(info, TankBasicInfoView.this, it);
                    }
                });
            }

        }
    }

    public TankBasicInfoView() {
        this(null,null,0);
    }

    @Nullable
    public View findCachedView(int id) {
        // Only non-null lookups are stored, so an id missing from the layout is searched again on
        // every call.
        View cached = this.viewCache.get(id);
        if (cached == null) {
            View v = this.findViewById(id);
            cached = v;
            if (v != null) {
                this.viewCache.put(id, v);
                cached = v;
            }
        }

        return cached;
    }

    public static final void onTankClicked(MyMessageInfo.TankModel info, TankBasicInfoView owner, final View it) {
        // A null or empty tank_id makes the click do nothing.
        String tankId = info.tank_id;
        if (!TextUtils.isEmpty(tankId)) {
            AppJumper.openTankWikiDetail(owner.context, tankId);
        }

    }

}
