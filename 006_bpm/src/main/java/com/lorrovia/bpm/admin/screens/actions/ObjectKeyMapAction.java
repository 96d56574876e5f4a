package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.ObjectKeyMapForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ObjectKeyMap;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Implementation of root action for maintenance of ObjectKeyMap table.
 * This class contains all screen specific methods.
 *
 */
public final class ObjectKeyMapAction extends BaseAction {

    /** Source Code Control - Class version information */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ObjectKeyMapAction.java,v 1.1.8.1.2.4 2009/12/22 03:15:40 devuser Exp $";

    /**
     * Performs the key field population from the Form bean
     *
     * @param form - ActionForm instance for the ObjectKeyMap table
     * @return Key - Key populated with key information, or null if the
     *         form's index is not the first index set
     */
    protected ObjectKeyMapDetail.Key createNewKey(ObjectKeyMapForm form) {
        ObjectKeyMapDetail nd = new ObjectKeyMapDetail();
        ObjectKeyMapDetail.Key p = null;
        // Only index set 1 yields a key. For any other index this returns null, and every caller
        // below then calls p.getDetail() without checking.
        if(ObjectKeyMapDetail.Key.INDEX_SET_1 == form.getIndex()) {
            p = new ObjectKeyMapDetail.Key(form.getObjectName(),
                    form.getProduct(),form.getDataArea(),nd);
        }
        return p;
    }


    /**
     * Populates an ObjectKeyMapDetail  object from an ObjectKeyMapForm bean.
     *
     * @param detail The ObjectKeyMapDetail to be populated.
     * @param form   The ObjectKeyMapForm used to populate the detail.
     */
    public static void populateDetailFromBean(ObjectKeyMapDetail detail,
            ObjectKeyMapForm form) {
        // The detail must already carry a non-null key, since the key fields are written through
        // getKey().
        detail.getKey().objectName = form.getObjectName();
        detail.getKey().product = form.getProduct();
        detail.getKey().dataArea = form.getDataArea();
        detail.description = form.getDescription();
        // The ten key name, size and type slots are copied by position. Slot n on the form always
        // lands in slot n of the detail.
        detail.keyFields = form.getKeyFieldsValue();
        detail.keyName1 = form.getKeyName1();
        detail.keyName2 = form.getKeyName2();
        detail.keyName3 = form.getKeyName3();
        detail.keyName4 = form.getKeyName4();
        detail.keyName5 = form.getKeyName5();
        detail.keyName6 = form.getKeyName6();
        detail.keyName7 = form.getKeyName7();
        detail.keyName8 = form.getKeyName8();
        detail.keyName9 = form.getKeyName9();
        detail.keyName10 = form.getKeyName10();
        // The Value getters are used for the sizes, so the form's converted values reach the
        // detail.
        detail.keySize1 = form.getKeySize1Value();
        detail.keySize2 = form.getKeySize2Value();
        detail.keySize3 = form.getKeySize3Value();
        detail.keySize4 = form.getKeySize4Value();
        detail.keySize5 = form.getKeySize5Value();
        detail.keySize6 = form.getKeySize6Value();
        detail.keySize7 = form.getKeySize7Value();
        detail.keySize8 = form.getKeySize8Value();
        detail.keySize9 = form.getKeySize9Value();
        detail.keySize10 = form.getKeySize10Value();
        detail.fieldType1 = form.getFieldType1();
        detail.fieldType2 = form.getFieldType2();
        detail.fieldType3 = form.getFieldType3();
        detail.fieldType4 = form.getFieldType4();
        detail.fieldType5 = form.getFieldType5();
        detail.fieldType6 = form.getFieldType6();
        detail.fieldType7 = form.getFieldType7();
        detail.fieldType8 = form.getFieldType8();
        detail.fieldType9 = form.getFieldType9();
        detail.fieldType10 = form.getFieldType10();
    }

