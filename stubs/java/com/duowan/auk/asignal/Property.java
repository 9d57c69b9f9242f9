// Stand-in for the live-streaming SDK's named properties: a value with its name.
package com.duowan.auk.asignal;

public class Property<T> {
    private final T value;
    public final String mark;

    public Property(T value, String mark) {
        this.value = value;
        this.mark = mark;
    }

    public T get() {
        return value;
    }
}
