package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.DocumentsForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Documents;
import com.lorrovia.bpm.db.model.helper.DocumentsDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Documents Administrative Screen
 */

public final class DocumentsAction extends BaseAction 
{
    /** SCCS version amd path */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/DocumentsAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:39 devusertwo Exp $";

    /** 
     *  Creates an appropriate key on which to find an existing record or to use as input to an add.  
     **/
    protected DocumentsDetail.Key createNewKey(DocumentsForm frm) 
    { 
        DocumentsDetail dtl = new DocumentsDetail();
        DocumentsDetail.Key ky = null;
    
        // A key is built only for index set 1. For any other index this returns null.
        if (DocumentsDetail.Key.INDEX_SET_1 == frm.getIndex()) 
        {
            // dtl is handed to the key. Callers get their working record through key.getDetail().
            ky = new DocumentsDetail.Key(frm.getDocumentId(),dtl);
        } 
        return ky;
    }
    
    /** 
     *  Copies the form bean's properties back into the detail object.  
     **/
    public static void populateDetailFromBean(DocumentsDetail dtl,DocumentsForm frm) 
    {
        // Every field, including the key's documentId, is taken from the form. The record sent to
        // add or change is therefore exactly what the user entered.
        dtl.getKey().documentId = frm.getDocumentId();
        dtl.description = frm.getDescription();
        dtl.storedBy = frm.getStoredBy();
        dtl.lawDate = frm.getLawDateValue();
        dtl.lawTime = frm.getLawTimeValue();
      }

    /** 
     *  Moves the results of the lookup into the form bean.  
     **/
     protected void populateBeanFromDetail(DocumentsForm frm,DocumentsDetail dtl) 
     {
        // The saved detail is set before the null check. A null dtl clears the saved copy but
        // leaves the form's other fields as they were. A non-null dtl is saved as a clone, not as
        // the same object.
        frm.setSavedDetail(dtl == null ? null : (IDetail)dtl.clone());

        if (dtl == null) 
        {
            return;
        }

        DocumentsDetail.Key ky = dtl.getKey();

        // A detail without a key clears the document id on the form.
        frm.setDocumentId(ky == null ? null : ky.documentId);

        frm.setDescription(dtl.description);
         
        frm.setStoredBy(dtl.storedBy);

        frm.setLawDateValue(dtl.lawDate);
         
        frm.setLawTimeValue(dtl.lawTime);

    }
      
    /**
     * Add a Documents record.
     */
    public ActionForward add
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // forwards[0] is success and forwards[1] is failure, so the array needs at least two
      // entries. It stays on failure until validation passes.
      ActionForward fwd = forwards[1];
      
