package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 数据项触摸回调接口
 */
public interface ItemTouchCallback<T> {
    /**
     * 数据项绑定回调
     * @param viewHolder ViewHolder实例
     * @param item 当前数据项
     * @param position 数据项位置
     */
    void onItemBound(RecyclerView.ViewHolder viewHolder, T item, int position);

    /**
     * 视图绘制回调
     * @param viewHolder ViewHolder实例
     * @param dX X轴偏移量
     */
    void onChildDraw(RecyclerView.ViewHolder viewHolder,float dX, float threshold, int frameCount);

    /**
     * 视图清理回调
     */
    void onClearView();
}
