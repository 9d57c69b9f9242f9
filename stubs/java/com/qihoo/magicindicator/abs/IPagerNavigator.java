package com.qihoo.magicindicator.abs;

/**
 * Stand-in for MagicIndicator's IPagerNavigator (the library, which the project keeps repackaged
 * as com.qihoo.magicindicator, is not served): what MagicIndicator hands the pager's events to.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
