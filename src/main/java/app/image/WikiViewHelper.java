/*
 * Static helpers for wiki screens: they rewrite an image URL to carry a requested size, map
 * Chinese vehicle-type, category and nation strings to drawables or colours, and style TextView
 * and ImageView widgets. The methods keep no state and do not call each other. Lookups compare the
 * input against fixed literals and give -1 or a default colour when nothing matches. Tag styling
 * builds a new rounded-rectangle GradientDrawable on every call, sized through AppUtils.dpToPx.
 * The coin methods parse two price strings and choose which coin icon and number to show.
 */
package app.image;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.AppUtils;

import com.qihoo.wg.wotbox.an.R;

import java.text.DecimalFormat;

/**
 * 维基UI辅助类
 */
public class WikiViewHelper {

    public static String resizeImageUrl(String originUrl, int reqWidth, int reqHeight){
        String newUrl = "";
        if(TextUtils.isEmpty(originUrl) || reqWidth <= 0 || reqHeight <= 0){
            // A null or empty URL, or a non-positive width or height, returns the input unchanged,
            // so null can come back.
            return originUrl;
        } else {
            int valueBeginIndex = -1;
            String valueBeforePath = "";
            try {
                // Searching from endIndex+2 skips the "//" after the scheme. If no later "/"
                // exists, indexOf gives -1 and substring throws; the catch then leaves
                // valueBeforePath empty.
                int endIndex = originUrl.indexOf("/");
                valueBeginIndex = originUrl.indexOf("/", endIndex+2);
                valueBeforePath = originUrl.substring(0, valueBeginIndex);
            } catch (Exception e){
            }
            // Falling back to the untouched URL covers both a thrown substring and a prefix of
            // length zero.
            if(TextUtils.isEmpty(valueBeforePath)){
                return originUrl;
            }
            String valueL = "";
            // A non-empty prefix means valueBeginIndex is positive here, so the tail keeps its
            // leading "/".
            if (valueBeginIndex > 0) {
                try {
                    valueL = originUrl.substring(valueBeginIndex, originUrl.length());
                } catch (Exception e2){
                }
            }
            String valueMid = "dr/"+reqWidth+"_"+reqHeight+"_";
            newUrl = valueBeforePath +"/"+ valueMid + valueL;
        }

        return newUrl;
    }

    /**
     * Matches one of four ship type names exactly; equalsIgnoreCase only affects Latin letters.
     * Because the literal is the receiver, a null tType returns -1 without throwing.
     */
    public static int getShipTypeIconRes(String tType){
        if("驱逐舰".equalsIgnoreCase(tType)){
            return R.drawable.quzhujian;
        } else if("航空母舰".equalsIgnoreCase(tType)){
            return R.drawable.hangkongmujian;
        } else if("战列舰".equalsIgnoreCase(tType)){
            return R.drawable.zhanliejian;
        } else if("巡洋舰".equalsIgnoreCase(tType)){
            return R.drawable.xunyangjian;
        }
        // -1 is not a valid resource id, so callers must check for it before passing it to
        // setImageResource.
        return -1;
    }

    /**
     * Maps five tank class names to icons and returns -1 for null or any other string.
     */
    public static int getTankTypeIconRes(String tType){
        if("轻型坦克".equalsIgnoreCase(tType)){
            return R.drawable.qingxingtank;
        } else if("中型坦克".equalsIgnoreCase(tType)){
            return R.drawable.zhongxingtank1;
        } else if("重型坦克".equalsIgnoreCase(tType)){
            return R.drawable.zhongxingtanke2;
        } else if("自行反坦克炮".equalsIgnoreCase(tType)){
            return R.drawable.zixingfantankepao;
        } else if("自行火炮".equalsIgnoreCase(tType)){
            return R.drawable.zixinghuopao;
        }
        return -1;
    }

    /**
     * Covers the same five classes as getTankTypeIconRes. usePlainDrawable picks the "_w" variant;
     * otherwise it returns the same ids as that method.
     */
    public static int getTankIconRes(String tType, boolean usePlainDrawable){
        if("轻型坦克".equalsIgnoreCase(tType)){
            if(usePlainDrawable){
                return R.drawable.qingxingtank_w;
            }
            return R.drawable.qingxingtank;
        } else if("中型坦克".equalsIgnoreCase(tType)){
            if(usePlainDrawable){
                return R.drawable.zhongxingtank1_w;
            }
            return R.drawable.zhongxingtank1;
        } else if("重型坦克".equalsIgnoreCase(tType)){
            if(usePlainDrawable){
                return R.drawable.zhongxingtanke2_w;
            }
            return R.drawable.zhongxingtanke2;
        } else if("自行反坦克炮".equalsIgnoreCase(tType)){
            if(usePlainDrawable){
                return R.drawable.zixingfantankepao_w;
            }
            return R.drawable.zixingfantankepao;
        } else if("自行火炮".equalsIgnoreCase(tType)){
            if(usePlainDrawable){
                return R.drawable.zixinghuopao_w;
            }
            return R.drawable.zixinghuopao;
        }
        return -1;
    }

