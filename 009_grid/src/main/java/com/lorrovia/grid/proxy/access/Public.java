package com.lorrovia.grid.proxy.access;

import com.lorrovia.grid.meta.API;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to indicate that an operation (method) in a service
 * is callable by anyone.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Documented
@API
public @interface Public {}
