// Stand-in for the live-streaming SDK's named properties: the notice that a property got a new value.
package com.duowan.auk.asignal.notify;

public class PropertySet<T> {
    public final String mark;
    public final T value;

    public PropertySet(String mark, T value) {
        this.mark = mark;
        this.value = value;
    }
}
