package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistFolderAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.HistFolderDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 *  Struts ActionForm class for managing showing the details of HistFolder.
 */
public class HistFolderForm extends BaseForm implements ViewDetailForm
{
    public static String version =
            ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistFolderForm.java,v 1.1.12.1.2.2 2009/03/05 08:04:39 asmith Exp $";


    private String workunit;

    private String seqNbr;

    private String documentId;

    private String form;

    private String keyString;

    private String startDate;

    private String startTime;

    private String description;

    private String fileName;

    private String deleteFl;

    private String attachBy;

    /**
     * These maps and sets are static and returned directly, so every instance shares them and
     * callers must not modify them.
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
     * Because putAll copies entries present at call time, the order gives these results. The
     * change map holds the 9 non-key fields, the add map adds seqNbr (10), and the full map adds
     * workunit (11).
     */
    static
    {
        headerKeyFieldsResetMap.put ("workunit", null);
        detailKeyFieldsResetMap.put ("seqNbr", null);
        nonPrimaryKeyFieldsResetMap.put ("documentId", null);
        nonPrimaryKeyFieldsResetMap.put ("form", null);
        nonPrimaryKeyFieldsResetMap.put ("keyString", null);
        nonPrimaryKeyFieldsResetMap.put ("startDate", null);
        nonPrimaryKeyFieldsResetMap.put ("startTime", null);
        nonPrimaryKeyFieldsResetMap.put ("description", null);
        nonPrimaryKeyFieldsResetMap.put ("fileName", null);
        nonPrimaryKeyFieldsResetMap.put ("deleteFl", "N");
        nonPrimaryKeyFieldsResetMap.put ("attachBy", null);
        detailChangeResetMap.putAll (nonPrimaryKeyFieldsResetMap);
        detailAddResetMap.putAll (detailChangeResetMap);
        detailAddResetMap.putAll (detailKeyFieldsResetMap);
        resetMap.putAll (detailAddResetMap);
        resetMap.putAll (headerKeyFieldsResetMap);
    
        // Adding a detail leaves only workunit read-only. Changing one also locks seqNbr.
        detailAddReadOnlyFields = new HashSet();
        detailChangeReadOnlyFields = new HashSet();
        detailAddReadOnlyFields.addAll (headerKeyFieldsResetMap.keySet());
        detailChangeReadOnlyFields.addAll (detailAddReadOnlyFields);
        detailChangeReadOnlyFields.addAll (detailKeyFieldsResetMap.keySet());
    }

    /**
     * @return Returns the workunit.
     */
    public String getWorkunit()
    {
        return workunit;
    }

    /**
     * @return Returns the seqNbr.
     */
    public String getSeqNbr()
    {
        return seqNbr;
    }

    /**
     * @return Returns the documentId.
     */
    public String getDocumentId()
    {
        return documentId;
    }

    /**
     * @return Returns the form.
     */
    public String getForm()
    {
        return form;
    }

    /**
     * @return Returns the keyString.
     */
    public String getKeyString()
    {
        return keyString;
    }

    /**
     * @return Returns the startDate.
     */
    public String getStartDate()
    {
        return startDate;
    }

    /**
     * @return Returns the startTime.
     */
    public String getStartTime()
    {
        return startTime;
    }

    /**
     * @return Returns the description.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return Returns the fileName.
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * @return Returns the deleteFl.
     */
    public String getDeleteFl()
    {
        return deleteFl;
    }

    /**
     * @return Returns the attachBy.
     */
    public String getAttachBy()
    {
        return attachBy;
    }

    /**
     * @return Returns the workunit.
     */
    public Long getWorkunitValue()
    {
        // Blank workunit gives null. Unparseable text gives Long.MIN_VALUE, keeping it apart from
        // blank. Unlike seqNbr, workunit is parsed as a Long.
        if (null == workunit || 0 == workunit.trim().length())
        {
            return null;
        }
        else
        {
            try
            {
                return new Long (workunit.trim());
            }
            catch (NumberFormatException ignored)
            {
                return new Long (Long.MIN_VALUE);
            }
        }
    }

    /**
     * @return Returns the seqNbr.
     */
    public Integer getSeqNbrValue()
    {
        // Same rules as getWorkunitValue, with Integer.MIN_VALUE marking text that is not a
        // number.
        if (null == seqNbr || 0 == seqNbr.trim().length())
        {
            return null;
        }
        else
        {
            try
            {
                return new Integer (seqNbr.trim());
            }
            catch (NumberFormatException ignored)
            {
                return new Integer (Integer.MIN_VALUE);
            }
        }
    }

    /**
     * @return Returns the startDate.
     */
    public String getStartDateValue()
    {
        // A blank date is stored as eight zeros, the value setStartDateValue maps back to an empty
        // string. The blank test trims, but DateUtil receives the untrimmed text.
        if (null == startDate || startDate.trim().length() == 0)
        {
           return ("00000000");
        }
        else
        {
            return (DateUtil.UIToDbDate (startDate));
        }
    }

    /**
     * @return Returns the startTime.
     */
    public String getStartTimeValue()
    {
        // A blank time becomes six zeros, which setStartTimeValue maps back to an empty string.
        if (null == startTime || startTime.trim().length() == 0)
        {
           return ("000000");
        }
        else
        {
            return (DateUtil.UIToDbTime (startTime));
        }
    }

