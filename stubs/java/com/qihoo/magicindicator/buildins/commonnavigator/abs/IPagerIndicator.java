package com.qihoo.magicindicator.buildins.commonnavigator.abs;

import com.qihoo.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Stand-in for MagicIndicator's IPagerIndicator (library not served): the mark under the selected
 * title, told where the titles are and how the pager moves.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
