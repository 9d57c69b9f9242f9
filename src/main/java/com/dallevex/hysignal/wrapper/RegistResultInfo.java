/*
 * Carries the real result of a register or unregister to the business layer. It holds a status
 * compared against the two constants, an error text and a group id.
 */
package com.dallevex.hysignal.wrapper;

/**
 * 用于通知业务层「注册注销真正结果」的
 */
public class RegistResultInfo {

    /**
     * Success is 0 and failure is 1; status can hold any int.
     */
    public static final int PUSH_REGISTER_SUCCESS = 0;
    public static final int PUSH_REGISTER_FAIL    = 1;

    public int status;
    public String error;
    public String groupId;

    /**
     * This constructor fills error and groupId with empty strings, so its getters never return
     * null; the other constructor stores whatever it is given, null included.
     */
    public RegistResultInfo(int status) {
        this.error = "";
        this.groupId = "";
        this.status = status;
    }

    public RegistResultInfo(String groupId, int status, String error) {
        this.groupId = groupId;
        this.status = status;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
