/*
 * Holds one bciFormFlds record as a Struts form bean. Its reset map lists dataArea, form, bciLevel
 * and fldNbr as key fields, with bciFieldName, dataType and fieldSize as data. fldNbr and
 * fieldSize each have Integer accessors over their text. validateForm requires form, bciLevel and
 * fldNbr according to the command. isDataModified fills a detail through BciFormFldsAction and
 * compares it with the saved one.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.BciFormFldsAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.BciFormFldsDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * bciFormFlds form
 *
 */
public class BciFormFldsForm extends BaseForm {

    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/BciFormFldsForm.java,v 1.1.12.1 2006/12/19 18:49:33 devuser Exp $";
    
    /**
     * All fields keep raw request text; only fldNbr and fieldSize have typed accessors.
     */
    private String dataArea;
    private String form;
    private String bciLevel;
    private String fldNbr;
    private String bciFieldName;
    private String dataType;
    private String fieldSize;

    /**
     * Shared by every instance; holds the three non-key names mapped to null.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();  
    /**
     * After the static block this holds the four key names plus the three non-key names, seven in
     * all.
     */
    private static Map resetMap = new HashMap();

    static {

        // add all the primary key fields
        
        resetMap.put("dataArea", null);
        resetMap.put("form", null);
        resetMap.put("bciLevel", null);
        resetMap.put("fldNbr", null);
        
        nonPrimaryKeyFieldsResetMap.put("bciFieldName", null);
        nonPrimaryKeyFieldsResetMap.put("dataType", null);
        nonPrimaryKeyFieldsResetMap.put("fieldSize", null);

        // Runs last so the three non-key names are already present when copied.
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
      }
    
    public BciFormFldsForm() {
    }
    
    // get methods
    public String getDataArea() {
        return dataArea;
    }
    
    public String getForm() {
        return form;
    }

    public String getBciLevel() {
        return bciLevel;
    }

    public String getFldNbr() {
        return fldNbr;
    }
    
    public String getBciFieldName() {
        return bciFieldName;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFieldSize() {
        return fieldSize;
    }    
    
    /**
     * Null or blank gives null, and " 5 " gives 5. "5a" or a number past the int range gives
     * Integer.MIN_VALUE, so bad text stays distinct from empty.
     */
    public Integer getFldNbrValue() {
        if (fldNbr == null || fldNbr.trim().length() == 0) {
            return null;
        }
        else {
            try {
                return new Integer(fldNbr.trim());
            }
            catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    /**
     * Same rules as getFldNbrValue, applied to fieldSize: "" gives null, "40" gives 40, "x" gives
     * Integer.MIN_VALUE.
     */
    public Integer getFieldSizeValue() {
        if (fieldSize == null || fieldSize.trim().length() == 0) {
            return null;
        }
        else {
            try {
                return new Integer(fieldSize.trim());
            }
            catch (NumberFormatException e) {
                return new Integer(Integer.MIN_VALUE);
            }
        }
    }
    
    // set methods
    public void setDataArea(String dataArea) {
        this.dataArea = dataArea;
    }
    
    public void setForm(String form) {
        this.form = form;
    }

    public void setBciLevel(String bciLevel) {
        this.bciLevel = bciLevel;
    }

    public void setFldNbr(String fldNbr) {
        this.fldNbr = fldNbr;
    }
    
    public void setBciFieldName(String bciFieldName) {
        this.bciFieldName = bciFieldName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setFieldSize(String fieldSize) {
        this.fieldSize = fieldSize;
    }

    /**
     * Null is stored as "", so getFldNbrValue reads it back as null; 3 is stored as "3".
     */
    public void setFldNbrValue(Integer value) {
        if (value == null) {
            setFldNbr("");
        }
        else {
            setFldNbr(value.toString());
        }        
    }

    /**
     * Same mapping for fieldSize: null becomes "" and 12 becomes "12".
     */
    public void setFieldSizeValue(Integer value) {
        if (value == null) {
            setFieldSize("");
        }
        else {
            setFieldSize(value.toString());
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

    public String getFormName() {
        return "bciFormFldsForm";
    }
    
    /**
     * Adds form, bciLevel and fldNbr as required key fields, labelled from the message resources.
     * dataArea is among the key names in resetMap but is not added here, so it is never checked.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
        KeyCheck keyCheck = new KeyCheck();
        
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getForm(), "form", Resources.getMessage(request, "bciFormFldsForm.form.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getBciLevel(), "bciLevel", Resources.getMessage(request, "bciFormFldsForm.bciLevel.label")));
        keyCheck.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getFldNbr(), "fldNbr", Resources.getMessage(request, "bciFormFldsForm.fldNbr.label")));
        
        // It gets checkFull for add, change, delete, inquire and both wizard commands, and
        // checkPartial for next and previous. Other commands add no key errors.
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
     * Always selects the first index set.
     */
    public void determineIndex() {
         setIndex(BciFormFldsDetail.Key.INDEX_SET_1);
    }

    /**
     * Builds an empty detail from a key of five null parts and fills it from this form through
     * BciFormFldsAction.populateDetailFromBean. Returns true when that detail does not equal
     * getSavedDetail().
     */
    public boolean isDataModified() {
        BciFormFldsDetail detail = new BciFormFldsDetail.Key((String) null, (String) null, (String) null,
                (Integer) null, null).getDetail();
        BciFormFldsAction.populateDetailFromBean(detail, this);
      
        return !detail.equals(getSavedDetail());
    }
}
