package androidx.databinding;

/**
 * The binding-adapter component of data binding, which the data-binding compiler generates for an
 * app. The app's bindings use no custom binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