    /**
     * @param workunit  The workunit to set.
     */
    public void setWorkunit (String workunit)
    {
        this.workunit = workunit;
    }

    /**
     * @param seqNbr  The seqNbr to set.
     */
    public void setSeqNbr (String seqNbr)
    {
        this.seqNbr = seqNbr;
    }

    /**
     * @param documentId  The documentId to set.
     */
    public void setDocumentId (String documentId)
    {
        this.documentId = documentId;
    }

    /**
     * @param form  The form to set.
     */
    public void setForm (String form)
    {
        this.form = form;
    }

    /**
     * @param keyString  The keyString to set.
     */
    public void setKeyString (String keyString)
    {
        this.keyString = keyString;
    }

    /**
     * @param startDate  The startDate to set.
     */
    public void setStartDate (String startDate)
    {
        this.startDate = startDate;
    }

    /**
     * @param startTime  The startTime to set.
     */
    public void setStartTime (String startTime)
    {
        this.startTime = startTime;
    }

    /**
     * @param description  The description to set.
     */
    public void setDescription (String description)
    {
        this.description = description;
    }

    /**
     * @param fileName  The fileName to set.
     */
    public void setFileName (String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * @param deleteFl  The deleteFl to set.
     */
    public void setDeleteFl (String deleteFl)
    {
        this.deleteFl = deleteFl;
    }

    /**
     * @param attachBy  The attachBy to set.
     */
    public void setAttachBy (String attachBy)
    {
        this.attachBy = attachBy;
    }

    /**
     * @param value  The workunit to set.
     */
    public void setWorkunitValue (Long value)
    {
        // Null is stored as an empty string, which getWorkunitValue turns back into null.
        if (null == value)
        {
            setWorkunit ("");
        }
        else
        {
            setWorkunit (value.toString());
        }
    }

    /**
     * @param value  The seqNbr to set.
     */
    public void setSeqNbrValue (Integer value)
    {
        // Null is stored as an empty string, which getSeqNbrValue turns back into null.
        if (null == value)
        {
            setSeqNbr ("");
        }
        else
        {
            setSeqNbr (value.toString());
        }
    }

    /**
     * @param value  The startDate to set.
     */
    public void setStartDateValue (String value)
    {
        // A null or all-zero database date shows as an empty field, so a blank date survives the
        // round trip through getStartDateValue.
        if (null == value || "00000000".equals (value))
        {
            setStartDate ("");
        }
        else
        {
            setStartDate (DateUtil.DbToUIDate (value));
        }
    }

    /**
     * @param value  The startTime to set.
     */
    public void setStartTimeValue (String value)
    {
        // A null or all-zero database time shows as an empty field, matching the "000000" that
        // getStartTimeValue produces for blank input.
        if (null == value || "000000".equals (value))
        {
            setStartTime ("");
        }
        else
        {
            setStartTime (DateUtil.DbToUITime (value));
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
            // Change mode resets only the non-key fields, so workunit and seqNbr keep their
            // values.
            return detailChangeResetMap;
        }
        else if (viewInfo.modeEquals (2))
        {
            // Add mode also resets seqNbr but keeps workunit.
            return detailAddResetMap;
        }
        else
        {
            // Any other mode resets all 11 fields, keys included.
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
        // This must match the "N" default for deleteFl in nonPrimaryKeyFieldsResetMap.
        deleteFl = "N";
    }
 
    /**
     * Return the form name.
     *
     * @return The name
     */
    public String getFormName()
    {
        return "histFolderForm";
    }

    /**
     * Validate the form using the required fields.
     *
     * @param errors  The errors object to add any validation errors to.
     * @param request The current request, used to look up the field labels.
     */
    protected void validateForm (ActionErrors errors, HttpServletRequest request)
    {
        KeyCheck kc = new KeyCheck();
        // Workunit and seqNbr are the key fields. No required-field check runs on the other
        // fields.
        kc.addKeyInfo (new RequiredCheck.RequiredFieldInfo (getWorkunit(), "workunit",
                Resources.getMessage (request, "histFolderForm.workunit.label")));
        kc.addKeyInfo (new RequiredCheck.RequiredFieldInfo (getSeqNbr(), "seqNbr", 
                Resources.getMessage (request, "histFolderForm.seqNbr.label")));

        /* Some form commands require a full check, while others only require a partial check */
        if (isAddCommand() || isChangeCommand() || isDeleteCommand() 
            || isInquireCommand() || isWizardNextCommand() || isWizardFinishCommand())
        {
            kc.checkFull (errors);
        }
        else if (isNextCommand() || isPreviousCommand())
        {
            // Next and Previous run only the partial key check. Any command not listed skips the
            // key check.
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
        setIndex (HistFolderDetail.Key.INDEX_SET_1);
    }

    /**
     * @return Returns a boolean indicates whether data has been modified or not
     */
    public boolean isDataModified()
    {
        // The all-null key only supplies a detail of the right type. Its values come from this
        // form in the next call.
        HistFolderDetail.Key key = new HistFolderDetail.Key ((Long) null, (Integer) null, null);
        HistFolderDetail detail = key.getDetail();

        HistFolderAction.populateDetailFromBean (detail, this);

        // With no saved detail, equals(null) is false, so the form reports itself modified.
        return !detail.equals (getSavedDetail());
    }

}