    /**
     * Populates an ObjectKeyMapForm bean from an ObjectKeyMapDetail object.
     *
     * @param form   The ObjectKeyMapForm bean to be populated
     * @param detail The ObjectKeyMapDetail used to populate the bean
     */
    protected void populateBeanFromDetail(ObjectKeyMapForm form,
            ObjectKeyMapDetail detail) {
        // The clone is stored before the null check, so a null detail clears the saved copy but
        // leaves every other form field as it was.
        form.setSavedDetail(detail == null ? null : (IDetail) detail.clone());

        if(detail == null) {
            return;
        }

        // Copy all data elements from the detail to the bean
        ObjectKeyMapDetail.Key k = detail.getKey();
        // A detail without a key sets the three key fields on the form to null and still copies
        // the rest.
        form.setObjectName(k == null ? null : k.objectName);
        form.setProduct(k == null ? null : k.product);
        form.setDataArea(k == null ? null : k.dataArea);
        form.setDescription(detail.description);
        form.setKeyFieldsValue(detail.keyFields);
        form.setKeyName1(detail.keyName1);
        form.setKeyName2(detail.keyName2);
        form.setKeyName3(detail.keyName3);
        form.setKeyName4(detail.keyName4);
        form.setKeyName5(detail.keyName5);
        form.setKeyName6(detail.keyName6);
        form.setKeyName7(detail.keyName7);
        form.setKeyName8(detail.keyName8);
        form.setKeyName9(detail.keyName9);
        form.setKeyName10(detail.keyName10);
        // The sizes go back through the Value setters, matching the getters used in
        // populateDetailFromBean.
        form.setKeySize1Value(detail.keySize1);
        form.setKeySize2Value(detail.keySize2);
        form.setKeySize3Value(detail.keySize3);
        form.setKeySize4Value(detail.keySize4);
        form.setKeySize5Value(detail.keySize5);
        form.setKeySize6Value(detail.keySize6);
        form.setKeySize7Value(detail.keySize7);
        form.setKeySize8Value(detail.keySize8);
        form.setKeySize9Value(detail.keySize9);
        form.setKeySize10Value(detail.keySize10);
        form.setFieldType1(detail.fieldType1);
        form.setFieldType2(detail.fieldType2);
        form.setFieldType3(detail.fieldType3);
        form.setFieldType4(detail.fieldType4);
        form.setFieldType5(detail.fieldType5);
        form.setFieldType6(detail.fieldType6);
        form.setFieldType7(detail.fieldType7);
        form.setFieldType8(detail.fieldType8);
        form.setFieldType9(detail.fieldType9);
        form.setFieldType10(detail.fieldType10);
    }

    /**
     * Handle adding of a ObjectKeyMap record.    User has pressed the
     * 'ADD' button.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param keys     ActionErrors for error processing
     * @param messages ActionMessages for reporting program information
     * @param actions  The forwards available for returning
     */
    public ActionForward add(DatabaseModel model, ActionForm form,
            ActionErrors keys, ActionMessages messages,
            ActionForward[] actions)
    throws LawsonDBException {
        // actions must hold at least two forwards. Index 1 sends the user back to the screen, and
        // index 0 is used only after a successful add.
        ActionForward forward = actions[1];

        // Go do cross reference checking if indicated
        if(okToAdd(model, (ObjectKeyMapForm)form, messages)) {
            ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
            ObjectKeyMap dbModel = null;
            dbModel = (ObjectKeyMap)model;

            // Generate and populate the key
            ObjectKeyMapDetail.Key p = createNewKey(myForm);
            // The form's index must be INDEX_SET_1 for p to be non-null here.
            ObjectKeyMapDetail nd = p.getDetail();
            populateDetailFromBean(nd, myForm);

            // add the data to the database
            nd = dbModel.addObjectKeyMapRecord(nd);
            // The detail returned by the model replaces the one sent, so any values the database
            // assigned appear on the screen.
            populateBeanFromDetail(myForm, nd);

            // set operation complete message on return to jsp
            addStatusMessage(messages, "messages.database.add.done");
            // This is set only after the add succeeds, which permits a following change or delete
            // without an inquire.
            setLastActionPerformed("add");
            forward = actions[0];
        }
        return (forward);
    }

