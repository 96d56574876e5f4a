package com.lorrovia.bpm.netutils;

import java.lang.reflect.Constructor;

/**
 * A process request for the Landmark grid, built on the grid library's own request class
 * (loaded by name, as LPSGridSession loads the grid session) so that this code needs the grid
 * library only at run time. Each setter hands its value on to the same-named method of the
 * wrapped request; getObject returns the wrapped request for the grid session calls.
 */
public class LPSProcessRequest
  {
  private static final String PROCESS_REQUEST_CLASS_NAME = "com.lorrovia.bpm.eprocessserver.interfaces.ProcessRequest";

  private final Object processRequest;

  public LPSProcessRequest() throws Exception
    {
    processRequest = Class.forName(PROCESS_REQUEST_CLASS_NAME).newInstance();
    }

  public LPSProcessRequest(String sofXml) throws Exception
    {
    Constructor c = Class.forName(PROCESS_REQUEST_CLASS_NAME).getConstructor(new Class[] {String.class});
    processRequest = c.newInstance(new Object[] {sofXml});
    }

  /**
   * @param name  the flow XML, the process name or the application key, as the grid request takes it
   * @param value the learning-mode flag or the workunit that goes with it
   */
  public LPSProcessRequest(String name, Long value) throws Exception
    {
    Constructor c = Class.forName(PROCESS_REQUEST_CLASS_NAME).getConstructor(new Class[] {String.class, Long.class});
    processRequest = c.newInstance(new Object[] {name, value});
    }

  public Object getObject()
    {
    return processRequest;
    }

  private void call(String method, Class[] types, Object[] args) throws Exception
    {
    processRequest.getClass().getMethod(method, types).invoke(processRequest, args);
    }

  private void set(String method, String value) throws Exception
    {
    call(method, new Class[] {String.class}, new Object[] {value});
    }

  public void setAppsKey(String v) throws Exception { set("setAppsKey", v); }
  public void setAppsValue(String v) throws Exception { set("setAppsValue", v); }
  public void setAppsDataArea(String v) throws Exception { set("setAppsDataArea", v); }
  public void setCriterion1(String v) throws Exception { set("setCriterion1", v); }
  public void setCriterion2(String v) throws Exception { set("setCriterion2", v); }
  public void setCriterion3(String v) throws Exception { set("setCriterion3", v); }
  public void setFilterKey(String v) throws Exception { set("setFilterKey", v); }
  public void setFilterValue(String v) throws Exception { set("setFilterValue", v); }
  public void setService(String v) throws Exception { set("setService", v); }
  public void setSystem(String v) throws Exception { set("setSystem", v); }
  public void setSource(String v) throws Exception { set("setSource", v); }
  public void setUser(String v) throws Exception { set("setUser", v); }
  public void setWorkTitle(String v) throws Exception { set("setWorkTitle", v); }

  public void setClassicWorkunit(Long workunit) throws Exception
    {
    call("setClassicWorkunit", new Class[] {Long.class}, new Object[] {workunit});
    }

  public void addVariable(String name, int type, String value) throws Exception
    {
    call("addVariable", new Class[] {String.class, Integer.TYPE, String.class}, new Object[] {name, new Integer(type), value});
    }

  public void addFolderFromS3(String documentId, String form, String keyString, String fileName, String dataArea) throws Exception
    {
    call("addFolderFromS3", new Class[] {String.class, String.class, String.class, String.class, String.class},
         new Object[] {documentId, form, keyString, fileName, dataArea});
    }
  }
