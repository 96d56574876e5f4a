/*
 * Keeps captured LawsonRequest objects in a static map under random string keys, so a request can
 * be fetched again later, by default only once. Storing a request also triggers a sweep of entries
 * older than the expiration, at most once per expiration period. Reads, removals, stores and
 * sweeps all lock the same map.
 */
package com.lorrovia.lawsec.authen;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

class LawsonRequestCacher {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonRequestCacher.java,v 1.5.6.1 2006/12/19 18:55:31 buser Exp $";

    /**
     * Key to LawsonRequest; every access locks this map.
     */
    private static HashMap _lwsnRequests = new HashMap();
    private static long _lastCleanup     = System.currentTimeMillis();
    /**
     * Age limit for cached requests, also the minimum time between sweeps.
     */
    private static long _cleanupExpiration   = HTTPAuthContext.minToMillisec(10); //10min in milliseconds


    public static LawsonRequest getRequest(final String uniqueId){

        return getRequest(uniqueId, true);
    }

    /**
     * With removeEntry true, the entry is taken out so its key works once; false leaves it for
     * later reads. Expired entries are still returned until a sweep removes them.
     */
    public static LawsonRequest getRequest(final String uniqueId, final boolean removeEntry){

        Object tmpObj = null;
        synchronized(_lwsnRequests){
            if(removeEntry) {
                tmpObj = _lwsnRequests.remove(uniqueId);
            }
            else {
                tmpObj = _lwsnRequests.get(uniqueId);
            }
        }
        if(tmpObj==null){
            return null;
        }else{
            return (LawsonRequest)tmpObj;
        }
    }

    public static long getLastCleanup(){
        return _lastCleanup;
    }

    public static long getCleanupExpiration(){
        return _cleanupExpiration;
    }

    public static String setRequest(final LawsonRequest lwsnReq)throws IOException {
        // With the 10-minute default, the first store more than 10 minutes after the last sweep
        // runs a new one.
        if((System.currentTimeMillis()-getLastCleanup())> getCleanupExpiration()){
            cleanUpRequests();
        }
        // the key gives access to the cached request, so it must not be guessable
        String rndmKey = String.valueOf(new SecureRandom().nextLong());
        synchronized(_lwsnRequests){
            _lwsnRequests.put(rndmKey,lwsnReq);
        }
        return rndmKey;
    }

    public static String setRequest(final HttpServletRequest req)throws IOException {

	    LawsonRequest lwsnReq = new LawsonRequest(req);

        return setRequest(lwsnReq);
    }

    public static void setLastCleanup(long lastCleanup){
        _lastCleanup = lastCleanup;
    }

    public static void setCleanupExpiration(final long cleanupExpiration){
        _cleanupExpiration = cleanupExpiration;
    }

    private synchronized static void cleanUpRequests(){

        synchronized(_lwsnRequests){

            long sysTime  = System.currentTimeMillis();
            // Checked again under the lock, so two stores that pass the outer check together sweep
            // only once.
            if(sysTime - getLastCleanup() < getCleanupExpiration()){
                return;
            }

            Iterator  i = _lwsnRequests.keySet().iterator();
            while(i.hasNext()){
                Object key      = i.next();
                LawsonRequest lwsnReq = (LawsonRequest)_lwsnRequests.get(key);
                long dateStamp  = lwsnReq.getDateStamp();
                // An entry is dropped once its capture stamp is older than the expiration. For
                // example, a request stamped at minute 0 survives a sweep at minute 9 and is
                // removed by one at minute 11.
                if((sysTime - dateStamp)> getCleanupExpiration()){
                    i.remove();
                }
            }
            setLastCleanup(System.currentTimeMillis());
        }
    }
}
