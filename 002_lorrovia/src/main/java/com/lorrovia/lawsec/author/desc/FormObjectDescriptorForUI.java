/*
 * Describes one form as a securable object for the "UI" descriptor type, with a fixed two-level
 * containment tree (category over program) and a content tree of form and field elements. The
 * content tree is a new DOM document built from the form's layout definition: table-driven maps
 * rename the source elements and their attributes. While the tree is built, the allowed function
 * codes of the form toolbar, of each detail and of the push buttons are gathered into instance
 * fields. A second build path also reads the transaction definition, turns unmatched transaction
 * fields into hidden elements and reads the function-code pairs. applySecurityForUI walks the
 * cached content tree, writes each field's security status as a "Status" attribute and returns the
 * document as XML.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LawsonFormDef;
import com.lorrovia.lawsec.util.LawsonLSFSpecificFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

//----------------------------------------------------------------------------
/**
 *
 * Form security object descriptor for the "UI" descriptor type.
 *
 * It builds a security content tree from the form definition (layout and,
 * for 9.x forms, transaction definitions), collects the allowed function
 * codes of the form, its details and its push buttons, and applies the
 * security status to the nodes of the content tree.<br>
 *
 * Security containment for the form objects:
 *<ul>
 *<li> Level 1 - Category ("CAT")
 *<li> Level 2 - Program ("PGM")
 *</ul>
 * Content nodes are the form itself ("TKN") and its fields.<br>
 *
 * <b>Format of Field Nodes SU Name:</b> SECOBJECT_NAME$_$fieldName
 * where
 *<li><code>fieldName</code> is the "nm" attribute of the field node.
 *
 */
//----------------------------------------------------------------------------
//#+-- public class FormObjectDescriptorForUI
public class FormObjectDescriptorForUI extends SecurableObjectDescriptorForUIImpl {

        /**
        * Constructor for this class.
        * @param sospec       secobject spec.
        * @param context   persistence context.
        */

        //#+-- public FormObjectDescriptorForUI
        public FormObjectDescriptorForUI(SecurableObjectSpec sospec,
                                         PersistenceContext context)
                throws LocalizedException {
                // The descriptor type is set right after the superclass constructor, so every
                // later call on this object sees "UI".
                super(sospec, context);
                setDescType("UI");
        }

        /**
        * Implementation specific.
        */
        //#+-- public boolean hasContent
        @Override
        public boolean hasContent() {
                // Content and containment are both reported as present, so callers may ask this
                // descriptor for either tree.
                return true;
        }
        //#-- hasContent

        //#+-- public boolean hasContainmentent
        @Override
        public boolean hasContainmentent() {
                return true;
        }
        //#-- hasContainmentent


        // containment tree -----------------------------------------------------

        //#+-- public SecurableNodeDescriptor getContainmentRootNode(Object user)
        @Override
        public SecurableNodeDescriptor getContainmentRootNode(Object user)
                throws LocalizedException {

                Object containmentRoot = null;

                // Double-checked creation: the unlocked read skips the monitor once a tree is
                // stored, and the second read under _form_UiContainmentTreeLock stops two threads
                // from each building and storing a tree.
                if ((containmentRoot = getContainmentTreeRoot()) == null)
                        synchronized (_form_UiContainmentTreeLock) {
                                if ((containmentRoot = getContainmentTreeRoot()) == null)
                                        containmentRoot = newContainmentTree();
                        }
                return (SecurableNodeDescriptor) containmentRoot;
        }
        //#-- getContainmentRootNode

        /*
         *  Creates the containment tree. These are synchronized through
         * _form_UiContainmentTreeLock monitor.
         */
        //#+-- private SecurableNodeDescriptor newContainmentTree()
        private SecurableNodeDescriptor newContainmentTree()
                throws LocalizedException {

                // Index 0 of the parts is the category and index 1 the program; the result is a
                // category root whose single child is the program node.
                String[] tmp = getContainmentParts();

                ContainmentTreeNode childNode = new ContainmentTreeNode ();
                childNode.init(tmp[1], "PGM"); // program
                ContainmentTreeNode rootNode = new ContainmentTreeNode ();
                rootNode.init(tmp[0], "CAT");  // category
                // setChildren only acts on a CATEGORY node, so init must have set the root's type
                // before this call.
                rootNode.setChildren(childNode);
                // Store the newly created Containment tree in the
                // SecurableObjectDescriptor for later reuse.
                setContainmentTreeRoot(rootNode);
                return rootNode;
        }

        /**
        * Gets containment tree parts (category and program)
        * @return Array of string building blocks for containment
        */
        //#+-- public String[] getContainmentParts()
        @Override
        public String[] getContainmentParts() throws LocalizedException {
                PersistenceContext ctx = null;
                // The token details are looked up once and cached in _tknDtlObj, and later calls
                // reuse them without another lookup; elements 1 and 2 of that array are returned
                // as category and program.
                if (_tknDtlObj == null)
                        try {
                                ctx = PersistenceMgr.getContextFromDataSource("GEN", LawsonSecurity.getConfig());
                                _tknDtlObj = LawsonLSFSpecificFactory.getDBThinUtils().getTokenInfo(_defProdLine, getSecObjectName());
                        } finally {
                                // The context is released in finally, so it is freed even when the
                                // token lookup throws.
                                if (ctx != null) ctx.release();
                        }
                return new String[] {_tknDtlObj[1], _tknDtlObj[2]};
        }
        //#-- getContainmentParts

