package com.lorrovia.bpm.admin.screens.actions;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.WorkCategoryForm;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.WorkCategory;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.WorkCategoryDetail;
import java.util.Iterator;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessages;

/**
 * Struts screen action for work category records. Each operation builds a key from the form, calls
 * the WorkCategory model that the database object is cast to, and chooses theForwards[0] on
 * success or theForwards[1] when a check fails.
 */
public final class WorkCategoryAction extends BaseAction
{

  /**
   * Construct the key
   *
   * @param theForm the action form
   * @return the new key detail
   */
  protected WorkCategoryDetail.Key createNewKey( WorkCategoryForm theForm )
  {
    // The key is built over this empty detail, so getDetail() on the returned key gives the detail
    // that populateDetailFromBean then fills in.
    WorkCategoryDetail aDetail = new WorkCategoryDetail();
    WorkCategoryDetail.Key theKey = null;

    // Only index set 1 is handled. For any other form index the key stays null and null is
    // returned.
    if ( WorkCategoryDetail.Key.INDEX_SET_1 == ( (BaseForm) theForm ).getIndex() )
    {
      theKey = new WorkCategoryDetail.Key( theForm.getWorkCategory(), aDetail );
    }
    return theKey;
  }

  /**
   * Populate the detail from the bean
   *
   * @param theInfo the detail details
   * @param theForm the bean to get the details from
   */
  public static void populateDetailFromBean( WorkCategoryDetail theInfo, WorkCategoryForm theForm )
  {
    // Only the work category key field is copied, and it is written into the key the detail holds.
    theInfo.getKey().workCategory = theForm.getWorkCategory();
  }

  /**
   * Populate the bean from the detail
   *
   * @param theForm the bean to fill with details
   * @param theInfo the detail details
   */
  protected void populateBeanFromDetail( WorkCategoryForm theForm, WorkCategoryDetail theInfo )
  {
    ( (BaseForm) theForm ).setSavedDetail( theInfo == null ? null : (IDetail) theInfo.clone() );
    // The saved detail is set before this null check, so a null record also sets the saved detail
    // to null.
    if ( theInfo == null )
    {
      return;
    }
    WorkCategoryDetail.Key theKey = theInfo.getKey();
    // A detail without a key leaves the form's work category null.
    theForm.setWorkCategory( theKey == null ? null : theKey.workCategory );
  }

