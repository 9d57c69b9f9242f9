package resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Layout-inflater factory of the account screens: hands each view to the factory that was there
 * before, if any.
 */
public class FactoryWrapper implements LayoutInflater.Factory {
    public final LayoutInflater.Factory delegate;

    public FactoryWrapper(LayoutInflater.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return delegate == null ? null : delegate.onCreateView(name, context, attrs);
    }
}
