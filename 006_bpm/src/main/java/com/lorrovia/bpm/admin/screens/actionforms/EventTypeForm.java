package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.EventTypeAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.EventTypeDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * This class encapsulates an ActionForm for an EventTypeDetail.
 * 
 * In addition to the model data portion, it also holds UI oriented "view" data.
 * There is the notion of form state, i.e. data is being added, changed, deleted,
 * or viewed.
 * 
 */

public class EventTypeForm extends BaseForm {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/EventTypeForm.java,v 1.1.12.1 2006/12/19 18:49:33 devuser2 Exp $";

    // Unique properties for this ActionForm.

    private String eventType;

    private String description;

    /**
     * Maps each non-key field name to its reset value; description clears to null. The putAll
     * below copies only entries present at that moment, so add new fields before it.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    /**
     * Every resettable field: eventType, the only key field, plus the non-key map.
     */
    private static Map resetMap = new HashMap();

    // Set up the maps that will be used to clear form fields,
    // before populating the form from a detail bean.
    static {
        // Primary key fields. Needed since there is no header/detail view.
        resetMap.put("eventType", null);

        // Non-primary key fields.
        nonPrimaryKeyFieldsResetMap.put("description", null);

        // Add the non-primary key field values to the main set.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    /**
     * Accessor for eventType.
     * 
     * @return String
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * Accessor for description.
     * 
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Mutator for eventType.
     * 
     * @param eventType
     *            The value for eventType
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Mutator for description.
     * 
     * @param description
     *            The value for description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get the fields that must be reset when the form is reset and populated.
     * 
     * @return java.util.Map containing names of fields that must be reset.
     */
    public Map getResetMap() {
        // Returns the shared static map itself. Changes through it affect every instance.
        return resetMap;
    }

    /**
     * Get the non-primary key fields that must be reset and populated.
     * 
     * @return java.util.Map containing the non-primary key field names that
     *         must be reset.
     */
    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * No defaults are needed for the form fields.
     */
    protected void setFormDefaults() {
    }

    /**
     * Get the name of this ActionForm.
     * 
     * @return String
     */
    public String getFormName() {
        return "eventTypeForm";
    }

    /**
     * Perform validation on the entire form.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();

        // eventType is the sole key field, so it alone decides whether checkFull or checkPartial
        // reports errors.
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getEventType(), "eventType", Resources
                .getMessage(request, "eventTypeForm.eventType.label")));

        // Single-record commands need the full key; next and previous use checkPartial; other
        // commands add no key errors.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand()
                || isWizardNextCommand() || isWizardFinishCommand()) {
            keyCheck.checkFull(errors);
        } else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }
    }

    /**
     * Sets the index this form uses to look up its detail.
     */
    public void determineIndex() {
        setIndex(EventTypeDetail.Key.INDEX_SET_1);
    }

    /**
     * Compare the form against the field values from the database.
     * 
     * @return boolean True if they are not equal, false if they are equal.
     */
    public boolean isDataModified() {
        // The two bean objects we'll be comparing.
        EventTypeDetail form;
        Object dbData;

        // Get the data from the form, by populating a Detail
        // from the data in this bean, but do not use the Key
        // that was created during the most recent selectDetail().
        // This "syncs" the Key and prevents the Detail from
        // having an Action key.
        form = new EventTypeDetail.Key((String) null, null).getDetail();
        EventTypeAction.populateDetailFromBean(form, this);
        dbData = getSavedDetail();

        // True means the populated copy differs from getSavedDetail, that is, there are unsaved
        // edits.
        return !form.equals(dbData);
    }

}
