/*
 * Holds one battle record as immutable values: arena times, map, tank, team, scores, kills, damage
 * dealt and assisted, and jump fields; only jump_text is nullable, defaulting to null.
 */
package com.qihoo.wargame.bean.discover

import androidx.annotation.Keep

@Keep
data class BeanBattle(
    val arenaCreateTime: Int,
    val arenaEndTime: Int,
    val arenaId: String,
    val battleType: String,
    val credits: Int,
    //补助伤害 激励
    val damageAssistedInspire: Int,
    //补助伤害 通讯车补充
    val damageAssistedRadio: Int,
    //补助伤害 烟幕弹
    val damageAssistedSmoke: Int,
    //补助伤害 震荡弹
    val damageAssistedStun: Int,
    //补助伤害 目标锁定
    val damageAssistedTrack: Int,
    //造成的伤害点数
    val damageDealt: Int,
    val duration: Int,
    val jump_data: String,
    val jump_text: String? = null,
    val jump_type: String,
    val kills: Int,
    val mapName: String,
    val score1: Int,
    val score2: Int,
    val tankImg: String,
    val tankName: String,
    val tankType: String,
    val tankTypeStr: String,
    val killTypeStr: String,
    val team: Int,
    val title: Int,
    val winResult: Int,
    val wn8: Int
)
