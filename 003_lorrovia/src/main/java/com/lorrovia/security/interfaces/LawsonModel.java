package com.lorrovia.security.interfaces;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends Serializable, so an implementation's non-transient fields must themselves be
 * serializable for a model to be written out.
 */
public interface LawsonModel extends Serializable{

    static final public char KEY_VALUE_SEPARATOR = ':';

    /**
     * gets the value stored under the given key
     */

    public Object get(String key);

    public Map getMap();

    public String getInternalKey();

    /**
     * get sub-model of the model
     */
    public LawsonModel getSubModel(String key, String ucid);
    
    /**
     * get sub-model map of the model
     */
    public Map getSubModelMap(String key);
    
    /**
     * get value object set of a core component
     */
    public Object getSubModelObject(String key);

    /**
     * A LinkedHashMap keeps its entries in insertion order.
     */
    public LinkedHashMap getKeys();

    /**
     *Returns attrkeys of the model
     */
    public String[] getATTRKEYS();
    
    /*
     * Returns the sub-model types of the model.
     */
    public String[] getSubModelTypes();
    
    public String getBoName();
}
