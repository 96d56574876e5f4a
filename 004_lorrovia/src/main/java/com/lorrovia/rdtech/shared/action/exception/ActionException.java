package com.lorrovia.rdtech.shared.action.exception;

/**
 * Checked exception of a request action that cannot be carried out (for example a drill with no
 * trigger).
 */
public class ActionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ActionException(String message) {
        super(message);
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
