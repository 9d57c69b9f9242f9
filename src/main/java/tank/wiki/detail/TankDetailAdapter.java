/*
 * A RecyclerView adapter over TankDetailChildModel rows that picks one of three holders from each
 * item's type: fitting rows, parameter rows with a progress bar, and an update-time row. The mode,
 * animEnabled and compareMode settings are read at bind time, so a change affects only rows bound
 * after it. Parameter rows show current divided by max as a percentage. The bar is animated at
 * most once per model, tracked through its isAnim flag. In compare mode each parameter row loads
 * two icons with Glide, and clicking a parameter row opens the equivalent-tank page for the static
 * TankWikiDetailView.wikiInfo.
 */
package tank.wiki.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.wiki.detail.FittingModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.ParameterModel;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankDetailChildModel;
import com.qihoo.wg.wotbox.an.R;

import java.util.HashMap;

import app.dialog2.FittingDialog;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;
import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;

public class TankDetailAdapter extends BaseRecyclerAdapter<TankDetailChildModel> {
  public Context context;
  /**
   * tabCount only chooses the top padding of the update-time row.
   */
  public int tabCount;
  /**
   * A mode of 1 sends the flag "1" when opening an equivalent tank; any other value sends "0".
   */
  public int mode = 0;
  public boolean animEnabled = false;
  /**
   * Maps a fitting type to its small icon; types not in the map fall back to the radio icon.
   */
  public HashMap<String, Integer> iconResIds = new HashMap<>();
  public boolean compareMode = false;

  public TankDetailAdapter(Context context, int tabCount) {
    this.context = context;
    this.tabCount= tabCount;
    SdkLogger.logDebug("TankDetailChildChildAdapter", "TankDetailChildChildAdapter，父tab的数量是：：，"+tabCount);
    iconResIds.put("engine", R.drawable.wiki_engine);
    iconResIds.put("gun", R.drawable.wiki_gun);
    iconResIds.put("radio", R.drawable.wiki_radio);
    iconResIds.put("suspension", R.drawable.wiki_suspension);
    iconResIds.put("turret", R.drawable.wiki_turret);
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    // Any holder that is neither a fitting nor an update-time holder is cast to
    // ParameterViewHolder.
    if (holder instanceof FittingViewHolder) {
      ((FittingViewHolder) holder).bind(position);
    } else if(holder instanceof UpdateTimeViewHolder){
      ((UpdateTimeViewHolder) holder).bind(position);
    } else {
      ((ParameterViewHolder) holder).bind(position);
    }
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than fitting or parameter gets the update-time layout.
    if (viewType == TankDetailChildModel.TYPE_FITTING) {
      View itemView = LayoutInflater.from(context).inflate(R.layout.tank_detail_child_fitting_item, parent, false);
      return new FittingViewHolder(itemView);
    } else if (viewType == TankDetailChildModel.TYPE_PARAMETER){
      View itemView = LayoutInflater.from(context).inflate(R.layout.tank_detail_child_parameter_item, parent, false);
      return new ParameterViewHolder(itemView);
    } else {
      View itemView = LayoutInflater.from(context).inflate(R.layout.tank_detail_child_update_time_item, parent, false);
      return new UpdateTimeViewHolder(itemView);
    }
  }

  @Override
  public int getItemViewType(int position) {
    return getData().get(position).type;
  }

  public class FittingViewHolder extends BaseViewHolder {
    public ImageView iconLarge;
    public TextView titleView;
    public ImageView iconSmall;

    public FittingViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(com.sydarel.R.id.title);
      iconLarge = itemView.findViewById(R.id.icon_2);

      iconSmall = itemView.findViewById(R.id.icon_1);
    }

