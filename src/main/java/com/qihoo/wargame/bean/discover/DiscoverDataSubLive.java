package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

import com.qihoo.wargame.uimodule.main.discover.bean.AnchorInfo1;

/**
 * One live room in the discover lists. The room entity is AnchorInfo1; the feed and the live
 * pages name it under this name.
 */
@Keep
public class DiscoverDataSubLive extends AnchorInfo1 {
}
