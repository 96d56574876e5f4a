/*
 * Holds the fields of one bciApi record as a Struts form bean, with extapi and step as the key and
 * the rest as editable data. Request values arrive as strings through the setters, and step also
 * has Integer accessors that convert to and from its text form. Two static maps name the key and
 * non-key properties. validateForm checks the key fields according to the command being run.
 * isDataModified copies the fields into a detail object through BciApiAction and compares it with
 * the saved one.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.BciApiAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.BciApiDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * bciApi form
 *
 */
public class BciApiForm extends BaseForm {

    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/BciApiForm.java,v 1.1.12.1 2006/12/19 18:49:33 devuser Exp $";
    
    /**
     * Every field keeps the raw request text, so a value may be null, blank or badly formed until
     * a typed getter or validateForm looks at it.
     */
    private String extapi;
    private String step;
    private String apidesc;
    private String datasource;
    private String libname;
    private String adapterfunc;
    private String bciDesc;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String custom6;
    private String custom7;
    private String custom8;
    private String custom9;
    private String custom10;

    /**
     * Static, so one map is shared by every instance; it holds each non-key property name mapped
     * to null.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();  
    /**
     * The static block fills this with the key names extapi and step plus every entry of the
     * non-key map, so it lists all 17 properties.
     */
    private static Map resetMap = new HashMap();

    static {

        // add all the primary key fields
        
        resetMap.put("extapi", null);
        resetMap.put("step", null);
        
        nonPrimaryKeyFieldsResetMap.put("datasource", null);
        nonPrimaryKeyFieldsResetMap.put("libname", null);
        nonPrimaryKeyFieldsResetMap.put("adapterfunc", null);
        nonPrimaryKeyFieldsResetMap.put("bciDesc", null);
        nonPrimaryKeyFieldsResetMap.put("custom1", null);
        nonPrimaryKeyFieldsResetMap.put("custom2", null);
        nonPrimaryKeyFieldsResetMap.put("custom3", null);
        nonPrimaryKeyFieldsResetMap.put("custom4", null);
        nonPrimaryKeyFieldsResetMap.put("custom5", null);
        nonPrimaryKeyFieldsResetMap.put("custom6", null);
        nonPrimaryKeyFieldsResetMap.put("custom7", null);
        nonPrimaryKeyFieldsResetMap.put("custom8", null);
        nonPrimaryKeyFieldsResetMap.put("custom9", null);
        nonPrimaryKeyFieldsResetMap.put("custom10", null);
  
        nonPrimaryKeyFieldsResetMap.put("apidesc", null);

        // Must run after the non-key map is filled; copying earlier would leave resetMap with only
        // the two key names.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
      }
    
    public BciApiForm() {
    }
    
    // get methods
    public String getExtapi() {
        return extapi;
    }

    public String getStep() {
        return step;
    }
    
    public String getDatasource() {
        return datasource;
    }

    public String getLibname() {
        return libname;
    }

    public String getAdapterfunc() {
        return adapterfunc;
    }

    public String getBciDesc() {
        return bciDesc;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public String getCustom3() {
        return custom3;
    }

    public String getCustom4() {
        return custom4;
    }

    public String getCustom5() {
        return custom5;
    }

    public String getCustom6() {
        return custom6;
    }

    public String getCustom7() {
        return custom7;
    }

    public String getCustom8() {
        return custom8;
    }

    public String getCustom9() {
        return custom9;
    }

    public String getCustom10() {
        return custom10;
    }

    public String getApidesc() {
        return apidesc;
    }

    /**
     * Returns null for a null or blank step, the parsed number for numeric text, and
     * Integer.MIN_VALUE when parsing fails, so callers can tell an unparsable value from an empty
     * one. For example " 12 " gives 12, "abc" gives Integer.MIN_VALUE, and "99999999999" also
     * gives Integer.MIN_VALUE because it overflows int.
     */
    public Integer getStepValue() {
        if (step == null || step.trim().length() == 0) {
            return null;
        }
        else {
            try {
                return new Integer(step.trim());
            }
            catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    // set methods
    public void setExtapi(String extapi) {
    	this.extapi = extapi;
    }

    public void setStep(String step) {
        this.step = step;
    }
    
    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public void setLibname(String libname) {
        this.libname = libname;
    }

    public void setAdapterfunc(String adapterfunc) {
        this.adapterfunc = adapterfunc;
    }

    public void setBciDesc(String bciDesc) {
        this.bciDesc = bciDesc;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public void setCustom3(String custom3) {
        this.custom3 = custom3;
    }

    public void setCustom4(String custom4) {
        this.custom4 = custom4;
    }

    public void setCustom5(String custom5) {
        this.custom5 = custom5;
    }

    public void setCustom6(String custom6) {
        this.custom6 = custom6;
    }

    public void setCustom7(String custom7) {
        this.custom7 = custom7;
    }

    public void setCustom8(String custom8) {
        this.custom8 = custom8;
    }

    public void setCustom9(String custom9) {
        this.custom9 = custom9;
    }

    public void setCustom10(String custom10) {
        this.custom10 = custom10;
    }

    public void setApidesc(String apidesc) {
        this.apidesc = apidesc;
    }

    /**
     * Inverse of getStepValue for valid values: null is stored as an empty string, which
     * getStepValue reads back as null, and 7 is stored as "7".
     */
    public void setStepValue(Integer value) {
        if (value == null) {
            setStep("");
        }
        else {
            setStep(value.toString());
        }        
    }

    public Map getResetMap() {
        return resetMap;
    }
    
    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }
    
    /**
     * No defaults are set for this form.
     */
    protected void setFormDefaults() {
    }

    /**
     * Matches the prefix of the message keys used for the field labels in validateForm.
     */
    public String getFormName() {
        return "bciApiForm";
    }
    
    /**
     * Registers extapi and step as required key fields, each labelled with text from the request's
     * message resources, then picks the kind of check from the current command.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();
        
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getExtapi(), "extapi", Resources.getMessage(request, "bciApiForm.extapi.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getStep(), "step", Resources.getMessage(request, "bciApiForm.step.label")));
        
        // Add, change, delete, inquire and both wizard steps run checkFull, and next and previous
        // run checkPartial. Any other command adds no key errors here.
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() || 
            isInquireCommand() || isWizardNextCommand() ||
            isWizardFinishCommand()) {
            
            keyCheck.checkFull(errors);
        }
        else if (isNextCommand() || isPreviousCommand()) {
            keyCheck.checkPartial(errors);
        }
    }

    /**
     * Always selects the first index set, whatever fields are filled.
     */
    public void determineIndex() {
         setIndex(BciApiDetail.Key.INDEX_SET_1);
    }

    /**
     * Builds an empty detail from a key whose parts are all null, then fills it from this form
     * through BciApiAction.populateDetailFromBean. Returns true when that detail does not equal
     * getSavedDetail(), so the answer depends on the detail class's equals.
     */
    public boolean isDataModified() {
        BciApiDetail detail = new BciApiDetail.Key((String) null, (Integer) null, null).getDetail();
        BciApiAction.populateDetailFromBean(detail, this);
      
        return !detail.equals(getSavedDetail());
    }
}
