/*
 * Shows one list of tank detail rows inside a nested tab. The arguments set by
 * TankDetailChildFragment select the outer tab, the inner page and the rows;
 * TankWikiDetailView.getChildrens supplies the rows and TankDetailAdapter draws them in a vertical
 * RecyclerView. The page currently in view stores its RecyclerView and the parent's
 * tab_layout_linear view in TankWikiDetailView's static recyclerView and contrastView fields. The
 * 0/0 page does this when its view is created, and any page does it when a listener on the inner
 * or outer ViewPager selects it. onCreate must run before onViewCreated because the view setup
 * reads the fields that onCreate fills from the arguments.
 */
package com.qihoo.wargame.uimodule.main.wiki.detail;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wg.wotbox.an.R;

import app.util2.AppUtils;

import java.util.List;

import tank.wiki.detail.TankDetailAdapter;
import tank.wiki.detail.TankWikiDetailView;

public class TankDetailChildChildFragment extends BaseFragment {

    /**
     * Position of this page in the parent fragment's inner ViewPager; it is also passed to the
     * adapter as its mode.
     */
    private int mIndex;
    /**
     * Position of the parent fragment in the activity's outer ViewPager.
     */
    private int mParentIndex;
    private String mName;
    private String mParentName;
    private String mParentKey;
    private RecyclerView mRecyclerView;
    /**
     * Count of sibling pages, 1 if the argument is absent; handed to the adapter constructor.
     */
    private int mTitleSize = 1;
    private TankDetailAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.tank_detail_child_child_frag_layout;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The first inner page of the first outer tab registers itself at once; every other page
        // registers only through the page listeners added in onCreate.
        if (mParentIndex == 0 && mIndex == 0) {
            TankWikiDetailView.recyclerView = mRecyclerView;
            TankWikiDetailView.contrastView = getParentFragment() != null ? getParentFragment().getView().findViewById(R.id.tab_layout_linear) : null;
        }

        mAdapter = new TankDetailAdapter(getContext(),mTitleSize);
        mAdapter.setMode(mIndex);
        // Row animation starts enabled only on that same first page; other pages enable it when
        // they are selected.
        if (mIndex == 0 && mParentIndex==0) {
            mAdapter.setAnimEnabled(true);
        }
        // A parent key of "provision" puts the rows in compare mode; an absent key reads as "",
        // which gives false.
        mAdapter.setCompareMode(mParentKey.equals("provision"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new BottomSpaceDecoration());
        // Rows are looked up by the outer tab's name together with this page's title.
        List<TankDetailChildModel> data = TankWikiDetailView.getChildrens(mParentName,mName);
        mAdapter.setItems(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads every value the page needs; the defaults give page 0 of outer tab 0 with one
        // title.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 0;
        mParentIndex = getArguments().getInt("parent_index",0);
        mName = getArguments().getString("name","");
        mParentName = getArguments().getString("parent_name","");
        mParentKey = getArguments().getString("parent_key","");
        mTitleSize = getArguments().getInt("title_size",1);

        // The inner pager listener can only be attached if the parent fragment's view already
        // exists at this point; otherwise this page gets no inner page-change hook.
        if ((getParentFragment() != null ? getParentFragment().getView() : null) != null) {
            ViewPager viewPager = getParentFragment().getView().findViewById(R.id.view_pager2);
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // When the inner pager selects this page, animation is switched back on,
                        // the rows are rebound, and the shared static references move to this
                        // list.
                        if (mIndex == position) {
                            mAdapter.setAnimEnabled(true);
                            mAdapter.notifyDataSetChanged();
                            TankWikiDetailView.recyclerView = mRecyclerView;
                            TankWikiDetailView.contrastView = getParentFragment().getView().findViewById(R.id.tab_layout_linear);
                        }
                    }
                });
            }
        }

        if ((getParentFragment() != null ? getParentFragment().getActivity() : null) != null) {
            // The outer pager is looked up in the activity's content view, not in the parent
            // fragment.
            ViewPager viewPager = getParentFragment().getActivity().findViewById(android.R.id.content).findViewById(com.dallevex.berry.client.R.id.view_pager);
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // On an outer tab change, only the first inner page of the newly selected
                        // outer tab takes over. For example, selecting outer tab 2 activates the
                        // page with parent index 2 and index 0.
                        if (mParentIndex == position && mIndex == 0) {
                            mAdapter.setAnimEnabled(true);
                            mAdapter.notifyDataSetChanged();
                            TankWikiDetailView.recyclerView = mRecyclerView;
                            TankWikiDetailView.contrastView = getParentFragment().getView().findViewById(R.id.tab_layout_linear);
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds 30dp of space below the last item only. With 8 items, position 7 gets the bottom gap
     * and positions 0 to 6 get none.
     */
    public static class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = parent.getAdapter().getItemCount();
            if (count - 1 == position) {
                outRect.bottom = AppUtils.dp(30);
            }
        }
    }
}
