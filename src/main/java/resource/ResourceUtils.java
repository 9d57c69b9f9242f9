package resource;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Reads the account screens' resources by id. */
public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /** A colour given as a colour resource or as a theme attribute. */
    public static int resolveColor(Context context, int resId) {
        if (context.getResources().getResourceTypeName(resId).equals("attr")) {
            TypedArray array = context.obtainStyledAttributes(new int[] {resId});
            try {
                return array.getColor(0, 0);
            } finally {
                array.recycle();
            }
        }
        return getColor(context, resId);
    }

    /** A resource id given directly or through a theme attribute. */
    public static int resolveResId(Context context, int resId) {
        if (context.getResources().getResourceTypeName(resId).equals("attr")) {
            TypedArray array = context.obtainStyledAttributes(new int[] {resId});
            try {
                return array.getResourceId(0, 0);
            } finally {
                array.recycle();
            }
        }
        return resId;
    }

    /** Gives a page the background of the drawable or colour of the given name, where the app has one. */
    public static void applyBackground(Context context, View view, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        }
        if (id != 0) {
            view.setBackgroundResource(id);
        }
    }

    /**
     * Gives a half-screen page its rounded background: the radius is the dimension of the given
     * name, the colour that of the page's background.
     */
    public static void applyRadiusBackground(Context context, View view, String radiusName) {
        int id = context.getResources().getIdentifier(radiusName, "dimen", context.getPackageName());
        if (id == 0) {
            return;
        }
        float radius = context.getResources().getDimension(id);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(context.getResources().getColor(com.qihoo.wg.wotbox.an.R.color.qihoo_accounts_page_bg,
                context.getTheme()));
        shape.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        view.setBackground(shape);
    }
}
