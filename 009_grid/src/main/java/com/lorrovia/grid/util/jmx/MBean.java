/*
 * Marks interface methods for JMX exposure as an operation or an attribute; runtime retention lets
 * reflection read it.
 */
package com.lorrovia.grid.util.jmx;

import com.lorrovia.grid.meta.API;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.METHOD })
@Documented
@API
public @interface MBean {
	public enum Type {
		OPERATION, ATTRIBUTE
	}

	Type value();
}
