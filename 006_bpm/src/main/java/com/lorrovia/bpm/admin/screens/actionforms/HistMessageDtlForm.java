package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.HistMessageDtlAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.HistMessageDtlDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for one message detail row. Its key has two header parts, workunit and messageId, and
 * two detail parts, messageNumber and messageSequence. message and messageAppend are the only
 * non-key fields.
 */
public class HistMessageDtlForm extends BaseForm implements ViewDetailForm
{ 
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/HistMessageDtlForm.java,v 1.1.12.1.2.1 2007/02/05 23:29:56 devuser1 Exp $";


   private String workunit;
     
   private String messageId;
     
   private String messageNumber;
     
   private String messageSequence;
     
   private String message;
     
   private String messageAppend;
   

  /**
   * Map of reset information for the different fields
   */

  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  
  /**
   * Detail key fields, each reset to null.
   */
  private static Map detailKeyFieldsResetMap = new HashMap();

  /**
   * Header key fields, each reset to null. They never enter the add or change reset maps.
   */
  private static Map headerKeyFieldsResetMap = new HashMap();

  /**
   * The map used in any mode other than add or change: all six fields.
   */
  private static Map resetMap = new HashMap();

  private static Map detailAddResetMap = new HashMap();

  private static Map detailChangeResetMap = new HashMap();  



    /**
     * Set up the field information
     */
    static
    {

     //
     //field workunit
    headerKeyFieldsResetMap.put( "workunit"
                             , null);
     //
     //field messageId
    headerKeyFieldsResetMap.put( "messageId"
                             , null);
     //
     //field messageNumber
    detailKeyFieldsResetMap.put( "messageNumber"
                             , null);
     //
     //field messageSequence
    detailKeyFieldsResetMap.put( "messageSequence"
                             , null);
     //
     //field message
    nonPrimaryKeyFieldsResetMap.put( "message"
                             , null);
     //
     //field messageAppend
    nonPrimaryKeyFieldsResetMap.put( "messageAppend"
                             , "N");
     // Initialize resetMaps for each action variation
     detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
     // Must run after detailChangeResetMap is filled, since it copies that map. The three source
     // maps share no keys, so the putAll order never overwrites a value, and messageAppend keeps
     // its "N" in every derived map. Result: change = {message, messageAppend}; add = change plus
     // messageNumber and messageSequence; resetMap = add plus workunit and messageId.
     detailAddResetMap.putAll(detailChangeResetMap);
     detailAddResetMap.putAll( detailKeyFieldsResetMap);
     resetMap.putAll( detailAddResetMap);
     resetMap.putAll( headerKeyFieldsResetMap );
    }         
                 
    /**
     * Read-only field names per mode. In each mode these are exactly the fields left out of that
     * mode's reset map. Add locks workunit and messageId; change also locks messageNumber and
     * messageSequence.
     */
    private static HashSet detailAddReadOnlyFields;
    private static HashSet detailChangeReadOnlyFields;
    static {
      detailAddReadOnlyFields = new HashSet();
      detailChangeReadOnlyFields = new HashSet();
      // Static blocks run in textual order. This block reads key sets filled by the block above,
      // so moving it earlier would leave both sets empty.
      detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
      detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
      detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
    }



  /**
   * get method for property workunit
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.workunit
   */
  public String getWorkunit() {
      return workunit;
  }


  /**
   * get method for property messageId
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.messageId
   */
  public String getMessageId() {
      return messageId;
  }


  /**
   * get method for property messageNumber
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.messageNumber
   */
  public String getMessageNumber() {
      return messageNumber;
  }


  /**
   * get method for property messageSequence
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.messageSequence
   */
  public String getMessageSequence() {
      return messageSequence;
  }


  /**
   * get method for property message
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.message
   */
  public String getMessage() {
      return message;
  }


  /**
   * get method for property messageAppend
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.messageAppend
   */
  public String getMessageAppend() {
      return messageAppend;
  }


