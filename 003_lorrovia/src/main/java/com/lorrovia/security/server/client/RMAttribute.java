/*
 * Holds one attribute definition as plain fields with string-taking setters: the identifying
 * properties are fixed at construction, flags and length are parsed from text, and allowed values
 * collect in a list. RMObject builds instances while walking an XML definition and passes each
 * element's raw text through these setters, so every setter must accept the string the parser
 * found.
 */
package com.lorrovia.security.server.client;

import java.util.ArrayList;

public class RMAttribute {
	private String _fromobject_property;
	private String _name_property;
	private String _objectclass_property = "[top, lwsnrmbootRMAttributeDef]";
	private boolean _exists = false;
	private boolean _multivalue = false;
	private boolean _required = false;
	private String _defaultvalue;
	private String _permissions = "_W";
	private boolean _displayable = false;
	private String _name;
	private int _length;
	private String _displayname;
	private String _datatype;
	private String _owner;
	private ArrayList<String> listvalues = new ArrayList<String>();

	/**
	 * Copies each argument with new String, so a null argument throws NullPointerException here.
	 */
	RMAttribute(String fromObject, String name, String objectClass) {
		_fromobject_property = new String(fromObject);
		_name_property = new String(name);
		_objectclass_property = new String(objectClass);
	}

	/**
	 * Copies both arguments the same way as the three-argument form; a null argument throws
	 * NullPointerException.
	 */
	RMAttribute(String fromObject, String name) {
		_fromobject_property = new String(fromObject);
		_name_property = new String(name);
		// all others as default
	}

	public String getFromobject_property() {
		return _fromobject_property;
	}

	public String getName_property() {
		return _name_property;
	}

	public String getObjectClass_property() {
		return _objectclass_property;
	}

	/**
	 * Boolean.parseBoolean yields true only for "true" in any letter case, so "TRUE" gives true
	 * while "yes", "1", an empty string or null give false; the other boolean setters work the
	 * same way.
	 */
	public void set_exists(String _exists) {
		this._exists = Boolean.parseBoolean(_exists);
	}

	public boolean is_exists() {
		return _exists;
	}

	public void set_required(String _required) {
		this._required = Boolean.parseBoolean(_required);
	}

	public boolean is_required() {
		return _required;
	}

	public void set_multivalue(String _multivalue) {
		this._multivalue = Boolean.parseBoolean(_multivalue);
	}

	public boolean is_multivalue() {
		return _multivalue;
	}

	public void set_defaultvalue(String _defaultvalue) {
		this._defaultvalue = _defaultvalue;
	}

	public String get_defaultvalue() {
		return _defaultvalue;
	}

	public void set_permissions(String _permissions) {
		this._permissions = _permissions;
	}

	public String get_permissions() {
		return _permissions;
	}

	public void set_displayable(String _displayable) {
		this._displayable = Boolean.parseBoolean(_displayable);
	}

	public boolean is_displayable() {
		return _displayable;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_name() {
		return _name;
	}

	/**
	 * Integer.parseInt throws NumberFormatException on anything that is not a decimal integer,
	 * such as " 12" with a space or an empty string, so a malformed length aborts the caller.
	 */
	public void set_length(String _length) {
		this._length = Integer.parseInt(_length);
	}

	public int get_length() {
		return _length;
	}

	public void set_displayname(String _displayname) {
		this._displayname = _displayname;
	}

	public String get_displayname() {
		return _displayname;
	}

	public void set_datatype(String _datatype) {
		this._datatype = _datatype;
	}

	public String get_datatype() {
		return _datatype;
	}

	public void set_owner(String _owner) {
		this._owner = _owner;
	}

	public String get_owner() {
		return _owner;
	}

	public void addListvalue(String listvalue) {
		listvalues.add(listvalue);
	}

	public void addListvalues(String[] values) {
		for (String _value : values)
			addListvalue(_value);
	}

	/**
	 * Returns the live list, so a caller's changes show up in this attribute.
	 */
	public ArrayList<String> getListvalues() {
		return listvalues;
	}
}
