/*
 * Turns the user-info HTTP response into a call of the (MeData, Boolean) function. It passes
 * (data, true) only when the response code is 0, the body parses to a MeData, and that data's
 * currentUserInfo is non-null. A non-zero code, a parse result of null, missing user info, or a
 * transport failure all give (null, false).
 */
package mainpage;

import com.qihoo.wargame.usercenter.bean.MeData;

import kotlin.jvm.functions.Function2;

import app.http.ApiResponse;
import app.http.HttpError;
import app.http.ResponseCallback;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import parser.CommentParser;

public final class UserInfoCallback implements ResponseCallback {
    public final Function2<MeData, Boolean, Unit> userInfo;

    public UserInfoCallback(Function2<? super MeData, ? super Boolean, Unit> userInfo) {
        // The cast drops the wildcard bounds. The function is only ever invoked with a MeData or
        // null and a Boolean, which the bounds accept.
        this.userInfo = (Function2<MeData, Boolean, Unit>)userInfo;
    }

    @Override
    public void onSuccess(@NotNull ApiResponse result) {
        if (result.code == 0) {
            MeData data = CommentParser.parseUserData(result.body);
            if (data == null) {
                this.userInfo.invoke(null, false);
            } else if (data.currentUserInfo == null) {
                this.userInfo.invoke(null, false);
            } else {
                this.userInfo.invoke(data, true);
            }
        } else {
            this.userInfo.invoke(null, false);
        }

    }

    @Override
    public void onFailure(@NotNull String url, @NotNull HttpError e) {
        this.userInfo.invoke(null, false);
    }
}