  /**
   * get method for Long property workunit
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.workunit
   */
  public Long getWorkunitValue() {
      // Blank or whitespace-only text gives null. Surrounding spaces are trimmed, so " 42 " gives
      // 42.
      if (workunit != null && workunit.trim().length() != 0)
      {
        try {
            // Text that is not a whole number, such as "12a", or a value beyond the long range,
            // lands in the catch below.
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
   * @return com.lorrovia.bpm.admin.screens.actionforms.messageNumber
   */
  public Integer getMessageNumberValue() {
      // Same rules on the int range: "3000000000" overflows, throws, and comes back as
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
   * get method for Integer property messageSequence
   *
   * @return com.lorrovia.bpm.admin.screens.actionforms.messageSequence
   */
  public Integer getMessageSequenceValue() {
      if (messageSequence != null && messageSequence.trim().length() != 0)
      {
        try {
            return new Integer(messageSequence.trim());
        } catch (NumberFormatException ex) {
            // the number is invalid; return an intentionally
            // invalid number instead of the bad string
            return new Integer(Integer.MIN_VALUE);
         }
      }
      return null;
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
   * set method for property messageSequence
   *
   * @param messageSequence
   */
  public void setMessageSequence(String messageSequence) {
      this.messageSequence = messageSequence;
  }


  /**
   * set method for property message
   *
   * @param message
   */
  public void setMessage(String message) {
      this.message = message;
  }


  /**
   * set method for property messageAppend
   *
   * @param messageAppend
   */
  public void setMessageAppend(String messageAppend) {
      this.messageAppend = messageAppend;
  }


  /**
   * set method for Long property workunit
   *
   * @param value
   */
  public void setWorkunitValue(Long value) {
      // null is stored as "", which getWorkunitValue reads back as null, so null survives a round
      // trip.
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
   * set method for Integer property messageSequence
   *
   * @param value
   */
  public void setMessageSequenceValue(Integer value) {
      if (value == null)
      {
        setMessageSequence("");
      }
      else
      {
        setMessageSequence(value.toString());
      }
  }



    public Map getResetMap()
    {
        // Mode 3 yields the change map and mode 2 the add map. Any other mode resets all six
        // fields.
        if ( viewInfo.modeEquals( 3 ) )
        {
            return detailChangeResetMap;
        }
        else if ( viewInfo.modeEquals( 2 ) )
        {
            return detailAddResetMap;
        }

        return resetMap;
    }
    
    /**
     * Returns the reset map for the non-key fields.
     */
    public Map getNonPrimaryKeyFieldsResetMap()
    {
      return nonPrimaryKeyFieldsResetMap;
    }
    protected Set getDetailAddReadOnlyFields() {
      return detailAddReadOnlyFields;
    }
    
    protected Set getDetailChangeReadOnlyFields() {
      return detailChangeReadOnlyFields;
    }
    
   private boolean bDataExistsInDB = false;
  public boolean getDataExistsInDB ()
   {
     return bDataExistsInDB;
   }
  public void setDataExistsInDB (boolean bExist)
   {
     bDataExistsInDB = bExist;
   }
    /**
     * Matches the "N" reset value of messageAppend. No other field has a non-null default.
     */
    protected void setFormDefaults() {
      //messageAppend
      messageAppend = "N";
    }
    public String getFormName() {
        return "histMessageDtlForm";
    }

    protected void validateForm(ActionErrors errors, HttpServletRequest request)
    {
        // All four key parts are registered as required. Whether they are checked, and how fully,
        // depends on the command below. Labels come from the request's message resources.
        KeyCheck keyCheck = new KeyCheck();

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getWorkunit()
                                                  , "workunit"
                                                  , Resources.getMessage(request, "histMessageDtlForm.workunit.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getMessageId()
                                                  , "messageId"
                                                  , Resources.getMessage(request, "histMessageDtlForm.messageId.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getMessageNumber()
                                                  , "messageNumber"
                                                  , Resources.getMessage(request, "histMessageDtlForm.messageNumber.label")
                                                  )
                           );

        keyCheck.addKeyInfo( new RequiredCheck.RequiredFieldInfo( getMessageSequence()
                                                  , "messageSequence"
                                                  , Resources.getMessage(request, "histMessageDtlForm.messageSequence.label")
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
            // no key check at all.
            keyCheck.checkPartial( errors );
        }
    }
    

    public void determineIndex()
    {
        setIndex( HistMessageDtlDetail.Key.INDEX_SET_1 );
    }

    
    public boolean isDataModified()
    {
        // Every key part is null. The key serves only to obtain a detail object, which
        // populateDetailFromBean then fills from this form.
        HistMessageDtlDetail.Key key = new HistMessageDtlDetail.Key( (Long) null, (String) null, (Integer) null, (Integer) null, null );
    
        HistMessageDtlDetail detail = key.getDetail();
    
        HistMessageDtlAction.populateDetailFromBean( detail, this );
        
        // True when any populated field differs from the saved detail. The comparison uses equals,
        // not identity.
        return ( !detail.equals( getSavedDetail() ) );
    }
}
