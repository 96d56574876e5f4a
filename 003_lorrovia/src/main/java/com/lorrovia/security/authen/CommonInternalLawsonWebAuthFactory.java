package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.lang.reflect.Constructor;

/**
* Factory class for generic internal core authentication functions for the web.
*/

public class CommonInternalLawsonWebAuthFactory {

    /**
     * This loader is not fixed at construction: every getSSOServiceInteractor call replaces it
     * through setClassLoader.
     */
    ClassLoader cl = null;

    /**
    * Constructor for the CommonInternalLawsonWebAuthFactory object.
    * @param cl, the ClassLoader to use for loading classes dynamically.
    *            If none specified, the ClassLoader of this class will be used.
    */
    public CommonInternalLawsonWebAuthFactory(ClassLoader cl) {
        this.cl = cl;
        if (this.cl == null)
        {
            // A null argument falls back to the loader of this class.
            this.cl = this.getClass().getClassLoader();
        }
    }

    /**
     * Returns the correct type of SSOServiceActionHandler based upon the type of client.
     *
     * @return SSOServiceActionHandler based upon the type of client.
     * @param webRequestCtx, the WebRequestContext object, which holds the request/response for this service
     * @param interactor, the SSOServiceInteractor object used for login
     * @exception GeneralLawsonSecurityException if an error occurs.
     */
    public SSOServiceActionHandler getAuthenticationActionHandlerInstance(
        SecurityWebRequestContext webRequestCtx,
        SSOServiceInteractor interactor)
        throws GeneralLawsonSecurityException {

        // The handler class is loaded by name through cl. It must be visible to that loader and
        // declare a (SecurityWebRequestContext, SSOServiceInteractor) constructor;
        // getDeclaredConstructor also finds non-public ones.
        String className = null;

        if (webRequestCtx.isProgrammaticClient())
        {
                className = "com.lorrovia.security.authen.ClientSSOServiceActionHandler";
        }
        else
        {
                className = "com.lorrovia.security.authen.SSOServiceActionHandler";
        }

        return (SSOServiceActionHandler) newInstance(
            className,
            new Class[] {
                SecurityWebRequestContext.class,
                SSOServiceInteractor.class},
            new Object[] { webRequestCtx, interactor });
    }

    /**
     * Retrieves a ISSOServiceInteractor instance as determined
     * by the type of client and whether the primary interactor is requested.
     * @param webRequestCtx The WebRequestContext currently in use.
     * @param isPrimary Indicates if the primary interactor is being requested.
     * @return the ISSOServiceInteractor object.
     * @exception GeneralLawsonSecurityException if an exception occurs
     */
    ISSOServiceInteractor getSSOServiceInteractor(SecurityWebRequestContext webRequestCtx, boolean isPrimary) throws GeneralLawsonSecurityException {
        String className = null;
        String forService = webRequestCtx.getRequestingService(false);
        // The class loader must be set before newInstance is called below, because loading depends
        // on it.
        setClassLoader(webRequestCtx.getSecurityContext());

        // With no requesting service in the URL, the domain service becomes the relying service
        // and the request is marked as defaulted.
        if (forService == null)
        {
            SecurityContext ctx = webRequestCtx.getSecurityContext();
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
            //if not requesting service in URL, set relying service
            forService = mf.getClntServiceManager(ctx).getDomainManager(webRequestCtx).getDomainService(ctx).getServiceName();
            webRequestCtx.setRelyingService(forService);
            webRequestCtx.setRequestingServiceDefaulted();
        }

        try {
            // Two flags choose among four classes: primary or not, programmatic client or browser.
            if (isPrimary)
            {
                if(webRequestCtx.isProgrammaticClient())
                {
                        className = "com.lorrovia.security.authen.ClientPrimarySSOServiceInteractor";
                }
                else
                {
                    className = "com.lorrovia.security.authen.PrimarySSOServiceInteractor";
                }
            } else {
                if(webRequestCtx.isProgrammaticClient())
                {
                        className = "com.lorrovia.security.authen.ClientSSOServiceInteractor";
                }
                else
                {
                    className = "com.lorrovia.security.authen.SSOServiceInteractor";
                }
            }
            return (ISSOServiceInteractor)newInstance(className);
        } catch (Throwable e) {
            // An existing GeneralLawsonSecurityException is rethrown unchanged, so it is not
            // wrapped twice. Any other Throwable is wrapped as CLASS_NOT_FOUND.
            if (e instanceof GeneralLawsonSecurityException) {
                throw (GeneralLawsonSecurityException) e;
            } else {
                throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.CLASS_NOT_FOUND", className), e);
            }
        }

    }

    /*
     * private methods
     */
    private Object newInstance(String className)
        throws GeneralLawsonSecurityException {
        return newInstance(className, null, null);
    }

    private Object newInstance(
        String className,
        Class[] cTypes,
        Object[] cArgs)
        throws GeneralLawsonSecurityException {

        Object result = null;
        try {
            Class clazz = cl.loadClass(className);

            // When both arrays are given, the matching declared constructor is used. When both are
            // null, the no-argument constructor is used.
            if (cTypes != null && cArgs != null) {
                Constructor cons = clazz.getDeclaredConstructor(cTypes);
                result = cons.newInstance(cArgs);
            } else if (cTypes == null && cArgs == null) {
                Constructor cons = clazz.getDeclaredConstructor((Class[]) null);
                result = cons.newInstance();
                if (result == null) {
                    throw new GeneralLawsonSecurityException(
                        new Message(InterfaceMessages.class, "security.interfaces.CONSTRUCTOR_NOT_FOUND", className));
                }
            }
        } catch (ClassNotFoundException e) {
            throw new GeneralLawsonSecurityException(
                new Message(InterfaceMessages.class,"security.interfaces.CLASS_NOT_FOUND", className),
                e);
        } catch (Throwable e) {
            throw new GeneralLawsonSecurityException(e.getLocalizedMessage(), e);
        }

        return result;
    }

    /**
     * Set the classloader variable to the one stored in the contextID in the
     * SecurityContext object.
     */
    private void setClassLoader(SecurityContext ctx) {
        // A null context always uses this class's own loader.
        if (ctx == null)
        {
            cl = CommonInternalLawsonWebAuthFactory.class.getClassLoader();
        }
        else
        {
            try
            {
                ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
                LawsonContextManager lcm = mf.getContextManager();
                // The loader is looked up under "context.classloader" in the native runtime
                // context. A null result falls back to this class's loader.
                cl = (ClassLoader) lcm.getNativeRuntimeObject(ctx.getNativeRuntimeContext(), "context.classloader");
                if (cl == null)
                {
                    cl = CommonInternalLawsonWebAuthFactory.class.getClassLoader();
                }
            }
            catch(GeneralLawsonSecurityException e)
            {
                // A lookup failure is not propagated; the loader of this class is used instead.
                cl = CommonInternalLawsonWebAuthFactory.class.getClassLoader();
            }
        }
    }


}
