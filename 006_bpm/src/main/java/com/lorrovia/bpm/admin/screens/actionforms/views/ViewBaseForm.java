package com.lorrovia.bpm.admin.screens.actionforms.views;

import com.lorrovia.bpm.admin.screens.actionforms.BaseForm;
import com.lorrovia.bpm.admin.screens.actionforms.BpmBaseForm;
import com.lorrovia.bpm.admin.screens.common.BpmCmd;
import com.lorrovia.bpm.admin.screens.common.FormCmd;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.util.LabelValueBean;

/**
 * Holds one header form and a list of detail row forms. detailCmd keeps one command string per
 * detail row, and each entry must stay at the same index as its row.
 */
public abstract class ViewBaseForm extends BpmBaseForm {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/views/Attic/ViewBaseForm.java,v 1.1.10.1 2006/12/19 18:49:41 devuser Exp $";
    private static final int NUM_DISPLAY = 5;
    private Hashtable formCmds;
    private int listOffset = 0;
    private int listNumDisplay;
    private boolean bHeaderDataExistsInDB = false;
    private Vector uniqueDetailMessages = new Vector();
    /**
     * Every entry is "" (no command) or one of detailAdd, detailChange or detailDelete. Its size
     * has to be kept equal to getDetailCount().
     */
    private Vector detailCmd = new Vector();
    
  /* 
     * --------------------------------------------------------------------------------   
     *    VIEW FORM : abstract methods that must be overridden for each subclass
     * --------------------------------------------------------------------------------          
     */
    
  // return the number of detail "objects" in the detail list       
  public abstract int getDetailCount();
  // delete all of the detail "objects" that are in the detail list
  public abstract void deleteDetailList();
  // add a detail object to the detail list
  public abstract void addDetail(BaseForm detailObj);
  // get the detail list (java.util.List)
  protected abstract List getDetailList();
  // get a new detail object (BaseForm)
  public abstract BaseForm getNewDetail();
  // get the header form (BaseForm)
  public abstract BaseForm getHeader();
  // get the detail form (BaseForm)
  public abstract BaseForm getDetail(int index);
  // set the header form (BaseForm)
  public abstract void setHeader(BaseForm form);  
  // set the detail form (BaseForm)
  public abstract void setDetail(int index, BaseForm form);
  // set all of the detail foreign key fields that hook them up to the header
  public abstract void syncDetailForeignKeysToHeader();
  //  This method creates a bean which has nothing but foreign keys set.
  //  The detail list is filled up with such filler beans so that the
  //  detail grid has a size matching the number of rows displayed on the screen.
  public abstract BaseForm createDetailFiller();
 
    
/* 
 * --------------------------------------------------------------------------------   
 *    VIEW FORM : default/structural methods for the base ViewBaseForm
 * --------------------------------------------------------------------------------          
 */
    protected int getDefaultListNumDisplay() {
        return NUM_DISPLAY;
    }
    
    
    /** Constructor */
    public ViewBaseForm() {
        // header page commands:
        //   
        //  [<previous>  <inquire>  <next>   ] [<refresh>]  <clear>  [Process] [<Up>] [<Down>] [<NewPage>]
        formCmds = new Hashtable();
        Vector vHeader = new Vector();
        vHeader.add(new FormCmd("previous", "button.previous"));
        vHeader.add(new FormCmd("inquire", "button.inquire"));
        vHeader.add(new FormCmd("next", "button.next"));
        vHeader.add(new FormCmd());
        vHeader.add(new FormCmd("refresh", "button.refresh"));
        vHeader.add(new FormCmd());
        vHeader.add(new FormCmd("clear", "button.clear"));
        vHeader.add(new FormCmd("detailProcess", "button.detail.process", false));
        vHeader.add(new FormCmd("detailPageUp", "button.detail.pageUp", false));
        vHeader.add(new FormCmd("detailPageDown", "button.detail.pageDown", false));
        vHeader.add(new FormCmd("detailNewPage", "button.detail.newPage", false));
        formCmds.put(new Integer(0), vHeader);
        
        Vector vDetail = new Vector();
        vDetail.add(new FormCmd("inquire", null));
        vDetail.add(new FormCmd("detailPageUp", null));
        vDetail.add(new FormCmd("detailPageDown", null));
        formCmds.put(new Integer(5), vDetail);

        // The order matters: listNumDisplay must be set before detailCmd is sized. This is a
        // virtual call from the constructor, so a subclass override runs before that subclass's
        // fields are initialized and must not read them.
        setListNumDisplay( this.getDefaultListNumDisplay() );
        // detailCmd starts with one "" per displayed row: 5 by default, 9 for
        // WorkUnitVariablesViewForm.
        setDetailCmdSize( this.getListNumDisplay() );
    }
    

    
    /* 
     * --------------------------------------------------------------------------------   
     *    VIEW FORM : action form methods
     * --------------------------------------------------------------------------------          
     */
    public String getDetailCmd(int index) {
        // Throws if index is beyond detailCmd's size. Call setDetailCmdSize after changing the
        // detail list.
        return (String)detailCmd.get(index);
    }
    
