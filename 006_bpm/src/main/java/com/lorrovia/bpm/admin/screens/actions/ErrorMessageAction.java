package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.ErrorMessageForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.ErrorMessage;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.ErrorMessageDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.LawsonDBRecordNotFoundException;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Error Message Administrative Screen
 */

public final class ErrorMessageAction extends BaseAction 
{
    /** SCCS version amd path */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/ErrorMessageAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devusertwo Exp $";

    /** 
     *  Creates an appropriate key on which to find an existing record or to use as input to an add.  
     **/
    protected ErrorMessageDetail.Key createNewKey(ErrorMessageForm frm) 
    { 
        ErrorMessageDetail dtl = new ErrorMessageDetail();
        ErrorMessageDetail.Key ky = null;
    
        // A key needs both the work unit and the message number. The result is null for any index
        // other than set 1.
        if (ErrorMessageDetail.Key.INDEX_SET_1 == frm.getIndex()) 
        {
            // dtl is handed to the key. Callers get their working record through key.getDetail().
            ky = new ErrorMessageDetail.Key(frm.getWorkUnitValue(),frm.getMessageNumberValue(),dtl);
        } 
        return ky;
    }
    
    /** 
     *  Copies the form bean's properties back into the detail object.  
     **/
    public static void populateDetailFromBean(ErrorMessageDetail dtl,ErrorMessageForm frm) 
    {
        // Both key fields are taken from the form, so the record sent to add or change carries the
        // user's work unit and message number.
        dtl.getKey().workUnit = frm.getWorkUnitValue();
        dtl.getKey().messageNumber = frm.getMessageNumberValue();
        dtl.message = frm.getMessage();
        dtl.status = frm.getStatusValue();
    }

    /** 
     *  Moves the results of the lookup into the form bean.  
     **/
     protected void populateBeanFromDetail(ErrorMessageForm frm,ErrorMessageDetail dtl) 
     {
        // The saved detail is set before the null check. A null dtl clears the saved copy but
        // leaves the other form fields untouched.
        frm.setSavedDetail(dtl == null ? null : (IDetail)dtl.clone());

        if (dtl == null) 
        {
            return;
        }

        ErrorMessageDetail.Key ky = dtl.getKey();
    
        // A detail without a key clears both key fields on the form.
        frm.setWorkUnitValue(ky == null ? null : ky.workUnit);
         
        frm.setMessageNumberValue(ky == null ? null : ky.messageNumber);
    
        frm.setMessage(dtl.message);
         
        frm.setStatusValue(dtl.status);
    }
    
    /**
     * Add a ErrorMessage record.
     */
    public ActionForward add
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // forwards[0] is success and forwards[1] is failure, so the array needs at least two
      // entries. It stays on failure unless okToAdd passes.
      ActionForward fwd = forwards[1];
      
      if(okToAdd(dbModel,(ErrorMessageForm)form,messages))
      { 
        // Declare key and record
        ErrorMessageDetail.Key key = null;
        ErrorMessageDetail rec = null;
        
        // Cast the form
        ErrorMessageForm frm = (ErrorMessageForm)form;
 
        // Get the key from the form
        key = createNewKey(frm);
      
        // Get the detail from the key
        rec = key.getDetail();
       
        // Populate the detail from the client bean
        populateDetailFromBean(rec,frm);
       
        // Add the detail
        rec = ((ErrorMessage)dbModel).addErrorMessageRecord(rec);
       
        // Create the form from the detail
        populateBeanFromDetail(frm,rec);
        
        // Add completion message
        addStatusMessage(messages, "messages.database.add.done");
        
        //set last action performed for gui
        this.setLastActionPerformed("add");

        // Go to success
        fwd = forwards[0];
      } 
      
