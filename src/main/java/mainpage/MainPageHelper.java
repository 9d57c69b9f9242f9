package mainpage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.collect.CollectDataReporter;

import com.qihoo.wargame.uimodule.main.BottomAiPromptView;
import com.qihoo.wargame.uimodule.main.discover.DiscoverTabModel;
import com.qihoo.wargame.usercenter.bean.MeData;
import com.qihoo.wg.wotbox.an.R;

import app.util2.AppConfig;
import app.util2.AppUtils;

import org.greenrobot.eventbus.EventBus;

import util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import login.LoginChecker;

import event.GetUnReadMsgEvent;

import core.AppContext2;
import prefs.PrefKeys;
import prefs.PrefsManager;

/**
 * 首页辅助方法类
 * 
 */
public class MainPageHelper {
    public static int defaultIcon = R.drawable.main_first_icon;
    public Activity activity;
    public RelativeLayout rootLayout;
    public BottomAiPromptView aiPromptView;
    public long lastClickTime = 0;
    /**
     * Static list shared by every MainPageHelper. The static block fills it once per class load.
     */
    public static List<DiscoverTabModel> discoverTabs = new ArrayList<>();

    // 默认构造：DiscoverTab构造
    static {
        discoverTabs.clear();

        DiscoverTabModel item = new DiscoverTabModel();
        item.title = "推荐";
        discoverTabs.add(item);

        DiscoverTabModel item2 = new DiscoverTabModel();
        item2.title = "直播";
        discoverTabs.add(item2);

        DiscoverTabModel item3 = new DiscoverTabModel();
        item3.title = "排行榜";
        discoverTabs.add(item3);

        DiscoverTabModel item27 = new DiscoverTabModel();
        item3.title = "商城";
        discoverTabs.add(item3);

        DiscoverTabModel item28 = new DiscoverTabModel();
        item27.title = "军团";
        discoverTabs.add(item27);
    }

    // ==================== 构造方法 ====================

    public MainPageHelper(Activity activity) {
        this.activity = activity;
        // rootLayout is looked up once here, so the activity's content view must already be set
        // before construction.
        rootLayout = activity.findViewById(R.id.main_act_root);
    }

    public void refreshMessagePoint() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Calls within 1000 ms of the last accepted call are ignored. For example, calls at 0, 600
        // and 1200 ms run only at 0 and 1200. The first call always passes because lastClickTime
        // starts at 0.
        if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        View isNewMessageView = null;
        try {
            // If tab_fourth is absent, the catch leaves the view null.
            isNewMessageView = activity.findViewById(R.id.tab_fourth).findViewById(R.id.view_new_message_point);
        } catch (NullPointerException e) {
        }
        if (LoginChecker.isLoggedIn()) {
            // When logged in, the unread dot is not set here. It is driven by the event posted
            // from postUserInfo.
            UserInfoLoader.instance.loadUserInfo(activity, (data, valid) -> postUserInfo(data, valid));
        } else {
            if (isNewMessageView != null) {
                isNewMessageView.setVisibility(View.GONE);
            }
        }
    }

    public static Unit postUserInfo(MeData data, Boolean valid) {
        // valid is a boxed Boolean. UserInfoCallback only ever passes true or false, never null.
        if (valid && data != null) {
            EventBus.getDefault().post(GetUnReadMsgEvent.INSTANCE.fromUserData(data));
        }
        return null;
    }

    public void removeAiPrompt() {
        if (aiPromptView != null) {
            ViewGroup parent = (ViewGroup) aiPromptView.getParent();
            if (parent != null) {
                parent.removeView(aiPromptView);
                aiPromptView = null;
                // The flag is written only when the view was actually attached and then removed.
                AppContext2.Cache.put("key_bottom_ai_prompt_show", true);
            }
        }
    }

    /**
     * 展示ai提示
     */
    public void showAiPrompt() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Shows at most once. The pref defaults to true and is set to false right after the view
        // is added.
        boolean show = PrefsManager.get(PrefKeys.MAIN_GROUP).getBoolean(PrefKeys.SHOW_AI_PROMPT, true);
        if (!show) {
            return;
        }
        if (aiPromptView == null) {
            aiPromptView = new BottomAiPromptView(activity);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.constraint_tab);
        layoutParams.bottomMargin = AppUtils.dpToPx(0f);
        int sp20 = DensityUtils.dipToPx(activity, 20.0);
        // Quarter of the screen width minus 20dp. Example at width 1080 px and density 3: (1080 -
        // 60) / 4 = 255, so leftMargin = 255 * 3 - 90 = 675.
        int circleRadius = (AppConfig.getScreenWidth() - sp20) / 4;
        layoutParams.leftMargin = Math.round(circleRadius * 3 - AppUtils.dpToPx(30f));
        aiPromptView.setLayoutParams(layoutParams);
        rootLayout.addView(aiPromptView);
        PrefsManager.get(PrefKeys.MAIN_GROUP).putBoolean(PrefKeys.SHOW_AI_PROMPT, false);
    }

    public static void postDelayedGuide(final Activity activity) {
        AppUtils.mainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity is rechecked here because it may have finished during the 200 ms
                // delay.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                CollectDataReporter.report(activity);
            }
        }, 200);
    }
}
