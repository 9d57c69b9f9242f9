/*
 * Zero-argument Kotlin function that returns the activity's ViewModelStore. ViewModelLazy uses it
 * with DefaultFactoryProvider, so the view model is kept in the activity's store.
 */
package publish;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda<ViewModelStore> implements kotlin.jvm.functions.Function0<ViewModelStore> {

    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    @NotNull
    public final ViewModelStore invoke() {
        ViewModelStore store = activity.getViewModelStore();
        // Throws if the activity returns null, keeping the declared non-null result.
        Intrinsics.checkNotNullExpressionValue(store, "viewModelStore");
        return store;
    }
}
