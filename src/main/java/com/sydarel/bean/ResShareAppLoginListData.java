/*
 * Groups saved login entries with a version string. The list starts empty, so getLoginDataList
 * returns non-null until the list is replaced.
 */
package com.sydarel.bean;

import java.util.ArrayList;
import java.util.List;

public class ResShareAppLoginListData {

    public List<ResShareAppLoginData> loginDataList = new ArrayList<ResShareAppLoginData>();
    public String version;

    public List<ResShareAppLoginData> getLoginDataList() {
        return loginDataList;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Stores the caller's own list, so changes made later through either reference are shared.
     */
    public void setLoginDataList(List<ResShareAppLoginData> loginDataList) {
        this.loginDataList = loginDataList;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
