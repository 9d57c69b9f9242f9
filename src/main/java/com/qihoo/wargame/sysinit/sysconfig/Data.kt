/*
 * A cmd plus Text and Value parts, defaulting to fresh instances.
 */
package com.qihoo.wargame.sysinit.sysconfig

import androidx.annotation.Keep

@Keep
data class Data(val cmd: String? = "", val text: Text? = Text(), val value: Value? = Value())
