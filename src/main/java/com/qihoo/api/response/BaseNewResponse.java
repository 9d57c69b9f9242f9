/*
 * Holds one API response: the server's Code, Message and typed Data, plus a DataState and ApiError
 * that callers set while a request is in flight. Success is judged only by Code being zero,
 * whatever Data holds. checkByErrorCode reacts to particular server codes, either by logging the
 * user out through LoginManager or by clearing the community account and posting a session-expired
 * event. Every field is mutable through its setter, and the class enforces no order between calls.
 */
package com.qihoo.api.response;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import certification.LoginManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util2.SdkLogger;

import session.SessionEvent;

import app.community.CommunityAccountManager;

import org.greenrobot.eventbus.EventBus;

import api.ApiError;

@Keep
public final class BaseNewResponse<DataType> {
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_TOKEN_INVALID = 401;
    @NotNull
    public static final Companion Companion = new Companion(null);

    public enum DataState {
        STATE_CREATE,
        STATE_LOADING,
        STATE_SUCCESS,
        STATE_COMPLETED,
        STATE_EMPTY,
        STATE_CODE_ERROR,
        STATE_ERROR,
        STATE_UNKNOWN
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Starts at -1 so that a response whose code was never filled in does not count as a success
     * in isRequestSuccess.
     */
    private int Code = -1;
    @Nullable
    private DataType Data;
    @Nullable
    private DataState dataState;
    @Nullable
    private ApiError exception;
    @Nullable
    private String Message;

    public BaseNewResponse() {
    }

    public final int getCode() {
        return this.Code;
    }

    public final void setCode(int code) {
        this.Code = code;
    }

    @Nullable
    public final String getMessage() {
        return this.Message;
    }

    public final void setMessage(@Nullable String message) {
        this.Message = message;
    }

    @Nullable
    public final DataType getData() {
        return this.Data;
    }

    public final void setData(@Nullable DataType data) {
        this.Data = data;
    }


    @Nullable
    public final DataState getDataState() {
        return this.dataState;
    }

    public final void setDataState(@Nullable DataState dataState) {
        this.dataState = dataState;
    }

    @Nullable
    public final ApiError getException() {
        return this.exception;
    }

    public final void setException(@Nullable ApiError apiError) {
        this.exception = apiError;
    }



    /**
     * A null argument becomes -1, which matches none of the handled codes, so the method returns
     * false with no side effect. For 4011, 7004 or 2000 it logs out and writes a debug line but
     * still returns false. Only -4011 clears the account, posts the expiry event and returns true.
     * No single value can trigger both branches.
     */
    public final boolean checkByErrorCode(@Nullable Integer num) {
        int code = (num != null) ? num.intValue() : -1;

        // The 7004 and 2000 tests read num directly, but their null guards make them equal to
        // testing code.
        if (4011 == code || ((num != null && 7004 == num.intValue()) || (num != null && 2000 == num.intValue()))) {
            LoginManager.getInstance().logout();
            SdkLogger.logDebug("UserLoginInf", "用户密码被改了！");
        }
        if (-4011 == code) {
            CommunityAccountManager.INSTANCE.clearAccount();
            // Only subscribers registered on the default EventBus receive this expiry event.
            EventBus.getDefault().post(SessionEvent.Expired.create());
            return true;
        }
        return false;
    }

    public final boolean isRequestSuccess() {
        return this.Code == 0;
    }

    /**
     * Same as isRequestSuccess here; unlike BaseResponse.isSuccess, it does not require Data to be
     * non-null.
     */
    public final boolean isSuccess() {
        return isRequestSuccess();
    }
}
