package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.LawsonUserContextImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.awt.event.ActionListener;

/**
 * Apart from getNativeRuntimeContext, which takes a LawsonUserContextImpl, every method takes its
 * context as plain Object, so the compiler cannot catch a wrong object. A mismatch is caught, if
 * at all, by the implementation at run time. The listener methods use
 * java.awt.event.ActionListener, which ties this interface to the AWT classes.
 */
public interface LawsonContextManager {

    /**
     * Returns the native M3 user context.
     * 
     * @param ctx
     *            LawsonUserContextImpl
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getNativeRuntimeContext(LawsonUserContextImpl ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns the attribute identified by <code>id</code> from the native runtime context.
     * 
     * @param ctx
     *            M3 runtime context object
     * @param id
     *            String
     * @exception GeneralLawsonSecurityException
     * @return String
     */
    String getNativeRuntimeAttribute(Object ctx, String id) throws GeneralLawsonSecurityException;

    /**
     * Returns the object identified by the symbol <code>id</code>.
     * 
     * @param ctx
     *            Object
     * @param id
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getNativeRuntimeObject(Object ctx, String id) throws GeneralLawsonSecurityException;

    /**
     * Returns the native M3 System user context.
     * 
     * @param ctx
     *            Object
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object getSystemNativeRuntimeContext(Object ctx) throws GeneralLawsonSecurityException;

    /**
     * Returns true if an alternate context has been assigned to the actor.
     * 
     * @param ctx
     *            Object
     * @exception GeneralLawsonSecurityException
     * @return boolean
     */
    boolean isProxyContext(Object ctx) throws GeneralLawsonSecurityException;

    /**
     * Sets the proxy username for the runtime context.
     * 
     * @param ctx
     *            Object
     * @param proxyUsername
     *            String
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object setProxyUserOnContext(Object ctx, String proxyUsername) throws GeneralLawsonSecurityException;

    /**
     * Removes the proxy username for the runtime context.
     * 
     * @param ctx
     *            Object
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object removeProxyUserFromContext(Object ctx) throws GeneralLawsonSecurityException;

    /**
     * Adds the provided action listener to the user context. This method only supports objects executing within a native context.
     * 
     * @param ctx
     *            Object
     * @param actionListener
     *            ActionListener
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object addActionListenerToUserContext(Object ctx, ActionListener actionListener) throws GeneralLawsonSecurityException;

    /**
     * Removes the provided action listener from the user context. This method only supports objects executing within a native context.
     * 
     * @param ctx
     *            Object
     * @param actionListener
     *            ActionListener
     * @exception GeneralLawsonSecurityException
     * @return Object
     */
    Object removeActionListenerFromUserContext(Object ctx, ActionListener actionListener) throws GeneralLawsonSecurityException;
}
