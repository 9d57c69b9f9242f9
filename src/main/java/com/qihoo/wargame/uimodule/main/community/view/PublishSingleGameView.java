/*
 * Shows one battle record: damage, assist or kill count, a formatted rating, elapsed time, title
 * and result badges, tank image and name, battle type and map, with delete and edit icons. The
 * layout is inflated once in the constructor, and setData fills it from a SingleGameData.Body,
 * fetching most views through findCachedView, which keeps each found view in viewCache. A delete
 * click goes to whatever OnDeleteListener is set when the click happens, and an edit click builds
 * a URL from the record's arena id and jumps to it.
 */
package com.qihoo.wargame.uimodule.main.community.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.indicator.ViewUtilsKt;

import com.dallevex.berry.login.R;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;
import com.qihoo.wargame.utils.SmartImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.util2.AppUtils;

import upload.ApiUrls;

import kotlin.text.StringsKt;

import app.jump.AppJumper;

import app.res.ResourceIds;

public final class PublishSingleGameView extends LinearLayout {
    @NotNull
    public Context context;
    /**
     * Read at click time by invokeDeleteListener, so setListener may be called before or after
     * setData; null makes delete clicks do nothing.
     */
    @Nullable
    public OnDeleteListener listener;
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public PublishSingleGameView(@NotNull Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.context = mContext;
        // Must follow the context assignment, because inflateLayout reads this.context.
        this.inflateLayout();
    }

    public PublishSingleGameView(@NotNull Context mContext) {
        this(mContext, null, 0);
    }

