/*
 * Writes log records as an indented XML trace of method calls in place of the standard
 * XMLFormatter layout. A record whose message contains ENTRY opens a MethodCall element with a
 * timestamp, source class and method, and an optional arg element; a later record closes it with a
 * return element. The indent held in _ctr is shared across calls, growing by two spaces per opened
 * call and shrinking by two per close, so records must arrive in matching pairs for the nesting to
 * line up. getHead and getTail wrap the output in a log element.
 */
package com.lorrovia.lawsec.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.XMLFormatter;

public class LawsecFormatter extends XMLFormatter {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsecFormatter.java,v 1.4.6.1 2006/12/19 20:01:47 jdoe Exp $";
    
    private LogManager manager = LogManager.getLogManager();
    
    
    /**
     * Replaces <, > and & with their entities; null becomes the text <null>, which is then escaped
     * to &lt;null&gt;.
     */
    private void escape(StringBuffer sb, String text) {
        if (text == null) {
            text = "<null>";
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '<') {
                sb.append("&lt;");
            } else if (ch == '>') {
                sb.append("&gt;");
            } else if (ch == '&') {
                sb.append("&amp;");
            } else {
                sb.append(ch);
            }
        }
    }
    
    public String format(LogRecord record){
        String formattedString = null;
        // A record with a null message yields null.
        if (record.getMessage() != null){
            
            if (record.getMessage().indexOf("ENTRY")!=-1){
                formattedString = formatInner(record);
                
            }
            
            else if (record.getMessage().indexOf("RETURN")!=-1){
                StringBuffer sb = new StringBuffer();
                String message = formatMessage(record);
                // Only the first six characters are cut, so RETURN 42 yields 42 after trimming and
                // a bare RETURN yields void.
                message=message.substring("RETURN".length());
                if (message.trim().length()==0) message="void";
                sb.append(_ctr.toString()+"<return>");
                escape(sb, message.trim());
                sb.append("</return>\n");
                // The two decrements undo the two spaces added by formatInner: the return line
                // sits at the arg depth and the closing tag one space less.
                setSpaces(-1);
                formattedString=sb.append(_ctr.toString() + "</MethodCall>\n").toString();
                setSpaces(-1);
            }
            
            else if (record.getMessage().indexOf("RETURN")==-1){
                
                // Any other message closes the current call with an empty return element and the
                // same two-step unindent.
                StringBuffer sb = new StringBuffer();
                sb.append(_ctr.toString()+"<return>");
                sb.append("</return>\n");
                setSpaces(-1);
                formattedString=sb.append(_ctr.toString() + "</MethodCall>\n").toString();
                setSpaces(-1);
                
            }
            else{
                formattedString = super.format(record);
            }
            
            
        }
        
        return formattedString;
    }
    
    public String formatInner(LogRecord record) {
        
        StringBuffer sb = new StringBuffer(500);
        String date = getDate();
        String className = null;
        String methodName = null;
        // The indent is raised once before the MethodCall tag and again for the arg line, so from
        // depth 0 MethodCall gets one space and arg two.
        setSpaces(1);
        sb.append(_ctr.toString()+ "<MethodCall ");
        sb.append("Date=\"" + date + "\"");
        methodName = record.getSourceMethodName();
        className = record.getSourceClassName();
        sb.append(" Method=\"");
        if (className != null) {
            escape(sb, className);
            sb.append(".");
        }
        if (methodName != null) {
            escape(sb, methodName);
        }
        sb.append("\">\n");
        setSpaces(1);
        if (record.getMessage() != null) {
            // Format the message string and its accompanying parameters.
            String message = formatMessage(record);
            
            if (message.indexOf("ENTRY")!=-1){
                
                // The ENTRY prefix is cut only when present; ENTRY id=5 becomes an arg of id=5,
                // and a message with nothing after it writes no arg.
                message=message.substring("ENTRY".length());
            }
            
            if(message.trim().length()!=0){
                sb.append(_ctr.toString()+"<arg>");
                escape(sb, message.trim());
                sb.append("</arg>\n");
            }
        }
        return sb.toString();
        
    }
    
    public String getTail(Handler h) {
        return "</log>\n";
    }
    /**
     * Keeps the standard header only up to the <! before DOCTYPE, dropping that declaration and
     * everything after, then opens the log root element.
     */
    public String getHead(Handler h) {
        String head = super.getHead(h);
        
        int index = head.indexOf("DOCTYPE");
        
        StringBuffer s = null;
        
        if (index!=-1){
            index = index -2;
            
            s = new StringBuffer(head.substring(0,index));
            s.append("<log>\n");
        }
        
        return  s.toString();
    }
    
    /**
     * Positive values add one space, zero or negative remove one, and an empty indent stays empty.
     */
    public void setSpaces(int ctr){
        if (ctr > 0){
            _ctr.append(" ");
        }
        else{
            if (_ctr.length()>0){
                _ctr.delete(_ctr.length()-1,_ctr.length());
            }
        }
    }
    
    private String getDate(){
        
        // Create time stamp for the log entry.
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("MMM dd, yyyy HH:mm:ss a");
        return dateFormat.format(new Date());
    }
    
    private StringBuffer _ctr=new StringBuffer();
}