      // Return the forward
      return fwd;
    }

    /**
     * Change a ErrorMessage record.
     */
    public ActionForward change
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards,HttpServletRequest request,boolean checks)
    throws LawsonDBException
    {
      // Change runs only when checks is true, when the last action was inquire, previous, next,
      // change or add, or when the servlet path starts with /xml/. A change right after a delete
      // is refused until a new inquire.
      ActionForward fwd = forwards[1];
      
      //check inquire fields 
      if (checks || this.getLastActionPerformed().equals("inquire") || this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") || this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) 
      {
      
          if(okToChange(dbModel,(ErrorMessageForm)form,messages)) 
          {
             // Declare key and record
             ErrorMessageDetail.Key key = null;
             ErrorMessageDetail rec = null;
        
             // Cast the form
             ErrorMessageForm frm = (ErrorMessageForm)form;
             
             // Get the key from the form
             key = createNewKey(frm);
                     
             // Get the detail from the key
             rec = key.getDetail();
                     
             // Populate the detail from the client bean
             populateDetailFromBean(rec,frm);
                     
             // Change the detail
             rec = ((ErrorMessage)dbModel).changeErrorMessageRecord(rec);
                     
             // Create the form from the detail
             populateBeanFromDetail(frm,rec);
            
             // Add completion message
             addStatusMessage(messages, "messages.database.change.done");
            
             //set last action performed for gui
             this.setLastActionPerformed("change");

             // Go to success
             fwd = forwards[0];
          } 
      }else
      {
          // Goes into messages, not errors, and forwards[1] is returned.
          addStatusMessage(messages, "errors.database.inquireBeforeChange");
      }
      
      // Return the forward
      return fwd;
    }
    
    /**
     * Delete a ErrorMessage record.
     */
    public ActionForward delete
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards,HttpServletRequest request,boolean checks)
    throws LawsonDBException
    {
      // The same gate as change. Recording "delete" means a repeated delete needs a new inquire.
      ActionForward fwd = forwards[1];    
      
      //check inquire fields 
      if (checks || this.getLastActionPerformed().equals("inquire") || this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") || this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) 
      {        
      
          // okToDelete always returns true, so deletion proceeds whenever the gate passes.
          if(okToDelete(dbModel,(ErrorMessageForm)form,messages))
          { 
            // Declare key and record
            ErrorMessageDetail.Key key = null;
            // Nothing is read back from the model. After deletion the form is refilled from
            // key.getDetail().
            ErrorMessageDetail rec = null;
        
            // Cast the form
            ErrorMessageForm frm = (ErrorMessageForm)form;
        
            // Get the key from the form
            key = createNewKey(frm);
            
            // Get the detail from the key
            rec = key.getDetail();
            
            // Delete the detail
            ((ErrorMessage)dbModel).deleteErrorMessageRecord(key);
                        
            // Update the form from the detail
            populateBeanFromDetail(frm,rec);
           
            // Add completion message
            addStatusMessage(messages, "messages.database.delete.done");
           
            //set last action performed for gui
            this.setLastActionPerformed("delete");

            // Go to success
            fwd = forwards[0];
          }     
       }else
       {
           addStatusMessage(messages, "errors.database.inquireBeforeDelete");
       }
      
      // Return the forward
      return fwd;
    }
    
    /**
     * Inquire a ErrorMessage record.
     */
    public ActionForward inquire
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare key and record
      ErrorMessageDetail.Key key = null;
      // The lookup result replaces the key's detail. When nothing is found, the last action is
      // kept, so an earlier inquire still permits change. forwards[0] is returned in both cases.
      ErrorMessageDetail rec = null;
        
      // Cast the form
      ErrorMessageForm frm = (ErrorMessageForm)form;
    
      // Get the key from the form
      key = createNewKey(frm);
       
      // Get the detail from the key
      rec = key.getDetail();
       
      // Inquire the detail
      rec = ((ErrorMessage)dbModel).getErrorMessageRecord(key);
      
      // Update the form from the detail
      populateBeanFromDetail(frm,rec);
      
      // Found?
      if(null == rec) 
      {
         // Not found message
         addStatusMessage(messages, "errors.database.recordNotFound");
      } 
      else 
      {
         // Add completion message
         addStatusMessage(messages, "messages.database.inquire.done");
        
         //set last action performed for gui
         this.setLastActionPerformed("inquire");
      }
      
      // Return success
      return forwards[0];
    }
    
    /**
     * Next a ErrorMessage record.
     */
    public ActionForward next
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare key and record
      ErrorMessageDetail.Key key = null;
      // Moves from the key on the form. A null result means the end was reached, and forwards[0]
      // is still returned.
      ErrorMessageDetail rec = null;
        
      // Cast the form
      ErrorMessageForm frm = (ErrorMessageForm)form;
    
      // Get the key from the form
      key = createNewKey(frm);
       
      // Get the detail from the key
      rec = key.getDetail();
       
      // Next the detail
      rec = ((ErrorMessage)dbModel).getNextErrorMessageRecord(key);
      
      // Update the form from the detail
      populateBeanFromDetail(frm,rec);
      
      // Found?
      if(null == rec)
      {
         // No more records message 
         addStatusMessage(messages,"messages.no.more.records");        
      }
      else
      {
         // Add completion message
         addStatusMessage(messages,"messages.database.next.done");
        
         //set last action performed for gui
         this.setLastActionPerformed("next");
      }
      
      // Return success
      return forwards[0];
    }
    
    /**
     * Previous a ErrorMessage record.
     */
    public ActionForward previous
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare key and record
      ErrorMessageDetail.Key key = null;
      // Same as next, but in the other direction. A null result leaves the last action as it was.
      ErrorMessageDetail rec = null;
        
      // Cast the form
      ErrorMessageForm frm = (ErrorMessageForm)form;
    
      // Get the key from the form
      key = createNewKey(frm);
       
      // Get the detail from the key
      rec = key.getDetail();
       
      // Previous the detail
      rec = ((ErrorMessage)dbModel).getPreviousErrorMessageRecord(key);
      
      // Update the form from the detail
      populateBeanFromDetail(frm,rec);
      
      // Found?
      if(null == rec)
      { 
         // No more records message 
         addStatusMessage(messages,"messages.no.more.records");        
      }
      else
      {
         // Add completion message
         addStatusMessage(messages,"messages.database.previous.done");
        
         //set last action performed for gui
         this.setLastActionPerformed("previous");
      }
      
      // Return success
      return forwards[0];
    }
    
    /**
     * Get all ErrorMessage records.
     */
    public ActionForward getAll
    (DatabaseModel dbModel,ActionForm form,List list,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare iterator
      Iterator i = null;
      
      // Declare key and record
      ErrorMessageDetail.Key key = null;
      // The incoming form only supplies the key. Each record is copied into a new form appended to
      // the caller's list. The list is not cleared first.
      ErrorMessageDetail rec = null;
        
      // Cast the form
      ErrorMessageForm frm = (ErrorMessageForm)form;
      
      // Get the key from the form
      key = createNewKey(frm);
    
      // Get the detail from the key
      rec = key.getDetail();
       
      // Get all of the details
      i = ((ErrorMessage)dbModel).getAllErrorMessageRecord(key).iterator();
      
      // For each item in the iterator
      while(i.hasNext())  
      {
         // Get the detail data
         rec = (ErrorMessageDetail)i.next();
         
         // Create new form
         frm = new ErrorMessageForm();
          
         // Populate the bean from the detail
         populateBeanFromDetail(frm,rec);
         
         // Add form to list
         list.add(frm);
      }
      
      // Return success
      return forwards[0];
    }   
    
    /**
     * Collects every failing check into messages rather than stopping at the first one.
     */
    private boolean okToAdd(DatabaseModel dbModel,ErrorMessageForm frm,ActionMessages messages)
    throws LawsonDBException
    {
        boolean result = true;
        WorkUnitBDetail detail = null;
        
        // The work unit is checked only when isEmpty reports it as not empty. An empty work unit
        // skips this lookup.
        if(!isEmpty(frm.getWorkUnitValue()))
        {
            // Only the work unit is needed for the lookup, so no detail is attached to the key.
            WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(frm.getWorkUnitValue(), null);              
            // A not-found exception is handled the same as a null result. Any other database
            // exception propagates to the caller.
            try
            {
                detail = ((WorkUnitB)dbModel).getWorkUnitBRecord(key);
            }
            catch (LawsonDBRecordNotFoundException e)
            {
                detail = null;              
            }
            if(detail == null)
            {
                // WorkFlow with this Work Unit does not exist
                addStatusMessage(messages, "errors.add.no.workUnitB");
                // The result is set to false but the method goes on, so checkMiscXRefs can still
                // add its own messages.
                result = false;
            }
        }        
        
        // Check referential integrity with MiscXRef
        if(!checkMiscXRefs(dbModel,frm,messages,true))
        {
            result = false;
        }
        return result;
    }
  
    private boolean okToDelete(DatabaseModel dbModel,ErrorMessageForm frm,ActionMessages messages)
    throws LawsonDBException
    {
        // Always true, so delete has no extra checks.
        boolean result = true;
 
        return result;
    }
    
    /** 
     *  Check for LOV's and other non-primary-key reference integrity.  When called by the add()
     *  method, left in add mode will be true.  When called by the change() method, left in add mode
     *  will be false.   OkToChange and OkToAdd check the LOV and other non primary key field
     *  references.  
     **/
    private boolean okToChange(DatabaseModel dbModel,ErrorMessageForm frm,ActionMessages messages)
    throws LawsonDBException
    {
        // Change does not repeat the work unit existence check made on add. Only checkMiscXRefs
        // runs, with leftInAddState false.
        boolean result = true;
        
        // Check referential integrity with MiscXRef
        if(!checkMiscXRefs(dbModel,frm,messages,false))
        {
            result = false;
        }
        return result;
    }
    
    /** 
     *  Hook for validating foreign key values; this screen has none, so every value is accepted. 
     **/
     
    protected boolean checkMiscXRefs(DatabaseModel dbModel,ErrorMessageForm frm,ActionMessages messages,boolean leftInAddState) 
    throws LawsonDBException 
    { 
        // Always true, so okToChange and the hook part of okToAdd never fail here.
        boolean result = true;
        	
        return result;         
    }       
}
