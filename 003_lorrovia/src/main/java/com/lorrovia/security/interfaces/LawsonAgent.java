/*
 * Declares the attribute keys for an agent record: the agent, a parent agent, and a business
 * object reference made of class name, object key and symbolic key text. It adds no methods beyond
 * LawsonModel, and MANAGERCLS holds a class name as unchecked text.
 */
package com.lorrovia.security.interfaces;

public interface LawsonAgent extends LawsonModel {
    public static final String MANAGERCLS                                                            = "com.lorrovia.apps.person.Agent_Manager";
    public static final String AGENT                                                                 = "Agent";
    public static final String PARENTAGENT                                                           = "ParentAgent";
    public static final String BUSINESSOBJECTREF_BUSINESSCLASSNAME                                   = "BusinessObjectRef.BusinessClassName";
    public static final String BUSINESSOBJECTREF_BUSINESSOBJECTKEY                                   = "BusinessObjectRef.BusinessObjectKey";
    public static final String BUSINESSOBJECTREF_SYMBOLICKEYTEXT                                     = "BusinessObjectRef.SymbolicKeyText";
    /**
     * Holds all five keys in declaration order and leaves out MANAGERCLS; a new key constant must
     * also be added here by hand.
     */
    public static final String[] ATTRKEYS                                                            = new String[] {
        AGENT, 
        PARENTAGENT, 
        BUSINESSOBJECTREF_BUSINESSCLASSNAME, 
        BUSINESSOBJECTREF_BUSINESSOBJECTKEY, 
        BUSINESSOBJECTREF_SYMBOLICKEYTEXT };
}
