package com.lorrovia.bpm.webservices;

import java.util.Vector;

/**
 * instances of this class represent instance nodes of E4X XML documents.  The editor code constructs
 * a tree of these nodes for editing and ultimately converts them into E4X XML
 */
public class E4XInstNode implements E4XConstants {

    E4XInstNode container = null;
    // node type codes as named in getNodeTypeString()
    int nodeType = 0;

    // children are ordered by appearance in the XML document
    // for MaxOccurs > 1, duplicate instances of the same
    // definition node are next to each other as children
    protected Vector childNodes = null;

    // attributes are kept in the order they were added
    private Vector attributes = null;

    private String namespaceURI = null;
    private String localName = null;
    private String value = null;

    private E4XDefNode defNode = null;

    // placeholders are "ghost" instances that represent the missing instances
    // of optional structures that the user has not specified a value for
    // ghost instances are represented graphically such as ( element ) or ( attribute )
    // a structure is optional when minOccurs == 0
    boolean placeholder = false;

    // if true then lengthen the recursive tree when necessary
    boolean recursivePlaceholder = false;

    E4XInstNode() {
    }

    /**
     * With a null definition, the name and namespace stay null and the type stays 0, so the node
     * is treated as an element.
     */
    E4XInstNode(E4XInstNode container, E4XDefNode defNode) {
        this.container = container;
        if (defNode != null) {
            this.defNode = defNode;
            this.namespaceURI = defNode.getNamespaceURI();
            this.localName = defNode.getLocalName();
            this.nodeType = defNode.getNodeType();
        }
    }

    public String getLocalName() {
        return this.localName;
    }

    public String getNamespaceURI() {
        return this.namespaceURI;
    }

    public int getNodeType() {
        return this.nodeType;
    }

    public E4XDefNode getDefNode() {
        return this.defNode;
    }

    /**
     * element, attribute, any and JavaScript expression nodes can hold a value
     */
    public boolean canHaveValue() {
        // Codes follow getNodeTypeString: 0 element, 1 attribute, 7 any, 10 JavaScript expression.
        return this.nodeType == 0 ||
               this.nodeType == 1 ||
               this.nodeType == 7 ||
               this.nodeType == 10;
    }

    public boolean isElementNodeType() {
        return this.nodeType == 0;
    }

    public boolean isAnyNodeType() {
        return this.nodeType == 7;
    }

    public boolean isAttribute() {
        return this.nodeType == 1;
    }

