package com.lorrovia.rdtech.crtio;

import com.lorrovia.rdtech.type.Anniversary;

/**

 
     This class contains a general way to store anniversary dates without reference to
     a particular year.  Dates which tend to fall into this category are things such as
     Birthdays and Employment Anniversaries. For tracking purposes, the date is formatted
     as MMDD.  When output, this date is formated based on user preferences.
     
*/
public class UserAnniversary extends Anniversary{
   
   
         /**
                 Construct a user anniversary object from a string in the format usually
                 specified in the properties.
                 
                 @param dateStr a String containing a valid anniversary date.
                 
                 @throws IllegalArgumentException if the date is invalid.
          */
         public UserAnniversary(String dateStr){
                     super(dateStr);
         }   
         /**
                 Construct a user anniversary object from a date string in the
                 given date format.
                 
                  @param sDate the date string
                  @param sDateType the date format: '1' for DD?MM, '3' for MMDD,
                    anything else for MM?DD, where ? is any separator character.
                  @param sDateSep the date separator (not used).
               @throws IllegalArgumentException if the date string has the wrong length
                 for the format specified.     
        */
        UserAnniversary( String sDate, String sDateType, String sDateSep){   
             
             int month = -1;             
             int day = -1;
             String tmpMM ="";
             String tmpDD = "";
             // An empty sDateType throws StringIndexOutOfBoundsException.
             char dateType = sDateType.charAt(0);
      
             // Examples: '1' with "25/12", '3' with "1225", and any other type with "12-25" all
             // give month 12, day 25. The separator character is never checked.
             switch(dateType){
                        case '1':
                          if (sDate.length() != 5)
                                    throw new IllegalArgumentException("Invalid Date: " + sDate );
                          tmpDD = sDate.substring(0,2);
                          tmpMM = sDate.substring(3,5);
                          break;
                        case '3':                           
                          if (sDate.length() != 4)
                                       throw new IllegalArgumentException("Invalid Date: " + sDate );
                          tmpMM = sDate.substring(0,2);
                          tmpDD = sDate.substring(2,4);
                          break;
                        default:
                          if (sDate.length() != 5)
                                       throw new IllegalArgumentException("Invalid Date: " + sDate );
                          tmpMM = sDate.substring(0,2);
                          tmpDD = sDate.substring(3,5);
                          break;
                  }
                  // Non-digits throw NumberFormatException, which is an IllegalArgumentException.
                  // This constructor does no range check.
                  month = Integer.parseInt(tmpMM);
                  day = Integer.parseInt(tmpDD);
            set(month-1,day);
         }
     
   
             public String userFormat(String fmt, String sep){
               String sMon = "";
               String sDt = "";
               String tmpStr = "";
               // The stored form must begin with MMDD, as the class comment describes.
               String sDate = stringFormat();
               
               sMon = sDate.substring(0,2);
               sDt  = sDate.substring(2,4);
               
               // Example: with stored "1225" and sep "/", fmt '1' gives "25/12", fmt '3' gives "1225"
               // and any other fmt gives "12/25". An empty fmt throws StringIndexOutOfBoundsException.
               switch(fmt.charAt(0)){
                  case '1':
                     tmpStr = sDt + sep + sMon;
                     break;
                  case '3':
                     tmpStr = sMon + sDt;
                     break;
                  default:  
                     tmpStr = sMon + sep;
                     tmpStr += sDt;
                     break;          
               } 
               return tmpStr;
            }          
      
      
}