        @Override
        //#+-- getContentSUNParts
        public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded)
                throws LocalizedException {
                // Splits a security-unit name on the "$_$" separator that the content nodes'
                // getSUName puts between object and field name; "OBJ$_$FLD1" gives {"OBJ","FLD1"}.
                String[] tmp = Util.convertToStringArray(SUName, "$_$", null, true, false);
                // When the object name is included, the first piece is dropped by shifting every
                // later piece down one slot, so {"OBJ","FLD1"} becomes {"FLD1"}.
                if (fObjectNameIncluded) {
                        String[] retArr = new String[tmp.length -1];
                        for (int i=tmp.length -1; i > 0; i--)
                                retArr[i-1] = tmp[i];
                        return retArr;
                } else
                        return tmp;
        }

        @Override
        //#+-- public String getDefaultObjAccess()
        public String getDefaultObjAccess () {
                // An object without a rule gets no access by default.
                return "NO_ACCESS";
        }

        @Override
        //#+-- public String getSUName()
        public String getSUName() {
                // The descriptor's own unit name is the plain object name; field units append
                // "$_$" and the field name.
                return getSecObjectName();
        }

        @Override
        //#+-- public SecurityResult newSecurityResult(String fc)
        public SecurityResult newSecurityResult(String fc) {
                // A FormSecurityResult is returned so that secured fields, and single occurrences
                // of detail fields, can be recorded for the function code.
                return new FormSecurityResult(fc);
        }

        // Private implementation ----------------------------------------------

        /**
         *
         * Basic location for containment attributes.
         *
         */
        //#+-- private class ContainmentTreeNode
        private class ContainmentTreeNode extends SecurableNodeDescriptorImpl {

                /**
                 * init must run before the node is used; it sets type, name, unit name, default
                 * access and child flag in that order, and each step reads a value the step before
                 * it set.
                 */
                public ContainmentTreeNode(){}

                //#+-- private void init(String name, String type)
                private void init(String name, String type) {
                        // The type goes first because setSUName, setDefaultAccess and
                        // setNodeHasChildren all switch on _type.
                        setNodeTypes(type);
                        setNodeName(name);
                        setSUName();
                        setDefaultAccess();
                        setNodeHasChildren();
                }
                //#-- init


                //#+-- private void setNodeTypes(String type)
                private void setNodeTypes(String type) {
                        // Only "CAT" and "PGM" give a numeric type; any other string leaves _type
                        // unchanged, so the switches below take their default branches.
                        _typeStr = type;
                        _secTypeName = Constants.getTopLevelObjectType(_typeStr);
                        if (_typeStr.equals("CAT"))
                                _type = CATEGORY;
                        else if (_typeStr.equals("PGM"))
                                _type = PROGRAM;
                        _procNodeType = 1; // containment node
                }

                //#+-- private void setNodeName(String name)
                private void setNodeName(String name) {
                        _nodeName = name;
                }
                //#-- setNodeName

                //#+-- private void setSUName()
                private void setSUName() {
                        // Every branch gives the node name, so category and program units are both
                        // named by their plain name.
                        switch (_type) {
                                case CATEGORY:
                                           _suName = _nodeName;
                                           break;
                                case PROGRAM:
                                           _suName = _nodeName;
                                           break;
                                default:
                                           _suName = _nodeName;
                        }
                }

                //#+-- private void setDefaultAccess()
                private void setDefaultAccess() {
                        // DEF_CAT and DEF_PGM both hold "NO_ACCESS"; an unknown type falls back to
                        // the category default.
                        switch (_type) {
                                case CATEGORY:
                                           _defaultAccess = DEF_CAT;
                                           break;
                                case PROGRAM:
                                           _defaultAccess = DEF_PGM;
                                           break;
                                default:
                                           _defaultAccess = DEF_CAT;
                        }
                }

                //#+-- private void setNodeHasChildren()
                private void setNodeHasChildren() {
                        // Only a category has children; the program node is the leaf of the
                        // containment tree.
                        switch (_type){
                                case CATEGORY:
                                           _hasChildren = true;
                                           break;
                                default:
                                           _hasChildren = false;
                        }
                }

                //#+-- setChildren
                private void setChildren(Object children) {
                        // The enumeration is built only for a category; on a program node this
                        // call changes nothing.
                        if (_type == CATEGORY)
                                _childrenEnum = new NodeEnumerationUI(children);
                }

                //#-- setChildren

                private class NodeEnumerationUI extends NodeEnumerationImpl {
                        /**
                         * A fixed one-element enumeration that holds the program node; its size is
                         * stored on the enclosing containment node.
                         */
                        private NodeEnumerationUI(Object child) {
                                _children = (SecurableNodeDescriptor) child;
                                ContainmentTreeNode.this._childrenEnumSize = 1;
                        }
                        @Override
                        public int size() {
                                return ContainmentTreeNode.this._childrenEnumSize;
                        }

                        @Override
                        public Object getNode(int i) throws LocalizedException {
                                // The index is ignored, so every index returns the single program
                                // child.
                                return _children;
                        }
                        //#-- getNode
                        private SecurableNodeDescriptor _children = null;
                } // - NodeEnumerationUI

        } // ContainmentTreeNode
        //#-- containment tree


        //~ Methods - Content Tree -----------------------------------------

        /**
        * For internal use only.
        * Return the content root node.
        */
        //#+-- getContentRootNode
        @Override
        public synchronized SecurableNodeDescriptor getContentRootNode(Object user,PersistenceContext context) throws LocalizedException {
                // The content tree is built through the layout-only path only when no tree is
                // cached; each call then wraps the cached document in a new descriptor, which also
                // replaces contentNode.
                SecurableNodeDescriptor secNodeDesc = null;
                if (nativeContentTreeForUI == null )
                        setNativeContentTreeForUI_810();

                secNodeDesc = getContentNodeForUI(nativeContentTreeForUI);

                return secNodeDesc;
        }
        //#-- getContentRootNode

        //****** Builds the content tree only if it has not been built yet
        private synchronized Object getNativeContentTreeForUI_9xx() throws LocalizedException {
                // Returns the cached document when one exists; otherwise it builds from both the
                // layout and the transaction definition, so hidden fields and the function-code
                // pairs are included.
                if (nativeContentTreeForUI != null) return nativeContentTreeForUI;

                String[] tmp = getContainmentParts();
                // tmp[0] is the category, which the form definition needs together with the
                // product line and the object name.
                LawsonFormDef laFormDef = new LawsonFormDef(_defProdLine, tmp[0], getSecObjectName());
                laFormDef.setLayoutFormDef();
                laFormDef.setTransFormDef();

                // The tree and the function-code fields filled during this build must exist before
                // setPhrasesForFCs runs, because it reads both.
                nativeContentTreeForUI = makeFormDefForUI_9xx(laFormDef);
                setPhrasesForFCs();

                return nativeContentTreeForUI;
        }
        //#-- getNativeContentTreeForUI_9xx

        //****** Builds the content tree only if it has not been built yet
        private void setNativeContentTreeForUI_810() throws LocalizedException {
                // Builds from the layout definition alone; no transaction definition is read, so
                // no hidden fields are appended and _fcPairs is not set on this path.
                if (nativeContentTreeForUI != null) return;
                String[] tmp = getContainmentParts();

                LawsonFormDef laFormDef = new LawsonFormDef(_defProdLine, tmp[0], getSecObjectName());
                laFormDef.setLayoutFormDef();
                nativeContentTreeForUI = makeFormDefForUI_810(laFormDef);
        }
        //#-- setNativeContentTreeForUI_810

        //#+-- getContentNodeForUI
        public SecurableNodeDescriptor getContentNodeForUI(Object node) throws LocalizedException {
                // A null document is reported as NODE_NOT_FOUND; the new wrapper is also kept in
                // contentNode, so that field holds the wrapper from the latest call.
                if (node == null)
                        throw new LawsonExecutionException("util", "NODE_NOT_FOUND", new String[]{"null"});
                contentNode = new ContentTreeNodeForUI((Node) node);
                return contentNode;
        }
        //#-- getContentNodeForUI


        //~ Inner Classes ------------------------------------------------------

        /**
        * Basic description of content node (internal use only).
        */
        //#+-- private class ContentTreeNodeForUI
        private class ContentTreeNodeForUI extends SecurableNodeDescriptorImpl {

                //#+-- private ContentTreeNodeForUI
                private ContentTreeNodeForUI(Node node)
                        throws LocalizedException {
                        // The descriptor works as a cursor over the DOM: init can point it at
                        // another node later, which is how its child enumeration walks the tree.
                        init(node);
                }

                /**
                * Setting up the content node.
                */
                //#+-- public void init(Object node)
                public void init(Object node) throws LocalizedException {
                        // _nodeName is reset on every call, but _type and _typeStr are reassigned
                        // only for element nodes, so for text or document nodes they keep the
                        // values of the node pointed to before.
                        _node = (Node) node;
                        _nodeName = null;
                        //#+-- setNodeTypes
                        setNodeTypes((Node) node);
                }

                //#+-- private void setNodeTypes
                private void setNodeTypes(Node node) {
                        if (node.getNodeType() != Node.ELEMENT_NODE) return;
                        Element elm = (Element) node;
                        // The "form" element is the token; every other element counts as a field
                        // here, and the finer kinds come from getNodeType.
                        if (node.getNodeName().equals(XML_FORM)) {
                                _type = TOKEN;
                                _typeStr = "TKN";
                        } else {
                                _type = FIELD;
                                _typeStr = "FLD";
                        }
                        _secTypeName = Constants.getTopLevelObjectType(_typeStr);
                }

                //#+-- public Object getNode()
                @Override
                public Object getNode() throws LocalizedException {
                    return _node;
                }

                //~ Methods - Processing Types ------------------------------------------

                //#+-- public int getNodeProcType()
                @Override
                public int getNodeProcType() {
                         // Gives TOKEN for the form element and for every non-element node, such
                         // as the document or text, and 1 for every other element;
                         // applySecurityForUIRecur writes a status only for 1 and just passes
                         // through TOKEN.
                         short nodeType = _node.getNodeType();
                         Node node = _node;
                         if (nodeType == Node.ELEMENT_NODE) {
                            if (_node.getNodeName().equals(XML_FORM)) {
                                 return TOKEN;
                            }
                            return 1; // content node
                        }
                        return TOKEN;
                }
                //#-- getNodeProcType

                //~ Methods - Processing Types - end ------------------------------------


                //~ Methods - Node Data -------------------------------------------------

                //#+-- public String getNodeType()
                @Override
                public String getNodeType() {
                        // Maps output element names to three-letter types: "form" gives "TKN",
                        // "detail" "DTL", "dtlfld" "DFL", "tab" "TAB", "fld" "FLD" and "hidden"
                        // "HDN"; any other name gives the empty string.
                        String objType = "";
                        String name = _node.getNodeName();
                        if (name.equals(XML_FORM))
                                objType = "TKN";
                        else if (name.equals(XML_DETAIL))
                                objType = "DTL";
                        else if (name.equals(XML_DETAIL_FLD))
                                objType = "DFL";
                        else if (name.equals(XML_TAB))
                                objType = "TAB";
                        else if (name.equals(XML_FIELD))
                                objType = "FLD";
                        else if (name.equals(XML_HIDDEN))
                                objType = "HDN";
                        return objType;
                }
                //#-- getNodeType

                //#+-- public String getNodeName()
                @Override
                public String getNodeName() {
                        String nodeName = null;
                        // The name is the trimmed "nm" attribute; DOM getAttribute gives an empty
                        // string when the attribute is absent, so the name is "" rather than null.
                        nodeName=((Element)_node).getAttribute(XML_NAME).trim();
                        return nodeName;
                }

                @Override
                //#+-- public String getSUName()
                public String getSUName() {
                        //#+
                        String suName = null;
                        // The token's unit is the object name; any other type gives object name,
                        // "$_$" and field name, so object "OBJ" with field "FLD1" gives
                        // "OBJ$_$FLD1", the form getContentSUNParts splits.
                        switch(_type) {
                                case TOKEN:
                                        suName = FormObjectDescriptorForUI.this.getSecObjectName();
                                        break;
                                default:
                                        suName = FormObjectDescriptorForUI.this.getSecObjectName()+"$_$"+getNodeName();
                        }
                        return suName;
                        //#-
                }
                //#-- getSUName

                /**
                * Gets the maximum occurrence count for multiple occurences. Can
                * happen when more than one set of data (i.e. several phone numbers)
                * are represented.
                * @return Max occurences of the object.
                */
                //#+-- getMaxOccursCount
                @Override
                public int getMaxOccursCount() {
                        // Reads the "rows" attribute that the builders stamp on elements inside a
                        // detail; an absent or empty value gives 0, and "5" gives 5.
                        int occNum = 0;
                        String occNumStr = ((Element)_node).getAttribute(XML_MAX_OCC);
                        if (occNumStr!=null && !occNumStr.equals(""))
                                  occNum = Integer.valueOf(occNumStr);
                        return occNum;
                }

                @Override
                //#+-- public int getMaxOccursCount(Object objData)
                public int getMaxOccursCount(Object objData) {
                        // Works the same as the no-argument version; objData is not read.
                        int occNum = 0;
                        String occNumStr = ((Element)_node).getAttribute(XML_MAX_OCC);
                        if (occNumStr!=null && !occNumStr.equals(""))
                                  occNum = Integer.valueOf(occNumStr);
                        return occNum;
                }

                //#+-- public void setStatus
                @Override
                public void setStatus(String status)throws LocalizedException {
                        Element nodeElem = (Element) _node;
                        // The status is stored on the output DOM element itself, so it appears in
                        // the XML that applySecurityForUI returns.
                        nodeElem.setAttribute("Status", status);
                }
                //#-- setStatus

                //#+-- public void removeStatus
                @Override
                public void removeStatus() throws LocalizedException {
                        Element nodeElem = (Element) _node;
                        // Clearing matters because the content document is cached and reused: a
                        // status written for an earlier security class would otherwise stay on the
                        // element.
                        nodeElem.removeAttribute("Status");
                }
                //#-- removeStatus

                //~ Methods - Children Nodes ---------------------------------------------

                //#+--public boolean nodeHasChildren()
                @Override
                public boolean nodeHasChildren() {
                        // True for any DOM node that has child nodes, including elements whose
                        // only children are text.
                        return _node.hasChildNodes();
                }
                //#-- nodeHasChildren

                //#+-- getChildren
                @Override
                public NodeEnumeration getChildren() throws LocalizedException {
                        NodeEnumeration nodeEnum = null;
                        // The enumeration reuses this same descriptor: each getNode call points it
                        // at a child and returns it, rather than creating one object per child.
                        nodeEnum = new NodeEnumerationUI(this);
                        return nodeEnum;
                }

                /**
                * Return all local children of this tree.
                */

                //#+-- protected class NodeEnumerationUI
                protected class NodeEnumerationUI extends NodeEnumerationImpl {
                        //#+-- public NodeEnumerationUI(SecurableNodeDescriptor nodeDesc)
                        public NodeEnumerationUI(SecurableNodeDescriptor nodeDesc)   {
                                // The child list is taken from the node this descriptor points at
                                // now, so pointing the descriptor elsewhere later, including
                                // during recursion into a child, does not change which siblings
                                // are walked.
                                nodeDescriptor = nodeDesc;
                                nodeList = ContentTreeNodeForUI.this._node.getChildNodes();
                                length = nodeList.getLength();
                                i = 0;
                        }
                        //#-- NodeEnumerationUI
                        @Override
                        //#+-- public boolean hasMoreNodes()
                        public boolean hasMoreNodes() {
                                // hasMoreNodes and getNextNode share the cursor i; getNode(int)
                                // neither reads nor moves it.
                                if (i < length)
                                        return true;
                                return false;
                        }
                        //#-- hasMoreNodes

                        @Override
                        //#+-- public Object getNextNode()
                        public Object getNextNode() throws LocalizedException {
                                if (i < length) {
                                        // The post-increment reads the child before it advances
                                        // the cursor, so the first call returns the child at index
                                        // 0.
                                        ContentTreeNodeForUI.this.init(nodeList.item(i++));
                                        return nodeDescriptor;
                                }
                                return null;
                        }
                        //#-- getNextNode

                        @Override
                        //#+-- public Object getNode(int i)
                        public Object getNode(int i) throws LocalizedException {
                                // Random access points the shared descriptor at the chosen child;
                                // the returned object stays on that child only until the next call
                                // that moves it.
                                ContentTreeNodeForUI.this.init(nodeList.item(i));
                                    return nodeDescriptor;
                        }

                        //#+-- public int size()
                        @Override
                        public int size() {
                                // Counts every child node, text and comment nodes included, not
                                // just elements.
                                return nodeList.getLength();
                        }
                        //#-- size

                        protected SecurableNodeDescriptor nodeDescriptor = null;
                        protected NodeList nodeList = null;
                        protected int i = 0;
                        protected int length = 0;
                } // protected class NodeEnumerationUI extends NodeEnumerationImpl

        //~ Attributes -------------------------------------------------------------

        protected int curOccNum = -1;
        //~ Instance/static variables ...... -------------------------------------------
        private Node _node = null;
        protected String _nodeName = null;

        } //-- class ContentTreeNodeForUI

