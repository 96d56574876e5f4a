/*
 * Describes one table as a securable object: it builds a containment tree and a content tree, and
 * feeds table field values into security scopes at runtime. The containment tree is a single
 * category node whose name is the dictionary system code of the table's file. The content tree is
 * a root table node with one child per dictionary field of selected types, and both trees are
 * built lazily under locks and cached through the superclass setters. At runtime the two
 * put…InScope methods read field values from either a HashMap or a DBFile/EvalRecord pair and
 * place them in a SecurityScope. A security.cfg file is read once into shared static state, which
 * tags fields as COMPANY or PROCESS-LEVEL aliases while field nodes are built.
 */
package com.lorrovia.lawsec.author.desc;

import com.lorrovia.lawsec.RulesEngine.LawsonScriptableObject;
import com.lorrovia.lawsec.RulesEngine.PropertyShell;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.mgr.Attribute;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.runtime.SecurityResultImpl;
import com.lorrovia.lawsec.author.runtime.SecurityScope;
import com.lorrovia.lawsec.db.DBThinFieldInfo;
import com.lorrovia.lawsec.db.DBThinUtils;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonDatabaseException;
import com.lorrovia.lawsec.util.LawsonExecutionException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.EvalRecord;
import com.lorrovia.rdtech.db.api.EvaluatorException;
import com.lorrovia.rdtech.repository.dictionary.Dict;
import com.lorrovia.rdtech.repository.dictionary.DictFldType;
import com.lorrovia.rdtech.util.Lawson;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Per-instance state (_fileNbr, _category, _fldsInfo) is filled lazily for this table, while the
 * security.cfg map, its loaded flag and the scope name set are static and shared by every instance
 * of this class.
 */
public class TableObjectDescriptor	extends	SecurableObjectDescriptorForUIImpl {

	/** 
	 * locks guarding the lazy creation of the content and containment trees
	 */
	protected Object _tableContentTreeLock 		= new Object();
	/**
	 * Separate monitors let one thread build the content tree while another builds the containment
	 * tree on the same descriptor without waiting.
	 */
	protected Object _tableContainmentTreeLock 	= new Object();
		
	/**
	 * Index into the dictionary's file entries; it stays -1 until newContainmentTree or
	 * getContainmentParts looks the table up.
	 */
	private int 	 _fileNbr = -1;
	/**
	 * System code of the table's dictionary file; null means not yet looked up, and
	 * getContainmentParts tests this to decide whether to open the dictionary.
	 */
	private String   _category;
	
	// cache of field info 
	private LinkedHashMap     _fldsInfo 	= null; // LinkedHashMap keeps the dictionary field order

	/* CFG file status */
	private static boolean _fCompanyProcLvlLoaded = false;

	/* props in security.cfg */
	private static HashMap _companyProcLvlCfg = null; // <FldName (String), "COMPANY" | "PROCESS-LEVEL"(String)>
	/**
	 * Created on the first call to getScopeObjectNames, then returned as-is to later callers on
	 * any instance.
	 */
	private static HashSet _scopeObjNames;
	
	/* node types */
	private static final int CATEGORY      = 1;
	/**
	 * Values stored in a node's _type: CATEGORY marks the containment node, TABLE marks the
	 * content root and TABLE_FLD marks each field node.
	 */
	private static final int TABLE         = 2;
	private static final int TABLE_FLD     = 3;

	/* defaults for table fields */
	private static final String DEF_CAT 	  = "NO_ACCESS";
	/**
	 * Table and category nodes default to NO_ACCESS; the setDefaultAccess methods of the two node
	 * classes pick among these constants by node type.
	 */
	private static final String DEF_TBL 	  = "NO_ACCESS";
	/**
	 * Field nodes default to ALL_ACCESS, unlike the table and category nodes above them.
	 */
	private static final String DEF_TFL 	  = "ALL_ACCESS";
	
	/* List of actions */
	// Note:
	// The action list is for UI to display
	public static final String[][] _funcActList =
	{
		{"Inquire",  "I"},
		{"Add",      "A"},
		{"Update",   "M"},
		{"Delete",   "D"}	
	};

	/**
	 * Each pair is a display label and an action code; this admin list offers only inquire, while
	 * getActList returns the four-action list for every suName.
	 */
	public static final String[][] _admActList =
	{
		{"Inquire",  "I"},
	};	

	public TableObjectDescriptor(SecurableObjectSpec objectSpec,
		PersistenceContext pc) throws LocalizedException {
		super(objectSpec, pc);
	}
	
	public boolean hasContent()	{
		return true;
	}

