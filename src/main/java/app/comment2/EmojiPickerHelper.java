/*
 * Fills a RecyclerView with a five-column emoji grid and handles taps on it. showEmojiPanel reads
 * the emoji list from EmojiTextHelper into the static emojiCache, sizes the cells from the screen
 * width, and binds an EmojiAdapter whose clicks go to EmojiItemClickListener. A tap is inserted
 * into the given edit text at the cursor. When no edit text was given, the tap goes instead to the
 * static listener, which is shared by every panel this class shows.
 */
package app.comment2;

import android.content.Context;
import android.text.Editable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.indicator.ViewUtilsKt;

import com.qihoo.wargame.uimodule.comment.input.emoji.Emoji;
import com.qihoo.wargame.uimodule.comment.input.emoji.EmojiTextHelper;
import com.qihoo.wargame.uimodule.comment.input.emoji.TIMMentionEditText;

import java.util.ArrayList;

import adapter.BaseAdapter2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.util2.AppUtils;

public final class EmojiPickerHelper {
    @NotNull
    public static final EmojiPickerHelper instance;
    @Nullable
    public static OnEmojiClickListener listener;
    //声明一个全局变量用来存放arrayList缓存区
    @Nullable
    public static ArrayList<Emoji> emojiCache;

    @Nullable
    public static OnEmojiClickListener getListener() {
        return EmojiPickerHelper.listener;
    }
    public final void setListener(@Nullable OnEmojiClickListener listener) {
        EmojiPickerHelper.listener = listener;
    }

    static {
        instance = new EmojiPickerHelper();
    }

    public final void showEmojiPanel(@Nullable Context context,
                                     @Nullable RecyclerView recyclerView, @Nullable TIMMentionEditText editText, @Nullable Integer maxCount) {
        if (context == null || recyclerView == null) {
            return;
        }
        EmojiAdapter adapter = new EmojiAdapter(context);
        ArrayList<Emoji> arrayList = EmojiTextHelper.getEmojiList();
        emojiCache = arrayList;
        boolean isNotChecked;
        // Only a non-null empty list asks EmojiTextHelper to load; a null list skips loading.
        if (arrayList == null || !arrayList.isEmpty()) {
            isNotChecked = false;
        } else {
            isNotChecked = true;
        }
        if (isNotChecked) {
            EmojiTextHelper.loadEmojiList();
        }
        //获取屏幕宽度-计算内容区域宽度-总边距 间距控制
        int contentWidth = AppUtils.getScreenWidth(context) - AppUtils.dp2px(136f);
        //每个item宽度 不加间距
        int itemWidthPx = (int)((float)contentWidth/5.0F);
        adapter.setPosition(itemWidthPx);
        ViewUtilsKt.bindRecyclerView(recyclerView,new GridLayoutManager(context,5),adapter);
        //绑定数据
        adapter.setData(emojiCache);
        //设置点击事件
        adapter.setOnItemClickListener(new EmojiItemClickListener(editText));
    }

    /**
     * Bit 4 of a replaces editText with null, so taps go to the static listener, and bit 8 sets
     * maxCount to 0; other bits and o are not read.
     */
    public static void showEmojiPanelWithDefaults(EmojiPickerHelper emojiPickerHelper, Context context, RecyclerView recyclerView, TIMMentionEditText editText, Integer maxCount, int a, Object o) {
        if ((a & 4) != 0) {
            editText = null;
        }
        if ((a & 8) != 0) {
            maxCount = 0;
        }
        emojiPickerHelper.showEmojiPanel(context, recyclerView, editText,
               maxCount);
    }


    public static final class EmojiItemClickListener implements BaseAdapter2.ItemClickListener<Emoji> {
        private final TIMMentionEditText editText;

        public EmojiItemClickListener(TIMMentionEditText text) {
            this.editText = text;
        }

        @Override // kc.BaseAdapter2.ItemClickListener
        public void onItemClick(int pos, Emoji emoji) {
            Intrinsics.checkNotNullParameter(emoji, "item");
            if (this.editText == null) {
                EmojiPickerHelper.OnEmojiClickListener l = EmojiPickerHelper.getListener();
                if (l != null) {
                    l.onEmojiClick(emoji);
                }
            }else {
                new StringBuilder().append("onItemClick: 当前的内容是：").append(emoji);
                String content = this.editText.getText().toString();
                // The emoji's filter string goes in at the selection start and replaces nothing,
                // even when a range is selected; the whole resulting text is then passed to
                // refreshEmojiText.
                int selectionPos = this.editText.getSelectionStart();
                // 在光标选中位置插入内容
                Editable editable = this.editText.getText();
                if (editable != null) {
                    editable.insert(selectionPos, emoji.getFilter());
                }
                EmojiTextHelper.refreshEmojiText(this.editText, String.valueOf(editable), true);
            }
        }
    }

    public interface OnEmojiClickListener {
        void onEmojiClick(@NotNull Emoji emoji);
    }
}
