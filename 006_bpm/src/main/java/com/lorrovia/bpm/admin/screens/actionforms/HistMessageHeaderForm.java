package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistMessageHeaderAction;
import com.lorrovia.bpm.admin.screens.common.DateUtil;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.HistMessageHeaderDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for a message header row keyed by workunit, messageId and messageNumber. Unlike the
 * detail form, it has a single reset map for every mode and declares no read-only field sets.
 */
public class HistMessageHeaderForm extends BaseForm
{ 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistMessageHeaderForm.java,v 1.1.12.1.2.3 2009/03/05 08:04:39 devuser2 Exp $";


   private String workunit;
     
   private String messageId;
     
   private String messageNumber;
     
   private String attachDate;
     
   private String attachTime;
     
   private String attachBy;
     
   private String deleteFl;
     
   private String createdBy;
     
   private String subject;
   

  /**
   * Map of reset information for the different fields
   */

  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();

  /**
   * Holds the three key fields directly. The static block then copies in all six non-key fields,
   * so every mode resets all nine.
   */
  private static Map resetMap = new HashMap();



    /**
     * Set up the field information
     */
    static
    {

     //
     //field workunit
    resetMap.put( "workunit"
                             , null);
     //
     //field messageId
    resetMap.put( "messageId"
                             , null);
     //
     //field messageNumber
    resetMap.put( "messageNumber"
                             , null);
     //
     //field attachDate
    nonPrimaryKeyFieldsResetMap.put( "attachDate"
                             , null);
     //
     //field attachTime
    nonPrimaryKeyFieldsResetMap.put( "attachTime"
                             , null);
     //
     //field attachBy
    nonPrimaryKeyFieldsResetMap.put( "attachBy"
                             , null);
     //
     //field deleteFl
    nonPrimaryKeyFieldsResetMap.put( "deleteFl"
                             , "N");
     //
     //field createdBy
    nonPrimaryKeyFieldsResetMap.put( "createdBy"
                             , null);
     //
     //field subject
    nonPrimaryKeyFieldsResetMap.put( "subject"
                             , null);
     //  Initialize resetMaps for each action variation
     resetMap.putAll( nonPrimaryKeyFieldsResetMap);
    }         

  /**
   * get method for property workunit
   *
   * @return workunit
   */
  public String getWorkunit() {
      return workunit;
  }


  /**
   * get method for property messageId
   *
   * @return messageId
   */
  public String getMessageId() {
      return messageId;
  }


  /**
   * get method for property messageNumber
   *
   * @return messageNumber
   */
  public String getMessageNumber() {
      return messageNumber;
  }


  /**
   * get method for property attachDate
   *
   * @return attachDate
   */
  public String getAttachDate() {
      return attachDate;
  }


  /**
   * get method for property attachTime
   *
   * @return attachTime
   */
  public String getAttachTime() {
      return attachTime;
  }


  /**
   * get method for property attachBy
   *
   * @return attachBy
   */
  public String getAttachBy() {
      return attachBy;
  }


  /**
   * get method for property deleteFl
   *
   * @return deleteFl
   */
  public String getDeleteFl() {
      return deleteFl;
  }


  /**
   * get method for property createdBy
   *
   * @return createdBy
   */
  public String getCreatedBy() {
      return createdBy;
  }


  /**
   * get method for property subject
   *
   * @return subject
   */
  public String getSubject() {
      return subject;
  }


  /**
   * get method for Long property workunit
   *
   * @return workunit
   */
  public Long getWorkunitValue() {
      // Blank or whitespace-only text gives null. Text such as "12a", or a value beyond the long
      // range, gives Long.MIN_VALUE, so blank and bad input stay distinguishable.
      if (workunit != null && workunit.trim().length() != 0)
      {
        try {
            return new Long(workunit.trim());
        } catch (NumberFormatException ex) {
            // the number is invalid; return an intentionally
            // invalid number instead of the bad string
            return new Long(Long.MIN_VALUE);
         }
      }
      return null;
  }

  /**
   * get method for Integer property messageNumber
   *
   * @return messageNumber
   */
  public Integer getMessageNumberValue() {
      // Same rules on the int range: an overflowing value such as "3000000000" gives
      // Integer.MIN_VALUE.
      if (messageNumber != null && messageNumber.trim().length() != 0)
      {
        try {
            return new Integer(messageNumber.trim());
        } catch (NumberFormatException ex) {
            // the number is invalid; return an intentionally
            // invalid number instead of the bad string
            return new Integer(Integer.MIN_VALUE);
         }
      }
      return null;
  }

  /**
   * get method for String property attachDate
   *
   * @return attachDate
   */
  public String getAttachDateValue() {
      // A blank or whitespace-only date becomes "00000000". Any other text is passed to
      // DateUtil.UIToDbDate as entered, without trimming.
      if ( ( attachDate != null )
        && ( attachDate.trim().length() != 0 )
          )
      {
          return DateUtil.UIToDbDate( attachDate );
      }
      return "00000000";
  }

  /**
   * get method for String property attachTime
   *
   * @return attachTime
   */
  public String getAttachTimeValue() {
      // A blank or whitespace-only time becomes "000000". Any other text is passed to
      // DateUtil.UIToDbTime without trimming.
      if ( ( attachTime != null )
        && ( attachTime.trim().length() != 0 )
          )
      {
          return DateUtil.UIToDbTime( attachTime );
      }
      return "000000";
  }



