/*
 * Shows a list of VBattleWikiInfo rows in a RecyclerView, one inflated item layout per row, and
 * highlights the row whose ship_id matches the shipId given at construction. setData stores the
 * rows, then records in equivalentIds the matching ship id and the id of the row just before it.
 * bind later reads that list to hide the divider on those rows. Each bound row also gets a resized
 * image, a type icon, name, country and level tags, a formatted value, and a click that opens the
 * ship's wiki detail.
 */
package app.wiki2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.image.WikiViewHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;

public class VBattleEquivalentAdapter extends BaseRecyclerAdapter<VBattleWikiInfo> {

    private final Context context;
    private final String shipId;
    /**
     * Filled only by setData and read by bind. It is cleared at the start of every setData, so it
     * holds ids from the current data set only.
     */
    private final List<String> equivalentIds = new ArrayList<>();


    public VBattleEquivalentAdapter(Context context, String shipId) {
        this.context = context;
        this.shipId = shipId;
    }

    @Override
    public void setData(Collection<? extends VBattleWikiInfo> data) {
        super.setData(data);
        equivalentIds.clear();
        List<VBattleWikiInfo> list = getData();
        // The scan stops at the first row with an empty ship_id, so a match after such a row is
        // not recorded. Example: for rows A, B, C with shipId B, the loop adds B and then A; a
        // match at index 0 adds only itself.
        for (int i = 0; i < list.size(); i++) {
            VBattleWikiInfo item = list.get(i);
            if (TextUtils.isEmpty(item.ship_id)) {
                break;
            }
            if (item.ship_id.equals(shipId)) {
                equivalentIds.add(list.get(i).ship_id);
                if (i > 0) {
                    equivalentIds.add(list.get(i - 1).ship_id);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Only ItemViewHolder instances are bound; any other holder is left as it is.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        SdkLogger.logDebug("fw_app", "onBindViewHolder");
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(position);
            SdkLogger.logDebug("fw_app", "onBindViewHolder111");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SdkLogger.logDebug("fw_app", "onCreateViewHolder");
        View view = LayoutInflater.from(context)
                .inflate(R.layout.ship_vbattle_equivalent_item, parent, false);
        return new ItemViewHolder(view);
    }


    public class ItemViewHolder extends BaseViewHolder {

        private final RelativeLayout container;
        private final ImageView tankImage;
        private final ImageView vtypeImage;
        private final TextView nameView;
        private final TextView countryView;
        private final TextView levelView;
        private final TextView numView;
        private final View dividerView;
        ItemViewHolder(View itemView) {
            super(itemView);
            SdkLogger.logDebug("fw_app", "ListHolder");
            container = itemView.findViewById(R.id.wiki_main_vb_info_parent);
            tankImage = itemView.findViewById(R.id.equ_tank_item_tankimg);
            vtypeImage = itemView.findViewById(R.id.equ_tank_item_vtypeimg);
            nameView = itemView.findViewById(R.id.equ_tank_item_tankname);
            countryView = itemView.findViewById(R.id.equ_tank_item_country);
            levelView = itemView.findViewById(R.id.equ_tank_item_vlevel);
            numView = itemView.findViewById(R.id.equ_tank_item_num);
            dividerView = itemView.findViewById(cn.jzvd.R.id.line1);
        }

        /**
         * Selection, divider, images and typeface are set on both branches, because holders are
         * recycled and would otherwise keep the previous row's state.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void bind(int position) {
            SdkLogger.logDebug("fw_app", "onBind position:" + position);
            final VBattleWikiInfo info = getData().get(position);
            if (info == null) {
                return;
            }

            // 判定当前船只的item
            if (!TextUtils.isEmpty(shipId) && shipId.equals(info.ship_id)) {
                container.setSelected(true);
            } else {
                container.setSelected(false);
            }

            // 判定需显示线条
            if (equivalentIds.contains(info.ship_id)) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            // 加载坦克图片
            if (!TextUtils.isEmpty(info.images.large)) {
                // The URL is rewritten to a 132 by 150 size, while the loader gets a 66 by 50 dp
                // target converted to pixels.
                String url = WikiViewHelper.resizeImageUrl(info.images.large,132, 150);
                SdkLogger.logDebug("fw_test", "url:" + url);
                SmartImageLoader.getInstance().load(tankImage,
                        url, AppUtils.dpToPx(66.0F), AppUtils.dpToPx(50.0F));
            } else {
                tankImage.setImageDrawable(null);
            }
            int typeRes = WikiViewHelper.getShipTypeIconRes(info.vtype);
            // Types without a known icon clear vtypeImage.
            if (typeRes > 0) {
                vtypeImage.setImageResource(typeRes);
            } else {
                vtypeImage.setImageDrawable(null);
            }
            nameView.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            countryView.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
            WikiViewHelper.applyCategoryTagStyle(countryView, info.country);

            // 星级用粗体显示
            if ("☆".equals(info.vlevel)) {
                levelView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                levelView.setTypeface(Typeface.DEFAULT);
            }
            levelView.setText(TextUtils.isEmpty(info.vlevel) ? "" :
                    info.vlevel);
            WikiViewHelper.setDefaultTagStyle(levelView);

            // 带小数的数值保留两位小数显示
            String value = info.value;
            if (!TextUtils.isEmpty(value)) {
                // Example: "12.5" parses to 12.5 and is formatted to two decimal places before
                // styling. If parsing fails, avgExpVal stays 0 and that is formatted instead.
                // Values without a dot are shown as given, and an empty value shows "0".
                if (value.contains(".")) {
                    double avgExpVal = 0;
                    try {
                        avgExpVal = Double.parseDouble(value);
                    } catch (Exception unused) {
                    }
                    value = "" + AppUtils.formatDecimal(avgExpVal, 2);
                    // applySpanStyles writes numView's text itself, so no setText follows here.
                    applySpanStyles(numView, value);
                } else {
                    numView.setText(value);
                }
            } else {
                numView.setText("0");
            }

            // A new listener replaces the previous one on each bind, so a recycled row opens the
            // ship it currently shows.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.openShipWikiDetail(context, info.ship_id);
                }
            });
        }
    }

    /**
     * Splits string at its first dot into an integer part at 15sp and a decimal part at 12sp, both
     * black, then sets the result on view. Example "12.34": beforeStr "12" spans 0 to 2, and
     * afterStr ".34" starts at 2. The 12sp span therefore covers 3 to 5, the digits "34", while
     * the dot at 2 keeps the default size. Empty or dotless strings return without touching view,
     * as does a null view, and any exception is caught with the text left unset.
     */
    private void applySpanStyles(TextView view, String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }
        if (!string.contains(".")) {
            return;
        }
        try {
            final int beforeLength = string.indexOf(".");
            String beforeStr = string.substring(0, beforeLength);
            String afterStr = string.substring(beforeLength);

            // beforeStr is a prefix, so beforePos is 0. afterStr begins at the first dot, so
            // afterPos equals beforeLength.
            final int beforePos = string.indexOf(beforeStr);
            final int afterPos = string.indexOf(afterStr);
            SpannableString spannableString = new SpannableString(string);

            ForegroundColorSpan beforeColor = new ForegroundColorSpan(Color.parseColor("#000000"));
            // 整数部分使用15sp
            int beforeStart = beforePos;
            int beforeEnd = beforeStart + beforeStr.length();

            if (beforeStart <= beforeEnd) {
                spannableString.setSpan(new AbsoluteSizeSpan(15, true), beforeStart, beforeEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(beforeColor, beforeStart, beforeStart + beforeStr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ForegroundColorSpan afterColor = new ForegroundColorSpan(Color.parseColor("#000000"));
            // 小数部分（不含小数点）使用12sp
            int afterStart = afterPos + 1;
            int afterEnd = afterStart + afterStr.length() - 1;

            if (afterStart <= afterEnd) {
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), afterStart, afterEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(afterColor, afterStart, afterStart + afterStr.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (view == null) {
                return;
            }
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight colour keeps selected or tapped text from being painted with
            // a highlight.
            view.setHighlightColor(Color.TRANSPARENT);
            view.setText(spannableString);
        } catch (Exception e) {
        }
    }
}
