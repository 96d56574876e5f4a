package com.lorrovia.security.interfaces;

/**
* This interface represents a handler that can modify SecurityDataContext
* instances as part of the 'Secure' login or other service calls on behalf
* of internal infrastructure components.
*/

public interface DataContextModifier
{
    /**
    * Alter any aspect of the security context object as needed.  The context
    * object has been previously created via {@link #newInstance}.
    *
    * @param a_key the logical name of the context object as passed as part
    *   of a secure service call. For example, a secure service invocation works
    *   with an 'AuthenticationContext'
    * @param a_contextObject is the actual context object to be adjusted
    * @return the adjusted context, which could be the same instance or
    *   a replacement object.
    */
    public Object setContextObject(
        final String a_key, final Object a_contextObject);

    /**
    * Create an instance of a context object to be modified by the modifier.
    *
    * @return an instance of a context object
    */
    public Object newInstance();
}
