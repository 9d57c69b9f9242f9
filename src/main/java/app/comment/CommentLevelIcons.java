/*
 * Maps a user level code string to a badge drawable on an ImageView and hides the view for any
 * code it does not know. It also holds two static fields shared across the app: a small rating
 * cache and a current level value.
 */
package app.comment;

import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;
import com.qihoo.wg.wotbox.an.R;

public class CommentLevelIcons {
    /**
     * LruCache with maxSize 5 and the default sizeOf of 1 per entry, so at most five rating models
     * are kept and the least recently used is evicted when a sixth is put.
     */
    public static LruCache<String, TankRatingScoreModel> ratingCache = new LruCache<>(5);
    public static int currentLevel = 0;

    /**
     * Seven exact codes each show their own drawable. Every other string, such as "2" or "01",
     * hides the icon with GONE, which also clears a badge left on a recycled view. userLevel must
     * not be null, as a switch on a null String throws NullPointerException.
     */
    public static void setLevelIcon(String userLevel, ImageView levelIcon) {
        switch (userLevel) {
            case "1": // 主播
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_zhubo);
                break;
            case "5": // 先锋
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_xianfeng);
                break;
            case "10":
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_xuanshou);
                break;
            case "20": // 创作
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_chuangzuo);
                break;
            case "30": // 团长
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_tuanzhang);
                break;
            case "40": // 精英
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_jingying);
                break;
            case "50":
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.comment_level_icon_jianbing);
                break;
            default:
                levelIcon.setVisibility(View.GONE);
                break;
        }
    }
}
