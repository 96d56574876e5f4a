/*
 * Records why a metadata change happened, either a removed attribute or a removed object, together
 * with its name, and converts it to and from text of the form "REMOVED_OBJECT : name".
 */
package com.lorrovia.lawrm.rmMetaMgr;

class ChangeCause
{
    String _name;
    int _cause;
    
    public static final int REMOVED_ATTRIBUTE = 1;
    public static final int REMOVED_OBJECT    = 2;
    
    ChangeCause(String name,int reason)
       {
        _name = name;
        _cause = reason;
       }
       
   /**
    * Expects toString's format: the reason ends one character before the colon and the name starts
    * two after it. For example, "REMOVED_OBJECT : foo" has its colon at index 15, giving reason
    * "REMOVED_OBJECT" and name "foo". Unknown reasons return null, and text without a colon
    * throws.
    */
   public static ChangeCause fromString(String text)
      {
        int x = text.indexOf(":");
        String reason = text.substring(0,x -1);
        String name = text.substring(x + 2);
        int nReason = 0;
        if (reason.indexOf("REMOVED_ATTRIBUTE") >= 0)
           {
            nReason = REMOVED_ATTRIBUTE;
           }
        if (reason.indexOf("REMOVED_OBJECT") >= 0 )
           {
            nReason = REMOVED_OBJECT;
           }
        if (nReason == 0 ) return null;
        
        return new ChangeCause(name,nReason);
       }
   
   public String toString()
      {
         switch(_cause)
            {
                case REMOVED_ATTRIBUTE : return "REMOVED_ATTRIBUTE : " + _name;
                case REMOVED_OBJECT    : return "REMOVED_OBJECT : " + _name;
                      
            }
        
        return "";
      }
 
    int toInt()
      {
        return _cause;
      }
}
