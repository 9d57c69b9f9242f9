package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

/** One item of a pack: its name, how many, and its picture. */
@Keep
data class PackageContent(val name: String? = "", val count: String? = "", val pic: String? = "") : Serializable
