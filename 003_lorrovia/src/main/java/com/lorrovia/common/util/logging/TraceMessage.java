/*
 * A SourceFileMessage used for trace output. Most of its constructors take the message text
 * directly and pass a null message id.
 */
package com.lorrovia.common.util.logging;

public class TraceMessage extends SourceFileMessage {

    /**
     * This one passes messageText in the message id position with a null file name; the cast
     * selects the file-name overload rather than the SourceFilePosition one.
     */
    public TraceMessage(Object source, String messageText, Object[] variables) {
        // Convenience constructor
        super(source, (String)null, messageText, variables);
    }

    public TraceMessage(Object source, String messageText) {
        // With no file name, SourceFileMessageFormatter uses the plain format for these messages.
        super(source, null, null, messageText, null);
    }

    public TraceMessage(Object source, String messageText, Object value1) {
        super(source, null, null, messageText, new Object[] { value1 });
    }
    
    public TraceMessage(Object source, String messageText, Object value1, Object value2) {
        super(source, null, null, messageText, new Object[] { value1, value2 });
    }
    
    public TraceMessage(Object source, String fileName, String message, Object[] variables, int lineNumber, long lineOffset, long offset, int length, int columnBegin, int columnEnd, String lineText, int lineContext) {
        super(source, fileName, null, message, variables, lineNumber, lineOffset, offset, length, columnBegin, columnEnd, lineText, lineContext);
    }


    public TraceMessage(Object source, String fileName, String message, Object[] variables, int lineNumber, long lineOffset) {
        super(source, fileName, null, message, variables, lineNumber, lineOffset);
    }

    
    public TraceMessage(Object source, String fileName, String message, Object[] variables) {
        super(source, fileName, null, message, variables);
    }
}