    public int getListOffset() {
        return listOffset;
    }
    
    public int getListNumDisplay() {
        return listNumDisplay;
    }
    
    public boolean getHeaderDataExistsInDB() {
        return this.bHeaderDataExistsInDB;
    }
    public boolean getDetailValidationErrorsExist() {
        return (uniqueDetailMessages != null && uniqueDetailMessages.size() > 0);
    }
    
    public Collection getDetailCmdOptions(int index) {
        ArrayList options = new ArrayList();
        // getDetail must return a ViewDetailForm here. A null from an out-of-range index throws. A
        // stored row offers change and delete, a new row offers only add, and the values match
        // those translateDetailCmd accepts.
        if ( ((ViewDetailForm)getDetail(index)).getDataExistsInDB() ) {
            options.add(new LabelValueBean("button.detail.change", "detailChange"));
            options.add(new LabelValueBean("button.detail.delete", "detailDelete"));
        }
        else {
            // ADD
            options.add(new LabelValueBean("button.detail.add", "detailAdd"));
        } 
        return options;
    }
  

    public void setDetailCmd(int index, String value) {
        detailCmd.set(index, value);
    }
    
    public void setListOffset(int listOffset) {
        this.listOffset = listOffset;
    }
    
    public void setListNumDisplay(int listNumDisplay) {
        this.listNumDisplay = listNumDisplay;
    }
    public void setHeaderDataExistsInDB(boolean bHeaderDataExistsInDB) {
        this.bHeaderDataExistsInDB = bHeaderDataExistsInDB;
    }


    /*    
     * --------------------------------------------------------------------------------   
     *    VIEW FORM : convenience methods that simplify the code
     * --------------------------------------------------------------------------------       
     */
    protected boolean isInquireCommand() {
      return super.bpmCmd.methodEquals("inquire");
    }
    protected boolean isNextCommand() {
      return super.bpmCmd.methodEquals("next");
    }
    protected boolean isPreviousCommand() {
      return super.bpmCmd.methodEquals("previous");
    }
    protected boolean isHeaderCommand() {
      return (this.isInquireCommand() || this.isNextCommand() || this.isPreviousCommand());
    } 
    protected boolean isDetailCommand() {
      return super.bpmCmd.methodEquals("detailProcess");
    }  
    
    protected boolean isPageCommand() {
      return (super.bpmCmd.methodEquals("detailNewPage") 
              || super.bpmCmd.methodEquals("detailPageUp") 
              || super.bpmCmd.methodEquals("detailPageDown"));
    }
    
    public void setDetailCmdSize(){
        this.setDetailCmdSize( this.getDetailCount() );
    }
    
    /**
     * Pads with "" or trims from the end, so entries below size are kept. A null vector is
     * recreated first.
     */
    public void setDetailCmdSize(int size) {
    
        if (detailCmd == null) {
            detailCmd = new Vector();
        }
        
        int sizeOrig = detailCmd.size();
        
        if (size > sizeOrig) {
            // expand
            for (int j = sizeOrig; j < size; j++) {
                detailCmd.add("");
            }
        }
        else {
            if (size < sizeOrig) {
                // shrink
                for (int j = sizeOrig - 1; j >= size; j--) {
                    detailCmd.remove(j);
                }
            }
        }
    }  
    
