package com.lorrovia.bpm.admin.screens.common;

import java.io.Serializable;
import java.util.Collection;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * Holds the current mode and return path for a form page, the command lists for each mode, and the
 * read-only field sets for the add and change detail pages.
 */
public class ViewInfo implements Serializable{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/ViewInfo.java,v 1.1.12.1 2006/12/19 18:49:53 cvsuser Exp $";
	
	public static final String VIEWINFO_OBJECT = "viewInfo";

	/**
	 * Modes 1 to 4 are the detail modes tested by isDetailMode; mode 5 is the embedded view.
	 */
	public static final int    MODE_NORMAL = 0;
	public static final int    MODE_DETAIL_VIEW = 1;
	public static final int    MODE_DETAIL_ADD = 2;
	public static final int    MODE_DETAIL_CHANGE = 3;
	public static final int    MODE_DETAIL_DELETE = 4;
	public static final int    MODE_EMBEDDED_VIEW = 5;

	// for struts & BPM JSP
	private int									mode;
	// where to go when this form page is "closed"
	private String								returnPath;

	// base hash from Form bean type to list of valid commands for each mode
	// ex: (user -> (0, commandList{search, detail, mod, delete...});
	// this is the real "form"- eg. public, internal add-admin etc.
	// and parts of the same overall form that occupy more than one "page"
	// retain, in this hash, the same form type as long as they all begin (start)
	// with the same jsp page
	//
	// this hash will be used to:
	// set button bar
	// verify that a request cmd is valid for a "jsp page" mode
	private Hashtable                formCmds;    // Hashtable<Integer Vec>

	// fields in the detail add page that should be readOnly
	private HashSet							  detailAddReadOnlyFields;
	
	// fields in the detail change page that should be readOnly
	private HashSet							  detailChangeReadOnlyFields; 

	private Stack             viewInfoStack = new Stack();

	public ViewInfo(){
		// Starts in MODE_NORMAL with an empty path, so getReturnPath first yields ".do?method=".
		push(MODE_NORMAL,		"");
		formCmds = new Hashtable();
		detailAddReadOnlyFields = new HashSet();
		detailChangeReadOnlyFields = new HashSet();
	}

	//////////
	// accessors

	public void setMode(String m){
		// Throws NumberFormatException on null or non-numeric text, and mode keeps its old value.
		mode = Integer.parseInt(m);
	}
	public String getMode(){
		return String.valueOf(mode);
	}
	public void setModeValue(int m){
		mode = m;
	}
	public int getModeValue(){
		return mode;
	}
	public boolean isDetailMode(){
		return modeEquals(MODE_DETAIL_VIEW) ||
		modeEquals(MODE_DETAIL_ADD) ||
		modeEquals(MODE_DETAIL_CHANGE) ||
		modeEquals(MODE_DETAIL_DELETE);
	}

	public boolean isEmbededMode(){
		return modeEquals(MODE_EMBEDDED_VIEW);
	}

	public boolean modeEquals(int m){
		return this.mode == m;
	}

	public String getReturnPath(){
		// The caller appends the method name. For example, path "userList" gives
		// "userList.do?method=". A null path gives "null.do?method=".
		return returnPath + ".do?method=";
	}

	public void setCommands(Hashtable cmds){
		// Stores the caller's table itself, so later addCommand calls write into it. A null table
		// makes every later lookup throw NullPointerException.
		formCmds = cmds;
	}
	public void addCommand(int m, Vector c){
		// One vector per mode; a second call for the same mode replaces the first list. Hashtable
		// rejects a null vector.
		formCmds.put(new Integer(m), c);
	}

	public Vector getCommand(){
		return getCommand(getModeValue());
	}
	public Vector getCommand(int m){
		// Null when the mode has no entry; the methods below treat that as an unsupported mode.
		return (Vector) formCmds.get(new Integer(m));
	}
	public Hashtable getAllCommands(){
		return formCmds;
	}

	/**
	 * Exact, case-sensitive match against the current mode's list; an unknown mode or null method
	 * gives false.
	 */
	public boolean isCmdValidForMode(String method){
		String cmd;
		Vector c = getCommand();

		if (c != null){
			for (int i=0; i< c.size(); i++){
				cmd = ((FormCmd)c.get(i)).getCmdMethod();
				if (cmd != null && cmd.equals(method))
					return true;
			}
		}

		return false;
	}

