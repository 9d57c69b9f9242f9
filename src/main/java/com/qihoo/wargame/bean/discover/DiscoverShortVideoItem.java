/*
 * Keep-annotated holder for one short-video entry, which carries only its url.
 */
package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

@Keep
public class DiscoverShortVideoItem {
    public String url;
}