//-----------------------------------------------------------------------------

private class FormSecurityResult extends SecurityResultImpl {
        //#+-- FormSecurityResult(String fc)
        public FormSecurityResult(String fc) {
                // securedFields maps a field name to a list of secured occurrence numbers, or to
                // null when the whole field is secured.
                super(fc);
                securedFields = new java.util.HashMap();
        }
        //#-- FormSecurityResult

        //#+-- addSecuredObjElementOcc
        @Override
        public void addSecuredObjElementOcc(String nodeName, int occSub)
                throws LocalizedException{
                // The list for the name is fetched or created and the occurrence appended; adding
                // 0 and then 2 for "DT01" gives {"DT01" → [0, 2]}, and duplicates are kept.
                occList = (ArrayList) securedFields.get(nodeName);
                if (occList == null)
                        occList = new ArrayList();
                occList.add(new Integer(occSub));
                securedFields.put(nodeName, occList);
        }
        //#-- addSecuredObjElementOcc

        //#+-- addSecuredObjElement
        @Override
        public void addSecuredObjElement(String nodeName)
                throws LocalizedException{
                // Stores null for the name, which replaces any occurrence list recorded before;
                // the one-argument isObjElementSecured still reports the name as secured.
                securedFields.put(nodeName, null);
        }
        //#-- addSecuredObjElement

        //#+-- isObjElementSecured(Object objElm)
        @Override
        public boolean isObjElementSecured(Object objElm) {
                // True whenever the key is present, whether its value is an occurrence list or
                // null.
                if (securedFields.containsKey(objElm))
                        return true;
                return false;
        }

        @Override
        //#+-- isObjElementSecured(Object objElm, int occId)
        public boolean isObjElementSecured(Object objElm, int occId) {
                // Only occurrence lists are searched, so a name added by addSecuredObjElement
                // gives false here; with {"DT01" → [0, 2]}, occId 2 gives true and occId 1 gives
                // false.
                ArrayList occList = (ArrayList) securedFields.get(objElm);
                if (occList != null) {
                        for (int i=0; i<occList.size(); i++) {
                                if ((((Integer) occList.get(i)).intValue()) == occId)
                                       return true;
                        }
                }
                return false;
        }

        @Override
        //#+-- public Object getSecuredObjElms()
        public Object getSecuredObjElms() {
                // The map held by this result is returned directly.
                return securedFields;
        }

        private HashMap securedFields = null;
        private ArrayList occList = null;

} //%- private class FormSecurityResult extends SecurityResultImpl

synchronized private Document makeFormDefForUI_9xx(LawsonFormDef formDef) throws LocalizedException {

        // Both definitions come from the form definition object, which the caller has loaded
        // beforehand.
        Document layoutFormDef = formDef.getLayoutFormDef();
        Document transFormDef = formDef.getTransFormDef();

        // The transaction map holds field name → id; the layout walk removes each field it finds,
        // and appendHiddenFlds turns what remains into hidden elements.
        HashMap transFormMap = getTransFormMap(transFormDef);

        // Loads the 9.x tables into elmsMap and attrsMap, which the recursive builder and its
        // helpers read.
        initMaps_9xx();

        Document secObjectDef =  DomFactory.newDocument();
        // The walk starts with no parent and no occurrence count, so the first element it creates
        // becomes topNode.
        makeFormDefForUI_9xxRecur(secObjectDef, null, layoutFormDef, transFormMap, null);
        appendHiddenFlds(secObjectDef, topNode, transFormMap);

        if (topNode == null)
                throw new LawsonExecutionException("util", "BAD_DOCUMENT", new String[] {"layoutFormDef, topNode==null"});
        // topNode joins the document only at the end, after the whole tree, hidden fields
        // included, has been built under it.
        secObjectDef.appendChild(topNode);
        return secObjectDef;
}

