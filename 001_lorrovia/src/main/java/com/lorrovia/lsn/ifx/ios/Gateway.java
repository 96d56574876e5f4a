package com.lorrovia.lsn.ifx.ios;

import java.util.Properties;

/**
 * The IOS side of the notification (LSN) gateway, loaded by the class named in the IOS setting
 * LSN_CLASS_NAME. getSubscribableFields lists the forms that can be subscribed to, each as
 * "FORM:field,field..." with the forms separated by ';'.
 */
public interface Gateway {

    public void open(Properties settings) throws Exception;

    public String getSubscribableFields() throws Exception;
}
