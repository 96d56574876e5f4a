/*
 * An exception type that extends ConfigurationException and only passes a message to its parent's
 * constructor.
 */
package com.lorrovia.servlet;

import com.lorrovia.rdtech.shared.action.exception.ConfigurationException;

public class IOSCacheConfigurationException extends ConfigurationException
{
    public IOSCacheConfigurationException (String _message)
    {
        super (_message) ;
    }
}// end IOSCacheConfigurationException class
