/*
 * Shows a list of VBattleInfo rows in a RecyclerView. onCreateViewHolder inflates one item layout
 * per holder, and onBindViewHolder hands each position to BattleInfoViewHolder.bind, which reads
 * the row from the base adapter's getData() list. bind loads a resized icon and the vehicle name,
 * adjusts the top margin by position, and installs a debounced click. When the network is up, that
 * click opens VBattleInfoActivity with the whole list and the tapped position. The context and
 * isSelf given to the constructor are shared by every holder.
 */
package app.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleInfo;
import com.qihoo.wargame.uimodule.main.me.VBattleInfoActivity;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import app.listener.DebouncedClickListener;
import app.ui.ToastHelper;
import app.util2.AppUtils;
import app.util2.SdkLogger;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class BattleInfoAdapter extends BaseRecyclerAdapter<VBattleInfo> {

    public Context context;
    /**
     * Not read for display here; it is passed unchanged to VBattleInfoActivity.launch on each
     * click.
     */
    public boolean isSelf;

    public BattleInfoAdapter(Context context,boolean isSelf) {
        this.context = context;
        this.isSelf = isSelf;
    }

    @Override
    public BattleInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so the layout gets matching params, but it isn't attached (false),
        // because the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(this.context).inflate(
            R.layout.carport_list_item, viewGroup, false);
        return new BattleInfoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        // Only BattleInfoViewHolder instances are bound; any other holder type from the base class
        // is left untouched.
        if (baseViewHolder instanceof BattleInfoViewHolder) {
            ((BattleInfoViewHolder) baseViewHolder).bind(i);
        }
    }

    public class BattleInfoViewHolder extends BaseViewHolder {

        public ImageView image;
        public TextView name;
        public LinearLayout layout;

        public BattleInfoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            name = itemView.findViewById(cn.jzvd.R.id.text);
            this.layout = itemView.findViewById(R.id.carport_linear);

            // Set once per holder, at creation, under the R.id.normal_image key, since the same
            // ImageView is reused for every bind.
            image.setTag(R.id.normal_image, SmartImageLoader.NORMAL_IMG);
        }

        @Override
        public void bind(final int position) {
            VBattleInfo vBattleInfo = getData().get(position);
            // A null row clears the recycled view's icon, name and click, then returns early.
            if (vBattleInfo == null) {
                image.setImageResource(R.drawable.transparent);
                name.setText("");
                itemView.setOnClickListener(null);
                return;
            }
            // The icon is loaded only when the row has an images object.
            if (vBattleInfo.images != null) {
                // Asks WikiViewHelper for a 168 by 126 version of app_icon before loading it with
                // a transparent placeholder.
                String resizeImageUrl = 
                   WikiViewHelper.resizeImageUrl(vBattleInfo.images.app_icon, 168,
                        126);
                SdkLogger.logDebug("fw_test","url:"+resizeImageUrl);
                SmartImageLoader.getInstance().loadCenterInside(image,
                    resizeImageUrl,
                    -1,
                    -1,
                    R.drawable.transparent);
            }

            name.setText(vBattleInfo.vehicle_name);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            // Positions 0, 1 and 2 get no top margin, and every later one gets 10dp converted by
            // dp2px. Both branches are needed because holders are recycled: a holder bound first
            // at position 5 and later at 1 must lose its margin.
            if (position == 0 || position == 1 ||position==2) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = AppUtils.dp2px(10.0F);
            }
            layout.setLayoutParams(layoutParams);

            // A new listener replaces the previous one on each bind and captures this position, so
            // the launched activity opens on the tapped entry.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // While offline, a toast is shown instead of opening the detail screen.
                    if (AppUtils.isNetworkAvailable())
                    {
                        VBattleInfoActivity.launch(context, isSelf,getData(), position, "", "");
                    }else {
                        ToastHelper.showToastRes(R.string.yangxi_netmsg);
                    }
                }
            });
        }


    }
}
