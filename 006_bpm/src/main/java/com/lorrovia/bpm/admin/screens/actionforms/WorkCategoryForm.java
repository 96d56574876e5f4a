/*
 * Holds the single key field of the work category screen and checks it according to the command
 * being run. validateForm registers workCategory as a required key with a KeyCheck. It runs the
 * full check for add, change, delete, inquire and the wizard steps, a partial check for next and
 * previous, and no check for any other command. isDataModified fills a fresh detail from this bean
 * through WorkCategoryAction and compares it with getSavedDetail().
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.WorkCategoryAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form containing fields captured from the Work Category screen.
 *
 *
 */

public class WorkCategoryForm extends BaseForm
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/WorkCategoryForm.java,v 1.1.12.1 2006/12/19 18:49:36 devuser1 Exp $";


    // The following must match the form bean field names shown in the struts

    // file. Changing the naming convention requires making

    // accompanying changes to the struts file.
    private String workCategory;
    /**
     * Stays empty because the screen has no non-key fields, so there is nothing in it to reset.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Static and shared by every instance; after the block below it maps only workCategory to
     * null.
     */
    private static Map resetMap = new HashMap();

    static {
	resetMap.put("workCategory",null);
	// Copies the entries of the empty non-key map, so nothing is added; this keeps the same build
	// order as forms whose non-key map has entries.
	resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }


    public String getWorkCategory()
    {
	return(workCategory);
    }

    public void setWorkCategory(String newVal)
    {
	workCategory = newVal;
    }

    /**
     * Returns the shared static map itself, so a caller that changes it changes it for all
     * instances.
     */
    public Map getResetMap(){
	return resetMap;
    }

    public Map getNonPrimaryKeyFieldsResetMap(){
	return nonPrimaryKeyFieldsResetMap;
    }

    protected void setFormDefaults()
    {
    }

    public String getFormName() {
	return("workCategoryForm");
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
	KeyCheck keyCheck = new KeyCheck();
	keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkCategory(),"workCategory",Resources.getMessage(request,"workCategoryForm.workCategory.label")));

	if ( isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand()
	     || isWizardNextCommand() || isWizardFinishCommand() )
	    {
		keyCheck.checkFull(errors);
	    }
	else if ( isNextCommand() || isPreviousCommand() )
	    {
		keyCheck.checkPartial(errors);
	    }
    }

    public void determineIndex()
    {
	setIndex(WorkCategoryDetail.Key.INDEX_SET_1);
    }

    public boolean isDataModified()
    {
	// Compare the current bean contents against the detail saved on load.
	WorkCategoryDetail detail = new WorkCategoryDetail.Key((String) null,null).getDetail();
	// Copies the bean's fields into a blank detail built from a key whose parts are null.
	WorkCategoryAction.populateDetailFromBean(detail,this);

	// Returns true when the filled detail is not equal to the saved one, as judged by the detail's
	// equals.
	return(! detail.equals(getSavedDetail()));
    }
}