    /**
     * Handle change of ObjectKeyMap record.    User has pressed the
     * 'CHANGE'  button.
     *
     * @param model      The DatabaseModel
     * @param form       ActionForm instance for the ObjectKeyMap table.
     * @param keys       ActionErrors for error processing
     * @param messages   ActionMessages for reporting program information
     * @param actions    The forwards available for returning
     * @param request The HttpServletRequest
     * @param noWarnings If true, the check for a prior inquire is skipped
     */
    public ActionForward change(DatabaseModel model, ActionForm form,
            ActionErrors keys, ActionMessages messages,
            ActionForward[] actions,
            HttpServletRequest request, boolean noWarnings)
    throws LawsonDBException {
        // By default have user go back to screen for more work
        ActionForward forward = actions[1];

        // If indicated by the calling action, will not check prior states
        // If not bypassing checks, make sure inquire has been done
        if (!noWarnings) {
            // getLastActionPerformed() must not be null here, since equals is called on it.
            // "delete" is not in this list, so after a delete the user must inquire again before
            // another change.
            if (!(getLastActionPerformed().equals("inquire")) &&
                    !(getLastActionPerformed().equals("previous")) &&
                    !(getLastActionPerformed().equals("next")) &&
                    !(getLastActionPerformed().equals("change")) &&
                    !(getLastActionPerformed().equals("add")) &&
                    !(request.getServletPath().startsWith("/xml/"))) {
                addStatusMessage(messages, "errors.database.inquireBeforeChange");
                return (forward);
            }
        }

        // Go do cross reference checking if indicated
        if(okToChange(model, (ObjectKeyMapForm)form, messages)) {
            ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
            ObjectKeyMap dbModel = null;
            dbModel = (ObjectKeyMap)model;

            // Generate and populate the key
            ObjectKeyMapDetail.Key p = createNewKey(myForm);
            // The form's index must be INDEX_SET_1 for p to be non-null here.
            ObjectKeyMapDetail nd = p.getDetail();
            populateDetailFromBean(nd, myForm);

            // update the data in the database
            nd = dbModel.changeObjectKeyMapRecord(nd);
            populateBeanFromDetail(myForm, nd);

            // set operation complete message on return to jsp
            addStatusMessage(messages, "messages.database.change.done");
            // This is set only on success. A rejected change leaves the previous last action in
            // place.
            setLastActionPerformed("change");
            forward = actions[0];
        }
        return (forward);
    }

    /**
     * Handle delete of a ObjectKeyMap record.    User has pressed the
     * 'DELETE' button.
     *
     * @param model      The DatabaseModel
     * @param form       ActionForm instance for the ObjectKeyMap table.
     * @param keys       ActionErrors for error processing
     * @param messages   ActionMessages for reporting program information
     * @param actions    The forwards available for returning
     * @param request The HttpServletRequest
     * @param noWarnings If true, the check for a prior inquire is skipped
     */
    public ActionForward delete(DatabaseModel model, ActionForm form,
            ActionErrors keys, ActionMessages messages,
            ActionForward[] actions, HttpServletRequest request,
            boolean noWarnings)
    throws LawsonDBException {
        // By default have user go back to screen for more work
        ActionForward forward = actions[1];

        // If indicated by the calling action, will not check prior states
        // If not bypassing checks, make sure inquire has been done
        if (!noWarnings) {
            // Same prior-action rule as change, with its own error key. A delete is never accepted
            // right after another delete without an inquire, next or previous in between.
            if (!(getLastActionPerformed().equals("inquire")) &&
                    !(getLastActionPerformed().equals("previous")) &&
                    !(getLastActionPerformed().equals("next")) &&
                    !(getLastActionPerformed().equals("change")) &&
                    !(getLastActionPerformed().equals("add")) &&
                    !(request.getServletPath().startsWith("/xml/"))) {
                addStatusMessage(messages, "errors.database.inquireBeforeDelete");
                return (forward);
            }
        }

        // Go do cross reference checking if indicated
        if(okToDelete(model, (ObjectKeyMapForm)form, messages)) {
            ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
            ObjectKeyMap dbModel = null;
            dbModel = (ObjectKeyMap)model;

            // Generate and populate the key
            ObjectKeyMapDetail.Key p = createNewKey(myForm);

            // delete the record from the database
            ObjectKeyMapDetail nd = p.getDetail();
            // The delete takes only the key. The form is then refilled from the key's detail, so
            // the screen keeps showing the key values after the record is gone.
            dbModel.deleteObjectKeyMapRecord(p);
            // This also replaces the saved detail with a clone of the key's detail.
            populateBeanFromDetail(myForm, nd);

            // set operation complete message on return to jsp
            addStatusMessage(messages, "messages.database.delete.done");
            setLastActionPerformed("delete");
            forward = actions[0];
        }
        return (forward);
    }

