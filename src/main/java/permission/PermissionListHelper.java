/*
 * Fills the post editor's "more" panel. bindList filters the given list and sets a four-column
 * grid and an adapter on the RecyclerView. Each tile's click goes to the single listener held by
 * the shared INSTANCE. That listener is read when a tile is clicked, not when the list is bound,
 * so a later setOnItemClickListener also redirects clicks on tiles already shown. Each tile takes
 * its icon from its type and shows the red dot only when its aty flag is exactly true.
 */
package permission;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.community.bean.BeanPermissions;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" panel of the post editor: one tile for each thing the user may attach (vote, single
 * battle, battle data, clan). A tile with a new activity shows a red dot. One listener is kept;
 * each setOnItemClickListener replaces it.
 */
public final class PermissionListHelper {
    /**
     * Process-wide single instance, so the listener is shared by every screen that uses it.
     */
    public static final PermissionListHelper INSTANCE = new PermissionListHelper();

    public interface OnItemClickListener {
        void onItemClick(BeanPermissions permissions, int position);
    }

    private OnItemClickListener listener;

    private PermissionListHelper() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null view does nothing, and a null list gives an empty grid. Items are copied into a new
     * list, so adding or removing entries in the caller's list later does not change the grid.
     */
    public void bindList(Activity activity, RecyclerView view, List<BeanPermissions> list) {
        if (view == null) {
            return;
        }
        List<BeanPermissions> items = new ArrayList<>();
        if (list != null) {
            for (BeanPermissions permissions : list) {
                // The AI bot is offered as a mention, not as a tile
                if (!"aiTank".equals(permissions.getType())) {
                    items.add(permissions);
                }
            }
        }
        view.setLayoutManager(new GridLayoutManager(activity, 4));
        view.setAdapter(new RecyclerView.Adapter<TileHolder>() {
            @Override
            public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new TileHolder(LayoutInflater.from(activity).inflate(R.layout.item_publish_permission, parent, false));
            }

            @Override
            public void onBindViewHolder(TileHolder holder, int position) {
                BeanPermissions permissions = items.get(position);
                holder.nameText.setText(permissions.getName());
                holder.iconView.setImageResource(iconOf(permissions.getType()));
                // A null aty flag counts as false and hides the dot.
                holder.redDot.setVisibility(Boolean.TRUE.equals(permissions.getAtyFlag()) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // getAdapterPosition gives the holder's position at click time, not the
                        // one it was bound at. It can be NO_POSITION (-1) while the item is being
                        // removed.
                        listener.onItemClick(permissions, holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    /**
     * vote, singleGame and clan have their own icons; every other type, null included, falls back
     * to the battle icon.
     */
    private static int iconOf(String type) {
        if ("vote".equals(type)) {
            return R.drawable.publish_icon_vote;
        } else if ("singleGame".equals(type)) {
            return R.drawable.publish_icon_single_game;
        } else if ("clan".equals(type)) {
            return R.drawable.publish_icon_clan;
        }
        return R.drawable.publish_icon_battle;
    }

    static final class TileHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;
        final View redDot;

        TileHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_permission_icon);
            nameText = itemView.findViewById(R.id.tv_permission_name);
            redDot = itemView.findViewById(R.id.view_permission_dot);
        }
    }
}
