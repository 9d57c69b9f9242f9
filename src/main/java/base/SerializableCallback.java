package base;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

import account.login.BaseLoginActivity;

/** A result callback handed to a page in its arguments: the user the page signed in or bound. */
public interface SerializableCallback extends Serializable {
    void onResult(BaseLoginActivity activity, UserTokenInfo userInfo);
}
