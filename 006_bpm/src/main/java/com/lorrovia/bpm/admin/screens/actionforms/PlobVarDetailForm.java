package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.PlobVarDetailAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.PlobVarDetailDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for a detail view keyed by workunit, plobCategory and varName (the header keys) plus
 * sequenceNumber (the detail key). Which fields are reset and which are read only depends on the
 * view mode; see getResetMap and the read-only field sets.
 */
public class PlobVarDetailForm extends BaseForm 
    implements ViewDetailForm {

    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/PlobVarDetailForm.java,v 1.1.8.1 2006/12/19 18:49:35 devuser Exp $" ;
    // fields (keys)
    private String workunit;
    private String plobCategory;
    private String varName;
    private String sequenceNumber;
    // fields (non-key)
    private String data;
    private String trailingSpace;
    
    // Reset Maps
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * The maps nest. detailChangeResetMap holds data and trailingSpace, detailAddResetMap adds
     * sequenceNumber, and resetMap adds the three header keys on top. All of them are static and
     * shared by every instance.
     */
    private static Map detailKeyFieldsResetMap = new HashMap();
    private static Map headerKeyFieldsResetMap = new HashMap();
    private static Map resetMap = new HashMap();
    private static Map detailAddResetMap = new HashMap();
    private static Map detailChangeResetMap = new HashMap();    
    
    // Read Only (fix) Fields sets
    private static HashSet detailAddReadOnlyFields;
    private static HashSet detailChangeReadOnlyFields;

    /**
     * Per-instance flag that is set only through setDataExistsInDB. It is not in any reset map.
     */
    private boolean bDataExistsInDB = false;
    
    static {
        // create full reset map
        // set up header key fields
        headerKeyFieldsResetMap.put("workunit",null);
        // "LU" must stay the same as the default in setFormDefaults. It is the only reset entry
        // whose value is not null.
        headerKeyFieldsResetMap.put("plobCategory","LU");
        headerKeyFieldsResetMap.put("varName",null);

        // set up detail key field(s)
        detailKeyFieldsResetMap.put("sequenceNumber",null);

        // set up non primary key field(s)
        nonPrimaryKeyFieldsResetMap.put("data",null);
        nonPrimaryKeyFieldsResetMap.put("trailingSpace",null);

        // add non-key fields to the detail maps and full reset map
        detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);

        // Built from detailChangeResetMap, so add mode always resets at least the fields that
        // change mode resets. The key sets combined here do not overlap, so the order of the
        // putAll calls changes no value.
        detailAddResetMap.putAll(detailChangeResetMap);
        detailAddResetMap.putAll(detailKeyFieldsResetMap);

        // resetMap ends up with all six fields, and plobCategory keeps its "LU" value from
        // headerKeyFieldsResetMap.
        resetMap.putAll(detailAddResetMap);
        resetMap.putAll(headerKeyFieldsResetMap);

        
        // Read Only (fix) Fields sets
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        
        // In add mode the three header keys are read only, while sequenceNumber is not in this
        // set.
        detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());

        // Change mode fixes everything add mode fixes, plus sequenceNumber. Only data and
        // trailingSpace are left out of the set.
        detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
       
    }
    ///////////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Getter for workunit property.
     * @return String
     */
    public String getWorkunit() {
        return workunit;
    }

    /**
     * Getter for plobCategory property.
     * @return String
     */
    public String getPlobCategory() {
        return plobCategory;
    }

    /**
     * Getter for varName property.
     * @return String
     */
    public String getVarName() {
        return varName;
    }

    /**
     * Getter for sequenceNumber property.
     * @return String
     */
    public String getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Getter for data property.
     * @return String
     */
    public String getData() {
        return data;
    }

    /**
     * Getter for trailingSpace property.
     * @return String
     */
    public String getTrailingSpace() {
        return trailingSpace;
    }

    ///////////////////////////////////////////////////////////////////////////
    // GETTERS (Data Type Accessor methods)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Getter as Long for workunit property.
     * @return Long
     */
    public Long getWorkunitValue() {
        // Numeric view of workunit as a Long. Null or blank gives null, and trimmed decimal text
        // gives its value. Anything else, including text beyond the long range such as
        // "9223372036854775808", gives Long.MIN_VALUE.
        if(workunit == null || workunit.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Long(workunit.trim()));
            }
            catch (NumberFormatException e) {
                return (new Long(Long.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for sequenceNumber property.
     * @return Integer
     */
    public Integer getSequenceNumberValue() {
        // Same rules as getWorkunitValue but for an int: bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(sequenceNumber == null || sequenceNumber.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(sequenceNumber.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for trailingSpace property.
     * @return Integer
     */
    public Integer getTrailingSpaceValue() {
        // trailingSpace is parsed the same way: blank gives null, and unparseable text gives
        // Integer.MIN_VALUE.
        if(trailingSpace == null || trailingSpace.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(trailingSpace.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // SETTERS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Setter for workunit property.
     * @param workunit String
     */
    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    /**
     * Setter for plobCategory property.
     * @param plobCategory String
     */
    public void setPlobCategory(String plobCategory) {
        this.plobCategory = plobCategory;
    }

    /**
     * Setter for varName property.
     * @param varName String
     */
    public void setVarName(String varName) {
        this.varName = varName;
    }

    /**
     * Setter for sequenceNumber property.
     * @param sequenceNumber String
     */
    public void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Setter for data property.
     * @param data String
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Setter for trailingSpace property.
     * @param trailingSpace String
     */
    public void setTrailingSpace(String trailingSpace) {
        this.trailingSpace = trailingSpace;
    }

    ///////////////////////////////////////////////////////////////////////////
    // SETTERS (Data Type Accessor methods)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Setter as Long for workunit property.
     * @param value Long
     */
    public void setWorkunitValue(Long value) {
        // Null is stored as "", which getWorkunitValue reads back as null.
        if(value == null) {
            setWorkunit("");
        }
        else {
            setWorkunit(value.toString());
        }
    }

    /**
     * Setter as Integer for sequenceNumber property.
     * @param value Integer
     */
    public void setSequenceNumberValue(Integer value) {
        if(value == null) {
            setSequenceNumber("");
        }
        else {
            setSequenceNumber(value.toString());
        }
    }

    /**
     * Setter as Integer for trailingSpace property.
     * @param value Integer
     */
    public void setTrailingSpaceValue(Integer value) {
        if(value == null) {
            setTrailingSpace("");
        }
        else {
            setTrailingSpace(value.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Map Accessors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Map Accessor for the reset map.
     */
    public Map getResetMap() {    
        // change mode
        if (viewInfo.modeEquals(3)) {
            // In change mode only data and trailingSpace are reset, so all four key fields keep
            // their values. In add mode sequenceNumber is reset as well, but the header keys are
            // kept. Any other mode resets every field.
            return detailChangeResetMap;
        // add mode
        } else if (viewInfo.modeEquals(2)) {
            return detailAddResetMap;
        } else {
            return resetMap;
        }
    }

    /**
     * Map Accessor for the non primary key fields reset map.
     */
    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Returns a Set of String objects that represent the detail fields
     * that are not enabled in ADD mode.
     * @return java.util.Set
     */
    protected Set getDetailAddReadOnlyFields() {
        return detailAddReadOnlyFields;
    }

    /**
     * Returns a Set of String objects that represent the detail fields
     * that are not enabled in CHANGE mode.
     * @return java.util.Set
     */
    protected Set getDetailChangeReadOnlyFields() {
        return detailChangeReadOnlyFields;
    }    
    /**
     * Returns boolean flag indicating whether the entry already exists in DB.
     */
    public boolean getDataExistsInDB() {
        return bDataExistsInDB;
    }
    /**
     * Set the flag indicating whether the data exists in DB.
     */
    public void setDataExistsInDB(boolean bDataExistsInDB) {
        this.bDataExistsInDB = bDataExistsInDB;
    }
    /**
     * Sets form defaults.
     */
    protected void setFormDefaults() {
        // Must match the "LU" entry in headerKeyFieldsResetMap.
        plobCategory = "LU";
    }

    ///////////////////////////////////////////////////////////////////////////
    // FRAMEWORK METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return the form name.
     * @return String
     */
    public String getFormName() {
        return "plobVarDetailForm";
    }

    /**
     * Validate form.
     * @param errors ActionErrors
     * @param request HttpServletRequest
     */
    protected void validateForm(ActionErrors errors,HttpServletRequest request) {
        // All four keys, including the detail key sequenceNumber, are registered as required.
        KeyCheck chk = new KeyCheck();

        // key field(s) are required
        chk.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getWorkunit(),"workunit",Resources.getMessage(
                request,"plobVarDetailForm.workunit.label")));
        chk.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getPlobCategory(),"plobCategory",Resources.getMessage(
                request,"plobVarDetailForm.plobCategory.label")));
        chk.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getVarName(),"varName",Resources.getMessage(
                request,"plobVarDetailForm.varName.label")));
        chk.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getSequenceNumber(),"sequenceNumber",Resources.getMessage(
                request,"plobVarDetailForm.sequenceNumber.label")));

        // Commands on one record get the full check, Next and Previous get the partial check, and
        // any other command gets no key check.
        if(isAddCommand() || isChangeCommand() || isDeleteCommand()
                || isInquireCommand() || isWizardNextCommand()
                || isWizardFinishCommand()) {
            chk.checkFull(errors);
        }
        else if(isNextCommand() || isPreviousCommand()) {
            chk.checkPartial(errors);
        }
    }

    /**
     * Determine the index.
     */
    public void determineIndex() {
        setIndex(PlobVarDetailDetail.Key.INDEX_SET_1);
    }

    /**
     * Determine if the data is modified.
     * @return boolean
     */
    public boolean isDataModified() {
        // get a fresh detail
        PlobVarDetailDetail temp = new PlobVarDetailDetail.Key((Long) null,(String) null,(String) null,(Integer) null,null).getDetail();

        // put the data into the detail
        PlobVarDetailAction.populateDetailFromBean(temp,this);

        // compare temp against the saved detail
        return (! temp.equals(getSavedDetail()));
    }
}
