/*
 * Keeps a wiki listing's filter definitions in static state. Three JSON strings are each parsed
 * into groups (SieveInfo with a condition_list of NameValue options) and cached in chooseList,
 * titleList and filterList. Each get…List method parses lazily on first call from the JSON stored
 * at that moment and reuses the result until a setter or reloadTitleList replaces it, so the JSON
 * must be stored before the first get. Selections live in each option's isSelected flag and become
 * display text in buildTitleText or request parameters in buildParams. applyFilterQuery marks
 * options named in a query and posts an update event.
 */
package app.sieve;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.wargame.uimodule.main.wiki.SieveInfo;
import com.qihoo.wargame.uimodule.main.wiki.SieveMainData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import base.EventBus;
import parser.CommentParser;
import app.util2.ListUtils;
import app.util2.SdkLogger;

public class SieveStore {
    /**
     * These static fields are shared by all callers with no synchronization; null means not yet
     * loaded.
     */
    public static LinkedList<SieveInfo> chooseList = null;
    public static LinkedList<SieveInfo> titleList = null;
    public static LinkedList<SieveInfo> filterList = null;

    public static String primaryJson = null;
    public static String secondaryJson = null;
    public static String tertiaryJson = null;

    public static void setPrimaryJson(String mPrimaryJson) {
        // Empty input is ignored so a stored JSON is never replaced with nothing. An already
        // cached chooseList is not re-parsed here.
        if (TextUtils.isEmpty(mPrimaryJson)) {
            return;
        }
        primaryJson = mPrimaryJson;
    }

    /**
     * 解析筛选项参数
     *
     * @param name 选中的排序字段  tier=11,10,9
     * @return 筛选查询的参数
     */
    public static HashMap<String, List<SieveInfo.NameValue>> parseFilterQuery(String name) {
        HashMap<String, List<SieveInfo.NameValue>> filterMap = new HashMap<>();
        // name must be non-null. Pairs are split on "&", then each pair on "=".
        String[] params = name.split("&");
        if (params.length <= 0) {
            return filterMap;
        }

        for (String p : params
        ) {
            String[] split = p.split("=");
            // Pairs without exactly one "=" are skipped, as are empty keys, empty values and the
            // tab key.
            if (split.length != 2) {
                continue;
            }
            String field = split[0];
            String values = split[1];
            if (TextUtils.isEmpty(field) || TextUtils.isEmpty(values)
                    || "tab".equals(field)) {
                continue;
            }
            String[] vas = values.split(",");
            // Falls back to the full-width comma only when the ASCII split gave a single piece.
            // "tier=11,10,9" yields three values, and "tier=11，10" yields two.
            if (vas.length <= 1 && values.contains("，")) {
                vas = values.split("，");
            }
            if (vas.length > 0) {
                List<SieveInfo.NameValue> mList = new ArrayList<>();
                for (String va : vas
                ) {
                    if (TextUtils.isEmpty(va)) {
                        continue;
                    }
                    SieveInfo.NameValue nameValue = new SieveInfo.NameValue();
                    // Only ename is set on these parsed options.
                    nameValue.ename = va;
                    mList.add(nameValue);
                }
                if (!ListUtils.isEmpty(mList)) {
                    // A key whose values are all empty gets no entry, and a repeated key
                    // overwrites the earlier list.
                    filterMap.put(split[0], mList);
                }
            }
        }
        return filterMap;
    }
    //----------------title列表------------------------------------

    /**
     * 计算列表顶部显示的文字
     */
    public static String buildTitleText(LinkedList<SieveInfo> mList) {
        new StringBuilder().append("getTitleChooseWordsWithList: 文字筛选").append(mList);
        if (ListUtils.isEmpty(mList)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < mList.size(); i++) {
                SieveInfo sieveInfo = mList.get(i);
                // Groups without a display name or without options add nothing.
                if (TextUtils.isEmpty(sieveInfo.cname)) {
                    continue;
                }
                List<SieveInfo.NameValue> mSieveInfoList = sieveInfo.condition_list;
                if (ListUtils.isEmpty(mSieveInfoList)) {
                    continue;
                }
                StringBuilder word = new StringBuilder();
                boolean enameIsAll = false;
                int enameSize = 0;
                for (int j = 0; j < mSieveInfoList.size(); j++) {
                    SieveInfo.NameValue nameValue = mSieveInfoList.get(j);
                    if (nameValue != null) {
                        String ename = nameValue.ename;
                        String cname = nameValue.cname;
                        if (TextUtils.isEmpty(ename) || TextUtils.isEmpty(cname)) {
                            continue;
                        }
                        if (nameValue.isSelected) {
                            word.append(cname).append("，");
                            if ("all".equals(ename)) {
                                enameIsAll = true;
                            }
                            enameSize++;
                        }
                    }
                }
                // A group adds text only if some option is selected, no selected option has ename
                // "all", and not every option is selected. enameSize counts only selected options
                // that have both names. For options 10, 9, 8 with 10 and 9 selected, the word is
                // "10，9"; with all three selected, the group is left out.
                if (!enameIsAll && mSieveInfoList.size() != enameSize) {
                    if (!TextUtils.isEmpty(word.toString())) {
                        String enameString = word.substring(0, word.length() - 1);
                        if (!"all".equals(enameString)) {
                            builder.append(enameString).append("；");
                        }
                    }
                }
            }
            String containString = builder.toString().trim();
            // Groups are joined by a full-width semicolon and the last one is removed, so two
            // groups give "10，9；A".
            if (!TextUtils.isEmpty(containString) && containString.endsWith("；")) {
                containString = containString.substring(0, containString.length() - 1);
                return containString;
            }
        } catch (Exception ignore) {
        }

