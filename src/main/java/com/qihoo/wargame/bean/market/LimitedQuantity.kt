/*
 * Serializable purchase-limit display data, annotated @Keep so shrinking preserves it.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field is nullable with a null default, so callers must handle missing values.
 */
@Keep
data class LimitedQuantity(
        val  promotion_code:String?=null,
        val  purchase_allowed:Boolean?=null,
        val  show_color:String?=null,
        val  show_type:String?=null,
        val  show_val_max:String?=null,
        val  show_value:String?=null
): Serializable
