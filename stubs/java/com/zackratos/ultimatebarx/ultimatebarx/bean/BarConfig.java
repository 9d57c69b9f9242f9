package com.zackratos.ultimatebarx.ultimatebarx.bean;

/**
 * Stand-in for UltimateBarX's BarConfig (library not served): how the status bar looks and
 * whether the content stays below it.
 */
public class BarConfig {
    private boolean fitWindow = true;
    private int color;
    private boolean light;

    public boolean getFitWindow() {
        return fitWindow;
    }

    public void setFitWindow(boolean fitWindow) {
        this.fitWindow = fitWindow;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean getLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }
}
