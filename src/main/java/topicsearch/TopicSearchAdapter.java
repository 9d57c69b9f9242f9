/*
 * Keeps its own copy of the topics and the search words; setData replaces both and redraws every
 * row. Each bind writes the topic as "#content#", colours the words in it when there are any, and
 * shows the new label for topics that say so. It also sets a fresh click listener that holds that
 * row's topic.
 */
package topicsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanTopicInfo;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import app.highlight.HighlightBuilder;

/**
 * Topics matching the words typed in the topic picker, the words marked; an entry for words that
 * are no topic yet says it is new. A tap hands the topic's name and id to the listener, in the
 * order the picker makes its BeanTopicInfo from them (content first).
 */
public class TopicSearchAdapter extends RecyclerView.Adapter<TopicSearchAdapter.TopicHolder> {

    public interface OnTopicClickListener {
        void onTopicClick(String topicName, String topicId);
    }

    private final Context context;
    private String keyword;
    private final List<BeanTopicInfo> topics = new ArrayList<>();
    private OnTopicClickListener listener;

    public TopicSearchAdapter(Context context, String keyword) {
        this.context = context;
        this.keyword = keyword;
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is copied, so later changes to the caller's list are not seen; null gives an empty
     * list.
     */
    public void setData(String keyword, List<BeanTopicInfo> list) {
        this.keyword = keyword;
        topics.clear();
        if (list != null) {
            topics.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_search, parent, false));
    }

    @Override
    public void onBindViewHolder(TopicHolder holder, int position) {
        BeanTopicInfo topic = topics.get(position);
        String content = topic.getContent() != null ? topic.getContent() : "";
        String name = "#" + content + "#";
        // With no words the plain name is shown; otherwise HighlightBuilder looks for the words in
        // the text with its hashes and colours them with color_1677FF.
        holder.nameText.setText(keyword == null ? name : HighlightBuilder.create(context, name).search(keyword).applyColor(R.color.color_1677FF));
        holder.newText.setVisibility(topic.isNew() ? View.VISIBLE : View.GONE);
        // The listener field is read at tap time, not bind time, so a listener set after binding
        // still hears taps. It gets the content without hashes, or "" for a null one.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopicClick(content, topic.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * Static, so it holds no adapter; its two views are found once per holder and reused on each
     * rebind.
     */
    static class TopicHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView newText;

        TopicHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_topic_name);
            newText = itemView.findViewById(R.id.tv_topic_new);
        }
    }
}
