/*
 * Binds a proxy to one named application component when it is constructed. It takes the current
 * LawsonContext, gets an ApplicationServer from the factory and asks that server for the
 * component, wrapping either failure in a BTOException. Both invoke methods forward to the
 * component with the stored context, and the buffer form turns error numbers into
 * Lawson4GLException. close and finalize do nothing, so the component is not released here.
 */
package com.lorrovia.rdtech.appserver;

import com.lorrovia.rdtech.crtio.CrtioServiceMessageBuffer;
import com.lorrovia.rdtech.framework.BTOException;
import com.lorrovia.rdtech.framework.Lawson4GLException;
import com.lorrovia.rdtech.framework.LawsonContext;
import com.lorrovia.rdtech.type.SizedString;

/**
 *	Used by PBC proxy classes internally to communicate with the Application Server.
 */
public class ProxyBase {
	static public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/ProxyBase.java,v 1.42.6.1 2006/12/19 20:01:58 devuser Exp $";

	/**
	 * This is set once in initialize, so every later invoke uses the context that was current at
	 * construction, not the one current at call time.
	 */
	private LawsonContext ctx = null;
	protected String compName;
	protected ApplicationServer server;
	protected ApplicationComponent comp;

    private ProxyBase() {
    }

    protected ProxyBase(String compName) throws BTOException {
		this.compName = compName;
		initialize();
    }

	private void initialize() throws BTOException {
		ctx = LawsonContext.getCurrentContext();

		try {
		    server = ApplicationServer.getInstance(ctx);
		} catch (ApplicationServerException e) {
		    throw new BTOException("Fatal Error: Cannot connect to application server", e);
		}

		try {
		    comp = server.getApplicationComponent(ctx, compName);
		} catch (ApplicationServerException e) {
		    throw new BTOException("Fatal Error: Cannot retrieve application component", e);
		}
	}

	public void close() {
		return;
	}

	protected void finalize() {
	    close();
	}

    public byte[] invoke(byte[] msg) throws BTOException {
		return comp.invoke(ctx, msg);
    }

    public CrtioServiceMessageBuffer invoke(CrtioServiceMessageBuffer msgBuf) throws Lawson4GLException, BTOException {
        CrtioServiceMessageBuffer retMsgBuf = comp.invoke(ctx, msgBuf);

        // An error number of -1 gets a fixed generic text instead of the buffer's own message, and
        // any positive number uses the buffer's message. Zero and other negative numbers return
        // the buffer. Example: 12 throws with getErrorMsg, while -5 returns normally.
        if (retMsgBuf.getErrorNbr() == -1) {
            throw new Lawson4GLException(
                retMsgBuf.getErrorCat(),
                retMsgBuf.getErrorNbr(),
                retMsgBuf.getErrorVar(),
                new SizedString("An Unexpected Exception Has Occurred - See Lapm Log File"),
                retMsgBuf.getCblFldNbr());
        } else if (retMsgBuf.getErrorNbr() > 0) {
            throw new Lawson4GLException(
                retMsgBuf.getErrorCat(),
                retMsgBuf.getErrorNbr(),
                retMsgBuf.getErrorVar(),
                retMsgBuf.getErrorMsg(),
                retMsgBuf.getCblFldNbr());
        } else {
            return retMsgBuf;
        }
    }

}
