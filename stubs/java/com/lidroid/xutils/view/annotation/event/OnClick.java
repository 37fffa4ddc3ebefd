/*
 * Stand-in for xUtils' @OnClick (no registry serves xUtils): marks a method taking one View that
 * ViewUtils binds as the click listener of each listed view id.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
