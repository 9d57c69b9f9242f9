/*
 * The static search maps a type to a URL with searchUrl, sends the keyword and turns the response
 * into hits with parse. suggestWordLoad stores a successful result and its type in fields, then
 * posts to the caller's handler. updateChanged pushes the stored hits into ResultAdapter, but only
 * once the views exist; onViewCreated calls it to show anything stored before. resultType later
 * decides, in open, where a tapped row leads, so it must match the hits in suggestResult.
 */
package com.qihoo.wargame.uimodule.search.ing;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.search.bean.SuggestWordBean;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.jump.AppJumper;
import app.listener.DebouncedClickListener;
import app.search2.SearchCallback;
import app.search2.SearchParser;
import app.search3.SuggestResult;
import base.AppContextHolder;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * Results page of the search screen. suggestWordLoad asks the search of a type (news, tank, ship,
 * user, legion) for a word, keeps the result and tells the screen through its handler: 1000 with
 * the word once the result is in, 2000 when the request failed. updateChanged shows the kept
 * result, one row per hit, or the empty text when there is none; a row opens its hit.
 */
public class SearchingPage extends BaseFragment {
    public static final int MSG_RESULT = 1000;
    public static final int MSG_FAILED = 2000;

    /**
     * Set while the search box is blank: a result that arrives then is dropped.
     */
    public boolean mIsStopSuggestWordTask = false;
    /**
     * Replaced whole by each successful search and read by updateChanged.
     */
    public SuggestResult suggestResult = new SuggestResult();
    /**
     * Type of the search that produced suggestResult; it is set together with it, so open follows
     * the same type.
     */
    public String resultType;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private final ResultAdapter adapter = new ResultAdapter();

    @Override
    public int getContentLayout() {
        return R.layout.search_ing_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.search_ing_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(adapter);
        updateChanged();
    }

    public void suggestWordLoad(final String type, final String word, final Handler handler) {
        search(type, word, new SearchCallback() {
            @Override
            public void onResult(boolean isSuccess, Object result) {
                // The flag is checked when the answer arrives, not when the request is sent, so a
                // request started before the box was cleared is still dropped.
                if (mIsStopSuggestWordTask) {
                    return;
                }
                if (isSuccess) {
                    suggestResult = (SuggestResult) result;
                    resultType = type;
                    // The word travels as the message's obj; the result itself stays in
                    // suggestResult for updateChanged to read.
                    handler.obtainMessage(MSG_RESULT, word).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        });
    }

    public void updateChanged() {
        // Before onViewCreated the views are not bound, so the call is skipped; onViewCreated
        // calls this again once they are.
        if (recyclerView == null) {
            return;
        }
        adapter.setItems(suggestResult.suggestWords);
        // The empty text shows only when the stored result has no hits.
        emptyView.setVisibility(suggestResult.suggestWords.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports (true, SuggestResult) with the hits of the word, none included, or (false, null)
     * for an unknown type, a failed request or an error code.
     */
    public static void search(final String type, final String word, final SearchCallback callback) {
        // For an unknown type, searchUrl returns null and the callback fires at once with (false,
        // null), with no request sent.
        String url = searchUrl(type);
        if (url == null) {
            callback.onResult(false, null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", word);
        HttpHelper.getAsync(AppContextHolder.getContext(), url, params, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A nonzero code counts as a failure even though the HTTP call itself succeeded.
                if (response.code != 0) {
                    callback.onResult(false, null);
                    return;
                }
                SuggestResult result = new SuggestResult();
                // The result records the word it was asked for.
                result.keyword = word;
                result.suggestWords = parse(type, response.content);
                callback.onResult(true, result);
            }

            @Override
            public void onFailure(String message, HttpError error) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Types match case-insensitively, so "Tank" and "tank" reach the same URL; any other type
     * returns null.
     */
    public static String searchUrl(String type) {
        if ("news".equalsIgnoreCase(type)) {
            return ApiUrls.findUrl;
        } else if ("tank".equalsIgnoreCase(type)) {
            return ApiUrls.appVehiclesUrl;
        } else if ("ship".equalsIgnoreCase(type)) {
            return ApiUrls.shipListV2Url;
        } else if ("user".equalsIgnoreCase(type)) {
            return ApiUrls.appFindUserUrl;
        } else if ("legion".equalsIgnoreCase(type)) {
            return ApiUrls.clanSearchUrl;
        }
        return null;
    }

    public static List<SuggestWordBean> parse(String type, String json) {
        if ("news".equalsIgnoreCase(type)) {
            return SearchParser.parseSearchResults(json);
        } else if ("tank".equalsIgnoreCase(type)) {
            return SearchParser.parseTanks(json);
        } else if ("ship".equalsIgnoreCase(type)) {
            return SearchParser.parseShips(json);
        } else if ("user".equalsIgnoreCase(type)) {
            return SearchParser.parseUsers(json);
        }
        // Any type not matched above is parsed as a clan list; from search, only "legion" gets
        // here, because other unknown types stop at searchUrl.
        return SearchParser.parseClans(json);
    }

    /**
     * Picks the target screen from resultType, not from the bean; an unmatched type does nothing
     * on tap.
     */
    public void open(SuggestWordBean bean) {
        if ("news".equalsIgnoreCase(resultType)) {
            AppJumper.jumpByBanner(getContext(), "cmsdetail", bean.id);
        } else if ("tank".equalsIgnoreCase(resultType)) {
            AppJumper.openTankWikiDetail(getContext(), bean.id);
        } else if ("ship".equalsIgnoreCase(resultType)) {
            AppJumper.openShipWikiDetail(getContext(), bean.id);
        } else if ("user".equalsIgnoreCase(resultType)) {
            AppJumper.openBattleInfoByAccount(getContext(), bean.id);
        } else if ("legion".equalsIgnoreCase(resultType)) {
            // The clan page is a web link, built by putting the hit's id in place of XXX in the
            // URL template.
            AppJumper.jumpByBanner(getContext(), "weblink", ApiUrls.legionDetailsUrl.replace("XXX", bean.id));
        }
    }

    public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder> {
        public final List<SuggestWordBean> items = new ArrayList<>();

        /**
         * Copies the given hits into the adapter's own list and redraws all rows.
         */
        public void setItems(List<SuggestWordBean> list) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_ing_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ResultHolder holder, int position) {
            final SuggestWordBean bean = items.get(position);
            holder.titleView.setText(bean.title);
            // Each bind sets a new listener holding the row's current bean, so a recycled holder
            // opens the hit it now shows.
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    open(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ResultHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;

            public ResultHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_name);
            }
        }
    }
}
