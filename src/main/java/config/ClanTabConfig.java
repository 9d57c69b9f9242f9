package config;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.clan.ClanInfoModel;
import com.qihoo.wg.wotbox.an.R;

/**
 * The clan ranking tabs (their views, the keys the server ranks by, titles and icons), and how a
 * clan's tag and name are shown: the tag in the clan's own colour.
 */
public final class ClanTabConfig {
    public static final int[] tabViewIds = {R.id.clan_tab_1, R.id.clan_tab_2, R.id.clan_tab_3, R.id.clan_tab_4};
    public static final String[] tabKeys = {"active", "power", "battles", "winrate"};
    public static String[] tabTitles = new String[tabKeys.length];
    public static final int[] selectedIcons = {R.drawable.clan_tab_active_selected, R.drawable.clan_tab_power_selected,
            R.drawable.clan_tab_battles_selected, R.drawable.clan_tab_winrate_selected};
    public static final int[] normalIcons = {R.drawable.clan_tab_active_normal, R.drawable.clan_tab_power_normal,
            R.drawable.clan_tab_battles_normal, R.drawable.clan_tab_winrate_normal};

    private ClanTabConfig() {
    }

    /** Reads the tab titles in the app's language. */
    public static void init(Context context) {
        if (context != null) {
            tabTitles = context.getResources().getStringArray(R.array.clan_tab_titles);
        }
    }

    public static void apply(Context context) {
        init(context);
    }

    public static void update(Context context) {
        init(context);
    }

    public static void afterJump(Context context) {
        init(context);
    }

    /** "[tag]name" with the tag in the clan's colour, or in defaultColor when it has none. */
    public static void showTagName(TextView view, ClanInfoModel info, int defaultColor) {
        if (view == null || info == null) {
            return;
        }
        String tag = info.tag == null ? "" : info.tag;
        SpannableStringBuilder text = new SpannableStringBuilder(tag).append(info.name == null ? "" : info.name);
        int color = defaultColor;
        if (!TextUtils.isEmpty(info.color)) {
            try {
                color = Color.parseColor(info.color.startsWith("#") ? info.color : "#" + info.color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        text.setSpan(new ForegroundColorSpan(color), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
    }

    public static void bindClanLabel(TextView view, ClanInfoModel info, int defaultColor) {
        showTagName(view, info, defaultColor);
    }
}