    public void clearDetailCmd(int index) {
        detailCmd.set(index, "");
    }
    
    public void clearAllDetailCmd() {
        for (int i = 0; i < detailCmd.size(); i++) {
            clearDetailCmd(i);
        }
    }
    
    
    
    /** 
     * --------------------------------------------------------------------------------   
     *    VIEW FORM : core validate method, and validateForm sub-method
     * --------------------------------------------------------------------------------          
     */
    
    /** Validate the properties that have been set from the HTTP request,
     * and return an {@link ActionErrors} object that encapsulates any
     * validation errors that have been found.  If no errors are found, return
     * an <code>ActionErrors</code> object with no recorded error messages;
     * <code>null</code> is returned for the clear command.
     *
     * @param mapping The mapping used to select this instance
     * @param request The servlet request we are processing
     */
    public ActionErrors validate(ActionMapping mapping,
                                 HttpServletRequest request) {
        // 0. clear messages
        uniqueDetailMessages.clear();
        
        // 1. clear transaction cancelled
        if ( this.isClearCommand() ) {
            // Struts treats a null result as no errors, so clear skips all header and detail
            // validation.
            return null;
        }
        
        Vector uniqueSet = new Vector();
        ActionErrors errors = new ActionErrors();

        // get subform
        BaseForm form = getHeader(); 
        // The header validates against a copied mapping that carries the header's own form name
        // instead of this form's.
        ActionMapping mapping2 = cloneActionMapping(mapping, ((BpmBaseForm)form).getFormName());
        ((ActionForm)form).setServlet(this.getServlet());

        
        // handle where dialog form and subaction have different commands and methods
        if (isDetailCommand() || isPageCommand()){
            // Detail and page commands validate the header with method inquire. The new BpmCmd is
            // changed rather than this form's own command.
            BpmCmd bpmCmd = new BpmCmd( ((BpmBaseForm)this).getBpmCmd() );
            bpmCmd.setMethod("inquire");
            ((BpmBaseForm)form).setBpmCmd( bpmCmd );
        }
        else {
            ((BpmBaseForm)form).setBpmCmd(  ((BpmBaseForm)this).getBpmCmd() );
        }
        
        // restore the header's non-primary key fields from the header's reset map,
        // if it has one
        this.resetHeaderNonPrimaryKeyFields();
        
        // Header messages are recorded in uniqueSet, which the detail loop below uses to drop
        // repeats of header messages.
        addUniqueActionMessage(uniqueSet, errors, form.validate(mapping2, request), null);
          
        // add/change/delete case
        if (isDetailCommand() || isPageCommand()) {  
            // sync primary and foreign keys between header and detail objects
            syncDetailForeignKeysToHeader();

            // Every row is visited, including filler rows. Rows whose command translates to "" or
            // null are not validated.
            for (int i = 0; i < getDetailCount(); i++) {
                form = getDetail(i);
                ((ActionForm)form).setServlet(this.getServlet());
                
                ((BpmBaseForm)form).setHasErrors(false);
                
                // validate each detail row that has a command selected
                String methodTranslated = translateDetailCmd(getDetailCmd(i));
                if (methodTranslated != null && methodTranslated.length() > 0 ) {
                    BpmCmd bpmCmd = new BpmCmd( ((BpmBaseForm)this).getBpmCmd() );
                    bpmCmd.setMethod( methodTranslated );
                    ((BpmBaseForm)form).setBpmCmd( bpmCmd );
                    
                    ActionMapping mapping3 = cloneActionMapping(mapping, ((BpmBaseForm)form).getFormName());
                    ActionErrors errors2 = form.validate(mapping3, request);
                    // Detail messages go into the shared errors and are also tracked in
                    // uniqueDetailMessages, which drives getDetailValidationErrorsExist.
                    addUniqueActionMessage(uniqueDetailMessages, errors, errors2, uniqueSet);
                }
            }
            // messages already reported for the header are not counted as detail messages
            uniqueDetailMessages.removeAll(uniqueSet);
        }
        
        validateForm(errors, request);
        return errors;
    }

