/*
 * Describes a file-system directory as a securable object, turning paths into "$_$"-separated
 * security names (for example "/a/b/c" becomes "a$_$b$_$c"). getContainmentParts walks the path's
 * ancestors, and newContainmentTree links them into a single-child chain rooted at the outermost
 * ancestor. newContentTree recursively lists the directory into ContentTreeNode objects while also
 * building an XML form document. applySecurityForUI then stamps each node's status and serializes
 * that document. Both trees are built lazily under separate locks, and the hasContent and
 * hasContainment flags are switched off once a build yields nothing.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.server.util.DumpAndLoadManager;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Description: Directory Security Object Descriptor class.
 * </p>
 */

public class DirectoryObjectDescriptor extends SecurableObjectDescriptorForUIImpl {

    /**
     * Constructor
     * 
     * @param sospec
     */
    public DirectoryObjectDescriptor(SecurableObjectSpec sospec, PersistenceContext context) throws LocalizedException {
        super(sospec,context);
    }

    /**
     * Returns <code>true</code> if this object has content that needs to be
     * secured.
     * 
     * @return <code>boolean</code>
     */
    @Override
    public boolean hasContent() {
        return _hasContent;
    }

    /**
     * Indicating the presence or absence of content.
     * 
     * @param <code>boolean</code>
     */
    public void setHasContent(boolean hasContent) {
        _hasContent = hasContent;
    }

    /**
     * Returns <code>true</code> if this object has containment that needs to be
     * secured.
     * 
     * @return <code>boolean</code>
     */
    @Override
    public boolean hasContainmentent() {
        return _hasContainment;
    }

    /**
     * Indicating the presence or absence of containmentent.
     * 
     * @param <code>boolean</code>
     */
    public void setHasContainmentent(boolean hasContainment) {
        _hasContainment = hasContainment;
    }

    /**
     * Return the default object access for this object type, which may be
     * <code>null</code> if this is a access action-only security object.
     */
    @Override
    public String getDefaultObjAccess() {
        // Directories default to the same access string as files.
        return DEF_DIRECTORY;
    }

    /**
     * Return the full name of this object.
     * 
     * <p>
     * Path name is replaced with 'JSNAME$_$' format.
     * </p>
     */
    @Override
    public String getSecObjectName() {

        // The name is computed once and cached. For super name "/a/b/c" the format is
        // "a$_$b$_$c$_$", and cutting at the last separator gives "a$_$b$_$c".
        if (_objectName == null) {
            String secObjFrmt = getJSNAMESEPFormat(super.getSecObjectName());
            int lstSepIdx = secObjFrmt.lastIndexOf("$_$");
            _objectName = secObjFrmt.substring(0, lstSepIdx);
        }

        return _objectName;
    }

    /**
     * Return the full name of this object.
     * 
     * <p>
     * This implementation calls <code>getSecObjectName<code>.
     * </p>
     * <p>
     * Subclass should override this method if object-level security name is
     * different from the object name.
     * </p>
     * 
     */
    @Override
    public String getSUName() {

        // SU name and object name are deliberately identical, so status lookups and tree node
        // names use the same key.
        return getSecObjectName();
    }

    /**
     * Return the full snapshot name of this object.
     * 
     */
    @Override
    public String getSUTypeName() {

        // For example, object type "DIR" yields "TYP$_$DIR".
        return "TYP$_$" + getSecObjectType();
    }

    @Override
    public int getRuntimeTreeType() {
        return 1;
    }

    /**
     * Split an SU name into its parts, dropping the leading object name part
     * when it is included.
     */
    @Override
    public String[] getContentSUNParts(String SUName, boolean fObjectNameIncluded) throws LocalizedException {

        // With fObjectNameIncluded the first part is dropped by shifting every later part down one
        // slot, so ["a","b","c"] becomes ["b","c"].
        String[] tmp = Util.convertToStringArray(SUName, "$_$", null, true, false);
        if (fObjectNameIncluded) {
            String[] retArr = new String[tmp.length - 1];
            for (int i = tmp.length - 1; i > 0; i--) {
                retArr[i - 1] = tmp[i];
            }
            return retArr;
        }
        return tmp;
    }

