/*
 * Turns JSON text from the server into the app's bean types through the shared Gson instance. Most
 * parsers go through read, which strips the errno/data envelope before mapping. parseSysConfig and
 * parseSieve go through readWhole instead, which maps the whole text because their beans hold the
 * envelope fields themselves. Several public methods are second names that only call another
 * parser. Empty text, malformed JSON and mapping failures all return null after a debug log.
 */
package parser;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qihoo.wargame.bean.VBattleAchievementData;
import com.qihoo.wargame.bean.VBattleWikiMainData;
import com.qihoo.wargame.bean.discover.DiscoverDataSubLive;
import com.qihoo.wargame.bean.week.WeeklyBean;
import com.qihoo.wargame.sysinit.sysconfig.SysConfigContentModel;
import com.qihoo.wargame.uimodule.comment.CommentBean;
import com.qihoo.wargame.uimodule.comment.CommentItemBean;
import com.qihoo.wargame.uimodule.main.discover.DyTagInfo;
import com.qihoo.wargame.uimodule.main.wiki.SieveMainData;
import com.qihoo.wargame.uimodule.main.wiki.comment.TankRatingScoreModel;
import com.qihoo.wargame.usercenter.bean.MeData;

import java.lang.reflect.Type;
import java.util.List;

import app.util2.AppConfig;
import app.util2.SdkLogger;

/**
 * Reads the app's server answers into its beans. Each parser takes either a whole answer
 * ({"errno":0,"data":...}) or its data part; a text that doesn't parse gives null.
 */
public final class CommentParser {
    private CommentParser() {
    }

    /**
     * Unwraps only when the top level is an object with both "errno" and "data":
     * {"errno":0,"data":{"x":1}} maps {"x":1}, while a bare {"x":1} or a top-level array maps as
     * given. Any exception, including a Gson type mismatch, is logged and becomes null.
     */
    private static <T> T read(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("errno") && object.has("data") && !holdsDataList(type, object)) {
                    element = object.get("data");
                }
            }
            return AppConfig.gson.fromJson(element, type);
        } catch (Exception e) {
            SdkLogger.logDebug("CommentParser", "parse failed: " + e);
            return null;
        }
    }

    /** Whether a whole answer is the bean itself: a bean whose own "data" field takes the answer's list. */
    private static boolean holdsDataList(Type type, JsonObject answer) {
        // Only a plain Class target whose answer has an array "data" can qualify, so parameterized
        // types such as a List from a TypeToken always unwrap. getField finds public fields only,
        // inherited ones included, so a bean whose data field is not public is unwrapped instead.
        if (!(type instanceof Class) || !answer.get("data").isJsonArray()) {
            return false;
        }
        try {
            ((Class<?>) type).getField("data");
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    public static MeData parseMeData(String json) {
        return read(json, MeData.class);
    }

    public static MeData parseUserData(String json) {
        return parseMeData(json);
    }

    public static TankRatingScoreModel parseTankScore(String json) {
        return read(json, TankRatingScoreModel.class);
    }

    /**
     * The TypeToken subclass keeps the List's element type, which List.class alone would lose, so
     * Gson builds DiscoverDataSubLive objects rather than maps.
     */
    public static List<DiscoverDataSubLive> parseLives(String json) {
        return read(json, new TypeToken<List<DiscoverDataSubLive>>() {
        }.getType());
    }

    public static List<DyTagInfo> parseTags(String json) {
        return read(json, new TypeToken<List<DyTagInfo>>() {
        }.getType());
    }

    public static VBattleWikiMainData parseWikiMainData(String json) {
        return read(json, VBattleWikiMainData.class);
    }

    public static VBattleWikiMainData parseMainData(String json) {
        return parseWikiMainData(json);
    }

    public static VBattleAchievementData parseBattleAchievement(String json) {
        return read(json, VBattleAchievementData.class);
    }

    public static VBattleAchievementData parseAchievementData(String json) {
        return parseBattleAchievement(json);
    }

    public static WeeklyBean parseWeekly(String json) {
        return read(json, WeeklyBean.class);
    }

    public static CommentBean parseComment(String json) {
        return read(json, CommentBean.class);
    }

    public static CommentItemBean parseCommentItem(String json) {
        return read(json, CommentItemBean.class);
    }

    /** The system config is read whole: callers check its errno themselves. */
    public static SysConfigContentModel parseSysConfig(String json) {
        return readWhole(json, SysConfigContentModel.class);
    }

    /** The wiki filter options (sieve) as the server sends them: {"data":[...]} . */
    public static SieveMainData parseSieve(String json) {
        return readWhole(json, SieveMainData.class);
    }

    /** A whole answer into a bean that holds its errno and data itself. */
    private static <T> T readWhole(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return AppConfig.gson.fromJson(json, type);
        } catch (Exception e) {
            SdkLogger.logDebug("CommentParser", "parse failed: " + e);
            return null;
        }
    }
}
