/*
 * Holds a service criteria record as Struts form strings: a service, product and dataArea header
 * key, three criterion key fields, and the non-key status, task and three labels. A static block
 * builds layered reset maps and read-only field sets once for the class, and getResetMap picks one
 * by view mode, so some modes reset fewer fields. validateForm checks the service key and the
 * status depending on the current command. isDataModified copies the form into a fresh detail and
 * compares it with the saved detail.
 */
package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ServiceCriteriaAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.admin.screens.common.ViewDetailForm;
import com.lorrovia.bpm.db.model.helper.ServiceCriteriaDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class ServiceCriteriaForm extends BaseForm implements ViewDetailForm {

  /** Used to identify the version of modules **/
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ServiceCriteriaForm.java,v 1.1.12.1 2006/12/19 18:49:36 devuser Exp $";

  private String service;
  private String product;
  private String dataArea;
  private String criterion1;
  private String criterion2;
  private String criterion3;
  private String status;
  private String task;
  private String criterion1Label;
  private String criterion2Label;
  private String criterion3Label;

  /**
   * Each map goes from a field name to its reset value; status resets to "1" and every other field
   * resets to null.
   */
  private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
  private static Map detailKeyFieldsResetMap = new HashMap();
  private static Map headerKeyFieldsResetMap = new HashMap();
  private static Map resetMap = new HashMap();
  private static Map detailAddResetMap = new HashMap();
  private static Map detailChangeResetMap = new HashMap();

  /**
   * Field-name sets shared by all instances; they are filled in the static block below.
   */
  private static HashSet detailAddReadOnlyFields;
  private static HashSet detailChangeReadOnlyFields;

  static {
    // Add-detail mode locks the three header keys; change-detail mode locks those three plus the
    // three criterion keys.
    headerKeyFieldsResetMap.put("service", null);
    headerKeyFieldsResetMap.put("product", null);
    headerKeyFieldsResetMap.put("dataArea", null);
    detailKeyFieldsResetMap.put("criterion1", null);
    detailKeyFieldsResetMap.put("criterion2", null);
    detailKeyFieldsResetMap.put("criterion3", null);
    nonPrimaryKeyFieldsResetMap.put("status", "1");
    nonPrimaryKeyFieldsResetMap.put("task", null);
    nonPrimaryKeyFieldsResetMap.put("criterion1Label", null);
    nonPrimaryKeyFieldsResetMap.put("criterion2Label", null);
    nonPrimaryKeyFieldsResetMap.put("criterion3Label", null);
    // putAll copies only the entries present at that moment, so each map must be filled before the
    // next one copies it. The result is five non-key fields for change, eight for add, and eleven
    // in resetMap.
    detailChangeResetMap.putAll(nonPrimaryKeyFieldsResetMap);
    detailAddResetMap.putAll(detailChangeResetMap);
    detailAddResetMap.putAll(detailKeyFieldsResetMap);
    resetMap.putAll(detailAddResetMap);
    resetMap.putAll(headerKeyFieldsResetMap);
    detailAddReadOnlyFields = new HashSet();
    detailChangeReadOnlyFields = new HashSet();
    detailAddReadOnlyFields.addAll(headerKeyFieldsResetMap.keySet());
    detailChangeReadOnlyFields.addAll(detailAddReadOnlyFields);
    detailChangeReadOnlyFields.addAll(detailKeyFieldsResetMap.keySet());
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

  public String getCriterion1() {
    return criterion1;
  }

  public String getCriterion2() {
    return criterion2;
  }

  public String getCriterion3() {
    return criterion3;
  }

  public String getStatus() {
    return status;
  }

  public String getTask() {
    return task;
  }

  /**
   * Trims the text before parsing, so " 2 " gives 2. Null or blank gives null, and non-numeric
   * text such as "x" gives Integer.MIN_VALUE, so callers can tell bad input apart from an empty
   * field.
   */
  public Integer getStatusValue() {
    if( status == null || status.trim().length() == 0 ) return null;
    else {
      try { 
        return new Integer( status.trim() );
        }
      catch( NumberFormatException e ) {
        return new Integer( Integer.MIN_VALUE );
        }
      }
    }

  /**
   * Turns null into "" so the caller always gets a string; the other two label getters do the
   * same.
   */
  public String getCriterion1Label() {
    return ( criterion1Label == null ) ? "" : criterion1Label;
    }

  public String getCriterion2Label() {
    return ( criterion2Label == null ) ? "" : criterion2Label;
    }

  public String getCriterion3Label() {
    return ( criterion3Label == null ) ? "" : criterion3Label;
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

  public void setCriterion1( String criterion ) {
    this.criterion1 = criterion;
  }

  public void setCriterion2( String criterion ) {
    this.criterion2 = criterion;
  }

  public void setCriterion3( String criterion ) {
    this.criterion3 = criterion;
  }

  public void setStatus( String status ) {
    this.status = status;
  }

  public void setTask( String task ) {
    this.task = task;
  }

  /**
   * Null is stored as "", which getStatusValue turns back into null; 5 is stored as "5".
   */
  public void setStatusValue( Integer status ) {
    if( status == null ) setStatus( "" );
    else setStatus( status.toString() );
    }

  public void setCriterion1Label( String label ) {
    this.criterion1Label = label;
  }

  public void setCriterion2Label( String label ) {
    this.criterion2Label = label;
  }

  public void setCriterion3Label( String label ) {
    this.criterion3Label = label;
  }

  /**
   * Mode 3 returns the five non-key fields, mode 2 adds the three criterion keys for eight, and
   * any other mode gets all eleven.
   */
  public Map getResetMap() {
    if( viewInfo.modeEquals(3) ) return detailChangeResetMap;
    else if( viewInfo.modeEquals(2) ) return detailAddResetMap;
    return resetMap;
    }

  public Map getNonPrimaryKeyFieldsResetMap() {
    return nonPrimaryKeyFieldsResetMap;
    }

  /**
   * Returns the shared static set itself rather than a copy, so any change to it affects every
   * instance.
   */
  protected Set getDetailAddReadOnlyFields() {
    return detailAddReadOnlyFields;
    }

  protected Set getDetailChangeReadOnlyFields() {
    return detailChangeReadOnlyFields;
    }

  /**
   * Indicates if a service criteria from the DB has been
   * primed into this struts actionform.
   * 
   * @return boolean true if a serivce criteria from the DB has been
   *         primed into this struts actionform.
   */
  public boolean getDataExistsInDB() {
    return bDataExistsInDB;
    }

  /**
   * Sets the flag indicating if a service criteria from
   * the DB has been primed into this struts actionform
   * 
   * @param bDataExistsInDB the value to set the flag to
   */
  public void setDataExistsInDB( boolean bDataExistsInDB ) {
    this.bDataExistsInDB = bDataExistsInDB;
    }

  /**
   * A boolean flag indicating if data from a service criteria
   * in the DB has been primed into this struts actionform.
   */
  private boolean bDataExistsInDB = false;

  /**
   * Sets the default values for this formbean.
   */
  protected void setFormDefaults() {
    // Only status gets a default, and it matches the "1" in the reset maps.
    status = "1";
    }

  public String getFormName() {
    return "serviceCriteriaForm";
    }

  /**
   * Only service is key-checked. Add, change, delete, inquire and the two wizard commands run the
   * full check; next and previous run the partial one; any other command skips it.
   */
  protected void validateForm( ActionErrors errors, HttpServletRequest request ) {
    KeyCheck keyCheck = new KeyCheck();
    keyCheck.addKeyInfo( 
      new RequiredCheck.RequiredFieldInfo( 
          getService(), "service", Resources.getMessage( request, "serviceCriteriaForm.service.label" ) ) );
    if( isAddCommand() || isChangeCommand() || isDeleteCommand() || isInquireCommand() ||
      isWizardNextCommand() || isWizardFinishCommand() )
      keyCheck.checkFull( errors );
    else if( isNextCommand() || isPreviousCommand() ) keyCheck.checkPartial( errors );

    RequiredCheck check = new RequiredCheck();
    check.addRequiredFieldInfo( new RequiredCheck.RequiredFieldInfo( getStatus(), "status", Resources.getMessage( request, "serviceCriteriaForm.status.label" ) ) );
    // Status is required only for add and change, so a blank status passes delete and inquire.
    if( isAddCommand() || isChangeCommand() ) check.checkRequired( errors );
  }

  /**
   * Set the index for this object.
   */
  public void determineIndex() {
    // Every instance uses INDEX_SET_1 whatever its field values are.
    setIndex(ServiceCriteriaDetail.Key.INDEX_SET_1);
    }

  /**
   * Determines whether the data in this form bean has been modified.
   * @return boolean true if any data in the struts form bean has been
   * modified with user info.
   */
  public boolean isDataModified() {
    // The (String) casts select the String overload of the seven-argument Key constructor. This
    // gives an empty detail for populateDetailFromBean to fill, and the result is true when that
    // detail is not equal to the saved detail.
    ServiceCriteriaDetail detail = 
        ( new ServiceCriteriaDetail.Key((String)null,(String)null,(String)null,(String)null,(String)null,(String)null,null) ).getDetail();
    ServiceCriteriaAction.populateDetailFromBean( 
      detail, this );
    return !detail.equals( getSavedDetail() );
    }

}