private Document makeFormDefForUI_810(LawsonFormDef laFormDef) throws LocalizedException {

        Document layoutFormDef = laFormDef.getLayoutFormDef();

        // Loads the pre-9.x tables; field elements are keyed by element name plus their "tp"
        // attribute.
        initMaps_810();

        Document secObjectDef =  DomFactory.newDocument();
        // The walk starts with no parent and no occurrence count; the first element created
        // becomes topNode.
        makeFormDefForUI_810Recur(secObjectDef, null, layoutFormDef, null);

        if (topNode == null)
                throw new LawsonExecutionException("util", "BAD_DOCUMENT", new String[] {"layoutFormDef, topNode==null"});
        secObjectDef.appendChild(topNode);
        return secObjectDef;
}

private void makeFormDefForUI_9xxRecur(Document secObjectDef, Node newParent, Node node, HashMap transForm, String mOcc) throws LocalizedException {

        Element newElm = null;

        // Document nodes pass straight to their children, elements are converted, and every other
        // node kind (text, comment, CDATA) is dropped together with its subtree.
        int type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE:
                break;
            case Node.ELEMENT_NODE:
                // An element whose name is not in elmsMap is dropped with its whole subtree; names
                // mapped to an empty output name, such as LAYOUT or BODY, create no element, but
                // their children are still walked.
                if (!isValidElem_9xx((Element)node)) return;
                if (!skipNode_9xx(node)) newElm = createElm_9xx(secObjectDef, (String)elmsMap.get(node.getNodeName()), node, newParent, mOcc);
                // When no element was created, because the name maps to "" or none of its mapped
                // attributes has a value, the current parent is passed on, so the children move up
                // one level.
                if (newElm != null) {
                        if (newParent == null)
                                topNode = newElm;
                        // Once inside a detail, the inherited count is kept for every descendant,
                        // so rows on a nested DETAIL are not read.
                        if (mOcc == null) {
                                String rowStr = getRowsFromDetail_9xx(node);
                                mOcc = (rowStr == null? mOcc:rowStr);
                        }
                        // Inside a detail the transaction keys are name + "r" + occurrence: for an
                        // element named "DT01" with rows "3", the keys "DT01r0", "DT01r1" and
                        // "DT01r2" are removed, and the element is marked type "dtl"; outside a
                        // detail the plain name is removed.
                        if (mOcc != null) {
                                int mOccInt = Integer.parseInt(mOcc);
                                // we don't need detail fields in transform Map
                                for (int j=0; j< mOccInt; j++) {
                                                // for detail, TRS Id is "detailName" + "r" + occ
                                        String occName = newElm.getAttribute("nm") + "r" + j;
                                        transForm.remove(occName);
                                }
                                newElm.setAttribute("type",XML_DTL);
                        } else
                                // remove this field from the Trs Map
                                transForm.remove(newElm.getAttribute("nm"));
                } else
                        newElm = (Element) newParent;
                break;
            default:
                return;
        }

        // Children are walked with the new element, or the inherited parent, and with the current
        // occurrence count.
        NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
                makeFormDefForUI_9xxRecur(secObjectDef, newElm, children.item(i), transForm, mOcc);
}

private void makeFormDefForUI_810Recur(Document secObjectDef, Node newParent, Node node, String mOcc) throws LocalizedException {

        Element newElm = null;
        String validElmType = null;

        int type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE:
                break;
            case Node.ELEMENT_NODE:
                // The lookup key is the element name plus its "tp" attribute (see
                // getValidElemType); an unknown key drops the whole subtree.
                validElmType = getValidElemType((Element)node);
                if (validElmType == null) return;
                // Rows mapped to "" are containers, such as "tabregion", and create no element of
                // their own.
                if (!skipNode_810(validElmType)) newElm = createElm_810(secObjectDef, node, validElmType, newParent, mOcc);
                if (newElm != null) {
                        if (newParent == null)
                                topNode = newElm;
                        // The pre-9.x detail count comes from the "height" attribute of a "detail"
                        // element; once set, it is passed to every descendant.
                        if (mOcc == null) {
                                String rowStr = getRowsFromDetail_810(node);
                                mOcc = (rowStr == null? mOcc:rowStr);
                        }
                        // Elements inside a detail are marked type "dtl"; this path does not touch
                        // any transaction map.
                        if (mOcc != null) {
                                int mOccInt = Integer.parseInt(mOcc);
                                newElm.setAttribute("type",XML_DTL);
                        }
                } else
                        newElm = (Element) newParent;
                break;
            default:
                return;
        }

        // Children are walked under the new element, or under the inherited parent when none was
        // created.
        NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++)
                makeFormDefForUI_810Recur(secObjectDef, newElm, children.item(i), mOcc);
}

private Element createElm_9xx(Document secObjectDef, String elmName, Node node, Node newParent, String mOcc)  {

        Element nodeElm = (Element) node;
        Element newElm=null;

        String nodeName = node.getNodeName();
        // Each table row pairs a source attribute with an output attribute; the output element is
        // created on the first non-empty source value, so an element with no values gives null and
        // the caller re-parents its children.
        String[][] elmsMap = (String[][]) attrsMap.get(nodeName);
        for (int i=0; i<elmsMap.length; i++) {
                String val = nodeElm.getAttribute(elmsMap[i][0]);
                if (!val.equals("")) {
                        if (newElm == null)
                                newElm = secObjectDef.createElement(elmName);
                        newElm.setAttribute(elmsMap[i][1], val);
                        // When inside a detail, every written attribute also stamps the same
                        // "rows" count on the element.
                        if (mOcc != null) newElm.setAttribute(XML_MAX_OCC, mOcc);
                }
        }

        if (newElm != null) {
                addPrefix(newElm);
                // Only non-root elements are attached, and only they can supply the form or detail
                // function codes.
                if (newParent != null) {
                        newParent.appendChild(newElm);
                        if (nodeName.equals(FORM_ACL_9xx)) {
                                // A TOOLBAR whose dField is "FC" supplies the form codes; only the
                                // first such toolbar is used, because later ones find
                                // _allowedFormFuncs already set.
                                if (nodeElm.getAttribute(FORM_ACL_NAME_9xx).equals(FORM_ACL_VAL_9xx) && _allowedFormFuncs == null)
                                        _allowedFormFuncs = createAcl_9xx(secObjectDef, node, FORM_ACL_FC_9xx);
                        } else if (nodeName.equals(DTL_ACL_9xx)) {
                                String detName = nodeElm.getAttribute(DTL_ACL_NAME_9xx);
                                // Each LIST whose dField starts with "DT" supplies one detail's
                                // codes under that name; a repeated name replaces the earlier
                                // entry.
                                if (detName.startsWith(DTL_ACL_VAL_9xx)) {
                                        if (_allowedDetailFuncs == null) _allowedDetailFuncs = new HashMap();
                                        _allowedDetailFuncs.put(detName, createAcl_9xx(secObjectDef, node, DTL_ACL_FC_9xx));
                                }
                        }
                }
        }
        return newElm;
}