    public boolean hasValue() {
        // An empty string counts as having no value.
        return this.value != null && this.value.length() > 0;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDisplayValue() {
        return toDisplayValue(this.nodeType, this.value);
    }

    public void setStorableValue(String value) {
        this.value = toStorableValue(this.nodeType, value);
    }

    /**
     * if value is an attribute value (nodeType == attribute) then
     * remove quotes around value e.g. "foo" -> foo
     * otherwise return the value without CDATA markers
     */
    public String getTextValue() {
        // Attributes go through toDisplayValue so their quotes are stripped. For other nodes, a
        // null value yields "" rather than null.
        String text = "";
        if (isAttribute()) {
            return getDisplayValue();
        }
        else {
            if (getValue() != null) {
                text = removeCDATAs(getValue());
            }
        }
        return text;
    }

    public E4XInstNode getContainer() {
        return this.container;
    }

    public boolean isPlaceholder() {
        return this.placeholder;
    }

    public void setPlaceholder(boolean placemarker) {
        this.placeholder = placemarker;
    }

    /**
     * returns true if some ancestor's definition has the same type definition as this node's definition
     */
    boolean hasRecursivePlaceholderAncestorTypeDef() {
        // Requires a non-null definition on this node. Type definitions are compared by identity.
        // The walk stops at the first ancestor without a definition.
        E4XDefNode sought = getDefNode().getTypeDef();
        E4XInstNode node = getContainer();
        while (node != null && node.getDefNode() != null) {
            if (node.getDefNode().getTypeDef() == sought) {
                return true;
            }
            node = node.getContainer();
        }
        return false;
    }

    void toE4X(StringBuffer e4xmlBuf, GlobalNamespaceTracker namespaces, String xlinkFlag, boolean addNamespaceAttrs, int indentLevel) {
        boolean pretty = true;
        String linebreak = "\r\n";
        String indentAmount = "    ";

        // placeholders are not rendered as XML
        if (this.placeholder) {
            // A placeholder writes nothing, and neither do any of its children.
            return;
        }
        if (this.nodeType == 0) {
            // namespaces are not registered when constructing <element ..> </element> but when rendering
            String prefix = namespaces.getPrefixAddNamespace(this.namespaceURI, null);
            for (int i = 0; i < indentLevel; i++) {
                e4xmlBuf.append(indentAmount);
            }
            e4xmlBuf.append("<");
            // The prefix is dropped when the element is in the default namespace, because the
            // xmlns="..." declaration covers it.
            if (!XMLUtils.nullOrEmptyString(prefix) &&
                (namespaces.getDefaultNamespaceURI() == null || !namespaces.getDefaultNamespaceURI().equals(this.namespaceURI))) {
                e4xmlBuf.append(prefix).append(":");
            }
            e4xmlBuf.append(this.localName);
            // render attributes
            for (int i = 0; i < getAttributeCount(); i++) {
                E4XInstNode attr = getAttribute(i);
                // ignore attributes with zero-length values
                if (!XMLUtils.nullOrEmptyString(attr.getValue())) {
                    e4xmlBuf.append(" ");
                    // The element's namespace is passed as xlinkFlag, so an attribute in the same
                    // namespace as its element is written without a prefix.
                    attr.toE4X(e4xmlBuf, namespaces, this.namespaceURI, false, indentLevel);
                }
            }
            // add namespace decls
            if (addNamespaceAttrs) {
                // The declarations are read after this element's name and attributes have
                // registered their namespaces, but before any child is rendered.
                NamespaceElement[] nsElements = namespaces.getNamespaceElements();

                // don't add namespaces if document  has store only one namespace that is also the default namespace
                if (nsElements.length != 1 || !nsElements[0].getUri().equals(namespaces.getDefaultNamespaceURI())) {
                    for (int i = 0; i < nsElements.length; i++) {
                        NamespaceElement el = nsElements[i];
                        String qp = el.getPrefix();
                        String ns = el.getUri();
                        e4xmlBuf.append(" xmlns:").append(qp).append("=\"").append(ns).append("\"");
                    }
                }
                if (namespaces.getDefaultNamespaceURI() != null) {
                    e4xmlBuf.append(" xmlns=\"").append(namespaces.getDefaultNamespaceURI()).append("\"");
                }
            }

            // element nodes can have both children and one text node value
            e4xmlBuf.append(">");

            // A non-empty text value is written in place of the children; no child nodes are
            // rendered after it.
            if (this.value != null && this.value.length() > 0) {
                e4xmlBuf.append(this.value);
            }
            else {
                // only pretty print when necessary (prevents extra whitespace being added to text nodes)
                if (pretty && getChildNodeCount() > 0) {
                    e4xmlBuf.append(linebreak);
                }
                // render children
                for (int i = 0; i < getChildNodeCount(); i++) {
                    E4XInstNode child = getChildNode(i);
                    child.toE4X(e4xmlBuf, namespaces, null, false, indentLevel + 1);
                }
            }
            // The closing tag is indented only when children exist, so text-only elements stay on
            // one line, e.g. <a>text</a>.
            if (pretty && getChildNodeCount() > 0) {
                for (int i = 0; i < indentLevel; i++) {
                    e4xmlBuf.append(indentAmount);
                }
            }

            e4xmlBuf.append("</");
            if (!XMLUtils.nullOrEmptyString(prefix) &&
                (namespaces.getDefaultNamespaceURI() == null || !namespaces.getDefaultNamespaceURI().equals(this.namespaceURI))) {
                e4xmlBuf.append(prefix).append(":");
            }
            e4xmlBuf.append(this.localName);
            e4xmlBuf.append(">");
            e4xmlBuf.append(linebreak);
        }
        else if (this.nodeType == 1) {
            String prefix = namespaces.getPrefixAddNamespace(this.namespaceURI, null);
            // A null xlinkFlag means the element has no namespace, so the attribute keeps its
            // prefix.
            if (!XMLUtils.nullOrEmptyString(prefix) && (xlinkFlag == null || !xlinkFlag.equals(this.namespaceURI))) {
                e4xmlBuf.append(prefix).append(":");
            }
            e4xmlBuf.append(this.localName).append("=");
            // The value is appended as stored. toStorableValue has already added the quotes or
            // braces, e.g. abc is stored as "abc".
            e4xmlBuf.append(this.value);
        }
        else if (this.nodeType == 7) {
            if (this.value != null && this.value.length() > 0) {
                e4xmlBuf.append(this.value);
            }
            // "any" nodes write no tags of their own: only their value, then their children one
            // level deeper.
            if (pretty && getChildNodeCount() > 0) {
                e4xmlBuf.append(linebreak);
            }
            // render children
            for (int i = 0; i < getChildNodeCount(); i++) {
                E4XInstNode child = getChildNode(i);
                child.toE4X(e4xmlBuf, namespaces, null, false, indentLevel + 1);
            }
            if (pretty && getChildNodeCount() > 0) {
                for (int i = 0; i < indentLevel; i++) {
                    e4xmlBuf.append(indentAmount);
                }
            }
        }
        else if (this.nodeType == 10) {
            if (this.value != null && this.value.length() > 0) {
                e4xmlBuf.append(this.value);
            }
        }
        else {
            // render children
            for (int i = 0; i < getChildNodeCount(); i++) {
                E4XInstNode child = getChildNode(i);
                // Structural nodes such as sequence or choice write no markup. Their children
                // render at the same indent as the node itself.
                child.toE4X(e4xmlBuf, namespaces, null, false, indentLevel);
            }
        }
    }

    /**
     * traverse the E4X document tree from the specified depth upwards to the top level of the document
     * join the path contributions of the tree nodes as a single path of element names, using "->" to separate names
     * e.g. Envelope->Header->ObjectAttributes->APIInstanceType
     * the path includes the node itself
     */
    public String getAbstractPath() {
        E4XInstNode contextNode = null;

        // Create a string buffer here for speed, avoid frequent concatenation
        String abstractPathContribution = getAbstractPathContribution();
        StringBuffer nodePathBuffer = null;

        if (abstractPathContribution != null) {
            nodePathBuffer = new StringBuffer(abstractPathContribution);
        } else {
            nodePathBuffer = new StringBuffer();  
        }
        contextNode = this.container;

        // The loop stops before the topmost node, whose container is null, so the document root
        // never contributes to the path. Node types with no contribution are skipped without
        // adding a separator.
        while ((contextNode != null) && (contextNode.container != null)) {
            String pathContribution = contextNode.getAbstractPathContribution();

            if (pathContribution != null) {

                // Insert the content from contextNode further down the chain
                nodePathBuffer.insert(0, "->");
                nodePathBuffer.insert(0, pathContribution);
            }
            contextNode = contextNode.container;
        }
        return nodePathBuffer.toString();
    }

    /**
     * return the path element of an individual node in the E4X document
     *
     * elements are rendered as their local name, e.g. Envelope
     * repeating elements get the zero-based instance index, e.g. ProcessData[3] (placeholders get [])
     * attributes are rendered as @name, e.g. @OBApplication
     * other node types contribute nothing (null)
     */
    public String getAbstractPathContribution() {

        // Element nodes
        StringBuffer buf = new StringBuffer();
        if (getNodeType() == 0) {
            buf.append(getLocalName());
            if (getDefNode() != null) {
                // Only definitions allowing more than one occurrence get an index. A placeholder
                // renders as Name[], a real third instance as Name[2].
                if (getDefNode().getMaxOccurs() > 1) {
                    buf.append("[");
                    if (!this.placeholder) {
                        buf.append(getInstanceIndex());
                    }
                    buf.append("]");
                }
            }
            return buf.toString();
        }
        else if (getNodeType() == 1) {
            // attribute nodes
            buf.append("@");
            buf.append(getLocalName());
            return buf.toString();
        }
        return null;
    }

    public String getNodeText() {
        StringBuffer itemBuf = new StringBuffer();
        if (this.nodeType == 10) {
            itemBuf.append("XML Output");
            if (this.value != null) {
                itemBuf.append(" \u2190 ");
                itemBuf.append(this.value);
            }
        }
        else {
            if (this.placeholder) {
                itemBuf.append("( ");
            }
            if (this.nodeType != 6 && this.nodeType != 7 && this.nodeType != 5 && this.nodeType != 8 && this.nodeType == 4) {
            }
            // Element nodes show only their name; every other type is prefixed by its type word.
            if (this.nodeType != 0) {
                itemBuf.append(getNodeTypeString());
            }
            if (this.localName != null) {
                itemBuf.append(" ");
                itemBuf.append(this.localName);
            }
            if (this.defNode != null) {
                if (this.defNode.getMaxOccurs() > 1) {
                    // A placeholder shows [0] here because getInstanceIndex returns 0 for
                    // placeholders. Example: "( attribute id ← "x" )".
                    itemBuf.append("[").append(getInstanceIndex()).append("]");
                }
            }
            if (this.value != null) {
                itemBuf.append(" \u2190 ");
                itemBuf.append(this.value);
            }
            if (this.placeholder) {
                itemBuf.append(" )");
            }
        }
        return itemBuf.toString();
    }

    public String getNodeTypeString() {
        switch (this.nodeType) {
        case 0:
            return "element";
        case 1:
            return "attribute";
        case 2:
            return "complexType";
        case 3:
            return "simpleType";
        case 4:
            return "sequence";
        case 5:
            return "choice";
        case 6:
            return "all";
        case 7:
            return "any";
        case 8:
            return "group";
        case 10:
            return "JavaScript expression";
        }
        return "nodetype " + this.nodeType;
    }

    /**
     * return a descriptive string of the full definition of this node.  If the node is an element or
     * attribute then this is equivalent to the definition that a user would see in the "Add New Element/Attribute"
     * dialog box.  For nodes of other types the text is not as user-friendly.
     */
    public String getInfoText() {
        String br = "\r\n";
        if (this.nodeType == 10) {
            return "In \"Parse\" mode, the \"XML Output\" node holds a JavaScript expression that " +
                   "will be evaluated at runtime and parsed into an E4X XML object. " +
                   "The most common use is to specify a single ProcessFlow string or binary variable " +
                   "to parse into XML. Do not use curly braces ({}) around JavaScript variables here, " +
                   "as the value is a regular JavaScript expression rather than an E4X XML literal as in \"Build\" mode." +
                   br +
                   "To build XML, select \"Build\" in the \"Action\" popup menu";
        }
        StringBuffer returnString = new StringBuffer();
        returnString.append(getAbstractPath()).append(br);
        if (this.defNode != null) {
            returnString.append(this.defNode.getInfoText(false));
        }
        else {
            returnString.append("Error: No definition for this node instance.");
        }
        return returnString.toString();
    }

    /**
     * return a shorter info string than getInfoText(): no abstract path and the simple form of the definition text
     */
    public String getSimpleInfoText() {
        String br = "\r\n";
        if (this.nodeType == 10) {
            return "In \"Parse\" mode, the \"XML Output\" node holds a JavaScript expression that " +
                   "will be evaluated at runtime and parsed into an E4X XML object. " +
                   "The most common use is to specify a single ProcessFlow string or binary variable " +
                   "to parse into XML. Do not use curly braces ({}) around JavaScript variables here, " +
                   "as the value is a regular JavaScript expression rather than an E4X XML literal as in \"Build\" mode." +
                   br +
                   "To build XML, select \"Build\" in the \"Action\" popup menu";
        }

        StringBuffer returnString = new StringBuffer();
        if (this.defNode != null) {
            returnString.append(this.defNode.getInfoText(true));
        }
        else {
            returnString.append("Error: No definition for this node instance.");
        }
        return returnString.toString();
    }

    public boolean canAddInstance() {
        if (this.defNode != null) {
            if (isAttribute()) {
                // Attributes are never duplicated. An attribute can only be "added" by turning its
                // own placeholder back into a real instance.
                return isPlaceholder() && this.defNode.getMaxOccurs() > 0;
            }
            else {
                // For elements, adding is allowed while the adjacent run is below maxOccurs. A
                // placeholder's count is 0, so it can be filled whenever maxOccurs is at least 1.
                // A node without a container can never be added.
                if (container != null && getInstanceCount() < this.defNode.getMaxOccurs()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean canDeleteInstance() {
        if (this.defNode != null) {
            if (isAttribute()) {
                return !isPlaceholder() && this.defNode.getMinOccurs() == 0;
            }
            else {
                return !this.placeholder;
            }
        }
        return false;
    }

    public boolean isChildOfChoice() {
        return getContainer() != null && (getContainer().getNodeType() == 5);
    }

    public boolean canMoveUpInstance() {
        if (isAttribute()) {
            return false;
        }
        if (this.defNode != null && container != null && getInstanceIndex() > 0) {
            return true;
        }
        return false;
    }

    public boolean canMoveDownInstance() {
        if (isAttribute()) {
            return false;
        }
        if (this.defNode != null && container != null && getInstanceIndex() < (getInstanceCount() - 1)) {
            return true;
        }
        return false;
    }

    public E4XInstNode addInstance(DebugListener traceListener)
        throws Exception {

        if (isAttribute()) {
            // attributes are handled as name/value pairs
            this.placeholder = false;
            return this;
        }
        E4XInstNode newNode = null;
        if (canAddInstance()) {
            // make a new instance of the defNode and install in container at the correct index
            int replaceIndex = this.container.findIndexOfChild(this);
            if (this.placeholder) {
                // the new instance replaces the placeholder
                this.container.childNodes.removeElementAt(replaceIndex);
            }
            else {
                // insert sibling
                replaceIndex++;
            }

            // traceListener is dereferenced on this path, so it must not be null when adding
            // elements.
            traceListener.trace("");
            traceListener.trace("adding new instance of " + this.defNode.getNodeText());
            newNode = this.defNode.newInstNode(null, null, false, traceListener);
            // The container link is set here, after creation, so the new node reports its siblings
            // correctly.
            newNode.container = this.container;

            // add into document at proper place
            this.container.childNodes.insertElementAt(newNode, replaceIndex);
        }
        return newNode;
    }

    /**
     * return the instance node that should be selected in the tree
     */
    public E4XInstNode deleteInstance(DebugListener traceListener)
        throws Exception {
        if (isAttribute()) {
            // attributes are handled as name/value pairs
            this.placeholder = true;
            this.value = null;
            return this;
        }

        if (canDeleteInstance()) {
            int replaceIndex = this.container.findIndexOfChild(this);
            if (replaceIndex >= 0) {
                E4XInstNode replacement = null;
                // Elements can be deleted whenever they are not placeholders, whatever their
                // minOccurs. Deleting the last one leaves a placeholder in its slot, so the
                // optional structure stays visible and can be added again.
                if (getInstanceCount() == 1) {
                    // removing final sibling, replace old sibling with new sibling placeholder-instance
                    this.container.childNodes.removeElementAt(replaceIndex);
                    replacement = this.defNode.newInstNode(null, null, true, traceListener);
                    replacement.container = this.container;
                    this.container.childNodes.insertElementAt(replacement, replaceIndex);
                }
                else {
                    this.container.childNodes.removeElementAt(replaceIndex);
                    // The returned node is what the tree should select next: the parent if no
                    // children remain, else the previous sibling, else the new first child.
                    if (this.container.getChildNodeCount() == 0) {
                        // select the parent node
                        replacement = this.container;
                    }
                    else if (replaceIndex > 0) {
                        // select previous sibling
                        replacement = this.container.getChildNode(replaceIndex - 1);
                    }
                    else {
                        // select the first child
                        replacement = this.container.getChildNode(0);
                    }
                }
                return replacement;
            }
        }
        // null means nothing was deleted, either because deletion is not allowed or because this
        // node is not among its container's children.
        return null;
    }

    public void moveUpInstance() {
        if (canMoveUpInstance()) {
            int index = this.container.findIndexOfChild(this);
            if (index > 0) {
                // canMoveUpInstance requires an instance index above 0, so the previous sibling
                // has the same definition and the swap stays within the run.
                E4XInstNode n = this.container.getChildNode(index - 1);
                this.container.childNodes.removeElementAt(index - 1);
                this.container.childNodes.insertElementAt(n, index);
            }
        }
    }

    public void moveDownInstance() {
        if (canMoveDownInstance()) {
            int index = this.container.findIndexOfChild(this);
            if (index < this.container.getChildNodeCount() - 1) {
                // Removing this node and reinserting it one position later swaps it with its next
                // sibling.
                E4XInstNode n = this.container.getChildNode(index);
                this.container.childNodes.removeElementAt(index);
                this.container.childNodes.insertElementAt(n, index + 1);
            }
        }
    }

    /**
     * instance count (adjacent siblings sharing this node's definition)
     */
    public int getInstanceCount() {
        if (this.defNode == null) {
            // not initialized?
            return 0;
        }
        // nodes without a container have no siblings
        if (this.container == null) {
            return 0;
        }
        // placeholders represent the zero instances of nested children
        if (this.placeholder) {
            return 0;
        }
        // I exist
        int count = 1;
        int replaceIndex = this.container.findIndexOfChild(this);

        // iterate backwards
        int k = replaceIndex - 1;
        // Counts only the unbroken run of siblings that share this definition object by identity,
        // so repeated instances must stay adjacent. For children [A, A, B, A], either of the first
        // two A nodes counts 2 and the last A counts 1.
        while (k >= 0 && this.container.getChildNode(k).defNode == this.defNode) {
            count++;
            k--;
        }

        // iterate forwards
        k = replaceIndex + 1;
        while (k < this.container.getChildNodeCount() && this.container.getChildNode(k).defNode == this.defNode) {
            count++;
            k++;
        }
        return count;
    }

    /**
     * zero-based instance index (among adjacent siblings sharing this node's definition)
     */
    public int getInstanceIndex() {
        if (this.defNode == null) {
            // not initialized?
            return 0;
        }
        // nodes without a container have no siblings
        if (this.container == null) {
            return 0;
        }
        // placeholders represent the zero instances of nested children
        if (this.placeholder) {
            return 0;
        }

        int count = 0;
        // The index is the number of same-definition siblings directly before this node. The third
        // node of a run gets 2. Placeholders always report 0.
        int replaceIndex = this.container.findIndexOfChild(this);

        // iterate backwards
        int k = replaceIndex - 1;
        while (k >= 0 && this.container.getChildNode(k).defNode == this.defNode) {
            count++;
            k--;
        }
        return count;
    }

    void addChildNode(E4XInstNode child) {
        // ensure vector is not null
        if (this.childNodes == null) {
            this.childNodes = new Vector();
        }
        this.childNodes.addElement(child);
    }

    void addChildNodeAt(E4XInstNode child, int index) {
        // ensure vector is not null
        if (this.childNodes == null) {
            this.childNodes = new Vector();
        }
        this.childNodes.insertElementAt(child, index);
    }

    public E4XInstNode[] getChildNodes() {
        // Returns null rather than an empty array if no child has ever been added.
        if (this.childNodes == null) {
            return null;
        }
        E4XInstNode[] nodes = new E4XInstNode[this.childNodes.size()];
        for (int i = 0; i < this.childNodes.size(); i++) {
            nodes[i] = (E4XInstNode)this.childNodes.elementAt(i);
        }
        return nodes;
    }

    public int getChildNodeCount() {
        if (this.childNodes == null) {
            return 0;
        }
        return this.childNodes.size();
    }

    public E4XInstNode getChildNode(int i) {
        // With no child list, any index returns null. Otherwise an out-of-range index makes Vector
        // throw.
        if (this.childNodes == null) {
            return null;
        }
        return (E4XInstNode)this.childNodes.elementAt(i);
    }

    /**
     * find the child by identity rather than by equals()
     */
    public int findIndexOfChild(E4XInstNode child) {
        if (this.childNodes != null) {
            for (int i = 0; i < this.childNodes.size(); i++) {
                // exact object comparison
                if ((E4XInstNode)this.childNodes.elementAt(i) == child) {
                    return i;
                }
            }
        }
        return -1;
    }

    // attributes are identified by namespaceURI and localName
    void putAttribute(E4XInstNode attr) {
        // ensure vector is not null
        if (this.attributes == null) {
            this.attributes = new Vector();
        }
        // A later attribute with the same namespace and local name replaces the earlier one in its
        // original position. attr must have a non-empty localName, or findAttribute throws.
        E4XInstNode check = findAttribute(attr.namespaceURI, attr.localName);
        if (check != null) {
            // replace
            int index = this.attributes.indexOf(check);
            this.attributes.setElementAt(attr, index);
        }
        else {
            // append
            this.attributes.addElement(attr);
        }
    }

    public E4XInstNode[] getAttributes() {
        if (this.attributes == null) {
            return null;
        }
        E4XInstNode[] nodes = new E4XInstNode[this.attributes.size()];
        for (int i = 0; i < this.attributes.size(); i++) {
            nodes[i] = (E4XInstNode)this.attributes.elementAt(i);
        }
        return nodes;
    }

    public int getAttributeCount() {
        if (this.attributes == null) {
            return 0;
        }
        return this.attributes.size();
    }

    public E4XInstNode getAttribute(int i) {
        if (this.attributes == null) {
            return null;
        }
        return (E4XInstNode)this.attributes.elementAt(i);
    }

    /**
     * find attribute from namespace and local name
     * if namespace is null then not used in search
     */
    public E4XInstNode findAttribute(String namespace, String localName) {
        if (localName == null || localName.length() == 0) {
            // An empty or null name is treated as a programming error and throws Error, not
            // Exception.
            throw new Error("find attribute name was " + localName);
        }
        // no attributes added yet
        if (this.attributes == null) {
            return null;
        }
        for (int i = 0; i < this.attributes.size(); i++) {
            E4XInstNode attr = (E4XInstNode)this.attributes.elementAt(i);
            if ((namespace == null || namespace.equals(attr.namespaceURI)) &&
                localName.equals(attr.localName)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * escape special characters that need an escape within an attribute value or element text value
     * if an attribute value starts with "{" and ends with "}" then add no extras (JavaScript expression)
     * otherwise add quotes around attribute values, or escape text values with a CDATA block
     * when they do not parse
     *
     *  special characters suitable for entities:
     *  &#38;
     *  &#34;
     *  &#60;
     *  special characters suitable for CDATA:
     *  <![CDATA[
     *  ]]>
     */
    public static String toStorableValue(int nodeType, String value) {
        if (nodeType == 1) {
            if (!XMLUtils.nullOrEmptyString(value)) {
                // attribute value may be a JavaScript template expression, e.g. {counter}
                String expr = value.trim();
                // A value wrapped in braces after trimming is stored trimmed and unquoted, e.g. "
                // {counter} " becomes {counter}.
                if (expr.startsWith("{") && expr.endsWith("}")) {
                    // typical user-defined values, JavaScript template expression
                    value = expr;
                }
                else {
                    // escape code and quotes in value
                    String xml = "<a b=\"" + value + "\"></a>";
                    // Entities are escaped only if the raw value fails to parse inside a dummy
                    // attribute, so values that are already valid are kept as typed.
                    try {
                        E4XInstModel.testParseE4X(xml);
                    }
                    catch (Throwable e) {
                        // escape special characters
                        value = stringReplaceAll(value, "&", "&#38;");
                        value = stringReplaceAll(value, "\"", "&#34;");
                        value = stringReplaceAll(value, "<", "&#60;");
                    }
                    value = "\"" + value + "\"";
                }
            }
        }
        else {
            if (!XMLUtils.nullOrEmptyString(value)) {
                // escape code in value
                String xml = "<a>" + value + "</a>";
                // Text is wrapped in CDATA only if it fails to parse inside a dummy element. For
                // example, a<b becomes <![CDATA[a<b]]>. Null or empty values are returned
                // unchanged.
                try {
                    E4XInstModel.testParseE4X(xml);
                }
                catch (Throwable e) {
                    // remove existing CDATA markers before wrapping
                    // - prevents nesting CDATA sections
                    value = removeCDATAs(value);
                    value = "<![CDATA[" + value + "]]>";
                }
            }
        }
        return value;
    }

    public static String removeCDATAs(String value) {
        value = stringReplaceAll(value, "<![CDATA[", "");
        value = stringReplaceAll(value, "]]>","");
        return value;
    }

    public static String stringReplaceAll(String s, String pattern, String replacement) {

        // do-until loop
        int startIndex = 0;

        while (s != null) {
            // find <pattern>
            int i = s.indexOf(pattern, startIndex);
            if (i < 0) {
                break;
            }
            // replace <pattern> with <replacement>
            s = s.substring(0, i) + replacement + s.substring(i + pattern.length(), s.length());

            // avoid endless loops (never do replacement at previous index)
            startIndex = i + replacement.length();
        }
        return s;
    }

    /**
     * remove the quotes around attribute values (making the value human-readable)
     * text may be "'string'" or "\"string\"" - just strip the quotes
     */
    public static String toDisplayValue(int nodeType, String value) {
        if (nodeType == 1) {
            if (value != null) {
                // attribute quotes are not displayed in table
                String expr = value.trim();
                if (((expr.startsWith("\"") && expr.endsWith("\"")) ||
                     (expr.startsWith("'") && expr.endsWith("'"))
                    ) &&
                    expr.length() > 1) { // don't attempt on single quote
                    // Only when quotes are stripped is the trimmed text returned. Otherwise the
                    // original, untrimmed value is kept. For example, "foo" becomes foo.
                    value = expr.substring(1, expr.length() - 1);
                }
            }
        }

        // when there is no value, pass a blank string and not "null"
        return value != null ? value : "";
    }
}
