package com.lorrovia.ios.dig.dict;

/**
 * A data area or product line that the data dictionary does not hold.
 */
public class DictionaryNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public DictionaryNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
