/*
 * Holds one market product's details as a Serializable data class, with most values kept as
 * strings, and works out from its rebate whether the product counts as discounted.
 */
package com.qihoo.wargame.bean.market

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ProductInfo(
    val descript: String,
    val original_price: String? = "",
    val gallery_images: ArrayList<GalleryImage>,
    val name: String? = "",
    var nonselling_time: String? = null,
    val offer_labels: ArrayList<String>?,
    val package_content: ArrayList<PackageContent>,
    val pic: String? = "",
    val pic_middle: String? = "",
    val pic_small: String? = "",
    val pic_large: String? = "",
    val price: String? = "",
    val product_code: String? = null,
    val rebate: String? = null,
    val benefits: ArrayList<Benefits>? = null,
    val additional_information: Any,
    val background_image: String? = "",
    val benefits_small: Any,
    val categories: String,
    val game_id: String,
    val entitlements: List<Any>,
    val lootbox_daily_counter: String,
    val gallery_videos: Any,
    val offerLablePriority: List<String>,
    val id: String,
    val pic_original: String,
    val preShowDays: Int,
    val product_link: String,
    val publish_status: String,
    val selling_time: String,
    val type: String,
    val visible: String,
    val lootbox_size: Int? = 0,
    var endTime: Long? = 0L,
    var lootbox_start: Long? = 0L,
    var limited_quantity: LimitedQuantity? = null
) : Serializable {
    /**
     * Checks by plain string equality, with no numeric parsing. A null rebate gives false and "10"
     * gives false. Any other string, such as "10.0", "8" or "", gives true.
     */
    fun hasDiscount(): Boolean {
        return rebate != null && rebate != "10"
    }
}
