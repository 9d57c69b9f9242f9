/*
 * Turns search response JSON strings into lists of SuggestWordBean, with one static method per
 * kind of result: plain search hits, clans, ships, tanks and users. Each method walks a JSON array
 * found at its own path, copies an id field and a display-name field into a new bean, and skips
 * entries whose name is empty. Every method catches any exception and returns the list built up to
 * that point, so malformed input yields an empty or partial list rather than an error.
 */
package app.search2;

import android.text.TextUtils;

import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.JsonUtils2;

public class SearchParser {

  /**
   * 纯搜索结果
   *
   * @param json 返回的json
   * @return 返回的结果集合
   */
  public static List<SuggestWordBean> parseSearchResults(String json) {
    List<SuggestWordBean> interest = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONObject object = JsonUtils2.optJsonObject(jsonObject, "data");
      // The list is only read when data.count is positive; a response with count 0 returns an
      // empty list even if data.list has entries.
      int count = JsonUtils2.optInt(object, "count");
      if (count > 0) {
        JSONArray jsonArray = JsonUtils2.optJsonArray(object, "list");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject jsonObject1 = JsonUtils2.optJsonObjectAt(jsonArray, i);
          String title = JsonUtils2.optString(jsonObject1, "title");
          // Here bean.id receives the appurl field rather than an id field.
          String articleId = JsonUtils2.optString(jsonObject1, "appurl");
          SuggestWordBean smartWord = new SuggestWordBean();
          // The bean is built before the title check but only added when the title is non-empty;
          // for example, entries titled "A" and "" yield a one-item list.
          if (!TextUtils.isEmpty(title)) {
            smartWord.title = title;
            smartWord.id = articleId;
            interest.add(smartWord);
          }
        }
      }
    } catch (Exception ignore){}


    // If an exception occurs on, say, the third array entry, the two beans already added are still
    // returned.
    return interest;
  }

  /**
   * 解析公会结果
   *
   * @param json 需要解析的json
   * @return clan
   */
  public static List<SuggestWordBean> parseClans(String json) {
    List<SuggestWordBean> clan = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      // Unlike the other parsers, the clan array sits directly under the top-level data key, not
      // inside a nested object.
      JSONArray jsonArray = JsonUtils2.optJsonArray(jsonObject, "data");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject1 = JsonUtils2.optJsonObjectAt(jsonArray, i);
        String clanId = JsonUtils2.optString(jsonObject1, "clan_id");
        String clanName = JsonUtils2.optString(jsonObject1, "clan_name");
        if (!TextUtils.isEmpty(clanName)) {
          SuggestWordBean bean = new SuggestWordBean();
          bean.id = clanId;
          bean.title = clanName;
          clan.add(bean);
        }
      }
    } catch (Exception ignored) {}

    return clan;
  }

  /**
   * 解析船图鉴
   *
   * @param json json
   * @return 返回bean
   */
  public static List<SuggestWordBean> parseShips(String json) {
    List<SuggestWordBean> smartWords = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONObject shipObj = JsonUtils2.optJsonObject(jsonObject, "data");
      // Ships are read from a data array nested inside the top-level data object.
      JSONArray shipArray = JsonUtils2.optJsonArray(shipObj, "data");
      for (int j = 0; j < shipArray.length(); j++) {
        JSONObject jsonObject1 = JsonUtils2.optJsonObjectAt(shipArray, j);
        String shipId = JsonUtils2.optString(jsonObject1, "ship_id");
        String shipName = JsonUtils2.optString(jsonObject1, "name");
        if (!TextUtils.isEmpty(shipName)) {
          SuggestWordBean smartWord = new SuggestWordBean();
          smartWord.id = shipId;
          smartWord.title = shipName;
          smartWords.add(smartWord);
        }
      }
    } catch (Exception ignored) {}
    return smartWords;
  }

  /**
   * 解析坦克图鉴
   *
   * @param json 需要解析的json字符串
   * @return 解析出来的数据
   */
  public static ArrayList<SuggestWordBean> parseTanks(String json) {
    ArrayList<SuggestWordBean> tank = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONObject tanObj = JsonUtils2.optJsonObject(jsonObject, "data");
      // Same nested data.data layout as parseShips; this method returns an ArrayList rather than a
      // List.
      JSONArray shipArray = JsonUtils2.optJsonArray(tanObj, "data");
      for (int j = 0; j < shipArray.length(); j++) {
        JSONObject jsonObject1 = JsonUtils2.optJsonObjectAt(shipArray, j);
        String tankId = JsonUtils2.optString(jsonObject1, "tank_id");
        String tankName = JsonUtils2.optString(jsonObject1, "name");
        if (!TextUtils.isEmpty(tankName)) {
          SuggestWordBean tankBean = new SuggestWordBean();
          tankBean.id = tankId;
          tankBean.title = tankName;
          tank.add(tankBean);
        }
      }
    } catch (Exception ignored) {
    }
    return tank;
  }

  /**
   * 解析搜索用户结果
   *
   * @param json json
   * @return 搜索的用户
   */
  public static List<SuggestWordBean> parseUsers(String json) {
    List<SuggestWordBean> users = new ArrayList<>();
    try {
      JSONObject jsonObject = new JSONObject(json);
      JSONObject userObject = JsonUtils2.optJsonObject(jsonObject, "data");
      // Users live in data.userList; accountId becomes the id and accountName the title.
      JSONArray dataList = JsonUtils2.optJsonArray(userObject, "userList");
      for (int j = 0; j < dataList.length(); j++) {
        JSONObject jsonObject1 = JsonUtils2.optJsonObjectAt(dataList, j);
        String appurl = JsonUtils2.optString(jsonObject1, "appurl");
        String accountId = JsonUtils2.optString(jsonObject1, "accountId");
        String accountName = JsonUtils2.optString(jsonObject1, "accountName");
        if (!TextUtils.isEmpty(accountName)) {
          SuggestWordBean userBean = new SuggestWordBean();
          userBean.id = accountId;
          userBean.title = accountName;
          users.add(userBean);
        }
      }
    } catch (Exception ignored) {
    }
    return users;
  }

}