    /**
     * Return the components of containment part for this object.
     * 
     * @throws LocalizedException
     */
    @Override
    public String[] getContainmentParts() throws LocalizedException {

        // Ancestors are collected from nearest to farthest. For "/a/b/c" the result is ["a$_$b",
        // "a"]; the filesystem root has an empty name and is skipped.
        ArrayList parents = new ArrayList();
        File file = null;

        try {
            // _containmentPath is static, so this write is visible to every descriptor instance
            // and is what the error message below reports.
            _containmentPath = super.getSecObjectName();
            file = new File(_containmentPath);
            File parent = file.getParentFile();
            while (parent != null) {
                String name = parent.getName();
                if (name != null && !name.equals("")) {
                    // The canonical path resolves "." and ".." segments, and it is the call that
                    // can throw the IOException handled below.
                    String frmtName = getJSNAMESEPFormat(parent.getCanonicalPath());
                    int lstSepIdx = frmtName.lastIndexOf("$_$");
                    frmtName = frmtName.substring(0, lstSepIdx);
                    parents.add(frmtName);
                }
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
            // The I/O failure is reported as a bad-argument execution error naming the path.
            throw new LawsonExecutionException("util", "BADARGS", new String[] { _containmentPath });
        }

        return (String[]) parents.toArray(new String[parents.size()]);
    }

    /**
     * Create a new security result for the given function code.
     * 
     * @param fc
     * @return
     */
    @Override
    public SecurityResult newSecurityResult(String fc) {

        SecurityResult secRes = null;
        secRes = new DirectorySecurityResult(fc);

        return secRes;
    }

    /**
     * Get the containment root node for the object.
     * 
     * @return node description.
     */
    @Override
    public SecurableNodeDescriptor getContainmentRootNode(Object user) throws LocalizedException {

        // Once a build has found no ancestors, the flag stays false and later calls return null
        // without rebuilding.
        if (!hasContainmentent()) {
            return null;
        }

        Object containmentRoot = null;

        // Double-checked: the unsynchronized read avoids locking after the tree exists, and the
        // re-check inside the lock stops two threads from both building it.
        if ((containmentRoot = getContainmentTreeRoot()) == null) {
            synchronized (_containmentTreeLock) {
                if ((containmentRoot = getContainmentTreeRoot()) == null) {
                    containmentRoot = newContainmentTree();
                }
                if (containmentRoot == null) {
                    setHasContainmentent(false);
                }
            }
        }
        return (SecurableNodeDescriptor) containmentRoot;
    }

    public SecurableNodeDescriptor newContainmentTree() throws LocalizedException {

        String[] tmp = getContainmentParts();

        // A path with no named ancestors has no containment tree; the caller then turns the
        // containment flag off.
        if (tmp.length == 0) {
            return null;
        }

        ContainmentTreeNode childNodeDesc = null;
        ContainmentTreeNode parentNodeDesc = null;

        // Index 0 is the nearest parent, so each new node wraps the previous one as its only
        // child. For ["a$_$b","a"] the result is root "a" with child "a$_$b", which has no
        // children.
        for (int i = 0; i < tmp.length; i++) {
            parentNodeDesc = new ContainmentTreeNode();
            parentNodeDesc.init(tmp[i], "DIRECTORY");
            if (childNodeDesc != null) {
                parentNodeDesc.setChildren(childNodeDesc);
            } else {
                parentNodeDesc.setNoChildren();
            }
            childNodeDesc = parentNodeDesc;
        }

        if (parentNodeDesc != null) {
            setContainmentTreeRoot(parentNodeDesc);
        }

        return parentNodeDesc;
    }

    @Override
    public SecurableNodeDescriptor getContentRootNode(Object user, PersistenceContext context) throws LocalizedException {

        // No content means no tree. The flag is also cleared below when listing the directory
        // fails.
        if (!hasContent()) {
            return null;
        }
        ContentTreeNode secNodeDesc = null;
        if ((secNodeDesc = (ContentTreeNode) getContentTreeRoot()) == null) {
            synchronized (_contentTreeLock) {
                if ((secNodeDesc = (ContentTreeNode) getContentTreeRoot()) == null) {
                    // Content trees are built single-level, which makes newContentTree use a
                    // "form" header.
                    isMultiLevel = false;
                }
                // A fresh DOM document is created before building, because newContentTree appends
                // every element to _document and attaches it to the root node.
                _document = DomFactory.newDocument();
                secNodeDesc = newContentTree(super.getSecObjectName(), true);
                if (secNodeDesc == null) {
                    setHasContent(false);
                }
            }
        }
        return secNodeDesc;
    }

    /**
     * Apply all the SU-level security info for this object.
     * 
     */
    @Override
    public String applySecurityForUI(SecurityClass curClassObj, PersistenceContext context, Object user)
            throws LocalizedException {

        ContentTreeNode node = (ContentTreeNode) getContentRootNode(user, context);

        if (node == null) {
            throw new LawsonExecutionException("CONTENT_NOT_FOUND");
        }

        applySecurityForUIRecur(node, curClassObj, context);

        // The result is the whole content document as XML, carrying the Status attributes set
        // during the recursive pass.
        return Util.toXMLString(node.getCntntRootDocument(), null);
    }

    private void applySecurityForUIRecur(ContentTreeNode node, SecurityClass curClassObj, PersistenceContext context)
            throws LocalizedException {

        // Processing type 1 marks directory and file nodes and 3 marks the content root. Any other
        // type stops here without visiting children.
        int type = node.getNodeProcType();

        switch (type) {
        case 1:
            // directory or file node: apply its status

            String suName = node.getSUName();
            System.out.println("suName = " + suName);
            String status = null;
            // A null status from the lookup means nothing is recorded for this SU, so any previous
            // status is cleared rather than left stale.
            if ((status = LawsonSecurity.getStatus(suName, curClassObj, context)) != null) {
                node.setStatus(status);
            } else {
                node.removeStatus();
            }
            break;
        case 3:
            // content root: nothing to do here
            break;
        default:
            return;
        }

        // recursive call goes here if children exist.

        if (node.nodeHasChildren()) {
            NodeEnumeration nodeEnum = node.getChildren();
            for (int i = 0; i < nodeEnum.size(); i++) {
                ContentTreeNode child = (ContentTreeNode) nodeEnum.getNode(i);
                // Child slots can be null when a subdirectory could not be listed, so those are
                // skipped.
                if (child != null) {
                    applySecurityForUIRecur(child, curClassObj, context);
                }
            }
        }
    }

    private ContentTreeNode newContentTree(String filePath, boolean isRoot) throws LocalizedException {

        ContentTreeNode secNodeDesc = null;

        File fileObj = new File(filePath);
        File[] files = null;
        Element element = null;
        Object[] secNodeDescList;

        // A path that is not a directory is replaced by its parent directory.
        if (!fileObj.isDirectory()) {
            // Given a file path, the tree is built for the directory that contains it.
            filePath = fileObj.getParent();
            fileObj = new File(filePath);
        }

        files = fileObj.listFiles();

        // The formatted path keeps its trailing separator, for example "a$_$b$_$" for "/a/b", so
        // file names can be appended directly.
        String frmtdPath = getJSNAMESEPFormat(filePath);

        if (files == null) {
            // listFiles returns null when the path is not a listable directory. A null here clears
            // hasContent at the root, or leaves a null child slot in the parent.
            return null; // the directory could not be listed.
        } else {
            secNodeDescList = new Object[files.length];
        }

        Element header = _document.createElement("tab");
        // The "form" header replaces the "tab" element whenever the tree is single-level; its
        // "$_$" prefix matches the separator used in node names.
        if (!isMultiLevel) {
            header = _document.createElement("form");
            header.setAttribute("prefix", "$_$");
            header.setAttribute("type", "LES");
        }
        header.setAttribute("desc", frmtdPath);
        header.setAttribute("nm", frmtdPath);

        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                String subDirPath = filePath + File.separator + files[i].getName();
                // The subdirectory's own header element, set on its node below, is nested under
                // this header. A failed listing contributes no element.
                secNodeDesc = newContentTree(subDirPath, false);
                element = (secNodeDesc != null) ? secNodeDesc.getElement() : null;
            } else {
                secNodeDesc = new ContentTreeNode();
                element = _document.createElement("fld");
                // File node names are the directory's formatted path plus the file name, for
                // example "a$_$b$_$x.txt".
                String nameEntry = frmtdPath + files[i].getName();
                secNodeDesc.init(nameEntry, "FILE", null, null);
                element.setAttribute("nm", nameEntry);
            }
            // Children keep the listing order of listFiles, which has no guaranteed ordering.
            secNodeDescList[i] = secNodeDesc;
            if (element != null) {
                header.appendChild(element);
            }
        }
        secNodeDesc = new ContentTreeNode();

