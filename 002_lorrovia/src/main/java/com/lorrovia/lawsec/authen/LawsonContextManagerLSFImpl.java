package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.LawsonUserContextImpl;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;

import java.awt.event.ActionListener;

/**
 * LSF implementation of the interface LawsonContextManager, which holds
 * LSF-specific context related functions apart from the core security code.
 * Most operations are not supported by this implementation.
 * @exclude This class is not part of the supported API.
 */
public class LawsonContextManagerLSFImpl implements LawsonContextManager {

    /**
     * Attribute lookup on a native runtime context; not supported here.
     * @param nativeRuntimeCtx - DataContext object for LSF.
     * @param name - name of the attribute
     * @return always an empty string in this implementation
     * @throws GeneralLawsonSecurityException declared by the interface.
     */
    public String getNativeRuntimeAttribute(Object nativeRuntimeCtx, String name)
            throws GeneralLawsonSecurityException {
        return "";
    }

    /**
     * Object lookup on a native runtime context; not supported here.
     * @param nativeRuntimeCtx - DataContext object for LSF.
     * @param name - name of the object
     * @return always null in this implementation
     * @throws GeneralLawsonSecurityException declared by the interface.
     */
    public Object getNativeRuntimeObject(Object nativeRuntimeCtx, String name) throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * Creation of a data context for use with the native runtime; not supported here.
     * @param lawsonUserCtx - LawsonUserContext the native runtime context would be built from.
     * @return always null in this implementation
     * @throws GeneralLawsonSecurityException declared by the interface.
     */
    @Override
    public Object getNativeRuntimeContext(LawsonUserContextImpl lawsonUserCtx) throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * Lookup of a system native runtime context; not supported here.
     * @param paramList - context the system context would be built from.
     * @return always null in this implementation
     * @throws GeneralLawsonSecurityException declared by the interface.
     */
    public Object getSystemNativeRuntimeContext(Object paramList) throws GeneralLawsonSecurityException {
        return null;
    }

    /**
     * Add an action listener to the user context
     * @param userCtx - user context generated to add action listener too.
     * @param l - ActionListener to add to user context.
     * @return never returns normally.
     * @throws GeneralLawsonSecurityException always, as this is not implemented.
     */
    public Object addActionListenerToUserContext(Object userCtx, ActionListener l) throws GeneralLawsonSecurityException {
        throw (new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "addActionListenerToUserContext"));
    }

    /**
     * Returns true if the user context is a proxy context.
     * @param lawsonUserCtx - user context to determine whether it is a proxy user or not.
     * @return always false in this implementation.
     */
    public boolean isProxyContext(Object lawsonUserCtx) throws GeneralLawsonSecurityException {
        return false;
    }

    /**
     * Remove an action listener from the user context
     * @param userCtx - user context generated to remove action listener from.
     * @param l - ActionListener to remove to user context.
     * @return never returns normally.
     * @throws GeneralLawsonSecurityException always, as this is not implemented.
     */
    public Object removeActionListenerFromUserContext(Object userCtx, ActionListener l) throws GeneralLawsonSecurityException {
        throw (new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "removeActionListenerFromUserContext"));
    }


    /**
     * Remove a proxy user from user context.
     * @param userCtx - User context to remove a proxy user from.
     * @return never returns normally.
     * @throws GeneralLawsonSecurityException always, as this is not implemented.
     */
    public Object removeProxyUserFromContext(Object userCtx) throws GeneralLawsonSecurityException {
        throw (new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "removeProxyUserFromContext"));
    }

    /**
     * Set a proxy user on user context.
     * @param userCtx - userCtx generated and to add proxy user to
     * @param proxyUser - string representing the proxy user.
     * @return never returns normally.
     * @throws GeneralLawsonSecurityException always, as this is not implemented.
     */
    public Object setProxyUserOnContext(Object userCtx, String proxyUser) throws GeneralLawsonSecurityException {
        throw (new GeneralLawsonSecurityException(CommonMessages.class, "security.common.NOT_IMPLEMENTED", "setProxyUserOnContext"));
    }
}