    /**
     * Handle inquire of a ObjectKeyMap record.    User has pressed the
     * 'INQUIRE' button.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table.
     * @param keys     ActionErrors for error processing
     * @param messages ActionMessages for reporting program information
     * @param actions  The forwards available for returning
     */
    public ActionForward inquire(DatabaseModel model, ActionForm form,
            ActionErrors keys, ActionMessages messages,
            ActionForward[] actions)
    throws LawsonDBException {
        ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
        ObjectKeyMap dbModel = null;
        dbModel = (ObjectKeyMap)model;

        // Generate and populate the key
        ObjectKeyMapDetail.Key p = createNewKey(myForm);
        ObjectKeyMapDetail nd = p.getDetail();

        // Get the data to be displayed
        nd = dbModel.getObjectKeyMapRecord(p);

        // Update the fields of the bean
        populateBeanFromDetail(myForm, nd);

        // set message on return to jsp
        if (nd == null) {
            // The last action is not updated on a miss, so a failed inquire does not allow a
            // change or delete.
            addStatusMessage(messages, "errors.database.recordNotFound");
        } else {
            addStatusMessage(messages, "messages.database.inquire.done");
            setLastActionPerformed("inquire");
        }
        // Inquire returns forward 0 whether or not a record was found. Only the status message
        // differs.
        return (actions[0]);
    }

    /**
     * Handle getting the next ObjectKeyMap record.    User
     * has pressed the 'NEXT' button on the record.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param keys     ActionErrors for error processing
     * @param messages ActionMessages for reporting program information
     * @param actions  The forwards available for returning
     */
    public ActionForward next(DatabaseModel model, ActionForm form,
            ActionErrors keys, ActionMessages messages,
            ActionForward[] actions)
    throws LawsonDBException {
        ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
        ObjectKeyMap dbModel = null;
        dbModel = (ObjectKeyMap)model;

        // Generate and populate the key
        ObjectKeyMapDetail.Key p = createNewKey(myForm);
        ObjectKeyMapDetail nd = p.getDetail();

        // Get the next record
        nd = dbModel.getNextObjectKeyMapRecord(p);

        // Update the fields of the bean
        populateBeanFromDetail(myForm, nd);

        // set message on return to jsp
        if (nd == null) {
            addStatusMessage(messages, "messages.no.more.records");
        } else {
            addStatusMessage(messages, "messages.database.next.done");
            setLastActionPerformed("next");
        }
        return (actions[0]);
    }

    /**
     * Handle getting the previous ObjectKeyMap record. User
     * has pressed the 'PREVIOUS' button on the record.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param keys     ActionErrors for error processing
     * @param messages ActionMessages for reporting program information
     * @param actions  The forwards available for returning
     */
    public ActionForward previous(DatabaseModel model, ActionForm form,
            ActionErrors keys, ActionMessages messages,
            ActionForward[] actions)
    throws LawsonDBException {
        ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
        ObjectKeyMap dbModel = null;
        dbModel = (ObjectKeyMap)model;

        // Generate and populate the key
        ObjectKeyMapDetail.Key p = createNewKey(myForm);
        ObjectKeyMapDetail nd = p.getDetail();

        // Get the previous record
        nd = dbModel.getPreviousObjectKeyMapRecord(p);

        // Update the fields of the bean
        populateBeanFromDetail(myForm, nd);

        // set message on return to jsp
        if (nd == null) {
            addStatusMessage(messages, "messages.no.more.records");
        } else {
            addStatusMessage(messages, "messages.database.previous.done");
            setLastActionPerformed("previous");
        }
        return (actions[0]);
    }

