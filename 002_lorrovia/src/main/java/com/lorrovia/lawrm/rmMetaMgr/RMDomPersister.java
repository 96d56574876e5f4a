package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMXmlUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RMDomPersister implements IRMPersister {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMDomPersister.java,v 1.3.6.1 2006/12/19 18:55:10 devuser Exp $";

    private Element _element = null;
    private IRMObjectDef _def = null;
    private IRMMetaData _metaData = null;

    private String strFileName = null;

    public String getFileName() {
	return strFileName;
    }

    public void setFileName(String name) {
	strFileName = name;
    }

    @Override
    public void resetPersistence(IRMPersister p) {

    }

    /**
     * constructor
     *
     * @param def IRMObjectDef
     * @param ele Element
     * @param metaData IRMMetaData
     */
    public RMDomPersister(IRMObjectDef def, Element ele, IRMMetaData metaData) {
	_def = def;

	// without an element, create a new doc with a root for the object def
	if (ele == null) {
	    try {
		// caution - this creates new doc each time
		// instances between each other will not persist
		Document nDoc = RMXmlUtil.createDocument();
		// The root tag is the def name in upper case, matching the tag names used for attribute
		// elements.
		Element child = nDoc.createElement(def.getName().toUpperCase());
		ele = (Element) nDoc.appendChild(child);
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}

	_metaData = metaData;
	_element = ele;
	// This must run after _element and _metaData are set, since it reads both. If document
	// creation failed, _element is null and the resulting exception is caught and printed inside.
	chkObjectClass();
    }

    /**
     * constructor
     *
     * @param def IRMObjectDef
     * @param ele Element
     * @param fileName String
     * @param metaData IRMMetaData
     */
    public RMDomPersister(IRMObjectDef def, Element ele, String fileName,
			  IRMMetaData metaData) {
	_def = def;
	// without an element, create a new doc with a root for the object def
	if (ele == null) {
	    try {
		// caution - this creates new doc each time
		// instances between each other will not persist
		Document nDoc = RMXmlUtil.createDocument();
		Element child = nDoc.createElement(def.getName().toUpperCase());
		ele = (Element) nDoc.appendChild(child);
	    }
	    catch (Exception e) {
		e.printStackTrace();
	    }
	}
	_element = ele;
	_metaData = metaData;
	setFileName(fileName);
	chkObjectClass();
    }

    /**
     * getFullName
     *
     * @return String
     */
    public String getFullName() throws Exception {
	return null;
    }

    /**
     * setObjectDef
     *
     * @param def IRMObjectDef
     */
    @Override
    public void setObjectDef(IRMObjectDef def) throws Exception {
    }

    /**
     * getObjectDef
     *
     * @return IRMObjectDef
     */
    @Override
    public IRMObjectDef getObjectDef() {
	return _def;
    }

    /**
     * getNamingAttribute
     *
     * @return String
     */
    @Override
    public String getNamingAttribute() throws Exception {
	return null;
    }

    /**
     * getNamingAttributeValue
     *
     * @return String
     */
    @Override
    public String getNamingAttributeValue() throws Exception {
	// This returns an empty string when the key attribute is absent.
	return _element.getAttribute(_def.getKeyField().toLowerCase());
    }

    /**
     * getAttributesMap
     *
     * @return Map
     */
    @Override
    public Map getAttributesMap() throws Exception {
	Map retVal = new HashMap();

	Iterator i = null;
	Collection l = _def.getAllAttributes().keySet();
	if (l != null) {
	    i = l.iterator();
	}
	else {
	    i = new ArrayList(0).iterator();
	}
	while (i.hasNext()) {
	    String key = (String) i.next();
	    List val = getAttribute(key);
	    retVal.put(key, val);
	}

	return retVal;
    }

    /**
     * getElementByTagName
     *
     * @param key String
     * @return Element
     */
    private Element getElementByTagName(String key) {

	// uses tag names, not attribute names
	NodeList ns = this._element.getChildNodes();
	for (int x = 0; x < ns.getLength(); x++) {
	    Node n = ns.item(x);
	    if (n.getNodeType() == Node.ELEMENT_NODE) {
		Element e = (Element) n;
		// Only direct children are searched, case-insensitively, and the first match wins.
		if (e.getTagName().equalsIgnoreCase(key)) {
		    return e;
		}
	    }
	}
	return null;

    }

    /**
     * toStoreToFile
     */
    public void toStoreToFile() throws Exception {
	// save the file
	String file = getFileName();
	if (file != null) {
	    File f = new File(file);
	    StringBuffer st = null;
	    if (!f.exists()) {
		f.createNewFile();
	    }
	    // The whole owner document is written, not just this element, so every persister sharing
	    // the document and file name rewrites the same complete file.
	    st = RMXmlUtil.serializeIt(_element.getOwnerDocument());

	    // FileWriter truncates the file and uses the platform default charset.
	    FileWriter fw = new FileWriter(f);

	    fw.write(st.toString()); //clean out old one
	    fw.close();
	}
    }

    /**
     * getAttribute
     *
     * @param key String
     * @return List
     */
    @Override
    public List getAttribute(String key) throws Exception {
	List retVal = new ArrayList();
	Element e = getElementByTagName(key);
	if (e != null) {

	    // multivalued attributes keep each value in a VALUE child
	    NodeList valueNodes = e.getElementsByTagName("VALUE");
	    if (valueNodes.getLength() > 0) {
		Element valElement;
		for (int i = 0; i < valueNodes.getLength(); i++) {
		    valElement = (Element) valueNodes.item(i);

		    // check for the encoding of an element
		    if (valElement.getAttribute("encoding").
			equalsIgnoreCase("base64")) {

			retVal.add(RMLdapUtil.
				   decodeBase64EncodedAttrValue(valElement.
			    getFirstChild().getNodeValue(), false));
		    }
		    else {
			retVal.add(valElement.getFirstChild().getNodeValue());
		    }
		}

	    }
	    else if (e.getFirstChild() != null) {
		// single value held directly in the element
		// check for the encoding of an element
		if (e.getAttribute("encoding").equalsIgnoreCase("base64")) {
		    String encString = e.getFirstChild().getNodeValue();

		    String value = RMLdapUtil.decodeBase64EncodedAttrValue(
			encString, false);
		    retVal.add(value);
		}
		else {
		    retVal.add(e.getFirstChild().getNodeValue());
		}

	    }
	}
	return retVal;
    }

    /**
     * setAttribute
     *
     * @param key String
     * @param value List
     * @return List
     */
    @Override
    public List setAttribute(String key, List value) throws Exception {
	// save in memory
	Element e = _element.getOwnerDocument().createElement(key.toUpperCase());
	if (value != null) {
	    // for multivalueds
	    if (value.size() > 1) {
		Element ee = null;
		for (Iterator it = value.iterator(); it.hasNext(); ) {
		    String val = (String) it.next();
		    ee = e.getOwnerDocument().createElement("VALUE");
		    CDATASection cd = ee.getOwnerDocument().createCDATASection(
			val);
		    ee.appendChild(cd);
		    e.appendChild(ee);
		}
	    }
	    else if (value.size() > 0) {
		// single value
		String val = (String) value.get(0);
		CDATASection cd = e.getOwnerDocument().createCDATASection(val);
		e.appendChild(cd);
	    }
	}

	// the key field is also kept as an attribute of the element
	if (key.equalsIgnoreCase(_def.getKeyField())) {
	    // A key field must be set with at least one value, since value.get(0) is read here.
	    _element.setAttribute(_def.getKeyField().toLowerCase(),
				  (String) value.get(0));
	}

	// get old val if any
	List retVal = null;
	Element oldEle = getElementByTagName(key);
	if (oldEle != null) {
	    // The old values are read before removal and returned. The result is null when no element
	    // existed.
	    retVal = getAttribute(key);
	    _element.removeChild(oldEle);
	}
	// A null or empty list leaves the new element empty, so it is not appended and the old
	// element, already removed, is gone. Setting no values deletes the attribute.
	if (e.hasChildNodes()) { //prevents saving blank attributes
	    _element.appendChild(e);
	}
	toStoreToFile();
	return retVal;
    }

    /**
     * removeAttributeValue
     *
     * @param key String
     * @param val Object
     * @return List
     */
    @Override
    public List removeAttributeValue(String key, Object val) throws Exception {
	return null;
    }

    /**
     * addAttributeValue
     *
     * @param key String
     * @param val Object
     * @return List
     */
    @Override
    public List addAttributeValue(String key, Object val) throws Exception {
	List retVal = null;

	Element oldEle = getElementByTagName(key);
	if (oldEle != null) {
	    retVal = getAttribute(key);
	    // Each value is cast to String when stored, so val must be a String. The returned list
	    // holds the values before the addition. It is null when the attribute did not exist.
	    retVal.add(val);
	    retVal = setAttribute(key, retVal);
	}
	else {
	    // Arrays.asList gives a fixed-size list, which is fine because setAttribute only reads it.
	    retVal = setAttribute(key, Arrays.asList(val));
	}
	toStoreToFile();

	return retVal;
    }

    /**
     * getAllAttributes
     *
     * @return Attributes
     */
    @Override
    public Attributes getAllAttributes() throws Exception {
	// Attribute IDs in this set are case-insensitive.
	Attributes retVal = new BasicAttributes(true);
	Attribute a;

	// object classes are kept in the "objectclass" attribute of the element
	String objClasses = this._element.getAttribute("objectclass");
	// Object classes are stored as a Set's string form, such as "[a, b]". Any value containing a
	// space, comma or bracket would be split into several entries when parsed back.
	if (objClasses.length() > 0) {
	    HashSet hs = parseToHashSet(objClasses);
	    Iterator it = hs.iterator();

	    a = new BasicAttribute("objectclass");
	    while (it.hasNext()) {
		String s = (String) it.next();
		a.add(s);
	    }
	    retVal.put(a);

	}

	Map attrs = this.getAttributesMap();
	String name;
	for (Iterator it = attrs.keySet().iterator(); it.hasNext(); ) {
	    name = (String) it.next();
	    List vals = (List) attrs.get(name);
	    // Attributes with no values are left out entirely.
	    if (vals.size() > 0) {

		// Element tag names are translated through the object def before becoming attribute IDs.
		String mapName = this._def.mapAttribute(name);

		a = new BasicAttribute(mapName);

		for (Iterator i = vals.iterator(); i.hasNext(); ) {
		    String val = (String) i.next();
		    a.add(val);
		}
		retVal.put(a);
	    }
	}

	return retVal;
    }

    /**
     * updateAttributes
     *
     * @param mods ModificationItem[]
     */
    @Override
    public void updateAttributes(ModificationItem[] mods) throws Exception {
	// updated in memory then dumped back to the file system
	for (int x = 0; x < mods.length; x++) {

	    // remove the existing attribute element, re-add it on replace or add
	    Node oldNode = getElementByTagName(
		mods[x].getAttribute().getID());
	    Attribute attr = mods[x].getAttribute();
	    if (oldNode != null &&
		mods[x].getModificationOp() == DirContext.ADD_ATTRIBUTE) {
		// keep the existing values ahead of the added ones
		attr = (Attribute) attr.clone();
		List oldVals = getAttribute(attr.getID());
		int pos = 0;
		for (int v = 0; v < oldVals.size(); v++) {
		    if (!attr.contains(oldVals.get(v))) {
			attr.add(pos++, oldVals.get(v));
		    }
		}
	    }
	    if (oldNode != null) {
		_element.removeChild(oldNode);
	    }
	    switch (mods[x].getModificationOp()) {
		case DirContext.ADD_ATTRIBUTE:
		case DirContext.REPLACE_ATTRIBUTE:
		    Element e = RMLdapUtil.attributeToElement(attr);
		    // importNode makes a copy owned by this document, because appendChild rejects nodes
		    // belonging to another document.
		    Node n = _element.getOwnerDocument().importNode(e, true);
		    _element.appendChild(n);
		    break;
		    // other operations leave the attribute removed
	    }
	}

	// The file is only rewritten when there was at least one modification.
	if (mods.length > 0) {
	    toStoreToFile();
	}

    }

    /**
     * addObject
     *
     * @param b RMObjectBase
     * @return IRMObject
     */
    @Override
    public IRMObject addObject(RMObjectBase b) throws Exception {
	// check if exists
	if (this.readObject(b.getName(), b.getPersister().getObjectDef()) !=
	    null) {
	    // The duplicate check matches the object's name against the key field attribute of each
	    // child.
	    throw new Exception("Object \"" + b.getName() + "\" already exists");
	}

	// add to DOM doc tree
	Document d = RMXmlUtil.
	    stringToDOM(RmOutputFormater.toXml(b).toString());
	Node n = this._element.getOwnerDocument().importNode(
	    d.getDocumentElement(), true);
	this._element.appendChild(n);

	// The new child persister shares this file name, so its later changes rewrite the same file.
	IRMObject retVal = new RMObjectBase(
	    new RMDomPersister(b.getPersister().getObjectDef(), (Element) n,
			       this.getFileName(), this._metaData));
	toStoreToFile();

	return retVal;
    }

    /**
     * addObjectWithConsumeOption
     *
     * @param b RMObjectBase
     * @return IRMObject
     */
    @Override
    public IRMObject addObjectWithConsumeOption(RMObjectBase b) throws
	Exception {

	// The consume option has no effect here, so this behaves exactly like addObject.
	return addObject(b);
    }

    /**
     * readObject
     *
     * @param name String
     * @param def IRMObjectDef
     * @return IRMObject
     */
    @Override
    public IRMObject readObject(String name, IRMObjectDef def) throws
	Exception {
	NodeList ns = _element.getChildNodes();

	for (int x = 0; x < ns.getLength(); x++) {
	    Node n = ns.item(x);
	    if (n.getNodeType() == Node.ELEMENT_NODE) {
		Element e = (Element) n;

		// objects are matched on their key field attribute
		String nn = e.getAttribute(def.getKeyField().toLowerCase());
		// An empty name also matches elements that have no key attribute, since getAttribute
		// returns "" for an absent attribute. Tag names are not checked here.
		if (nn.equalsIgnoreCase(name)) {
		    return new RMObjectBase(new RMDomPersister(def, e,
			this.getFileName(), this._metaData));
		}
	    }
	}

	return null;
    }

    /**
     * deleteObject
     *
     * @param name String
     * @param def IRMObjectDef
     */
    @Override
    public void deleteObject(String name, IRMObjectDef def) throws Exception {
	// get full list of object given the IRMObjectDef
	List l = listObjects(def);
	IRMObject ob;
	RMDomPersister dp;

	for (Iterator it = l.iterator(); it.hasNext(); ) {
	    ob = (IRMObject) it.next();

	    // ob persisters are always RMDomPersisters here
	    if (ob.getName().equalsIgnoreCase(name)) {
		dp = (RMDomPersister) ob.getPersister();
		// dp._element is a direct child of this element, since listObjects built each persister
		// from one of these children.
		this._element.removeChild(dp._element);
		toStoreToFile();
		return;
	    }
	}

	// Only the first object with a matching name is removed. Reaching this point means nothing
	// matched.
	throw new Exception("Object \"" + name + "\" not found.");

    }

    /**
     * deleteObjectWithReleaseOption
     *
     * @param name String
     * @param def IRMObjectDef
     */
    @Override
    public void deleteObjectWithReleaseOption(String name, IRMObjectDef def) throws Exception {
	deleteObject(name, def);
    }

    /**
     * listObjects
     *
     * @param def IRMObjectDef
     * @return List
     */
    @Override
    public List listObjects(IRMObjectDef def) throws Exception {
	List retVal = new ArrayList();

	NodeList ns = _element.getChildNodes();
	for (int x = 0; x < ns.getLength(); x++) {
	    Node n = ns.item(x);
	    if (n.getNodeType() == Node.ELEMENT_NODE) {
		Element e = (Element) n;
		// Only the tag name is compared, case-insensitively. The objectclass attribute is not
		// consulted.
		if (e.getTagName().equalsIgnoreCase(def.getName())) {
		    RMObjectBase obj = new RMObjectBase(
			new RMDomPersister(def, e, this.getFileName(),
					   this._metaData));
		    retVal.add(obj);
		}
	    }
	}

	return retVal;
    }

    /**
     * listObjectsWithFilter
     *
     * @param def IRMObjectDef
     * @param filter String
     * @param numReturned int
     * @return List
     */
    @Override
    public List listObjectsWithFilter(IRMObjectDef def, String filter,
				      int numReturned) throws Exception {
	return null;
    }

    /**
     * sortedListObjectsWithFilter
     *
     * @param def IRMObjectDef
     * @param filter String
     * @param numReturned int
     * @param sortFields String[]
     * @param isAscending boolean
     * @return List
     */
    @Override
    public List sortedListObjectsWithFilter(IRMObjectDef def, String filter,
					    int numReturned, String[] sortFields,
					    boolean isAscending) throws
	Exception {
	return null;
    }

    /**
     * listObjectRawNames
     *
     * @return List
     */
    @Override
    public List listObjectRawNames() throws Exception {
	return null;
    }

    /**
     * deleteRawObject
     *
     * @param name String
     */
    @Override
    public void deleteRawObject(String name) throws Exception {
    }

    /**
     * getMetaData
     *
     * @return IRMMetaData
     */
    @Override
    public IRMMetaData getMetaData() {
	return _metaData;
    }

    /**
     * markStale
     */
    @Override
    public void markStale() {
	// After this, any method that touches _element throws NullPointerException.
	this._element = null;
    }

    /**
     * createPersister
     *
     * @param def IRMObjectDef
     * @return IRMPersister
     */
    @Override
    public IRMPersister createPersister(IRMObjectDef def) {
	try {
	    Element e = this._element.getOwnerDocument().createElement(def.
		getName().toUpperCase());
	    // With a null file name, toStoreToFile writes nothing, so changes to this detached element
	    // stay in memory.
	    e.setAttribute("objectclass", def.getRMObjectClass().toString());

	    // blank element, not attached to the document
	    return new RMDomPersister(def, e, null, this._metaData);
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	// This is reached only when creating the element failed.
	return null;
    }

    public HashSet parseToHashSet(String name) {

	// splits a set's string form such as "[a, b]" into its entries
	StringTokenizer st = new StringTokenizer(name, "[,] ");
	// The initial capacity is taken from the token count.
	HashSet hs = new HashSet(st.countTokens());
	while (st.hasMoreTokens()) {
	    hs.add(st.nextToken());
	}
	return hs;
    }

    /**
     * listObjects
     *
     * @return Map
     */
    @Override
    public Map listObjects() throws Exception {
	// build objects from the child elements that carry object classes

	Map retVal = new HashMap();

	NodeList ns = _element.getChildNodes();
	for (int x = 0; x < ns.getLength(); x++) {
	    Node n = ns.item(x);
	    if (n.getNodeType() == Node.ELEMENT_NODE) {
		Element e = (Element) n;

		String objClasses = e.getAttribute("objectclass");
		if (objClasses.length() > 0) {
		    // get the object def out
		    HashSet hs = parseToHashSet(objClasses);
		    // Elements whose object classes resolve to no def are skipped.
		    IRMObjectDef def = this._metaData.getObjectDefFor(hs);
		    if (def != null) {
			IRMPersister p = new RMDomPersister(def, e,
			    this.getFileName(), this._metaData);
			IRMObject obj = new RMObjectBase(p);
			// Objects with equal names overwrite earlier entries in the map.
			retVal.put(obj.getName(), obj);
		    }
		}
	    }
	}
	return retVal;
    }

    private void chkObjectClass() {

	IRMMetaData metaData = this.getMetaData();
	Element ele = this._element;
	try {
	    NodeList ns = ele.getChildNodes();

	    for (int x = 0; x < ns.getLength(); x++) {
		Node n = ns.item(x);
		if (n.getNodeType() == Node.ELEMENT_NODE) {
		    Element e = (Element) n;

		    // check for embedded object
		    String objClasses = e.getAttribute("objectclass");
		    String idAttr = e.getAttribute("id");
		    String nameAttr = e.getAttribute("name");

		    // Only elements that look like embedded objects, having an id or name but no
		    // objectclass yet, are given one.
		    if ( (objClasses.length() == 0) &&
			( (idAttr.length() > 0) || (nameAttr.length() > 0))) {

			// take the object class from the def named like the element
			String nodeName = e.getNodeName();
			Collection objDefs = metaData.getAllRMObjectDefs();
			for (Iterator it = objDefs.iterator(); it.hasNext(); ) {
			    IRMObjectDef od = (IRMObjectDef) it.next();
			    String objName = od.getName();
			    if (objName.equalsIgnoreCase(nodeName)) {

				Set nodeObjClass = od.getRMObjectClass();
				// This uses the same "[a, b]" form that parseToHashSet reads back.
				e.setAttribute("objectclass", nodeObjClass.
					       toString());
				break;
			    }
			}
		    }
		}
	    }
	}
	catch (Exception ex) {
	    // A failure stops the scan, leaving any elements already handled with their new
	    // objectclass attribute.
	    ex.printStackTrace();
	}

    }

}
