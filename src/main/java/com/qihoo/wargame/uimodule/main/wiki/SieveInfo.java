/*
 * One filter group parsed from JSON: an ename/cname pair plus its list of selectable NameValue
 * conditions, with @Keep preventing code shrinking from removing or renaming the class.
 */
package com.qihoo.wargame.uimodule.main.wiki;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.wargame.httpwork.BaseModel;

import java.util.List;
import java.util.Objects;

@Keep
public class SieveInfo extends BaseModel {


    @SerializedName("ename")
    public String ename;
    @SerializedName("cname")
    public String cname;

    @SerializedName("condition_list")
    public List<NameValue> condition_list;

    /**
     * One selectable condition, with isSelected holding UI selection state. Equality and hashing
     * use only ename, so entries with the same ename but a different cname or isSelected compare
     * equal, and list contains or remove match on ename.
     */
    @Keep
    public static class NameValue extends BaseModel {

        public String ename;
        public String cname;
        public boolean isSelected = false;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NameValue nameValue = (NameValue) o;
            return ename.equals(nameValue.ename);
        }

        @Override
        public int hashCode() {

            return Objects.hash(ename);
        }

        @Override
        public String toString() {
            return "NameValue{" +
                    "ename='" + ename + '\'' +
                    ", cname='" + cname + '\'' +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "SieveInfo{" +
                "ename='" + ename + '\'' +
                ", cname='" + cname + '\'' +
                ", condition_list=" + condition_list +
                '}';
    }
}
