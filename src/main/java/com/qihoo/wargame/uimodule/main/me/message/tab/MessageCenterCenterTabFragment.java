/*
 * Serves as the view side of MessageCenterPresenter: the presenter loads the data and calls back
 * setMessageCount, getAdapter and onRefreshComplete. onViewCreated attaches the presenter, sets up
 * the announcement list, wires the reply, like and gift entries, and starts a load.
 * Pull-to-refresh asks the presenter to load again. onDestroyView detaches the presenter, and the
 * count and refresh callbacks check getView, so a result that arrives late changes nothing.
 */
package com.qihoo.wargame.uimodule.main.me.message.tab;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.base.BaseFragment;
import com.qihoo.wargame.uimodule.main.me.message.bean.BeanMessageCenter;
import com.qihoo.wargame.widget.RingCounterView;
import com.qihoo.wg.wotbox.an.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import adapter.BaseAdapter2;
import app.jump.AppJumper;
import app.messagecenter.AnnouncementAdapter;
import app.messagecenter.MessageCenterPresenter;
import app.messagecenter.MessageCenterView;
import base.BaseActivity;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanSysAnnouce;

/**
 * The message centre's "消息" tab: entries for the replies, the likes and the gift codes, with
 * their unread counts, above the system accounts' announcements.
 */
public final class MessageCenterCenterTabFragment extends BaseFragment implements MessageCenterView {
    /**
     * Created with the fragment, attached to each new view in onViewCreated and detached in
     * onDestroyView.
     */
    private final MessageCenterPresenter presenter = new MessageCenterPresenter();
    private AnnouncementAdapter adapter;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_message_center_tab;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, View view) {
        View root = getView();
        // The host activity must be a BaseActivity for this cast to succeed.
        presenter.attachView((BaseActivity) getActivity(), this);
        adapter = new AnnouncementAdapter(getActivity());
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The reply and like entries pass the two type strings that
        // MessageCommentListFragment.listUrl maps to the reply and like addresses.
        root.findViewById(R.id.rl_message_reply).setOnClickListener(
                v -> AppJumper.openMessageCommentList(getActivity(), "list_type_message_reply"));
        root.findViewById(R.id.rl_message_zan).setOnClickListener(
                v -> AppJumper.openMessageCommentList(getActivity(), "list_message_type_zan"));
        root.findViewById(R.id.rl_message_gift).setOnClickListener(v -> AppJumper.openGiftPack(getActivity()));
        SmartRefreshLayout refreshLayout = root.findViewById(R.id.swipe_refresh);
        // Pull-down only asks the presenter to reload; the spinner stops when the presenter calls
        // onRefreshComplete.
        refreshLayout.setOnRefreshListener(layout -> presenter.loadMessages());
        presenter.loadMessages();
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops the presenter from calling back into a view that is being torn
        // down.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public BaseAdapter2<BeanSysAnnouce> getAdapter() {
        // The presenter fills the announcements through this adapter; it is null before
        // onViewCreated.
        return adapter;
    }

    @Override
    public void setMessageCount(BeanMessageCenter beanMessageCenter) {
        View root = getView();
        if (root == null) {
            return;
        }
        ((RingCounterView) root.findViewById(R.id.view_reply_num)).setCounterText(count(beanMessageCenter.replyCount));
        ((RingCounterView) root.findViewById(R.id.view_zan_num)).setCounterText(count(beanMessageCenter.happyAndDegreeCount));
    }

    /** Counts above 99 show as "99+". */
    private static String count(int count) {
        // For example, 5 shows "5", 99 shows "99" and 100 shows "99+".
        return count > 99 ? "99+" : String.valueOf(count);
    }

    @Override
    public void onRefreshComplete(boolean ifRefreshSuccess) {
        View root = getView();
        // The success flag is passed on, so the layout finishes the refresh as succeeded or
        // failed.
        if (root != null) {
            ((SmartRefreshLayout) root.findViewById(R.id.swipe_refresh)).finishRefresh(ifRefreshSuccess);
        }
    }
}
