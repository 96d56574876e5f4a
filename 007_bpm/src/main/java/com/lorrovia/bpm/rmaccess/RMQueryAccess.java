package com.lorrovia.bpm.rmaccess;

import com.lorrovia.lawrm.api.IRMXMLAPI;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;

/**
 * Runs a resource query (the TRANSACTION XML of the resource query schemas) through the
 * resource manager's XML API and returns the answer XML.
 */
public class RMQueryAccess
{
    /** The query with no resource id of a caller. */
    public String process(String xml) throws Exception
    {
        return process(xml, null);
    }

    /** The query on behalf of the resource with id rmId. */
    public String process(String xml, String rmId) throws Exception
    {
        IRMXMLAPI rmxml = RMContext.getRMXML();
        if (rmId != null) {
            rmxml.setID(rmId);
        }
        rmxml.setXML(xml);
        rmxml.process();
        return rmxml.getXML();
    }
}