	public boolean hasContainmentent()	{
		return true;
	}

	// override getSecObjectName
	@Override
	public String getSecObjectName()	{
		// Upper-casing here makes the dictionary lookups, node names and SU names built from it
		// share one case, so "employee" and "EMPLOYEE" resolve alike.
		return super.getSecObjectName().toUpperCase();
	}

	// override getSUName
	public String getSUName()	{
		return getSecObjectName();
	}
	// override getSUTypeName
	public String getSUTypeName() {
		// For example, an object type of X yields the type SU name "TYP$_$X".
		return "TYP$_$" + getSecObjectType();
	}
	
	public String getDefaultObjAccess()	{
		return DEF_TBL;
	}

	/**
	 * taskData is not used; the root is built at most once and then reused from the superclass
	 * cache.
	 */
	public SecurableNodeDescriptor getContainmentRootNode(Object taskData) throws LocalizedException {
		SecurableNodeDescriptor containmentTreeRoot = null;
		
		// synchronize it. to make sure only one node/thr is operating on it
		if ((containmentTreeRoot = (SecurableNodeDescriptor) getContainmentTreeRoot()) == null) {
			synchronized (_tableContainmentTreeLock) {
				if ((containmentTreeRoot = (SecurableNodeDescriptor) getContainmentTreeRoot()) == null) {
					// newContainmentTree stores the root itself, so the recheck by a waiting
					// thread sees it.
					containmentTreeRoot = newContainmentTree();
				}
			}
		}

		return containmentTreeRoot;
	}

	// make a new containment tree
	//	ContainmentTreeNode
	private SecurableNodeDescriptor newContainmentTree() throws LocalizedException {
		//retrieve category name using the dictionary apis
		try {
			// Any failure in the lookup chain, including an unknown table or an index out of
			// range, is reported as the same ERROR_ON_OP exception naming the default product
			// line.
			Dict dictAccess = Dict.open(_defProdLine, Lawson.ladbdir);
			_fileNbr = dictAccess.getFileNbr(getSecObjectName());					
			// Table name to file number, file entry to system number, system number to system
			// code; that code becomes the category.
			_category = dictAccess.getSystems()[dictAccess.getFileEntries()[_fileNbr].getSysNbr()].getCode();
		} catch (Exception e) {
			throw new LawsonDatabaseException("LawsonDatabase",
											  "ERROR_ON_OP",
											  new String[] { "open" + _defProdLine });
		}

		// The category node is created without children and is stored in the cache before it is
		// returned.
		ContainmentTreeNode node = new ContainmentTreeNode();
		node.init(_category,"CAT");
		setContainmentTreeRoot((Object) node);
				
		return (SecurableNodeDescriptor) node;
	}

	/**
	 * Same double-checked build as the containment root; taskData and pc are passed through to
	 * newContentTree, where taskData must be a String.
	 */
	public SecurableNodeDescriptor getContentRootNode(Object taskData, PersistenceContext pc) throws LocalizedException {
		ContentTreeNode smcfgRoot = null;


		// get tree
		smcfgRoot = (ContentTreeNode) getContentTreeRoot();

		// synchronize it. to make sure only one node/thr is operating on it
		if (smcfgRoot == null) {
			synchronized (_tableContentTreeLock) 	{
				if ((smcfgRoot = (ContentTreeNode) getContentTreeRoot()) == null) 	{
					smcfgRoot = newContentTree(taskData, pc);
				}
			}
		}
		return smcfgRoot;
	}

	public SecurityResult newSecurityResult(String key)  	{
		return new TableSecurityResult(key);
	}

	public int getRuntimeTreeType() {
		return 1;
	}

	/**
	 * No node is reported as occurring, whatever its name.
	 */
	public boolean isNodeOccuring(String nodeName, Object taskData) {
	
		return false;
	}