private Element createElm_810(Document secObjectDef, Node node, String validElmType, Node newParent, String mOcc)  {

        Element nodeElm = (Element) node;
        // A "fldOut" with a non-empty default value gives no output element, and any children it
        // has go to the parent.
        if (validElmType.equals("fldOut"))
                if (!nodeElm.getAttribute(DEFVAL).equals("")) return null;

        Element newElm=null;
        boolean hasKey = false;

        String elmName = (String)elmsMap.get(validElmType);
        String[][] elmAttrsMap = (String[][]) attrsMap.get(validElmType);
        for (int i=0; i<elmAttrsMap.length; i++) {
                String val = nodeElm.getAttribute(elmAttrsMap[i][0]);
                if (!val.equals("")) {
                        // Records whether the source has a keynbr value; the step after the loop
                        // uses this to decide whether the select flag stays.
                        if (elmAttrsMap[i][0].equals(KEYNBR))
                                hasKey = true;
                        if (newElm == null)
                                newElm = secObjectDef.createElement(elmName);
                        // Several source attributes share one output attribute: "hrul", "hdet" and
                        // "hselrul" all write "hsel", so the last non-empty one in table order
                        // wins.
                        newElm.setAttribute(elmAttrsMap[i][1], val);
                        if (mOcc != null) newElm.setAttribute(XML_MAX_OCC, mOcc);
                        // A value of "BATCH" in any mapped attribute of the form element marks the
                        // form as not online.
                        if (elmName.equals("form")) {
                                if (val.equals(TKN_TYPE))
                                        _fTypeOnline = false;
                        }
                }
        }
        // The select flag stays only on elements that also carry keynbr; a field with hrul="1" and
        // no keynbr loses its "hsel".
        if ((newElm != null) && !hasKey && newElm.hasAttribute(HAS_SELECT))
                newElm.removeAttribute(HAS_SELECT);

        if (newElm != null) {
                addPrefix(newElm);
                if (newParent != null)
                        newParent.appendChild(newElm);
        }

       //  toolbar, fieldHidden, detail tran codes, push buttons
        if (validElmType.equals(FORM_ACL_810)) {
                // The code checks below run even when no output element was created; the "toolbar"
                // and "push" rows map no attributes, so they never produce elements but still
                // supply codes. A toolbar whose "nm" is "FC" supplies the form codes, and only the
                // first one counts.
                if (nodeElm.getAttribute(FORM_PID_810).equals(FORM_ACL_VAL_810) && _allowedFormFuncs == null)
                        _allowedFormFuncs = createAcl_810(node, validElmType);
        } else if (validElmType.equals(FORM_ACL_TP_810)) {
                // A "fldHidden" whose "nm" is "FC" can also supply the form codes; since its type
                // is not "toolbar", createAcl_810 reads it like a detail list, with Tran codes,
                // text names and an added Inquire entry.
                if (nodeElm.getAttribute(FORM_ACL_NAME_810).equals(FORM_ACL_VAL_810) && _allowedFormFuncs == null)
                        _allowedFormFuncs = createAcl_810(node, validElmType);
        } else if (validElmType.equals(DTL_ACL_810)) {
                // A "fldFc" whose det attribute starts with "DT" supplies that detail's codes; a
                // repeated det name replaces the earlier map.
                String detName = nodeElm.getAttribute(DTL_ACL_NAME_810);
                if (detName.startsWith(DTL_ACL_VAL_810)) {
                        if (_allowedDetailFuncs == null) _allowedDetailFuncs = new HashMap();
                        _allowedDetailFuncs.put(detName, createAcl_810(node, validElmType));
                }
        } else if (validElmType.equals(ADL_ACL_810)) {
                // A push button without keynbr is ignored; the first push button that has one
                // creates the shared push-button code map.
                if (nodeElm.getAttribute(ADL_ACL_FC_810).equals(""))
                        return newElm;
                if (_allowedAdlFuncs == null) {
                        TreeMap actList = new TreeMap();
                        _allowedAdlFuncs = new AllowedFunctionCodes();
                        _allowedAdlFuncs.setAllowedFuncs(actList);
                 }
                 String pId = ((Element)node).getAttribute(ADL_ACL_FC_810);
                 // The key is the text after "FC=", trimmed, so keynbr "X FC= Z" gives key "Z",
                 // and a keynbr without "FC=" adds nothing. The value is the button's btnnm, or
                 // its nm when btnnm is empty.
                 int idx = pId.indexOf("FC=");
                 if (idx != -1) {
                         pId = pId.substring(idx+3).trim();
                         String fc = ((Element)node).getAttribute(ADL_ACL_DSC_810);
                         if (fc.equals("")) fc = ((Element)node).getAttribute(ADL_ACL_DFLT_810);
                         _allowedAdlFuncs.getAllowedFuncs().put(pId, fc);
                 }
        } // function codes

        return newElm;
}


private AllowedFunctionCodes createAcl_9xx(Document secObjectDef, Node curNode, String natFc)  {

                // Reads the element children of a toolbar or list: each child's pId maps to its
                // natFc attribute value, and children without that value are skipped; the map goes
                // pId → action code.
                TreeMap actList = new TreeMap();
                AllowedFunctionCodes allowedFuncs = new AllowedFunctionCodes();

                NodeList children = curNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                        Node child = children.item(i);
                        if (child.getNodeType() != Node.ELEMENT_NODE)
                                continue;
                        String fc = ((Element)child).getAttribute(natFc);
                         if (!fc.equals("")) {
                                Object pId =  ((Element)child).getAttribute(FORM_PID_9xx);
                                actList.put(pId, fc);
                         }
               }
               allowedFuncs.setAllowedFuncs(actList);
               return allowedFuncs;
 }

private AllowedFunctionCodes createAcl_810(Node curNode, String type)  {

    // For "toolbar" a child's "value" is the code and its "nm" the name; for any other type,
    // "Tran" is the code and the child's text the name. The map goes code → name, so toolbar child
    // nm="Add" value="A" gives {"A" → "Add"}.
    TreeMap actList = new TreeMap();
    String natFc = null;

    boolean fFormAcl = true;
     if (type.equals(FORM_ACL_810))
         natFc = FORM_ACL_FC_810;
      else {
        fFormAcl = false;
        natFc = DTL_ACL_FC_810;
      }

      AllowedFunctionCodes allowedFuncs = new AllowedFunctionCodes();

      NodeList children = curNode.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
              Node child = children.item(i);
              if (child.getNodeType() != Node.ELEMENT_NODE)
                     continue;
              String fc = ((Element)child).getAttribute(natFc);

              if ((fc != null) && !fc.equals("")) {
                  Object pId =  null;
                  if (fFormAcl)
                         pId = ((Element) child).getAttribute(FORM_PID_810);
                 else
                         pId = getText(child);
                  actList.put(fc, pId);
              }
      }

      // Lists other than the toolbar also get "I" → "Inquire", so inquiry is offered even when no
      // child lists it.
      if (!fFormAcl )
               actList.put("I" , "Inquire");
      allowedFuncs.setAllowedFuncs(actList);
      return allowedFuncs;
}

private void addToAcl_810(AllowedFunctionCodes allowedFuncs, Node curNode)  {
   if (allowedFuncs == null)
            allowedFuncs = new AllowedFunctionCodes();

   String pId = ((Element)curNode).getAttribute(KEYNBR);
   pId = pId.substring(pId.indexOf("=")).trim();
   String fc = ((Element)curNode).getAttribute(ADL_ACL_DSC_810);
   allowedFuncs.getAllowedFuncs().put(pId, fc);
}

private String getRowsFromDetail_9xx(Node node)  {
        String rowsStr = null;
        // Only a "DETAIL" element with a non-empty rows attribute gives a count; every other case
        // returns null, and the caller then keeps the inherited value.
        if (node.getNodeName().equals(DETAIL_9xx)) {
                rowsStr = ((Element)node).getAttribute(DETAIL_ROWS_9xx);
                if (!rowsStr.equals("")) return rowsStr;
        }
        return null;
}

private String getRowsFromDetail_810(Node node)  {
        String rowsStr = null;
        // The pre-9.x count is read from the "height" attribute of a "detail" element; any other
        // element, or an empty height, gives null.
        if (node.getNodeName().equals(DETAIL_810)) {
                rowsStr = ((Element)node).getAttribute(DETAIL_ROWS_810);
                if (!rowsStr.equals("")) return rowsStr;
        }
        return null;
}

private void appendHiddenFlds(Document secObjectDef, Node topNode, HashMap transForm) {

        // Each key still in the transaction map after the layout walk becomes a "hidden" element
        // under the top node; the map is a HashMap, so the order of these elements is not fixed.
        Element topElm = (Element) topNode;
        Iterator it = transForm.keySet().iterator();

        while (it.hasNext()) {
                Element newElem = secObjectDef.createElement(XML_HIDDEN);
                newElem.setAttribute(XML_NAME, (String)it.next());
                topElm.appendChild(newElem);
        }
}

private void initMaps_9xx() {
        // Each row is {String[]{source name, output name}, attribute pairs}, and both maps are
        // keyed by source name; the maps are added to, never cleared, so loading both tables
        // merges them and later rows replace equal keys.
        for (int i=0; i <staticElementsMap_9xx.length; i++) {
                Object[] tmp = (Object[])staticElementsMap_9xx[i][0];
                elmsMap.put(tmp[0], tmp[1]);
                attrsMap.put(tmp[0], (Object [])staticElementsMap_9xx[i][1]);
        }
}

private void initMaps_810() {
        for (int i=0; i <staticElementsMap_810.length; i++) {
                Object[] tmp = (Object[])staticElementsMap_810[i][0];
                elmsMap.put(tmp[0], tmp[1]);
                attrsMap.put(tmp[0], (Object [])staticElementsMap_810[i][1]);
        }
}

private boolean isValidElem_9xx(Element node) {
        String nodeName = node.getNodeName();
        // Only membership counts: a name mapped to "" is still valid, so its children are walked.
        if (elmsMap.get(nodeName) == null)
                return false;
        return true;
}

private String getValidElemType(Element node) {
        String nodeName = node.getNodeName();
        // A "fld" element with tp="Text" gives "fldText" and tp="Out" gives "fldOut"; an element
        // without tp, such as "tab", keeps its own name.
        String nodeNameType = node.getAttribute(FLD_TYPE_810);
        if (!nodeNameType.equals(""))
                nodeName = nodeName.concat(nodeNameType);

        if (!elmsMap.containsKey(nodeName))
                return null;
        return nodeName;
}

