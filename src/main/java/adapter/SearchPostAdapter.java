/*
 * Binds community post search results into rows showing the title with keyword matches coloured,
 * the text and the author. A tap opens the post's detail page in a full-screen web view. The
 * adapter holds the keyword and each bind reads it, so changing it needs a re-bind. The keyword
 * field is protected so that a subclass can set it together with new data.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanPost;
import com.qihoo.wg.wotbox.an.R;

import app.base.BaseViewHolder;
import app.highlight.HighlightBuilder;
import app.jump.AppJumper;
import app.util2.AppUtils;
import upload.ApiUrls;

/**
 * Posts found by a community search: the title with the searched words marked, the start of the
 * text and the author. A tap opens the post.
 */
public class SearchPostAdapter extends BaseAdapter2<BeanPost> {
    /**
     * When this is null, titles are shown with no marking.
     */
    protected String keyword;

    public SearchPostAdapter(Context context, String keyword) {
        super(context);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // The re-bind is needed because only bind reads the keyword; without it, visible rows
        // would keep the old marks.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_post, parent, false);
        return new PostHolder(view);
    }

    private class PostHolder extends BaseViewHolder<BeanPost> {
        private final TextView titleText;
        private final TextView contentText;
        private final TextView authorText;

        PostHolder(View itemView) {
            super(mContext, itemView);
            titleText = itemView.findViewById(R.id.tv_post_title);
            contentText = itemView.findViewById(R.id.tv_post_content);
            authorText = itemView.findViewById(R.id.tv_post_author);
        }

        @Override
        public void bind(BeanPost item, int position) {
            // A null title becomes empty, so HighlightBuilder is never given null.
            String title = item.getTitle() == null ? "" : item.getTitle();
            // Keyword matches in the title are coloured with color_1677FF.
            titleText.setText(keyword == null ? title : HighlightBuilder.create(context, title).search(keyword).applyColor(R.color.color_1677FF));
            // If either the content or its text is null, the row shows an empty string.
            String text = item.getContent() == null || item.getContent().getText() == null ? "" : item.getContent().getText();
            contentText.setText(text);
            authorText.setText(item.getUser() == null || item.getUser().getNickname() == null ? "" : item.getUser().getNickname());
            itemView.setOnClickListener(v -> {
                // String.replace swaps every occurrence: for id 42, each XXX in the template
                // becomes 42 and each YYY is dropped. A null id leaves those places empty.
                String url = ApiUrls.COMMUNITY_POST_DETAIL.replace("XXX", item.getId() == null ? "" : item.getId()).replace("YYY", "");
                AppJumper.openFullScreenWebView(context, AppUtils.appendUrlParams(url));
            });
        }
    }
}