    /**
     * Extra validation on the entire form.
     */
    protected void validateForm(ActionErrors errors, HttpServletRequest request) {
      // default - do nothing
    }

    /**
     * returns the current set of command objects.
     */
    protected Hashtable getFormCommands() {
        return this.formCmds;
    }

    
    /*
     * Detail Commands
     */
    
    public boolean scrollUp() {
        if (this.listOffset - 1 >= 0) {
            this.listOffset--;
            return true;
        } else {
            return false;
        }
    }
    public boolean scrollDown() {
        // Stops at the last full screen. With 20 rows and 9 displayed, the offset can reach at
        // most 11.
        if (this.listOffset + this.listNumDisplay < getDetailCount()) {
            this.listOffset++;
            return true;
        } else {
            return false;
        }
    }
    
    //Move listOffset back by listNumDisplay rows (one screen height), or to the top
    public boolean pageUp() {
        if (getPreviousPageExists()) {
            // Offset 11 with 9 displayed moves to 2. From 2 no full screen remains above, so the
            // next call moves to 0.
            this.listOffset -= this.listNumDisplay;
            return true;
        } else if (this.listOffset > 0 ) {
            this.listOffset = 0;
            return true;
        } else {
            return false;
        }
    }

    //Move listOffset forward by listNumDisplay rows (one screen height),
    //but not past the last full screen
    public boolean pageDown() {
        int detailCount = getDetailCount();
        if (getNextPageExists()) {
            this.listOffset += this.listNumDisplay;
            // Clamps to the last full screen. With 20 rows, 9 displayed and offset 9, the offset
            // becomes 18 and is then clamped to 11. It stays positive because a next page exists
            // only when the count exceeds listNumDisplay.
            if (this.listOffset + this.listNumDisplay > detailCount) {
                this.listOffset = detailCount - this.listNumDisplay;
            }
            return true;
        } else {
            return false;
        }
    }
    
    //Whether there are rows below the current screen
    public boolean getNextPageExists() {

        return this.listOffset + this.listNumDisplay < getDetailCount() ? true : false ;

    }

    //Whether a full screen of rows exists above the current screen
    public boolean getPreviousPageExists() {
        return  this.listOffset - this.listNumDisplay >= 0 ? true:false;
    }

    
  private ActionMapping cloneActionMapping(ActionMapping mapping, String name) {
      
      // Only the properties set here are copied. Attribute and name are both set to the given form
      // name.
      ActionMapping mapping2 = new ActionMapping();
      mapping2.setAttribute(name);
      mapping2.setModuleConfig(mapping.getModuleConfig());
      mapping2.setName(name);
      mapping2.setParameter(mapping.getParameter());
      mapping2.setScope(mapping.getScope());
      mapping2.setValidate(mapping.getValidate());
      
      return mapping2;
  }
    
    
    /**
     * Translates the detail line command selected in the drop down list box
     * into the method used to validate the detail form. Returns "" for no command
     * and null for an unknown command.
     */
    public String translateDetailCmd(String command) {
        if (command == null || command.trim().length() == 0) {
            return "";
        }
        else if (command.equals("detailAdd")) {
            return "add";
        }
        else if (command.equals("detailChange")) {
            return "change";
        }
        else if (command.equals("detailDelete")) {
            return "delete";
        }
        else {
            // A null result makes validate skip the row, just as for an empty command.
            System.out.println(">>> WARNING (ViewBaseForm) : unknown detail line command: " + command);
            return null;
        }
                
    }   
    
    

    
  
