// Stand-in for the live-streaming SDK's signal bus: marks a method that receives what ArkUtils.send
// sends; mark names the property it listens to.
package com.duowan.auk.signal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IASlot {
    String mark() default "";
}
