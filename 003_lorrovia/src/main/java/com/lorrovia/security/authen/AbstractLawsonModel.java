package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.LawsonModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * General abstract implementation for a "model" that allows
 * dynamic addition and deletion of attribute map values.
 * 
 * Derived models supply their attribute keys, sub-model types
 * and key values.
 */
public abstract class AbstractLawsonModel implements ILawsonModel
{
    private static final String ATTRIBUTE_NOT_PART_OF_THIS_CLASS = "ATTRIBUTE_NOT_PART_OF_THIS_CLASS";

    private static final String MODEL_NOT_PART_OF_THIS_CLASS = "MODEL_NOT_PART_OF_THIS_CLASS";

    // _attributes holds both attribute values and sub-models
    // the key is an attribute key or a sub-model type
    // the value is an attribute value, a Map of LawsonModels, or any sub-model object
    private Map _attributes = new HashMap();
    
    private static final char KEY_VALUE_SEPARATOR = ':';
    
    // Each derived model could add their relevant attribute keys
    // so that it will be easier to look through the contents
    // of the _attributes HashMap
    public abstract String[] getATTRKEYS();
    
    // Each derived model will also have the names of their sub-models
    public abstract String[] getSubModelTypes();
    
    public abstract LinkedHashMap getKeys();
    
    /**
     * The constructor calls the abstract getSubModelTypes() before any subclass fields are set, so
     * an override must not depend on instance fields. A static array works.
     */
    public AbstractLawsonModel()
    {
        // Must initialize all possible subModels
        String[] subModels = getSubModelTypes();
        // A null list means the model has no sub-model slots. Each listed type starts as an empty
        // map, so getSubModelMap returns a map, not null, until that slot is replaced.
        if (subModels != null)
        {
            for (int i = 0; i < subModels.length; i++)
            {
                _attributes.put(subModels[i], new HashMap());
            }
        }
    }
    
    /**
     * Stores subModel in the type's map under its getInternalKey(). Returns the model previously
     * stored under that key, or null. A type not returned by getSubModelTypes() throws a
     * RuntimeException.
     */
    public final ILawsonModel putSubModel(
        String modelType,
        LawsonModel subModel)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                // The cast expects the slot to still hold a Map. putSubModelObject can store any
                // object there, and then this cast throws ClassCastException.
                return (ILawsonModel)((Map) _attributes.get(smt[i])).put(subModel.getInternalKey(), subModel);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    /**
     * Returns the removed model, or null if nothing was stored under internalKey.
     */
    public final ILawsonModel removeSubModel(
        String modelType,
        String internalKey)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                Map subModelMap = (Map)_attributes.get(smt[i]);
                return (ILawsonModel)subModelMap.remove(internalKey);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    public final LawsonModel getSubModel(
        String modelType,
        String key)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                return (LawsonModel)((Map) _attributes.get(smt[i])).get(key);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    public final Map getSubModelMap(String modelType)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                return (Map)_attributes.get(smt[i]);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    /**
     * The given map is stored as is, not copied, so later changes made by the caller show through
     * in this model.
     */
    public final Map putSubModelMap(String modelType, Map modelMap)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                return (Map)_attributes.put(smt[i], modelMap);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    public final Object getSubModelObject(String modelType)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                return _attributes.get(smt[i]);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    /**
     * Add object value to the sub model. The sub-model could be a String,
     * an arbritrary Java Object, a Map, or an ILawsonModel object.
     * @param modelType name of the sub-model
     * @param model the model object
     * @return the previous object stored for the sub-model
     */
    public final Object putSubModelObject(String modelType, Object model)
    {
        String[] smt = getSubModelTypes();
        for (int i = 0; i < smt.length; i++)
        {
            if (smt[i].equalsIgnoreCase(modelType))
            {
                return _attributes.put(smt[i], model);
            }
        }
        throw new RuntimeException(new Message(this, MODEL_NOT_PART_OF_THIS_CLASS, modelType).getFormattedMessage());
    }
    
    /**
     * Only keys listed by getATTRKEYS() are accepted. Any other key throws, even one that is a
     * sub-model type. Null values are allowed.
     */
    public final Object put(String key, Object value)
    {
        String[] attrKeys = getATTRKEYS();
        for (int i = 0; i < attrKeys.length; i++)
        {
            if (attrKeys[i].equalsIgnoreCase(key))
                return _attributes.put(attrKeys[i], value);
        }
        // not part of this model
        throw new RuntimeException(new Message(this, ATTRIBUTE_NOT_PART_OF_THIS_CLASS, key).getFormattedMessage());
    }

