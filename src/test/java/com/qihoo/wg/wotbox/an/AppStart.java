/*
 * Launches the app under Robolectric for inspection rather than for assertions. It resolves either
 * the launcher intent or a VIEW intent for the link property, opens that activity, then follows
 * whatever activities each screen starts. Texts from the tap property are looked for first in the
 * showing dialog and then in the activity, and every tap is followed by idling the main looper and
 * following again. At the end it prints the visible view tree of the final screen and of any
 * showing dialog, and draws both into target/screen.png.
 */
package com.qihoo.wg.wotbox.an;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, with Robolectric as its host: the Application named in the manifest, then
 * the launcher activity, or the activity that takes the link given with -Dlink=... . It follows the
 * activities the app starts, prints the screen it ends on and writes target/screen.png. With
 * -Dtap=text1,text2 it taps, in turn, the views showing those texts, as a user would.
 * Run it with: mvn -B -q test -Dtest=AppStart [-Dlink=...] [-Dtap=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // When the runtime application is the bare Application class, the manifest names none; the
        // run still goes on.
        if (app.getClass() == Application.class) {
            System.out.println("The manifest names no Application yet (com.qihoo.wargame.base.WarGameApp is not in the build).");
        }
        String link = System.getProperty("link", "");
        Intent intent;
        if (link.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // setPackage limits resolution to this app's own activities.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        // intent is null when there is no launcher activity, and resolveActivity returns null when
        // no activity matches the link; either way there is nothing to open.
        ResolveInfo info = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println(link.isEmpty()
                    ? "The manifest names no launcher activity yet (com.qihoo.wargame.uimodule.main.MainActivity is not in the build)."
                    : "No activity in the manifest takes the link " + link);
            return;
        }
        // The class is taken from the resolved ActivityInfo because neither the launcher intent
        // nor the link intent is guaranteed to name a component.
        Activity activity = follow(open(intent, info.activityInfo.name));
        // An empty or missing property splits into a single empty string, which is skipped. The
        // loop stops at the first text nothing shows, so later taps are never made on an
        // unexpected screen.
        for (String text : System.getProperty("tap", "").split(",")) {
            if (text.isEmpty()) continue;
            Dialog shown = ShadowDialog.getLatestDialog();
            // The dialog is searched first because it sits over the activity; the latest dialog
            // may already be dismissed, hence the isShowing check.
            View tapped = find(shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : null, text);
            if (tapped == null) tapped = find(activity.getWindow().getDecorView(), text);
            System.out.println(tapped == null ? "Nothing shows " + text : "Tapping " + text);
            if (tapped == null) break;
            tapped.performClick();
            ShadowLooper.idleMainLooper();
            activity = follow(activity);
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            root = dialog.getWindow().getDecorView();
            print(root, "  ");
        }
        screenshot(activity.getWindow().getDecorView(), dialog != null && dialog.isShowing() ? root : null);
    }

    /**
     * Follows at most five chained starts and returns the last activity opened. The chain ends
     * when an activity starts nothing or starts an intent without a component; the cap stops
     * activities that keep starting one another.
     */
    private Activity follow(Activity activity) throws ClassNotFoundException {
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            activity = open(next, next.getComponent().getClassName());
        }
        return activity;
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the given text exactly.
     * Children are visited in order, and any view that is not VISIBLE hides its whole subtree.
     */
    private View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, String className) throws ClassNotFoundException {
        System.out.println("Opening " + className);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Prints TextViews that have text with that text, and other leaf views with their class and id
     * name; a ViewGroup prints nothing itself, only its visible children, one space deeper per
     * level.
     */
    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup)) {
            System.out.println(indent + view.getClass().getSimpleName() + idName(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }

    private String idName(View view) {
        try {
            // getResourceEntryName throws for an id that has no resource entry, for example an id
            // set in code; such a view is printed without a name.
            return view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void screenshot(View screen, View dialog) throws Exception {
        // Fixed 1080x1920 canvas. Each view is measured exactly to that size, laid out and drawn
        // on the same canvas, so the dialog, drawn second, lands over the screen, stretched to
        // full size.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View view : new View[] {screen, dialog}) {
            if (view == null) continue;
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            view.draw(canvas);
        }
        // Relative to the working directory; FileOutputStream fails when the target directory does
        // not exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }
}
