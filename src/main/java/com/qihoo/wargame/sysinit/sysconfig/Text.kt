/*
 * Two text strings; text defaults empty, while text2 defaults to null.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class Text(val text: String? = "", val text2: String? = null)
