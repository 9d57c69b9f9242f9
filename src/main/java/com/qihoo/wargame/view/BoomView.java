/*
 * Draws an explosion icon centred where each finger lifts and removes it 700 ms after it is first
 * drawn, vibrating briefly on each touch down. Touches add points to the booms list. onDraw paints
 * a randomly chosen cached bitmap for each point and posts a one-time delayed removal per point.
 * Decoded bitmaps are kept by icon index until the view is detached.
 */
package com.qihoo.wargame.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.util2.AppUtils;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"UseSparseArrays", "HandlerLeak"})
public class BoomView extends View {

    public Context context = null;

    public ArrayList<TouchPoint> booms = null;

    public final int[] boomDrawables = new int[]{
            R.drawable.tank_detail_pdk_icon_0,
            R.drawable.tank_detail_pdk_icon_1,
            R.drawable.tank_detail_pdk_icon_2,
            R.drawable.tank_detail_pdk_icon_3,
            R.drawable.tank_detail_pdk_icon_4,
    };

    public Paint paint = null;

    // Decoded icons keyed by their index in boomDrawables.
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    private Bitmap getBitmap() {
        // If the random index falls outside the array, icon 0 is decoded on every such call and is
        // not cached.
        int index = AppUtils.randomInt(boomDrawables.length - 1, 0);
        if (index >= 0 && index < boomDrawables.length) {
            if (!bitmapCache.containsKey(index)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), boomDrawables[index]);
                bitmapCache.put(index, bitmap);
                return bitmap;
            } else {
                return bitmapCache.get(index);
            }
        } else {
            return BitmapFactory.decodeResource(getResources(), R.drawable.tank_detail_pdk_icon_0);
        }
    }

    public BoomView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        setKeepScreenOn(true);
        setFocusable(true);
        // Being long-clickable makes the base onTouchEvent consume ACTION_DOWN, so the matching
        // ACTION_UP reaches this view and adds a boom.
        setLongClickable(true);
        booms = new ArrayList<TouchPoint>();
    }

    public void vibrate() {
        AppUtils.vibrate(context, 50L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                vibrate();
                break;

            case MotionEvent.ACTION_UP:
                // postInvalidate leads to onDraw, which draws the new boom and schedules its
                // removal.
                booms.add(new TouchPoint(event.getX(), event.getY()));
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.onTouchEvent(event);
    }

    public final void removeBoom(int index) {
        // The loop only checks that index is in range; an index of -1, as indexOf returns for a
        // point already gone, removes nothing, while the view still redraws.
        if (booms.size() != 0) {
            for (int i = 0; i < booms.size(); i++) {
                if (i == index) {
                    booms.remove(index);
                    break;
                }
            }
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The image is picked at random on every draw, so a boom can change image between redraws.
        // Each boom's removal is scheduled once, 700 ms after its first draw, and removes that
        // boom itself.
        for (int i = 0; i < booms.size(); i++) {
            Bitmap bitmap = getBitmap();
            canvas.drawBitmap(bitmap, booms.get(i).posX - bitmap.getWidth() / 2.0F, booms.get(i).posY - bitmap.getHeight() / 2.0F, null);
            final TouchPoint point = booms.get(i);
            // The flag limits each boom to one pending removal, since onDraw runs again on every
            // redraw.
            if (point.scheduled) {
                continue;
            }
            point.scheduled = true;
            AppUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the removal runs, because earlier removals may
                    // have shifted the list; TouchPoint keeps Object's equals, so the match is by
                    // identity.
                    removeBoom(booms.indexOf(point));
                }
            }, 700);
        }
    }

    public static class TouchPoint {
        public float posX = 0;
        public float posY = 0;
        public boolean scheduled = false;

        public TouchPoint(float x, float y) {
            this.posX = x;
            this.posY = y;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Bitmaps dropped here are decoded again the next time the view draws.
        bitmapCache.clear();
    }
}