private boolean skipNode_9xx(Node node) {
        String nodeName = node.getNodeName();
        String elmVal = (String)elmsMap.get(nodeName);
        // A node is skipped when its name is unmapped or mapped to the empty output name.
        if (elmVal != null  && !elmVal.equals(""))
                return false;
        return true;
}

private boolean skipNode_810(String validElmType) {
        String elmVal = (String)elmsMap.get(validElmType);
        if (elmVal != null  && !elmVal.equals(""))
                return false;
        return true;
}

private void addPrefix(Element newElm) {
        // The lookup key is the output element's name, so the prefix is set only when that name is
        // itself a source key whose mapped value is in prefixObjectsList; with the pre-9.x tables,
        // "form" maps to "form" and so gets prefix "$_$".
        String elmName = (String)elmsMap.get(newElm.getNodeName());
        if (elmName != null) {
                for (int i=0; i<prefixObjectsList.length; i++)
                    if (elmName.equals(prefixObjectsList[i])) {
                            newElm.setAttribute(XML_PREFIX, "$_$");
                            return;
                    }
        }
}

/**
* Builds the 9.x content tree if needed and replaces the phrase keys of the
* allowed form function codes with their phrase descriptions.
*/
//#+-- private void setPhrasesForFCs()
private void setPhrasesForFCs() throws LocalizedException {
        if (nativeContentTreeForUI == null) {
                // When no tree exists yet, it is built here from both definitions as well.
                String[] tmp = getContainmentParts();
                LawsonFormDef laFormDef = new LawsonFormDef(_defProdLine, tmp[0], getSecObjectName());
                laFormDef.setLayoutFormDef();
                laFormDef.setTransFormDef();

                nativeContentTreeForUI = makeFormDefForUI_9xx(laFormDef);
        }
        // Nothing more happens unless form codes or detail codes were gathered during the build.
        if ((_allowedFormFuncs == null) && (_allowedDetailFuncs == null)) return;
        setPhrasesForFCsRecur(nativeLayoutDoc, (_allowedFormFuncs == null? null:_allowedFormFuncs.getAllowedFuncs()), null);
}
//#-- setPhrasesForFCs

private void setPhrasesForFCsRecur(Node node, TreeMap formActList, TreeMap dtlActList)   {
        // A null node ends the walk; document nodes pass to their children and every other
        // non-element node is dropped.
        if (node == null) return;
        String phrase = null;
        int type = node.getNodeType();

        switch (type) {
                case Node.DOCUMENT_NODE:
                        break;
                case Node.ELEMENT_NODE: {
                        String nodeName = node.getNodeName();
                        // The phrase key picks a map entry, and removing it and reinserting under
                        // its value re-keys the map: {"P1" → "A"} with a PHRASE of trsegkey "P1"
                        // whose CDATA is "Add" becomes {"A" → "Add"}. A key not in the map changes
                        // nothing, and PHRASE children are not walked.
                        if (nodeName.equals(PHRASE_9xx)) {
                                // re-key the entry from the phrase key to its action code with the phrase text
                                String key = ((Element)node).getAttribute(KEY_9xx);
                                Object actCode = null;
                                if (formActList != null) {
                                        actCode = formActList.remove(key);
                                        if (actCode != null) {
                                                String actDesc = getPhrase(node);
                                                if (actDesc == null) actDesc= "";
                                                formActList.put(actCode, actDesc);
                                        }
                                }
                                if (dtlActList != null) {
                                        actCode = dtlActList.remove(key);
                                        if (actCode != null) {
                                                String actDesc = getPhrase(node);
                                                if (actDesc == null) actDesc= "";
                                                dtlActList.put(actCode, actDesc);
                                        }
                                }
                                return;
                        }
                        break;
                }
                default:
                        return;
        }

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
                setPhrasesForFCsRecur(children.item(i), formActList, dtlActList);
}


private String  getPhrase(Node node)  {
        // Returns the text of the first CDATA child, or "" when there is none; plain text children
        // are not read.
        NodeList children = node.getChildNodes();
        if (children != null) {
                for (int i = 0; i < children.getLength(); i++) {
                        Node child = children.item(i);
                        if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
                            return getCDATA(child);
                    }
                }
            }
            return "";
    }

private String getCDATA(Node node) {
         Text text = (Text) node;
         String cdataValue = text.getData();
         if (cdataValue != null)
                 return cdataValue;
         return "";
}
//#+-- private String getText(Node node)
private static String getText(Node node) {
         // Only a text node in first-child position counts; an element whose first child is a
         // comment or an element gives "".
         Node child = node.getFirstChild();
         if (child != null && child.getNodeType() == Node.TEXT_NODE) {
             Text text = (Text) child;
             return text.getData();
         }
         return "";
}
//#-- getText

//#+-- public Object getActList(String objType)
//#+

/**
 *  Gets a list of allowed actions on object of defined type
 *
 * For "UI" descriptor type:
 *  <fieldset>
 * <b>objType</b> - "TKN" for form, token, info
 *                       objType - "FCP" for function code pairs
 * <br>
 *<b>return</b> -  For objType "FCP", array of String. For objType "TKN", returns
 *                  TreeMap (function code, action name).
 * </fieldset>
 * @param objType type of object to get the actual action code description.
 * @return object containing list of actions allowed.
 * @exception LocalizedException - if error occurs.
 */

@Override
public synchronized Object getActList(String objType) throws LocalizedException {
        // When neither form nor push-button codes exist yet, the layout-only build runs; if there
        // are still none, every type gets null.
        if ((_allowedFormFuncs == null) && (_allowedAdlFuncs == null))
                setNativeContentTreeForUI_810();
        if ((_allowedFormFuncs == null) && (_allowedAdlFuncs == null))
               return null;
        // For "TKN", putAll copies the push-button codes into the stored form map itself, so later
        // calls see the merged map, and a push-button key equal to a form key replaces its name.
        // "DTL" always gives null here, and "FCP" gives the code pairs.
        if (objType.equals("TKN"))     {

                TreeMap allowedFormFuncs = null;
                TreeMap allowedAdlFuncs = null;

                if (_allowedFormFuncs != null)
                         allowedFormFuncs =  _allowedFormFuncs.getAllowedFuncs();

               if (_allowedAdlFuncs != null)
                         allowedAdlFuncs =  _allowedAdlFuncs.getAllowedFuncs();

                if ((allowedFormFuncs != null) && (allowedAdlFuncs != null)) {
                    allowedFormFuncs.putAll(allowedAdlFuncs);
                    return  allowedFormFuncs;
                }
                if (allowedFormFuncs != null)
                        return  allowedFormFuncs;
               else
                        return  allowedAdlFuncs;
        }

        else if (objType.equals("DTL"))
                return null;
        else if (objType.equals("FCP"))
                return getFCPairs();
        return null;
}
//#-- getActList(String objType)

/**
 * Gets a list of allowed actions on object of defined type
 *  This is an overloaded function designed to handle details.
 *  <fieldset>
 *<b>objType</b>    - "TKN", "DTL" or "FCP"
 *<br>
 *<b>subObjName</b> - name of the element or type objType (i.e. DT01 of detail). We need
 * this piece of information for objType "DTL" objects to find out the rule.
 *<br>
 *<b>return</b>     - For objType "TKN", returns
 * TreeMap (function code, action name), for detail the detail's function codes.
 * </fieldset>
 * @param objType type of object to get the actual action code description.
 * @param subObjName type of the element is the objet is a collection (like detail).
 * Used for objType "DTL".
 * @return object containing list of actions allowed.
 * @exception LocalizedException - if error occurs.
 */

//------------------------
@Override
//#+-- getActList(String objType, String subObjName)
public synchronized Object getActList(String objType, String subObjName) throws LocalizedException {
        // When neither form nor push-button codes exist yet, the layout-only build runs; if there
        // are still none, every type gets null.
        if ((_allowedFormFuncs == null) && (_allowedAdlFuncs == null))
                setNativeContentTreeForUI_810();
        if ((_allowedFormFuncs == null) && (_allowedAdlFuncs == null))
               return null;

        if (objType.equals("TKN")) {

                TreeMap allowedFormFuncs = null;
                TreeMap allowedAdlFuncs = null;

                if (_allowedFormFuncs != null)
                         allowedFormFuncs =  _allowedFormFuncs.getAllowedFuncs();

               if (_allowedAdlFuncs != null)
                         allowedAdlFuncs =  _allowedAdlFuncs.getAllowedFuncs();

                // As in the one-argument version, the push-button codes are merged into the stored
                // form map, which is returned.
                if ((allowedFormFuncs != null) && (allowedAdlFuncs != null)) {
                    allowedFormFuncs.putAll(allowedAdlFuncs);
                    return  allowedFormFuncs;
                }
                if (allowedFormFuncs != null)
                        return  allowedFormFuncs;
               else
                        return  allowedAdlFuncs;
        }

       else if (objType.equals("DTL")) {
                // Detail codes are looked up by detail name, such as "DT01"; a missing map, a null
                // name or an unknown name gives null.
                if (_allowedDetailFuncs != null && subObjName != null) {
                        AllowedFunctionCodes allowedFunctionCodes = (AllowedFunctionCodes) _allowedDetailFuncs.get(subObjName);
                        if (allowedFunctionCodes != null)
                                return allowedFunctionCodes.getAllowedFuncs();
                }
                return null;
        } else if (objType.equals("FCP"))
                return getFCPairs();
        return null;
}
//#-- getActList(String , String )