    /**
     * Handle GetAll of ObjectKeyMap records.    User
     * has pressed the 'GETALL' button.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param list     The list that receives a form bean per found record
     * @param keys     ActionErrors for error processing
     * @param messages ActionMessages for reporting program information
     * @param actions  The forwards available for returning
     */
    public ActionForward getAll(DatabaseModel model, ActionForm form,
            List list, ActionErrors keys,
            ActionMessages messages,
            ActionForward[] actions)
    throws LawsonDBException {
        ObjectKeyMapForm myForm = (ObjectKeyMapForm)form;
        ObjectKeyMap dbModel = null;
        dbModel = (ObjectKeyMap)model;

        // Generate and populate the key
        ObjectKeyMapDetail.Key p = createNewKey(myForm);
        ObjectKeyMapDetail nd = p.getDetail();

        // Get next set of records and iterate through the found records
        ObjectKeyMapForm f;
        // Each found record gets its own new form bean. myForm only supplies the key, and its
        // fields are not changed.
        for (Iterator it = dbModel.getAllObjectKeyMapRecord(p).iterator(); it.hasNext();) {
            // Every element of the result is cast to ObjectKeyMapDetail. Any other element type
            // throws ClassCastException.
            nd = (ObjectKeyMapDetail)it.next();

            // Create a form bean and set the values into it
            f = new ObjectKeyMapForm();
            populateBeanFromDetail(f, nd);

            // Add the form to the list of forms
            list.add(f);
        }
        return (actions[0]);
    }

    /**
     * Performs any cross reference checking and reporting of information
     * before proceeding to add a record.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param messages ActionMessages for reporting program information
     * @return true if okay, false otherwise
     * @throws LawsonDBException
     */
    private boolean okToAdd(DatabaseModel model, ObjectKeyMapForm form, ActionMessages messages)
    throws LawsonDBException {
        boolean ok = true;

        // Whatever checkMiscXRefs returns decides the add; true is passed because this is an add.
        if(!checkMiscXRefs(model, form, messages, true)) {
            ok = false;
        }

        return ok;
    }


    /**
     * Performs any cross reference checking and reporting of information
     * before proceeding to delete a record.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param messages ActionMessages for reporting program information
     * @return true if okay, false otherwise
     * @throws LawsonDBException
     */
    private boolean okToDelete(DatabaseModel model, ObjectKeyMapForm form, ActionMessages messages)
    throws LawsonDBException {
        boolean ok = true;

        // Determine if this record can be deleted
        // There are no cross check performed for this table
        return ok;
    }


    /**
     * Performs any cross reference checking and reporting of information
     * before proceeding to change a record.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param messages ActionMessages for reporting program information
     * @return true if okay, false otherwise
     * @throws LawsonDBException
     */
    private boolean okToChange(DatabaseModel model, ObjectKeyMapForm form, ActionMessages messages)
    throws LawsonDBException {
        boolean ok = true;

        // false is passed so checkMiscXRefs can tell a change apart from an add.
        if(!checkMiscXRefs(model, form, messages, false)) {
            ok = false;
        }

        return ok;
    }

    /**
     * Checks any miscellaneous cross references not taken care of elsewhere
     *
     * This method must be overriden in a subclass to be used.
     *
     * @param model    The DatabaseModel
     * @param form     ActionForm instance for the ObjectKeyMap table
     * @param messages ActionMessages for reporting program information
     * @param adding   true if we are adding a record to the table
     * @return true if okay, false if warnings
     * @throws LawsonDBException
     */
    protected boolean checkMiscXRefs(DatabaseModel model, ObjectKeyMapForm form, ActionMessages messages, boolean adding)
    throws LawsonDBException {
        // The version in this class always returns true, so okToAdd and okToChange always pass and
        // add and change always proceed.
        boolean ok = true;

        return ok;
    }

}
