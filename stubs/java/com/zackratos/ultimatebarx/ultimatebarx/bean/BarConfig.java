/*
 * Stand-in for UltimateBarX 0.8.0 (com.zackratos.ultimatebarx, not served): a status bar's
 * settings, applied to the activity's window by StatusBarApplier.
 */
package com.zackratos.ultimatebarx.ultimatebarx.bean;

public class BarConfig {
    public boolean fitWindow = true;
    public boolean light = false;
    public int color = 0;

    public void setFitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
