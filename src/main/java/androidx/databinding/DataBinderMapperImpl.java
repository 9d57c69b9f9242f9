/*
 * Maps each data-bound layout id to the binding class that wraps an inflated view of that layout.
 * An id that isn't listed gets null. Only single-root views are handled here: the multi-view
 * overload, the tag lookup and the id-to-name conversion return null or 0 for every input.
 */
package androidx.databinding;

import android.view.View;

import com.qihoo.wg.wotbox.an.R;

import app.databinding.CommentInputCompactImpl;
import app.databinding.ItemEmojiListBinding;
import app.databinding.ItemFaceGifListBinding;
import app.databinding.MessageItemBinding;
import app.databinding.MessageItemBinding2;
import app.databinding.MessageItemBinding3;
import app.databinding.PostEditBinding;
import app.databinding.PushMessageBinding;
import app.databinding.SplashVideoBinding;
import app.databinding.TitleDescBindingImpl;
import app.databinding.ViewRecommendHotTopicBinding;

/**
 * The layout-to-binding table that the data-binding compiler writes for an app, here written out:
 * DataBindingUtil makes the binding of each data-bound layout through it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each case must name the binding made for that same layout. A mismatched pair would hand
        // the caller a binding whose view lookups don't fit the inflated tree.
        switch (layoutId) {
            case R.layout.activity_post_publish_submit:
                return new PostEditBinding(component, view);
            case R.layout.activity_splash_video_2:
                return new SplashVideoBinding(component, view);
            case R.layout.dialog_edit_comment_layout:
                return new CommentInputCompactImpl(component, view);
            case R.layout.discover_active_item_layout:
                return new TitleDescBindingImpl(component, view);
            case R.layout.item_community_message_list_layout:
                return new MessageItemBinding2(component, view);
            case R.layout.item_emoji_list:
                return new ItemEmojiListBinding(component, view);
            case R.layout.item_face_gif_list:
                return new ItemFaceGifListBinding(component, view);
            case R.layout.item_message_list_layout:
                return new MessageItemBinding3(component, view);
            case R.layout.message_item_push_layout:
                return new PushMessageBinding(component, view);
            case R.layout.message_item_tab_layout:
                return new MessageItemBinding(component, view);
            case R.layout.view_recommend_hot_topic:
                return new ViewRecommendHotTopicBinding(component, view);
            default:
                // Null tells the caller that this layout has no binding here.
                return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A layout given as several root views always gets null, since no multi-root binding is
        // listed.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 is returned for every tag, so no layout can be found from its tag through this mapper.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Every id gets null, so no id has a name here.
        return null;
    }
}
