package com.lorrovia.rdtech.appserver;

import com.lorrovia.rdtech.crtio.CrtioServiceMessageBuffer;
import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.Lawson4GLException;
import com.lorrovia.rdtech.framework.LawsonContext;

/**
 * Friendly 4GL and COBOL business classes and stubs use ApplicationComponent
 * to retrieve their business components.  Applications should term each
 * ApplicationComponent reference upon completion of their processing.  Any
 * implementation of <code>ApplicationServer</code> should return objects of
 * this type via the <code>getApplicationComponent()</code> method.  This
 * technique allows tight coupling, sharing, pooling and caching of
 * connections to the application server building blocks supporting
 * Lawson's business components.
 *
 * @see com.lorrovia.rdtech.appserver.ApplicationServer#getApplicationComponent(LawsonContext,String)
 * @see com.lorrovia.rdtech.appserver.ApplicationServer#releaseApplicationComponent(ApplicationComponent)
 * @see com.lorrovia.rdtech.appserver.ApplicationServerFactory
 */
public interface ApplicationComponent {
 
    /**
     * Raw byte exchange that returns the reply bytes. Unlike the buffer overloads, it cannot raise
     * Lawson4GLException.
     */
    byte[] invoke(LawsonContext ctx, byte[] buffer) throws BTOException;
    /**
     * ProxyBase reads the error number of the returned buffer. A 4GL error therefore reaches the
     * caller either as a thrown exception or through that buffer.
     */
    CrtioServiceMessageBuffer invoke(LawsonContext ctx, CrtioServiceMessageBuffer buffer) throws BTOException, Lawson4GLException;
    /**
     * Same exchange as the buffer overload, with an extra byte array and int passed alongside.
     */
    CrtioServiceMessageBuffer invoke(LawsonContext ctx, CrtioServiceMessageBuffer buffer, byte [] bsfnImage, int cblFld) throws BTOException, Lawson4GLException;
}
