/*
 * Builds one Glide request from settings chained on ImageBuilder and sends it into a view. The
 * setters only store fields and return the same builder, and build returns it unchanged, so
 * nothing is checked or requested until load does all the work in one call.
 */
package connection;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/** Loading of images into views (an account's head picture). */
public class ImageLoader {

    /** One image: its URL, round or not, what shows until it has loaded, and the view it goes into. */
    public static class ImageBuilder {
        private final Context context;
        private String url;
        private boolean circle;
        private int placeholder;
        private ImageView imageView;

        public ImageBuilder(Context context) {
            this.context = context;
        }

        public ImageBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageBuilder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public ImageBuilder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public ImageBuilder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageBuilder build() {
            return this;
        }

        public void load() {
            // Without a target view load does nothing, so setImageView must come before load.
            if (imageView == null) {
                return;
            }
            // The same resource serves both while the image loads and when the load fails.
            RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
            if (circle) {
                options = options.circleCrop();
            }
            RequestBuilder<?> request = Glide.with(context).load(url).apply(options);
            request.into(imageView);
        }
    }
}
