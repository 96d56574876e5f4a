package com.lorrovia.common.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

/**
 * Formats MessageEvents into Strings.
 * <p>
 **/

public class MessageFormatter implements SeverityLevel {

    protected boolean bVerbose  = false;
    /**
     * These are message ids. format prepends the id text itself, for example "message.ERROR_MSG :
     * ".
     */
    protected static final String FATAL_MSG = "message.FATAL_MSG";
    protected static final String ERROR_MSG = "message.ERROR_MSG";
    protected static final String WARN_MSG  = "message.WARN_MSG";
    protected static final String INFO_MSG  = "message.INFO_MSG";
    protected static final String TRACE_MSG = "message.TRACE_MSG";

    /**
     * Constructor
     * @param bVerbose should output be verbose
     */
    public MessageFormatter(boolean bVerbose) {
        this.bVerbose = bVerbose;
    }

    /**
     * Constructor sets verbose to false.
     */
    public MessageFormatter() {
        this(false);
    }

   /**
    * Method displayVerbose.
    * @return boolean
    */
   public boolean displayVerbose() {
       return bVerbose;
   }

    /**
     * Return the formated text for the specified event.
     * @param  event the event being formatted into text.
     * @return  the formated message text.
     */
    public String format(MessageEvent event) {
        return format(event, false);
    }

    /**
     * Return the formated text for the specifed event.
     * @param event message event that is to be formatted.
     * @param prependSeverityText turns on pre-pending of message
     * severity - only prepended if severity level < INFO
     * @return formatted text.
     *
     */

    public String format(MessageEvent event, boolean prependSeverityText) {

        StringBuffer sb = new StringBuffer();

        // The prefix is added only for levels below 4 (info), and only when requested.
        if(prependSeverityText && event.getSeverityLevel()<4){
          sb.append(getSeverityText(event.getSeverityLevel())+" : ");
        }

        //If there is no id use the plain text as the message
        if (event.getMessage().getId() == null){
          sb.append(event.getMessage().getMessageText());
        }else{
          // An id message is formatted with the default locale, not the message's own locale. Its
          // variables fill the placeholders.
          MessageFormat messageFormatter = new MessageFormat(event.getMessage().getMessageText()) ;
           sb.append(messageFormatter.format(event.getMessage().getVariables()));
        }

        // Stack traces are appended only in verbose mode.
        if(bVerbose && event.getAssociatedException() != null) {
            sb.append("\n" + extractStackTrace(event.getAssociatedException()));
        }

        return sb.toString();
    }

    /**
     * Put stack trace into string.
     * @param t Throwable object containing stack trace.
     * @return string representation.
     */
    public static String extractStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.getBuffer().toString();
    }

    /**
     * Indentify severity level text
     * @param severityLevel one of the valid severity levels.
     * @return message identifier with the severity level text.
     */
    protected String getSeverityText(int severityLevel){
        // Level 1 is fatal, 2 error, 3 warning and 7 trace. Every other level, including 4, maps
        // to info.
        switch(severityLevel)
        {
            case 1:
                return FATAL_MSG;
            case 2:
                return ERROR_MSG;
            case 3:
                return WARN_MSG;
            case 7:
                return TRACE_MSG;
            default: return INFO_MSG;
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageFormatter)) return false;

        final MessageFormatter other = (MessageFormatter)o;

        // Equality depends only on the verbose flag.
        return bVerbose == other.bVerbose;
    }
}
