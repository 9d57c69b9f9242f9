/*
 * Abstract AuthHandler that fixes three answers: not silent, login allowed, and no URL handled.
 * Subclasses need to supply only createAuthTask.
 */
package account.ui;

import android.os.Bundle;
import presenter.BasePresenter;

public abstract class DefaultAuthHandler implements AuthHandler {

    @Override
    public boolean isSilentAuth(){
        return false;
    }

    @Override
    public boolean isLoginAllowed(){
        return true;
    }

    @Override
    public boolean handleAuthUrl(String url, BasePresenter presenter, Bundle callback){
        // Returns false for every URL, whatever the presenter or Bundle, unless a subclass
        // overrides it.
        return false;
    }
}
