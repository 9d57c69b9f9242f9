/*
 * Groups seven nullable permission entries, one per operation such as creating a thread or
 * inserting clan, image or vote content; an unset entry is null.
 */
package com.qihoo.wargame.uimodule.main.community.bean

import androidx.annotation.Keep

@Keep
data class BeanOperatePermission(
    var createThread: CreateThread? = null,
    var insert30dayData: Insert30dayData? = null,
    var insertArena: InsertArena? = null,
    var insertClan: InsertClan? = null,
    var insertImage: InsertImage? = null,
    var insertVote: InsertVote? = null,
    var iTank: AITank? = null,
)
