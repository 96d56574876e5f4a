package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonSessionListener;
import com.lorrovia.security.interfaces.SecurityContext;

import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;
import javax.servlet.http.HttpSessionEvent;

/**
 * A simple implementation of HttpSession
 */
public class LawsonSession implements HttpSession {
    // Resource identification string
    public static final String WhatStr = "@(#)$Header$";

    /**
     * Uses the current time as the login time.
     */
    public LawsonSession(String sessionId) {
        this(sessionId, System.currentTimeMillis());
    }

    /**
     * Field initializers have already created _attributes, so the setAttribute calls below can
     * store. The login time is the given value, but the last-accessed time is set to now, not to
     * sessionCreationTime.
     */
    public LawsonSession(String sessionId, long sessionCreationTime) {
        setAttribute("LA_SESSION_ID", sessionId);
        setAttribute(PROP_LOGINTIME, new Long(sessionCreationTime));
        updateLastAccessedTime(); // set the initial last-accessed time
    }

    /*
     * @see HttpSession#getAttribute(String)
     */
    @Override
    public Object getAttribute(String name) {
        // Only reads map "RMID" to "ACTOR". Writes and removals under "RMID" touch a separate
        // entry.
        if (name != null && name.equals("RMID")) name = "ACTOR";

        // The DH secret key is only reachable through getDHSecretKey()
        if (name != null && name.equals(PROP_DHSECRETKEY)) return null;

        return _attributes.get(name);
    }

    /*
     * @see HttpSession#getAttributeNames()
     */
    @SuppressWarnings("unchecked")
    @Override
    public Enumeration getAttributeNames() {
        // Iterates the live key set, which includes the DH key name that getAttribute hides.
        // Adding or removing attributes during iteration makes the iterator throw
        // ConcurrentModificationException.
        return new Enumeration() {
            Iterator it = _attributes.keySet().iterator();

            @Override
            public Object nextElement() {
                return it.next();
            }

            @Override
            public boolean hasMoreElements() {
                return it.hasNext();
            }
        };
    }

    /*
     * @see javax.servlet.http.HttpSession#getCreationTime()
     */
    @Override
    public long getCreationTime() {
        // Unboxing assumes LOGIN_TIME holds a Long. If that attribute is removed, this throws
        // NullPointerException.
        return ((Long) getAttribute(PROP_LOGINTIME)).longValue();
    }

    /**
     * Returns Diffie Hellman secret key
     */
    SecretKeySpec getDHSecretKey() {
        // Reads the map directly, because getAttribute refuses this name.
        Object object = _attributes.get(PROP_DHSECRETKEY);
        if (object != null) return (SecretKeySpec) object;
        return null;
    }

    /**
     * Sets Diffie Hellman secret key
     */
    void setDHSecretKey(SecretKeySpec secretKey) {
        // Writes the map directly, because setAttribute drops this name.
        _attributes.put(PROP_DHSECRETKEY, secretKey);
    }

    /*
     * @see javax.servlet.http.HttpSession#getId()
     */
    @Override
    public String getId() {
        return (String) getAttribute("LA_SESSION_ID");
    }

    /*
     * @see javax.servlet.http.HttpSession#getLastAccessedTime()
     */
    @Override
    public long getLastAccessedTime() {
        // Same rule as the creation time: LAST_ACCESSED must hold a Long.
        return ((Long) getAttribute(PROP_LASTACCESSED)).longValue();
    }

    /*
     * @see javax.servlet.http.HttpSession#getMaxInactiveInterval()
     */
    @Override
    public int getMaxInactiveInterval() {
        // TIME_OUT is in minutes; hasSessionTimedOut converts it through minToMillisec.
        Integer to = ((Integer) getAttribute(PROP_TIMEOUT));
        if (to == null) return -1; // default when no timeout is set
        return to.intValue();
    }

    /*
     * @see javax.servlet.http.HttpSession#getServletContext()
     */
    @Deprecated
    @Override
    public ServletContext getServletContext() {
        return null;
    }

    /*
     * @see javax.servlet.http.HttpSession#getSessionContext()
     */
    @Deprecated
    @Override
    public HttpSessionContext getSessionContext() {
        return null;
    }

    /*
     * @see javax.servlet.http.HttpSession#getValue(String)
     */
    @Deprecated
    @Override
    public Object getValue(String name) {
        return getAttribute(name);
    }