    /**
     * Invalid, empty or null price strings are treated as -1, meaning no price. A zero price is
     * shown as "0", and a positive gold price takes priority over silver.
     */
    public static void setCoinPrice(TextView tvCoinPrice, ImageView ivCoin, String goldCoin, String silverCoin){
        // Both views are hidden first, so the early return below leaves nothing visible from an
        // earlier bind.
        ivCoin.setVisibility(View.INVISIBLE);
        tvCoinPrice.setVisibility(View.INVISIBLE);
        int gold = -1, silver = -1;
        try{
            // Integer.parseInt throws NumberFormatException on null, so the catch handles missing
            // values as well as non-numeric ones.
            gold = Integer.parseInt(goldCoin);
        } catch (Exception e){
            gold = -1;
        }
        try{
            silver = Integer.parseInt(silverCoin);
        } catch (Exception e){
            silver = -1;
        }
        if(gold < 0 && silver < 0){
            return;
        }
        // A free item whose gold price is zero or missing is shown with the silver icon and "0".
        if((gold == 0 && silver == 0) || (gold < 0 && silver == 0)){
            ivCoin.setVisibility(View.VISIBLE);
            tvCoinPrice.setVisibility(View.VISIBLE);
            ivCoin.setImageResource(R.drawable.wiki_vinfo_silvercoin);
            tvCoinPrice.setText("0");
        } else if(gold == 0 && silver < 0){
            ivCoin.setVisibility(View.VISIBLE);
            tvCoinPrice.setVisibility(View.VISIBLE);
            ivCoin.setImageResource(R.drawable.wiki_vinfo_goldcoin);
            tvCoinPrice.setText("0");
        } else {
            ivCoin.setVisibility(View.VISIBLE);
            tvCoinPrice.setVisibility(View.VISIBLE);
            if(gold > 0){
                ivCoin.setImageResource(R.drawable.wiki_vinfo_goldcoin);
                // ",###" groups digits by three, for example 1234567 becomes "1,234,567". The
                // separator character comes from the default locale.
                tvCoinPrice.setText(new DecimalFormat(",###").format(gold));
            } else {
                ivCoin.setImageResource(R.drawable.wiki_vinfo_silvercoin);
                tvCoinPrice.setText(new DecimalFormat(",###").format(silver));
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void applyCategoryTagStyle(TextView textView, String categoryName){
        // An empty or null name returns before either the background or the text colour is
        // touched.
        if(TextUtils.isEmpty(categoryName)) return;

        //tag 背景白色 描边
        //C系 #FF3F3F S系 #513FFF
        //D系 #7EAF1C M系 #1CAF78
        //F系 #AF711C Y系 #AF1C9A
        //R系 #F9C23F J系 #6835E6
        //V系 #1CAFAB B系 #30C6FF
        //I系 #FF8134 CW系 #F93F92

        String borderAndTextColor = "#000000";
        // Every name except the FM case needs an exact match, ignoring case. Unknown names keep
        // the black default for both border and text.
        if("C系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#FF3F3F";
        } else if("S系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#513FFF";
        } else if("D系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#7EAF1C";
        } else if("M系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#1CAF78";
        } else if("F系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#AF711C";
        } else if("Y系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#AF1C9A";
        } else if("R系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#F9C23F";
        } else if("J系".equalsIgnoreCase(categoryName) || "E系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#6835E6";
        } else if("V系".equalsIgnoreCase(categoryName) || "HL系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#1CAFAB";
        } else if("B系".equalsIgnoreCase(categoryName) || "X系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#30C6FF";
        } else if("I系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#FF8134";
        } else if("CW系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#F93F92";
        } else if(categoryName.contains("FM系")){
            borderAndTextColor = "#3538DB";
        }

        // If building the drawable throws, the background stays as it was, but the text colour
        // below is still applied.
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(3.0F));
            // The border and the text use the same colour, so the tag reads as an outlined label
            // on a white fill.
            gradientDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor(borderAndTextColor));
            gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            textView.setBackground(gradientDrawable);
        } catch (Exception e){
        }
        textView.setTextColor(Color.parseColor(borderAndTextColor));
    }

