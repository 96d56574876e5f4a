package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.FormAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.FormDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 *  Struts ActionForm class for managing showing the details of Form.
 */
public class FormForm extends BaseForm
{
    public static String version =
            ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/FormForm.java,v 1.1.12.1 2006/12/19 18:49:34 jdoe Exp $";


    private String form;

    private String product;

    private String dataArea;

    private String description;

    private String keyFields;

    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

    private static Map resetMap = new HashMap();

    /**
     * One flat map resets all five fields, with no add or change variant, and every default is
     * null.
     */
    static
    {
        resetMap.put ("form", null);
        resetMap.put ("product", null);
        resetMap.put ("dataArea", null);
        nonPrimaryKeyFieldsResetMap.put ("description", null);
        nonPrimaryKeyFieldsResetMap.put ("keyFields", null);
        // This must run after the nonPrimaryKeyFieldsResetMap entries are added, since putAll
        // copies only what is present at that time.
        resetMap.putAll (nonPrimaryKeyFieldsResetMap);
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
     * @return Returns the description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return Returns the keyFields.
     */
    public String getKeyFields()
    {
        return keyFields;
    }

    /**
     * @return Returns the keyFields.
     */
    public Integer getKeyFieldsValue()
    {
        // Blank keyFields gives null. Text that does not parse gives Integer.MIN_VALUE, so " 3 "
        // yields 3 and "x" yields MIN_VALUE.
        if (null == keyFields || 0 == keyFields.trim().length())
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer (keyFields.trim());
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
     * @param description  The description to set.
     */
    public void setDescription (String description)
    {
        this.description = description;
    }

    /**
     * @param keyFields  The keyFields to set.
     */
    public void setKeyFields (String keyFields)
    {
        this.keyFields = keyFields;
    }

    /**
     * @param value  The keyFields to set.
     */
    public void setKeyFieldsValue (Integer value)
    {
        // Null is stored as an empty string, which getKeyFieldsValue turns back into null.
        if (null == value)
        {
            setKeyFields ("");
        }
        else
        {
            setKeyFields (value.toString());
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
        return resetMap;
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
     * Set the defaults for the form.
     */
    protected void setFormDefaults()
    {
    }
 
    /**
     * Return the form name.
     *
     * @return The name
     */
    public String getFormName()
    {
        return "formForm";
    }

    /**
     * Validate the form using the required fields.
     *
     * @param errors  The errors object to add any validation errors to.
     * @param request The current request, used to look up the field labels.
     */
    protected void validateForm (ActionErrors errors, HttpServletRequest request)
    {
        // Only form is checked as a key; product and dataArea are not. No required-field check
        // runs for description or keyFields.
        KeyCheck kc = new KeyCheck();
        kc.addKeyInfo (new RequiredCheck.RequiredFieldInfo (getForm(), "form",
                Resources.getMessage (request, "formForm.form.label")));

        /* Some form commands require a full check, while others only require a partial check */
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() 
            || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
        {
            kc.checkFull (errors);
        }
        else if (isNextCommand() || isPreviousCommand())
        {
            // Next and Previous need only the partial check. Any command not listed skips the key
            // check.
            kc.checkPartial (errors);
        }
        
    }
    
    /**
     * Determine and set the index which we will use to find the detail
     * from the database.
     */
    public void determineIndex()
    {
        /* Assume we are always going to be indexing off the first set of keys */
        setIndex (FormDetail.Key.INDEX_SET_1);
    }

    /**
     * @return Returns a boolean indicates whether data has been modified or not
     */
    public boolean isDataModified()
    {
        // The all-null key only supplies a detail of the right type. populateDetailFromBean fills
        // it from this form before it is compared with the saved detail.
        FormDetail.Key key = new FormDetail.Key ((String) null, (String) null, (String) null, null);
        FormDetail detail = key.getDetail();

        FormAction.populateDetailFromBean (detail, this);

        // With no saved detail, equals(null) is false, so the form reports itself modified.
        return !detail.equals (getSavedDetail());
    }

}
