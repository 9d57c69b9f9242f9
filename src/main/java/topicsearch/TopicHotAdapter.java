/*
 * Adapts hot topics to rows of the topic picker, each showing the topic in hashes and a hot mark.
 * Every row comes from one layout; a HotHolder finds its two views once, and bind only sets their
 * content.
 */
package topicsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wg.wotbox.an.R;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

/**
 * Hot topics of the topic picker: "#topic#", marked when hot. A tap goes to the item click
 * listener.
 */
public class TopicHotAdapter extends BaseAdapter2<BeanTopicInfo> {

    public TopicHotAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_community_search_hot_topic, parent, false);
        return new HotHolder(view);
    }

    /**
     * Inner class, so it can reach the adapter's mContext for its superclass.
     */
    private class HotHolder extends BaseViewHolder<BeanTopicInfo> {
        private final TextView nameText;
        private final ImageView hotIcon;

        HotHolder(View itemView) {
            super(mContext, itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            hotIcon = itemView.findViewById(R.id.iv_hot);
        }

        @Override
        public void bind(BeanTopicInfo item, int position) {
            // A null content shows as "##". A null hot flag counts as not hot, because only
            // Boolean.TRUE shows the mark.
            nameText.setText("#" + (item.getContent() == null ? "" : item.getContent()) + "#");
            hotIcon.setVisibility(Boolean.TRUE.equals(item.getHotFlag()) ? View.VISIBLE : View.GONE);
        }
    }
}
