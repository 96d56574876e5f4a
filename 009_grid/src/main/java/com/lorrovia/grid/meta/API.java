package com.lorrovia.grid.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The <strong>API</strong> annotation can be used to mark interfaces, classes, enumerations and annotation
 * types that are part of the grid public API.
 * 
 */


@Retention(RetentionPolicy.CLASS)
@Target(value = ElementType.TYPE)
@Documented
@API
public @interface API
{ 
}
