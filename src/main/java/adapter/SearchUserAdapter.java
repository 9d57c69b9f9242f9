/*
 * Binds user search results into rows showing the avatar, the nickname with keyword matches
 * coloured and the follower count. A tap opens the user's community page in a full-screen web
 * view. updateKeyword re-binds the current rows with a new keyword. update sets the keyword
 * together with a new list, before the data so that the new rows use it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanUser;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import app.base.BaseViewHolder;
import app.highlight.HighlightBuilder;
import app.jump.AppJumper;
import app.util2.AppUtils;
import upload.ApiUrls;

/**
 * Users found by a community search: avatar, nickname with the searched words marked, and
 * followers. A tap opens the user's community page.
 */
public class SearchUserAdapter extends BaseAdapter2<BeanUser> {
    /**
     * When this is null, nicknames are shown with no marking.
     */
    private String keyword;

    public SearchUserAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void updateKeyword(String keyword) {
        this.keyword = keyword;
        // The re-bind is needed because only bind reads the keyword; without it, visible rows
        // would keep the old marks.
        notifyDataSetChanged();
    }

    public void update(String keyword, List<BeanUser> list) {
        this.keyword = keyword;
        setData(list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_user, parent, false);
        return new UserHolder(view);
    }

    private class UserHolder extends BaseViewHolder<BeanUser> {
        private final ImageView avatarView;
        private final TextView nicknameText;
        private final TextView followText;

        UserHolder(View itemView) {
            super(mContext, itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            followText = itemView.findViewById(R.id.tv_follow);
        }

        @Override
        public void bind(BeanUser item, int position) {
            // A null nickname becomes empty, so HighlightBuilder is never given null.
            String nickname = item.getNickname() == null ? "" : item.getNickname();
            nicknameText.setText(keyword == null ? nickname : HighlightBuilder.create(context, nickname).search(keyword).applyColor(R.color.color_1677FF));
            // A null follower count is shown as "0"; any other value goes into the
            // search_user_follow format as it is.
            followText.setText(context.getString(R.string.search_user_follow, item.getFollowCount() == null ? "0" : item.getFollowCount()));
            // A user with no settings gets a null avatar address.
            String avatar = item.getSettings() == null ? null : item.getSettings().getAvatar();
            // load is called even for a null avatar, so a recycled row is always given a new
            // request. me_default_avatar_icon is the drawable passed as the fallback.
            SmartImageLoader.getInstance().load(avatarView, avatar, -1, -1, R.drawable.me_default_avatar_icon);
            itemView.setOnClickListener(v -> {
                // The page is looked up by the user's account_id, which fills every XXX; a null id
                // leaves them empty.
                String url = ApiUrls.personalByUserIdUrl.replace("XXX", item.getAccount_id() == null ? "" : item.getAccount_id());
                AppJumper.openFullScreenWebView(context, AppUtils.appendUrlParams(url));
            });
        }
    }
}
