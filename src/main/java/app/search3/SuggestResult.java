/*
 * Holds one suggestion response: the keyword, its suggested words (an empty list by default) and
 * whether more exist.
 */
package app.search3;

import com.qihoo.wargame.httpwork.BaseModel;
import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;

import java.util.ArrayList;
import java.util.List;

public class SuggestResult extends BaseModel {
   public String keyword = "";
   public List<SuggestWordBean> suggestWords = new ArrayList();
   public boolean hasMore = false;
}
