package homemarket;

import app.mvp.BasePresenter;

/**
 * Presenter of the market tab. The tab makes no requests of its own: its sub-tabs come from the
 * system config, and each list page has its own presenter.
 */
public final class HomeMarketPresenter extends BasePresenter<Object> {
}
