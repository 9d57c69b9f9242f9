// Stand-in for the live-streaming SDK's player view ("berry"), which can't be had: it plays nothing; it
// takes the room it is given, shows which room it holds, and reports each start and stop to the
// SDK's event delegate ("play" with the room id, "stop").
package com.dallevex.berry.sdkplayer.floats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallevex.berry.client.HuyaBerry;

public class PlayerView extends FrameLayout {
    private final TextView label;
    private long roomId;
    private boolean playing;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlay(long roomId, boolean showFloat, boolean showDanmu, boolean autoPlay) {
        this.roomId = roomId;
        this.playing = true;
        label.setText("room " + roomId);
        HuyaBerry.instance().sendEvent("play", "roomId", String.valueOf(roomId));
    }

    public void stopPlay() {
        if (!playing) {
            return;
        }
        playing = false;
        label.setText("");
        HuyaBerry.instance().sendEvent("stop", "roomId", String.valueOf(roomId));
    }
}
