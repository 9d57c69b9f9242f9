/*
 * Shows clan ranking rows from the adapter's own list, which setList replaces and appendList
 * extends, each with the matching change notice to the RecyclerView. Each bind fills the rank, the
 * emblem (with a default icon), the tag and name, the ranked value and the member count. It also
 * sets a debounced tap that opens the clan's page as a "weblink" jump. The page address is
 * legionDetailsUrl with the clan's id put in place of "XXX".
 */
package clanlist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.clan.ClanInfoModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import config.ClanTabConfig;
import upload.ApiUrls;

/**
 * Clan ranking rows: rank, emblem, tag and name, the ranked value and the member count. A tap
 * opens the clan's page.
 */
public class ClanAdapter extends RecyclerView.Adapter<ClanAdapter.ClanHolder> {
    public final Context context;
    public final List<ClanInfoModel> list = new ArrayList<>();

    public ClanAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given references into the adapter's list, so later changes to the caller's list
     * don't alter the rows. datas must not be null, because addAll throws on null.
     */
    public void setList(List<ClanInfoModel> datas) {
        list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void appendList(List<ClanInfoModel> datas) {
        // The old size is read before adding, so the notice covers only the new rows: with 20 rows
        // and 10 appended, rows 20 to 29 are reported as inserted.
        int start = list.size();
        list.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ClanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClanHolder(LayoutInflater.from(context).inflate(R.layout.clan_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ClanHolder holder, int position) {
        final ClanInfoModel info = list.get(position);
        // A rank of zero or below shows the fixed label instead of a number.
        holder.sortView.setText(info.rank_num <= 0 ? "未上榜" : String.valueOf(info.rank_num));
        holder.rankNameView.setText(info.rank_name);
        SmartImageLoader.getInstance().load(holder.logoView, info.logo_url, -1, -1, R.drawable.clan_default_icon);
        ClanTabConfig.showTagName(holder.tagNameView, info, context.getResources().getColor(R.color.color_28));
        AppUtils.styleNumberText(holder.showNumView);
        // Every bind sets both texts, with "" for a null or empty value, so a recycled row never
        // keeps the previous clan's numbers.
        holder.showNumView.setText(TextUtils.isEmpty(info.show_num) ? "" : info.show_num);
        holder.memberView.setText(TextUtils.isEmpty(info.members_count) ? "" : info.members_count);
        // A new listener is set on each bind so it holds this row's info and replaces the one left
        // on a recycled holder.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Without a clan id there is no page to open, so the tap is ignored.
                if (TextUtils.isEmpty(info.clan_id)) {
                    return;
                }
                AppJumper.jumpByBanner(context, "weblink", ApiUrls.legionDetailsUrl.replace("XXX", info.clan_id));
            }
        });
    }

    public static class ClanHolder extends RecyclerView.ViewHolder {
        public final TextView sortView;
        public final TextView rankNameView;
        public final ImageView logoView;
        public final TextView tagNameView;
        public final TextView showNumView;
        public final TextView memberView;

        public ClanHolder(View view) {
            super(view);
            sortView = view.findViewById(R.id.left_clan_sort);
            rankNameView = view.findViewById(R.id.left_clan_sort2);
            logoView = view.findViewById(R.id.clan_logo);
            tagNameView = view.findViewById(R.id.clan_tag_name);
            showNumView = view.findViewById(R.id.clan_show_num);
            memberView = view.findViewById(R.id.clan_num);
        }
    }
}
