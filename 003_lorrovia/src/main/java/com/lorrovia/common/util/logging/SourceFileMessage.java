/*
 * A Message that carries the place in a source file where it arose, held in one SourceFilePosition
 * built by the constructors. Every getter reads that position, so a message built by the
 * constructor that takes a position must be given a non-null one. The public constructors take a
 * message id and variables. The package-private ones also take message text and default the
 * columns to -1 rather than 0.
 */
package com.lorrovia.common.util.logging;

import com.lorrovia.common.util.SourceFilePosition;

public class SourceFileMessage extends Message {
    
    /**
     * Stays null only when the position constructor is passed null.
     */
    private SourceFilePosition position = null;
    
    
    public SourceFileMessage (Object source, String fileName, String messageId, Object[] variables) {
        // Line, offsets and columns default to zero and lineContext to -1, so hasLineContext is
        // false.
        this (source, fileName, messageId, variables, 0, 0L, 0L, 0, 0, 0, "", -1);
    }
    
    
    public SourceFileMessage (Object source, SourceFilePosition position, String messageId, Object[] variables) {
        super(source, messageId, variables);
        this.position = position;
    }
    
    
    public SourceFileMessage(Object source, String fileName, String messageId,
    Object[] variables, int lineNumber, long lineOffset) {
        this (source, fileName, messageId, variables, lineNumber, lineOffset, 0L, 0, 0, 0, "", -1);
    }
    
    
    public SourceFileMessage(Object source, String fileName, String messageId,
    Object[] variables, int lineNumber, long lineOffset, long offset, int length, int columnBegin, int columnEnd, String lineText, int lineContext) {
        super(source, messageId, variables);
        position = new SourceFilePosition(fileName, lineNumber, lineOffset, offset, length, columnBegin, columnEnd, lineText, lineContext);
    }


    SourceFileMessage (Object source, String fileName, String messageId, String message, Object[] variables) {
        // Columns default to -1, which SourceFileMessageFormatter treats as no column, so it
        // prints no column number and no caret line.
        this (source, fileName, messageId, message, variables, 0, 0L, 0L, 0, -1, -1, "", -1);
    }
    
    
    SourceFileMessage(Object source, String fileName, String messageId, String message,
    Object[] variables, int lineNumber, long lineOffset) {
        this (source, fileName, messageId, message, variables, lineNumber, lineOffset, 0L, 0, -1, -1, "", -1);
    }
    
    
    SourceFileMessage(Object source, String fileName, String messageId,
    String message, Object[] variables, int lineNumber, long lineOffset, long offset, int length, int columnBegin, int columnEnd, String lineText, int lineContext) {
        super(source, messageId, message, variables);
        position = new SourceFilePosition(fileName, lineNumber, lineOffset, offset, length, columnBegin, columnEnd, lineText, lineContext);
    }
    
    
    public String getFileName() {
        return position.getFileName();
    }
    
    
    public int getLineNumber() {
        return position.getLineNumber();
    }
    
    
    public long getLineOffset () {
        return position.getLineOffset();
    }
    
    
    public long getOffset() {
        return position.getOffset();
    }
    
    
    public int getLength() {
        return position.getLength();
    }
    
    
    public int getColumnBegin() {
        return position.getColumnBegin();
    }
    
    
    public int getColumnEnd() {
        return position.getColumnEnd();
    }
    
    
    public String getLineText() {
        return position.getLineText();
    }
    
    
    public int getLineContext() {
        return position.getLineContext();
    }
    
    
    public boolean hasLineContext() {
        // Any negative context, such as the -1 passed by the shorter constructors, means there is
        // no context; zero and above count as context.
        return position.getLineContext() < 0 ? false : true;
    }
}
