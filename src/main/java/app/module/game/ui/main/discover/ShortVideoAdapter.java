/*
 * Shows one picture per short-video item, loading each item's url into its page's ImageView
 * through SmartImageLoader. The adapter keeps its own copy of the items, which setData replaces as
 * a whole.
 */
package app.module.game.ui.main.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.bean.discover.DiscoverShortVideoItem;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of the short-video list, one picture each.
 */
public class ShortVideoAdapter extends RecyclerView.Adapter<ShortVideoAdapter.PageHolder> {
    public final Context context;
    public final List<DiscoverShortVideoItem> items = new ArrayList<>();

    public ShortVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes to the caller's list do not show until the next
     * setData. A null list throws from addAll, and an empty one clears every page.
     */
    public void setData(List<DiscoverShortVideoItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new PageHolder(LayoutInflater.from(context).inflate(R.layout.short_video_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        SmartImageLoader.getInstance().load(holder.imageView, items.get(position).url, -1, -1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        /**
         * The ImageView is looked up once per holder and reused on every bind.
         */
        public PageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_short_video);
        }
    }
}
