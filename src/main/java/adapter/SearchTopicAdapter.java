/*
 * Binds topic search results into rows of "#name#" with keyword matches coloured, plus the thread
 * count. A tap opens the topic page in a full-screen web view. setKeyword re-binds the current
 * rows to re-mark them. update sets the keyword together with a new list.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import app.base.BaseViewHolder;
import app.highlight.HighlightBuilder;
import app.jump.AppJumper;
import app.util2.AppUtils;
import upload.ApiUrls;

/**
 * Topics found by a community search: "#topic#" with the searched words marked, and its thread
 * count. A tap opens the topic page.
 */
public class SearchTopicAdapter extends BaseAdapter2<BeanTopicInfo> {
    /**
     * When this is null, names are shown with no marking.
     */
    private String keyword;

    public SearchTopicAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // The re-bind is needed because only bind reads the keyword.
        notifyDataSetChanged();
    }

    public void update(String keyword, List<BeanTopicInfo> list) {
        // The keyword is set before setData, so rows bound from the new list already use it.
        this.keyword = keyword;
        setData(list);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_topic, parent, false);
        return new TopicHolder(view);
    }

    private class TopicHolder extends BaseViewHolder<BeanTopicInfo> {
        private final TextView nameText;
        private final TextView countText;

        TopicHolder(View itemView) {
            super(mContext, itemView);
            nameText = itemView.findViewById(R.id.tv_topic_name);
            countText = itemView.findViewById(R.id.tv_topic_count);
        }

        @Override
        public void bind(BeanTopicInfo item, int position) {
            // The content is wrapped in hashes: "tank" becomes "#tank#", and a null content gives
            // "##".
            String name = "#" + (item.getContent() == null ? "" : item.getContent()) + "#";
            nameText.setText(keyword == null ? name : HighlightBuilder.create(context, name).search(keyword).applyColor(R.color.color_1677FF));
            Integer count = item.getThreadCount();
            // A null thread count is passed to the search_topic_count format as 0.
            countText.setText(context.getString(R.string.search_topic_count, count == null ? 0 : count));
            itemView.setOnClickListener(v -> {
                // Only XXX is filled here with the topic id; a null id leaves it empty.
                String url = ApiUrls.topicUrl.replace("XXX", item.getId() == null ? "" : item.getId());
                AppJumper.openFullScreenWebView(context, AppUtils.appendUrlParams(url));
            });
        }
    }
}
