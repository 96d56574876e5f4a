package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.FormFieldsAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.FormFieldsDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 *  Struts ActionForm class for managing showing the details of FormFields.
 */
public class FormFieldsForm extends BaseForm implements ViewDetailForm
{
    public static String version =
            ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/FormFieldsForm.java,v 1.1.12.1 2006/12/19 18:49:34 jdoe Exp $";


    private String form;

    private String product;

    private String dataArea;

    private String fieldNumber;

    private String formFieldName;

    private String keyField;

    private String formFieldType;

    private String formFieldSize;

    /**
     * These maps and sets are static and returned directly, so every instance of the form shares
     * them and callers must not modify them.
     */
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    private static Map detailKeyFieldsResetMap = new HashMap();

    private static Map headerKeyFieldsResetMap = new HashMap();

    private static Map resetMap = new HashMap();

    private static Map detailAddResetMap = new HashMap();

    private static Map detailChangeResetMap = new HashMap();

    private static HashSet detailAddReadOnlyFields;

    private static HashSet detailChangeReadOnlyFields;

    private boolean bDataExistsInDB = false;

    /**
     * The order matters because each putAll copies only the entries present at that moment. The
     * change map gets the 4 non-key fields, the add map adds fieldNumber (5), and the full map
     * adds form, product and dataArea (8).
     */
    static
    {
        headerKeyFieldsResetMap.put ("form", null);
        headerKeyFieldsResetMap.put ("product", null);
        headerKeyFieldsResetMap.put ("dataArea", null);
        detailKeyFieldsResetMap.put ("fieldNumber", null);
        nonPrimaryKeyFieldsResetMap.put ("keyField", "N");
        nonPrimaryKeyFieldsResetMap.put ("formFieldName", null);
        nonPrimaryKeyFieldsResetMap.put ("formFieldType", "A");
        nonPrimaryKeyFieldsResetMap.put ("formFieldSize", null);
        detailChangeResetMap.putAll (nonPrimaryKeyFieldsResetMap);
        detailAddResetMap.putAll (detailChangeResetMap);
        detailAddResetMap.putAll (detailKeyFieldsResetMap);
        resetMap.putAll (detailAddResetMap);
        resetMap.putAll (headerKeyFieldsResetMap);
    
        // Adding a detail locks the 3 header keys. Changing one also locks fieldNumber, giving 4
        // read-only names.
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        detailAddReadOnlyFields.addAll (headerKeyFieldsResetMap.keySet());
        detailChangeReadOnlyFields.addAll (detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll (detailKeyFieldsResetMap.keySet());
    }

    /**
     * @return Returns the form.
     */
    public String getForm()
    {
        return form;
    }

    /**
     * @return Returns the product.
     */
    public String getProduct()
    {
        return product;
    }

    /**
     * @return Returns the dataArea.
     */
    public String getDataArea()
    {
        return dataArea;
    }

    /**
     * @return Returns the fieldNumber.
     */
    public String getFieldNumber()
    {
        return fieldNumber;
    }

    /**
     * @return Returns the keyField.
     */
    public String getKeyField()
    {
        return keyField;
    }

    /**
     * @return Returns the formFieldName.
     */
    public String getFormFieldName()
    {
        return formFieldName;
    }

    /**
     * @return Returns the formFieldType.
     */
    public String getFormFieldType()
    {
        return formFieldType;
    }

    /**
     * @return Returns the formFieldSize.
     */
    public String getFormFieldSize()
    {
        return formFieldSize;
    }

    /**
     * @return Returns the fieldNumber.
     */
    public Integer getFieldNumberValue()
    {
        // Blank or whitespace-only text gives null. Text that does not parse gives
        // Integer.MIN_VALUE so it stays distinct from blank. For example, " 12 " yields 12 and
        // "12a" yields MIN_VALUE.
        if (null == fieldNumber || 0 == fieldNumber.trim().length())
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer (fieldNumber.trim());
            }
            catch (NumberFormatException ignored)
            {
                return new Integer (Integer.MIN_VALUE);
            }
        }
    }

    /**
     * @return Returns the formFieldSize.
     */
    public Integer getFormFieldSizeValue()
    {
        // Same rules as getFieldNumberValue, with Integer.MIN_VALUE marking text that is not a
        // number.
        if (null == formFieldSize || 0 == formFieldSize.trim().length())
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer (formFieldSize.trim());
            }
            catch (NumberFormatException ignored)
            {
                return new Integer (Integer.MIN_VALUE);
            }
        }
    }

    /**
     * @param form  The form to set.
     */
    public void setForm (String form)
    {
        this.form = form;
    }

    /**
     * @param product  The product to set.
     */
    public void setProduct (String product)
    {
        this.product = product;
    }

    /**
     * @param dataArea  The dataArea to set.
     */
    public void setDataArea (String dataArea)
    {
        this.dataArea = dataArea;
    }

    /**
     * @param fieldNumber  The fieldNumber to set.
     */
    public void setFieldNumber (String fieldNumber)
    {
        this.fieldNumber = fieldNumber;
    }

    /**
     * @param keyField  The key field to set.
     */
    public void setKeyField (String keyField)
    {
        this.keyField = keyField;
    }

    /**
     * @param formFieldName  The formFieldName to set.
     */
    public void setFormFieldName (String formFieldName)
    {
        this.formFieldName = formFieldName;
    }

    /**
     * @param formFieldType  The formFieldType to set.
     */
    public void setFormFieldType (String formFieldType)
    {
        this.formFieldType = formFieldType;
    }

    /**
     * @param formFieldSize  The formFieldSize to set.
     */
    public void setFormFieldSize (String formFieldSize)
    {
        this.formFieldSize = formFieldSize;
    }

    /**
     * @param value  The fieldNumber to set.
     */
    public void setFieldNumberValue (Integer value)
    {
        // Null is stored as an empty string, which getFieldNumberValue turns back into null.
        if (null == value)
        {
            setFieldNumber ("");
        }
        else
        {
            setFieldNumber (value.toString());
        }
    }

    /**
     * @param value  The formFieldSize to set.
     */
    public void setFormFieldSizeValue (Integer value)
    {
        if (null == value)
        {
            setFormFieldSize ("");
        }
        else
        {
            setFormFieldSize (value.toString());
        }
    }

    /**
     * Return the default reset map for the form.
     * This map holds the default values for the validated fields of the form.
     *
     * @return The reset map.
     */
    public Map getResetMap()
    {
        /* Mode 3 is the change detail view, mode 2 the add detail view */
        if (viewInfo.modeEquals (3))
        {
            // In change mode only the non-key fields are reset, so form, product, dataArea and
            // fieldNumber keep their values.
            return detailChangeResetMap;
        }
        else if (viewInfo.modeEquals (2))
        {
            // In add mode fieldNumber is reset as well, but the three header keys are kept.
            return detailAddResetMap;
        }
        else
        {
            // Any other mode resets all 8 fields, keys included.
            return resetMap;
        }
    }

    /**
     * Return the default reset map for the form for the nonPrimaryKeyFields only.
     * This is a helper routine for selectively copying fields from the form.
     *
     * @return The reset map.
     */
    public Map getNonPrimaryKeyFieldsResetMap()
    {
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Return the read only fields for the add detail form.
     *
     * @return The read only fields.
     */
    protected Set getDetailAddReadOnlyFields()
    {
        return detailAddReadOnlyFields;
    }

    /**
     * Return the read only fields for the change detail form.
     *
     * @return The read only fields.
     */
    protected Set getDetailChangeReadOnlyFields()
    {
        return detailChangeReadOnlyFields;
    }

    /**
     * @return Returns the dataExistsInDB flag.
     */
    public boolean getDataExistsInDB()
    {
        return bDataExistsInDB;
    }

    /**
     * @param dataExistsInDB The dataExistsInDB flag to set.
     */
    public void setDataExistsInDB (boolean dataExistsInDB)
    {
        bDataExistsInDB = dataExistsInDB;
    }

    /**
     * Set the defaults for the form.
     */
    protected void setFormDefaults()
    {
        // These must match the "N" and "A" defaults held in nonPrimaryKeyFieldsResetMap.
        keyField = "N";
        formFieldType = "A";
    }
 
    /**
     * Return the form name.
     *
     * @return The name
     */
    public String getFormName()
    {
        return "formFieldsForm";
    }

    /**
     * Validate the form using the required fields.
     *
     * @param errors  The errors object to add any validation errors to.
     * @param request The current request, used to look up the field labels.
     */
    protected void validateForm (ActionErrors errors, HttpServletRequest request)
    {
        // Only form and fieldNumber take part in the key check. Product and dataArea are not
        // checked here.
        KeyCheck kc = new KeyCheck();
        kc.addKeyInfo (new RequiredCheck.RequiredFieldInfo (getForm(), "form",
                Resources.getMessage (request, "formFieldsForm.form.label")));
        kc.addKeyInfo (new RequiredCheck.RequiredFieldInfo (getFieldNumber(), "fieldNumber", 
                Resources.getMessage (request, "formFieldsForm.fieldNumber.label")));

        /* Some form commands require a full check, while others only require a partial check */
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() 
            || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
        {
            kc.checkFull (errors);
        }
        else if (isNextCommand() || isPreviousCommand())
        {
            // Next and Previous run only the partial key check. Any command not listed skips the
            // key check entirely.
            kc.checkPartial (errors);
        }
        
        RequiredCheck requiredCheck = new RequiredCheck();
        requiredCheck.addRequiredFieldInfo (new RequiredCheck.RequiredFieldInfo (getFormFieldName(), "formFieldName", 
                Resources.getMessage (request, "formFieldsForm.formFieldName.label")));
        requiredCheck.addRequiredFieldInfo (new RequiredCheck.RequiredFieldInfo (getFormFieldType(), "formFieldType", 
                Resources.getMessage (request, "formFieldsForm.formFieldType.label")));
        requiredCheck.addRequiredFieldInfo (new RequiredCheck.RequiredFieldInfo (getFormFieldSize(), "formFieldSize", 
                Resources.getMessage (request, "formFieldsForm.formFieldSize.label")));

        // Name, type and size are required only when adding or changing. Delete and inquire need
        // just the keys.
        if (isAddCommand() || isChangeCommand())
        {
            requiredCheck.checkRequired (errors);
        }

    }
    
    /**
     * Determine and set the index which we will use to find the detail
     * from the database.
     */
    public void determineIndex()
    {
        /* Assume we are always going to be indexing off the first set of keys */
        setIndex (FormFieldsDetail.Key.INDEX_SET_1);
    }

    /**
     * @return Returns a boolean indicates whether data has been modified or not
     */
    public boolean isDataModified()
    {
        // The all-null key only supplies a detail object of the right type. Its values come from
        // this form in the next call.
        FormFieldsDetail.Key key = new FormFieldsDetail.Key ((String) null, (String) null, (String) null, (Integer) null, null);
        FormFieldsDetail detail = key.getDetail();

        FormFieldsAction.populateDetailFromBean (detail, this);

        // When nothing has been saved, equals(null) is false and the form counts as modified.
        return !detail.equals (getSavedDetail());
    }

}