  /**
   * set method for property workunit
   *
   * @param workunit
   */
  public void setWorkunit(String workunit) {
      this.workunit = workunit;
  }


  /**
   * set method for property messageId
   *
   * @param messageId
   */
  public void setMessageId(String messageId) {
      this.messageId = messageId;
  }


  /**
   * set method for property messageNumber
   *
   * @param messageNumber
   */
  public void setMessageNumber(String messageNumber) {
      this.messageNumber = messageNumber;
  }


  /**
   * set method for property attachDate
   *
   * @param attachDate
   */
  public void setAttachDate(String attachDate) {
      this.attachDate = attachDate;
  }


  /**
   * set method for property attachTime
   *
   * @param attachTime
   */
  public void setAttachTime(String attachTime) {
      this.attachTime = attachTime;
  }


  /**
   * set method for property attachBy
   *
   * @param attachBy
   */
  public void setAttachBy(String attachBy) {
      this.attachBy = attachBy;
  }


  /**
   * set method for property deleteFl
   *
   * @param deleteFl
   */
  public void setDeleteFl(String deleteFl) {
      this.deleteFl = deleteFl;
  }


  /**
   * set method for property createdBy
   *
   * @param createdBy
   */
  public void setCreatedBy(String createdBy) {
      this.createdBy = createdBy;
  }


  /**
   * set method for property subject
   *
   * @param subject
   */
  public void setSubject(String subject) {
      this.subject = subject;
  }


  /**
   * set method for Long property workunit
   *
   * @param value
   */
  public void setWorkunitValue(Long value) {
      // null is stored as "", which getWorkunitValue reads back as null.
      if (value == null)
      {
        setWorkunit("");
      }
      else
      {
        setWorkunit(value.toString());
      }
  }

  /**
   * set method for Integer property messageNumber
   *
   * @param value
   */
  public void setMessageNumberValue(Integer value) {
      if (value == null)
      {
        setMessageNumber("");
      }
      else
      {
        setMessageNumber(value.toString());
      }
  }

  /**
   * set method for String property attachDate
   *
   * @param value
   */
  public void setAttachDateValue(String value ) {
      // Reverse of getAttachDateValue. null and "00000000" both become "", so a blank date
      // round-trips as "" -> "00000000" -> "". Every other value goes through DateUtil.DbToUIDate.
      if ( ( value == null )
        || ( "00000000".equals( value ) )
          )
      {
          setAttachDate( "" );
      }
      else
      {
          setAttachDate( DateUtil.DbToUIDate( value ) );
      }
  }

  /**
   * set method for String property attachTime
   *
   * @param value
   */
  public void setAttachTimeValue(String value ) {
      // Reverse of getAttachTimeValue. null and "000000" both become "", so a blank time
      // round-trips. Every other value goes through DateUtil.DbToUITime.
      if ( ( value == null )
        || ( "000000".equals( value ) )
          )
      {
          setAttachTime( "" );
      }
      else
      {
          setAttachTime( DateUtil.DbToUITime( value ) );
      }
  }



    public Map getResetMap()
    {
        return resetMap;
    }
    
    /**
     * Returns the reset map for the non-key fields.
     */
    public Map getNonPrimaryKeyFieldsResetMap()
    {
      return nonPrimaryKeyFieldsResetMap;
    }
    

    /**
     * Matches the "N" reset value of deleteFl. No other field has a non-null default.
     */
    protected void setFormDefaults() {
        //deleteFl
        deleteFl = "N";

    }


    public String getFormName() {
        return "histMessageHeaderForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
        // All three key fields are registered as required. The command decides below whether they
        // are checked fully, partly or not at all.
        KeyCheck keyCheck = new KeyCheck();

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getWorkunit()
                                                  , "workunit"
                                                  , Resources.getMessage(request, "histMessageHeaderForm.workunit.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getMessageId()
                                                  , "messageId"
                                                  , Resources.getMessage(request, "histMessageHeaderForm.messageId.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getMessageNumber()
                                                  , "messageNumber"
                                                  , Resources.getMessage(request, "histMessageHeaderForm.messageNumber.label")
                                                  )
                           );

        // full key check for these commands, partial key check for next/previous
        if ( isAddCommand()         || isChangeCommand()     ||
             isDeleteCommand()      || isInquireCommand()    ||
             isWizardNextCommand()  || isWizardFinishCommand() )
        {
            keyCheck.checkFull( errors );
        }
        else
        if ( isNextCommand() || isPreviousCommand() )
        {
            // Next and previous need only part of the key. A command named in neither branch gets
            // no key check.
            keyCheck.checkPartial( errors );
        }
    }
    

    public void determineIndex()
    {
        setIndex( HistMessageHeaderDetail.Key.INDEX_SET_1 );
    }

    
    public boolean isDataModified()
    {
        // Every key part is null. The key serves only to obtain a detail object, which
        // populateDetailFromBean then fills from this form.
        HistMessageHeaderDetail.Key key = new HistMessageHeaderDetail.Key( (Long) null, (String) null, (Integer) null, null );
    
        HistMessageHeaderDetail detail = key.getDetail();
    
        HistMessageHeaderAction.populateDetailFromBean( detail, this );
        
        // True when any populated field differs from the saved detail. The comparison uses equals,
        // not identity.
        return ( !detail.equals( getSavedDetail() ) );
    }
}