	public int getMaxOccursCount(String nodeName, Object taskData) {
		// _fldsInfo is filled only by newContentTree, so this relies on the content tree having
		// been built; a name that is not a dictionary field counts as occurring once.
		DBThinFieldInfo field = (DBThinFieldInfo) _fldsInfo.get(LawsonScriptableObject.getLaName(nodeName));
		if (field != null) {
			return field.getNumOccurs();
		} else {
			return 1;
		}
	}

//	 for Functional Security
	void putObjectDependsInScope(SecurityScope			scope,
								String			objName,
								Attribute	        attr,
							    Object 			    taskData,
								Object[]			obj,
								int 			    occ)
								throws LocalizedException
	{
		
		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		Object val = null;
		// Object dependencies are a set of field names; when it is null or empty the method
		// returns before taskData is even checked.
		HashSet HSTempDepObjDepend = attr.getObjDepend();
		HashSet objDepend = HSTempDepObjDepend;
		if (objDepend == null || objDepend.size() == 0) {
			return;
		}
		
		// A null taskData is rejected only when there is at least one dependency to resolve.
		if (taskData == null) {
			throw new LawsonExecutionException("util", "DATA_NOT_FOUND",
										new String[] {"null"});
		}

		boolean fHashMap = false;
		Object[] objData = null;
		int  genSrcFilePrimKeyTime  = 0;
		// Accepted shapes: a HashMap from field name to a String or an ArrayList of Strings, or an
		// Object[] holding a DBFile at index 0 and an EvalRecord at index 1; any other type throws
		// BAD_DATA_TYPE.
		if (taskData instanceof HashMap) {
			fHashMap = true;
		} else if (taskData instanceof Object[]) {
			objData = (Object[])taskData;
			if (!(objData[0] instanceof DBFile) ) {
				throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"", "DBFile" , objData[0].getClass().getName()});
			}
			if (!(objData[1] instanceof EvalRecord)) {
				throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"", "DBRecord" , objData[0].getClass().getName()});
			} 
		} else {
			throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"", "HashMap or Object[]" , taskData.getClass().getName()});
		}

		Iterator odIter = objDepend.iterator();
		while (odIter.hasNext()) {
			val = null;

			String name = (String)odIter.next();
			// This value is taken from the caller's obj array or the table's category, never from
			// the record or map.
			if (name.equals("SystemCode")) {//'SystemCode' is a special case which is category value
				val = getValueForCategory(obj);
			} else {
				if (!fHashMap)
					val = getValueForFldOcc(objName, name, attr, objData, occ);
				else
					val = getValueForFldOcc(objName, name, attr, (HashMap)taskData, occ);
			}
			// One missing value aborts the whole call, but names resolved earlier in the loop are
			// already in the scope.
			if (val == null) {
				if (LSLogger.isLoggable(logger, LSLogger.SEVERE, null)) {
					LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "putObjectDependsInScope", null, null,
					"fHashMap=" +fHashMap+", name=" +LawsonScriptableObject.getJSName(name)+ "value is null\n");
				}
				throw new LawsonExecutionException("util", "DATA_NOT_FOUND",
								new String[] {"Field Occurs value is null"});
			}

			// The value is stored under the getJSName form of the field name, while lookups in the
			// data used the getLaName form.
			scope.put(LawsonScriptableObject.getJSName(name),scope, val);
			if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
				LSLogger.log(logger, LSLogger.FINEST, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "putObjectDependsInScope", null, null,
										 "name=" +LawsonScriptableObject.getJSName(name)+ ", val=" +val);
			}
		}

		return;
	}

