/*
 * A dialog anchored to the bottom of the screen that lists the tanks queued for comparison in the
 * shared map TankContrastManager.contrastTanks. The one-argument constructor inflates the views,
 * and onCreate sizes the window and calls updateButtons. updateButtons either rebuilds the list or
 * shows an empty placeholder, and stores closeTag or compareTag on the compare button for the
 * click handler to read. Deleting a row removes that tank from the shared map and calls
 * updateButtons again. With two or more tanks the button opens a comparison web page; otherwise it
 * dismisses the dialog and posts a close event.
 */
package tank.wiki.detail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.wiki.detail.TankContrastManager;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.Map;

import app.collect.Analytics;
import app.image.WikiViewHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import base.EventBus;
import upload.ApiUrls;

public class CompareDialog extends Dialog {

public View contentView;
public String titleText;
public TextView titleView;
public LinearLayout itemContainer;
public TextView compareButton;
/**
 * These tag values are stored on compareButton and decide which path its click handler takes.
 */
public final int closeTag = 10;
public final int compareTag = 20;

/**
 * Only this constructor inflates the views; the themed constructor alone leaves contentView,
 * itemContainer, titleView and compareButton null, and onCreate and updateButtons use all of them.
 */
public CompareDialog(Context context) { this(context, R.style.dialog_from_bottom);
  contentView = View.inflate(context, R.layout.ship_contrast_bottom_dialog, null);
  itemContainer = contentView.findViewById(com.luck.picture.lib.R.id.linear);
  titleView = contentView.findViewById(com.sydarel.R.id.title);
  compareButton = contentView.findViewById(R.id.btn_add);
}

public CompareDialog(Context context, int themeResId) { super(context, themeResId);
  // The title is a template; updateButtons replaces "X" in it with the current tank count.
  titleText = AppUtils.getString(R.string.tank_contrast_title);
}

/**
 * Rebuilds the list from scratch on each call and numbers rows from 1 in the map's iteration
 * order.
 */
public final void populateItems() {
  itemContainer.removeAllViews();
  Map<String, VBattleWikiInfo> tanks = TankContrastManager.contrastTanks;
  int index = 0;
  for (Map.Entry<String, VBattleWikiInfo> entry : tanks.entrySet()) {
    index++;
    View root = View.inflate(getContext(), R.layout.tank_contrast_bottom_item, null);
    TextView indexTextView = root.findViewById(R.id.tv_index);
    View delView = root.findViewById(R.id.delete_icon);
    itemContainer.addView(root);
    RelativeLayout includeItem = root.findViewById(R.id.include_item);
    includeItem.setPadding(AppUtils.dp2px(10), 0, AppUtils.dp2px(20), 0);
    VBattleWikiInfo tankInfo = entry.getValue();
    // The delete handler reads this id back and looks the tank up in contrastTanks by it.
    delView.setTag(tankInfo.tank_id);
    indexTextView.setText(String.valueOf(index));
    bindTankItem(root, tankInfo);
    // A divider goes in only after the first row, and only when there are exactly two tanks; with
    // three or more rows no divider is added.
    if (index == 1 && TankContrastManager.contrastTanks.size() == 2) {
      View line = new View(getContext());
      line.setBackgroundColor(Color.parseColor("#fff1f3f6"));
      LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
      lineLp.leftMargin = AppUtils.dp2px(10);
      lineLp.rightMargin = AppUtils.dp2px(10);
      lineLp.topMargin = AppUtils.dp2px(10);
      lineLp.bottomMargin = AppUtils.dp2px(10);
      itemContainer.addView(line, lineLp);
    }
    AppUtils.setViewRadius(delView, AppUtils.dp2px(15));
    delView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onThrottledClick(View v) {
        String tankId = (String) v.getTag();
        TankContrastManager.removeTank(TankContrastManager.contrastTanks.get(tankId));
        // Rendering again after the removal keeps the rows, title and button tag in step with the
        // map; if the map is now empty, the empty placeholder is shown.
        updateButtons();
      }
    });
  }
}

/**
 * For example, with one tank the list is shown, the tag is compareTag, the text is "添加对比坦克" and
 * the title count is 1; with zero tanks the placeholder is shown and the tag is closeTag.
 */
public final void updateButtons() {
  Map<String, VBattleWikiInfo> tanks = TankContrastManager.contrastTanks;
  if (tanks.size() > 0) {
    populateItems();
    compareButton.setTag(compareTag);
  }
  else {
    showEmptyView();
    compareButton.setTag(closeTag);
  }
  if (tanks.size() >= 2) compareButton.setText("对比");
  else compareButton.setText("添加对比坦克");
  titleView.setText(titleText.replace("X", tanks.size() + ""));
}

