package com.lorrovia.lawrm.util;

import org.w3c.dom.Element;

/**
 * An RM query: the OBJECT class to search, the ATTRIBUTES to return, a WHERE filter, ORDERBY
 * attributes with their sort direction, MAXRECORDS and PAGE, or a query method (getObjects,
 * getTopNodes ...) with its SUPERIOR, STRUCTURE or NODEID.
 */
public class RMQueryObject extends RMTransaction
{
    public RMQueryObject(String xml) { super(xml); }

    public String getManager() { return value("manager", ""); }
    public String getMethod() { return value("method", ""); }
    public String getService() { return value("service"); }
    public String getSuperior() { return value("superior", ""); }
    public String getStructure() { return value("structure"); }
    public String getNodeId() { return value("nodeid"); }
    public String getFilter() { return value("filter"); }
    public String getKeyField() { return value("keyfield"); }
    public String getWhere() { return value("where", ""); }
    public String[] getAttributes() { return texts("ATTRIBUTES"); }
    public String[] getSortAttributes() { return texts("ORDERBY"); }

    public String getSortDirection()
    {
        Element orderBy = child(_root, "ORDERBY");
        String sort = attr(orderBy, "sort");
        return sort == null || sort.equals("") ? "ascend" : sort;
    }

    public int getMaxRecords() { return number("maxrecords", 0); }
    public int getPage() { return number("page", 1); }
}