//	 for Functional Security
	void putCtntDependsInScope(SecurityScope        scope,
							   String 			    objName,
							   Attribute        	attr,
							   Object 			    taskData,
							   Object[]			    obj,
							   int 				    occ)
								throws LocalizedException
	{

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		Object val = null;
		// Content dependencies map each node name to a HashSet of the field names that node needs.
		HashMap HMTempDepObj = attr.getCtntDepend();
		HashMap ctntDepend = HMTempDepObj;
		if (ctntDepend == null || ctntDepend.size() == 0) {
			return;
		}
		
		if (taskData == null) {
			throw new LawsonExecutionException("util", "DATA_NOT_FOUND",
										new String[] {"Object Data is null"});
		}

		boolean fHashMap = false;
		Object[] objData = null;
		int  genSrcFilePrimKeyTime  = 0;
		if (taskData instanceof HashMap) {
			fHashMap = true;
		} else if (taskData instanceof Object[]) {
			objData = (Object[])taskData;
			if (!(objData[0] instanceof DBFile) ) {
				throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"", "DBFile" , objData[0].getClass().getName()});
			}
			if (!(objData[1] instanceof EvalRecord)) {
				throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"", "DBRecord" , objData[0].getClass().getName()});
			} 
		} else {
			throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"", "HashMap or Object[]" , taskData.getClass().getName()});
		}
		

		val = null;

		Set set = ctntDepend.keySet();
		Iterator nodeIt = set.iterator();
		while (nodeIt.hasNext()){
			String nodeName = (String)nodeIt.next();
			HashSet fields = (HashSet)ctntDepend.get(nodeName);
			// A fresh shell per node keeps the field values of different nodes apart.
			PropertyShell pshell = new PropertyShell();
			Iterator fiter = fields.iterator();
			while (fiter.hasNext()) {
				String name = (String)fiter.next();
				if (!fHashMap)
					val = getValueForFldOcc(objName, name, attr, objData, occ);
				else
					val = getValueForFldOcc(objName, name, attr, (HashMap)taskData, occ);
				if (val == null) {
					if (LSLogger.isLoggable(logger, LSLogger.SEVERE, null)) {
						LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "putCtntDependsInScope", null, null,
						"fHashMap=" +fHashMap+", objName="+nodeName+", name=" +LawsonScriptableObject.getJSName(name)+ "value is null\n");
					}
					throw new LawsonExecutionException("util", "DATA_NOT_FOUND",
									new String[] {"Fields Occurs is null"});
				}
				pshell.put(LawsonScriptableObject.getJSName(name),pshell, val);
				if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
					LSLogger.log(logger, LSLogger.FINEST, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "putCtntDependsInScope", null, null,
										 "objName=" +nodeName+", name=" +LawsonScriptableObject.getJSName(name)+ ", val=" +val);
				}
			}
			// The shell reaches the scope only after all of its fields resolved, so a failure
			// leaves that node out entirely.
			scope.put(nodeName, scope, (Object) pshell);
		}

		return;
	}

	/**
	 * Looks the field up by its getLaName form and, when absent, uses the value stored under the
	 * object's own name; when both are missing it throws DATA_NOT_FOUND.
	 */
	private String getValueForFldOcc(String objName, String name, Attribute attr, HashMap hashMap, int occ)
	throws LocalizedException 
	{

		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		Object fldValue = null;

		Object value = hashMap.get(LawsonScriptableObject.getLaName(name));
		if (value == null) {
			/* 
			   Field not in the map: fall back to the value stored
			   under the name of the security object
			*/
			value = hashMap.get(LawsonScriptableObject.getLaName(objName));
			if (value == null) {
				throw new LawsonExecutionException("util", "DATA_NOT_FOUND",
										new String[] {"DBField not found for "+name});
			}
		}
		// For a list, occ picks the entry, so occ 2 returns the third element trimmed; an occ past
		// the end raises the ArrayList index exception.
		if (value instanceof ArrayList) {
			ArrayList al = (ArrayList)value;
			fldValue = ((String) al.get(occ)).trim();
		} else if (value instanceof String) {
			fldValue = ((String)value).trim();
		} else {
			// Values that are neither a String nor an ArrayList are rejected.
			throw new LawsonExecutionException("util", "BAD_DATA_TYPE", new String[]{"Field Occurs has to be instancde of String or ArrayList"});
		}

		if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
			LSLogger.log(logger, LSLogger.FINEST, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "getValueForFldOcc from HashMap", null, null,
			" from DBRecord fldName=" +LawsonScriptableObject.getLaName(name)+ ", occSub=" +Integer.toString(occ)+ ", occVal=" +(fldValue!= null ? fldValue:"null"));
		}

		return (String)fldValue;
	}


	/**
	 * A non-null obj[0] wins; otherwise the category comes from getContainmentParts, which may
	 * open the dictionary.
	 */
	private String getValueForCategory(Object[] obj)
	throws LocalizedException 
	{
		
		String category = null;
		if (obj != null) {
			category = (String)(obj[0]);//obj[0] is category
			if (category != null)
				return category; //we have that value
		}

		// otherwise take it from the containment parts
			return getContainmentParts()[0];
	}

	/**
	 * Resolution order: a DB field of that name; otherwise a value the EvalRecord computes for
	 * that name; otherwise the DB field named after the object; otherwise DATA_NOT_FOUND.
	 */
	private String getValueForFldOcc(String objName, String name, Attribute attr, Object[] obj, int occ)
	throws LocalizedException 
	{
		Logger logger = LSLogger.getLogger("com.lorrovia.lawsec.author.desc");
		Object val = null;

		DBFile file = (DBFile)obj[0];
		EvalRecord record = (EvalRecord)obj[1];
		DBRecord dbRec = record.getDBRecord();
		DBField dfld = file.getField(LawsonScriptableObject.getLaName(name));
		if (dfld == null)
		{
			//  OK, let's see if this is EVALRECORD field:
			Object[] val0 = null;
			try {
				// An evaluator error is treated like an absent value, so resolution falls through
				// to the object-name field.
				val0 = record.getFieldValue(LawsonScriptableObject.getLaName(name));
			} catch (EvaluatorException e) {
				val0 = null;
			}			
			if (val0 != null) {	
				// Only the first element of a computed value is used, and occ is ignored on this
				// path.
				val = val0[0].toString().trim();
				if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
					LSLogger.log(logger, LSLogger.FINEST, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "getValueForFldOcc", null, null,
					" from EvalRecord NON-DB fldName=" +LawsonScriptableObject.getLaName(name)+ ", occSub=" +Integer.toString(occ)+ ", occVal=" +(val!= null ? (String)val:"null"));
				}
			
				return (String) val;
            }

			dfld = file.getField(LawsonScriptableObject.getLaName(objName));
			if (dfld == null)
			{
				if (LSLogger.isLoggable(logger, LSLogger.SEVERE, null)) {
					LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "getValueForFldOcc", null, null,
					"Field " +LawsonScriptableObject.getLaName(name)+ " or " + LawsonScriptableObject.getLaName(objName)+" doesn't exist");
				}
                throw new LawsonExecutionException("util", "DATA_NOT_FOUND",
                        new String[] {"DBField not found for "+name});
            }
		}

		int nOccurs = dfld.getnOccurs();
		// Occurrences are zero-based, so a field with 3 occurrences accepts occ 0, 1 or 2 and
		// throws for occ 3.
		if(occ > nOccurs - 1){
			if (LSLogger.isLoggable(logger, LSLogger.SEVERE, null)) {
					LSLogger.log(logger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "getValueForFldOcc", null, null,
					"Field occurence " +occ+ " > " + (nOccurs - 1));
			}
			throw new LawsonExecutionException("DATA_NOT_FOUND");
		}

		// The occurrence is read from the record's underlying DBRecord through the field
		// definition, then trimmed.
		val = dfld.getString(dbRec, occ).trim();
		if (LSLogger.isLoggable(logger, LSLogger.FINEST, null)) {
			LSLogger.log(logger, LSLogger.FINEST, "com.lorrovia.lawsec.author.desc.TableObjectDescriptor", "getValueForFldOcc", null, null,
										 " from EvalRecord DB fldName=" +LawsonScriptableObject.getLaName(name)+ ", occSub=" +Integer.toString(occ)+ ", occVal=" +(val!= null ? (String)val:"null"));
		}

		return (String) val;
	}

	// ContentTreeNode
	private  ContentTreeNode newContentTree(Object taskData, PersistenceContext pc) throws LocalizedException {
			ArrayList pkList = null;


			// Field info is fetched once per descriptor; taskData is cast to String for this call,
			// so any other type fails with a ClassCastException.
			if (_fldsInfo == null) {
				_fldsInfo = DBThinUtils.getDictFileFieldInfo(getSecObjectName(), true, (String)taskData, pc);
				if (_fldsInfo == null) {
					throw new LawsonDatabaseException("LawsonDatabase",
										 "FAILED_TO_GET",
										  new String[] { "Dictionary File Field Information for " + getSecObjectName()});
				}
			}

			// make keyed fields
			pkList = new ArrayList(_fldsInfo.size());
			Iterator i = _fldsInfo.keySet().iterator();

			while (i.hasNext())
			{
           		// Fields of any other type, and null entries, are skipped and get no node.
           		DBThinFieldInfo field = (DBThinFieldInfo) _fldsInfo.get(i.next());
				// only field types 1, 3 and 6 become nodes
				if (field != null &&
					(field.getType() == DictFldType.FT_DB	
					|| field.getType() == DictFldType.FT_CPT	
					|| field.getType() == DictFldType.FT_CND  	
					)) {
					ContentTreeNode tblNode = new ContentTreeNode();
					// init also runs setAliasName, which fills _aliasMap for fields named in
					// security.cfg.
					tblNode.init(field);
					pkList.add(tblNode);
				}
			}
			// initRoot hands the node itself to setNodeTypes, and as a SecurableNodeDescriptor it
			// becomes a TABLE node, the only type that reports children.
			ContentTreeNode tblNode = new ContentTreeNode();
			tblNode.initRoot(pkList);
			// Caching the root before returning is what lets the recheck in getContentRootNode
			// skip a second build.
			setContentTreeRoot(tblNode);	
			return tblNode;
	}
	
	/**
	 * Returns a one-element array holding the category, doing the same dictionary lookup as
	 * newContainmentTree when it has not happened yet.
	 */
	public String[] getContainmentParts() throws LocalizedException {
		if (_category == null) {
			
				try {
					 Dict dictAccess = Dict.open(_defProdLine, Lawson.ladbdir);
					_fileNbr = dictAccess.getFileNbr(getSecObjectName());					
					_category = dictAccess.getSystems()[dictAccess.getFileEntries()[_fileNbr].getSysNbr()].getCode();
					} catch (Exception e) {
						throw new LawsonDatabaseException("LawsonDatabase",
											  "ERROR_ON_OP",
											  new String[] { "open" + _defProdLine });
					}
		}
		return new String[]{_category};
	}

	public String[] getContentSUNParts(String suName, boolean headerPart)
								throws LocalizedException {
		String array[] = Util.convertToStringArray(suName,
			"$_$", null, true, false);

	    if (headerPart) {
			// With headerPart set, the first part is dropped by copying array[1..n-1] into a
			// one-shorter array, so parts [A, B, C] become [B, C].
			String subarray[] = new String[array.length -1];
			for (int j=array.length-1; j > 0; j--)
				subarray[j-1] = array[j];
	
			return subarray;
	    }
	    else {
			return array;
	    }
	}

	public boolean supportsPrediction() {
		return true;
	}

	public Set getScopeObjectNames()
	{
		if	(_scopeObjNames == null)
		{
			_scopeObjNames = new HashSet();
			// The set holds the lower-cased object type of the instance that first called this
			// method.
			_scopeObjNames.add(getSecObjectType().toLowerCase());
		}
		return _scopeObjNames;
	}
	
	public Object getActList(String suName) {
		return _funcActList;
	}

	public Object getAdmActList() {
		return _admActList;
	}

	/**
	 * Loads security.cfg if needed, then builds the content tree, since setAliasName fills
	 * _aliasMap as field nodes are made; the map is only created there when at least one field
	 * name matches a config entry.
	 */
	public HashMap getAliasMap(Object taskData, PersistenceContext pc)  throws LocalizedException
	{
		// _aliasMap is built while the content tree is created,
		// but getAliasMap() may be called before getContentRootNode
		
		
		if (_fCompanyProcLvlLoaded == false) {
			loadSecurityCfg(); // one time loading
		}
		getContentRootNode(taskData, pc); // just to force the _aliasMap fill, if needed.
		return _aliasMap;  // actually filled on getContentRootNode()
	}

	// load security.cfg
	// one time loading
	// lines: COMPANY <FldName> | PROC LEVEL <FldName>
	//	<FldName (String), "COMPANY" | "PROCESS-LEVEL"(String)>

	private static synchronized void loadSecurityCfg()	{
	
		BufferedReader in = null; 
		String value = null;

		try {
			in = new BufferedReader(new FileReader(Lawson.lawdir+"/system/security.cfg"));
			while ((value=in.readLine()) != null) {
				if (value.startsWith("COMPANY") == true) {
					value = value.substring("COMPANY".length()).trim();
					value = value.toUpperCase();
					if (_companyProcLvlCfg == null) {
						_companyProcLvlCfg = new HashMap();
					}
					_companyProcLvlCfg.put(value,"COMPANY");
				}
				else if (value.startsWith("PROC LEVEL") == true) {
					value = value.substring("PROC LEVEL".length()).trim();
					value = value.toUpperCase();
					if (_companyProcLvlCfg == null) {
						_companyProcLvlCfg = new HashMap();
					}
					_companyProcLvlCfg.put(value,"PROCESS-LEVEL");
				}
				
			}
		} catch (IOException ioe) {
			//not readable or not exists
		} finally {
			// The flag is set even when the file is missing or unreadable, so getAliasMap does not
			// try again; setAliasName still reloads whenever the map is null.
			_fCompanyProcLvlLoaded = true; // only once
			try {
				if (in != null) 
					in.close();
			} catch (IOException ioe) {
			}
		}
	}

	public String getSecObjectDataCentersList()
	{
		return null;
	}

