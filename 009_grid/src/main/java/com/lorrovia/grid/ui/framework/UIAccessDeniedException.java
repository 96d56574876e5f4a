package com.lorrovia.grid.ui.framework;

import com.lorrovia.grid.meta.API;

/**
 * This exception type should be thrown if the user access to
 * a particular module is denied.
 */
@API
public class UIAccessDeniedException
    extends Exception {
    
    /**
     * A checked exception, unlike UIException, so callers must catch or declare it. The fixed
     * serial version keeps serialized forms compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates a new UIAccessDeniedException with the given
     * message and cause.
     */
    public UIAccessDeniedException(String message, Throwable t) {
        super(message, t);
    }

    /**
     * Creates a new UIAccessDeniedException with the given
     * cause.
     */
    public UIAccessDeniedException(Throwable t) {
        super(t);
    }

    /**
     * Creates a new UIAccessDeniedException with the given
     * message.
     */
    public UIAccessDeniedException(String message) {
        super(message);
    }
    
}