    @SuppressLint("WrongConstant")
    public static void applyCategoryTagTheme(TextView textView, String categoryName, boolean isDarkTheme){
        if(TextUtils.isEmpty(categoryName)) return;

        //tag 背景白色或黑色 描边
        //C系 #FF3F3F S系 #513FFF
        //D系 #7EAF1C M系 #1CAF78
        //F系 #AF711C Y系 #AF1C9A
        //R系 #F9C23F J系 #6835E6
        //V系 #1CAFAB B系 #30C6FF
        //I系 #FF8134

        String borderAndTextColor = "#000000";
        if("C系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#FF3F3F";
        } else if("S系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#513FFF";
        } else if("D系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#7EAF1C";
        } else if("M系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#1CAF78";
        } else if("F系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#AF711C";
        } else if("Y系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#AF1C9A";
        } else if("R系".equalsIgnoreCase(categoryName)){
            borderAndTextColor = "#F9C23F";
        } else if("J系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#6835E6";
        } else if("V系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#1CAFAB";
        } else if("B系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#30C6FF";
        } else if("I系".equalsIgnoreCase(categoryName)) {
            borderAndTextColor = "#FF8134";
        }
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(3.0F));
            gradientDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor(borderAndTextColor));
            // Only the fill follows the theme; the border and text colour come from the category
            // either way.
            if(isDarkTheme){
                gradientDrawable.setColor(Color.parseColor("#000000"));
            } else {
                gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            }
            textView.setBackground(gradientDrawable);
        } catch (Exception e){
        }
        textView.setTextColor(Color.parseColor(borderAndTextColor));
    }

    /**
     * Draws a grey-outlined white tag and does not change the text colour.
     */
    public static void setDefaultTagStyle(TextView textView){
        //tag 背景白色 描边灰色
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(3.0F));
            gradientDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor("#D2D2D2"));
            gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            textView.setBackground(gradientDrawable);
        } catch (Exception e){
        }
    }

    /**
     * The dark theme uses a dark grey border on black, and the light theme uses the same
     * grey-on-white as setDefaultTagStyle.
     */
    public static void setTagStyleForTheme(TextView view, boolean isDarkTheme){
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(3.0F));
            if(isDarkTheme){
                gradientDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor("#434343"));
                gradientDrawable.setColor(Color.parseColor("#000000"));
            } else {
                gradientDrawable.setStroke(AppUtils.dpToPx(1.0F), Color.parseColor("#D2D2D2"));
                gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            }
            view.setBackground(gradientDrawable);
        } catch (Exception e){
        }
    }

    /**
     * Parses and branches like setCoinPrice but uses ship coin drawables. A zero price stays
     * hidden here instead of being shown as "0".
     */
    public static void setCoinPriceOrHide(TextView tvCoinPrice, ImageView ivCoin, String goldCoin, String silverCoin){
        ivCoin.setVisibility(View.INVISIBLE);
        tvCoinPrice.setVisibility(View.INVISIBLE);
        int gold = -1, silver = -1;
        try{
            gold = Integer.parseInt(goldCoin);
        } catch (Exception e){
            gold = -1;
        }
        try{
            silver = Integer.parseInt(silverCoin);
        } catch (Exception e){
            silver = -1;
        }
        if(gold < 0 && silver < 0){
            return;
        }
        // Zero or missing prices leave both views INVISIBLE, so they still take up layout space.
        if((gold == 0 && silver == 0) || (gold < 0 && silver == 0)){
            ivCoin.setVisibility(View.INVISIBLE);
            tvCoinPrice.setVisibility(View.INVISIBLE);
        } else if(gold == 0 && silver < 0){
            ivCoin.setVisibility(View.INVISIBLE);
            tvCoinPrice.setVisibility(View.INVISIBLE);
        } else {
            ivCoin.setVisibility(View.VISIBLE);
            tvCoinPrice.setVisibility(View.VISIBLE);
            // Gold wins when positive; otherwise silver is positive here and is formatted the same
            // way.
            if(gold > 0){
                ivCoin.setImageResource(R.drawable.wiki_ship_vinfo_goldcoin);
                tvCoinPrice.setText(new DecimalFormat(",###").format(gold));
            } else {
                ivCoin.setImageResource(R.drawable.wiki_ship_vinfo_silvercoin);
                tvCoinPrice.setText(new DecimalFormat(",###").format(silver));
            }
        }
    }

    /**
     * Uses case-sensitive substring checks in a fixed order, and the first match wins. For
     * example, any name containing "uk" maps to the UK flag. A null nationName throws on contains.
     */
    public static void setNationFlag(ImageView imageView, String nationName){
        int resId = -1;
        if(nationName.contains("china")){
            resId = R.drawable.china;
        } else if(nationName.contains("commonwealth")){
            resId = R.drawable.commonwealth;
        } else if(nationName.contains("czech")){
            resId = R.drawable.czech;
        } else if(nationName.contains("france")){
            resId = R.drawable.france;
        } else if(nationName.contains("germany")){
            resId = R.drawable.germany;
        } else if(nationName.contains("italy")){
            resId = R.drawable.italy;
        } else if(nationName.contains("japan")){
            resId = R.drawable.japan;
        } else if(nationName.contains("poland")){
            resId = R.drawable.poland;
        } else if(nationName.contains("sweden")){
            resId = R.drawable.sweden;
        } else if(nationName.contains("uk")){
            resId = R.drawable.uk;
        } else if(nationName.contains("usa")){
            resId = R.drawable.usa;
        } else if(nationName.contains("ussr")){
            resId = R.drawable.ussr;
        }
        // A match sets the image and shows the view again, even if an earlier call set it to GONE.
        if(resId != -1){
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // With no match the flag is set to GONE rather than INVISIBLE, so it gives up its
            // layout space.
            imageView.setVisibility(View.GONE);
        }
    }
}
