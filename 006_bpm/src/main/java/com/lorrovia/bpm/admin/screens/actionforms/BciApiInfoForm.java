/*
 * Holds the fields of one bciApiInfo record as a Struts form bean, keyed by lawapi alone. Values
 * come in as strings. numDetails has Integer accessors, and addBlankFlds has Boolean accessors
 * that map to "Y" and "N". Static maps name the key and non-key properties, and validateForm
 * requires lawapi according to the command. isDataModified copies the fields into a detail object
 * through BciApiInfoAction and compares it with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.BciApiInfoAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.BciApiInfoDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * bciApiInfo form
 *
 */
public class BciApiInfoForm extends BaseForm {

    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/BciApiInfoForm.java,v 1.1.12.1 2006/12/19 18:49:33 devuser Exp $";
    
    /**
     * Each field keeps the raw request text; only the typed accessors for numDetails and
     * addBlankFlds interpret it.
     */
    private String lawapi;
    private String dataArea;
    private String form;
    private String formFc;
    private String agsEvt;
    private String numDetails;
    private String ptFieldName;
    private String keyFldNames;
    private String addBlankFlds;
    private String skipFldChar;

    /**
     * Shared by all instances; names the nine non-key properties, each mapped to null.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();  
    /**
     * Ends up with lawapi plus the nine non-key names, ten in all, once the static block copies
     * them in.
     */
    private static Map resetMap = new HashMap();

    static {

        // add all the primary key fields
        
        resetMap.put("lawapi", null);
        
        nonPrimaryKeyFieldsResetMap.put("dataArea", null);
        nonPrimaryKeyFieldsResetMap.put("form", null);
        nonPrimaryKeyFieldsResetMap.put("formFc", null);
        nonPrimaryKeyFieldsResetMap.put("agsEvt", null);
        nonPrimaryKeyFieldsResetMap.put("numDetails", null);
        nonPrimaryKeyFieldsResetMap.put("ptFieldName", null);
        nonPrimaryKeyFieldsResetMap.put("keyFldNames", null);
        nonPrimaryKeyFieldsResetMap.put("addBlankFlds", null);
        nonPrimaryKeyFieldsResetMap.put("skipFldChar", null);
        

        // Must follow the puts above so the non-key names are present when copied.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
      }
    
    public BciApiInfoForm() {
    }
    
    // get methods
    public String getLawapi() {
        return lawapi;
    }

    public String getDataArea() {
        return dataArea;
    }
    
    public String getForm() {
        return form;
    }

    public String getFormFc() {
        return formFc;
    }

    public String getAgsEvt() {
        return agsEvt;
    }

    public String getNumDetails() {
        return numDetails;
    }

    public String getPtFieldName() {
        return ptFieldName;
    }

    public String getKeyFldNames() {
        return keyFldNames;
    }

    public String getAddBlankFlds() {
        return addBlankFlds;
    }

    public String getSkipFldChar() {
        return skipFldChar;
    }


    /**
     * Null or blank gives null, and numeric text gives its value after trimming. Any text that
     * fails to parse gives Integer.MIN_VALUE, so it differs from the blank case; that includes
     * "two" and a value past the int range.
     */
    public Integer getNumDetailsValue() {
        if (numDetails == null || numDetails.trim().length() == 0) {
            return null;
        }
        else {
            try {
                return new Integer(numDetails.trim());
            }
            catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    /**
     * Only "Y" in either case, after trimming, is true, so " y " gives true. "N", "yes" and "1"
     * all give false, and null or blank gives null.
     */
    public Boolean getAddBlankFldsValue() {
        if (addBlankFlds == null || addBlankFlds.trim().length() == 0) {
            return null;
        }
        else {
            return new Boolean(addBlankFlds.trim().equalsIgnoreCase("Y"));
        }
    }

    // set methods
    public void setLawapi(String lawapi) {
    	this.lawapi = lawapi;
    }

    public void setDataArea(String dataArea) {
        this.dataArea = dataArea;
    }
    
    public void setForm(String form) {
        this.form = form;
    }

    public void setFormFc(String formFc) {
        this.formFc = formFc;
    }

    public void setAgsEvt(String agsEvt) {
        this.agsEvt = agsEvt;
    }

    public void setNumDetails(String numDetails) {
        this.numDetails = numDetails;
    }

    public void setPtFieldName(String ptFieldName) {
        this.ptFieldName = ptFieldName;
    }

    public void setKeyFldNames(String keyFldNames) {
        this.keyFldNames = keyFldNames;
    }

    public void setAddBlankFlds(String addBlankFlds) {
        this.addBlankFlds = addBlankFlds;
    }

    public void setSkipFldChar(String skipFldChar) {
        this.skipFldChar = skipFldChar;
    }

    /**
     * Null is stored as "", which getNumDetailsValue turns back into null; 4 is stored as "4".
     */
    public void setNumDetailsValue(Integer value) {
        if (value == null) {
            setNumDetails("");
        }
        else {
            setNumDetails(value.toString());
        }        
    }
    
    /**
     * Writes the same flags that getAddBlankFldsValue reads: true becomes "Y", false becomes "N",
     * and null becomes "".
     */
    public void setAddBlankFldsValue(Boolean value) {
        if (value == null) {
            setAddBlankFlds("");
        }
        else {
            setAddBlankFlds(value.booleanValue() ? "Y" : "N");
        }        
    }
    public Map getResetMap() {
        return resetMap;
    }
    
    public Map getNonPrimaryKeyFieldsResetMap() {
        return nonPrimaryKeyFieldsResetMap;
    }
    
    protected void setFormDefaults() {
    }

    /**
     * Same prefix as the label keys used in validateForm.
     */
    public String getFormName() {
        return "bciApiInfoForm";
    }
    
    /**
     * Only lawapi is a required key field, labelled from the message resources. It gets checkFull
     * for add, change, delete, inquire and the two wizard commands, and checkPartial for next and
     * previous. Other commands check nothing here.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();
        
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getLawapi(), "lawapi", Resources.getMessage(request, "bciApiInfoForm.lawapi.label")));
        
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
     * Always the first index set.
     */
    public void determineIndex() {
         setIndex(BciApiInfoDetail.Key.INDEX_SET_1);
    }

    /**
     * Builds an empty detail from a key with null parts and fills it from this form through
     * BciApiInfoAction.populateDetailFromBean. Returns true when that detail does not equal
     * getSavedDetail(), as decided by the detail class's equals.
     */
    public boolean isDataModified() {
        BciApiInfoDetail detail = new BciApiInfoDetail.Key((String) null, null).getDetail();
        BciApiInfoAction.populateDetailFromBean(detail, this);
      
        return !detail.equals(getSavedDetail());
    }
}