/**
* Gets a list of allowed actions on admin objet of any descriptor type.
* @return admin action list (action name, function code).
*/
@Override
public Object getAdmActList() {
        // Returns the static admin list, whose single row pairs action name "Inquire" with code
        // "I".
        return _admActList;
}
//#-- getAdmActList

//#+-- public synchronized AllowedFunctionCodes getAllowedFuncs()
/**
 * Get the allowed function codes for the token.
 *
 */
@Override
public synchronized AllowedFunctionCodes getAllowedFuncs() throws LocalizedException {
        // Form codes are gathered during the tree build, so the build runs first when they are not
        // yet set.
        if (_allowedFormFuncs == null)
                setNativeContentTreeForUI_810();
        return _allowedFormFuncs;
}
//#-- getAllowedFuncs

//#+-- private void setFCPairs(String fcPairs)
private void setFCPairs(String fcPairs) throws LocalizedException {

        // Splits a string of two-character codes: "AACCDD" gives {"AA","CC","DD"}. The input is
        // expected to have an even length.
        _fcPairs = new String[fcPairs.length()/2];

        for (int i=0, j=0; i<fcPairs.length();) {
                _fcPairs[j] = fcPairs.substring(i, i+2);
                i+=2; j++;
        }
}

//#+-- public String[] getFCPairs()
public synchronized String[] getFCPairs ()  throws LocalizedException {
        // When the pairs are not yet set, the content-tree build runs first.
        if (_fcPairs == null)
                setNativeContentTreeForUI_810();
        return _fcPairs;
}
//#-- getFCPairs

//#+-- public String toXMLString(Object rootNode)
/**
* Gets the string representation of XML code.
* @param rootNode -  DOM node representing an XML structure.
* @return XML code string.
* @exception LocalizedException - XML code generation problems.
*/
@Override
public String toXMLString(Object rootNode) throws LocalizedException {
        // A null root is reported as BAD_DOCUMENT; the root must be a DOM Document for the cast.
        if (rootNode == null)
                throw new LawsonExecutionException("util", "BAD_DOCUMENT", new String[] {"toXMLString(), topNode==null"});
        return Util.toXMLString((org.w3c.dom.Document)rootNode, null);
}
//#-- toXMLString


private HashMap getTransFormMap(Document transFormDef) throws LocalizedException {
        // The map is built once and cached in _transFormMap; later calls return it as it stands,
        // including the removals made by earlier layout walks.
        if (_transFormMap == null)
                _transFormMap = new HashMap();
        else
                return _transFormMap;

        // Without a given definition, one is taken from a new form definition object built from
        // the category and the object name.
        if (transFormDef == null) {
                String[] tmp = getContainmentParts();
                LawsonFormDef laFormDef = new LawsonFormDef(_defProdLine, tmp[0], getSecObjectName());
                transFormDef = laFormDef.getTransFormDef();
        }

        getTransFormMapRecur(transFormDef, _transFormMap);
        return _transFormMap;
}

/**
 * Gets the map of tran names (key) and tran id.
*/
//#+-- private void getTransFormMapRecur(Node node, HashMap transForm)
private void getTransFormMapRecur(Node node, HashMap transForm) throws LocalizedException {

        // A null node ends the walk; document nodes pass to their children and non-element nodes
        // are dropped.
        if (node == null) return;

        int type = node.getNodeType();
        switch (type) {
                case Node.DOCUMENT_NODE:
                        break;

                case Node.ELEMENT_NODE: {
                        Element nodeElm = (Element) node;
                        String nodeName = node.getNodeName();
                        // Only the TRAN whose id equals the object name is read; any other TRAN is
                        // dropped with its subtree, so its FLD children never enter the map. The
                        // matching TRAN's FCPairs attribute sets the code pairs.
                        if (nodeName.equals(TRS_TOP)) {
                                if (!nodeElm.getAttribute(TRS_ID).equals(getSecObjectName())) return;
                                setFCPairs(nodeElm.getAttribute(FCPAIRS));
                        } else if (nodeName.equals(TRS_FLD)) {
                                // Each FLD maps its name to its id; a repeated name keeps the id
                                // read last.
                                transForm.put(nodeElm.getAttribute(TRS_NAME), nodeElm.getAttribute(TRS_ID));
                        }

                        break;
                }
                default:
                        return;
        } //-- switch

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
                getTransFormMapRecur(children.item(i), transForm);
}

    /**
    * Applies security to the content nodes.
    * Security applied to the complete children list.
    * @param curClassObj SecClass - current security class provider.
    */
    @Override
    //#+-- public synchronized String applySecurityForUI(SecurityClass curClassObj, PersistenceContext context, Object user)
    public synchronized String applySecurityForUI(SecurityClass curClassObj, PersistenceContext context, Object user)
            throws LocalizedException {

            // getContentRootNode builds the cached tree if needed and wraps the document root.
            ContentTreeNodeForUI node = (ContentTreeNodeForUI)getContentRootNode(user, context);


            if (node == null)
                    throw new LawsonExecutionException("CONTENT_NOT_FOUND");


            // The root is taken before the walk because the walk points this same descriptor at
            // child nodes, so node.getNode() would not return the root afterwards.
            Object nativeRoot = node.getNode();

            applySecurityForUIRecur(node, curClassObj, context);
            return toXMLString(nativeRoot);
    }
    //#-- applySecurityForUI

    private void applySecurityForUIRecur(ContentTreeNodeForUI node, SecurityClass curClassObj, PersistenceContext context) throws LocalizedException{

            // Processing type 1 marks field elements, the only nodes that get a status.
            int type = node.getNodeProcType();
            switch (type){
                    case 1: { // content node
                             String suName = node.getSUName();
                            String status = null;
                            // The status is looked up by the unit name of the field; a null status
                            // removes any status written on an earlier call.
                            if ((status = LawsonSecurity.getStatus(suName, curClassObj, context)) != null)
                                    node.setStatus(status);
                            else
                                    node.removeStatus();
                            break;
                     }
                    // Form elements and non-element nodes carry no status, but the walk continues
                    // into their children.
                    case TOKEN:
                            break;
                    default:
                            return;
            }

            if (node.nodeHasChildren()) {


                    // The enumeration takes the child list before any recursion points the shared
                    // descriptor elsewhere, so each index still gives the right sibling; size
                    // counts text nodes as well.
                    NodeEnumeration nodeEnum = node.getChildren();
                    for (int i=0; i< nodeEnum.size(); i++)
                            applySecurityForUIRecur((ContentTreeNodeForUI)(nodeEnum.getNode(i)), curClassObj, context);
            }
    }


    //~ Instance/static fields ------------------------------------------------

    protected Object _form_UiContainmentTreeLock = new Object();

    /**
     * Token details of the object, cached on the first getContainmentParts call; elements 1 and 2
     * are category and program.
     */
    private String[] _tknDtlObj = null;

    ContentTreeNodeForUI contentNode = null;
    private static HashSet _scopeObjNames;

    private Document nativeLayoutDoc = null;

    /**
     * The cached output document; null until a build path runs, and every later build path returns
     * early or reuses it.
     */
    private Document nativeContentTreeForUI = null;
    /**
     * The first element created by a walk; the builder attaches it to the new document and hidden
     * fields go under it.
     */
    private Node topNode = null;

    /**
     * Filled by initMaps_9xx or initMaps_810 before a build; elmsMap maps source names to output
     * names and attrsMap maps source names to attribute pairs.
     */
    private HashMap elmsMap    = new HashMap(staticElementsMap_9xx.length);
    private HashMap attrsMap   = new HashMap(staticElementsMap_9xx.length);

    /**
     * Values of _type; TOKEN is also returned as a processing type, distinct from the content
     * processing type 1.
     */
    private static final int CATEGORY = 1;
    private static final int PROGRAM  = 2;
    private static final int TOKEN    = 3;
    private static final int FIELD   =  4;

    //#+ XML specific stuff
    //~ Class constants ---------------------------------------------------------

    //---  SD FORMs
    private static final String XML_FORM = "form";
    private static final String XML_HIDDEN ="hidden";
    private static final String XML_TAB ="tab";
    private static final String XML_DETAIL ="detail";
    private static final String XML_DETAIL_FLD = "dtlfld";
    private static final String XML_FIELD = "fld";
    private static final String XML_NAME = "nm";
    private static final String XML_PREFIX = "prefix";
    /**
     * Written on output elements inside a detail and read by getMaxOccursCount.
     */
    private static final String XML_MAX_OCC = "rows";
    private static final String XML_TYPE = "type";
    private static final String XML_DESC = "desc";
    private static final String XML_DTL  = "dtl";
    private static final String XML_SEL  = "hsel";

    private static final String FORM_ACL_9xx ="TOOLBAR";
    private static final String FORM_ACL_NAME_9xx = "dField";
    private static final String FORM_ACL_VAL_9xx = "FC";
    private static final String FORM_ACL_FC_9xx = "action";
    private static final String FORM_PID_9xx = "pId";

    private static final String DTL_ACL_9xx ="LIST";
    private static final String DTL_ACL_NAME_9xx = "dField";
    private static final String DTL_ACL_VAL_9xx = "DT";
    private static final String DTL_ACL_FC_9xx = "tran";

    private static final String DETAIL_9xx ="DETAIL";
    private static final String DETAIL_ROWS_9xx = "rows";

    private static final String PHRASE_9xx = "PHRASE";
    private static final String KEY_9xx = "trsegkey";

