/*
 * Shows the first battle of a DiscoverRecentBattle as a card. The view inflates its own layout
 * when constructed, and setData then fills the score, tank, damage, kills and icon views, looking
 * each one up through a per-instance id cache. Taps on the jump text and on the battle card both
 * call AppJumper.jumpByBanner with the construction context. setTitleMargin can be called on its
 * own, apart from setData.
 */
package com.qihoo.wargame.uimodule.main.discover.recommend_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.indicator.applyToTextViews
import extensions.fromHtml
import app.indicator.setGone
import app.indicator.setVisible

import com.qihoo.wargame.bean.discover.DiscoverRecentBattle
import com.qihoo.wargame.utils.SmartImageLoader
import com.qihoo.wg.wotbox.an.R

import app.jump.AppJumper

import app.util2.ListUtils
import app.util2.SdkLogger

class RecommendRecentBattleView @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Declared above the init block because Kotlin runs initializers in declaration order, so the
     * context must already be set when inflateLayout runs.
     */
    private var mContext: Context? = context

    init {
        // This runs before viewCache below is initialized, so inflateLayout must not call
        // findCachedView.
        inflateLayout()
    }

    private val viewCache = mutableMapOf<Int, View>()

    fun setData(discoverData: DiscoverRecentBattle) {
        SdkLogger.logDebug("DiscoverRecommendFragment", "RecommendRecentBattleView调用setData")
        // An empty list returns before any view is touched, so the views keep whatever an earlier
        // call set.
        if (ListUtils.isEmpty(discoverData.battleList)) {
            return
        }

        applyToTextViews(
            findCachedView(R.id.tvBattleScore) as TextView?,
            findCachedView(R.id.tvDamageDealt) as TextView?,
            findCachedView(R.id.tvKills) as TextView?
        )

        findCachedView(R.id.tvArenaEndTime)?.let { (it as TextView).text = discoverData.battle?.arenaEndTimeStr }

        // A null battle counts as empty here too and hides the link.
        if (discoverData.battle?.jump_text.isNullOrEmpty()) {
            findCachedView(R.id.tvJumpText)?.setGone()
        } else {
            (findCachedView(R.id.tvJumpText) as TextView?)?.text = discoverData.battle?.jump_text
            findCachedView(R.id.tvJumpText)?.setVisible()
            findCachedView(R.id.tvJumpText)?.setOnClickListener(
                onJumpClick(discoverData)
            )
        }

        val curBattle = discoverData.battleList[0]
        // Codes 10, 20, 30 and 40 each pick a drawable; any other value hides the icon, so a stale
        // one from an earlier call is cleared.
        when(curBattle.title) {
            10 -> {
                findCachedView(R.id.ivBattleTitle)?.setVisible()
                (findCachedView(R.id.ivBattleTitle) as ImageView?)?.setImageResource(R.drawable.icon_battle_result_baozou)
            }
            20 -> {
                findCachedView(R.id.ivBattleTitle)?.setVisible()
                (findCachedView(R.id.ivBattleTitle) as ImageView?)?.setImageResource(R.drawable.icon_battle_result_tangying)
            }
            30 -> {
                findCachedView(R.id.ivBattleTitle)?.setVisible()
                (findCachedView(R.id.ivBattleTitle) as ImageView?)?.setImageResource(R.drawable.icon_battle_result_jinli)
            }
            40 -> {
                findCachedView(R.id.ivBattleTitle)?.setVisible()
                (findCachedView(R.id.ivBattleTitle) as ImageView?)?.setImageResource(R.drawable.icon_battle_result_fanche)
            }
            else -> findCachedView(R.id.ivBattleTitle)?.setGone()
        }
        // The values -1, 0 and 1 each select a drawable; anything else, such as 2, hides the icon.
        when(curBattle.winResult) {
            -1 -> {
                findCachedView(R.id.ivWinResult)?.setVisible()
                (findCachedView(R.id.ivWinResult) as ImageView?)?.setImageResource(R.drawable.discover_icon_battle_lose)
            }
            0 -> {
                findCachedView(R.id.ivWinResult)?.setVisible()
                (findCachedView(R.id.ivWinResult) as ImageView?)?.setImageResource(R.drawable.discover_icon_battle_ping)
            }
            1 -> {
                findCachedView(R.id.ivWinResult)?.setVisible()
                (findCachedView(R.id.ivWinResult) as ImageView?)?.setImageResource(R.drawable.discover_icon_battle_win)
            }
            else -> findCachedView(R.id.ivWinResult)?.setGone()
        }

        SmartImageLoader.getInstance().load(
            findCachedView(R.id.ivTankImg) as ImageView?,
            curBattle.tankImg,
            -1,
            -1,
            R.drawable.transparent
        )

        // The resource is a format pattern filled with both scores as strings, then parsed as
        // HTML; score1 = 3 and score2 = 5 pass "3" and "5" in that order.
        val recentBattleScoreStr = resources.getString(R.string.recommend_recent_battle_score)
        val battleScore = String.format(
            recentBattleScoreStr,
            curBattle.score1.toString(), curBattle.score2.toString()
        )
        (findCachedView(R.id.tvBattleScore) as TextView?)?.text =
            battleScore.fromHtml()
        (findCachedView(R.id.tvTankName) as TextView?)?.text = curBattle.tankName
        (findCachedView(R.id.tvDamageDealt) as TextView?)?.text = curBattle.damageDealt.toString()
        (findCachedView(R.id.tvKills) as TextView?)?.text =
            curBattle.kills.toString()
        (findCachedView(R.id.tvKillType) as TextView?)?.text =
            curBattle.killTypeStr
        (findCachedView(R.id.clBattle) as ConstraintLayout?)?.setOnClickListener {
            // The lambda captures this call's curBattle, so each setData binds the card to the new
            // first battle.
            AppJumper.jumpByBanner(
                mContext,
                curBattle.jump_type, curBattle.jump_data
            )
        }
    }

    /**
     * This throws if rlTitle is missing or its layout params are not LinearLayout.LayoutParams;
     * the margin is written into the existing params object.
     */
    fun setTitleMargin(topMargin: Int) {
        val viewTop = findCachedView(R.id.rlTitle) as RelativeLayout
        val layoutParams = viewTop.layoutParams
        val linearParam = layoutParams as LinearLayout.LayoutParams
        linearParam.topMargin = topMargin
    }

    /**
     * Returns a (View) -> Unit lambda, which setOnClickListener takes through SAM conversion;
     * battle is read at click time.
     */
    private fun onJumpClick(discoverData: DiscoverRecentBattle) = { _: View ->
        AppJumper.jumpByBanner(
            mContext,
            discoverData.battle?.jump_type,
            discoverData.battle?.jump_data
        )
    }

    private fun findCachedView(id: Int): View? {
        // Only non-null lookups are stored, so an id missing from the layout is searched again on
        // every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    private fun inflateLayout() {
        // Passing attachToRoot = true adds the hierarchy under this view, so findViewById here can
        // reach its children.
        LayoutInflater.from(mContext).inflate(
            R.layout.view_recommend_recent_battle,
            this, true
        )
    }
}