	/**
	 * Debug dump to standard output; Hashtable key order is unspecified.
	 */
	public void displayCommands(){
		Vector cmds;
		Integer key;
		Iterator keys;
		FormCmd cmd;

		// display the commands
		keys = formCmds.keySet().iterator();
		System.out.println();
		System.out.println("----------- commands:");
		while (keys.hasNext()){
			key = (Integer) keys.next();
			cmds = (Vector) formCmds.get(key);
			for (int i=0; i < cmds.size(); i++){
				cmd = (FormCmd) cmds.get(i);
				System.out.println("Mode: "+key.toString()+" : " + cmd.getCmdMethod() + " - " + cmd.getResourceId());
			}
		}
	}

	// readonly determination
	public boolean isReadOnly(String fieldName){
		// View, delete and embedded modes lock every field; add and change lock only the listed
		// fields; normal mode locks none.
		if (modeEquals(MODE_EMBEDDED_VIEW) ||
			modeEquals(MODE_DETAIL_VIEW) ||
			modeEquals(MODE_DETAIL_DELETE) ||
			(modeEquals(MODE_DETAIL_ADD) && isDetailAddReadOnlyField(fieldName)) ||
			(modeEquals(MODE_DETAIL_CHANGE) && isDetailChangeReadOnlyField(fieldName))
			){
			return true;
		}
		return false;
	}

	// add all readonly fields with a single call
	public void addDetailAddReadOnlyFields(Set fields){
		// Replaces rather than merges; passing null just empties the set.
		detailAddReadOnlyFields.clear();

		if (fields != null){
			detailAddReadOnlyFields.addAll(fields);
		}
	}

	/*  
	 Add a readonly field   
	 Note: use when add mode will always have the field readonly.
	 Note: fields added by call will persist for the life of a page using it
	 */
	public void addDetailAddReadOnlyField(String fieldName){
		// Entries accumulate until a clear or a bulk add replaces them.
		detailAddReadOnlyFields.add(fieldName);
	}

	/**
	 * Returns the live set, so changes made through it alter isReadOnly.
	 */
	public HashSet getDetailAddReadOnlyFields(){
		return detailAddReadOnlyFields;
	}

	public boolean isDetailAddReadOnlyField(String fieldName){
		return detailAddReadOnlyFields.contains(fieldName);
	}

	public void clearDetailAddReadOnlyFields(){
		detailAddReadOnlyFields.clear();
	}

	// add all readonly fields with a single call
	public void addDetailChangeReadOnlyFields(Set fields){
		detailChangeReadOnlyFields.clear();

		if (fields != null){
			detailChangeReadOnlyFields.addAll(fields);
		}
	}

	/*  
	 Add a readonly field   
	 Note: use when detail change mode will always have the field readonly.
	 Note: fields added by call will persist for the life of a page using it
	 */
	public void addDetailChangeReadOnlyField(String fieldName){
		detailChangeReadOnlyFields.add(fieldName);
	}

	public HashSet getDetailChangeReadOnlyFields(){
		return detailChangeReadOnlyFields;
	}

	public boolean isDetailChangeReadOnlyField(String fieldName){
		return detailChangeReadOnlyFields.contains(fieldName);
	}

	public void clearDetailChangeReadOnlyFields(){
		detailChangeReadOnlyFields.clear();
	}

	//////////
	// push/pop mode and path info

	public void push(int m, String path){
		// Overwrites mode and path; the previous values are not kept anywhere.
		mode = m;
		returnPath = path;
	}

	public void pop() throws EmptyStackException{
	}

	/**
	 * Retrieves the commands for the current view mode and returns a list of button names.  If the command is a
	 * toolbar button then the resource id (_resid) value is added.  If the command has no method,
	 * then an empty string is added so that the "toolBar.jsp" knows not to render a toolbar button.
	 */
	public Collection getToolBarButtons(){
		// Keeps command order. A command with a method but no resource id, or not marked as a
		// toolbar button, adds nothing. Only a null method adds "".
		Vector buttonList = new Vector();
		
 		// current mode for this view info
		Vector modeBtns = getCommand();

		if (modeBtns != null){
			for (int i=0; i<modeBtns.size() ; i++){
				String method = ((FormCmd)modeBtns.get(i)).getCmdMethod();
				String resId = ((FormCmd)modeBtns.get(i)).getResourceId();
				boolean bToolBar = ((FormCmd)modeBtns.get(i)).isToolBarButton();
				
				if (method != null){
					if(resId != null && bToolBar ) {//only add toolbar buttons to the list
						buttonList.add(resId);
					}
				} else {
					//add empty entry, this is a flag for "toolBar.jsp" that it's a non toolbar button and thus 
					//we don't want a toolbar button drawn
					buttonList.add("");
				}

			}
		}
		else
			System.out.println(">>> WARNING: ViewInfo.getToolBarButton() - current view does not support mode: "+getMode());

		return buttonList;
	}

