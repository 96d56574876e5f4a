/*
 * Holds a service definition as Struts form strings: the service, product and dataArea key plus
 * description, a process status, three criteria names, and the writeHistory and definedBy flags. A
 * static block builds a full reset map and a non-key reset map once for the class. validateForm
 * checks the service key and two required fields depending on the command. isDataModified copies
 * the form into a fresh detail and compares it with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ServiceDefAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ServiceDefDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ServiceDefForm extends BaseForm {

  /** Used to identify the version of modules **/
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ServiceDefForm.java,v 1.11.6.1 2006/12/19 18:49:36 devuser Exp $";

  private String service;
  private String product;
  private String dataArea;
  private String definedBy;
  private String description;
  private String allProcessStatus;
  private String criteriaName1;
  private String criteriaName2;
  private String criteriaName3;
  private String writeHistory;

  /**
   * Reset values are allProcessStatus "1", writeHistory "Y" and definedBy "N"; the other fields
   * reset to null.
   */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  private static Map resetMap = new HashMap();

  static {
    resetMap.put( "service", null );
    resetMap.put( "product", null );
    resetMap.put( "dataArea", null );
    nonPrimaryKeyFieldsResetMap.put( "description", null );
    nonPrimaryKeyFieldsResetMap.put( "allProcessStatus", "1" );
    nonPrimaryKeyFieldsResetMap.put( "criteriaName1", null );
    nonPrimaryKeyFieldsResetMap.put( "criteriaName2", null );
    nonPrimaryKeyFieldsResetMap.put( "criteriaName3", null );
    nonPrimaryKeyFieldsResetMap.put( "writeHistory", "Y" );
    nonPrimaryKeyFieldsResetMap.put( "definedBy", "N" );
    // Runs after the seven non-key entries are in place, so resetMap ends with those seven plus
    // the three key fields, ten in all.
    resetMap.putAll( nonPrimaryKeyFieldsResetMap );
  }

  public String getService() {
    return service;
  }

  public String getProduct() {
    return product;
  }

  public String getDataArea() {
    return dataArea;
  }

  public String getDescription() {
    return description;
  }

  public String getAllProcessStatus() {
    return allProcessStatus;
  }

  public String getCriteriaName1() {
    return criteriaName1;
  }

  public String getCriteriaName2() {
    return criteriaName2;
  }

  public String getCriteriaName3() {
    return criteriaName3;
  }

  public String getWriteHistory() {
    return writeHistory;
  }

  public String getDefinedBy() {
    return definedBy;
  }

  /**
   * Trims the text first. Null or blank gives null, and text that is not a number gives the
   * Integer.MIN_VALUE sentinel instead of throwing.
   */
  public Integer getAllProcessStatusValue() {
    if( allProcessStatus == null || allProcessStatus.trim().length() == 0 ) return null;
    else {
      try { 
        return new Integer( allProcessStatus.trim() );
        }
      catch( NumberFormatException e ) {
        return new Integer( Integer.MIN_VALUE );
        }
      }
    }

  /**
   * Exposes criteriaName1 under a label name and turns null into ""; the next two getters do the
   * same for names 2 and 3.
   */
  public String getCriterion1Label() {
    return ( criteriaName1 == null ) ? "" : criteriaName1;
    }

  public String getCriterion2Label() {
    return ( criteriaName2 == null ) ? "" : criteriaName2;
    }

  public String getCriterion3Label() {
    return ( criteriaName3 == null ) ? "" : criteriaName3;
    }

  public void setService( String service ) {
    this.service = service;
  }

  public void setProduct( String product ) {
    this.product = product;
  }

  public void setDataArea( String dataArea ) {
    this.dataArea = dataArea;
  }

  public void setDescription( String description ) {
    this.description = description;
  }

  public void setAllProcessStatus( String allProcessStatus ) {
    this.allProcessStatus = allProcessStatus;
  }

  public void setCriteriaName1( String criteria ) {
    this.criteriaName1 = criteria;
  }

  public void setCriteriaName2( String criteria ) {
    this.criteriaName2 = criteria;
  }

  public void setCriteriaName3( String criteria ) {
    this.criteriaName3 = criteria;
  }

  public void setWriteHistory( String writeHistory ) {
    this.writeHistory = writeHistory;
  }

  public void setDefinedBy( String definedBy ) {
    this.definedBy = definedBy;
  }

  /**
   * Null is stored as "" and reads back as null through getAllProcessStatusValue.
   */
  public void setAllProcessStatusValue( Integer allProcessStatus ) {
    if( allProcessStatus == null ) setAllProcessStatus( "" );
    else setAllProcessStatus( allProcessStatus.toString() );
    }

  /**
   * There is no view-mode branch here, so every caller gets all ten fields.
   */
  public Map getResetMap() {
    return resetMap;
  }

  public Map getNonPrimaryKeyFieldsResetMap() {
    return nonPrimaryKeyFieldsResetMap;
  }

  /**
   * Sets the default values for this formbean.
   */
  protected void setFormDefaults() {
    // These defaults match the non-null values in the reset map.
    allProcessStatus = "1";
    writeHistory = "Y";
    definedBy = "N";
    }

  public String getFormName() {
    return "serviceDefForm";
    }

  /**
   * Add, change, delete, inquire and the wizard next and finish commands run the full service key
   * check, while next and previous run the partial one.
   */
  protected void validateForm( ActionErrors errors, HttpServletRequest request ) {
    KeyCheck keyCheck = new KeyCheck();
    keyCheck.addKeyInfo( 
      new RequiredCheck.RequiredFieldInfo( 
          getService(), "service", Resources.getMessage( request, "serviceDefForm.service.label" ) ) );
    if( isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() ||
      isWizardNextCommand() || isWizardFinishCommand() )
      keyCheck.checkFull( errors );
    else if( isNextCommand() || isPreviousCommand() ) keyCheck.checkPartial( errors );

    RequiredCheck check = new RequiredCheck();
    check.addRequiredFieldInfo( new RequiredCheck.RequiredFieldInfo( getAllProcessStatus(), "allProcessStatus", Resources.getMessage( request, "serviceDefForm.allProcessStatus.label" ) ) );
    check.addRequiredFieldInfo( new RequiredCheck.RequiredFieldInfo( getWriteHistory(), "writeHistory", Resources.getMessage( request, "serviceDefForm.writeHistory.label" ) ) );
    // allProcessStatus and writeHistory are required only for add and change commands.
    if( isAddCommand() || isChangeCommand() ) check.checkRequired( errors );
  }

  /**
   * Set the index for this object.
   */
  public void determineIndex() {
    // Always INDEX_SET_1.
    setIndex(ServiceDefDetail.Key.INDEX_SET_1);
    }

  /**
   * Determines whether the data in this form bean has been modified.
   * @return boolean true if any data in the struts form bean has been
   * modified with user info.
   */
  public boolean isDataModified() {
    // Builds an empty detail from a four-argument Key with the String overload. It fills the
    // detail with populateDetailFromBean and returns true when the detail is not equal to the
    // saved detail.
    ServiceDefDetail detail = 
        ( new ServiceDefDetail.Key((String)null,(String)null,(String)null,null) ).getDetail();
    ServiceDefAction.populateDetailFromBean( 
      detail, this );
    return !detail.equals( getSavedDetail() );
    }

}
