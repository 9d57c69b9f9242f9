package adapter;

import android.content.Context;

import com.qihoo.wargame.uimodule.main.community.bean.BeanPost;

import java.util.List;

/**
 * The posts section of the "all" search results: the first posts found, shown like the post
 * results.
 */
public class SearchPostListAdapter extends SearchPostAdapter {

    public SearchPostListAdapter(Context context, String keyword) {
        super(context, keyword);
    }

    public void update(String keyword, List<BeanPost> list) {
        this.keyword = keyword;
        setData(list);
    }
}
