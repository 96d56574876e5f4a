package com.lorrovia.lsn.ifx.ios;

import java.util.Properties;

/**
 * The notification gateway of the IOS settings: the forms that can be subscribed to are the IOS
 * setting LSN_FORMS, each form as FORM:field,field... and the forms separated by ';'.
 */
public class GatewayImpl implements Gateway {

    private Properties settings;

    public void open(Properties settings) throws Exception {
        this.settings = settings;
    }

    public String getSubscribableFields() throws Exception {
        if (settings == null)
            throw new IllegalStateException("gateway not open");
        String forms = settings.getProperty("LSN_FORMS");
        if (forms == null)
            throw new Exception("no LSN_FORMS in the IOS settings");
        return forms.replaceAll("\\s+", "");
    }
}
