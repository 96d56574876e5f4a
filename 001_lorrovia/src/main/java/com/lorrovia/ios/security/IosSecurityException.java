package com.lorrovia.ios.security;

/**
 * Thrown when the signed-on user may not perform a secured IOS action; the message is the
 * message key (for example ACTION_SECURED).
 */
public class IosSecurityException extends GeneralIosSecurityException {

    private static final long serialVersionUID = 1L;

    public IosSecurityException(String message) {
        super(message);
    }
}
