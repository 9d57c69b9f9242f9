package base;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.mvp.BasePresenter;

/**
 * An activity with a presenter: the presenter of the type the subclass names is made in onCreate,
 * attached to the activity (which is its view) before onCreateContent builds the page, and
 * detached when the activity is destroyed.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {
    public P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this, this);
        }
        onCreateContent(savedInstanceState);
    }

    /** Builds the page; the presenter is ready here. */
    public void onCreateContent(Bundle savedInstanceState) {
    }

    public P createPresenter() {
        return presenterOf(this);
    }

    /** A new presenter of the type the owner's class names as its superclass's type argument, or null when it names none. */
    @SuppressWarnings("unchecked")
    public static <P> P presenterOf(Object owner) {
        Type type = owner.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            Class<P> presenterClass = (Class<P>) ((ParameterizedType) type).getActualTypeArguments()[0];
            return presenterClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the presenter of " + owner.getClass().getName(), e);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
