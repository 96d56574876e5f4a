/*
 * Streams an RMDATA XML document through SAX and turns each object found under its RESOURCES,
 * ROLES, GROUPS or STRUCTURES sections into LDIF written to the caller's Writer. startElement and
 * endElement share a set of section and object flags, a stack of open element names and a DOM
 * document that is rebuilt for each object. When an object's opening element closes, its DOM root
 * goes to domToLdif. domToLdif fills in a missing objectclass, loads the metadata manager once
 * into a static field shared by all instances, and picks the object definition. convertToLdif then
 * emits add or delete LDIF under the DN configured for the section's manager type. Any failure
 * while converting aborts the parse as a SAXException.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.security.common.DomFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Instance state tracks a single parse, and endDocument clears none of it; only the metadata
 * manager is static and shared.
 */
public class XMLDataSAXEventHandler
    extends DefaultHandler
{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/XMLDataSAXEventHandler.java,v 1.1.8.1 2006/12/19 18:55:10 builder Exp $";

    // store the settings used when converting each parsed object to LDIF
    public XMLDataSAXEventHandler(DirContext iDC, Reader metaDataFile, boolean delete,
                                  Hashtable props, Writer w)
    {
        // These values are kept only to be passed unchanged to domToLdif for each finished object.
        _iDC = iDC;
        _metaDataFile = metaDataFile;
        _delete = delete;
        _props = props;
        _w = w;
    }

    // collect the character data of the current element
    @Override
    public void characters(char[] buf, int offset, int len) throws SAXException {

        // The buffer is null outside an element's own text run, because startElement replaces it
        // and endElement nulls it; so only text of elements without child elements survives, e.g.
        // in <a>x<b>y</b>z</a> only y is kept (x is dropped at <b>, z arrives after </b> has
        // nulled the buffer).
        if (stringBuffer != null) {
            stringBuffer.append(new String(buf, offset, len));
        }

    }

    /**
     * Nothing is flushed here because each object is written and flushed as soon as its element
     * closes.
     */
    @Override
    public void endDocument() throws SAXException {
    }

    /*****************************************************************************************
     * Closes the current element; a finished object is converted to LDIF and written out.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {

        // _elemName still names the element being closed here, since it is the head of _elemStack
        // and is only moved down at the end of this method.
        if (_inRMData) {

            //Handle RESOURCES element
            if (_inResources) {
                // Closing the element whose name was saved when the object opened finishes the
                // object and hands its whole DOM tree to domToLdif; the name match ignores case.
                if (_inResource && _elemName.equalsIgnoreCase(_tagResource)) {
                    _inResource = false;
                    try {
                        domToLdif(_iDC, _metaDataFile, _delete, _props, _w, _objType,
                                  _resDoc.getDocumentElement());
                    }
                    catch (Exception e) {
                        // Wrapping keeps the conversion error as the cause and stops the parse, so
                        // objects already flushed stay written and later ones are not converted.
                        System.err.println("Error: Severe error");
                        SAXException se = new SAXException(e);
                        se.fillInStackTrace();
                        throw se;
                    }
                }
                else if (_elemName.equalsIgnoreCase(TAG_RESOURCES)) _inResources = false;
                else if (_inResource) {
                    // An inner element is closing: any non-empty text gathered since its start
                    // becomes its text node, then the cursor climbs back to the parent so the next
                    // sibling attaches at the right level.
                    if (stringBuffer != null) {
                        if (stringBuffer.length() > 0)
                            _curElement.appendChild(_resDoc.createTextNode(stringBuffer.
                                toString()));
                    }
                    _curElement = (Element) _curElement.getParentNode();
                }
            }

            //Handle ROLES element
            if (_inRoles) {
                // Same close handling as the RESOURCES block, for role objects.
                if (_inRole && _elemName.equalsIgnoreCase(_tagRole)) {
                    _inRole = false;
                    try {
                        domToLdif(_iDC, _metaDataFile, _delete, _props, _w, _objType,
                                  _resDoc.getDocumentElement());
                    }
                    catch (Exception e) {
                        System.err.println("Error: Severe error");
                        SAXException se = new SAXException(e);
                        se.fillInStackTrace();
                        throw se;
                    }
                }
                else if (_elemName.equalsIgnoreCase(TAG_ROLES)) _inRoles = false;
                else if (_inRole) {
                    if (stringBuffer != null) {
                        if (stringBuffer.length() > 0)
                            _curElement.appendChild(_resDoc.createTextNode(stringBuffer.
                                toString()));
                    }
                    _curElement = (Element) _curElement.getParentNode();
                }
            }

            //Handle GROUPS element
            if (_inGroups) {
                // Same close handling as the RESOURCES block, for group objects.
                if (_inGroup && _elemName.equalsIgnoreCase(_tagGroup)) {
                    _inGroup = false;
                    try {
                        domToLdif(_iDC, _metaDataFile, _delete, _props, _w, _objType,
                                  _resDoc.getDocumentElement());
                    }
                    catch (Exception e) {
                        System.err.println("Error: Severe error");
                        SAXException se = new SAXException(e);
                        se.fillInStackTrace();
                        throw se;
                    }
                }
                else if (_elemName.equalsIgnoreCase(TAG_GROUPS)) _inGroups = false;
                else if (_inGroup) {
                    if (stringBuffer != null) {
                        if (stringBuffer.length() > 0)
                            _curElement.appendChild(_resDoc.createTextNode(stringBuffer.
                                toString()));
                    }
                    _curElement = (Element) _curElement.getParentNode();
                }
            }

            //Handle STRUCTURES element
            if (_inStructures) {
                // Same close handling as the RESOURCES block, for structure objects.
                if (_inStructure && _elemName.equalsIgnoreCase(_tagStructure)) {
                    _inStructure = false;
                    try {
                        domToLdif(_iDC, _metaDataFile, _delete, _props, _w, _objType,
                                  _resDoc.getDocumentElement());
                    }
                    catch (Exception e) {
                        System.err.println("Error: Severe error");
                        SAXException se = new SAXException(e);
                        se.fillInStackTrace();
                        throw se;
                    }
                }
                else if (_elemName.equalsIgnoreCase(TAG_STRUCTURES)) _inStructures = false;
                else if (_inStructure) {
                    if (stringBuffer != null) {
                        if (stringBuffer.length() > 0)
                            _curElement.appendChild(_resDoc.createTextNode(stringBuffer.
                                toString()));
                    }
                    _curElement = (Element) _curElement.getParentNode();
                }
            }

        }
        // Clearing the buffer makes characters after this end tag, such as the parent's trailing
        // text, be ignored until the next start tag.
        stringBuffer = null;
        // Pop the closed element; the new head, or null once the root has closed, is what the next
        // endElement treats as closing.
        _elemStack.remove(0);
        _elemName = _elemStack.isEmpty() ? null : (String) _elemStack.get(0);
    }

    /*****************************************************************************************
     * @param uri java.lang.String
     * @param localName java.lang.String
     * @param qName java.lang.String
     * @param attrs org.xml.sax.Attributes
     * @exception org.xml.sax.SAXException if the root or a top level node is unexpected
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws
        SAXException
    {
        // localName is empty unless the parser reports namespaces, in which case the qualified
        // name is used instead.
        _elemName = (localName.length() > 0) ? localName : qName;

        // Index 0 holds the innermost open element; endElement pops from the same end.
        _elemStack.add(0, _elemName);

        // The first element must be RMDATA, compared ignoring case; any other root aborts the
        // parse.
        if (!_inRMData) {
            if (_elemName.equalsIgnoreCase(TAG_RMDATA)) {
                _inRMData = true;
            } else
                throw new SAXException("Error: Unexpected root node encountered (" + _elemName + ").");
        } else if (_inRMData) {
            // Directly under RMDATA exactly one section flag gets set, so the branches below and
            // the blocks in endElement know which section is open.
            if ((_inResources == false) && (_inRoles == false) && (_inGroups == false) &&
                (_inStructures == false)) {

                if (_elemName.equalsIgnoreCase(TAG_RESOURCES)) _inResources = true;
                else if (_elemName.equalsIgnoreCase(TAG_ROLES)) _inRoles = true;
                else if (_elemName.equalsIgnoreCase(TAG_GROUPS)) _inGroups = true;
                else if (_elemName.equalsIgnoreCase(TAG_STRUCTURES)) _inStructures = true;
                else
                    throw new SAXException("Error: Unexpected node encountered (" + _elemName + ").");

                // A section marked manager="true" supplies, through its type attribute, the object
                // type that convertToLdif maps to a DN key; otherwise _objType keeps its earlier
                // value, and while it is null no LDIF text is produced.
                String isManager = attrs.getValue("manager");

                if (isManager != null && isManager.equalsIgnoreCase("true")) {
                    _objType = attrs.getValue("type");
                }
            } else if (_inResources) {
                // Outside an object, any element starts a fresh DOM document; it counts as an
                // object only if it has an attribute whose qualified name is ID in any case.
                // Without one nothing is emitted for it, and each of its children again starts a
                // new document.
                if (!_inResource) {
                    int numAttrs = attrs.getLength();

                    for (int i = 0; i < numAttrs; i++) {
                        String attrName = attrs.getQName(i);
                        if (attrName.equalsIgnoreCase("ID")) {
                            _inResource = true;
                            // Saved so endElement can recognise the close of this object's own
                            // element.
                            _tagResource = _elemName;
                        }
                    }

                    // The new document replaces the previous object's tree; the element's
                    // attributes, ID included, are copied onto its root.
                    _resDoc = DomFactory.newDocument();
                    Element rootNode = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, rootNode);
                    _resDoc.appendChild(rootNode);
                    _curElement = rootNode;
                } else if (_inResource) {
                    // Inside an object each nested element becomes a child of the cursor and the
                    // cursor descends into it; endElement moves it back up.
                    Element node = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, node);
                    _curElement.appendChild(node);
                    _curElement = node;
                }
            } else if (_inRoles) {

                // Same opening logic as the RESOURCES branch, for roles.
                if (!_inRole) {
                    int numAttrs = attrs.getLength();

                    for (int i = 0; i < numAttrs; i++) {
                        String attrName = attrs.getQName(i);
                        if (attrName.equalsIgnoreCase("ID")) {
                            _inRole = true;
                            _tagRole = _elemName;
                        }
                    }

                    _resDoc = DomFactory.newDocument();
                    Element rootNode = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, rootNode);
                    _resDoc.appendChild(rootNode);
                    _curElement = rootNode;
                } else if (_inRole) {
                    Element node = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, node);
                    _curElement.appendChild(node);
                    _curElement = node;
                }


            } else if (_inGroups) {

                // Same opening logic as the RESOURCES branch, for groups.
                if (!_inGroup) {
                    int numAttrs = attrs.getLength();

                    for (int i = 0; i < numAttrs; i++) {
                        String attrName = attrs.getQName(i);
                        if (attrName.equalsIgnoreCase("ID")) {
                            _inGroup = true;
                            _tagGroup = _elemName;
                        }
                    }

                    _resDoc = DomFactory.newDocument();
                    Element rootNode = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, rootNode);
                    _resDoc.appendChild(rootNode);
                    _curElement = rootNode;
                } else if (_inGroup) {
                    Element node = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, node);
                    _curElement.appendChild(node);
                    _curElement = node;
                }
            } else if (_inStructures) {

                // Same opening logic as the RESOURCES branch, for structures.
                if (!_inStructure) {
                    int numAttrs = attrs.getLength();

                    for (int i = 0; i < numAttrs; i++) {
                        String attrName = attrs.getQName(i);
                        if (attrName.equalsIgnoreCase("ID")) {
                            _inStructure = true;
                            _tagStructure = _elemName;
                        }
                    }

                    _resDoc = DomFactory.newDocument();
                    Element rootNode = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, rootNode);
                    _resDoc.appendChild(rootNode);
                    _curElement = rootNode;
                } else if (_inStructure) {
                    Element node = _resDoc.createElement(_elemName);
                    _processAttributes(attrs, node);
                    _curElement.appendChild(node);
                    _curElement = node;
                }
            }
        }
        // A fresh buffer per start tag collects this element's text; anything gathered for the
        // enclosing element so far is dropped.
        stringBuffer = new StringBuffer();
    }

    /*****************************************************************************************
     * Copies the SAX attributes onto the DOM element.
     * @param attrs
     * @param node
     */

    private void _processAttributes(Attributes attrs, Element node) {
        // Attributes are copied by qualified name and raw value, with no case change.
        int numAttrs = attrs.getLength();

        for (int i = 0; i < numAttrs; i++) {
            String attrName = attrs.getQName(i);

            // An entry with an empty qualified name is skipped rather than given to setAttribute.
            if (attrName.length() == 0) {
                continue;
            }

            String ldap = attrs.getValue(i);
            node.setAttribute(attrName, ldap);
        }
    }

    /**
     * Given a string (could be one with []), parse it to a HashSet.
     * @return HashSet
     *   The HashSet, parsed from the passed-in String
     */
    private static HashSet parseToHashSet(String name) {
        // Delimiters are '[', ',', ']' and space, so "[a, b]" yields {a, b}; empty tokens never
        // appear, duplicates collapse, and an empty input gives an empty set.
        StringTokenizer st = new StringTokenizer(name, "[,] ");
        HashSet hs = new HashSet(st.countTokens());
        while (st.hasMoreTokens()) {
            hs.add(st.nextToken());
        }
        return hs;
    }

    /**
     * Given a DOM object convert it to LDIF.
     * @return
     * @throws RMDirectoryException
     * @throws Exception
     * @throws IOException
     * @throws NamingException
     */
    private static StringBuffer convertToLdif(DirContext iDC, IRMMetaData metaD, String objType,
                                              Element rmObjNode, boolean delete, IRMObjectDef def)
        throws RMDirectoryException, Exception, IOException,
        NamingException {
        // An empty buffer is returned when no manager type was seen, and domToLdif then writes an
        // empty string.
        StringBuffer sb = new StringBuffer();

        if (objType == null) {
            return sb;
        }

        // The base DNs come from the global configuration, not from the props handed to the
        // handler.
        Hashtable props = Configuration.getEnv(null);

        // The object's attribute values are read from the DOM node through the chosen definition
        // and metadata.
        RMObjectBase obj = new RMObjectBase(new RMDomPersister(def, rmObjNode, metaD));

        String dnKey = null;
        // Each manager type maps to the configuration key holding that manager's base DN; matching
        // ignores case.
        if (objType.equalsIgnoreCase("lwsnRMResource")) //Resource Manager Block
            dnKey = "com.lorrovia.lawrm.rmMetaMgr.resourceManager";
        else if (objType.equalsIgnoreCase("lwsnRMTask")) //Task Manager Block
            dnKey = "com.lorrovia.lawrm.rmMetaMgr.taskManager";
        else if (objType.equalsIgnoreCase("lwsnRMRole")) //Role Manager Block
            dnKey = "com.lorrovia.lawrm.rmMetaMgr.roleManager";
        else if (objType.equalsIgnoreCase("lwsnRMStructure")) //Structure Manager Block
            dnKey = "com.lorrovia.lawrm.rmMetaMgr.structureManager";
        else if (objType.equalsIgnoreCase("lwsnRMGroup")) //Group Manager Block
            dnKey = "com.lorrovia.lawrm.rmMetaMgr.groupManager";
        else {
            // An unknown type produces a single '#' line, which LDIF treats as a comment, naming
            // the type and the object's ID instead of any entry.
            sb.append("# Unexpected type encountered \"").append(objType).
                append("\" for object: \"").append(obj.getAttributeString(
                "ID")).append("\"\n");
            return sb;
        }

        String dn = (String) props.get(dnKey);
        // Delete output needs no directory lookup; otherwise a context for the DN and object is
        // fetched, passed to the formatter, and closed afterwards if one was returned.
        if (delete)
            LdifGen.deleteLdif(obj, dn, sb);
        else {
            DirContext dnCtx = RMLdapUtil.getContextForDn(dn, iDC, obj);
            RmOutputFormater.toLdif(obj, dn, sb, dnCtx);
            if (dnCtx != null)
                dnCtx.close();
        }
        return sb;
    }

    /**
     * @return
     */
    private static IRMMetaData getRMMetaDataManager(Reader metaDataFile, Hashtable props)
        throws FileNotFoundException, Exception, IOException, SAXException,
        RMDirectoryException {
        IRMMetaData metaD = null;

        // Without a metadata reader, use the metadata manager.
        if (metaDataFile != null) {
            // The supplied metadata XML is parsed here; mapAttributes below receives the output of
            // removeRMMappings, so the two calls must stay in this order.
            IRMMetaData updatedMetaData = LdifGen.xmlToMetadata(metaDataFile);

            // Remove the RM mappings, then map the attributes using the prefixes
            String objPrefix = (String) props.get("com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix");
            String attrPrefix = (String) props.get("com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix");
            updatedMetaData = LdifGen.removeRMMappings(updatedMetaData, attrPrefix);
            metaD = LdifGen.mapAttributes(updatedMetaData, objPrefix, attrPrefix);
        } else
            metaD = RMContext.getInitialContext().getRMMetaDataManager();
        return metaD;
    }

    /**
     * Lets the metadata manager determine the object definition from the
     * object classes of the node.
     * @param resNode
     * @return the object definition, or null if the node is not an element
     */
    private static IRMObjectDef getObjectDef(IRMMetaData metaD, Node resNode)
        throws Exception, RMDirectoryException {
        // If the resource node has an objectclass attribute, pass it in to get the
        // correct object definition in the event there are more than one definitions mapped
        // to the same resource type.
        if (resNode.getNodeType() == Node.ELEMENT_NODE) {
            // getAttribute gives an empty string when the attribute is absent, so an empty value
            // leaves hs null and getObjectDefFor is called with null rather than an empty set.
            String objClasses = ((Element) resNode).getAttribute("objectclass");

            HashSet hs = null;

            if (objClasses.length() > 0)
                hs = parseToHashSet(objClasses);

            IRMObjectDef def = null;

            // A null manager falls back to the running one for this lookup only; the static _metaD
            // is not updated here.
            if (metaD != null)
                def = metaD.getObjectDefFor(hs);
            else {
                metaD = RMContext.getInitialContext().getRMMetaDataManager();
                def = metaD.getObjectDefFor(hs);
            }
            return def;
        }
        return null;
    }

    /*
     * Set the object class attribute in the XML Node based on the objectdefinition
     * from metadata manager if it is not present.
     */
    private static void setObjectClassAttribute(Node resNode)
        throws Exception, RMDirectoryException, DOMException {

        // Only elements are handled; other node kinds are left unchanged.
        if (resNode.getNodeType() == Node.ELEMENT_NODE) { //We only deal with ELEMENT_NODE
            Element e = (Element) resNode;
            String objClasses = e.getAttribute("objectclass");
            String idAttr = e.getAttribute("id");
            String nameAttr = e.getAttribute("name");

            // If the resource node has no objectclass attribute, we are going to try
            // to find one based on the nodeName. If we cannot find one, the node
            // is left unchanged.

            IRMObjectDef od;
            Set nodeObjClass = null;
            // An objectclass is added only when the element has none and has a non-empty id or
            // name attribute; DOM attribute names match exactly, so these look for lowercase id
            // and name.
            if ((objClasses.length() == 0) && ((idAttr.length() > 0) || nameAttr.length() > 0)) {

                String nodeName = e.getNodeName();

                // This scan always uses the running metadata manager, even when a metadata reader
                // was given to the handler.
                IRMMetaData metaD = RMContext.getInitialContext().getRMMetaDataManager();

                Collection objDefs = metaD.getAllRMObjectDefs();


                Iterator it = objDefs.iterator();

                while (it.hasNext()) {
                    od = (IRMObjectDef) it.next();
                    String objName = od.getName();

                    // The first definition whose name equals the element name, ignoring case,
                    // wins; its object-class set is stored in its toString form, which
                    // parseToHashSet later splits back into names.
                    if (objName.equalsIgnoreCase(nodeName)) {
                        nodeObjClass = od.getRMObjectClass();

                        e.setAttribute("objectclass", nodeObjClass.toString());

                        return;
                    }
                }
            }
        }

    }

    /**
     * Does the work from what has been passed in for the LDIF conversion.
     *
     * @param iDC
     * @param metaDataFile
     * @param delete
     * @param props
     * @param w
     * @param objType
     * @param rmObjNode
     * @throws Exception
     */
    protected static void domToLdif(DirContext iDC, Reader metaDataFile, boolean delete,
                                    Hashtable props, Writer w, String objType, Node rmObjNode)
        throws Exception {

        // This runs first so getObjectDef below can read an objectclass the node lacked.
        setObjectClassAttribute(rmObjNode); //set the objectclass attribute if there is not one

        // The manager is loaded once into a static field shared by all handlers; later calls reuse
        // it, even when they pass another metadata reader or props.
        if (_metaD == null) {
            setRMMetaDataManager(getRMMetaDataManager(metaDataFile, props));
        }

        IRMObjectDef def = getObjectDef(_metaD, rmObjNode);

        // With no matching definition nothing is written for this object.
        if (def != null) {
            if (rmObjNode.getNodeType() == Node.ELEMENT_NODE) {
                StringBuffer sb = convertToLdif(iDC, _metaD, objType, (Element) rmObjNode, delete,
                                                def); //Proceed with ldif gen.
                // Flushing after each object pushes its LDIF out as soon as it closes rather than
                // at document end.
                w.write(sb.toString());
                w.flush();
            }
        }
    }

    /**
     * Use this method to set the private reference to the metadata manager.
     * @param metaD
     */

    protected static void setRMMetaDataManager(IRMMetaData metaD) {
        // Setting this before parsing keeps domToLdif from loading a manager itself.
        _metaD = metaD;
    }

    /**
     * Plural flags mark an open section and singular flags an open object in it; at most one
     * section flag is true at a time, since startElement sets one only when all are false.
     */
    private boolean _inRMData = false;
    private boolean _inResources = false;
    private boolean _inResource = false;
    private boolean _inRoles = false;
    private boolean _inRole = false;
    private boolean _inGroups = false;
    private boolean _inGroup = false;
    private boolean _inStructures = false;
    private boolean _inStructure = false;
    /**
     * These hold the element name that opened the current object in each section, matched on close
     * to end it.
     */
    private String _tagResource = null;
    private String _tagRole = null;
    private String _tagGroup = null;
    private String _tagStructure = null;
    /**
     * This mirrors the head of _elemStack, or null when the stack is empty.
     */
    private String _elemName = null;
    private List _elemStack = new LinkedList();

    private static final String TAG_GROUPS = "GROUPS";
    private static final String TAG_RESOURCES = "RESOURCES";
    private static final String TAG_RMDATA = "RMDATA";
    private static final String TAG_ROLES = "ROLES";
    private static final String TAG_STRUCTURES = "STRUCTURES";


    /**
     * This holds the DOM for the object being built, and _curElement is where new child elements
     * attach.
     */
    private Document _resDoc = null;
    private Element _curElement = null;

    /**
     * Text of the current element; null after any end tag.
     */
    StringBuffer stringBuffer = null;

    /**
     * Object type from the last section whose manager attribute was true.
     */
    String _objType = null;

    /**
     * Static, so it is loaded once and shared by every handler instance.
     */
    private static IRMMetaData _metaD = null;

    DirContext _iDC = null;
    Reader _metaDataFile = null;
    boolean _delete = false;
    Hashtable _props = null;
    Writer _w = null;
}
