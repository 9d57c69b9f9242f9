// Stand-in for the live-streaming SDK's UI annotations: the layout (or preferences) resource of a
// fragment.
package com.duowan.auk.ui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IAFragment {
    int value();
}