    /**
     * A null result means either the attribute was never set or it was set to null.
     */
    public final Object get(String key)
    {
        String[] attrKeys = getATTRKEYS();
        for (int i = 0; i < attrKeys.length; i++)
        {
            if (attrKeys[i].equalsIgnoreCase(key))
                return _attributes.get(attrKeys[i]);
        }
        // not part of this model -- throw runtime exception
        throw new RuntimeException(new Message(this, ATTRIBUTE_NOT_PART_OF_THIS_CLASS, key).getFormattedMessage());
    }

    // returns a Map that contains only the property keys that belong
    // to the internal map _attributes
    public final Map getMap()
    {
        String[] attrKeys = getATTRKEYS();
        // A LinkedHashMap keeps getATTRKEYS() order. Every attribute key appears, with null if
        // unset. Sub-models are left out.
        Map retVal = new LinkedHashMap(attrKeys.length);
        for (int i = 0; i < attrKeys.length; i++)
        {
            retVal.put(attrKeys[i], _attributes.get(attrKeys[i]));
        }
        return retVal;
    }

    // Replaces all values that are defined in this class in the _attributes
    // map from the values from the input argument attrs. If the attrs
    // map does not contain the same keys as this AbstractLawsonModel,
    // a null is used. A HashMap is returned that contains all
    // the previous values that were replaced in the _attributes map,
    // iterated according to the list of valid attribute keys
    public final Map putMap(Map attrs)
    {
        String[] attrKeys = getATTRKEYS();
        Map retVal = new HashMap(attrKeys.length);

        // A null argument changes nothing and returns an empty map.
        if (attrs != null)
            for (int i = 0; i < attrKeys.length; i++)
                retVal.put(attrKeys[i], _attributes.put(attrKeys[i], attrs.get(attrKeys[i])));

        return retVal;
    }

    // This function is a merge function for those keys
    // that are already present in the _attributes map.
    // Only non-null values are taken over.
    // A HashMap is returned that lists all values that were
    // modified in the _attributes map
    public final Map addMap(Map attrs)
    {
        // attrs must not be null, and its keys must be Strings. The containsKey check means an
        // attribute that was never put is skipped. Sub-model slots exist from construction, so
        // they can be overwritten here. Example: attrs {a=1, b=null} with only "a" present updates
        // "a" alone and returns {a=1}.
        Map retVal = new HashMap(attrs.size());

        Iterator it = attrs.keySet().iterator();
        while (it.hasNext())
        {
            String key = (String) it.next();
            if (_attributes.containsKey(key) && attrs.get(key) != null)
            {
                _attributes.put(key, attrs.get(key));
                retVal.put(key, attrs.get(key));
            }
        }
        return retVal;
    }

    /**
     * Only the getMap() attribute values are compared. Sub-models and the concrete class are
     * ignored, so two different subclasses with equal attributes compare equal.
     */
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof AbstractLawsonModel))
            return false;
        AbstractLawsonModel in = (AbstractLawsonModel) obj;
        Map inMap = in.getMap();
        Map thisMap = this.getMap();
        return inMap.equals(thisMap);
    }

    /**
     * Joins the key values in getKeys() order with ':'. For example, {id=7, type=x} gives "7:x".
     * An empty map gives "". A null value throws NullPointerException.
     */
    public final String getInternalKey()
    {
        StringBuffer strBuf = new StringBuffer();
        LinkedHashMap keyMap = getKeys();
        Iterator iter = keyMap.keySet().iterator();
        while(iter.hasNext())
        {
            Object key = iter.next();
            String value = keyMap.get(key).toString();
            strBuf.append(value);
            if (iter.hasNext())
            {
                strBuf.append(KEY_VALUE_SEPARATOR);
            }
        }
        return strBuf.toString();
    }
    
    /**
     * Builds keys in the same format as getInternalKey, so a key made from raw values matches the
     * key under which putSubModel stored the model. For example, {"7","x"} gives "7:x".
     */
    public static final String makeInternalKey(String[] keyValues)
    {
        StringBuffer strBuf = new StringBuffer();
        
        for (int i=0; i<keyValues.length;i++)
        {
            if (i > 0)
                strBuf.append(KEY_VALUE_SEPARATOR);
            strBuf.append(keyValues[i]);
        }
        return strBuf.toString();
    }
    
	public SecurityMessageProducer getMessageProducer() {
		return Logger.getAuthenProducer();
	}

}