    public PublishSingleGameView(@NotNull Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    // 取整显示，负数或无法解析时显示 "--"
    public final String formatNumber(String number) {
        int value;
        try {
            // The cast truncates toward zero: "1234.7" gives 1234, "-0.5" gives 0 and so shows 0,
            // "-3" gives -3 and shows --, and "NaN" parses and casts to 0.
            value = (int) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught, so an empty string maps to -- here; a null
            // argument would throw NullPointerException instead, which is why setData replaces a
            // null rating with an empty string first.
            return "--";
        }

        return value >= 0 ? String.valueOf(value) : "--";
    }

    @SuppressLint("SetTextI18n")
    public final void setData(@Nullable SingleGameData.Body body) {
        // A null body leaves every view and click listener untouched.
        if (body != null) {
            // The delete and edit listeners are reattached on each non-null setData, replacing the
            // previous ones.
            ImageView iv_delete = this.findViewById(R.id.iv_delete);
            iv_delete.setOnClickListener((v) -> {
                invokeDeleteListener(this, v);
            });

            ImageView iv_edit = this.findViewById(com.qihoo.wg.wotbox.an.R.id.iv_edit);
            iv_edit.setOnClickListener((v) -> {
                // The lambda captures this body, so an edit click opens the record from the latest
                // setData call.
                openGameUrl(this, body, v);
            });

            // Unlike most views here, tv_damage, tv_assist_kill_value and tv_wn8 are used without
            // a null check, so the layout must contain those ids.
            TextView tv_damage = (TextView) this.findCachedView(ResourceIds.tv_damage);
            tv_damage.setText(String.valueOf(body.getDamageDealt()));

            TextView tvLabel;
            // Light tanks show the sum of five assisted-damage parts under the 协助 label; every
            // other type, including a null type, shows kills under 击毁.
            if (Intrinsics.areEqual(body.getTankType(), "lightTank")) {
                tvLabel = (TextView) this.findCachedView(ResourceIds.tv_assist_kill_label);
                if (tvLabel != null) {
                    tvLabel.setText("协助");
                }

                Integer assist = body.getDamageAssistedInspire();
                // Each missing part counts as zero: inspire 100, radio 250 and the other three
                // null give 350.
                int inspire = assist != null ? assist : 0;
                assist = body.getDamageAssistedRadio();
                int radio = assist != null ? assist : 0;
                assist = body.getDamageAssistedSmoke();
                int smoke = assist != null ? assist : 0;
                assist = body.getDamageAssistedStun();
                int stun = assist != null ? assist : 0;
                assist = body.getDamageAssistedTrack();
                int track = assist != null ? assist : 0;
                int assistTotal = inspire + radio;
                assistTotal = smoke + assistTotal;
                assistTotal = stun + assistTotal;
                assistTotal += track;
                TextView tvAssistTotal = (TextView) this.findCachedView(ResourceIds.tv_assist_kill_value);
                tvAssistTotal.setText(String.valueOf(assistTotal));
            } else {
                tvLabel = (TextView) this.findCachedView(ResourceIds.tv_assist_kill_label);
                if (tvLabel != null) {
                    tvLabel.setText("击毁");
                }

                TextView tv_assist_kill_value = (TextView) this.findCachedView(ResourceIds.tv_assist_kill_value);
                tv_assist_kill_value.setText(String.valueOf(body.getKills()));
            }

            // The damage, assist-or-kill and rating views are handed to applyToTextViews here,
            // before the rating text itself is set below.
            ViewUtilsKt.applyToTextViews((TextView) findCachedView(ResourceIds.tv_damage), (TextView) findCachedView(ResourceIds.tv_assist_kill_value), (TextView) findCachedView(ResourceIds.tv_wn8));

            TextView tvDiffTime = (TextView) this.findCachedView(ResourceIds.tv_diff_time);
            if (tvDiffTime != null) {
                // The elapsed-time value is shown as String.valueOf gives it, with no formatting.
                tvDiffTime.setText(String.valueOf(body.getDiffTime()));
            }

            TextView tv_wn8 = (TextView) this.findCachedView(ResourceIds.tv_wn8);
            String wn8 = body.getWn8();
            if (wn8 == null) {
                wn8 = "";
            }

            // The rating goes through formatNumber, so "1520.9" shows as 1520 and a null or
            // unreadable rating as --.
            tv_wn8.setText(formatNumber(wn8));
            Integer code = body.getTitle();
            // Title codes 10, 20, 30 and 40 each show iv_title with its own drawable; any other
            // value or null hides it. Each branch calls show explicitly because a view hidden by
            // an earlier setData would otherwise stay hidden.
            if (code == null || code != 10) {
                if (code == null || code != 20) {
                    if (code == null || code != 30) {
                        if (code == null || code != 40) {
                            ImageView iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                            if (iv_title != null) {
                                ViewUtilsKt.hide(iv_title);
                            }
                        } else {
                            ImageView iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                            if (iv_title != null) {
                                ViewUtilsKt.show(iv_title);
                            }

                            iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                            if (iv_title != null) {
                                iv_title.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.icon_battle_result_fanche);
                            }
                        }
                    } else {
                        ImageView iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                        if (iv_title != null) {
                            ViewUtilsKt.show(iv_title);
                        }

                        iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                        if (iv_title != null) {
                            iv_title.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.icon_battle_result_jinli);
                        }
                    }
                } else {
                    ImageView iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                    if (iv_title != null) {
                        ViewUtilsKt.show(iv_title);
                    }

                    iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                    if (iv_title != null) {
                        iv_title.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.icon_battle_result_tangying);
                    }
                }
            } else {
                ImageView iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                if (iv_title != null) {
                    ViewUtilsKt.show(iv_title);
                }

                iv_title = (ImageView) this.findCachedView(ResourceIds.iv_title);
                if (iv_title != null) {
                    iv_title.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.icon_battle_result_baozou);
                }
            }

            code = body.getWinResult();
            // Result 0 shows the ping drawable, 1 the win drawable and -1 the lose drawable; any
            // other value or null hides iv_win_result, with show repeated per branch for the same
            // reason as the title badge.
            if (code == null || code != 0) {
                if (code == null || code != 1) {
                    if (code == null || code != -1) {
                        ImageView iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                        if (iv_win_result != null) {
                            ViewUtilsKt.hide(iv_win_result);
                        }
                    } else {
                        ImageView iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                        if (iv_win_result != null) {
                            ViewUtilsKt.show(iv_win_result);
                        }

                        iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                        if (iv_win_result != null) {
                            iv_win_result.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.publish_icon_battle_lose);
                        }
                    }
                } else {
                    ImageView iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                    if (iv_win_result != null) {
                        ViewUtilsKt.show(iv_win_result);
                    }

                    iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                    if (iv_win_result != null) {
                        iv_win_result.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.publish_icon_battle_win);
                    }
                }
            } else {
                ImageView iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                if (iv_win_result != null) {
                    ViewUtilsKt.show(iv_win_result);
                }

                iv_win_result = (ImageView) this.findCachedView(ResourceIds.iv_win_result);
                if (iv_win_result != null) {
                    iv_win_result.setImageResource(com.qihoo.wg.wotbox.an.R.drawable.publish_icon_battle_ping);
                }
            }


            SmartImageLoader.getInstance().load((ImageView) this.findCachedView(ResourceIds.iv_tank), body.getTankImg(), -1, -1, com.qihoo.wg.wotbox.an.R.drawable.transparent);

            TextView tv_tank_name = (TextView) this.findCachedView(ResourceIds.tv_tank_name);
            if (tv_tank_name != null) {
                tv_tank_name.setText(body.getTankName());
            }

            TextView tv_battle_type = (TextView) this.findCachedView(ResourceIds.tv_battle_type);
            if (tv_battle_type != null) {
                tv_battle_type.setText(body.getBattleType());
            }

            TextView tv_map_name = (TextView) this.findCachedView(ResourceIds.tv_map_name);
            if (tv_map_name != null) {
                // The map name is followed by a separator, so MapA shows as "MapA · " and a null
                // name as "null · ".
                tv_map_name.setText(body.getMapName() + " · ");
            }

        }
    }

    public static final void openGameUrl(PublishSingleGameView thisView, SingleGameData.Body body, View view) {
        // Nothing happens unless ActivityCompatHelper.assertValidRequest accepts the stored
        // context.
        if (ActivityCompatHelper.assertValidRequest(thisView.context)) {
            String url = ApiUrls.COMMUNITY_SINGLE_GAME;
            String arenaId = body.getArenaId();
            // Replaces every XXX in the template with the arena id, matching case; a null id turns
            // the placeholder into an empty string.
            url = StringsKt.replace(url, "XXX", arenaId == null ? "" : arenaId, false);
            // The return value of handleUrl is not used; the jump uses the url built above.
            AppUtils.handleUrl(url);
            AppJumper.jump(thisView.context, url);
        }
    }

    public static final void invokeDeleteListener(PublishSingleGameView thisView, View view) {
        if (thisView.listener != null) {
            OnDeleteListener onDeleteListener = thisView.listener;
            onDeleteListener.onDelete();
        }
    }

    @Nullable
    public View findCachedView(int id) {
        // A miss falls back to findViewById and caches only non-null results, so a missing id is
        // searched again each time; the cache is never cleared, which holds because the layout is
        // inflated once.
        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View view = this.findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
                cachedView = view;
            } else {
                cachedView = null;
            }
        }
        return cachedView;
    }


    public final void setListener(@Nullable OnDeleteListener listener) {
        this.listener = listener;
    }

    public final void inflateLayout() {
        // attachToRoot true puts the inflated children directly under this LinearLayout.
        LayoutInflater.from(this.context).inflate(com.qihoo.wg.wotbox.an.R.layout.layout_publish_single_game_view, this, true);
    }

    /**
     * Callback for the delete icon, set through setListener and invoked by invokeDeleteListener.
     */
    public interface OnDeleteListener {
        void onDelete();
    }
}
