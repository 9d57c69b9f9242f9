/*
 * Serializable url and text pair, annotated @Keep so shrinking preserves it.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Benefits(val url: String, val text: String):Serializable
