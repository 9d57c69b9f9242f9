/*
 * Shows a fixed Chinese explanation of four clan ranking metrics in a dialog sized to the screen,
 * and colors the label at the start of each line. onCreate inflates the layout and sets the window
 * width. It then builds a SpannableString from tipsText using hard-coded start offsets, which must
 * match the text's line lengths. The label fields supply only the span lengths.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

public class ClanTipsDialog extends Dialog {

    public ClanTipsDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ClanTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clan_tips_dialog_layout);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes(); //获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Window width is the screen width less 45dp on each side, and the height follows the
        // content.
        lp.width = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(45) * 2;
        getWindow().setAttributes(lp);

        String tips = tipsText;

        // 每个标题位于各行行首，下标为各行起始位置
        int startIdx = 0;
        SpannableString styledText = new SpannableString(tips);
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1677FF")), startIdx, startIdx + corpsLevelLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each offset is the UTF-16 length of the preceding line, newline included. The first line
        // is a 4-character label, a colon, 10 characters, a full stop and a newline, 17 in all.
        // The next two lines are 46 each, so the labels start at 0, 17, 63 and 109. Any edit to
        // tipsText means recounting these numbers.
        startIdx += 17;
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1677FF")), startIdx, startIdx + avgPowerLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        startIdx += 46;
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1677FF")), startIdx, startIdx + activityLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        startIdx += 46;
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#1677FF")), startIdx, startIdx + potentialLabel.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The message view is looked up only after setContentView above has inflated the layout
        // that holds it.
        TextView contentTV = (TextView) findViewById(com.hy.build.user.R.id.message);
        contentTV.setText(styledText);
    }

    public final String tipsText = "军团等级：反映军团的实力和规模。\n人均战力：反映军团成员平均战斗水平，标准模式下个人出战等级≥6、总场次≥100即统计核算。\n活跃度：反映军团成员平均活跃程度，根据每日游戏内战斗场次及坦克营地使用频率，加权计算得出。\n潜力值：反映军团排名上升趋势，根据前三个排名维度计算得出。";
    public final String corpsLevelLabel = "军团等级";
    public final String avgPowerLabel = "人均战力";
    public final String activityLabel = "活跃度";
    public final String potentialLabel = "潜力值";
}