// -----------------------------------------------	

	// securityResult, really, a security result
	private class TableSecurityResult	extends SecurityResultImpl	{
		/**
		 * Maps an element name to an ArrayList of Integer occurrence numbers, or to null when the
		 * whole element is secured.
		 */
		private HashMap securedFields = new HashMap();
		private ArrayList occList = null;

		public TableSecurityResult(String id)  {
			super(id);
			securedFields = new HashMap();
		}

		/**
		 * Appends the occurrence to that element's list, creating the list on first use;
		 * duplicates are kept.
		 */
		public void addSecuredObjElementOcc(String name, int occ)
													throws LocalizedException {
			occList = (ArrayList)securedFields.get(name);
			if (occList == null) {
				occList = new ArrayList();
			}
			occList.add(new Integer(occ));
			securedFields.put(name, occList);
		}

		public void addSecuredObjElement(SecurableNodeDescriptor node)
													throws LocalizedException {
			// A null value marks the whole element and replaces any occurrence list stored under
			// that name.
			securedFields.put(node.getNodeName(), null);
		}
		
		public boolean isObjElementSecured(Object nodeName) {
			ArrayList pos = (ArrayList)securedFields.get(nodeName);
			// containsKey is needed because whole-element entries hold null.
			if (pos != null || securedFields.containsKey(nodeName)) {
					return true;
			}
			return false;
		}

		/**
		 * Only occurrence lists are searched, so an element secured as a whole returns false here.
		 */
		public boolean isObjElementSecured(Object nodeName, int occNum) {
			ArrayList pos = (ArrayList)securedFields.get(nodeName);
			if (pos != null) {
				for (int i=0; i<pos.size(); i++) {
					Integer occ = (Integer)pos.get(i);
					if (occ.intValue() == occNum)
					 return true;
				}
			}
			return false;
		}

		/**
		 * Returns the live map, not a copy, so callers see later additions.
		 */
		public Object getSecuredObjElms() {
			return securedFields;
		}
	}
	
