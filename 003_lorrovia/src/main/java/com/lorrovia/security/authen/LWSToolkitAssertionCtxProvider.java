/*
 * Pulls an assertion context out of the _testContext request parameter. It takes the text between
 * the first "CDATA[" and the first "]]" and returns it as bytes, or null when the parameter or
 * either marker is missing.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.AssertionContextProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementation of AssertionContextProvider that takes the assertion context
 * from the CDATA section of the _testContext request parameter.
 */
class LWSToolkitAssertionCtxProvider implements AssertionContextProvider 
{
    /* (non-Javadoc)
     * @see com.lorrovia.security.interfaces.AssertionContextProvider#getAssertionContextForReq(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public byte[] getAssertionContextForReq(HttpServletRequest req, HttpServletResponse res) 
    {
        String assertionCtx = null;

        Object obj = req.getParameter("_testContext");

        String testContext = null;

        if (obj != null)
            testContext = (String)obj;

        if (testContext != null) {
            int begIndex = testContext.indexOf("CDATA[");
            
            if (begIndex != -1) {
                int endIndex = testContext.indexOf("]]");
                if (endIndex != -1) {
                    // For "<![CDATA[abc]]>", begIndex is 3 and the text starts at 3 + 6 = 9.
                    // endIndex is 12, giving "abc".
                    assertionCtx = testContext.substring(begIndex + "CDATA[".length(), endIndex);
                }
            }
        }

        if (assertionCtx != null) {
            // getBytes with no argument uses the platform default charset.
            return assertionCtx.getBytes();
        }
        else {
            return null;
        }
    }
}
