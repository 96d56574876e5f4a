package com.lorrovia.rdtech.appserver;

import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 *  Java Connector class
 */

public class JavaConnector {

    //
    // CVS Version info.
    //
    static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/JavaConnector.java,v 1.10.6.1 2006/12/19 20:01:58 devuser Exp $";

    /** Constructor */
    public JavaConnector() {

    }

    /**
     *  Finds the class name requested by the stream and invokes the
     *  method in the stream. It uses the same class loader as the JavaConnector class
     *  Possible exceptions:
     *   Exception                               explination
     *      Any Exception                       Any exception caught during invokation of the real method
     *      Exception("Java Connector can't find stub class")  The stub class could not be loaded
     *      NoSuchMethodException               The stub class does not have an "invokeX" method
     *  @param stream   data stream
     */
    public String invokeX(String stream) throws Exception {
        // The stream is '&'-separated: product line, fully qualified stub class name, then tokens
        // the stub reads itself. The whole stream is passed to the stub unchanged. StringTokenizer
        // skips empty tokens, so leading or doubled '&' shift nothing. Example:
        // "testline&com.lorrovia.apps.hr.HR13Stub&..." selects com.lorrovia.apps.hr.HR13Stub.
        StringTokenizer st = new StringTokenizer(stream, "&");
        if(st.hasMoreTokens()){
            // the product line token is not used
            st.nextToken();
        }else{throw new Exception("Stream Corrupted - can't find the productline (first token)");}
        String className = null;
        if (st.hasMoreTokens()){
            className = st.nextToken();
        }else{throw new Exception("Stream Corrupted - can't find the class name (second token)");}

        // This name check runs before Class.forName, so only names of the form
        // com.lorrovia.apps.*Stub are ever loaded.
        if (!isStubClassName(className)) {
            throw new Exception("Java Connector can't find stub class");
        }

        try{
            System.out.println("using old class loader");
            // With initialize set to false, static initializers run later, at newInstance.
            Class classToInvoke = Class.forName(className, false, JavaConnector.class.getClassLoader());
            Class paramTypes[] = new Class[1];
            paramTypes[0] = java.lang.String.class;
            Method m = classToInvoke.getMethod("invokeX", paramTypes);
            // Requires a public no-arg constructor, and creates a new stub instance on every call.
            Object oToInvoke = classToInvoke.newInstance();
            Object argListX[] = new Object[1];
            argListX[0] = stream;
            String rValue = null;
            System.out.println("got it");
            // Exceptions thrown inside the stub arrive wrapped in InvocationTargetException. Only
            // ClassNotFoundException is translated; everything else propagates as is. The stub's
            // invokeX must return a String, or the cast fails.
            rValue = (String) m.invoke(oToInvoke, argListX);
            return rValue;
        }
        catch(ClassNotFoundException cnfe){
            throw new Exception("Java Connector can't find stub class");
        }
    }

    /**
     * Checks that the class name follows the stub naming convention of NameMangler.
     */
    private static boolean isStubClassName(String className) {
        String prefix = NameMangler.getPackage("");
        String suffix = NameMangler.getStubClassName("");
        // The length check rejects a bare prefix plus suffix. "com.lorrovia.apps.Stub" is 16 + 4 =
        // 20 characters and is rejected; "com.lorrovia.apps.hr.HR13Stub" passes.
        return className.startsWith(prefix)
            && className.endsWith(suffix)
            && className.length() > prefix.length() + suffix.length();
    }
    /**
     * This main is for testing only.
     */
     public static void main(String args[]){
        JavaConnector jc = new JavaConnector();
        try{
            String rValue = jc.invokeX("testline&com.lorrovia.apps.hr.HR13Stub&EmployeeMaintenance2.getEmployee(I)Lcom/lorrovia/apps/hr/EmployeeData;&1");
            System.out.println(rValue);
        }catch(Exception e){System.out.println(e.getMessage());e.printStackTrace();}
    }

}
