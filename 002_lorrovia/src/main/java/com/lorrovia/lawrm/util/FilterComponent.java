package com.lorrovia.lawrm.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A derived filter component: an operator (& | !) over filters, printed as the operator followed
 * by each filter, e.g. &(cn=a)(sn=b). With no filters it prints nothing.
 */
public class FilterComponent extends FilterObject
{
    private String _operator = "";
    private final List _filters = new ArrayList();

    public void setANDOperator() { _operator = "&"; }
    public void setOROperator() { _operator = "|"; }
    public void setNOTOperator() { _operator = "!"; }

    public void addFilter(SearchFilter filter) { _filters.add(filter); }

    public String toString()
    {
        if (_filters.isEmpty())
            return "";
        StringBuffer sb = new StringBuffer(_operator);
        for (Iterator it = _filters.iterator(); it.hasNext();)
            sb.append(it.next().toString());
        return sb.toString();
    }
}