  /**
   * Adds details to this form
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward add( DatabaseModel db, ActionForm theForm, ActionErrors theErrors, ActionMessages theMessages,
      ActionForward[] theForwards ) throws LawsonDBException
  {
    // Starts with the failure forward. Only a passed check followed by a completed add switches to
    // theForwards[0].
    ActionForward aForward = theForwards[1];
    if ( okToAdd( db, (WorkCategoryForm) theForm, theMessages ) )
    {
      WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
      WorkCategoryDetail.Key aKey = null;
      {
        aKey = createNewKey( anOuteachBean );
      }
      WorkCategoryDetail anItem = aKey.getDetail();
      populateDetailFromBean( anItem, anOuteachBean );
      // The returned record replaces the local one, so the form shows what the model hands back
      // rather than what was submitted.
      anItem = ( (WorkCategory) db ).addWorkCategoryRecord( anItem );
      populateBeanFromDetail( anOuteachBean, anItem );
      addStatusMessage( theMessages, "messages.database.add.done" );
      // Recording "add" lets a following change or delete pass the inquire-first gate.
      setLastActionPerformed( "add" );
      aForward = theForwards[0];
    }
    return aForward;
  }

  /**
   * Change the details in this form
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward change( DatabaseModel db, ActionForm theForm, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards, HttpServletRequest request, boolean theCommandPamFlag )
      throws LawsonDBException
  {
    ActionForward aForward = theForwards[1];

    // Change goes ahead when the command flag is set, the last action was inquire, previous, next,
    // change or add, or the servlet path starts with /xml/. Otherwise only a status message is
    // added and the failure forward is returned. "delete" is not in the list, so a change after a
    // delete needs a fresh inquire.
    if ( !theCommandPamFlag && !getLastActionPerformed().equals( "inquire" ) && !getLastActionPerformed().equals( "previous" )
        && !getLastActionPerformed().equals( "next" ) && !getLastActionPerformed().equals( "change" )
        && !getLastActionPerformed().equals( "add" ) && !request.getServletPath().startsWith( "/xml/" ) )
    {
      addStatusMessage( theMessages, "errors.database.inquireBeforeChange" );
    }
    else
    {
      if ( okToChange( db, (WorkCategoryForm) theForm, theMessages ) )
      {
        WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
        WorkCategoryDetail.Key aKey = null;
        {
          aKey = createNewKey( anOuteachBean );
        }
        WorkCategoryDetail anItem = aKey.getDetail();
        populateDetailFromBean( anItem, anOuteachBean );
        anItem = ( (WorkCategory) db ).changeWorkCategoryRecord( anItem );
        populateBeanFromDetail( anOuteachBean, anItem );
        addStatusMessage( theMessages, "messages.database.change.done" );
        setLastActionPerformed( "change" );
        aForward = theForwards[0];
      }
    }

    return aForward;
  }

  /**
   * Remove the details from this form
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward delete( DatabaseModel db, ActionForm theForm, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards, HttpServletRequest request, boolean theCommandPamFlag )
      throws LawsonDBException
  {
    ActionForward aForward = theForwards[1];
    // Same gate as in change. Because "delete" is not accepted, a second delete needs a new
    // inquire first.
    if ( !theCommandPamFlag && !getLastActionPerformed().equals( "inquire" ) && !getLastActionPerformed().equals( "previous" )
        && !getLastActionPerformed().equals( "next" ) && !getLastActionPerformed().equals( "change" )
        && !getLastActionPerformed().equals( "add" ) && !request.getServletPath().startsWith( "/xml/" ) )
    {
      addStatusMessage( theMessages, "errors.database.inquireBeforeDelete" );
    }
    else
    {
      if ( okToDelete( db, (WorkCategoryForm) theForm, theMessages ) )
      {
        WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
        WorkCategoryDetail.Key aKey = null;
        {
          aKey = createNewKey( anOuteachBean );
        }
        // The detail comes from the form's key and is not reloaded. The key is passed to the
        // delete, and the bean is refilled from this detail afterwards.
        WorkCategoryDetail anItem = aKey.getDetail();
        ( (WorkCategory) db ).deleteWorkCategoryRecord( aKey );
        populateBeanFromDetail( anOuteachBean, anItem );
        addStatusMessage( theMessages, "messages.database.delete.done" );
        setLastActionPerformed( "delete" );
        aForward = theForwards[0];
      }
    }

    return aForward;
  }

  /**
   * Get details into this screen
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward inquire( DatabaseModel db, ActionForm theForm, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards ) throws LawsonDBException
  {
    WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
    WorkCategoryDetail.Key aKey = null;
    {
      aKey = createNewKey( anOuteachBean );
    }
    WorkCategoryDetail anItem = aKey.getDetail();
    // anItem is replaced by the lookup result and may be null. The bean is refilled even then,
    // which sets its saved detail to null.
    anItem = ( (WorkCategory) db ).getWorkCategoryRecord( aKey );
    populateBeanFromDetail( anOuteachBean, anItem );

    // The last action is updated only when a record is found, so a miss keeps the earlier state
    // for the change and delete gate.
    if ( anItem == null )
    {
      addStatusMessage( theMessages, "errors.database.recordNotFound" );
    }
    else
    {
      addStatusMessage( theMessages, "messages.database.inquire.done" );
      setLastActionPerformed( "inquire" );
    }
    // Inquire always returns the success forward, whether or not a record was found.
    ActionForward aForward = theForwards[0];

    return aForward;
  }

  /**
   * Get next details into this screen
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward next( DatabaseModel db, ActionForm theForm, ActionErrors theErrors, ActionMessages theMessages,
      ActionForward[] theForwards ) throws LawsonDBException
  {
    WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
    WorkCategoryDetail.Key aKey = null;

    aKey = createNewKey( anOuteachBean );

    WorkCategoryDetail anItem = aKey.getDetail();
    // The model is asked for the next record relative to the form's key. On null the bean is still
    // refilled and "no more records" is reported.
    anItem = ( (WorkCategory) db ).getNextWorkCategoryRecord( aKey );
    populateBeanFromDetail( anOuteachBean, anItem );
    if ( anItem == null )
    {
      addStatusMessage( theMessages, "messages.no.more.records" );
    }
    else
    {
      addStatusMessage( theMessages, "messages.database.next.done" );
      setLastActionPerformed( "next" );
    }
    ActionForward aForward = theForwards[0];

    return aForward;
  }

  /**
   * Get previous details into this screen
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward previous( DatabaseModel db, ActionForm theForm, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards ) throws LawsonDBException
  {
    WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
    WorkCategoryDetail.Key aKey = null;
    {
      aKey = createNewKey( anOuteachBean );
    }
    WorkCategoryDetail anItem = aKey.getDetail();
    // Same handling as next, with the previous record relative to the form's key.
    anItem = ( (WorkCategory) db ).getPreviousWorkCategoryRecord( aKey );

    populateBeanFromDetail( anOuteachBean, anItem );
    if ( anItem == null )
    {
      addStatusMessage( theMessages, "messages.no.more.records" );
    }
    else
    {
      addStatusMessage( theMessages, "messages.database.previous.done" );
      setLastActionPerformed( "previous" );
    }
    ActionForward aForward = theForwards[0];
    return aForward;
  }

  /**
   * Get all the details
   *
   * @param db the database connection
   * @param theForm the bean to get the details from
   * @param theError the list to fill with a bean for each record
   * @param theErrors the error messages
   * @param theMessages the status messages
   * @param theForwards the forwards for success / fail
   * @return theForward the forward for processing
   * @exception LawsonDBException for error access database
   */
  public ActionForward getAll( DatabaseModel db, ActionForm theForm, List theError, ActionErrors theErrors,
      ActionMessages theMessages, ActionForward[] theForwards ) throws LawsonDBException
  {
    WorkCategoryForm anOuteachBean = (WorkCategoryForm) theForm;
    WorkCategoryDetail.Key aKey = null;
    {
      aKey = createNewKey( anOuteachBean );
    }
    WorkCategoryDetail anItem = aKey.getDetail();

    // Each returned record becomes a new form bean appended to the caller's list theError. An
    // empty result adds nothing and still returns the success forward.
    for ( Iterator i = ( (WorkCategory) db ).getAllWorkCategoryRecord( aKey ).iterator(); i.hasNext(); )
    {
      WorkCategoryDetail detail = (WorkCategoryDetail) i.next();
      WorkCategoryForm aBean = new WorkCategoryForm();
      populateBeanFromDetail( aBean, detail );
      theError.add( aBean );
    }
    ActionForward aForward = theForwards[0];
    return aForward;
  }

