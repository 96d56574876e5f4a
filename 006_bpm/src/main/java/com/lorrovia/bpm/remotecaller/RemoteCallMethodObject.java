package com.lorrovia.bpm.remotecaller;

import java.io.Serializable;

/**
 * RemoteCallMethodObject is packaged into a single Java Object and sent to a RemoteCallServlet running on a web container, where it names the class and method to call on the distant side.
 */
public class RemoteCallMethodObject implements Serializable {

   public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/remotecaller/Attic/RemoteCallMethodObject.java,v 1.3.6.1 2006/12/19 18:53:51 auser Exp $";
   public String className; 
   public Object[] constructorArgs;
   public String methodName;
   public Object[] methodArgs;
   public boolean isStatic;
   
   public RemoteCallMethodObject(String n1, Object[] cargs, String n2, Object[] args) {
      this.className = n1;
      this.constructorArgs = cargs;
      this.methodName = n2;
      this.methodArgs = args;
   }
   public RemoteCallMethodObject(String n1, Object[] cargs, String n2, Object[] args, boolean isStatic) {
      this(n1,cargs,n2,args);
      this.isStatic = isStatic;
   }
   public String toString() {
	return "ClassName = " + this.className + "\n" + 
		"Constructor Args = " + this.constructorArgs + "\n" +
		"MethodName = " + this.methodName + "\n" +
		"Method Args = " + this.methodArgs + "\n" +
		"IsStatic = " + this.isStatic;
   }
}
