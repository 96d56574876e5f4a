/*
 * Holds a return node's step number and data source. process() fills in the converted return
 * activity for that step: the error code is "0", and the information code, message and data are
 * the ActivityVariable names for the data source.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaReturn;

public class ReturnInfo implements INodeReferenceInfo {

  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/ReturnInfo.java,v 1.3.6.1 2006/12/19 18:50:27 cvsuser Exp $";

  public int step;
  public int dataSource;


  // ----------------------------------------------------------------------
  //                                CONSTRUCTOR
  // ----------------------------------------------------------------------
  public ReturnInfo(int step, int dataSource) throws Exception {
    this.step = step;
    this.dataSource = dataSource;
    // The fields are set before the check, but the exception stops the object from being used; a
    // data source of zero is accepted.
    if (dataSource < 0) {
      throw new Exception("Invalid data source: " + dataSource);
    }
  }
  public ReturnInfo(BciProcDetail processInfo) throws Exception {
    // Uses getDataSource(1) and warns when more than one data source exists.
    this(processInfo.step, processInfo.getDataSource(1));
    if (processInfo.getDataSourceCount() > 1) System.out.println("Warning: Expecting 1 data source but found multiple...using the first source - " + processInfo.getDataSource());
  }

  // ----------------------------------------------------------------------
  //                         INodeReferenceInfo INTERFACE METHOD
  // ----------------------------------------------------------------------
  public void process() throws Exception {
    // ------------------ Handle the Attributes -----------------------
    FgaReturn fgaReturn = ((FgaReturn) ConvertedActivities.get(step));

    // Set before the try, so it stays "0" even if a variable lookup then fails. The exception
    // thrown there drops the original cause and reports the activity name and data source.
    fgaReturn.setErrorCode("0");  // default: no error
    try {
      fgaReturn.setInformationCode(ActivityVariable.resultCodeVar(dataSource));
      fgaReturn.setReturnMessage(ActivityVariable.returnMsgVar(dataSource));
      fgaReturn.setReturnData(ActivityVariable.returnDataVar(dataSource));
    }
    catch (Exception e) {
      throw new Exception("Exit activity " + fgaReturn.getName() + " has an invalid return data source reference: " + dataSource);
    }
  }


} // class ReturnInfo
