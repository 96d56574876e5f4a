package com.lorrovia.bpm.webservices;

import java.util.Hashtable;

/**
   Interface defines handler methods for an XML doc being parsed.
*/
public interface QDDocHandler {

   /**
    * Every callback is declared to throw Exception, so implementations may report failures from
    * any event.
    */
   public void startElement(String name, Hashtable attributes) throws Exception;

   public void endElement(String name) throws Exception;
  
   public void startDocument() throws Exception;
  
   public void endDocument() throws Exception;
  
   public void text(String content) throws Exception;
}