    /*
     * @see javax.servlet.http.HttpSession#getValueNames()
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    @Override
    public String[] getValueNames() {
        // Every key is a String, since every write uses a String name, so the cast below holds.
        Enumeration names = getAttributeNames();

        ArrayList attributeNames = new ArrayList();
        while (names.hasMoreElements()) {
            attributeNames.add(names.nextElement());
        }

        String[] valueNames = new String[attributeNames.size()];

        for (int i = 0; i < attributeNames.size(); i++) {
            valueNames[i] = (String) attributeNames.get(i);
        }

        return valueNames;
    }

    /*
     * @see javax.servlet.http.HttpSession#invalidate()
     */
    @Override
    public void invalidate() {
        // This only moves the last-accessed time back and keeps all attributes. Listeners are
        // notified on a later hasSessionTimedOut call.
        timeOutSession();
    }

    /*
     * @see javax.servlet.http.HttpSession#isNew()
     */
    @Override
    public boolean isNew() {
        updateLastAccessedTime(); // refreshes the last-accessed time as a side effect
        // Always false, even right after construction.
        return false;
    }

    /*
     * @see javax.servlet.http.HttpSession#putValue(String, Object)
     */
    @Deprecated
    @Override
    public void putValue(String name, Object value) {
        setAttribute(name, value);
    }

    /*
     * @see javax.servlet.http.HttpSession#removeAttribute(String)
     */
    @Override
    public void removeAttribute(String name) {
        // There is no guard or alias here: this also removes the DH secret key, and "RMID" is
        // removed literally.
        _attributes.remove(name);
    }

    /*
     * @see javax.servlet.http.HttpSession#removeValue(String)
     */
    @Deprecated
    @Override
    public void removeValue(String name) {
        removeAttribute(name);
    }

    /*
     * @see javax.servlet.http.HttpSession#setAttribute(String, Object)
     */
    @Override
    public void setAttribute(String name, Object value) {

        // The DH secret key can only be set through setDHSecretKey()
        if (name != null && !name.equals(PROP_DHSECRETKEY)) {
            // A null name is dropped silently. A null value is kept as a mapping to null.
            _attributes.put(name, value);
        }

    }

    /*
     * @see javax.servlet.http.HttpSession#setMaxInactiveInterval(int)
     */
    @Override
    public void setMaxInactiveInterval(int interval) {
        // The interval is in minutes. It is stored as an Integer because getMaxInactiveInterval
        // casts to Integer.
        setAttribute(PROP_TIMEOUT, new Integer(interval));
    }

    /**
     * Called on ever Request access to update LastAccessedTime
     */
    public void updateLastAccessedTime() {
        // Clearing the flag lets listeners be notified again on the next timeout.
        if (_fSessionTimedOut) _fSessionTimedOut = false;
        setAttribute(PROP_LASTACCESSED, new Long(System.currentTimeMillis()));
    }