/**
 * Each row gives source element → output element and then {source attribute, output attribute}
 * pairs; an empty output name marks a container that is skipped while its children are kept.
 */
public static final Object[][] staticElementsMap_9xx  = {
        { new String[] {"UI",       "form"}, new String[][] {{"entityname","nm"}} },
        { new String[] {"LAYOUT",       ""}, new String[] {} },
        { new String[] {"TOOLBAR",  "fld"},  new String[][] {{"dField","nm"}} },
        { new String[] {"FLDGROUP", ""},  new String[] {}  },
        { new String[] {"GRP",      "tab"},  new String[][] {{"dField","nm"}}  },
        { new String[] {"DETAIL",   "detail"}, new String[][] {{"id","nm"}} },
        { new String[] {"BODY",         ""}, new String[] {} },
        { new String[] {"FOOTER",       ""}, new String[] {} },
        { new String[] {"TEXT",     "fld"},  new String[][] {{"dField","nm"}}  },
        { new String[]{"LABEL",     "fld"},  new String[][] {{"dField","nm"}} },
        { new String[]{"DATE",      "fld"},  new String[][] {{"dField","nm"}} },
        { new String[]{"LINK",      "fld"},  new String[][] {{"dField","nm"}} },
        { new String[]{"LIST",      "fld"},  new String[][] {{"dField","nm"}} }
      };

    //  --  Pre  9.xx version (8.10 or older)
    private static final String FLD_TYPE_810 = "tp";
    private static final String DETAIL_810 ="detail";
    private static final String DETAIL_ROWS_810 = "height";

    private static final String FORM_ACL_810 ="toolbar";
    private static final String FORM_ACL_TP_810 ="fldHidden";
    private static final String FORM_ACL_NAME_810 = "nm";
    private static final String FORM_ACL_VAL_810 = "FC";
    private static final String FORM_ACL_FC_810 = "value";
    private static final String FORM_PID_810 = "nm";
    private static final String TAB_SECNM= "secnm";

    private static final String DTL_ACL_810 ="fldFc";
    private static final String DTL_ACL_NAME_810 = "det";
    private static final String DTL_ACL_VAL_810 = "DT";
    private static final String DTL_ACL_FC_810 = "Tran";

    private static final String ADL_ACL_810 ="push";
    private static final String ADL_ACL_FC_810 = "keynbr";
    private static final String ADL_ACL_DSC_810 = "btnnm";
    private static final String ADL_ACL_DFLT_810 = "nm";

    private static final String HAS_SELECT = "hsel";
    private static final String HAS_RULE = "hrul";
    private static final String HAS_DETAIL = "hdet";
    private static final String HAS_SELECT_RULE = "hselrul";
    private static final String KEYNBR = "keynbr";

    private static final String REQ = "req";
    private static final String DEFVAL = "defval";

/**
 * Pre-9.x rows; field keys are "fld" plus the tp value, and several rule attributes all map onto
 * "hsel".
 */
public static final Object[][] staticElementsMap_810  = {
       { new String[] {"form",           "form"}, new String[][] {{"TOKEN","nm"}, {"TYPE", "type"}, {"TITLE","desc"}} } ,
       // action buttons
       { new String[]{"toolbar",   "fld"}, new String[][] {} },
       { new String[]{"push",     "fld"}, new String[][] {} },
       { new String[]{"tabregion",        ""}, new String[][] {} },
       { new String[] {"tab",        "tab"}, new String[][] {{XML_NAME, XML_DESC},{TAB_SECNM, XML_NAME},{REQ, REQ}} },
       { new String[] {"detail",       "detail"}, new String[][] {{"nbr",XML_NAME}, {REQ, REQ}, {HAS_RULE, HAS_SELECT},{HAS_DETAIL, HAS_SELECT},{HAS_SELECT_RULE, HAS_SELECT}, {KEYNBR, KEYNBR}} },
       { new String[] {"fldText", "fld"},  new String[][] {{XML_NAME,XML_NAME},{REQ, REQ}, {HAS_RULE, HAS_SELECT},{HAS_DETAIL, HAS_SELECT},{HAS_SELECT_RULE, HAS_SELECT},{KEYNBR, KEYNBR}} },
       { new String[] {"fldOut", "fld"},  new String[][] {{XML_NAME,XML_NAME},{REQ, REQ}, {HAS_RULE, HAS_SELECT},{HAS_DETAIL, HAS_SELECT},{HAS_SELECT_RULE, HAS_SELECT},{KEYNBR, KEYNBR}, {DEFVAL, DEFVAL}} },
       { new String[] {"fldSelect", "fld"},  new String[][] {{XML_NAME,XML_NAME},{REQ, REQ}, {HAS_RULE, HAS_SELECT},{HAS_DETAIL, HAS_SELECT},{HAS_SELECT_RULE, HAS_SELECT},{KEYNBR, KEYNBR}} },
       { new String[]{"fldHidden",   "hidden"}, new String[][] {{XML_NAME,XML_NAME}, {REQ, REQ}} },
       { new String[] {"fldFc",    "fld"},  new String[][] {{XML_NAME,XML_NAME},{REQ, REQ},{HAS_RULE, HAS_SELECT},{HAS_DETAIL, HAS_SELECT},{HAS_SELECT_RULE, HAS_SELECT},{KEYNBR, KEYNBR}} }
};


    /**
     * Output names that get the "$_$" prefix attribute in addPrefix.
     */
    private static final String[] prefixObjectsList  = {
        "form",
        };

    HashMap _transFormMap = null;

    private static final String ROOT_TAG  = "form";
    /**
     * A form whose mapped attributes contain this value is marked as not online.
     */
    private static final String TKN_TYPE  = "BATCH";

    private static final String TRS_TOP       = "TRAN";
    private static final String TRS_FLD       = "FLD";
    private static final String FCPAIRS      = "FCPairs";
    private static final String TRS_NAME      = "name";
    private static final String TRS_ID        = "id";
    private static final String TRS_OCC       = "oc";
    private static final String TRS_DETAIL    = "detail";

    //~ Default access values ------------------
    private static final String DEF_CAT = "NO_ACCESS"; // Category
    private static final String DEF_PGM = "NO_ACCESS"; // Program
    private static final String DEF_TKN = "NO_ACCESS"; // Token
    private static final String DEF_FLD = "ALL_ACCESS"; // Field


    /**
     * Form codes; null until a toolbar, or a fldHidden named "FC", is found during a build.
     */
    private AllowedFunctionCodes _allowedFormFuncs = null;
    /**
     * Push-button codes keyed by the text after "FC="; null until the first push button with
     * keynbr.
     */
    private AllowedFunctionCodes _allowedAdlFuncs = null;
    /**
     * Detail name → that detail's AllowedFunctionCodes; null until the first matching detail list.
     */
    private HashMap _allowedDetailFuncs = null;

    /**
     * Stays true unless the form element carries "BATCH".
     */
    protected boolean _fTypeOnline = true;

    /**
     * Two-character codes split from the matching TRAN's FCPairs attribute.
     */
    private String[] _fcPairs = null;

    /**
     * Each row is {action name, function code}.
     */
    protected static String[][] _admActList = {
          { "Inquire",   "I"}
    };

    @Override
    //#+-- public String getSecObjectDataCentersList()
    public String getSecObjectDataCentersList() {
            // No data-center list is kept for form objects.
            return null;
    }
}
// #-- class FormObjectDescriptorForUI
