/*
 * Supplies fixed swipe and drag settings through getters that each return a constant, plus one
 * mutable ItemTouchCallback reference; neither the class nor its getters are final, so a subclass
 * can override any value.
 */
package app.recycler;

/**
 * 滑动配置类
 */
public class SwipeConfig {
    /**
     * 是否启用滑动功能
     */
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * 是否启用拖拽功能
     */
    public boolean isDragEnabled() {
        return true;
    }

    /**
     * 获取滑动回调
     */
    public ItemTouchCallback callback;

    /**
     * Returns null until setCallback is called or the public field is assigned directly.
     */
    public ItemTouchCallback getCallback() {
        return callback;
    }

    public void setCallback(ItemTouchCallback callback) {
        this.callback = callback;
    }

    public int getPrefetchCount() {
        return 3;
    }
    //获取帧数
    public int getFrameCount() {
        return 15;
    }

    public float getScaleFactor() {
        return 0.26f;
    }

    public int getMaxBufferSize() {
        return 200;
    }

    //滑动上限
    public int getMaxSwipeCount() {
        return 13;
    }

    public float getSwipeThreshold() {
        return 15f;
    }

    public int getAnimationDuration() {
        return 2;
    }

    public float getFlingFactor(){
        return 0.06f;
    }

    public int getSwipeVelocity(){
        return 12;
    }
}