    /**
     * Checks whether the session has timed out; notifies the listeners if so.
     */
    public boolean hasSessionTimedOut() {
        // Compares elapsed milliseconds with the interval converted from minutes; for example, 30
        // minutes gives 1,800,000 ms. Repeated calls after a timeout notify listeners only once.
        // A negative interval means no timeout is set, so the session never times out.
        if (getMaxInactiveInterval() >= 0
                && (System.currentTimeMillis() - getLastAccessedTime()) > minToMillisec(getMaxInactiveInterval())) {
            processSessionTimeout();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Time out the session (move the LAST_ACCESSED attribute back past the
     * timeout)
     */
    public void timeOutSession() {
        // If the session has already timed out, that check has notified the listeners and the time
        // is left as it is.
        if (!hasSessionTimedOut()) {
            // Push LAST_ACCESSED well past the timeout window.
            long newLastAccessed = (System.currentTimeMillis() - minToMillisec(getMaxInactiveInterval() + 1000));
            // The extra 1000 is in minutes. For a 30-minute interval the time is set 1030 minutes
            // (61,800,000 ms) before now.
            setAttribute(PROP_LASTACCESSED, new Long(newLastAccessed));
        }

    }

    /**
     * Mark that the logout has been initiated by user.
     * 
     * @return previous state
     */
    public boolean markLogoutInitiated() {
        // Returns the old value so a caller can tell whether it was the first to start logout.
        boolean oldVal = _fLogoutInitiated;
        _fLogoutInitiated = true;
        return oldVal;
    }

    /**
     * @return logout state of associated with session.
     */
    public boolean isLogoutInitiated() {
        return _fLogoutInitiated;
    }

    /**
     * @return whether this is an anonymous session.
     */
    public boolean isAnonymousSession() {
        return _fIsAnonymous;
    }

    public boolean setAnonymous(boolean value) {
        boolean oldVal = _fIsAnonymous;
        _fIsAnonymous = value;
        return oldVal;
    }

    /**
     * @return whether this is a proxy session.
     */
    public boolean isProxySession() {
        return _fIsProxy;
    }

    public boolean setSessionAsProxy(boolean value) {
        boolean oldVal = _fIsProxy;
        _fIsProxy = value;
        return oldVal;
    }

    public LawsonSession getOriginalSessionFromProxySession() {
        // The original session is kept in the attribute map, so it is also visible through
        // getAttribute and getAttributeNames.
        return (LawsonSession) _attributes.get(PROP_ORIGINALSESSIONFORPROXY);
    }

    public void setOriginalSessionForProxy(LawsonSession session) {
        _attributes.put(PROP_ORIGINALSESSIONFORPROXY, session);
    }

    public boolean checkSessionTimeout() {
        return _fCheckSessionTimeout;
    }

    public boolean setCheckSessionTime(boolean value) {
        boolean oldVal = _fCheckSessionTimeout;
        _fCheckSessionTimeout = value;
        return oldVal;
    }

    /**
     * Returns a copy of the service names attached to this session
     */
    public List getServiceList() {
        // Returns a copy, so callers cannot change the session's own list.
        return new ArrayList(_serviceList);
    }

    /**
     * @return string for the specified session
     */
    public static String getSessionInfoAsStr(HttpSession session) {
        // Builds a multi-line debug string. A null session gives a fixed one-line text.
        if (session != null) {
            return "session.toString()=" + session.toString() + "\n" + "session.getId()=" + session.getId() + "\n"
                    + "session.getMaxInactiveInterval()=" + session.getMaxInactiveInterval() + "\n"
                    + "session.getAttribute(PROP_LOGINTIME)=" + session.getAttribute(PROP_LOGINTIME) + "\n"
                    + "session.getAttribute(PROP_SSO_USERNAME)=" + session.getAttribute("SSO_USERNAME") + "\n"
                    + "session.getAttribute(PROP_LANGUAGE)=" + session.getAttribute("LANGUAGE")
                    + "\n" + "session.getAttribute(ACTOR)=" + session.getAttribute("ACTOR") + "\n"
                    + "session.getAttribute(SSO_PARAM_CLIENTTYPE)=" + session.getAttribute("_ssoClientType")
                    + "\n";
        }
        else {
            return "session = 'null'\n";
        }
    }

    public void AddToServiceList(String serviceName) {
        // Null and blank names are skipped. Other names are stored untrimmed, and duplicates are
        // kept.
        if (serviceName != null && !serviceName.trim().equals("")) {
            _serviceList.add(serviceName);
        }
    }

   /**
    * Returns millisecond representation of specified minutes
    */
    public static long minToMillisec(int minutes) {
        // For example, 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms.
        return minutes * 60 * 1000;
    }

   /**
    * Registers Session Event notifier
    */
    protected static void setSessionEventNotifier(Object key, LawsonSessionListener listener) {
        // Listeners are static, so every session shares them. Registering the same key again
        // replaces the earlier listener.
        _listeners.put(key, listener);
    }

    /**
     * Retrieve Session Event notifier based on its key
     */
    protected static LawsonSessionListener getSessionEventNotifier(Object key) {
        return (LawsonSessionListener) _listeners.get(key);
    }

   /**
    * Returns a list of all Session Event notifiers
    */
    protected static Map getSessionEventNotifiers() {
        // Returns the live map, not a copy.
        return _listeners;
    }

        /**
     * Notify about this event among listeners
     */
    private void processSessionTimeout() {
        // Each session notifies listeners once per timeout, until updateLastAccessedTime clears
        // the flag. The flag is set even when no listener is registered.
        if (!_fSessionTimedOut) {
            Map listeners = getSessionEventNotifiers();
            if (!listeners.isEmpty()) {
                for (Iterator it = listeners.keySet().iterator(); it.hasNext();) {
                    Object lk = it.next();
                    LawsonSessionListener listener = (LawsonSessionListener) listeners.get(lk);
                    // Each listener gets a fresh event carrying this session.
                    HttpSessionEvent event = new HttpSessionEvent(this);
                    listener.sessionTimedOut(event);
                }
            }
        }
        _fSessionTimedOut = true;
    }
        
        /**
         * Returns the IP address for the associated session
         * 
         * @return String the associated user session ip address
         */
    public String getIpAddress() {
        return (String) getAttribute("USER_IP_ADDRESS");
    }

    /**
     * Sets the IP address for the associated session
     * 
     * @param ipAddress
     *          ipAddress used to associate to this session
     */
    public void setIpAddress(String ipAddress) {
        setAttribute("USER_IP_ADDRESS", ipAddress);
    }

    /**
     * Generates the HashMac key for  a user-specific, session hash
     */
    public void generateHashKey(SecurityContext secCtx) throws GeneralLawsonSecurityException {
        // Call this after SSO_USERNAME, USER_IP_ADDRESS and LOGIN_TIME are set; any of them that
        // is missing contributes an empty string. Each call replaces both the salt and the key, so
        // hashes made earlier no longer validate.
        Key masterKey = null;
        try {
            AuthenDat authenDat = LawsonAuthentication.getAuthenDat();
            masterKey = new SecretKeySpec(authenDat.getSYMKey(), "HMAC/SHA512"); 
        } catch (Exception ex) {
            // this should not happen, but if I can't get the auth.dat, gen a random key and go on
            SecureRandom random = new SecureRandom();
            // 64 bytes, the SHA-512 output length.
            byte[] ranBytes = new byte[64];
            random.nextBytes(ranBytes);
            masterKey = new SecretKeySpec(ranBytes, "HMAC/SHA512"); 
        }

        try {
            if (masterKey == null){
                throw new GeneralLawsonSecurityException("Could not generate master session key");
            }

            long nanoTime = System.nanoTime();
            // The salt is the decimal text of System.nanoTime().
            sessionSalt = Long.toString(nanoTime, 10);
            
            String userName = ""; // if not set yet, skip for now
            if (getAttribute("SSO_USERNAME") != null) {
                userName = ((String)getAttribute("SSO_USERNAME"));
            }
            String userIP = "";   // if not set, skip for now
            if (getAttribute("USER_IP_ADDRESS") != null) {
                userIP = ((String)getAttribute("USER_IP_ADDRESS"));
            }
            String userLoginTime = ""; // if not set, skip for now
            if (getAttribute(PROP_LOGINTIME) != null) {
                userLoginTime = ((Long)getAttribute(PROP_LOGINTIME)).toString();
            }
            // Username, IP and login time are joined with no separator. getBytes uses the platform
            // default charset.
            byte[] userKeyData = userName.concat(userIP).concat(userLoginTime).getBytes();
                    
            userHashKey = LawsonSessionSecurity.createUserHMacKey(masterKey, userKeyData);
            // Drops the reference to the master key once the user key exists.
            masterKey = null;
        } catch (Exception ex) {
            throw new GeneralLawsonSecurityException(ex.getMessage());
        }   
    }
        
       public String calculateHash(byte[] dataBytes) 
            throws IllegalArgumentException, IllegalStateException, GeneralLawsonSecurityException 
       {
            String hash = null;
            byte[] useBytes = null;
            // With a salt, the input is the Arrays.toString text of the bytes (for example {65,
            // 66} becomes "[65, 66]") with the salt appended. Both callers have already appended
            // the salt, so it appears twice, and they do this the same way, which keeps their
            // hashes equal. Without a salt, the raw bytes are hashed.
            if (sessionSalt != null) {
                useBytes = Arrays.toString(dataBytes).concat(sessionSalt).getBytes();
            } else {
                useBytes = dataBytes;
            }
            try {
                // Failures are rethrown with only their message, so the original stack trace is
                // lost.
                hash = LawsonSessionSecurity.calculateHMac(useBytes, userHashKey);
            } catch (Exception ex) {
                throw new GeneralLawsonSecurityException(ex.getMessage());
            }
            
            return hash;
        }
        
        /**
         * Must build exactly the bytes generateUserHash built: session ID, user name, IP,
         * hostname, then salt. The user name is read from SSO_USERNAME now, so it must equal the
         * name passed when the hash was generated.
         */
        public boolean validateHash(String cookieHash, String sessionId, String ipAddress, String hostname) {

            boolean hashOk = false;
            
            // data string : session ID + username (or "" if none) + IP address + hostname
            byte[] dataBytes = null;
            // Missing inputs fail validation rather than throwing.
            if (sessionId == null || ipAddress == null || hostname == null) {
                return false;
            }
            String userName = ""; // if not set yet, skip for now
            if (getAttribute("SSO_USERNAME") != null) {
                userName = ((String)getAttribute("SSO_USERNAME"));
            }
                
            if (sessionSalt != null) {
                dataBytes = sessionId.concat(userName).concat(ipAddress).concat(hostname).concat(sessionSalt).getBytes();
            } else {
                dataBytes = sessionId.concat(userName).concat(ipAddress).concat(hostname).getBytes();
            }

            String newHash = null;
            try {
                newHash = calculateHash(dataBytes);
            } catch (GeneralLawsonSecurityException ex) {
                ex.printStackTrace();
                return false;
            }
            // A null cookie is checked only after hashing, and the result is false either way.
            if (cookieHash == null) {
                return false;
            }
            if (cookieHash.equals(newHash)) {
                hashOk=true;
            }
            return hashOk;
        } 

        /**
         * Generates HMAC hash based on session ID, username, IP address and hostname
         * @param sessionId
         * @param userName (if no user logged in, should be an empty string)
         * @return String
         * @throws IllegalArgumentException
         * @throws IllegalStateException
         */
        public String generateUserHash(String sessionId, String userName, String hostname, String ipAddress) throws IllegalArgumentException, IllegalStateException {
            
            // The parameter order differs from validateHash, but the data is assembled in the same
            // order. A null argument makes concat throw NullPointerException, which is not caught
            // here.
            String userHash =null;
            
            // data string : session ID + username (or "" if none) + IP address + hostname
            byte[] userHashData = null;
            try {
                if (sessionSalt != null) {
                    userHashData = sessionId.concat(userName).concat(ipAddress).concat(hostname).concat(sessionSalt).getBytes();
                } else {
                    userHashData = sessionId.concat(userName).concat(ipAddress).concat(hostname).getBytes();
                }

            userHash = calculateHash(userHashData);
            } catch (GeneralLawsonSecurityException ex) {
                ex.printStackTrace();
                return null;
            }
            // The result is also stored as USER_HASH. On failure this returns null and leaves
            // USER_HASH as it was.
            setAttribute("USER_HASH", userHash); //user specific hash

            return userHash;
        }
    // =====================================================================
    // Constants
    // =====================================================================

    static final String PROP_LOGINTIME = "LOGIN_TIME";
    static final String PROP_LASTACCESSED = "LAST_ACCESSED";
    static final String PROP_TIMEOUT = "TIME_OUT";
    /**
     * getAttribute hides this name and setAttribute refuses it. Only the DH key accessors reach
     * it.
     */
    static final String PROP_DHSECRETKEY = "DH_SECRET_KEY";
    static final String PROP_ORIGINALSESSIONFORPROXY = "ORIGINAL_SESSION_FOR_PROXY";
    
    /**
     * Both are set by generateHashKey. Until then sessionSalt is null, and calculateHash hashes
     * the raw bytes.
     */
    private Key userHashKey = null;
    private String sessionSalt = null;
    

    // =====================================================================
    // Properties (access via get/set methods);
    // =====================================================================

    // Properies
    private static HashMap _listeners = new HashMap();
    private HashMap _attributes = new HashMap(100); // Store session attributes
    private List _serviceList = new LinkedList(); // store service names connected to
                                                  // this session
    private boolean _fLogoutInitiated = false; // Indicates if logout has
                                               // been initiated by user
    private boolean _fLogoutCompleted = false; // Indicates if logout has been
                                               // completed and logged
    
    private boolean _fIsAnonymous = false;
    private boolean _fIsProxy = false;

    private boolean _fCheckSessionTimeout = true; // Check for session time out.
    private boolean _fSessionTimedOut = false; // Indicates the current session
                                               // has timed out
    
}
