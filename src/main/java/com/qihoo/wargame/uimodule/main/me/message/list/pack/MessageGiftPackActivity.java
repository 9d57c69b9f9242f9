/*
 * Lists the user's gift codes, fetched in one request with no paging, and lets each row copy its
 * code to the clipboard. onCreate sets up the list and calls loadGifts. A successful response
 * refills gifts, which the inner GiftAdapter reads directly, so the adapter must be told to redraw
 * after each change. Any failure goes to onLoadFailed, whose retry view calls loadGifts again.
 */
package com.qihoo.wargame.uimodule.main.me.message.list.pack;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.wargame.uimodule.main.me.message.bean.BeanGiftPackCodeList;
import com.qihoo.wg.wotbox.an.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.GiftItemBinding;
import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;
import app.ui.ToastHelper;
import app.util2.GsonUtil;
import base.BaseActivity;
import upload.ApiUrls;
import upload.HttpHelper;

/**
 * The user's gift codes, each with a button that copies its code.
 */
public final class MessageGiftPackActivity extends BaseActivity {
    /**
     * Backing list shared with GiftAdapter; it is refilled in place rather than replaced, so the
     * adapter always reads this same list.
     */
    private final List<BeanGiftPackCodeList.BeanGiftPackCode> gifts = new ArrayList<>();
    private final GiftAdapter adapter = new GiftAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_message_gift_pack);
        getTitleHelper().setTitle("礼包");
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        showProgress("");
        loadGifts();
    }

    public void loadGifts() {
        // The request sends no parameters; the whole list comes back in one response.
        HttpHelper.getAsync(this, ApiUrls.userGiftListUrl, new HashMap<>(), new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // A missing response, a non-success status or a null parse result is handled as a
                // failed load.
                BeanGiftPackCodeList list = response != null && response.isSuccess()
                        ? GsonUtil.fromJson(response.data, BeanGiftPackCodeList.class) : null;
                if (list == null) {
                    onLoadFailed();
                    return;
                }
                hideProgress();
                // Clearing before adding keeps a retry from duplicating rows; a null list leaves
                // gifts empty.
                gifts.clear();
                if (list.list != null) {
                    gifts.addAll(list.list);
                }
                // Needed because gifts is changed in place; without it the RecyclerView keeps
                // showing the old rows.
                adapter.notifyDataSetChanged();
                if (gifts.isEmpty()) {
                    showEmptyView("", null);
                }
            }

            @Override
            public void onFailure(String message, HttpError error) {
                onLoadFailed();
            }
        });
    }

    private void onLoadFailed() {
        hideProgress();
        // The retry hides the no-network view first, then shows progress and requests again.
        showNoNetView(v -> {
            hideNoNetView();
            showProgress("");
            loadGifts();
        });
    }

    /** Puts the code on the clipboard and says so. */
    public void copyCode(String code) {
        // The code goes on the clipboard as plain text under the label gift_code.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("gift_code", code));
        ToastHelper.showToastSafely("已复制兑换码");
    }

    private final class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {
        @NonNull
        @Override
        public GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without being attached to the parent, because RecyclerView adds
            // it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_gift_layout, parent, false);
            return new GiftHolder(new GiftItemBinding(null, view));
        }

        @Override
        public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
            // Each bind reads straight from gifts, so positions match the list as of the last
            // notifyDataSetChanged.
            BeanGiftPackCodeList.BeanGiftPackCode gift = gifts.get(position);
            holder.binding.tvGiftTitle.setText(gift.title);
            holder.binding.tvGiftContent.setText(gift.content);
            holder.binding.tvTime.setText(gift.ctime);
            holder.binding.tvGiftCode.setText(gift.code);
            holder.binding.tvExpirationTime.setText(gift.expiration_time);
            // The listener captures this row's gift, so binding a recycled holder replaces it with
            // the new row's code.
            holder.binding.tvCopyCode.setOnClickListener(v -> copyCode(gift.code));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

    private static final class GiftHolder extends RecyclerView.ViewHolder {
        final GiftItemBinding binding;

        GiftHolder(GiftItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