//----------------------------------------------
	private class ContentTreeNode extends SecurableNodeDescriptorImpl {
	/// ----------------------------------------------
			
		private void initRoot(Object child) throws LocalizedException {
			// The root takes its type from itself and gets its children list, but no name, SU name
			// or default access is set here.
			setNodeTypes(this);

			setNodeHasChildren();
			setChildren(child);
		}

		/**
		 * setNodeTypes runs first because every later setter switches on _type, and setAliasName
		 * reads _nodeName, so it must follow setNodeName.
		 */
		public void init(Object node) throws LocalizedException {
			setNodeTypes(node);
			setNodeName(node);
			setSUName(node);
			// For field nodes this replaces the _secTypeName just set by setNodeTypes with
			// "ELEMENT".
			setNodeTypeName(node);
			setNodeBasedOnName(node);
			setAliasName(node);
			setDefaultAccess();
			setMaxOccursCount(node);

			setNodeHasChildren();

		}

		/**
		 * A node that is neither a field info nor a descriptor leaves all type fields untouched.
		 */
		private void setNodeTypes(Object node) {
			if (node instanceof DBThinFieldInfo) {
				_type = TABLE_FLD;
				_typeStr = "TFL";
				_procNodeType = 1;
			}
			else if (node instanceof SecurableNodeDescriptor) {   
				_type = TABLE;
				_typeStr = "TBL";
				_procNodeType = 3;
			}else {
				return;
			}

			// set objectType string name
			_secTypeName = Constants.getTopLevelObjectType(_typeStr);
		}


		private void setNodeName(Object node) throws LocalizedException {
			switch (_type) {
				case TABLE_FLD:
					_nodeName = ((DBThinFieldInfo)node).getName();
					break;

				case TABLE:
				default:
					_nodeName = TableObjectDescriptor.this.getSecObjectName();
				break;
			}
		}

		private void setSUName(Object node) throws LocalizedException {
			switch (_type) {
				case TABLE:
					_suName = TableObjectDescriptor.this.getSecObjectName();
				break;

				case TABLE_FLD:
					// For table EMPLOYEE and field COMPANY this yields "EMPLOYEE$_$COMPANY".
					_suName = TableObjectDescriptor.this.getSecObjectName() +"$_$" + getNodeName();
				break;

				default:
					_suName = TableObjectDescriptor.this.getSecObjectName();
			}
		}
	
		private void setNodeBasedOnName(Object node){
			switch(_type) {
					case TABLE_FLD:
						// The based-on name points at the field's dictionary element, as "ELM$_$"
						// followed by the element.
						_suBasedOnName =  "ELM$_$" + ((DBThinFieldInfo)node).getSElement(); //-> ELM$_$<element>
						break;
				default:
					_suBasedOnName = null;
				}
				
		}

		private void setAliasName(Object node) {
			if (_type == TABLE_FLD) {
				if (_companyProcLvlCfg == null) {
					loadSecurityCfg(); // loads security.cfg file
				}
		
				// Config keys were upper-cased on load, so a field matches only when its
				// dictionary name equals that key exactly.
				_aliasName = _companyProcLvlCfg == null ? null : (String)_companyProcLvlCfg.get(_nodeName);
				if (_aliasName != null) {
					// fill alias element list in objectDescriptor
					if (TableObjectDescriptor.this._aliasMap == null) {
						TableObjectDescriptor.this._aliasMap = new HashMap();
					}
					// _aliasMap groups field names by alias, e.g. "COMPANY" to the set of field
					// names tagged COMPANY.
					HashSet aliasMenuElmsList = (HashSet)TableObjectDescriptor.this._aliasMap.get(_aliasName);
					if (aliasMenuElmsList == null) {
						aliasMenuElmsList = new HashSet() ;
					}
					aliasMenuElmsList.add( _nodeName);
					TableObjectDescriptor.this._aliasMap.put(_aliasName, aliasMenuElmsList);
				}
			}
		}


		private void setNodeTypeName(Object node) throws LocalizedException {
			switch (_type) {
			case TABLE_FLD:
				_secTypeName = "ELEMENT"; 
				break;
			default:
				_secTypeName = null;
				break;
			}
		}

		private void setDefaultAccess() {

			switch (_type) {
				case TABLE:
					_defaultAccess = DEF_TBL;
					break;

				case TABLE_FLD:
					_defaultAccess = DEF_TFL;
					break;
				
				default:
					_defaultAccess = DEF_TBL;
			}
		}

		public int getMaxOccursCount() { // set from setMaxOccursCount
	    	return _occCount;
		}

		private void setMaxOccursCount(Object node) {
	    	_occCount = 0; // start with 0
	    	switch (_type) {
				case TABLE_FLD:
					// Field nodes take their occurrence count from the dictionary; every other
					// node counts as one.
					_occCount = ((DBThinFieldInfo)node).getNumOccurs();
					break;
				default:
					_occCount = 1;
			}
		}

		/**
		 * Every node type ends with 1 here, ignoring both taskData and the count stored by
		 * setMaxOccursCount.
		 */
		public int getMaxOccursCount(Object taskData) {//Can not be an occuring node, thus has to be 1.
					_occCount = 0; // start with 0
					switch (_type) {
						case TABLE_FLD:
							_occCount = 1;
						default:
							_occCount = 1;
					}

			return _occCount;
		}

		/**
		 * Only the TABLE root reports children; field nodes are always leaves.
		 */
		public void setNodeHasChildren() {
			switch (_type) {
				case TABLE:
					_hasChildren = true;
					break;

				default:
					_hasChildren = false;
			}
		}
		
		private void setChildren(Object node) throws LocalizedException {


			_childrenEnum = new NodeEnum(node);
		}

		/**
		 * Walks the list given to initRoot; the size is fixed when the enumeration is created.
		 */
		private class NodeEnum extends NodeEnumerationImpl	{
			private ArrayList _children = null;

			NodeEnum(Object node) throws LocalizedException	{
				_children = (ArrayList) node;
				_childrenEnumSize = _children.size();
			}

			public int size()	{
				return _childrenEnumSize;
			 }

			public Object getNode(int index) throws LocalizedException	{
				return _children.get(index);
			}
		}	// class NodeEnum

	}	// class ContentTreeNode

	//----------------------------------------------
	private class ContainmentTreeNode extends SecurableNodeDescriptorImpl {
	//----------------------------------------------

		public ContainmentTreeNode()	{
		}

		/**
		 * The category node gets no children here, so setNodeHasChildren leaves it as a leaf.
		 */
		private void init(String node, String nodeType) {
			setNodeTypes(nodeType);
			setNodeName(node);
			setSUName();
			setDefaultAccess();
			setNodeHasChildren();
		}

		/**
		 * _type becomes CATEGORY only for "CAT"; any other string leaves _type as inherited.
		 */
		private void setNodeTypes(String node) {
			_typeStr = node;

			// set objectType string name
			_secTypeName = Constants.getTopLevelObjectType(_typeStr);
			if (_typeStr.equals("CAT")) 
					_type = CATEGORY;
			

			_procNodeType = 1;
		}

		private void setNodeName(String node) {
			_nodeName = node;
		}

		private void setSUName() {

			switch (_type) {
				default:
					_suName = _nodeName;
			}
		}

		private void setDefaultAccess() {

			switch (_type) {
				case CATEGORY:
					_defaultAccess = DEF_CAT;
					break;

				default:
					_defaultAccess = DEF_CAT;
			}
		}

		private void setNodeHasChildren() {
			switch (_type) {
				default:
					_hasChildren = false;
			}
		}
		
		private void setChildren(Object node) {
			if (_type == CATEGORY) {
				_childrenEnum = new NodeEnum(node);
			}
		}

		/**
		 * Reports exactly one child and returns it for every index.
		 */
		private class NodeEnum extends NodeEnumerationImpl	{
			private SecurableNodeDescriptor _children = null;

			private  NodeEnum(Object node)	{
				_children = (SecurableNodeDescriptor) node;
				_childrenEnumSize = 1;
			}

			public int size()	{
				return _childrenEnumSize;
			 }

			public Object getNode(int index) throws LocalizedException	{
				return _children;
			}
		}
	}	// class ContainmentTreeNode
}