  /** Check to see if we save the details */
  private boolean okToAdd( DatabaseModel db, WorkCategoryForm theForm, ActionMessages theMessages )
      throws LawsonDBException
  {
    boolean theReturn = true;
    // okToAdd passes theIsAdd as true and okToChange passes false, so checkMiscXRefs can tell the
    // two apart.
    if ( !checkMiscXRefs( db, theForm, theMessages, true ) )
    {
      theReturn = false;
    }
    return theReturn;
  }

  /** Check to see if we can delete the details */
  private boolean okToDelete( DatabaseModel db, WorkCategoryForm theForm, ActionMessages theMessages )
      throws LawsonDBException
  {

    // Delete has no check here beyond the inquire gate in delete.
    return true;
  }

  /** Check to see if we can change details */
  private boolean okToChange( DatabaseModel db, WorkCategoryForm theForm, ActionMessages theMessages )
      throws LawsonDBException
  {

    return checkMiscXRefs( db, theForm, theMessages, false );
  }

  /** Check to see if cross reference details are correct */
  protected boolean checkMiscXRefs( DatabaseModel db, WorkCategoryForm theForm, ActionMessages theMessages,
      boolean theIsAdd ) throws LawsonDBException
  {
    // Always true here, so okToAdd and okToChange never block. Being protected, it can be
    // overridden in a subclass.
    return true;
  }

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actions/Attic/WorkCategoryAction.java,v 1.1.12.1.2.4 2009/12/22 03:15:40 jdoe Exp $";
}
