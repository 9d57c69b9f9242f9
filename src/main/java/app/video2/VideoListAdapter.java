/*
 * Shows a list of VideoItem rows, picking one of two layouts and view holders from each item's
 * viewType.
 */
package app.video2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.wg.wotbox.an.R;

import java.util.List;

import adapter.BaseAdapter2;
import app.base.BaseViewHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoListAdapter extends BaseAdapter2<VideoItem> {

  public VideoListAdapter(@NotNull Context context) {
    super(context);
  }

  @Override
  @NotNull
  public BaseViewHolder<VideoItem> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
    BaseViewHolder vh;
    // viewType 0 inflates the short-video layout with TiktokViewHolder; any other value, such as 1
    // or 5, falls to the live layout.
    if (viewType == 0) {
      View shortView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_short_video_item, parent, false);
      Context context = this.mContext;
      vh = new TiktokViewHolder(context, shortView);
    } else {
      View liveView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_live_video_item, parent, false);
      vh = new LiveViewHolder(this.mContext, liveView);
    }

    return vh;
  }

  @Override
  public int getItemViewType(int position) {
    List<VideoItem> items = this.getData();
    // Returns 0, the short-video type, when there is no data list or the item at this position is
    // null.
    if (items != null) {
      VideoItem item = items.get(position);
      if (item != null) {
        return item.viewType;
      }
    }

    return 0;
  }

  @Override
  public void onViewDetachedFromWindow(@NotNull BaseViewHolder holder) {
    // Both overrides just forward to the base class, adding no behavior of their own.
    super.onViewDetachedFromWindow(holder);
  }

  @Override
  public void onViewRecycled(@NotNull BaseViewHolder holder) {
    super.onViewRecycled(holder);
  }

  public final class LiveViewHolder extends BaseViewHolder<VideoItem> {
    @Nullable
    public ImageView liveImage;

    public LiveViewHolder(@NotNull Context context, @NotNull View view) {
      super(context, view);
      // Stays null if the inflated layout lacks iv_live_pic, which is why bind checks it.
      this.liveImage = (ImageView)view.findViewById(R.id.iv_live_pic);
    }

    @Override
    public void bind(@NotNull VideoItem item, int position) {
      ImageView image = this.liveImage;
      if (image != null) {
        image.setImageResource(R.drawable.hy_live_bg3x);
      }

    }
  }
}
