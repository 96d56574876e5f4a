package com.lorrovia.util.eli.xslt;

/**
 * Thrown when a stylesheet cannot be compiled or applied.
 */
public class LawXsltException extends Exception {

    private static final long serialVersionUID = 1L;

    public LawXsltException(String message, Throwable cause) {
        super(message, cause);
    }
}
