package com.lorrovia.common.util.logging;

import java.util.Date;

/**
 * This class is used to format messages provided by the message logger.
 * <p>
 * Producers describe messages in terms of message id and variables.
 * The id and variables are used to create a string representation 
 * that is to be published through publishers/listeners.
 * Depending on the listener/publisher, the message may be published with 
 * additional information such as category and severity level.
 */
public class LogMessageFormatter extends MessageFormatter {
    
    public LogMessageFormatter()
    {
        super(false);
    }
    
    /**
     * Constructor.
     * @param params object array of strings.
     */
   public LogMessageFormatter(Object[] params)
   {
       // Only the "verbose" parameter is read. Boolean parsing gives true only for "true", in any
       // case, and a null array leaves verbose false.
       super(false);
       if(params==null)
           return;
       for(int i=0;i<params.length;i++)
       {
           String param=(String)params[i];
           int index=param.indexOf('=');
           String name=param.substring(0,index);
           String value=param.substring(index+1);
           
           if(name.equalsIgnoreCase("verbose"))
               bVerbose=new Boolean(value).booleanValue(); 
       }
   }
    
    /**
     * Indicate verbose output if true.
     */
    public LogMessageFormatter(boolean bVerbose) 
    {
        super(bVerbose);
    }

    /**
     * Return the message text for the specified event
     * @param event
     * @return formatted string
     */
    public String format(MessageEvent event) {
       // Prefixes the current time in Date.toString() form. The base format adds no severity text.
       return new Date() + " - " + super.format(event);
    }
    
    /**
     * Only another LogMessageFormatter can be equal, and then the verbose flag decides.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LogMessageFormatter)) return false;

        return super.equals(o);
    }
}
