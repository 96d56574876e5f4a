package com.lorrovia.lawsec.external;

import java.util.Map;
import java.util.TreeMap;

/**
 * A ServiceDef object includes the name and attributes for a particular service
 */
public class ServiceDef 
{
   /**
    *  the name of the service
    */
	private String _name = "";
   /**
    *  Map of ServiceAttributeDef service attribute objects
    */
	private Map _mapAttrs = new TreeMap();

   /**
    * Sets the attributes Map
    * @param mapAttrs Map of ServiceAttributeDef attribute objects
    * @return void 
    * @throws none
    **/
	public void setAttributes(Map mapAttrs)
	{
		// Stores the given map itself, replacing the default empty TreeMap, so key order is
		// whatever that map provides.
		_mapAttrs = mapAttrs;
	}

   /**
    * Gets the attributes Map
    * @param none
    * @return Attributes Map
    * @throws none
    **/
	public Map getAttributes()
	{
		// Returns the stored map itself, so changes made through it show in this object.
		return _mapAttrs;
	}

   /**
    * Gets the service name
    * @param none
    * @return name
    * @throws none
    **/
	public String getName()
	{
		return _name;
	}

   /**
    * Sets the name for this service
    * @param name ServiceDef name
    * @return void 
    * @throws none
    **/
	public void setName(String name)
	{
		_name = name;
	}
}
