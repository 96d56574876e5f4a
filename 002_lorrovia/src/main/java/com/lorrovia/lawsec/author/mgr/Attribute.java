package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.server.util.DumpAndLoadManager;
import com.lorrovia.lawsec.util.FlagContainer;
import com.lorrovia.lawsec.util.Flags;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.Context;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An attribute keeps its own names and flags. Rule-related queries are answered by the Rule given
 * at construction.
 */
public class Attribute implements FlagContainer {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/Attribute.java,v 1.15.6.1 2006/12/19 18:56:39 devuser1 Exp $";

	/**
	 * With this constructor the names and the rule stay null. Every rule-delegating method except
	 * getText needs a rule, and only the five-argument constructor can set one.
	 */
	Attribute() {
		_flags = new Flags();
	}

	public Attribute(String attrName, String objName, String attrType,
			String fqName, Rule rule) {
		setAttrName(attrName);
		setObjName(objName);
		setAttrType(attrType);
		setFQName(fqName);
		setRuleObject(rule);
		_flags = new Flags();
	}

	/**
	 * Get the Name of an Attribute
	 * 
	 * @return name of Attribute
	 */
	public String getAttrName() {
		return _attrName;
	}

	/**
	 * Set the Name of an Attribute
	 * 
	 * @param val
	 *            name to be set for the Attribute
	 */
	public void setAttrName(String val) {
		_attrName = val;
	}

	public String getObjName() {
		return _objName;
	}

	public void setObjName(String val) {
		_objName = val;
	}

	public String getAttrType() {
		return _attrType;
	}

	private void setAttrType(String val) {
		_attrType = val;
	}

	public String getFQName() {
		return _attrFQName;
	}

	public void setFQName(String val) {
		_attrFQName = val;
	}

	/**
	 * The attribute reference is read from the rule, not kept here.
	 */
	public String getAttrRef() {
		return _rule.getAttrRef();
	}

	private void setRuleObject(Rule rule) {
		_rule = rule;
	}

	/**
	 * Get all the Flags
	 * 
	 * @return flags
	 */
	public int getFlags() {
		return _flags.getFlags();
	}

	/**
	 * Set all the Flags
	 * 
	 * @param flags
	 *            int value containing all the flag settings
	 */
	public void setFlags(int flags) {
		// Replaces every flag bit at once, unlike setFlag and resetFlag, which change one bit.
		_flags.setFlags(flags);
	}

	/**
	 * Get the value of the Flag Object
	 * 
	 * @param flagBitNumber
	 *            specify the particular bitnumber to change
	 * @return true if flag is set, false if flag is not set
	 */
	public boolean getFlag(int flagBitNumber) {
		return _flags.getFlag(flagBitNumber);
	}

	/**
	 * Set th value of a Flag to true
	 * 
	 * @param flagBitNumber
	 *            sepecify the particular bitnumber to change
	 */
	public void setFlag(int flagBitNumber) {
		_flags.setFlag(flagBitNumber);
	}

	/**
	 * Reset the value of a flag to false
	 * 
	 * @param flagBitNumber
	 *            specify the particular bitnumber to change
	 */
	public void resetFlag(int flagBitNumber) {
		_flags.resetFlag(flagBitNumber);
	}

	public int getValueType() {
		return _rule.getValueType();
	}

	/**
	 * This is the only delegating method that accepts a missing rule; it returns null in that
	 * case.
	 */
	public String getText() {
		if (_rule != null) {
			return _rule.getText();
		}
		return null;
	}

	public Object getValueObject() throws LocalizedException {
		return _rule.getValueObject();
	}

	public Object exec(Context co, SecurityScope scope) throws Exception {
		return _rule.exec(co, scope);
	}

	public HashSet getObjDepend() {
		return _rule.getObjDepend();
	}

	public HashMap getCtntDepend() {
		return _rule.getCtntDepend();
	}

	public HashSet getObjDependForCtnt() {
		return _rule.getObjDependForCtnt();
	}

	public byte getDepType() {
		return _rule.getDependencyType();
	}

	public boolean isDataDep() {
		return _rule.isDataDep();
	}

	public boolean isUserDep() {
		return _rule.isUserDep();
	}

	public boolean isDTDep() {
		return _rule.isDTDep();
	}

	public HashSet getPredictActions() throws LocalizedException {
		return _rule.getPredictActions();
	}

	public HashSet getGFuncDepend() {
		return _rule.getGFuncDepend();
	}

	public HashMap getOFuncDepend() {
		return _rule.getOFuncDepend();
	}

	public String convertRuleFromXMLToJS(String xmlText, int valueType)
			throws Exception, LocalizedException {
		return _rule.convertRuleFromXMLToJS(xmlText, valueType);
	}

	public Document getDOMRule() {
		return _rule.getDOMRule();
	}

	public String getXmlText() {
		return _rule.getXmlText();
	}

	Rule getRule() {
		return _rule;
	}

	// /////////////////////////////////////////
	//
	// XML Support
	//
	// /////////////////////////////////////////

	public Element toXML(Document document) throws LocalizedException {
		// Each value from getStrArray becomes a child of ATTR, named by the XmlTag entry at the
		// same index. Both arrays must keep the same length and order.
		Element elem = document.createElement("ATTR");

		String[] p = getStrArray();
		for (int i = 0; i < p.length; i++) {
			elem.appendChild(DumpAndLoadManager.createElement(document,
					XmlTag[i], p[i]));
		}
		return elem;
	}

	public String[] getStrArray() {
		// The order must match XmlTag: name, rule reference, object name, type, full name. Index 1
		// needs a rule.
		String[] at = new String[5];
		at[0] = _attrName;
		at[1] = _rule.getAttrRef();
		at[2] = _objName;
		at[3] = _attrType;
		at[4] = _attrFQName;
		return at;
	}

	/**
	 * Checks to see if there are data dependencies in this Attribute
	 * 
	 * @param scopeObjectNames
	 *            names of the objects in scope
	 * @return true if the rule has data dependencies
	 */
	public boolean hasDataDepends (Set scopeObjectNames)
	{
		return _rule.hasDataDepends(scopeObjectNames);
	}
	
	/**
	 * Index i gives the element name for getStrArray()[i] in toXML.
	 */
	public static String[] XmlTag = { "AttrName", "Attrref", "Objname",
			"AttrType", "FQname" };
	private FlagContainer _flags = null;
	private String _attrName = null;
	private String _objName = null;
	private String _attrType = null;
	private String _attrFQName = null;
	private Rule _rule = null;
	public static final int ATTR_NON_JS = 1; // Set in _flag to indicate
												// attribute is not in javascript
}
