package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates that the proxy interface is intended to be used in administration contexts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@API
public @interface AdminProxy {
}
