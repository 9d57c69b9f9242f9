/*
 * Holds one API response in the errno/errmsg layout, with a typed data payload, a raw content
 * string and a timestamp, plus a DataState and ApiError set by the caller. Error-code handling is
 * handed entirely to LoginChecker. Success has two levels: isRequestSuccess checks only errno,
 * while isSuccess also requires a payload. All fields are plain mutable properties with no
 * ordering rules.
 */
package com.qihoo.api.response;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import api.ApiError;

import login.LoginChecker;

@Keep
public final class BaseResponse<DataType> {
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
     * Defaults to -1, so an unfilled response fails both success checks.
     */
    private int errno = -1;
    /**
     * Stays 0 until setTimeStamp is called; nothing in this class derives it.
     */
    private long timeStamp;
    @Nullable
    private DataType data;
    @Nullable
    private String errmsg;
    /**
     * Kept separately from data; the class never converts one into the other.
     */
    @Nullable
    private String content;
    @Nullable
    private DataState dataState;
    @Nullable
    private ApiError exception;

    public BaseResponse() {
    }

    public final int getErrno() {
        return this.errno;
    }

    public final void setErrno(int errno) {
        this.errno = errno;
    }

    @Nullable
    public final String getErrmsg() {
        return this.errmsg;
    }

    public final void setErrmsg(@Nullable String errmsg) {
        this.errmsg = errmsg;
    }


    @Nullable
    public final String getContent() {
        return this.content;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    @Nullable
    public final DataType getData() {
        return this.data;
    }

    public final void setData(@Nullable DataType data) {
        this.data = data;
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

    public final void setException(@Nullable ApiError exception) {
        this.exception = exception;
    }


    /**
     * A null code is mapped to -1 before delegating, and the boolean that LoginChecker returns is
     * passed through unchanged.
     */
    public final boolean checkByErrorCode(@Nullable Integer num) {
        return LoginChecker.checkErrorCode(num != null ? num.intValue() : -1);
    }

    public final boolean isRequestSuccess() {
        return this.errno == 0;
    }

    /**
     * For example, errno 0 with null data gives false here even though isRequestSuccess gives
     * true, so use this check when the caller needs a payload.
     */
    public final boolean isSuccess() {
        return this.data != null && this.errno == 0;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
