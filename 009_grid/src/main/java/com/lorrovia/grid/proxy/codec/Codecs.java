package com.lorrovia.grid.proxy.codec;

import com.lorrovia.grid.meta.API;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation that may be placed on grid Proxy methods and classes to
 * define explicit {@link com.lorrovia.grid.proxy.codec.Codec}s that
 * make up a grid method's invocation.
 * <p>
 * @see Codec
 * @see CodecData
 * @see CodecSettings
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Documented
@API
public @interface Codecs {
    public String[] value();
}