        return builder.toString();
    }

    /**
     * 获取title参数
     */
    public static LinkedHashMap<String, String> buildParams(LinkedList<SieveInfo> chooseList) {
        if (ListUtils.isEmpty(chooseList)) {
            return new LinkedHashMap<>();
        }
        // LinkedHashMap keeps the parameters in list order.
        LinkedHashMap<String, String> titleChooseWordsParams = new LinkedHashMap<>();
        try {
            for (int i = 0; i < chooseList.size(); i++) {
                SieveInfo sieveInfo = chooseList.get(i);
                String ename = sieveInfo.ename;
                if (TextUtils.isEmpty(ename)) {
                    continue;
                }
                List<SieveInfo.NameValue> mSieveInfoList = sieveInfo.condition_list;
                if (ListUtils.isEmpty(mSieveInfoList)) {
                    continue;
                }
                StringBuilder sBuilder = new StringBuilder();
                for (int j = 0; j < mSieveInfoList.size(); j++) {
                    SieveInfo.NameValue nameValue = mSieveInfoList.get(j);
                    if (nameValue != null) {
                        String enameSub = nameValue.ename;
                        String content = nameValue.cname;
                        if (TextUtils.isEmpty(enameSub) || TextUtils.isEmpty(content)) {
                            continue;
                        }
                        // Unlike the title text, selected "all" options and fully selected groups
                        // are kept. A group with ename tier and 10 and 9 selected maps tier to
                        // "10,9".
                        if (nameValue.isSelected) {
                            sBuilder.append(enameSub).append(",");
                        }
                    }
                }
                // Groups with nothing selected get no key.
                if (!TextUtils.isEmpty(sBuilder.toString())) {
                    String params = sBuilder.substring(0, sBuilder.length() - 1);
                    titleChooseWordsParams.put(ename, params);
                }
            }
        } catch (Exception e) {
            // On failure the map built so far is still returned.
            SdkLogger.logDebug("fw_siever", "e:" + e.toString());
        }
        return titleChooseWordsParams;
    }

    /**
     * 获取添加到wiki url中得赛选参数
     */
    public static LinkedHashMap<String, String> getWikiUrlChooseParams() {
        new StringBuilder().append("getWikiUrlChooseParamsWithList: mContainsChooseList:").append(chooseList);
        // Reads the chooseList field directly, so this does not trigger lazy loading.
        return buildParams(chooseList);
    }

    //-------------------数据初始化---------------------------------------------

    public static LinkedList<SieveInfo> parseSieveList(String mList) {
        LinkedList<SieveInfo> mLinkedList = new LinkedList<>();
        // A null parse result or empty data gives an empty list, never null.
        SieveMainData data = CommentParser.parseSieve(mList);
        if (data == null || ListUtils.isEmpty(data.data)) {
            return mLinkedList;
        }
        mLinkedList.clear();
        List<SieveInfo> sieveList = data.data;
        for (int i = 0; i < sieveList.size(); i++) {
            SieveInfo sieveInfo = sieveList.get(i);
            // Groups lacking a display name, a key or any options are dropped.
            if (sieveInfo == null || TextUtils.isEmpty(sieveInfo.cname)
                    || TextUtils.isEmpty(sieveInfo.ename)
                    || ListUtils.isEmpty(sieveInfo.condition_list)) {
                continue;
            }
            mLinkedList.add(sieveInfo);
        }
        return mLinkedList;
    }

    public static LinkedList<SieveInfo> getChooseList() {
        // Parsed only on the first call; later calls return the same cached list, whose flags
        // callers may change.
        if (chooseList == null) {
            chooseList = loadChooseList();
        }
        return chooseList;
    }

    public static LinkedList<SieveInfo> getTitleList() {
        if (titleList == null) {
            titleList = loadTitleList();
        }
        return titleList;
    }

    public static LinkedList<SieveInfo> loadTitleList() {
        LinkedList<SieveInfo> list = new LinkedList<>();
        // Each call parses secondaryJson again instead of returning the cached titleList.
        list.addAll(parseSieveList(secondaryJson));

        return list;
    }

    public static LinkedList<SieveInfo> getFilterList() {
        if (filterList == null) {
            filterList = loadFilterList();
        }
        return filterList;
    }

    public static LinkedList<SieveInfo> loadFilterList() {
        LinkedList<SieveInfo> list = new LinkedList<>();
        list.addAll(parseSieveList(tertiaryJson));

        return list;
    }

    public static LinkedList<SieveInfo> loadChooseList() {
        LinkedList<SieveInfo> list = new LinkedList<>();
        list.addAll(parseSieveList(primaryJson));

        return list;
    }

    public static void applyFilterQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        HashMap<String, List<SieveInfo.NameValue>> filterQueue = parseFilterQuery(query);
        if (filterQueue.size() <= 0) {
            return;
        }
        // Parses primaryJson afresh instead of using the cached chooseList, and the result
        // replaces it below. Options here are only ever set to true.
        LinkedList<SieveInfo> sieveList = loadChooseList();
        if (ListUtils.isEmpty(sieveList)) {
            return;
        }
        for (SieveInfo info : sieveList
        ) {
            if (info == null || TextUtils.isEmpty(info.ename)) {
                continue;
            }
            List<SieveInfo.NameValue> conditionList = info.condition_list;
            if (ListUtils.isEmpty(conditionList)) {
                continue;
            }
            String ename = info.ename;
            if (filterQueue.containsKey(ename)) {
                List<SieveInfo.NameValue> nameValues = filterQueue.get(ename);
                if (ListUtils.isEmpty(nameValues)) {
                    continue;
                }
                for (SieveInfo.NameValue sieveInfo : conditionList
                ) {
                    if (sieveInfo != null && !TextUtils.isEmpty(sieveInfo.ename)) {
                        // The match depends on how NameValue defines equality, since the parsed
                        // entries have only ename set.
                        if (nameValues.contains(sieveInfo)) {
                            sieveInfo.isSelected = true;
                        }
                    }
                }
            }
        }
        setChooseList(sieveList);
        // Posted after the cache is replaced, so listeners that read chooseList see the new
        // selections.
        EventBus.post("ACTION_WIKI_DATA_UPDATE", new Bundle());
    }

    //-----------------set get---------------------------------------------

    public static void setChooseList(LinkedList<SieveInfo> chooseList) {
        SieveStore.chooseList = chooseList;
    }

    public static void setTitleList(LinkedList<SieveInfo> titleList) {
        SieveStore.titleList = titleList;
    }

    public static void setFilterList(LinkedList<SieveInfo> filterList) {
        SieveStore.filterList = filterList;
    }

    public static void setSecondaryJson(String secondaryJson) {
        if (TextUtils.isEmpty(secondaryJson)) {
            return;
        }
        SieveStore.secondaryJson = secondaryJson;
    }

    public static void setTertiaryJson(String tertiaryJson) {
        // Unlike the other JSON setters, this stores any value, including empty or null.
        SieveStore.tertiaryJson = tertiaryJson;
    }

    // ------------------------------------------title列表相关

    public static String getTitleText() {
        // These title and filter helpers read the fields directly and do not load them, so call
        // the matching get…List method first.
        return buildTitleText(titleList);
    }

    public static LinkedHashMap<String, String> getTitleParams() {
        return buildParams(titleList);
    }

    public static String getFilterTitleText() {
        return buildTitleText(filterList);
    }

    public static LinkedHashMap<String, String> getFilterParams() {
        return buildParams(filterList);
    }

    public static String getChooseTitleText() {
        return buildTitleText(chooseList);
    }

// json

    public static String getSecondaryJson() {
        return secondaryJson;
    }

    public static String getTertiaryJson() {
        return tertiaryJson;
    }

    public static String getPrimaryJson() {
        return primaryJson;
    }

    public static void reloadTitleList() {
        // Replaces the cached titleList with a new parse of secondaryJson, whether or not one was
        // cached.
        titleList = loadTitleList();
    }
}
