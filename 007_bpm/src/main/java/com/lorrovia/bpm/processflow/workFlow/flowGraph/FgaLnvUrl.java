/*
 * Builds two inquiry link strings from a host, an application product line, a token and an ordered
 * list of field name/value pairs. Pairs are added with addKeyValuePair and kept in insertion
 * order. Each getter builds its URL from scratch, stores it in a field and returns it. getOcsUrl
 * also rewrites the token in place, so a getJedUrl call made after it uses the rewritten token.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.Utils;

import java.util.Vector;

/**
 * This class is used to generate deepLink to inquiry.
 *
 */

public class FgaLnvUrl {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaLnvUrl.java,v 1.3.6.1 2006/12/19 18:53:30 builder Exp $";

    /**
     * Pairs in insertion order; getKeyValuePairs returns this same Vector, so changes made through
     * it show up in later URLs.
     */
    private Vector _keyValuePairs = new Vector();
    private String _token;
    private String _prodline;
    private String _appprodline;
    private String _host;
    private String _jedUrl;
    private String _OcsUrl;
    private String _lnvUrl;
    private String _activeXUrl;


    public FgaLnvUrl() {
    }

    /**
     * Constructor for the class.
     */

    public FgaLnvUrl(String host, String prodline, String appProdline) {
        super();
        _prodline = prodline;
        _appprodline = appProdline;
        _host = host;
    }

    public void setToken(String token) {
        _token = token;
    }

    public String getToken() {
        return _token;
    }

    /**
     * This function adds a field name and its value
     * to the vector _keyValuePairs.
     * @param fieldName The name of the field
     * @param fieldValue The value of the field
     */
     public void addKeyValuePair(String fieldName, String fieldValue) {
        NameValuePair keyValuePair = new NameValuePair(fieldName, fieldValue);
        _keyValuePairs.addElement(keyValuePair);
    }

    public Vector getKeyValuePairs() {
        return _keyValuePairs;
    }

    public NameValuePair getKeyValuePairAt(int index) {
        return (NameValuePair) _keyValuePairs.elementAt(index);
    }

    public void removeKeyValuePairs() {
        _keyValuePairs.removeAllElements();
    }

    public String getJedUrl() {
        _jedUrl = "http://" + _host + "/" + "lawson/inbasket/jed.htm#" +  _appprodline + "|" + _token + "|";
       
        int lim = _keyValuePairs.size();
        for (int i = 0; i < lim; i++) {
            if(i != 0) _jedUrl = _jedUrl + ";";
            _jedUrl = _jedUrl + ((NameValuePair)_keyValuePairs.elementAt(i)).getFieldName();
            _jedUrl = _jedUrl + "=";
            _jedUrl = _jedUrl + ((NameValuePair)_keyValuePairs.elementAt(i)).getFieldValue();
        } 
        
        _jedUrl = _jedUrl + "|Inquire";
        return _jedUrl;
    }

    public String getOcsUrl() {
    	//replace '.' with '_' if any
       	_token = Utils.replaceCharWith(_token,".","_");
        
        // The token change stays in the field, so "A.B" remains "A_B" for later calls. Each pair
        // is prefixed with "~" and nothing closes the URL, so (A,1) and (B,2) give .htm#~A=1~B=2.
        _OcsUrl = "http://" + _host + "/" + "forms/" + _appprodline + "/" + _token + ".htm#";
       
        int lim = _keyValuePairs.size();
        for (int i = 0; i < lim; i++) {
            _OcsUrl = _OcsUrl + "~";
            _OcsUrl = _OcsUrl + ((NameValuePair)_keyValuePairs.elementAt(i)).getFieldName();
            _OcsUrl = _OcsUrl + "=";
            _OcsUrl = _OcsUrl + ((NameValuePair)_keyValuePairs.elementAt(i)).getFieldValue();
        } 
        
        return _OcsUrl;
    }

}