    @Override
    public void bind(int position) {
      TankDetailChildModel data = getData().get(position);
      final FittingModel fitting = data.fittingModel;
      // Builds the label from title and tier, so "A" and "B" give "A，B", and a tier alone gives
      // "，B".
      StringBuilder sb = new StringBuilder();
      if (!TextUtils.isEmpty(fitting.title)) {
        sb.append(fitting.title);
      }
      if (!TextUtils.isEmpty(fitting.tier)) {
        sb.append("，" + fitting.tier);
      }
      // Setting "" when both parts are empty clears text left over from an earlier row in a
      // recycled holder.
      if (sb.length() > 0) {
        titleView.setText(sb);
      }
      else {
        titleView.setText("");
      }
      AppUtils.setViewRadius(iconLarge, AppUtils.dp2px(15));
      iconLarge.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
          FittingDialog fittingDialog = new FittingDialog(context);
          fittingDialog.show();
          // The dialog is shown before its data is set.
          fittingDialog.setFittingData(fitting.title, fitting.fit_list);
        }
      });
      if (iconResIds.containsKey(fitting.type)) {
        iconSmall.setImageResource(iconResIds.get(fitting.type));
      }
      else {
        iconSmall.setImageResource(R.drawable.wiki_radio);
      }
    }
  }

  /**
   * Resets the bar to 0 and marks it with a fresh token. After 300 ms, and only if the tag is
   * still that token, it animates from 0 to newValue over 500 ms. Any later bind that changes the
   * tag (to null or to another token) stops both the pending start and a running animation.
   */
  public final void animateProgressBar(final ProgressBar target, final int newValue) {
    target.setProgress(0);
    final Object token = new Object();
    target.setTag(token);
    AppUtils.getMainHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (target.getTag() != token) return;
        ValueAnimator animator = ValueAnimator.ofInt(0, newValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            if (target != null && target.getTag() == token) {
              int value = (int) animation.getAnimatedValue();
              target.setProgress(value);
            } else {
              // The bar was rebound while this animation was running, so the animation stops
              // instead of overwriting the new value.
              animator.cancel();
            }
          }
        });
        animator.setDuration(500);
        animator.start();
      }
    }, 300);
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setAnimEnabled(boolean animEnabled) {
    this.animEnabled = animEnabled;
  }

  public void setCompareMode(boolean compareMode) { this.compareMode = compareMode; }

  public class ParameterViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView descView;
    public ProgressBar progressBar;
    public ImageView bgImageView;
    public ImageView smallImageView;
    public FrameLayout imageContainer;
    /**
     * Each holder keeps its Glide targets so the next bind can clear pending loads before starting
     * new ones; otherwise an older image could land in a recycled row.
     */
    private CustomTarget<Bitmap> bgTarget;
    private CustomTarget<Bitmap> smallTarget;

    public ParameterViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(com.sydarel.R.id.title);
      descView = itemView.findViewById(R.id.desc);
      progressBar = itemView.findViewById(R.id.progress);
      imageContainer = itemView.findViewById(R.id.fl_image);
      bgImageView = itemView.findViewById(R.id.iv_parts_bg);
      smallImageView = itemView.findViewById(R.id.iv_parts_small);
    }

    @Override
    public void bind(int position) {
      // When ActivityCompatHelper rejects the context, the holder keeps whatever it showed from
      // its previous bind.
      if (!ActivityCompatHelper.assertValidRequest(context)) {
        return;
      }
      TankDetailChildModel data = getData().get(position);
      final ParameterModel parameter = data.parameterModel;
      titleView.setText(parameter.name);
      // Compare mode shows the current value with a "%" suffix.
      String desc = compareMode ? parameter.current + "%" : String.valueOf(parameter.current);
      descView.setText(desc);
      int newValue = 0;
      try {
        // For example, current "45" and max "60" give 75. A parse failure leaves 0. A max of "0"
        // gives Infinity, which the cast turns into Integer.MAX_VALUE, or 0 when current is also
        // "0" and the result is NaN.
        newValue = (int) (Float.parseFloat(parameter.current) / Float.parseFloat(parameter.max) * 100);
      }
      catch (Throwable e) {

      }
      if (animEnabled && !data.isAnim) {
        // The flag lives on the model, so scrolling back to this row later sets the value directly
        // instead of replaying the animation.
        data.isAnim = true;
        animateProgressBar(progressBar, newValue);
      } else {
        // Clearing the tag cancels any animation still pending or running from an earlier bind of
        // this recycled bar.
        progressBar.setTag(null);
        progressBar.setProgress(newValue);
      }
      if (compareMode) {
        imageContainer.setVisibility(View.VISIBLE);
        // Pending loads for this holder are cleared first so their results cannot overwrite the
        // new icons.
        Glide.with(context).clear(bgTarget);
        Glide.with(context).clear(smallTarget);
        bgTarget = Glide.with(context)
            .asBitmap()
            .load(parameter.provision_icon)
            .into(new CustomTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                bgImageView.setImageBitmap(resource);
              }

              @Override
              public void onLoadCleared(Drawable placeholder) {
                bgImageView.setImageDrawable(placeholder);
              }
            });
        smallTarget = Glide.with(context)
            .asBitmap()
            .load(parameter.tier_icon)
            .into(new CustomTarget<Bitmap>() {
              @Override
              public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                smallImageView.setImageBitmap(resource);
              }

              @Override
              public void onLoadCleared(Drawable placeholder) {
                smallImageView.setImageDrawable(placeholder);
              }
            });
      } else {
        imageContainer.setVisibility(View.GONE);
      }
      itemView.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onThrottledClick(View v) {
          VBattleWikiInfo wikiInfo = TankWikiDetailView.wikiInfo;
          // The click is ignored when there is no static wiki info or it has no tank id.
          if (wikiInfo == null) return;
          if (TextUtils.isEmpty(wikiInfo.tank_id)) return;
          if (context == null) return;
          String fromFlag = mode == 1 ? "1" : "0";
          AppJumper.openEquivalentTank(context, wikiInfo.tank_id, parameter.key, fromFlag, parameter.name, wikiInfo.vtype, wikiInfo.vlevel, compareMode);
        }
      });
    }
  }

  public class UpdateTimeViewHolder extends BaseViewHolder {
    public TextView timeView;

    public UpdateTimeViewHolder(View itemView) {
      super(itemView);
      timeView = itemView.findViewById(R.id.tv_update_time);
      // The padding is applied in a posted runnable, once per holder, using tabCount at that
      // moment. For example, tabCount 1 gives a 20dp top padding and 2 or more gives 5dp.
      itemView.post(new Runnable() {
        @Override
        public void run() {
          //父tab数量少于2时，顶部间距设置得大一些
          int top;
          if(tabCount>=2){
            top = AppUtils.dp2px(5f);
            SdkLogger.logDebug("TankDetailChildChildAdapter", "titleSize = 2设置距离上部的间距是：："+"BaseUtils.dip2px(5f))，"+tabCount);
          }else{
            top = AppUtils.dp2px(20f);
            SdkLogger.logDebug("TankDetailChildChildAdapter", "titleSize = 1设置距离上部的间距是BaseUtils.dip2px(20f)，父tab的数量是：：，");
          }
          itemView.setPadding(AppUtils.dp2px(20f),top,AppUtils.dp2px(20f),AppUtils.dp2px(4f));
        }
      });
    }

    @Override
    public void bind(int position){
      TankDetailChildModel data = getData().get(position);
      // The row shows the model's preformatted update-time string as it is.
      timeView.setText(data.updateTimeStr);
    }
  }
}
