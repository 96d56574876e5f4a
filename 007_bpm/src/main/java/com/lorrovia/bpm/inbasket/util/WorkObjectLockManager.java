/*
 * Keeps an in-memory, process-wide record of which user holds a lock on which work object, with
 * timed expiry. Two maps are kept in step: list maps a work object id to a WorkObject with the
 * holder, last access time and timeout, and userList maps a user to the work object id last
 * granted to them. isWorkObjectFree grants, renews or takes over a lock, and unlockWorkObject
 * releases one. Both are static synchronized on the class, and their compound map edits also lock
 * the singleton lockMgr. Times are milliseconds from System.currentTimeMillis.
 */
package com.lorrovia.bpm.inbasket.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class WorkObjectLockManager {
    
    Map list;  // keys are woid, values are WorkObject (userid, access timestamp in milliseconds)
    Map userList;  // keys are userid, value are woid
    
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/util/Attic/WorkObjectLockManager.java,v 1.3.6.1 2006/12/19 18:52:30 devuser Exp $";    
    
    static WorkObjectLockManager lockMgr = new WorkObjectLockManager();
    
    /**
     * This is added to a millisecond access time, so it gives 18 seconds.
     */
    public static long DEFAULT_TIMEOUT = 18000L;
    
    
    /**
     * Only lockMgr is built. The synchronized wrappers guard single map calls, but updates that
     * touch both maps need the enclosing synchronized blocks.
     */
    private WorkObjectLockManager() {
        this.list = Collections.synchronizedMap(new HashMap());
        this.userList = Collections.synchronizedMap(new HashMap());
    }
    
    /**
     * A lock expires once accessTime plus timeOutValue is at or before now; accessed at 1000 with
     * 18000, it is expired from 19000 on.
     */
    static boolean timeOut(WorkObject lockedObject) {
        return ((lockedObject.accessTime + lockedObject.timeOutValue) <= System.currentTimeMillis());
    }
    
    // if there is a user lock on wo, unlock it.
    public static synchronized void unlockWorkObject(String woid) {
        
        // Both entries are removed together, with userList keyed by the holder stored in the lock.
        // An unknown woid does nothing.
        WorkObject lockedObject = (WorkObject)lockMgr.list.get(woid);
        if (lockedObject != null) {
            lockMgr.list.remove(woid);
            lockMgr.userList.remove(lockedObject.id);
        }
    }
    
    
    /**
     * Returns true when user holds the lock on woid afterwards. A lock the same user already holds
     * is renewed, and another user's expired lock is taken over. A live lock held by someone else
     * returns false. A free work object gets a fresh lock after the caller's previous lock is
     * dropped.
     */
    public static synchronized boolean isWorkObjectFree(String woid, String user, long timeout) {
        boolean gotTheLock = false;
        WorkObject lockedObject = null;
        String unlockedWoid = "";

        
        synchronized(lockMgr) {
            lockedObject = (WorkObject)lockMgr.list.get(woid);
        }
        if (lockedObject != null) {  // is locked, 
           // Both branches renew in the same way, so the holder keeps the lock whether or not it
           // had expired.
           if (lockedObject.id.equals(user)) {  // same user as before
               if (timeOut(lockedObject)) {
                   synchronized(lockedObject) {
                       lockedObject.accessTime = System.currentTimeMillis();
                       lockedObject.timeOutValue = timeout;
                       gotTheLock = true;
                   }
               } else {
                   synchronized(lockedObject) {
                       lockedObject.accessTime = System.currentTimeMillis();
                       lockedObject.timeOutValue = timeout;
                       gotTheLock = true;
                   }
               }
              
           } else {
               // On takeover, the previous holder's userList entry is cleared and a new WorkObject
               // replaces the old one under the same woid.
               if (timeOut(lockedObject)) {
                   synchronized(lockMgr) {
                       // remove older lock
                       lockMgr.userList.remove(lockedObject.id);
    
                       // new userlock
                       lockedObject = lockMgr.new WorkObject(user, System.currentTimeMillis(), timeout);    
                       lockMgr.list.put(woid, lockedObject);
                       lockMgr.userList.put(user, woid);
                       
                       gotTheLock = true;
                   }
               } else {
                    // lock is for another user and has not timed out; free this user's old lock
                    synchronized(lockMgr) {
                        // A user refused a lock also loses any lock they held on another work
                        // object.
                        unlockedWoid = (String)lockMgr.userList.get(user);
                        if (unlockedWoid != null) {
                            lockMgr.list.remove(unlockedWoid);
                            lockMgr.userList.remove(user);
                        }
                    }
                    
                    gotTheLock = false;
               }
           }
        } else { // not holding a lock
            // wipe user's old lock if it exists and add new lock
            synchronized(lockMgr){
                unlockedWoid = (String)lockMgr.userList.get(user);
                if (unlockedWoid != null) {
                    lockMgr.list.remove(unlockedWoid);
                    lockMgr.userList.remove(user);
                }                    
                
                // new userlock
                lockedObject = lockMgr.new WorkObject(user, System.currentTimeMillis(), timeout);    
                lockMgr.list.put(woid, lockedObject);
                lockMgr.userList.put(user, woid);
            }
            gotTheLock = true;
        }
        
     
        return gotTheLock;
    }
    
   /**
    * Manual concurrency check: 40 threads, each Random seeded with its loop index so the picks
    * repeat from run to run, request one of five work objects for one of twenty users and print
    * the result.
    */
   static void main(String args[]) {
        
        class TestObject implements Runnable  {
            String woId;
            String user;  
                
            public TestObject(String woId, String user) {
                this.woId = woId;
                this.user = user;
            }
            
            public void run() {
                boolean gotTheLock = false;
                try {
                    Thread.currentThread().sleep(60*60);
                } catch (Exception e) {}
                gotTheLock = WorkObjectLockManager.isWorkObjectFree(woId, user, WorkObjectLockManager.DEFAULT_TIMEOUT);
                System.out.println("wo=" + woId + " user=" + user + " isWorkObjectFree=" + gotTheLock); 
            }
        }

        Random r = null;
        String[] woIds = {"A","B","C","D","E"};
        String[] userIds = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
        int r1 = 0;
        int r2 = 0;
        for (int i = 0; i < 40; i++) {
            r = new Random(i);
            r1 = r.nextInt(5);
            r2 = r.nextInt(20);
            try {
                Thread.currentThread().sleep(60*60);
            } catch (Exception e) {}
            new Thread(new TestObject(woIds[r1], userIds[r2])).start();
        } 
   }
    
    
   /**
    * A non-static inner class, so instances are made through lockMgr.new. Renewals change
    * accessTime and timeOutValue while holding the object's own monitor.
    */
   class WorkObject {
       String id;
       long accessTime;
       long timeOutValue;
       
       WorkObject(String id, long time, long timeOutMillis) {
           this.id = id;
           this.accessTime = time;
           this.timeOutValue = timeOutMillis;
       }
       
       public String toString() {
           return "id=" + id + " accessTime=" + accessTime + " timeOutValue=" + timeOutValue;
       }
   }

}
