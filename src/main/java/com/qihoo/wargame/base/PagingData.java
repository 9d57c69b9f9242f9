/*
 * Carries one page of a list result: a count and the items. The list starts empty rather than
 * null, but setData may store null.
 */
package com.qihoo.wargame.base;

import androidx.annotation.Keep;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Keep
public final class PagingData<DataType> {
    public int count;
    public @Nullable
    ArrayList<DataType> data = new ArrayList<>();

    public final int getCount() {
        return count;
    }

    @Nullable
    public final ArrayList<DataType> getData() {
        return data;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setData(@Nullable ArrayList<DataType> data) {
        this.data = data;
    }
}