      if(okToAdd(dbModel,(DocumentsForm)form,messages))
      { 
        // Declare key and record
        DocumentsDetail.Key key = null;
        DocumentsDetail rec = null;
        
        // Cast the form
        DocumentsForm frm = (DocumentsForm)form;
 
        // Get the key from the form
        key = createNewKey(frm);
      
        // Get the detail from the key
        rec = key.getDetail();
       
        // Populate the detail from the client bean
        populateDetailFromBean(rec,frm);
       
        // Add the detail
        rec = ((Documents)dbModel).addDocumentsRecord(rec);
       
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
     * Change a Documents record.
     */
    public ActionForward change
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards,HttpServletRequest request,boolean checks)
    throws LawsonDBException
    {
      // Change runs only when checks is true, when the last action was inquire, previous, next,
      // change or add, or when the servlet path starts with /xml/. "delete" is not in that list,
      // so a change after a delete needs a new inquire first.
      ActionForward fwd = forwards[1];
      
      //check inquire fields 
      if (checks || this.getLastActionPerformed().equals("inquire") || this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") || this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) 
      {
      
          if(okToChange(dbModel,(DocumentsForm)form,messages)) 
          {
             // Declare key and record
             DocumentsDetail.Key key = null;
             DocumentsDetail rec = null;
        
             // Cast the form
             DocumentsForm frm = (DocumentsForm)form;
             
             // Get the key from the form
             key = createNewKey(frm);
                     
             // Get the detail from the key
             rec = key.getDetail();
                     
             // Populate the detail from the client bean
             populateDetailFromBean(rec,frm);
                     
             // Change the detail
             rec = ((Documents)dbModel).changeDocumentsRecord(rec);
                     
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
         // Goes into messages, not errors, and the failure forward is returned.
         addStatusMessage(messages, "errors.database.inquireBeforeChange");
      }
      
      // Return the forward
      return fwd;
    }
    
    /**
     * Delete a Documents record.
     */
    public ActionForward delete
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards,HttpServletRequest request,boolean checks)
    throws LawsonDBException
    {
      // The same gate as change. Because the last action becomes "delete", a second delete needs a
      // new inquire.
      ActionForward fwd = forwards[1];      
      
      //check inquire fields 
      if (checks || this.getLastActionPerformed().equals("inquire") || this.getLastActionPerformed().equals("previous") || this.getLastActionPerformed().equals("next") || this.getLastActionPerformed().equals("change") || this.getLastActionPerformed().equals("add") || request.getServletPath().startsWith("/xml/")) 
      {        
         // okToDelete always returns true here, so deletion proceeds whenever the gate passes.
         if(okToDelete(dbModel,(DocumentsForm)form,messages))
         { 
           // Declare key and record
           DocumentsDetail.Key key = null;
           // Nothing is read back from the model. After deletion the form is refilled from
           // key.getDetail().
           DocumentsDetail rec = null;
        
           // Cast the form
           DocumentsForm frm = (DocumentsForm)form;
        
           // Get the key from the form
           key = createNewKey(frm);
            
           // Get the detail from the key
           rec = key.getDetail();
            
           // Delete the detail
           ((Documents)dbModel).deleteDocumentsRecord(key);
                        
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
     * Inquire a Documents record.
     */
    public ActionForward inquire
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare key and record
      DocumentsDetail.Key key = null;
      // The lookup result replaces the key's detail. When nothing is found, the last action stays
      // unchanged, so an earlier inquire still allows change. forwards[0] is returned either way.
      DocumentsDetail rec = null;
        
      // Cast the form
      DocumentsForm frm = (DocumentsForm)form;
    
      // Get the key from the form
      key = createNewKey(frm);
       
      // Get the detail from the key
      rec = key.getDetail();
       
      // Inquire the detail
      rec = ((Documents)dbModel).getDocumentsRecord(key);
      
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
     * Next a Documents record.
     */
    public ActionForward next
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare key and record
      DocumentsDetail.Key key = null;
      // Moves from the key now on the form. A null result means there are no more records, and
      // forwards[0] is still returned.
      DocumentsDetail rec = null;
        
      // Cast the form
      DocumentsForm frm = (DocumentsForm)form;
    
      // Get the key from the form
      key = createNewKey(frm);
       
      // Get the detail from the key
      rec = key.getDetail();
       
      // Next the detail
      rec = ((Documents)dbModel).getNextDocumentsRecord(key);
      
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
     * Previous a Documents record.
     */
    public ActionForward previous
    (DatabaseModel dbModel,ActionForm form,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare key and record
      DocumentsDetail.Key key = null;
      // Same as next, but in the other direction. A null result leaves the last action unchanged.
      DocumentsDetail rec = null;
        
      // Cast the form
      DocumentsForm frm = (DocumentsForm)form;
    
      // Get the key from the form
      key = createNewKey(frm);
       
      // Get the detail from the key
      rec = key.getDetail();
       
      // Previous the detail
      rec = ((Documents)dbModel).getPreviousDocumentsRecord(key);
      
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
     * Get all Documents records.
     */
    public ActionForward getAll
    (DatabaseModel dbModel,ActionForm form,List list,ActionErrors errors,ActionMessages messages,ActionForward[] forwards)
    throws LawsonDBException
    {
      // Declare iterator
      Iterator i = null;
      
      // Declare key and record
      DocumentsDetail.Key key = null;
      // The incoming form only supplies the key. Each record becomes a new form appended to the
      // caller's list. The list is not cleared, and no records means nothing is added.
      DocumentsDetail rec = null;
        
      // Cast the form
      DocumentsForm frm = (DocumentsForm)form;
      
      // Get the key from the form
      key = createNewKey(frm);
    
      // Get the detail from the key
      rec = key.getDetail();
       
      // Get all of the details
      i = ((Documents)dbModel).getAllDocumentsRecord(key).iterator();
      
      // For each item in the iterator
      while(i.hasNext())  
      {
         // Get the detail data
         rec = (DocumentsDetail)i.next();
         
         // Create new form
         frm = new DocumentsForm();
          
         // Populate the bean from the detail
         populateBeanFromDetail(frm,rec);
         
         // Add form to list
         list.add(frm);
      }
      
      // Return success
      return forwards[0];
    }   
    
    /**
     * Add-side validation. checkMiscXRefs is called with leftInAddState true.
     */
    private boolean okToAdd(DatabaseModel dbModel,DocumentsForm frm,ActionMessages messages)
    throws LawsonDBException
    {
        boolean result = true;
        
        // Check referential integrity with MiscXRef
        if(!checkMiscXRefs(dbModel,frm,messages,true))
        {
            result = false;
        }
        return result;
    }
  
    /**
     * Always true, so delete has no extra checks.
     */
    private boolean okToDelete(DatabaseModel dbModel,DocumentsForm frm,ActionMessages messages)
    throws LawsonDBException
    {
        boolean result = true;
 
        return result;
    }
    
    /** 
     *  Check for LOV's and other non-primary-key reference integrity.  When called by the add()
     *  method, left in add mode will be true.  When called by the change() method, left in add mode
     *  will be false.   OkToChange and OkToAdd check the LOV and other non primary key field
     *  references.  
     **/
    private boolean okToChange(DatabaseModel dbModel,DocumentsForm frm,ActionMessages messages)
    throws LawsonDBException
    {
        // Change-side validation. checkMiscXRefs is called with leftInAddState false.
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
     
    protected boolean checkMiscXRefs(DatabaseModel dbModel,DocumentsForm frm,ActionMessages messages,boolean leftInAddState) 
    throws LawsonDBException 
    { 
        // Always true, so okToAdd and okToChange pass whenever this hook is the only check.
        boolean result = true;
        	
        return result;         
    }       
}
