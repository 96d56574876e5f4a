/*
 * Fetches one user's task list as an XML string without going through the servlet. It builds a
 * FUNCTION=gettasks query for the user, wraps it in a Request and hands it to TaskGen, then
 * appends the result's XML after an element that holds the user name. Any Exception along the way
 * replaces the whole string with the XML error document from createErrorDoc, so callers get a
 * string back instead of a thrown Exception.
 */
package com.lorrovia.bpm.inbasket;

import com.lorrovia.bpm.inbasket.gen.TaskGen;
import com.lorrovia.bpm.inbasket.util.DummyServletRequest;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

public class InbAccessImpl {
    
    public InbAccessImpl() {
    }

    public String getUserTasks(String userName) {
        // For "sampleuser" this starts as "<inbasketusertasks>sampleuser</inbasketusertasks>", and
        // the task XML is appended directly after that element rather than inside it.
        String inbasketUserTasksXml = "<inbasketusertasks>" + userName
                + "</inbasketusertasks>";
        try {
            DummyServletRequest qs = new DummyServletRequest();
            // The user name goes into the RDUSER parameter here and is also passed to TaskGen
            // directly.
            qs.parseParameters("FUNCTION=gettasks&RDUSER=" + userName);
            Request req = new Request(qs.getQueryString());
            TaskGen newTask = new TaskGen(userName, req);
            inbasketUserTasksXml = inbasketUserTasksXml
                    + newTask.getResult().toXMLString();
        } catch (Exception exception) {
            // This discards the user-name prefix already built, so on failure the caller sees only
            // the error document. The false argument selects the XML form.
            inbasketUserTasksXml = createErrorDoc(false, exception);
            exception.printStackTrace();
        }
        
        return inbasketUserTasksXml;
    }

    /**
     * Builds in a String the same error text that the servlet's createErrorDoc writes to a
     * PrintWriter: a message chosen by exception type, an optional nested exception, and a DETAILS
     * section. Here DETAILS holds toString() rather than a stack trace. The only call in this
     * class passes asHtml false, which produces a complete INBASKET/ERROR document.
     */
    private String createErrorDoc(boolean asHtml, Exception exception) {
        String detailedError = "";
          
        if (asHtml) {
            detailedError = detailedError + "<h2>Error Encountered</h2>";
            detailedError = detailedError + "Exception: ";
        } else {
            detailedError = detailedError
                    + "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><INBASKET>";
            detailedError = detailedError + "<ERROR level=\"0\">";
            detailedError = detailedError + "   <MSG>";
            detailedError = detailedError + "<![CDATA[";
        }
        
        if (exception instanceof InbasketException) {
            detailedError = detailedError
                    + "Inbasket Exception: While making inbasket servlet call. Please contact administrator\n";
        } else {
            detailedError = detailedError
                    + "General Exception: While making inbasket servlet call. Please contact administrator\n";
        }
        
        detailedError = detailedError + exception.toString();        
        
        if (!asHtml) {
            detailedError = detailedError + "]]>";
            detailedError = detailedError + "</MSG>\n";
        }
        
        if (exception instanceof InbasketException) {
            InbasketException inbasketException = (InbasketException) exception;
            if (inbasketException.isNestedException()) {
                // Reassigning the parameter means the DETAILS section below describes the nested
                // exception instead of the outer one.
                exception = inbasketException.getNestedException();
                
                if (asHtml) {
                    detailedError = detailedError + "<p>Nested Exception:";
                } else {
                    detailedError = detailedError + "   <NESTEDEXCEPTION>";
                    detailedError = detailedError + "<![CDATA[";
                }
                
                detailedError = detailedError + exception.toString();
                
                if (!asHtml) {
                    detailedError = detailedError + "]]>";
                    detailedError = detailedError + "</NESTEDEXCEPTION>\n";                    
                }
            }
        }                
        
        if (asHtml) {
            detailedError = detailedError + "<h2>Stack Trace</h2>";
        } else {
            detailedError = detailedError + "   <DETAILS>";
            detailedError = detailedError + "<![CDATA[";
            detailedError = detailedError + "   ";
        }
        
        // When there is no nested exception, this repeats the same text already placed in MSG.
        detailedError = detailedError + exception.toString();

        if (!asHtml) {
            detailedError = detailedError + "]]>";
            detailedError = detailedError + "   </DETAILS>";            
            detailedError = detailedError + "</ERROR>";
            detailedError = detailedError + "</INBASKET>";
        }
        
        return detailedError;
    }
    
    public static void main(String[] args) {
        try {                
            InbAccessImpl inbAccessImpl = new InbAccessImpl();
            inbAccessImpl.getUserTasks("sampleuser");          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
