/*
 * Lists tanks compared against one selected tank; each row shows an image, type icon, name,
 * country, level and a value that may carry a percent sign. setData stores the list through the
 * base adapter and then precomputes matchedTankIds, which WikiBattleItemHolder.bind reads to hide
 * dividers. The selected id and showPercent are fixed at construction. Every row uses the same
 * holder type, and values with a dot go through highlightDecimal so the integer and fraction parts
 * get different sizes. Tapping a row opens that tank's wiki detail.
 */
package app.wiki;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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

import app.base.BaseRecyclerAdapter;
import app.base.BaseViewHolder;
import app.image.WikiViewHelper;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;
import app.util2.SdkLogger;

import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.utils.SmartImageLoader;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WikiBattleAdapter extends BaseRecyclerAdapter<VBattleWikiInfo> {

    public final Context context;
    public final boolean showPercent;
    public final String selectedTankId;

    /**
     * Holds the selected tank's id and the id of the row just above it; setData rebuilds it and
     * bind reads it.
     */
    public final List<String> matchedTankIds = new ArrayList<>();

    public WikiBattleAdapter(Context context, String selectedTankId, boolean showPercent) {
        super();
        this.context = context;
        this.selectedTankId = selectedTankId;
        this.showPercent = showPercent;
    }

    @Override
    public void setData(Collection<? extends VBattleWikiInfo> data) {
        super.setData(data);
        this.matchedTankIds.clear();
        List<VBattleWikiInfo> infoList = getData();
        // Scanning stops at the first entry with an empty tank_id, so tanks after it are never
        // matched. For selectedTankId "B" in the order A, B, C the list becomes [B, A], and rows A
        // and B hide their dividers. A selected tank at index 0 adds only itself, and each repeat
        // of the selected id adds its pair again.
        for (int i = 0; i < infoList.size(); i++) {
            VBattleWikiInfo tank = infoList.get(i);
            if (TextUtils.isEmpty(tank.tank_id)) {
                break;
            }
            if (tank.tank_id.equals(selectedTankId)) {
                // 前置匹配
                matchedTankIds.add(infoList.get(i).tank_id);
                if (i > 0) {
                    // 后置匹配
                    matchedTankIds.add(infoList.get(i - 1).tank_id);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        SdkLogger.logDebug("fw_app", "onBindViewHolder");
        // Only WikiBattleItemHolder rows are bound; onCreateViewHolder returns no other type.
        if (holder instanceof WikiBattleItemHolder) {
            ((WikiBattleItemHolder) holder).bind(position);
            SdkLogger.logDebug("fw_app", "onBindViewHolder111");
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SdkLogger.logDebug("fw_app", "onCreateViewHolder");
        // One layout serves every row, so viewType is not read.
        View view = LayoutInflater.from(context).inflate(R.layout.vbattle_equivalent_item, parent, false);
        return new WikiBattleItemHolder(view);
    }

    /**
     * Splits value at its first dot: the part before it gets 15 dip text and the part after it 12
     * dip, both black. For "12.34%", pos is 2, number is "12" at index 0 and numberEnd is ".34%"
     * at index 2, so 15 dip covers 0..2 and 12 dip covers 3..6. The dot itself gets neither span.
     * Empty values or values without a dot return without touching the TextView.
     */
    public final void highlightDecimal(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (!value.contains(".")) {
            return;
        }

        // startIndex1 is always 0 and startIndex2 always equals pos, since number is the prefix
        // before the first dot and numberEnd starts at that dot. An exception while building the
        // spans is caught before setText runs.
        try {
            int pos = value.indexOf(".");
            String number = value.substring(0, pos);
            int startIndex1 = value.indexOf(number);
            String numberEnd = value.substring(number.length(), value.length());
            int startIndex2 = value.indexOf(numberEnd);

            SpannableString spanString = new SpannableString(value);
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#000000"));
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#000000"));

            //设置局部字体大小
            int start1 = startIndex1;
            int end1 = startIndex1 + number.length();
            if (start1 <= end1) {
                spanString.setSpan(new AbsoluteSizeSpan(15, true), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(span1, startIndex1, startIndex1 + number.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //设置局部字体大小
            int start2 = startIndex2 + 1;
            int end2 = startIndex2 + numberEnd.length();

            if (start2 <= end2) {
                spanString.setSpan(new AbsoluteSizeSpan(12, true), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(span2, startIndex2 + 1, startIndex2 + numberEnd.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (textView == null) {
                return;
            }
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setText(spanString);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public class WikiBattleItemHolder extends BaseViewHolder {
        public final RelativeLayout parentLayout;
        public final ImageView tankImage;
        public final ImageView typeImage;
        public final TextView tankName;
        public final TextView country;
        public final TextView level;
        public final TextView valueText;
        public final View divider;

        public WikiBattleItemHolder(View itemView) {
            super(itemView);
            SdkLogger.logDebug("fw_app", "ListHolder");
            parentLayout = itemView.findViewById(R.id.wiki_main_vb_info_parent);
            tankImage = itemView.findViewById(R.id.equ_tank_item_tankimg);
            typeImage = itemView.findViewById(R.id.equ_tank_item_vtypeimg);
            tankName = itemView.findViewById(R.id.equ_tank_item_tankname);
            country = itemView.findViewById(R.id.equ_tank_item_country);
            level = itemView.findViewById(R.id.equ_tank_item_vlevel);
            valueText = itemView.findViewById(R.id.equ_tank_item_num);
            divider = itemView.findViewById(cn.jzvd.R.id.line1);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            SdkLogger.logDebug("fw_app", "onBind position:" + position);
            final VBattleWikiInfo info = getData().get(position);
            if (info == null) {
                return;
            }
            // The selected state of the row background follows selectedTankId, and an empty
            // selected id leaves every row unselected.
            if (!TextUtils.isEmpty(selectedTankId) && selectedTankId.equals(info.tank_id)) {
                parentLayout.setSelected(true);
            } else {
                parentLayout.setSelected(false);
            }

            // Rows whose id is in matchedTankIds hide their divider with INVISIBLE, which keeps
            // the row height unchanged.
            if (matchedTankIds.contains(info.tank_id)) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // The image URL is resized to 133 by 100 and loaded into a target of dp2px(66) by
            // dp2px(50). Without an image the view is cleared, so a recycled row does not keep the
            // old picture.
            if (!TextUtils.isEmpty(info.tanke_image)) {
                String changeUrl = WikiViewHelper.resizeImageUrl(info.tanke_image, 133, 100);
                SdkLogger.logDebug("fw_test", "url:" + changeUrl);
                SmartImageLoader.getInstance().load(tankImage, changeUrl, AppUtils.dp2px(66), AppUtils.dp2px(50));
            } else {
                tankImage.setImageDrawable(null);
            }
            int typeImageId = WikiViewHelper.getTankTypeIconRes(info.vtype);
            // A non-positive id clears the icon, so a recycled row does not keep its previous type image.
            if (typeImageId > 0) {
                typeImage.setImageResource(typeImageId);
            } else {
                typeImage.setImageDrawable(null);
            }
            // Empty text fields show as empty strings, so a recycled row never keeps another
            // tank's text.
            tankName.setText(TextUtils.isEmpty(info.name) ? "" : info.name);
            country.setText(TextUtils.isEmpty(info.country) ? "" : info.country);
            WikiViewHelper.applyCategoryTagStyle(country, info.country);
            level.setText(TextUtils.isEmpty(info.vlevel) ? "" : info.vlevel);
            WikiViewHelper.setDefaultTagStyle(level);
            String value = info.value;
            if (!TextUtils.isEmpty(value)) {
                // Values with a dot are parsed to a double and passed with 2 to
                // AppUtils.formatDecimal before highlightDecimal; a parse failure leaves f at 0.
                // Values without a dot show as given, with "%" appended when showPercent is set,
                // and an empty value shows "0".
                if (value.contains(".")) {
                    double f = 0f;
                    try {
                        f = Double.parseDouble(value);
                    } catch (Exception e) {
                    }
                    if (showPercent) {
                        highlightDecimal(valueText, AppUtils.formatDecimal(f, 2) + "%");
                    } else {
                        highlightDecimal(valueText, AppUtils.formatDecimal(f, 2) + "");
                    }
                } else {
                    if (showPercent) {
                        valueText.setText(value + "%");
                    } else {
                        valueText.setText(value);
                    }
                }
            } else {
                valueText.setText("0");
            }

            // A new listener on each bind captures this row's info, so the opened detail matches
            // the tank now shown.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    AppJumper.openTankWikiDetail(context, info.tank_id);
                }
            });
        }
    }
}
