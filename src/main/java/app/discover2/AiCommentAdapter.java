/*
 * Shows each AI comment as a row of emoji-rendered text plus the name of the ship it is about,
 * from a list the caller passes to the constructor. Tapping a row's banner opens
 * TankWikiDetailActivity for that comment's tank. The start uses the Context passed to the
 * constructor, not the row view's own context.
 */
package app.discover2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.discover.DiscoverDataAiComment;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankWikiDetailActivity;
import com.qihoo.wg.wotbox.an.R;

import java.util.List;

public class AiCommentAdapter extends RecyclerView.Adapter<AiCommentAdapter.AiCommentViewHolder> {
    /**
     * Read by position in onBindViewHolder and sized in getItemCount, so it must be non-null. It
     * holds the reference the constructor received, so later changes to that list show up here.
     */
    public List<DiscoverDataAiComment> items;
    public Context context;

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AiCommentViewHolder holder, int position) {
        DiscoverDataAiComment comment = items.get(position);
        // The false flag and the 0.7f factor are passed straight through to EmojiTextHelper.
        EmojiTextHelper.setEmojiText(holder.cardText, comment.getAi_comment(), false, 0.7f);

        // The name is always set, even to empty text, because a recycled holder would otherwise
        // keep the previous row's name.
        if (TextUtils.isEmpty(comment.getAi_comment_of_ship_name())) {
            holder.userName.setText("");
        } else {
            holder.userName.setText(comment.getAi_comment_of_ship_name());
        }
        // The listener is replaced on every bind and captures this row's comment, so a tap opens
        // the detail screen for this tank with show_ai_comment set to true.
        holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(AiCommentAdapter.this), TankWikiDetailActivity.class);
                intent.putExtra("tank_id", comment.getAi_comment_of_tank_id());
                intent.putExtra("show_ai_comment", true);
                getContext(AiCommentAdapter.this).startActivity(intent);
            }
        });

    }

    @Override
    public AiCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_img_txt, parent, false);
        return new AiCommentViewHolder(view);
    }

    public static Context getContext(AiCommentAdapter adapter) {
        return adapter.context;
    }

    public AiCommentAdapter(Context context, List<DiscoverDataAiComment> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AiCommentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bannerLayout;
        public FrameLayout aiFrame;
        public TextView cardText;
        public TextView userName;

        public AiCommentViewHolder(View itemView) {
            super(itemView);
            // These IDs must exist in layout_item_img_txt, or findViewById returns null and
            // binding fails.
            cardText = itemView.findViewById(R.id.card_txt);
            userName = itemView.findViewById(R.id.tv_ai_comment_user_name);
            bannerLayout = itemView.findViewById(R.id.banner_linear);
            aiFrame = itemView.findViewById(R.id.ai_frameLayout);
        }
    }
}
