/*
 * Declares one callback that turns the current servlet request and response into a byte array
 * holding assertion context.
 */
package com.lorrovia.security.interfaces;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AssertionContextProvider
{
    public byte[] getAssertionContextForReq(final HttpServletRequest httpRequest,
                                            final HttpServletResponse httpResponse);
}