        if (isRoot) {
            // Only the root attaches its header to the document, which makes it the single
            // document element that applySecurityForUI later serializes.
            _document.appendChild(header);
            DumpAndLoadManager.toXML(_document, "C:\\temp\\temp.dmp");
            // The root keeps the child array even when it is empty, so it reports children with a
            // size of zero.
            secNodeDesc.initRoot(secNodeDescList);
            setContentTreeRoot(secNodeDesc);
            secNodeDesc.setCntntRootDocument(_document);
        } else {
            // An empty subdirectory is given null children so that it reports no children at all.
            if (secNodeDescList.length == 0) {
                secNodeDescList = null;
            }

            // The trailing separator is stripped, so "a$_$b$_$sub$_$" names the node
            // "a$_$b$_$sub", matching getSecObjectName style.
            int lstSepIdx = frmtdPath.lastIndexOf("$_$");
            if (lstSepIdx != -1) {
                frmtdPath = frmtdPath.substring(0, lstSepIdx);
            }
            secNodeDesc.init(frmtdPath, "DIRECTORY", null, secNodeDescList);
            // Each subdirectory node is registered under its fully qualified name so it can be
            // found later by name.
            setNodeByFQName(frmtdPath, secNodeDesc);

            secNodeDesc.setElement(header);
        }