public final void showEmptyView() {
  itemContainer.removeAllViews();
  // Clears the container first so the placeholder never appears alongside leftover rows.
  View root = View.inflate(getContext(), R.layout.me_fragment_item_empty_, null);
  TextView textView = root.findViewById(cn.jzvd.R.id.text);
  textView.setText("哎呀，队列还没有坦克");
  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  lp.topMargin = AppUtils.dp2px(24);
  lp.bottomMargin = AppUtils.dp2px(24);
  root.setLayoutParams(lp);
  itemContainer.addView(root);
}

/**
 * Fills one row from the tank data. The type icon is set only when vtype is non-empty and maps to
 * a positive resource id; an empty vtype hides the icon, and an unmapped vtype leaves the layout's
 * image in place.
 */
public void bindTankItem(View v, VBattleWikiInfo tankInfo) {
  TextView tvName = v.findViewById(R.id.tank_name2);
  ImageView imageView = v.findViewById(R.id.tank_img2);
  ImageView imgType = v.findViewById(R.id.wiki_vb_item_vtypeimg22);
  TextView countryTextview = v.findViewById(R.id.wiki_vb_item_country2);
  TextView levelTextview = v.findViewById(R.id.wiki_vb_item_vlevel2);

  tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
  tvName.setText(tankInfo.name);
  if (!TextUtils.isEmpty(tankInfo.vtype)) {
    if (WikiViewHelper.getTankTypeIconRes(tankInfo.vtype) > 0) {
      imgType.setImageResource(WikiViewHelper.getTankTypeIconRes(tankInfo.vtype));
    }
  }
  else {
    imgType.setVisibility(View.GONE);
  }
  // A null country shows as an empty label.
  countryTextview.setText(TextUtils.isEmpty(tankInfo.country) ? "" : tankInfo.country);
  WikiViewHelper.applyCategoryTagStyle(countryTextview, tankInfo.country);
  WikiViewHelper.setDefaultTagStyle(levelTextview);
  levelTextview.setText(tankInfo.vlevel);
  SmartImageLoader.getInstance().load(imageView, tankInfo.tanke_image, -1, -1, R.drawable.transparent);
}

@Override
public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
  setContentView(contentView);
  //设置弹框在底部
  WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
  dialogWindowAttributes.gravity = Gravity.BOTTOM;
  // The dialog is 20dp narrower than the screen.
  dialogWindowAttributes.width = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(20);
  getWindow().setAttributes(dialogWindowAttributes);
  //设置弹出动画
  getWindow().setWindowAnimations(R.style.dialog_from_bottom);
  setCanceledOnTouchOutside(true);
  // The button tag has to be set before any click, because the handler unboxes it with an int
  // cast.
  updateButtons();
  compareButton.setOnClickListener(new DebouncedClickListener() {
    @Override
    public void onThrottledClick(View v) {
      int tag = (int) compareButton.getTag();
      if (tag == closeTag) {
        dismiss();
        EventBus.clear();
        Bundle data = new Bundle();
        data.putString("tab", "2");
        EventBus.post("ACTION_CLOSE_TANK_CONTRAST", data);
      }
      else {
        Map<String, VBattleWikiInfo> tanks = TankContrastManager.contrastTanks;
        // The compareTag path checks the count again, because a single tank also gets compareTag;
        // in that case the dialog closes just as it does for closeTag.
        if (tanks.size() >= 2) {
          String tank1 = null;
          String tank2 = null;
          int index = 0;
          // The first key becomes tank1 and every later key overwrites tank2, so keys a, b, c give
          // tank1 = a and tank2 = c.
          for (Map.Entry<String, VBattleWikiInfo> entry : tanks.entrySet()) {
            if (index == 0) tank1 = entry.getKey();
            else tank2 = entry.getKey();
            index++;
          }
          if (!TextUtils.isEmpty(tank1) && !TextUtils.isEmpty(tank2)) {
            // The two ids replace the "XXX" and "YYY" placeholders in the page URL template.
            String url = ApiUrls.vehicleWikiPageUrl.replace("XXX", tank1).replace("YYY", tank2);
            AppJumper.openWebViewNoTitle(getContext(), url);
            dismiss();
          }
        }
        else {
          dismiss();
          EventBus.clear();
          Bundle data = new Bundle();
          data.putString("tab", "2");
          EventBus.post("ACTION_CLOSE_TANK_CONTRAST", data);
        }
        // The event is recorded on every compareTag click, including the one-tank close path and
        // the case where an id is empty.
        Analytics.trackEvent("tocompareclick");
      }
    }
  });
}
}
