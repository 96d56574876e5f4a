/*
 * Holds the E Process Server configuration as a Parameters subclass: a lazily created shared
 * instance that is cloned for each connection. Logger, tracer, log file, trace file and trace flag
 * calls all go to ServerProperties or the inherited server-trace setting under the EPS_SERVER key.
 * Host, user and password accessors map onto the inherited host, user and password values.
 * Extension, product line and port are read from read-only constants, and their setters either do
 * nothing or throw.
 */
package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.coreutils.ILogger;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.processflow.utility.Parameters;

public class ConfigEngine extends Parameters implements Cloneable {

//Version Tracker in CVS
public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/ConfigEngine.java,v 1.4.6.1 2006/12/19 18:52:02 builder2 Exp $";

private static ConfigEngine config = null;
private ConfigEngine() { }

public static final ConfigEngine getConfigEngine () {
    // Created on the first call; later calls return the same instance.
    if (config == null)
        config = new ConfigEngine();
   return config;
}
public Object clone()
{
  // If super.clone throws, the trace is printed and this same instance is returned, so the caller
  // then shares it.
  Object theClone = this;

  try
  {
    theClone = super.clone();
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }

  return theClone;
}
/**
 * The ext argument is not used.
 */
public void setValues (String host, String user, String pwd, String ext) {
       setHostServer(host);
       setHostUser(user);
       setHostPwd(pwd);
       setHost(host);
       setUser(user);
}
public void setLogger () {
        ServerProperties.SET_LOGGER(Servers.EPS_SERVER);
}
public void setTracer () {
        ServerProperties.SET_TRACER(Servers.EPS_SERVER);
}
public void removeTracer () {
        ServerProperties.REMOVE_TRACER(Servers.EPS_SERVER);
}
public ILogger trace () {
         return ServerProperties.TRACER(Servers.EPS_SERVER);
}
public ILogger logger () {
        return ServerProperties.LOGGER(Servers.EPS_SERVER);
}
public String getLogFile () {
        return ServerProperties.LOG_FILE(Servers.EPS_SERVER);
}
public String getTraceFile () {
        return ServerProperties.TRACE_FILE(Servers.EPS_SERVER);
}
public final boolean isTraceOn () {
return getServerTrace(Servers.EPS_SERVER);
}
public void setTraceOn (boolean b) {
    setServerTrace(Servers.EPS_SERVER,b);
}
public String getHostServer()
{
  return getHost();
}
public void setHostServer(String server)
{
  setHost(server);
}
public String getHostUser()
{
  return getUser();
}
public void setHostUser(String string)
{
   setUser(string);
}
public String getHostPwd()
{
  return getPassword();
}
public void setHostPwd(String string)
{
   setPassword(string);
}
/**
 * Ignored; the getter always returns the CGI extension constant.
 */
public void setHostExt(String string) { }
public String getHostExt() {
          return ReadOnlyConfigProperties.CGI_EXTENSION;
}
/**
 * Ignored; the getter always returns the product line constant.
 */
public void setCcsProductLine(String prodline) { }
public String getCcsProductLine() {
          return ReadOnlyConfigProperties.PROD_LINE;
}
public int getLocalPort () {
        return ReadOnlyConfigProperties.EPS_SERVER_PORT;
}
public void setLocalPort (String port) {
        // The port is read-only, so this throws on every call.
        throw new RuntimeException("Error: E Process Server port should be read only, not sure why we are setting it.");
}
public void setServerParam (String s, boolean b) {

        // Both generic server-parameter methods throw on every call.
        throw new RuntimeException("Error: This method should never be called.");
}
public boolean getServerParam (String s) {
         throw new RuntimeException("Error: This method should never be called.");
}

/**
 * Tests.
 *
 */
public static final class Test
{
public static void main(String args[]) throws Exception
{
  // The assignment compiles because ConfigEngine derives from ReadWriteConfigProperties through
  // Parameters, and the nested class can reach the private constructor.
  ReadWriteConfigProperties p = new ConfigEngine();

  String host = "buildhost.example";

  p.setHost(host);
  // Persists the changed host before the properties are printed.
  p.storeProperties();
  System.out.println(p.toString());
}
}
}
