/*
 * Fills the top banner's pages from the list passed to the banner library. Each page shows the
 * clan's emblem (with a default icon), its tag followed by its name, and its member count. A
 * debounced tap opens the clan's page as a "weblink" jump, built by putting the clan id in place
 * of "XXX" in legionDetailsUrl.
 */
package clanui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.clan.ClanInfoModel;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import upload.ApiUrls;

/**
 * Pages of the clan tab's top banner: one recommended clan each (emblem, tag and name, members).
 * A tap opens the clan's page.
 */
public class ClanBannerAdapter extends BannerAdapter<ClanInfoModel, ClanBannerAdapter.ClanBannerHolder> {

    public ClanBannerAdapter(List<ClanInfoModel> datas) {
        super(datas);
    }

    @Override
    public ClanBannerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ClanBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clan_banner_item_layout, parent, false));
    }

    @Override
    public void onBindView(ClanBannerHolder holder, final ClanInfoModel data, int position, int size) {
        SmartImageLoader.getInstance().load(holder.logoView, data.logo_url, -1, -1, R.drawable.clan_default_icon);
        // A null tag is dropped and the tag is joined to the name with no space: a tag "[AB]" and
        // a name "Wolves" give "[AB]Wolves".
        holder.nameView.setText((data.tag == null ? "" : data.tag) + data.name);
        holder.memberView.setText(data.members_count);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // A clan with a null id gets no jump. The context comes from the tapped view
                // because this adapter keeps none of its own.
                if (data.clan_id != null) {
                    AppJumper.jumpByBanner(v.getContext(), "weblink", ApiUrls.legionDetailsUrl.replace("XXX", data.clan_id));
                }
            }
        });
    }

    public static class ClanBannerHolder extends RecyclerView.ViewHolder {
        public final ImageView logoView;
        public final TextView nameView;
        public final TextView memberView;

        public ClanBannerHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.clan_logo);
            nameView = view.findViewById(R.id.clan_tag_name);
            memberView = view.findViewById(R.id.clan_num);
        }
    }
}
