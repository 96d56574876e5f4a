/*
 * Produces a user's inbasket task list as an XML string. getUserTasks builds a request holding a
 * "gettasks" function and the user id, runs it through TaskGen and returns the result's XML. On
 * any exception, createErrorDoc instead returns an XML error document describing that exception.
 */
package com.lorrovia.bpm.remotedb;

import com.lorrovia.bpm.inbasket.gen.TaskGen;
import com.lorrovia.bpm.inbasket.util.DummyServletRequest;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;

/**
 * Fetches inbasket tasks for a user.
 *
 * Does not extend UnicastRemoteObject.
 */
public class InbAccessImpl
{

    // Constructors
    public InbAccessImpl()
    {
    }

    public String  getUserTasks(String userId)
    {
        String tasks = "<inbasketusertasks>" + userId + "</inbasketusertasks>";
        try {
            DummyServletRequest dsr = new DummyServletRequest();
            // The user id is placed as is into the query string
            // "FUNCTION=gettasks&RDUSER=<userId>", which Request then reads.
            dsr.parseParameters("FUNCTION=gettasks&RDUSER="+userId);
            Request req = new Request(dsr.getQueryString());

            TaskGen inbasketTasks = new TaskGen(userId, req);
            tasks = inbasketTasks.getResult().toXMLString();

        } catch (Exception e) {
            // Callers always get a string back, never an exception: the XML error form replaces
            // the task list.
            tasks = createErrorDoc(false, e);
            e.printStackTrace();
        }

        return tasks;
    };

    /**
     * With htmlError false, the output is an INBASKET/ERROR document with MSG, an optional
     * NESTEDEXCEPTION and DETAILS, each wrapped in CDATA. With true, it is plain HTML headings and
     * text.
     */
    private String createErrorDoc(boolean htmlError, Exception envException) {
        String ret="";
        if (htmlError == true) {
            ret +="<h2>Error Encountered</h2>";
            ret +="Exception: ";
        } else {
            ret +="<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><INBASKET>";
            ret +="<ERROR level=\"0\">";
            ret +="   <MSG>";
            ret +="<![CDATA[";
        }
        if ( envException instanceof InbasketException ) {
            ret +="Inbasket Exception: While making inbasket servlet call. Please contact administrator\n";
        }
        else {
            ret +="General Exception: While making inbasket servlet call. Please contact administrator\n";
        }
        ret += envException.toString();
        if (htmlError == false) {
            ret += "]]>";
            ret += "</MSG>\n";
        }

        // When an InbasketException carries a nested exception, envException is replaced with it,
        // so DETAILS below shows the nested exception's toString rather than the outer one.
        if ( ((envException instanceof InbasketException)) && ((InbasketException)envException).isNestedException() == true )
        {
            envException = ((InbasketException) envException).getNestedException();
            if (htmlError == true) {
                ret    += "<p>Nested Exception:";
            }
            else {
                ret += "   <NESTEDEXCEPTION>";
                ret += "<![CDATA[";
            }
            ret    += envException.toString();
            if (htmlError == false) {
                ret += "]]>";
                ret += "</NESTEDEXCEPTION>\n";
            }
        }

        if (htmlError == true) {
            ret += "<h2>Stack Trace</h2>";
        }
        else {
            ret += "   <DETAILS>";
            ret += "<![CDATA[";
            ret += "   ";
        }

        ret += envException.toString();

        if (htmlError == false) {
            ret += "]]>";
            ret += "   </DETAILS>";
            ret += "</ERROR>";
            ret += "</INBASKET>";
        }

        return ret;
    }

    /**
     * Runs getUserTasks once for a fixed user id and discards the result, printing only an
     * exception that escapes.
     */
    static public void main(String[] argv) {
        try {
            InbAccessImpl inba = new InbAccessImpl();
            String tasks = inba.getUserTasks("lawson");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
