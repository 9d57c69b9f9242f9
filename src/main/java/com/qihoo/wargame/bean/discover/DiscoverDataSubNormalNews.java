package com.qihoo.wargame.bean.discover;

import androidx.annotation.Keep;

/**
 * 精彩消息 新闻资讯内容
 */
@Keep
public class DiscoverDataSubNormalNews {
}
