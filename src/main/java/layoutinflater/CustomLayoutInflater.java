/*
 * Intercepts view creation by class name: a factory registered for a name gets the first try, and
 * the wrapped delegate handles every other name.
 */
package layoutinflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import resource.FactoryWrapper;

/** A factory wrapper that makes the views of given class names with their own factories. */
public class CustomLayoutInflater extends FactoryWrapper {
    /**
     * One factory per name; adding the same name again replaces the earlier factory.
     */
    public final Map<String, LayoutInflater.Factory> factories = new HashMap<String, LayoutInflater.Factory>();

    public CustomLayoutInflater(LayoutInflater.Factory delegate) {
        super(delegate);
    }

    public void addFactory(String className, LayoutInflater.Factory factory) {
        factories.put(className, factory);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        LayoutInflater.Factory factory = factories.get(name);
        if (factory != null) {
            View view = factory.onCreateView(name, context, attrs);
            // A registered factory that returns null hands the name on to the delegate instead of
            // leaving the view unmade.
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(name, context, attrs);
    }
}
