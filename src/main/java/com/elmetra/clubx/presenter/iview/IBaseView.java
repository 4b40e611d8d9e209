/*
 * Base view contract: it shows or hides a loading indicator and supplies an RxLifecycle
 * transformer, which subscriptions use to bind to the view's lifecycle.
 */
package com.elmetra.clubx.presenter.iview;

import com.trello.rxlifecycle.LifecycleTransformer;

public interface IBaseView {

    void showLoadingView();
    void hideLoadingView();

    LifecycleTransformer getLifeCycle();
}
