/*
 * Names how an index is kept up to date.
 */
package com.lorrovia.search.client.managed;

import java.io.Serializable;

public enum UpdateMethod implements Serializable {
    /*
     * No scheduling - perform update on demand.
     */
    NONE,
    /*
     * Update continuously.
     */
    CONTINUOUS,
    DYNAMIC;

    /**
     * A null name gives null; otherwise the text is upper-cased, so "continuous" yields
     * CONTINUOUS, and an unknown name makes valueOf throw IllegalArgumentException.
     */
    public static UpdateMethod fromString(String method) {
        if (method == null) {
            return null;
        } else {
            return valueOf(method.toUpperCase());
        }
    }
}
