/*
 * Builds the binding for a hot-topic card of the discover feed. mapBindings fills a six-slot
 * array, and the constructor casts slots 1 to 5 into the card, image, name, heat and talk-list
 * fields. The root at slot 0 is not kept in a field. Because the layout declares no variables,
 * setVariable and onFieldChange always return false, and executeBindings writes nothing to the
 * views. Binding only tracks mDirtyFlags: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is nonzero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qihoo.wg.wotbox.an.R;

import app.discover3.TopicTalkView;

/**
 * Binds view_recommend_hot_topic, a hot-topic card of the discover feed. It has no variables, so
 * binding only tracks dirty flags.
 */
public class ViewRecommendHotTopicBinding extends ViewDataBinding {

    /**
     * View id to array slot; slot 0 is the root, so ids start at 1.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_topic, 1);
        sViewsWithIds.put(R.id.iv_topic_image, 2);
        sViewsWithIds.put(R.id.tv_topic_name, 3);
        sViewsWithIds.put(R.id.tv_topic_heat, 4);
        sViewsWithIds.put(R.id.topic_talk_view, 5);
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then sets it to 1, and both
     * values count as pending.
     */
    public long mDirtyFlags = -1L;

    public final View cardTopic;
    public final ImageView ivTopicImage;
    public final TextView tvTopicName;
    public final TextView tvTopicHeat;
    public final TopicTalkView topicTalkView;

    public ViewRecommendHotTopicBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus the five ids registered above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    public ViewRecommendHotTopicBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The card is typed as a plain View, so any view type at card_topic passes this cast.
        this.cardTopic = (View) bindings[1];
        this.ivTopicImage = (ImageView) bindings[2];
        this.tvTopicName = (TextView) bindings[3];
        this.tvTopicHeat = (TextView) bindings[4];
        // The layout must place a TopicTalkView at topic_talk_view, or this cast throws
        // ClassCastException.
        this.topicTalkView = (TopicTalkView) bindings[5];
        setRootTag(root);
        // Starts dirty, so the first scheduled pass runs and then clears the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
