/*
 * Holds one video feed row and builds a list of rows from a JSON array using Gson.
 */
package app.video2;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public class VideoItem {

  public int viewType = 0;

  public String primaryText;

  public String secondaryText;


  // 解析 JSON 列表的静态方法
  public static ArrayList<VideoItem> parseList(String json) {
    // An anonymous subclass keeps the element type for Gson.
    Type typeToken = new TypeToken<ArrayList<VideoItem>>() {}.getType();
    Gson gson = new Gson();
    return gson.fromJson(json, typeToken);
  }
}
