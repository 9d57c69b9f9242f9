package com.qihoo.wargame.uimodule.main.wiki.detail;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One tab of the tank detail: name is its title, key picks its fragment ("tank_comments",
 * "tank_news", "provision" or a parameter page), update_time is a timestamp in milliseconds.
 */
@Keep
public class TankWikiDetailDataItemModel {
    public String name = "";
    public String key = "";
    public String update_time;
    public List<DeployModel> deploy_list;

    /**
     * One deploy version of the tank (stock, top, ...), with its fittings and parameters.
     */
    @Keep
    public static class DeployModel {
        public String name = "";
        public List<FittingModel> fittings;
        public List<ParameterModel> parameter_list;
    }
}