        return secNodeDesc;
    }

    private String getJSNAMESEPFormat(String filePath) {
        File upObject = new File(filePath);
        String tmpFormat = "";

        // The path is walked from leaf to root, prepending each name with a separator; empty names
        // such as the filesystem root are skipped. "/a/b" gives "a$_$b$_$".
        while (upObject != null) {
            String name = upObject.getName();
            if (name != null && !name.equals("")) {
                tmpFormat = name + "$_$" + tmpFormat;
            }
            upObject = upObject.getParentFile();
        }
        return tmpFormat;
    }

    // ContainmentTreeNode class
    private class ContainmentTreeNode extends SecurableNodeDescriptorImpl {

        public ContainmentTreeNode() {
            super();
        }

        /**
         * Nodes in the ancestor chain take their SU name straight from the node name and always
         * carry the directory default access.
         */
        private void init(String name, String type) {
            setNodeTypes(type);
            setNodeName(name);
            setSUName();
            setDefaultAccess();
        }

        private void setNodeTypes(String type) {
            _typeStr = type;
            _secTypeName = Constants.getTopLevelObjectType(_typeStr);
            // Every containment node is typed and processed as a directory.
            _type = 1;
            _procNodeType = 1;
        }

        private void setNodeName(String name) {
            _nodeName = name;
        }

        @Override
        public void setStatus(String status) throws LocalizedException {
            Element nodeElem = (Element) _node;
            // The status is written as an XML attribute on the element held in _node.
            nodeElem.setAttribute("Status", status);
        }

        private void setSUName() {
            _suName = _nodeName;
        }

        private void setDefaultAccess() {
            _defaultAccess = DEF_DIRECTORY;
        }

        private void setNoChildren() {
            _hasChildren = false;
        }

        private void setChildren(Object children) {
            _childrenEnum = new NodeEnum(children);
            _hasChildren = true;
        }

        private class NodeEnum extends NodeEnumerationImpl {
            private NodeEnum(Object child) {
                _children = (SecurableNodeDescriptor) child;
                // Each containment node holds exactly one child, so the size is fixed at 1 and
                // getNode ignores its index.
                ContainmentTreeNode.this._childrenEnumSize = 1;
            }

            @Override
            public int size() {
                return ContainmentTreeNode.this._childrenEnumSize;
            }

            @Override
            public Object getNode(int i) throws LocalizedException {
                return _children;
            }

            private SecurableNodeDescriptor _children = null;
        }
    }

    // ContentTreeNode class
    private class ContentTreeNode extends SecurableNodeDescriptorImpl {

        public ContentTreeNode() {
            super();
        }

        public void setElement(Element element) {
            _element = element;
        }

        public Element getElement() {
            return _element;
        }

        public void setCntntRootDocument(Document document) {
            _cntntRootDocument = document;
        }

        public Document getCntntRootDocument() {
            return _cntntRootDocument;
        }

        /**
         * The root gets processing type 3 and a null SU name, which falls back to the descriptor's
         * own security name.
         */
        private void initRoot(Object children) throws LocalizedException {
            setRootNodeTypes();
            setNodeHasChildren(children);
            setSUName(null);
        }

        public void init(String nodeName, String nodeType, String desc, Object children) throws LocalizedException {
            setNodeDescription(desc);
            // Types must be set before setDefaultAccess, which chooses the access string from
            // _type.
            setNodeTypes(nodeType);
            setNodeName(nodeName);
            setSUName(nodeName);
            setNodeBasedOnName(nodeName);
            setDefaultAccess();
            setNodeHasChildren(children);
        }

        private void setRootNodeTypes() {
            _type = 1;
            _typeStr = "DIRECTORY";
            _procNodeType = 3;
            _secTypeName = Constants.getTopLevelObjectType(_typeStr);
        }

        private void setNodeTypes(String nodeType) {
            if (nodeType.equals("DIRECTORY")) {
                _type = 1;
            } else {
                _type = 2;
            }
            _typeStr = nodeType;
            _procNodeType = 1;
            _secTypeName = Constants.getTopLevelObjectType(_typeStr);
        }

        private void setNodeName(String nodeName) {
            if (nodeName == null) {
                // A null name falls back to the owning descriptor's security object name.
                _nodeName = DirectoryObjectDescriptor.this.getSecObjectName();
            } else {
                _nodeName = nodeName;
            }
        }

        private void setSUName(String nodeName) {
            if (nodeName == null) {
                _suName = DirectoryObjectDescriptor.this.getSecObjectName();
            } else {
                // the suname should be same as the node name.
                _suName = nodeName;
            }
        }

        private void setNodeBasedOnName(Object node) {
            _suBasedOnName = null;
        }

        private void setNodeDescription(String desc) {
            _description = desc;
        }

        private void setDefaultAccess() {
            // Type 1 is a directory and 2 is a file, as set by setNodeTypes.
            switch (_type) {
            case 1:
                _defaultAccess = DEF_DIRECTORY;
                break;
            case 2:
                _defaultAccess = DEF_FILE;
                break;
            default:
                _defaultAccess = DEF_FILE;
            }
        }

        private void setNodeHasChildren(Object children) throws LocalizedException {
            // A null child array means no children, while an empty array still counts as having
            // children with a size of zero.
            if (children == null) {
                _hasChildren = false;
            } else {
                _hasChildren = true;
                setChildren(children);
            }
        }

        private void setChildren(Object children) throws LocalizedException {
            _childrenEnum = new NodeEnum(children);
        }

        private class NodeEnum extends NodeEnumerationImpl {
            NodeEnum(Object elements) throws LocalizedException {

                // The children must be an Object[] array; the enumeration size is that array's
                // length.
                _children = (Object[]) elements;
                ContentTreeNode.this._childrenEnumSize = _children.length;
            }

            @Override
            public int size() {
                return ContentTreeNode.this._childrenEnumSize;
            }

            @Override
            public Object getNode(int i) throws LocalizedException {
                return _children[i];
            }

            private Object[] _children = null;
        }

        private Element _element = null;
        private Document _cntntRootDocument = null;
    }

    private class DirectorySecurityResult extends SecurityResultImpl {

        public DirectorySecurityResult(String fc) {
            super(fc);
            // The map keys are node names. Each value is a list of secured occurrence numbers, or
            // null when the whole element is secured.
            securedFiles = new HashMap();
        }

        @Override
        public void addSecuredObjElementOcc(String nodeName, int occSub) throws LocalizedException {

            // Occurrences accumulate per name: adding 2 and then 5 for "f" stores [2, 5].
            ArrayList occList = (ArrayList) securedFiles.get(nodeName);
            if (occList == null) {
                occList = new ArrayList();
            }

            occList.add(new Integer(occSub));
            securedFiles.put(nodeName, occList);
        }

        @Override
        public void addSecuredObjElement(String nodeName) throws LocalizedException {

            // Storing null replaces any occurrence list already kept for this name.
            securedFiles.put(nodeName, null);
        }

        @Override
        public boolean isObjElementSecured(Object objElm) {
            // This test checks only the key, so it is true both for whole-element entries and for
            // names that have occurrence lists.
            if (securedFiles.containsKey(objElm)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean isObjElementSecured(Object objElm, int occId) {

            // Only explicit occurrences match. For "f" with [2, 5], occurrence 5 is true and 3 is
            // false, and a whole-element null entry gives false.
            ArrayList occList = (ArrayList) securedFiles.get(objElm);
            if (occList != null) {
                for (int i = 0; i < occList.size(); i++) {
                    if (((Integer) occList.get(i)).intValue() == occId) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public Object getSecuredObjElms() {
            return securedFiles;
        }

        private HashMap securedFiles = null;
        private ArrayList occList = null;
    }

    /**
     * Return an array of [funcName,actName] that represents the supported
     * actions for runtime security, ordered by funcName.
     */
    @Override
    public Object getActList(String objType) {
        // The list is empty, so directories define no runtime actions.
        return _funcActList;

    }

    /**
     * Return an array of [funcName,actName] that represents the supported
     * actions for administrative-level security, ordered by funcName.
     */
    @Override
    public Object getAdmActList() {
        // The single administrative action is Inquire.
        return _admActList;
    }

    @Override
    public String getSecObjectDataCentersList() {
        return null;
    }

    /**
     * Separate lock objects let the containment and content trees be built at the same time
     * without blocking each other.
     */
    protected Object _containmentTreeLock = new Object();
    protected Object _contentTreeLock = new Object();
    private static final int DIRECTORY = 1;
    private static final int FILE = 2;
    private static final int SUBDIRECTORY = 3;

    private static final String DEF_DIRECTORY = "NO_ACCESS";
    private static final String DEF_FILE = "NO_ACCESS";

    public static final String[][] _funcActList = new String[][] {};
    /**
     * Each entry is a [funcName, actName] pair.
     */
    public static final String[][] _admActList = new String[][] { { "Inquire", "I" } };

    private static String _containmentRootSUName;
    /**
     * Static field, written in getContainmentParts and shared by all instances.
     */
    private static String _containmentPath;

    /**
     * Cache for getSecObjectName; it stays null until the first call.
     */
    private String _objectName = null;
    /**
     * Both flags start true and are cleared permanently when a lazy build returns no tree.
     */
    private boolean _hasContainment = true;
    private boolean _hasContent = true;
    private boolean isMultiLevel = false;
    /**
     * The DOM document the content tree writes into; it is replaced on each content build.
     */
    private Document _document = null;
}
