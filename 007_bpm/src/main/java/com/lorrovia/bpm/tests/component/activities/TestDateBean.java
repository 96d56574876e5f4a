package com.lorrovia.bpm.tests.component.activities;

import com.lorrovia.bpm.adapter.sdk.DMEFormatDateString;

import java.util.Date;

/**
 * Holds one date in three forms so tests can convert between them. Each conversion overwrites its
 * target field.
 */
public class TestDateBean {

   Date       date        =  null;
   DMEFormatDateString dmedate = null;
   String    string = null;

   /**
    * Constructor.
    */
   public TestDateBean() {

   }

   /**
    * Set Date.
    */
   public void setDate (Date value) {
      date = value;
   }

   /**
    * Get Date.
    */
   public Date getDate () {
      return date;
   }
   
   /**
    * Set DME Date String.
    */
   public void setDmeDateString (DMEFormatDateString value) {
      dmedate = value;
   }

   /**
    * Get DME Date String.
    */
   public com.lorrovia.bpm.adapter.sdk.DMEFormatDateString getDmeDateString () {
      return dmedate;
   }
   
   /**
    * Get String.
    */
   public String getString () {
      return string;
   }
   
   /**
    * Recreate date from dme date.
    */
   public void dmeDateStringToDate () throws Exception {

      // setDmeDateString must be called first, because a null dmedate throws here.
      date = dmedate.getDate();
   }
   
   /**
    * Recreate dme date from date.
    */
   public void dateToDmeDateString () throws Exception {
      // Always builds a new instance, so a value given to setDmeDateString is replaced rather than
      // updated.
      dmedate = new DMEFormatDateString();
      dmedate.setDate (date);
   }  
   
   /**
    * Recreate String from date.
    */
   public void dateToString () throws Exception {
      // Requires a date to be set. The text follows Date.toString in the default time zone.
      string = date.toString();
   }  


}
