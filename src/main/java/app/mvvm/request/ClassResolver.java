/*
 * Finds the view-model class that a screen's class, or one of its superclasses, names as a generic
 * type argument.
 */
package app.mvvm.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Finds the view-model class a screen names as its generic type argument. */
public final class ClassResolver {
    private ClassResolver() {
    }

    public static Class<?> resolve(Object owner) {
        Class<?> type = owner.getClass();
        // Walks from the runtime class upward, because the type argument may sit on any superclass
        // in the chain.
        while (type != null) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    // Only plain classes match; type variables and parameterized arguments are
                    // skipped. For example, "extends Base<FeedViewModel>" yields FeedViewModel.
                    if (argument instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
            type = type.getSuperclass();
        }
        // When no level names a view model, the plain base class is returned instead of null.
        return BaseViewModel.class;
    }
}
