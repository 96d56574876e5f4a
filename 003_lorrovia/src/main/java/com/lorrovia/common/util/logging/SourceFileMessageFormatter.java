package com.lorrovia.common.util.logging;

/**
  * Formats a message into a multi-line, source file related, output string.
  *
  * <P> The output strings, regardless of the actual destination device type,
  * are line oriented, and identify script source line numbers whereever
  * useful.  Severe error messages are followed by two additional lines, the
  * source line text and a text line containing a ^ character to identify
  * the column number in the source line where an error may be localized.
  *
  * <P> Note that the formatting process, being line oriented, does -not- handle
  * the processing of substituted message values (they are not expanded.)
  *
  * <P> The current output text has been designed with -at least- English text
  * in mind.  Messages in other languages (i.e., Spanish) may or may -not- be
  * supported by this particular formatter.
  *
  *
  */

public class SourceFileMessageFormatter extends MessageFormatter
{
    /**
      * Line-Column severity message text
    */

    protected static final String LINE_COL_MSG = "message.LINE_COL_MSG";

    /**
      * Line severity message text
    */

    protected static final String LINE_MSG = "message.LINE_MSG";

    /**
      * Line Context-Column severity message text
    */

    protected static final String LINE_CTX_COL_MSG = "message.LINE_CTX_COL_MSG";

    /**
      * Line Context severity message text
    */

    protected static final String LINE_CTX_MSG = "message.LINE_CTX_MSG";

    /**
      * Other severity level message text
    */

    protected static final String SEVERITY_MSG = "message.SEVERITY_MSG";

    /**
      * Constructs a SourceFileMessageFormatter object.  Reverts to using only
      * brief message identification and source line number information
      * (message number and text will -not- be displayed.)
      *
    */

    public SourceFileMessageFormatter()
    {
        super(false);
    }

    /**
      * Constructs a SourceFileMessageFormatter object.  Initialization permits
      * the caller to specify whether normal message text is to be displayed
      * or not.
      *
      * @param  bVerbose Flag whether to add message text to the formatted
      *                  message.  A value of true enables message text to
      *                  be added.  A value of false removes message text
      *                  and only displays an identifying tag. A message
      *                  event with a severity level of INFO is never
      *                  displayed with any message identification, regardless
      *                  of the value of bVerbose.
    */

    public SourceFileMessageFormatter(boolean bVerbose)
    {
        super(bVerbose);
    }

    /**
      * Formats a MessageEvent as a string, for display.
      *
      * @param  event  MessageEvent instance containing the message to be
      *                formatted
      *
      * @return String containing the formatted message
      *
      */

    public String format(MessageEvent event)
    {
        // INFO events, and messages without a source position, use the parent's formatting.
        if (event.getSeverityLevel() != SeverityLevel.INFO &&
            event.getMessage() instanceof SourceFileMessage)
        {
            SourceFileMessage message = (SourceFileMessage) event.getMessage();
    
            // A null or blank file name also falls back to the parent's formatting.
            if (message.getFileName() != null && message.getFileName().trim().length() > 0) {
                StringBuffer sb = new StringBuffer();
    
                // filename
                sb.append("\"" + message.getFileName() + "\" ");
    
                // line, column
                if (message.getLineNumber() > 0 && message.getColumnBegin() >= 0) {
                    if (message.hasLineContext()) {
                        // The key is followed straight by the numbers with no separator, so line
                        // 12, context 3, column 5 appends "message.LINE_CTX_COL_MSG1235".
                        sb.append(LINE_CTX_COL_MSG + new Integer(message.getLineNumber()).toString() +
                                  new Integer(message.getLineContext()).toString() + new Integer(message.getColumnBegin()).toString());
                    } else {
                        sb.append(LINE_COL_MSG + new Integer(message.getLineNumber()).toString() +
                                  new Integer(message.getColumnBegin()).toString());
                    }
                    sb.append(" ");
                } else if (message.getLineNumber() > 0) {
                    if (message.hasLineContext()) {
                        sb.append(LINE_CTX_MSG + new Integer(message.getLineNumber()).toString() + new Integer(message.getLineContext()).toString());
                    } else {
                        sb.append(LINE_MSG + new Integer(message.getLineNumber()).toString());
                    }
                    sb.append(" ");
                }
    
                // severity level chars
                sb.append(SEVERITY_MSG + getSeverityText(event.getSeverityLevel()).toString());
                sb.append(" ");
    
                // message text
                sb.append(super.format(event, false));
    
                // Source file quoting
                if (message.getColumnBegin() >= 0 && message.getLineText() != null && message.getLineText().length() > message.getColumnBegin()) {
                    sb.append("\n>" + message.getLineText());
                    sb.append("\n>" + bldRefMarkLine(message.getColumnBegin()));
                }
               
                return sb.toString();
            } else {
                return super.format(event, true);
            }
        } else {
            return super.format(event, true);
        }
    }

    /**
      * Builds the "input text column position marker" line.
      *
      * This consists of the column reference character (^).
      *
      * @param  column  Column position where the reference character is to
      *                 apply.
      *
      * @return String containing the fully-formatted "column position marker"
      *               line.
      *
      */

    private String bldRefMarkLine (int column)
    {
        StringBuffer sb = new StringBuffer();

        // Column 3 gives "   ^", placing the caret under the fourth character. Both quoted lines
        // start with '>', so they stay aligned.
        for (int i = 0; i < column; ++i)
        {
            sb.append(' ');
        }
        sb.append('^');

        return (sb.toString());
    }

    /**
      * Equality method.
      *
      * @see java.lang.Object#equals(Object)
    */

    public boolean equals(Object o) {
       return super.equals(o);
    }
}
