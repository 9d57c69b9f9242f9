/*
 * Holds a medal title and URL, kept intact under code shrinking.
 */
package com.qihoo.wargame.uimodule.main.me;

import androidx.annotation.Keep;

@Keep
public class MedalModel {
    public String title;
    public String url;
}
