/*
 * Wraps a request and, when the container reports no parameters at all, reads the body itself as
 * URL-encoded form data. The parameter accessors then answer from its own table, decoded as UTF-8.
 * Otherwise every call is delegated to the wrapped request.
 */
package com.lorrovia.bpm.admin.screens.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class BpmHttpServletRequestWrapper extends HttpServletRequestWrapper {
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/BpmHttpServletRequestWrapper.java,v 1.1.8.1 2006/12/19 18:49:52 builder Exp $";
    /**
     * Maps each parameter name to a Vector of its decoded values, in the order they appear in the
     * body.
     */
    private Hashtable parameterMap = new Hashtable();


    /**
     * True only when the wrapped request had no parameters and the body was read without an
     * IOException.
     */
    private boolean override = false;


    public BpmHttpServletRequestWrapper(HttpServletRequest request) {
        super(request);
        override = !request.getParameterNames().hasMoreElements();
        if (override) {
            try {
                ServletInputStream stream = null;
                BufferedReader bufferedReader = null;
                try {
                    // getInputStream throws IllegalStateException if the reader was already
                    // obtained, so the reader is used instead.
                    stream = request.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(stream));
                }
                catch (IllegalStateException ils) {
                    bufferedReader = request.getReader();
                }
                processStream(bufferedReader);
            }
            catch (IOException ioe) {
                // After a read failure the wrapper falls back to the container's own parameters,
                // and any partly parsed values go unused.
                override = false;
                ioe.printStackTrace();
            }
        }
    }


    public String getParameter(String name) {
        if (override) {
            // Returns the first value. A pair written without a value yields the empty string.
            String[] values = getParameterValues(name);
            if (values != null)
                return values[0];
            else
                return null;
        }
        else {
            return super.getParameter(name);
        }
    }


    public Map getParameterMap() {
        if (override) {
            // Values in this map are String arrays, built from the Vectors that processStream stores.
            Hashtable map = new Hashtable();
            for (Enumeration names = parameterMap.keys(); names.hasMoreElements();) {
                String name = (String)names.nextElement();
                map.put(name, getParameterValues(name));
            }
            return map;
        }
        else {
            return super.getParameterMap();
        }
    }


    public Enumeration getParameterNames() {
        if (override) {
            // Names come from a Hashtable, so their order is not the order of the body.
            return parameterMap.keys();
        }
        else {
            return super.getParameterNames();
        }
    }


    public String[] getParameterValues(String name) {
        if (override) {
            Vector values = (Vector)parameterMap.get(name);
            if (values != null) {
                return (String [])values.toArray(new String[0]);
            }
            else {
                return null;
            }
        }
        else {
            return super.getParameterValues(name);
        }
    }


    private void processStream(BufferedReader bufferedReader) throws IOException {
        StringBuffer formData = new StringBuffer();

        if (bufferedReader != null) {
            String line;
            // readLine drops line terminators, so a body spread over several lines is joined into
            // one string before splitting.
            while ((line = bufferedReader.readLine()) != null) {
                formData.append(line);
            }
        }

        // StringTokenizer skips empty tokens, so "a=1&&b=2" yields just two pairs.
        StringTokenizer formParameters = new StringTokenizer(formData.toString(), "&");

        StringTokenizer nameValuePair;
        String nameValuePairString;
        String parameterName;
        String parameterValue;
        Vector valueVector;
        String errorString = "BpmServletRequestWrapper - invalid name-value pair: ";
        while (formParameters.hasMoreTokens()) {
            nameValuePairString = formParameters.nextToken();
            // Empty pieces are skipped here too. So "=v" becomes a name "v" with an empty value,
            // and "a=b=c" has three tokens, so it is logged and dropped.
            nameValuePair = new StringTokenizer(nameValuePairString, "=");
			// A pair may come without a value (e.g. "name="); it then gets an empty one.
			if ((nameValuePair.countTokens() != 1) && (nameValuePair.countTokens() != 2)) {
				System.out.println(errorString + URLDecoder.decode(nameValuePairString, "UTF-8"));
		    }
			else {
                // URLDecoder turns "+" into a space and decodes %XX escapes as UTF-8 bytes.
                parameterName = URLDecoder.decode(nameValuePair.nextToken(), "UTF-8");
				if (nameValuePair.hasMoreTokens()) {
					parameterValue = URLDecoder.decode(nameValuePair.nextToken(), "UTF-8");
				}
				else {
					parameterValue = "";
				}
	            // Repeated names accumulate. For example, "x=1&x=2" stores x as the values 1 and
	            // 2, in that order.
	            if (parameterMap.containsKey(parameterName)) {
	                valueVector = (Vector)parameterMap.get(parameterName);
	                valueVector.addElement(parameterValue);
	            }
	            else {
	                valueVector = new Vector();
	                valueVector.addElement(parameterValue);
	                parameterMap.put(parameterName, valueVector);
	            }
			}
        }
    }

}
