package com.lorrovia.grid.proxy.access;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that can be used to indicate which classes have access to the class
 * annotated with this annotation. It can be used to enforce access policies
 * for certain privilege classes.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Friends {

    /**
     * Defines the classes which are the friends of the class annotated by this
     * annotation. At least one class must be defined.
     * @return the array of classes with access to the annotated class.
     */
	Class<?>[] value();
}
