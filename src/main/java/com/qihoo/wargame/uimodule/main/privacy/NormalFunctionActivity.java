/*
 * Shows a two-column grid of entries read from the bundled asset tank_data.json and parsed into
 * VBattleWikiInfo objects. Tapping any item, or the return view, opens MainActivity and finishes
 * this screen. Views are fetched through findCachedView, which remembers found views in viewCache,
 * so the repeated recycler lookups in onCreate cost one findViewById. The grid's span of 2 matches
 * ItemSpacingDecoration's even and odd rule.
 */
package com.qihoo.wargame.uimodule.main.privacy;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.indicator.ActivityNavigator;

import app.util2.StatusBarUtils;

import com.google.gson.Gson;
import com.qihoo.wargame.bean.VBattleWikiInfo;
import com.qihoo.wargame.uimodule.main.MainActivity;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import app.res.ResourceIds;
import app.util2.AppUtils;
import app.util2.AssetReader;
import app.util2.StatusBarUtils;
import adapter.BaseAdapter2;
import ui.WikiVBattleAdapter;

public final class NormalFunctionActivity extends AppCompatActivity {
    /**
     * Maps a resource id to its view; only views that were found are stored.
     */
    public @NotNull Map<Integer, View> viewCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_normal_function);
        // 使用 ActivityUtils 调用状态栏设置
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffffff"));
        StatusBarUtils.setLightStatusBar(this.getWindow(), true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 2);
        // 使用 BaseAdapter2<VBattleWikiInfo>
        BaseAdapter2<VBattleWikiInfo> very = new WikiVBattleAdapter(this);
        // If the recycler is not found, the decoration, layout manager and adapter are all
        // skipped, but the items are still parsed and given to the adapter.
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(ResourceIds.recyclerViewId);
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new NormalFunctionActivity.ItemSpacingDecoration());
        }

        RecyclerView listView = (RecyclerView) this.findCachedView(ResourceIds.recyclerViewId);
        if (listView != null) {
            listView.setLayoutManager(layoutManager);
        }

        listView = (RecyclerView)this.findCachedView(ResourceIds.recyclerViewId);
        if (listView != null) {
            listView.setAdapter(very);
        }

        // The asset is read and parsed on the main thread during onCreate.
        String jsonData = (new AssetReader()).readAssetText(this, "tank_data.json");
        very.setItems(this.parseWikiList(jsonData));
        // The tapped position and item are ignored; every tap takes the same path as returnToMain.
        very.setItemClickListener(new BaseAdapter2.ItemClickListener<VBattleWikiInfo>() {
            @Override
            public void onItemClick(int position, @NotNull VBattleWikiInfo item) {
                ActivityNavigator.openActivity(MainActivity.class);
                NormalFunctionActivity.this.finish();
            }
        });

        // A click on the return view is routed through the static returnToMain with this activity.
        TextView cachedBtn = (TextView) this.findCachedView(ResourceIds.returnTextId);
        if (cachedBtn != null) {
            cachedBtn.setOnClickListener((v) -> {
                returnToMain(this, v);
            });
        }

    }

    /**
     * Any exception stops parsing but keeps what was already added. For example, in an array of 5
     * whose 4th element is not an object, itemJson is null and toString() throws, so 3 items are
     * returned.
     */
    public final ArrayList<VBattleWikiInfo> parseWikiList(String jsonData) {
        // The list is created before the try, so text that fails as a JSON array yields an empty
        // list rather than an exception.
        ArrayList<VBattleWikiInfo> wikiList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonData);
            Gson gson = new Gson();
            int length = array.length();

            for(int i = 0; i < length; ++i) {
                JSONObject itemJson = array.optJSONObject(i);
                VBattleWikiInfo item = gson.fromJson(itemJson.toString(), VBattleWikiInfo.class);
                wikiList.add(item);
            }
        } catch (Exception ignored) {
        }
        return wikiList;
    }

    /**
     * Opens MainActivity first, then finishes the given activity.
     */
    public static final void returnToMain(NormalFunctionActivity activity, View it) {
        ActivityNavigator.openActivity(MainActivity.class);
        activity.finish();
    }

    public NormalFunctionActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * The first lookup of an id calls findViewById and stores a non-null result; later calls
     * return the stored view. A missing view is not stored, so each later call searches again and
     * returns null.
     */
    @Nullable
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
                return view;
            }

            return null;
        } else {
            return view;
        }
    }

    public static final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            // Even positions form the left column and get 10dp on the left; odd positions form the
            // right column and get 10dp on the right, so only the outer edges are padded. Position
            // 3 is odd and goes right; NO_POSITION (-1) gives -1 % 2 == -1, so it also takes the
            // right-column branch.
            int position = parent.getChildAdapterPosition(view);
            if (position % 2 == 0) {
                outRect.left = AppUtils.dp(10.0F);
                outRect.right = AppUtils.dp(0.0F);
            } else {
                outRect.left = AppUtils.dp(0.0F);
                outRect.right = AppUtils.dp(10.0F);
            }

        }
    }
}
