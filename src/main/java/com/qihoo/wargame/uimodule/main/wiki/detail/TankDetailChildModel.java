package com.qihoo.wargame.uimodule.main.wiki.detail;

/**
 * One row of a tank detail page. type is also the adapter's view type and says which of the other
 * fields is set.
 */
public class TankDetailChildModel {
    public static final int TYPE_FITTING = 1;
    public static final int TYPE_PARAMETER = 2;
    public static final int TYPE_UPDATETIME = 3;

    public int type;
    public FittingModel fittingModel;
    public ParameterModel parameterModel;
    public String updateTimeStr;
    /**
     * Set after the row's bar has animated once.
     */
    public boolean isAnim = false;
}
