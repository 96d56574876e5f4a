package com.lorrovia.bpm.db.model.impl.daservlet;

import java.io.Serializable;

/**
 * MethodObject is packaged into a single Java Object and sent to a
 * DAServlet running on a web container, where it names a DatabaseModel
 * method to call on the distant side together with its arguments.
 */
public class MethodObject implements Serializable {
   public String methodName;
   public Object[] methodArgs;
   
   public MethodObject(String name, Object[] args) {
      this.methodName = name;
      this.methodArgs = args;
   }
}