	/**
	 * Merges submit buttons from every mode. If a resource id appears in several modes, the method
	 * kept is from whichever vector is visited last, and that order is unspecified.
	 */
	public Map getKeyMethodMapForAllModes(){
		Map keyMethodMap = new HashMap();
		Collection commandCollection = formCmds.values();
		Iterator iterator = commandCollection.iterator();
		
		while(iterator.hasNext()) {
            Vector commands = (Vector)iterator.next();
            if(commands != null){
                for(int i=0; i< commands.size(); i++){
                	FormCmd cmd = (FormCmd) commands.get(i);
                    if(cmd.isSubmitButton()){//only add submit buttons to the map
                        String method = cmd.getCmdMethod();
                        String resId = cmd.getResourceId();
                        //do not add default buttons
                        if(method != null && resId != null && !("search".equals(method)) && !("getAll".equals(method)) && !("discovery".equals(method)) && !("debug".equals(method))){
                            keyMethodMap.put(resId, method);
                        }                      
                    }
                }
            }
        } 	
		
		return keyMethodMap;
	}

	/**
	 * Same filter as getKeyMethodMapForAllModes, limited to the current mode; a repeated resource
	 * id keeps the later method.
	 */
	public Map getKeyMethodMapForMode (){
		Map keyMethodMap = new HashMap();
		FormCmd cmd;

		// current mode for this view info
		Vector modeBtns = getCommand();

		if (modeBtns != null){
			for (int i=0; i<modeBtns.size() ; i++){
				cmd = (FormCmd) modeBtns.get(i);
				if(cmd.isSubmitButton()){//only add submit buttons to the map
					String method = cmd.getCmdMethod();
					String resId = cmd.getResourceId();
					if (method != null && resId != null && 
							!("search".equals(method)) && !("getAll".equals(method)) && !("discovery".equals(method)) && !("debug".equals(method))){
						keyMethodMap.put(resId, method);
					}
				}

			}
		}
		else
			System.out.println(">>> WARNING: ViewInfo.getKeyMethodMapForMode() - current view does not support mode: " + getMode());

		return keyMethodMap;
	}

	//  get the commands for current mode that are to be submitted to the BPM server for xml definition
	public String[]	getBpmXmlCmds(){
		String method;
		Vector cmdArray = new Vector();

		// current mode for this view info
		Vector modeBtns = getCommand();

		if (modeBtns != null){
			for (int i=0; i<modeBtns.size() ; i++){
				method = ((FormCmd)modeBtns.get(i)).getCmdMethod();
				if (method != null){
					// Only search is dropped here, unlike the key maps, so getAll, discovery and
					// debug are still returned.
					if ( !"search".equals(method)){//method == "search" never gets into xml
						cmdArray.addElement(method);
					}
				}

			}
		}
		else
			System.out.println(">>> WARNING: ViewInfo.getBpmXmlCmds() - current view does not support mode: "+getMode());

		// Typed toArray gives a String[]; an unsupported mode yields an empty array.
		return (String[]) cmdArray.toArray(new String[0]);
	}

	/**
	 * Image buttons of the current mode, with the same default-command exclusions as the submit
	 * maps.
	 */
	public Map getImageButtonCmds() {
		Map imageButtonCmdsMap = new HashMap();
		FormCmd cmd;

		// current mode for this view info
		Vector modeBtns = getCommand();

		if (modeBtns != null){
			for (int i=0; i<modeBtns.size() ; i++){
				cmd = (FormCmd)modeBtns.get(i);

				if  (cmd.isImageButton()){ //only add image buttons to the map
					String method = cmd.getCmdMethod();
					String resId = cmd.getResourceId();
					if (method != null && resId != null && 
							!("search".equals(method)) && !("getAll".equals(method)) && !("discovery".equals(method)) && !("debug".equals(method))){
						imageButtonCmdsMap.put(resId, method);
					}
				}

			}
		}
		else
			System.out.println(">>> WARNING: ViewInfo.getImageButtonCmds() - current view does not support mode: "+getMode());

		return(imageButtonCmdsMap);
	}

	private class ViewData {
		public int		mode;
		public String returnPath;

		public ViewData(int m, String rp){
			mode = m;
			returnPath = rp;
		}
	}
}
