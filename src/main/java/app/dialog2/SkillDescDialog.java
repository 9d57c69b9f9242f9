/*
 * Dialog showing a title and a description. When a URL is given, tapping the title row runs an
 * optional action and then opens that URL in a full-screen video player. The two-argument
 * constructor inflates the layout and finds the views, so setContent can run before show. onCreate
 * attaches the view and makes the window full width with 45 dp side padding.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.util2.AppUtils;

import com.qihoo.wg.wotbox.an.R;

public class SkillDescDialog extends Dialog {
    public final TextView messageView;
    public final TextView titleView;
    public final LinearLayout titleLayout;

    public ImageView playVideoIcon;
    public Context context;
    public View contentView = null;
    public String linkUrl;
    public Runnable clickAction;

    public SkillDescDialog(Context context) {
        this(context, R.style.dialog);

        // Stored after chaining because the title-row click handler opens the player with this
        // context; only this constructor sets it.
        this.context = context;
    }

    public void setContent(String title, String message, String url, Runnable action) {
        if (messageView != null) {
            messageView.setText(message);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        if (playVideoIcon != null) {
            // An empty or null URL hides the play icon. A click listener attached to the title row
            // by an earlier call with a URL stays in place.
            if (TextUtils.isEmpty(url)) {
                playVideoIcon.setVisibility(View.GONE);
            } else {
                playVideoIcon.setVisibility(View.VISIBLE);
                titleLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        // A null action is skipped. The action runs before the player opens, using
                        // the url and title captured from this call.
                        if (action != null) {
                            action.run();
                        }

                        AppJumper.openFullScreenVideo(SkillDescDialog.this.context, url, "", title);
                    }
                });
            }
        }
        // Kept in fields; the click handler uses its captured parameters, not these fields.
        this.linkUrl = url;
        this.clickAction = action;
    }

    public SkillDescDialog(Context context, int themeResId) {
        super(context, themeResId);
        contentView = View.inflate(context, R.layout.wiki_magic_skill_des_dialog_layout, null);
        messageView = contentView.findViewById(R.id.dialog_message);
        titleView = contentView.findViewById(R.id.dialog_title);
        titleLayout = contentView.findViewById(R.id.ll_dialog_title);
        playVideoIcon = contentView.findViewById(R.id.iv_play_video);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(AppUtils.dpToPx(45), 0, AppUtils.dpToPx(45), 0);
        getWindow().setAttributes(lp);
    }
}
