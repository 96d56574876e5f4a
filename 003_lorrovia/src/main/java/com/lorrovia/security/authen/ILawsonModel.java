package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonModel;

import java.util.Map;

/**
 * The LawsonModel interface provides mechanisms for mapping data values and relationships 
 * to LawsonID and it's colleagues from serial objects.
 */
public interface ILawsonModel extends LawsonModel {

	/**
	 * The value is typed Object, so any value type can be stored under the String key.
	 */
	Object put(String string, Object string2);
	
	Map putMap(Map map);
	
	Map addMap(Map map);
		
	/**
	 * putSubModel returns an ILawsonModel, while putSubModelMap and putSubModelObject return a Map
	 * and an Object.
	 */
	ILawsonModel putSubModel(String string, LawsonModel bo);
	
	Map putSubModelMap(String string, Map map);
	
	Object putSubModelObject(String string, Object bo);
	
	/**
	 * The sub-model to remove is named by two Strings.
	 */
	ILawsonModel removeSubModel(String string, String string1);

}
