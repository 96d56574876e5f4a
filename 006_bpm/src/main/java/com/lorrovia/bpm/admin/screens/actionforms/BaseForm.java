/*
 * Abstract base for the admin screen forms. Each instance builds a table that maps a view mode
 * number to the command buttons for that mode, and it tells which command was submitted by testing
 * the inherited bpmCmd. It also keeps the index set and the saved detail that the subclasses use.
 * The final validate fixes the order of work on each submission: read-only fields go to the view
 * info, then the superclass validation runs, then the subclass's determineIndex sets the index.
 * Subclasses supply determineIndex and isDataModified and may override the read-only field
 * getters, which return null by default.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.common.FormCmd;
import com.lorrovia.bpm.admin.screens.common.ViewInfo;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.IndexSetBase;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public abstract class BaseForm extends BpmBaseForm {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/BaseForm.java,v 1.16.6.1 2006/12/19 18:49:33 keno Exp $";

    private IndexSetBase index;
    private Hashtable formCmds;
    /**
     * Stays null until setSavedDetail is called, and isDataModified in ActivityForm and
     * ActivityVariablesForm compares a freshly built detail against it.
     */
    private IDetail savedDetail = null;


    /**
     * validate calls this on every submission, and the subclasses shown set the index through
     * setIndex here.
     */
    protected abstract void determineIndex();

    public abstract boolean isDataModified();

    /**
     * Null means no read-only fields; ActivityForm keeps these defaults, while
     * ActivityVariablesForm overrides both.
     */
    protected Set getDetailAddReadOnlyFields()    { return null; }
    protected Set getDetailChangeReadOnlyFields() { return null; }



    public BaseForm()
    {
       /*
        * FormCmds holds onto the default form buttons for the view mode set
        * as key of the HashTable. Notice that we are creating 'new FormCmd();'
        * to put a separate instance in each SubVector where the VALUE is not
        * set.
        */
        formCmds = new Hashtable();

        // Mode 0 holds the main screen commands. getAll, discovery and debug carry null instead of
        // a button message key, as do delete in mode 4 and inquire in mode 5.
        Vector mainCmds = new Vector();
        mainCmds.add(new FormCmd("add", "button.add"));
        mainCmds.add(new FormCmd("change", "button.change"));
        mainCmds.add(new FormCmd("delete", "button.delete"));
        mainCmds.add(new FormCmd());
        mainCmds.add(new FormCmd("previous", "button.previous"));
        mainCmds.add(new FormCmd("inquire", "button.inquire"));
        mainCmds.add(new FormCmd("next", "button.next"));
        mainCmds.add(new FormCmd());
        mainCmds.add(new FormCmd("clear", "button.clear"));
        mainCmds.add(new FormCmd("getAll", null));
        mainCmds.add(new FormCmd("discovery", null));
        mainCmds.add(new FormCmd("debug", null));

        // The keys are Integer view modes: 0 main, 2 detail add (viewAddSave), 3 detail change
        // (viewChangeSave), 1 close view, 4 close with delete and 5 inquire only.
        formCmds.put(new Integer(0), mainCmds);

        Vector viewAddCmds = new Vector();
        viewAddCmds.add(new FormCmd("viewAddSave", "button.view.add.save"));
        viewAddCmds.add(new FormCmd("viewCancel", "button.view.cancel"));
        viewAddCmds.add(new FormCmd());
        viewAddCmds.add(new FormCmd("clear", "button.clear"));
        formCmds.put(new Integer(2), viewAddCmds);


        Vector viewChangeCmds = new Vector();
        viewChangeCmds.add(new FormCmd("viewChangeSave", "button.view.change.save"));
        viewChangeCmds.add(new FormCmd("viewCancel", "button.view.cancel"));
        viewChangeCmds.add(new FormCmd());
        viewChangeCmds.add(new FormCmd("clear", "button.clear"));
        formCmds.put(new Integer(3), viewChangeCmds);

        Vector viewCloseCmds = new Vector();
        viewCloseCmds.add(new FormCmd("viewCloseView", "button.view.close.view"));
        formCmds.put(new Integer(1), viewCloseCmds);

        Vector viewCloseDeleteCmds = new Vector();
        viewCloseDeleteCmds.add(new FormCmd("viewCloseDelete", "button.view.close.delete"));
        viewCloseDeleteCmds.add(new FormCmd("delete", null));
        formCmds.put(new Integer(4), viewCloseDeleteCmds);

        Vector inquireCmds = new Vector();
        inquireCmds.add(new FormCmd("inquire", null));
        formCmds.put(new Integer(5), inquireCmds);

    }

    // ***************** Some getters and setters *****************
    public IndexSetBase getIndex()
    {    return index;
    }

    /**
     * Package-private, so only classes in this package, such as the subclasses' determineIndex,
     * can set the index.
     */
    void setIndex(IndexSetBase index)
    {    this.index = index;
    }


    public void setSavedDetail(IDetail savedDetail)
    {    this.savedDetail = savedDetail;
    }

    public IDetail getSavedDetail()
    {    return savedDetail;
    }


    // ********************** Determine which action we requested **********************
    public boolean isAddCommand()
    {
        // Both the main-screen add and the save from the detail add view count as add, so
        // validateForm applies the same key check to each; isChangeCommand pairs change with
        // viewChangeSave in the same way.
        return bpmCmd.methodEquals("add") || bpmCmd.methodEquals("viewAddSave");
    }

    public boolean isChangeCommand()
    {
        return bpmCmd.methodEquals("change") || bpmCmd.methodEquals("viewChangeSave");
    }

    public boolean isDeleteCommand()
    {
        return bpmCmd.methodEquals("delete");
    }

    public boolean isInquireCommand()
    {
        return bpmCmd.methodEquals("inquire");
    }

    public boolean isNextCommand()
    {
        return bpmCmd.methodEquals("next");
    }

    public boolean isPreviousCommand()
    {
        return bpmCmd.methodEquals("previous");
    }
    
    /**  Wizard commands  **/
    
	public boolean isWizardNextCommand() {
		return bpmCmd.methodEquals("wizardNext");
	}

	public boolean isWizardFinishCommand() {
		return bpmCmd.methodEquals("wizardFinish");
	}

    public boolean isGetAllCommand()
    {
        return bpmCmd.methodEquals("getAll");
    }

    public boolean isReleaseCommand()
    {
        return bpmCmd.methodEquals("release");
    }
    
    public boolean isCancelCommand()
    {
        return bpmCmd.methodEquals("cancel");
    }

    // Pickup command buttons for display in view mode

    protected Hashtable getFormCommands()
    {    return formCmds;
    }

    // ********************** Basic validation override **********************

	final public ActionErrors validate(ActionMapping mapping,
			HttpServletRequest request) {

		// Set the view info read only fields.
		setReadOnlyFields(mapping, request);
    	
    	// The read-only sets reach the view info before the superclass validation runs.
    	// determineIndex then runs whether or not errors were found, since the errors are not
    	// inspected first.
    	ActionErrors errors = super.validate(mapping, request);
    	
    	// Object initialization that is required for proper functioning of startup or submittal of the form.
    	determineIndex();

    	// Returns the superclass's errors unchanged, because determineIndex adds none.
    	return errors;
    }

    
    // Pass the detail add and detail change read only fields, if any, to the view info.
	
	public void setReadOnlyFields (ActionMapping mapping, HttpServletRequest request)
	{
		// Set the view info
		ViewInfo viewInfo = getViewInfo(mapping, request);
		
		// Passes the subclass's sets as they are returned, which is null for forms that keep the
		// defaults.
		viewInfo.addDetailAddReadOnlyFields(getDetailAddReadOnlyFields());
		viewInfo.addDetailChangeReadOnlyFields(getDetailChangeReadOnlyFields());
	}
	

}
