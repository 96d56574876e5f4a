package com.lorrovia.lawrm.util;

/**
 * This is the Search Filter element that is used in the SEARCHREQUEST.
 * 
 */
public class SearchFilter extends FilterObject 
{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/SearchFilter.java,v 1.4.6.1 2006/12/19 18:55:14 userA Exp $";
    
    private FilterObject _filterComponent = null;
    
    /**
     * The default FilterComponent gives toString a component to print until one of the setters
     * replaces it.
     */
    public SearchFilter() 
    {
        // we have to instantitate so 
        // we can funnel to a simple or
        // derived componenet
        _filterComponent = new FilterComponent();            
    }
    
    public void setFilterComponent(FilterComponent filterComponent) 
    {
        _filterComponent = filterComponent;
    }   
    
    public void setFilterComponent(SimpleComponent simpleComponent) 
    {
        _filterComponent = simpleComponent;
    }   
    
    /**
     * Wraps the component's text in parentheses. For example, a SimpleComponent printing cn=x
     * gives (cn=x), and a null component gives ().
     */
    public String toString() 
    {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        
        if (_filterComponent != null) 
            sb.append(_filterComponent.toString());
        
        sb.append(")");
        return sb.toString();
    }            
}