    /*
     * helper methods
     */
    public void deleteRowAndShiftUp(int deleteIndex, boolean reCreateFillers) {
        // keep the detail list and the detail command vector in sync
        
        // delete from list
        this.getDetailList().remove(deleteIndex);
        // delete from this forms vector
        this.detailCmd.remove(deleteIndex);
        
        
        // Both removals must use the same index to keep rows and commands aligned. Without
        // refilling, the last screen can be left short.
        if ( reCreateFillers ) {
          this.addFillerRows();
        }
    }

    public void addFillerRows() {
      // (note, the following assume a 9-row display, but the method will adjust
      //  accordingly)
      // Case (1) : there are 8 rows, we add 1 filler row  (= plus one nine-row set)
      // Case (2) : there are 9 rows, we add 9 filler rows (= plus two nine-row sets)
      // case (3) at 18 rows, we add 9 more to get to three nine-row sets
      int fractionalRowsRemaining = calculateNumFill(this.getDetailCount(), this.getListNumDisplay());


      // main loop - add the filler rows
      for (int i = 0; i < fractionalRowsRemaining; i++) {
          this.addDetail(this.createDetailFiller());
      }
      
      // New filler rows need their own "" command entries, and the keys are synced again to the
      // header.
      setDetailCmdSize();
      this.syncDetailForeignKeysToHeader();
    }

  /**
   * Returns the number of rows to add to fill out the current page.
   **/
  protected int calculateNumFill(int count, int limit) {
        
      // max number of screen sets is whole number, and then add one more
      // in most cases, ex. 26 ROWS / 9 PAGE_SIZE = 2.888888 = 2
      int fillerRowCount = (int)Math.floor(count / limit) + 1;
        
      // get number of ROOM rows needed to fill up last page that has room
      int blanksForLastPage = (fillerRowCount * limit) - count;
      
      return blanksForLastPage;
  }
    
    public void addNewDetailPage() {
        addFillerRows();
        
        // Shows the last full screen. For example, 18 rows with 9 displayed gives offset 9.
        this.setListOffset( this.getDetailCount() - this.getListNumDisplay() );
    }
  
    public void resetViewForm() {
      // Replaces the vector rather than clearing it, so a reference to the old vector is not
      // emptied.
      this.detailCmd = null;
      this.setDetailCmdSize(0);
      this.deleteDetailList();
      this.setListOffset(0);
    }

    /*
     * Populates the header with the values of its non-primary key fields reset map,
     * if there is one. Returns false if populating failed.
     */
    private boolean resetHeaderNonPrimaryKeyFields() {
        boolean status;

        // Any exception from reading the map or from populate is swallowed, and the header keeps
        // whatever values it already had.
        try {
          Map resetFields = ((BpmBaseForm)this.getHeader()).getNonPrimaryKeyFieldsResetMap();
          
          if (resetFields != null) {
            BeanUtils.populate( getHeader(), resetFields );
          }
          status = true;
        }
        catch (Exception e) {
          status = false;
        }
        
      return status;
    }


    /*
     * Avoids adding duplicates
     */
    protected void addUniqueActionMessage(Vector uniqueSet, ActionMessages messages, ActionMessages messages2, Vector excludeList) {
    
        if (messages2 != null) {
            Iterator properties = messages2.properties();
            while (properties.hasNext()) {
                // for each property name
                String parmSet = (String) properties.next();
                Iterator uniqueMessageKeys = messages2.get(parmSet);
                while (uniqueMessageKeys.hasNext()) {
                    ActionMessage am = (ActionMessage)uniqueMessageKeys.next();
                    // create map key
                    String amKey = parmSet + "+" + am.getKey();

                    // if there is a set of keys that must be excluded, skip those keys
                    if (excludeList != null) {
                      // Excluded keys are neither added to messages nor recorded in uniqueSet.
                      if (!excludeList.contains(amKey) && !uniqueSet.contains(amKey)) {
                          uniqueSet.addElement(amKey);
                          messages.add(parmSet, am);
                      }
                    }
                    else {
                        if (!uniqueSet.contains(amKey)) {
                            uniqueSet.addElement(amKey);
                            messages.add(parmSet, am); 
                        }
                    }
                }
            }
        }
    }
   
    
 
}
