/*
 * Groups what one share carries: a title, text content, a battle record and an achievement record,
 * as public fields.
 */
package share;

import com.qihoo.wargame.bean.AchievementInfo;
import com.qihoo.wargame.bean.VBattleInfo;
import com.qihoo.wargame.httpwork.BaseModel;

public class ShareData extends BaseModel{

    public VBattleInfo battleInfo;

    public String title;

    public String content;

    public AchievementInfo achievementInfo;

}
