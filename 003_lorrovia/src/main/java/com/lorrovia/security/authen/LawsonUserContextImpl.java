/*
 * Holds one user's security context: the session id, executor, data area and three tiers of actor
 * and identity, namely the saved OS-authenticated pair, the authenticated pair and the run-as
 * pair. Each constructor fills the subset its context kind needs. The lazy getters load any
 * missing actor or identity through managers from the manager factory under a system security
 * context, and cache the result in the fields. Callers read and write state through string keys,
 * and static helpers switch a context into run-as or proxy mode and back, telling ActionListeners
 * about proxy changes. Serialization writes a fixed field order with a timestamp and an HMAC-SHA1
 * signature, and reading recomputes and compares that signature.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.DataContextModifier;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonActorProxy;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonActorProxyManager;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.event.EventListenerList;

/**
 * The Lawson security user context refers to the framework object that
 * corresponds to a user of the system.
 */
public class LawsonUserContextImpl
    implements Externalizable, DataContextModifier
{
    //------------------------
    // Data member definition
    //------------------------

    /**
     * Data member declarations
     */
    private SecurityMessageProducer msgProducer = null;
    /**
     * Lock for the double-checked lazy creation in getMessageProducer, so only the first creation
     * of the producer synchronizes.
     */
    private Object msgProducerLocker = new Object();

	/**
	 * Checked against the value in the stream on deserialization, so changing it makes streams
	 * written with the old value unreadable.
	 */
	static final long serialVersionUID = 12345678901234L;

    /**
     * Used as the ActionEvent id by fireProxyUserSet and fireProxyUserRemoved, so listeners can
     * tell the two events apart through getID().
     */
    public static final int PROXYUSERSET = 0;
    public static final int PROXYUSERREMOVED = 1;

    /**
     * Written once through setSessionId, which rejects a second call. readExternal and the copy
     * helpers assign it directly and bypass that check.
     */
    protected String _sessionId = null;
    /**
     * Returned by getSessionId in place of _sessionId while _isProxyContext is true.
     */
    protected String _proxySessionId = null;
    protected String _dataArea = null;
    protected String _executor = null;

    /**
     * The OS-authenticated actor and identity are where setRunAsUserAndProxyUserOnContext parks
     * the authenticated pair. resetRunAsUserOnContext moves them back and nulls them.
     */
    protected String _osAuthActorId = null;
    protected LawsonActor _osAuthActorObject = null;
    protected String _osAuthIdKey = null;
    protected LawsonIdentity _osAuthIdentityObject = null;

    /**
     * The authenticated actor id can be known without its object. _getAuthenticatedActorObject
     * then loads the object by id and caches it here.
     */
    protected String _authActorId = null;
    protected LawsonActor _authActorObject = null;
    /**
     * The run-as actor wins over the authenticated one in _getActorObject and in the
     * "context.actor" lookup. Reset nulls both fields.
     */
    protected String _actorId = null;
    protected LawsonActor _actorObject = null;

    /**
     * Identity keys are resolved together with _service into identity objects by the lazy identity
     * getters. The run-as key wins over the authenticated one in the "context.identity" lookup.
     */
    protected String _authIdKey = null;
    protected LawsonIdentity _authIdentityObject = null;
    protected String _idKey = null;
    protected LawsonIdentity _identityObject = null;

    /**
     * The service name used in every identity lookup by key. _setAuthenticatedIdentityObject
     * overwrites it with the identity's own service.
     */
    protected String _service = null;
    protected ClassLoader _classLoader = null;
    /**
     * Only the manager's class name in _persistenceManagerType is serialized and signed. The
     * manager object itself is not written.
     */
    protected Object _persistMgr = null;
    protected String _persistenceManagerType = null;

    /**
     * Plain string attributes that are set through setContextAttribute and read back by
     * _getContextAttribute.
     */
    protected String _clientType = null;
    protected String _hostName = null;
    protected String _port = null;

    /**
     * Connection objects are held only in memory: they are kept by the full copy and not written
     * by writeExternal.
     */
    protected Object _connection = null;
    protected Object _desktopConnection = null;
    protected Locale _locale = null;
    /**
     * Both are created on first request through _getContextObject. Neither copy helper copies
     * them, so a duplicate starts without them.
     */
    private HashMap _contextMap = null;
    private List _contextList = null;

    /**
     * When non-null, the lazy getters build their security context from this object instead of
     * asking the context manager for a native runtime context.
     */
    protected Object _containerContext = null;

    protected Object _dataCtxContainer = null;

    /**
     * Boxed, and returned as Boolean by isSystemContext and _getContextObject. writeExternal
     * unboxes it.
     */
    protected Boolean _isSystemContext = false;
    protected boolean _isProxyContext = false;

    /**
     * Holds [class, listener] pairs for the proxy-change events.
     */
    protected EventListenerList listenerList = new EventListenerList();

    // Constants to use in Signatures
    private static final String CREATE = "CREATE";
    private static final String VERIFY = "VERIFY";

    //------------------------------------------------
    // End of Data Members and Constructor definition
    //------------------------------------------------

    /**
     * Default constructor is required for serialization
     */
    public LawsonUserContextImpl ()
    {
        // Leaves every field at its default. readExternal or a copy helper must fill the state
        // afterwards.
        super();
    }//---

    /**
     * Constructor to create a context - Grid Context
     */
    protected LawsonUserContextImpl (String actorId,
                                     String session,
                                     String executor,
                                     LawsonIdentity identity) throws
                                     GeneralLawsonSecurityException
    {
        super();

        // The acceptsTrace check skips the logging call unless tracing is enabled for this object.
        if (getMessageProducer().acceptsTrace(this))
        {
            getMessageProducer().logTrace("Creating a Grid User Context.");
        }

        // Executor and session id must be non-null, or the setters throw before any other state is
        // set.
        setExecutor(executor);
        setSessionId(session);
        // A null identity is ignored. A non-null one also supplies _service and _authIdKey.
        _setAuthenticatedIdentityObject(identity);

        // Only the id is kept. The actor object is loaded on first use by
        // _getAuthenticatedActorObject.
        _authActorId = actorId;
    }//---- end constructor Grid Context ----

    /**
     * Constructor to create a context - Grid Context
     */
    protected LawsonUserContextImpl (String actorId,
                                     String serviceName,
                                     String session,
                                     String executor) throws
                                     GeneralLawsonSecurityException
    {
        super();

        if (getMessageProducer().acceptsTrace(this))
        {
            getMessageProducer().logTrace("Creating a Grid User Context.");
        }

        setExecutor(executor);
        setSessionId(session);

        // No identity key is set here, so _getAuthenticatedIdentityObject falls through to the OS
        // identity, which is also empty after construction.
        _authActorId = actorId;
        _service = serviceName;
    }//

    /**
     * Constructor to create a context - OS or Programmatic contexts
     */
    protected LawsonUserContextImpl (LawsonActor actorObject,
                                     String session,
                                     String executor,
                                     LawsonIdentity ident) throws
                                     GeneralLawsonSecurityException
    {
        super();

        if (getMessageProducer().acceptsTrace(this))
        {
            getMessageProducer().logTrace("Creating an OS or Programmatic User Context.");
        }

        setExecutor(executor);
        setSessionId(session);

        // Passing a null locale makes the actor's own locale win, or else the JVM default.
        _setAuthenticatedActorObject(actorObject, null);
        // Runs after the actor setter. A null identity leaves the identity fields empty.
        _setAuthenticatedIdentityObject(ident);
    }//

    /**
     * Constructor to create a context - Web Context
     */
    protected LawsonUserContextImpl (LawsonActor actorObject,
                                     String session,
                                     String executor,
                                     String identityKey,
                                     String service,
                                     Locale locale) throws
                                     GeneralLawsonSecurityException
    {
        super();

        if (getMessageProducer().acceptsTrace(this))
        {
            getMessageProducer().logTrace("Creating a Web User Context.");
        }

        setExecutor(executor);
        setSessionId(session);

        // The identity object is not fetched here. It is looked up later from this key and
        // _service.
        _authIdKey = identityKey;
        _service = service;
        // Locale precedence is the actor's locale, then the request locale given here, then the
        // JVM default.
        _setAuthenticatedActorObject(actorObject, locale);

    }//

    /**
     * Constructor to create a context - System User Context
     */
    protected LawsonUserContextImpl (String executor,
                                     Object persistenceMgr,
                                     String dataArea) throws
                                     GeneralLawsonSecurityException
    {
        super();

        if (getMessageProducer().acceptsTrace(this))
        {
            getMessageProducer().logTrace("Creating a System User Context.");
        }

        setExecutor(executor);
        // A system context gets a freshly generated session id instead of a caller-supplied one.
        setSessionId(AuthenConstants.generateSessionId());
        // Only the id is set, so a later _getAuthenticatedActorObject call looks this actor up
        // through the actor manager.
        _authActorId = "LWSN_SYSTEM_USER";
        _persistMgr = persistenceMgr;
        _dataArea = dataArea;
        _locale = Locale.getDefault();
        _isSystemContext = true;
    }//

    /**
     * Constructor to create a context - System User Context w/ Web Locale
     */
    protected LawsonUserContextImpl (String executor,
                                     Object persistenceMgr,
                                     String dataArea,
                                     Locale locale) throws
                                     GeneralLawsonSecurityException
    {
        super();

        if (getMessageProducer().acceptsTrace(this))
        {
            getMessageProducer().logTrace("Creating a System User Context with web locale.");
        }

        setExecutor(executor);
        setSessionId(AuthenConstants.generateSessionId());
        _authActorId = "LWSN_SYSTEM_USER";
        _persistMgr = persistenceMgr;
        _dataArea = dataArea;
        // A null request locale falls back to the JVM default, matching the other system
        // constructor.
        if (locale != null)
        {
            _locale = locale;
        }
        else
        {
            _locale = Locale.getDefault();
        }
        _isSystemContext = true;
    }//


    protected void addActionListener (ActionListener l)
    {
        listenerList.add(ActionListener.class, l);
    }//

    protected void removeActionListener (ActionListener l)
    {
        listenerList.remove(ActionListener.class, l);
    }//

    protected void fireActionPerformed (ActionEvent event)
    {
        Object[] listeners = listenerList.getListenerList();

        // getListenerList returns alternating class and listener entries. Stepping back by two
        // from length-2 visits each pair, the most recently added first. With two listeners the
        // length is 4, so i takes 2 and then 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // The class check keeps the loop limited to ActionListener entries in case other
            // listener types share the list.
            if (listeners[i] == ActionListener.class)
            {
                ( (ActionListener) listeners[i + 1]).actionPerformed(event);
            }
        }
    }//

    protected void fireProxyUserSet ()
    {
        // The command string matches the constant's name, so listeners may check either the id or
        // the command.
        fireActionPerformed(new ActionEvent(this, PROXYUSERSET, "PROXYUSERSET"));
    }//

    protected void fireProxyUserRemoved ()
    {
        fireActionPerformed(new ActionEvent(this, PROXYUSERREMOVED,
                                            "PROXYUSERREMOVED"));
    }//

    /**
     * Accessor method to retrieve contextual information that is
     * associated with how a request has entered the system.
     */
    protected String getAccessPathContext () throws
                                                GeneralLawsonSecurityException
    {
        //
        // By default there is no access path.
        //
        return null;
    }//

   protected boolean isProxyContext ()
   {
       // Besides reporting the mode, this flag switches getSessionId to _proxySessionId.
       return _isProxyContext;
   }//

   protected Boolean isSystemContext ()
   {
       return _isSystemContext;
   }//


   protected void setSystemContext (boolean value)
   {
       _isSystemContext = value;
   }//


    protected boolean _isPrimordialContext ()
    {
        //
        // By default always return true, implementations can override.
        //
        return true;
    }//


    //------------------------------------------------------
    // Package methods, called from internally by the impl
    //------------------------------------------------------


    protected String getSessionId () throws GeneralLawsonSecurityException
    {
        // In proxy mode the proxy session id is returned even when it is null.
        if (isProxyContext())
        {
            return _proxySessionId;
        }

        return _sessionId;
    }//

    protected String getAuthActorId () throws GeneralLawsonSecurityException
    {
        return _authActorId;
    }//

    protected String getServiceName () throws GeneralLawsonSecurityException
    {
        return _service;
    }//

    protected LawsonActor getAuthenticatedActorObject ()
    {
        return _authActorObject;
    }//

    protected String getDataArea () throws GeneralLawsonSecurityException
    {
        return _dataArea;
    }//

    protected String getExecutor () throws GeneralLawsonSecurityException
    {
        return _executor;
    }//

    protected void setSessionId (String sessionId) throws
        GeneralLawsonSecurityException
    {
        // The write-once check comes before the null check, so any second call fails with
        // changing_immutable_object, even a call passing null or the same value.
        if (_sessionId != null)
        {
            throw new SecurityAuthenException(
                "security.authen.changing_immutable_object");
        }

        // A null session id on the first call is rejected and leaves the field unset.
        if (sessionId == null)
        {
            throw new SecurityAuthenException(
                "security.authen.bad_session_id");
        }

        _sessionId = sessionId;
    }//

    protected void setExecutor (String executor) throws
                           GeneralLawsonSecurityException
    {
       // Same write-once rule as setSessionId. A null argument is reported as BAD_ARGUMENT naming
       // "executor".
       if (_executor != null)
       {
           throw new SecurityAuthenException(
                    "security.authen.changing_immutable_object");
       }

       if (executor == null)
       {
           throw new GeneralLawsonSecurityException(
                   CommonMessages.class,
                   "security.common.BAD_ARGUMENT",
                   "executor");
       }

       _executor = executor;

    }//

    //--------------------------------------------------------
    // Package methods, specific for accessing/setting context
    //--------------------------------------------------------

    public boolean _isContainerContext ()
    {
        return _containerContext != null;
    }//

    protected String _getContextAttributeLocale ()
    {
        // The four attribute getters derive from _getContextObjectLocale, which never returns
        // null. For en_US, toString gives "en_US", the language "en", the country "US" and the
        // variant "".
        return _getContextObjectLocale().toString();
    }//

    protected String _getContextAttributeLanguage ()
    {
        return _getContextObjectLocale().getLanguage();
    }//

    protected String _getContextAttributeCountry ()
    {
        return _getContextObjectLocale().getCountry();
    }//

    protected String _getContextAttributeVariant ()
    {
        return _getContextObjectLocale().getVariant();
    }//

    protected Locale _getContextObjectLocale ()
    {
        // Stores the default, so later calls keep this locale even if the JVM default changes
        // afterwards.
        if (_locale == null)
        {
            _locale = Locale.getDefault();
        }
        return _locale;
    }//

    /**
     * sets up authenticated identity object
     */
    protected void _setAuthenticatedIdentityObject (LawsonIdentity ident) throws
        GeneralLawsonSecurityException
    {
        // A null identity is a silent no-op. A second non-null identity throws, because the
        // authenticated identity is write-once.
        if (ident != null)
        {
            if (_authIdentityObject != null)
            {
                throw new SecurityAuthenException(
                    "security.authen.changing_immutable_object");
            }

            // The service and key are copied from the identity, replacing any service set earlier
            // by a constructor.
            _service = ident.getServiceName();
            _authIdKey = ident.getIdentityKey();
            _authIdentityObject = ident;
        }

    }//

    /**
     * sets up  identity object
     */
    protected void _setIdentityObject (LawsonIdentity ident) throws
        GeneralLawsonSecurityException
    {
        // Unlike the authenticated setter, this one has no write-once check, so each run-as may
        // replace the identity. A null argument leaves the old one in place.
        if (ident != null)
        {
            _idKey = ident.getIdentityKey();
            _identityObject = ident;
        }

    }//

    protected void _setAuthenticatedActorObject (LawsonActor actor, Locale locale) throws
        GeneralLawsonSecurityException
    {
        // Write-once: the check runs before the null check, so a second call fails even with a
        // null actor.
        if (_authActorObject != null)
        {
            throw new SecurityAuthenException(
                "security.authen.changing_immutable_object");
        }

        if (actor == null)
        {
            throw new SecurityAuthenException("security.authen.bad_id");
        }

        //
        // Get the Actor Locale if set
        //
        if (actor.getLocale() != null)
        {
            if (getMessageProducer().acceptsTrace(this))
            {
                getMessageProducer().logTrace("Setting authenticated actor object locale.");
            }

            // The actor's locale beats the passed request locale.
            _locale = actor.getLocale();
        }
        else if (locale != null)
        {
            if (getMessageProducer().acceptsTrace(this))
            {
                getMessageProducer().logTrace("Setting http request locale.");
            }

            //
            // Get the HTTP request locale
            //
            _locale = locale;
        }
        else
        {
            if (getMessageProducer().acceptsTrace(this))
            {
                getMessageProducer().logTrace("Setting default jvm locale.");
            }

            //
            // default the locale
            //
            _locale = Locale.getDefault();
        }

        // The id is taken from the actor, so the id and the object always describe the same actor
        // after this call.
        _authActorObject = actor;
        _authActorId = actor.getActorID();
    }//

    /**
     * May be called repeatedly, since each run-as replaces the run-as actor. Unlike the
     * authenticated setter it takes no request locale.
     */
    protected void _setActorObject (LawsonActor actor) throws
        GeneralLawsonSecurityException
    {
        if (actor == null)
        {
            throw new SecurityAuthenException("security.authen.bad_id");
        }

        //
        // Get the Actor Locale
        //
        if (actor.getLocale() != null)
        {
            if (getMessageProducer().acceptsTrace(this))
            {
                getMessageProducer().logTrace("Setting runas actor object locale.");
            }

            // A run-as actor without a locale resets the context to the JVM default instead of
            // keeping the current locale.
            _locale = actor.getLocale();
        }
        else
        {
            if (getMessageProducer().acceptsTrace(this))
            {
                getMessageProducer().logTrace("Setting default jvm locale.");
            }

            //
            // default the locale
            //
            _locale = Locale.getDefault();
        }

        _actorObject = actor;
        _actorId = actor.getActorID();
    }//


    /**
     * Sets an internal context object and returns its previous value.
     */
    public Object setContextObject (String key, Object object)
    {
        //
        // Check for value
        //
        if (key == null)
        {
            // A null key changes nothing and reports no previous value.
            return null;
        }

        Object lastVal = null;

        // Keys here are matched exactly and case-sensitively, while _getContextObject matches
        // several of the same keys ignoring case.
        if (key.equals("context.classloader"))
        {
            lastVal = _classLoader;
            // The value is cast, so a non-ClassLoader value throws ClassCastException. The locale
            // and data-area keys below behave the same way for their types.
            _classLoader = (ClassLoader) object;
        }
        else if (key.equals("context.remote_connection_object"))
        {
            lastVal = _connection;
            _connection = object;
        }
        else if (key.equals("context.remote_desktop_connection_object"))
        {
            lastVal = _desktopConnection;
            _desktopConnection = object;
        }
        else if (key.equals("security.PersistenceManager"))
        {
            lastVal = _persistMgr;
            _persistMgr = object;
            // The object must be non-null, since its class name is read. That name, not the
            // manager, is what writeExternal keeps.
            _persistenceManagerType = _persistMgr.getClass().getName();
        }
        else if (key.equals("context.dataarea"))
        {
            lastVal = _dataArea;
            _dataArea = (String) object;
        }
        else if (key.equals("context.service_impl_context_container"))
        {
            lastVal = _dataCtxContainer;
            _dataCtxContainer = object;
        }
        else if (key.equals("context.user.locale"))
        {
            // The previous value is the resolved locale, which is the default if none was set.
            // Storing null makes the next read fall back to the default again.
            lastVal = _getContextObjectLocale();
            _locale = (Locale) object;
        }
        else
        {
            //
            // Ignoring everything else
            //
        }

        // Unknown keys change nothing and return null, just like a known key whose field was null.
        return lastVal;

    }//

    /**
     * Sets a context attribute to this user context.
     *
     * @param key
     *     Attribute name
     * @param value
     *     Attribute value
     * @return
     *     Previous attribute value, null if not found
     */
    public Object setContextAttribute (String key, String value)
    {
        // Both key and value must be non-null, or nothing is set and null is returned. Only the
        // key is trimmed.
        if ((key != null) && (value != null))
        {
            key = key.trim();
        }
        else
        {
            return null;
        }

        Object oldVal = null;

        // The client, host name and port keys ignore case. The four locale keys below are
        // case-sensitive.
        if (key.equalsIgnoreCase("context.client"))
        {
            oldVal = _clientType;
            _clientType = value;
        }
        else if (key.equalsIgnoreCase("remote.desktop.service.hostname"))
        {
            oldVal = _hostName;
            _hostName = value;
        }
        else if (key.equalsIgnoreCase("remote.desktop.service.port"))
        {
            oldVal = _port;
            _port = value;
        }
        else if (key.equals("context.user.locale"))
        {
            // The old value is returned in Locale.toString form, such as "en_US".
            oldVal = _getContextObjectLocale().toString();
            // The split is limited to three parts. "en_US_POSIX" gives en, US and POSIX, "fr"
            // gives language fr with an empty country and variant, and "a_b_c_d" keeps "c_d" as
            // the variant.
            String[] parts = value.split("_", 3);
            _locale = new Locale(parts[0],
                                 (parts.length > 1) ? parts[1] : "",
                                 (parts.length > 2) ? parts[2] : "");
        }
        else if (key.equals("context.user.language"))
        {
            // Each part setter rebuilds the locale and keeps the other two parts. Setting language
            // "de" on en_US gives de_US and returns "en".
            Locale locale = _getContextObjectLocale();
            oldVal = locale.getLanguage();
            _locale = new Locale(value, locale.getCountry(), locale.getVariant());
        }
        else if (key.equals("context.user.country"))
        {
            Locale locale = _getContextObjectLocale();
            oldVal = locale.getCountry();
            _locale = new Locale(locale.getLanguage(), value, locale.getVariant());
        }
        else if (key.equals("context.user.variant"))
        {
            Locale locale = _getContextObjectLocale();
            oldVal = locale.getVariant();
            _locale = new Locale(locale.getLanguage(), locale.getCountry(), value);
        }
        else
        {
            //
            // Ignoring everything else
            //
        }

        // Unknown keys return null and change nothing.
        return oldVal;
    }//

    public boolean _setContainerContext (Object context)
    {
        // A new context may be stored only when none is present, and a present one may be cleared
        // with null. Any non-null value over an existing one throws, even the same object.
        if ( (_containerContext == null) ||
            ( (_containerContext != null) && (context == null)))
        {
            _containerContext = context;
        }
        else
        {
            throw new RuntimeException("duplicate container context");
        }

        return true;
    }//

    public Object _getContainerContext ()
    {
        if (_isContainerContext())
        {
            return _containerContext;
        }
        return null;
    }//

    /**
     * Gets a context attribute as a string.
     *
     * @return
     *     Returned context attribute object
     */
    public String _getContextAttribute (String name) throws
        GeneralLawsonSecurityException
    {
        //
        // if there is no value, just return now
        //
        if (name == null)
        {
            // A null name returns null without touching _getContextObject.
            return null;
        }

        // The name is trimmed, and the branches below match it case-sensitively.
        name = name.trim();

        if (name.equals("context.user.locale"))
        {
            return _getContextAttributeLocale();
        }
        else if (name.equals("context.client"))
        {
            return _clientType;
        }
        else if (name.equals("remote.desktop.service.hostname"))
        {
            return _hostName;
        }
        else if (name.equals("remote.desktop.service.port"))
        {
            return _port;
        }
        else if (name.equals("context.user.language"))
        {
            return _getContextAttributeLanguage();
        }
        else if (name.equals("context.user.country"))
        {
            return _getContextAttributeCountry();
        }
        else if (name.equals("context.user.variant"))
        {
            return _getContextAttributeVariant();
        }
        else
        {
            // Any other name is delegated, and the result is converted with toString.
            // "IS_SYSTEM_CONTEXT" yields "true" or "false", and an unresolved name yields null.
            Object value = _getContextObject(name);
            return (value != null) ? value.toString() : null;
        }

    }//

    private Object _getDBIdentity (String propName)
        throws GeneralLawsonSecurityException
    {
        // Drops the prefix and the single separator after it. The name must be longer than the
        // prefix, or substring throws.
        String paramStr =
            propName.substring( ( "context.db_identity").length() + 1);
        // The parsed array must hold at least three entries. Entries 2 and 1 are passed, in that
        // order, to the identity lookup below.
        String[] params = AuthenUtil.parseDBIdentityParams(paramStr);

        SecurityContext secCtx = null;
        // A stored container context is preferred over a native runtime context from the context
        // manager. The result is then raised to a system context for the lookup, the same pattern
        // the lazy getters use.
        if (_isContainerContext())
        {
            secCtx = new LawsonSecurityContextImpl(this, _containerContext);
        }
        else
        {
            secCtx = getSecurityContext(this);
        }

        secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);

        ManagerFactory mf =
			CommonAuthenticationFactory.getManagerFactory();

        LawsonIdentityManager identMgr = mf.getIdentityManager(secCtx);

        LawsonIdentity identity = identMgr.getDBIdentityForActor(
            secCtx, params[2], params[1]);

        // The result is a two-entry map under "login" and "password", not the identity object.
        HashMap map = new HashMap(2);

        map.put("login", identity.getDatabaseLoginName());
        map.put("password", identity.getPassword());

        return map;
    }//

    private String getActorPropName (String propName)
    {
        String retVal = null;

        if (propName != null)
        {
            // Worked cases: "context.actor" gives "Actor", "context.actor.Name" gives "Name", and
            // "context.actorX" gives "" because one character is skipped as the separator.
            if (propName.startsWith("context.actor"))
            {
                if (propName.substring(("context.actor").length()).length() > 0)
                {
                    retVal = propName.substring(
                                    ("context.actor").length() + 1);
                }
                else
                {
                    retVal = "Actor";
                }
            }
            else
            {
                // Nothing
            }
        }

        // "context.actor.context.actor" strips to "context.actor" and is mapped to "Actor" as
        // well.
        if ("context.actor".equalsIgnoreCase(retVal))
        {
            retVal = "Actor";
        }

        return retVal;
    }//

    /**
     * Accessor method to access actor information.
     */
    protected LawsonActor _getActorObject () throws
                                         GeneralLawsonSecurityException
    {
        // Resolution order is the cached run-as actor, then a lookup by run-as id, then the
        // authenticated actor.
        if (_actorObject != null)
        {
            return _actorObject;
        }

        //
        // Check for the run-as user id setup
        //
        if (_actorId != null)
        {
            //
            // Get the needed util to get actor info.
            //
            SecurityContext secCtx = null;
            if (_isContainerContext())
            {
                secCtx = new LawsonSecurityContextImpl(this, _containerContext);
            }
            else
            {
                secCtx = getSecurityContext(this);
            }

            secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);

            ManagerFactory mf =
				CommonAuthenticationFactory.getManagerFactory();

            LawsonActorManager actorMgr = mf.getActorManager(secCtx);

            // The lookup result is cached. A null result is not kept as a miss, so the next call
            // asks the manager again.
            _actorObject = actorMgr.getActor(secCtx, _actorId);

            return _actorObject;
        }
        else
        {
            // Without a run-as id this falls through to the authenticated actor, which may itself
            // trigger a lookup.
            return _getAuthenticatedActorObject();
        }

    }//

    /**
     * Accessor method to access the Authenticated actor information.
     */
    protected LawsonActor _getAuthenticatedActorObject () throws
                                         GeneralLawsonSecurityException
    {
        if (_authActorObject != null)
        {
            return _authActorObject;
        }

        //
        // Check if we have authenticated actor user id setup
        //
        if (_authActorId != null)
        {
            //
            // Get the needed util to get actor info.
            //
            SecurityContext secCtx = null;
            if (_isContainerContext())
            {
                secCtx = new LawsonSecurityContextImpl(this, _containerContext);
            }
            else
            {
                secCtx = getSecurityContext(this);
            }

            secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);

            ManagerFactory mf =
				CommonAuthenticationFactory.getManagerFactory();

            LawsonActorManager actorMgr = mf.getActorManager(secCtx);

            // Caches the looked-up authenticated actor, so later calls avoid the manager.
            _authActorObject = actorMgr.getActor(secCtx, _authActorId);

            return _authActorObject;
        }

        //
        // There is no actor object for the authenticated collaborant
        // context
        //
        return null;
    }//

    private String getIdentityPropName (String propName)
    {
        String retVal = null;

        String prefix = "context.identity";

        if (propName != null)
        {
            // Same derivation as getActorPropName with the identity prefix.
            // "context.identity.Service" gives "Service", and the bare prefix gives "Identity".
            if (propName.startsWith(prefix))
            {
                if (propName.substring(prefix.length()).length() > 0)
                {
                    retVal = propName.substring(
                                    (prefix).length() + 1);
                }
                else
                {
                    retVal = "Identity";
                }
            }
            else
            {
                // Nothing
            }
        }

        if ("context.identity".equalsIgnoreCase(retVal))
        {
            retVal = "Identity";
        }

        return retVal;
    }//

    /**
     * Accessor method to access identity object information.
     */
    protected LawsonIdentity _getIdentityObject () throws
                                         GeneralLawsonSecurityException
    {
        // Resolution order is the cached run-as identity, then a lookup by run-as key, then the
        // authenticated identity.
        if (_identityObject != null)
        {
            return _identityObject;
        }

        //
        // Check for the run-as user id setup
        //
        if (_idKey != null)
        {
            //
            // Get the needed util to get identity info.
            //
            SecurityContext secCtx = null;

            if (_isContainerContext())
            {
                secCtx = new LawsonSecurityContextImpl(this, _containerContext);
            }
            else
            {
                secCtx = getSecurityContext(this);
            }

            secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);

            //
            // Get manager
            //
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mf.getIdentityManager(secCtx);

            // The run-as identity is looked up under the context's current _service together with
            // the run-as key.
            _identityObject =
                identMgr.getIdentityForService(secCtx, _service, _idKey);

            return _identityObject;
        }
        else
        {
            // Without a run-as key the authenticated identity is used, which can fall back further
            // to the OS identity.
            return _getAuthenticatedIdentityObject();
        }

    }//

    /**
     * Accessor method to access the Authenticated identity object
     * information.
     */
    protected LawsonIdentity _getAuthenticatedIdentityObject () throws
                                         GeneralLawsonSecurityException
    {
        if (_authIdentityObject != null)
        {
            return _authIdentityObject;
        }

        //
        // Check if we have authenticated user id setup
        //
        if (_authIdKey != null)
        {
            //
            // Get the needed util to get identity info.
            //
            SecurityContext secCtx = null;

            if (_isContainerContext())
            {
                secCtx = new LawsonSecurityContextImpl(this, _containerContext);
            }
            else
            {
                secCtx = getSecurityContext(this);
            }

            secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);

            //
            // Get manager
            //
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mf.getIdentityManager(secCtx);

            _authIdentityObject =
                identMgr.getIdentityForService(secCtx, _service, _authIdKey);

            return _authIdentityObject;
        }

        //
        // Fall back to the OS authenticated identity
        //
        return _getOSAuthenticatedIdentityObject();
    }//

    /**
     * Accessor method to access the OS authenticated identity object
     * information.
     */
    protected LawsonIdentity _getOSAuthenticatedIdentityObject () throws
                                         GeneralLawsonSecurityException
    {
        if (_osAuthIdentityObject != null)
        {
            return _osAuthIdentityObject;
        }

        //
        // Check if we have authenticated user id setup
        //
        if (_osAuthIdKey != null)
        {
            //
            // Get the needed util to get identity info.
            //
            SecurityContext secCtx = null;

            if (_isContainerContext())
            {
                secCtx = new LawsonSecurityContextImpl(this, _containerContext);
            }
            else
            {
                secCtx = getSecurityContext(this);
            }

            secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);

            //
            // Get manager
            //
            ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
            LawsonIdentityManager identMgr = mf.getIdentityManager(secCtx);

            // Caches the OS identity. Reset later moves this object back to the authenticated
            // slot.
            _osAuthIdentityObject =
                identMgr.getIdentityForService(secCtx, _service, _osAuthIdKey);

            return _osAuthIdentityObject;
        }

        //
        // There is no OS authenticated id
        //
        return null;
    }//


    /**
     * Gets an internal context object by name; returns null if it is not
     * found or cannot be resolved.
     */
    public Object _getContextObject (String name) throws
                                    GeneralLawsonSecurityException
    {
        //
        // Check for value
        //
        if (name == null)
        {
            return null;
        }

        // After trimming, some keys below are matched exactly and others ignore case, so both
        // spellings must be kept as they are.
        name = name.trim();

        try
        {
            if (name.equals("IS_SYSTEM_CONTEXT"))
            {
                return _isSystemContext;
            }
            else if (name.equals("IS_PROXY_CONTEXT"))
            {
                return _isProxyContext;
            }
            else if (name.equals("IS_RUNAS_PROXY_CONTEXT"))
            {
                // True only in proxy mode with a saved OS actor object.
                // setRunAsUserAndProxyUserOnContext saves that object, while setProxyUserOnContext
                // leaves it null.
                return _isProxyContext ? (_osAuthActorObject != null) : false;
            }
            else if (name.startsWith("context.db_identity"))
            {
                // A prefix match: every name starting with this text is treated as a database
                // identity request.
                return _getDBIdentity(name);
            }
            else if (name.equals("context.actor.context.cache"))
            {
                if (_contextMap == null)
                {
                    // Created once and returned by reference, so callers fill this shared cache
                    // directly.
                    _contextMap = new HashMap();
                }

                return _contextMap;
            }
            else if (name.equals("context.actor.context.list"))
            {
                if (_contextList == null)
                {
                    _contextList = new ArrayList();
                }

                return _contextList;
            }

            else if (name.equalsIgnoreCase("context.user.session_id"))
            {
                return getSessionId();
            }
            else if (name.equalsIgnoreCase("context.executor"))
            {
                return getExecutor();
            }
            else if (name.equalsIgnoreCase("context.dataarea"))
            {
                return getDataArea();
            }
            else if (name.equals("context.service_impl_context_container"))
            {
                return _dataCtxContainer;
            }
            else if (name.equalsIgnoreCase(
                "context.remote_connection_object"))
            {
                return _connection;
            }
            else if (name.equalsIgnoreCase(
                "context.remote_desktop_connection_object"))
            {
                return _desktopConnection;
            }
            else if (name.equalsIgnoreCase("context.user.user_context_object"))
            {
                // Exposes this object itself, so key-based callers can reach the concrete context.
                return this;
            }
            else if (name.equalsIgnoreCase("security.PersistenceManagerType"))
            {
                return _persistenceManagerType;
            }
            else if (name.equalsIgnoreCase("context.actor"))
            {
                // The run-as actor id wins over the authenticated id.
                if (_actorId != null)
                {
                    return _actorId;
                }
                else
                {
                    return _authActorId;
                }
            }
            else if (name.equalsIgnoreCase("context.authenticated_actor"))
            {
                return _authActorId;
            }
            else if (name.equalsIgnoreCase("context.os_authenticated_actor"))
            {
                //
                // This will return null in case there is no proxy user
                //
                return _osAuthActorId;
            }
            else if (name.equals("context.user.locale"))
            {
                return _getContextObjectLocale();
            }
            else if (name.equalsIgnoreCase("context.classloader"))
            {
                return _classLoader;
            }
            else if (name.equalsIgnoreCase("security.PersistenceManager"))
            {
                return _persistMgr;
            }
            else
            {
                // Fallback for unknown names: a name under the actor prefix is looked up in the
                // effective actor's map first.
                String actorProp = getActorPropName(name);
                if (actorProp != null)
                {
                    LawsonActor actor = _getActorObject();
                    if (actor != null)
                    {
                        Object value = actor.getMap().get(actorProp);
                        // A missing actor value does not end the search, so the identity lookup
                        // below still runs.
                        if (value != null)
                        {
                            return value;
                        }
                    }

                }

                String identityProp = getIdentityPropName(name);
                if (identityProp != null)
                {
                    // Two identity properties come from fields: "Service" returns _service, and
                    // "Identity" returns the run-as key or else the authenticated key.
                    if (identityProp.equalsIgnoreCase("Service"))
                    {
                        return _service;
                    }
                    else if (identityProp.equalsIgnoreCase("Identity"))
                    {
                        return _idKey != null ? _idKey : _authIdKey;
                    }
                    else
                    {
                        // Other identity properties come from the effective identity's map, which
                        // may trigger a manager lookup.
                        LawsonIdentity lid = _getIdentityObject();
                        if (lid != null)
                        {
                            Object value = lid.getMap().get(identityProp);
                            if (value != null)
                            {
                                return value;
                            }
                        }
                    }
                }

                //
                // Failed to find
                //
                return null;
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
        }

        // Reached when a lookup above throws GeneralLawsonSecurityException, so resolution
        // failures look the same as a missing name.
        return null;
    }//

    public Object newInstance ()
    {
        return null;
    }//

    private byte[] accumulateContent (String time) throws Exception
    {
        // The signed content is the time string followed by the fields in this fixed order. Null
        // fields append as "null" and booleans as "true" or "false". Signer and verifier must
        // build the same string, so reordering or adding a field breaks every existing stream.
        StringBuffer buffer = new StringBuffer(time);

        buffer.append(_authActorId);
        buffer.append(_actorId);
        buffer.append(_sessionId);
        buffer.append(_dataArea);
        buffer.append(_executor);
        // The explicit concatenation appends "null" for a null type, which is the same text the
        // stream carries for that case.
        buffer.append("" + _persistenceManagerType);
        buffer.append(_osAuthActorId);
        buffer.append(_service);
        // The boxed flag appends "true" or "false" like the primitive one.
        buffer.append(_isSystemContext);
        buffer.append(_isProxyContext);

        return buffer.toString().getBytes("UTF-8");
    }//

    /**
     * Computes HMAC-SHA1 over the time and the context fields. For CREATE it returns the Base64
     * form, and otherwise it checks the given bytes, returning null on a match and throwing on a
     * mismatch.
     */
    private byte[] processSignature (String op, long time, byte[] bytes) throws
        GeneralLawsonSecurityException
    {
        // Placeholder signing key; supply the real key bytes
        byte[] keyBytes =
            new byte[]
            {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0
        };

        try
        {
            SecretKeySpec key =
                new SecretKeySpec(keyBytes, "HmacSHA1".toUpperCase());

            Mac mac = Mac.getInstance("HmacSHA1".toUpperCase());

            mac.init(key);
            // The time enters the MAC as its decimal string, so the same fields written at a
            // different millisecond give a different signature.
            mac.update(accumulateContent(Long.toString(time)));

            byte[] contentTxtMacBytes = mac.doFinal();

            //
            // Clear the key bytes as soon as possible
            //
            Arrays.fill(keyBytes, (byte) 0);

            // The operation is trimmed and compared ignoring case. Any other value, null included,
            // takes the verify path.
            if ( (op != null) && op.trim().equalsIgnoreCase(CREATE))
            {
                return AuthenUtil.base64Encode(contentTxtMacBytes);
            }
            else if ( (bytes == null) || (bytes.length == 0))
            {
                // Verification with no signature bytes fails before any comparison.
                throw new GeneralLawsonSecurityException(
                    new Message(this, "security.authen.bad_signature"));
            }

            //
            // Compare Signature
            //
            byte[] cfgMacBytes = AuthenUtil.base64Decode(bytes);
            if (!Arrays.equals(contentTxtMacBytes, cfgMacBytes))
            {
                throw new GeneralLawsonSecurityException(
                    new
                    Message(this, "security.authen.signature_mismatch"));
            }
        }
        catch (Exception e)
        {
            // Own exceptions pass through unchanged. Anything else, such as a missing algorithm or
            // encoding, is wrapped as GOT_EXCEPTION.
            if (e instanceof GeneralLawsonSecurityException)
            {
                throw ( (GeneralLawsonSecurityException) e);
            }

            throw new SecurityAuthenException(
                "security.authen.GOT_EXCEPTION", e);
        }

        // Reached only when verification succeeds.
        return null;
    }//

    /**
     * Read a user context
     */
    public void readExternal (ObjectInput in) throws
        java.io.IOException, java.lang.ClassNotFoundException
    {
        // Reads must follow writeExternal's order exactly: time, the three actor id and object
        // groups, session, data area, executor, manager type, service, the two flags and the
        // signature.
        long time = in.readLong();

        _osAuthActorId = (String) in.readObject();

        // A flag precedes each optional actor object, because a null object is not written at all.
        boolean osAuthActorObjectPresent = in.readBoolean();
        if (osAuthActorObjectPresent)
        {
            _osAuthActorObject = (LawsonActor) in.readObject();
        }

        _authActorId = (String) in.readObject();


        boolean authActorObjectPresent = in.readBoolean();
        if (authActorObjectPresent)
        {
            _authActorObject = (LawsonActor) in.readObject();
        }

        _actorId = (String) in.readObject();

        boolean actorObjectPresent = in.readBoolean();
        if (actorObjectPresent)
        {
            _actorObject = (LawsonActor) in.readObject();
        }

        // Assigned directly, bypassing the write-once setters, because this object was created
        // empty for deserialization.
        _sessionId = (String) in.readObject();
        _dataArea = (String) in.readObject();
        _executor = (String) in.readObject();

        _persistenceManagerType = (String) in.readObject();
        // The writer stores "" + null as the string "null", so that string is turned back into
        // null here.
        if (_persistenceManagerType.equals("" + null))
        {
            _persistenceManagerType = null;
        }

        _service = (String) in.readObject();

        _isSystemContext = in.readBoolean();
        _isProxyContext = in.readBoolean();

        // The signature is read last, after every signed field has been restored.
        // accumulateContent reads those fields from this object.
        byte[] signature = (byte[]) in.readObject();

        try
        {
            // The signature is checked against the restored fields and the stream's own timestamp.
            processSignature(VERIFY, time, signature);
        }
        catch (GeneralLawsonSecurityException e)
        {
            // On a bad signature these identity fields are cleared before the error leaves.
            _authActorId = null;
            _actorId = null;
            _sessionId = null;
            _dataArea = null;
            _executor = null;
            _clientType = null;
            _dataCtxContainer = null;

            // The security exception is wrapped in an IOException, because readExternal may only
            // throw IOException or ClassNotFoundException.
            IOException exception = new IOException();
            exception.initCause(e);

            throw exception;
        }
    }//

    /**
     * Write a user context
     */
    public void writeExternal (ObjectOutput out) throws java.io.IOException
    {
        // The timestamp is the current time in milliseconds. It is both written out and mixed into
        // the signature.
        long time = new Date().getTime();
        byte[] signature = null;

        try
        {
            // The signature is computed before anything is written, so a signing failure leaves
            // the stream untouched.
            signature = processSignature(CREATE, time, null);
        }
        catch (GeneralLawsonSecurityException e)
        {
            IOException exception = new IOException();
            exception.initCause(e);

            throw exception;
        }

        out.writeLong(time);

        out.writeObject(_osAuthActorId);

        // Each optional actor object is preceded by a presence flag, which readExternal reads
        // before deciding whether to read the object.
        out.writeBoolean(_osAuthActorObject != null);
        if (_osAuthActorObject != null)
        {
            out.writeObject(_osAuthActorObject);
        }

        out.writeObject(_authActorId);

        out.writeBoolean(_authActorObject != null);
        if (_authActorObject != null)
        {
            out.writeObject(_authActorObject);
        }

        out.writeObject(_actorId);

        out.writeBoolean(_actorObject != null);
        if (_actorObject != null)
        {
            out.writeObject(_actorObject);
        }

        out.writeObject(_sessionId);
        out.writeObject(_dataArea);
        out.writeObject(_executor);

        // Written as a non-null string, so readExternal can call equals on it. A null type becomes
        // "null".
        out.writeObject("" + _persistenceManagerType);
        out.writeObject(_service);

        // Unboxes the boxed system flag.
        out.writeBoolean(_isSystemContext);
        out.writeBoolean(_isProxyContext);

        out.writeObject(signature);
    }//

    //-------------------------------------------------------------
    // "Static" private helper methods (not strategies)
    //-------------------------------------------------------------

    /**
     * sets up runas proxy user id on context.
     */
    protected static void setProxyUserOnContext (SecurityContext secCtx,
                                                 LawsonUserContextImpl userCtx,
                                                 String proxyName) throws
        GeneralLawsonSecurityException
    {
        // The proxy name is checked against the authenticated actor's proxies before anything
        // changes, so a rejected proxy leaves the context as it was.
        checkProxyUserForRunAs(secCtx, userCtx, userCtx.getAuthActorId(),
                               proxyName);

        //
        // Same type of behavior as run-as, except proxy
        // flag.
        //
        setRunAsUserOnContext(userCtx, proxyName, true);
        // The flag is set only after the switch succeeds. From here getSessionId returns
        // _proxySessionId.
        userCtx._isProxyContext = true;

        userCtx.fireProxyUserSet();
    }//

    /**
     * sets up a run-as user and then a proxy user on the context.
     */
    protected static void setRunAsUserAndProxyUserOnContext (
        SecurityContext secCtx, LawsonUserContextImpl userCtx, String actorName,
        String proxyName) throws GeneralLawsonSecurityException
    {
        // The cast requires the authenticated actor to be an ILawsonActor.
        ILawsonActor authActorObject =
            (ILawsonActor) userCtx._getAuthenticatedActorObject();

        if (authActorObject == null)
        {
            throw new SecurityAuthenException(
                "security.authen.null_actor_does_not_support_run_as");
        }

        // The anonymous actor is recognized by its id, ignoring case.
        if (authActorObject.getActorID().equalsIgnoreCase("Anonymous"))
        {
            throw new
                SecurityAuthenException(
                    "security.authen.anonymous_actor_does_not_support_run_as");
        }

        // Unlike plain proxy mode, this path checks the run-as-disabled flag, because the
        // authenticated actor is being replaced.
        if (authActorObject.isRunAsDisabled())
        {
            throw new SecurityAuthenException(
                LawsonUserContextImpl.class,
                "security.authen.actor_does_not_support_run_as",
                authActorObject.getActorID());
        }

        // The current authenticated pair is saved in the OS fields, so resetRunAsUserOnContext can
        // move it back.
        userCtx._osAuthActorId = userCtx._authActorId;
        userCtx._osAuthActorObject = userCtx._authActorObject;
        userCtx._osAuthIdKey = userCtx._authIdKey;
        userCtx._osAuthIdentityObject = userCtx._authIdentityObject;

        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();

        LawsonActorManager actorMgr = mf.getActorManager(secCtx);

        // The named actor becomes the authenticated actor, with its id stored as passed.
        LawsonActor runAsActorObject = actorMgr.getActor(secCtx, actorName);
        userCtx._authActorObject = runAsActorObject;
        userCtx._authActorId = actorName;

        //
        // Now setup the new identity object
        //

        ILawsonSSODomainManager domainMgr = (ILawsonSSODomainManager)
            mf.getSSODomainManager(secCtx);

        // The new identity comes from the default primary service of the SSO domain manager.
        LawsonService primaryService = domainMgr.getDefaultPrimaryService(secCtx);
        String primaryServiceName = primaryService.getServiceName();

        //
        // Now get the default identity
        //
        LawsonIdentityManager identMgr = mf.getIdentityManager(secCtx);

        LawsonIdentity runAsIdentityObject = identMgr.getIdentityForActor(secCtx,
            primaryServiceName, actorName);
        userCtx._authIdentityObject = runAsIdentityObject;
        // The key is taken from the looked-up identity, so key and object stay consistent.
        userCtx._authIdKey = runAsIdentityObject.getIdentityKey();

        SecurityContext systemCtx = LawsonSecurityContextImpl.getSystemContext(
            secCtx);

        // The proxy must belong to the new run-as actor. The check runs under a system context.
        checkProxyUserForRunAs(systemCtx, userCtx, actorName, proxyName);

        //
        // Same type of behavior as run-as, except proxy
        // flag.
        //
        setRunAsUserOnContext(userCtx, proxyName, true);
        // As in setProxyUserOnContext, the flag is set only after the proxy switch succeeds.
        userCtx._isProxyContext = true;

        userCtx.fireProxyUserSet();
    }//

    /**
     * Checks that the proxy user is among the actor's proxies.
     */
    private static
        void checkProxyUserForRunAs (SecurityContext secCtx,
                                     LawsonUserContextImpl userCtx,
                                     String actorName,
                                     String proxyName)
        throws GeneralLawsonSecurityException
    {
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();

        LawsonActorProxyManager proxyMgr = mf.getActorProxyManager();
        Map<String, Map<String, LawsonActorProxy>> proxyMap =
            proxyMgr.getAllActorProxies(secCtx, actorName);

        boolean found = false;
        // Keys and the proxy name are compared trimmed and ignoring case, so " Bob " matches a key
        // "bob".
        for (String key: proxyMap.keySet()) {
            if (key.trim().equalsIgnoreCase(proxyName.trim())) {
                found = true;
                break;
            }
        }
        if (!found)
        {
            // The message names the context's authenticated actor. On the run-as-and-proxy path
            // that is already the new actor.
            throw new SecurityAuthenException(
                "security.authen.cannot_set_proxy_user_on_context",
                new String[]{userCtx.getAuthActorId(), proxyName});
        }
    }//

    /**
     * resets the proxy user on context.
     */
    protected static void resetProxyUserOnContext (LawsonUserContextImpl userCtx)
        throws
        GeneralLawsonSecurityException
    {
        // Restores the pre-proxy actors first, then clears the flag and notifies listeners.
        resetRunAsUserOnContext(userCtx);
        userCtx._isProxyContext = false;

        userCtx.fireProxyUserRemoved();
    }//

    /**
     * sets up runas user id on context.
     */
    public static void setRunAsUserOnContext (LawsonUserContextImpl userCtx,
                                              String actorName) throws
        GeneralLawsonSecurityException
    {
        // The public form always passes false, so the run-as-disabled check applies.
        setRunAsUserOnContext(userCtx, actorName, false);
    }//

    /**
     * sets up runas user id on context.
     */
    private static void setRunAsUserOnContext (LawsonUserContextImpl userCtx,
                                              String actorName,
                                              boolean setAsProxy) throws
        GeneralLawsonSecurityException
    {
        if (userCtx == null)
        {
            throw new SecurityAuthenException(
                "security.authen.bad_user_context");
        }

        if (actorName == null)
        {
            throw new SecurityAuthenException(
                "security.authen.bad_actor_key");
        }

        // The name is trimmed, so a name of only blanks is rejected as bad_actor_key.
        actorName = actorName.trim();

        if (actorName.length() <= 0)
        {
            throw new SecurityAuthenException(
                "security.authen.bad_actor_key");
        }

        // The run-as checks apply to the authenticated actor, not to any earlier run-as actor.
        ILawsonActor authActorObject =
            (ILawsonActor) userCtx._getAuthenticatedActorObject();

        if (authActorObject == null)
        {
            throw new SecurityAuthenException(
                "security.authen.null_actor_does_not_support_run_as");
        }

        if (authActorObject.getActorID().equalsIgnoreCase("Anonymous"))
        {
            throw new
                SecurityAuthenException(
                    "security.authen.anonymous_actor_does_not_support_run_as");
        }

        // Proxy switches skip this check. The proxy was already validated against the actor's
        // proxy list.
        if (!setAsProxy) {
            if (authActorObject.isRunAsDisabled())
            {
                throw new SecurityAuthenException(
                    LawsonUserContextImpl.class,
                    "security.authen.actor_does_not_support_run_as",
                    authActorObject.getActorID());
            }
        }

        LawsonActor actorObject = null;
        LawsonIdentity identityObject = null;

        //
        // Get the needed util to get actor info.
        //
        SecurityContext secCtx = getSecurityContext(userCtx);
        secCtx = LawsonSecurityContextImpl.getSystemContext(secCtx);


        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();

        //
        // Get the Actor object
        //
        LawsonActorManager actorMgr = mf.getActorManager(secCtx);

        actorObject = actorMgr.getActor(secCtx, actorName);

        // An unknown actor fails before any run-as field changes.
        if (actorObject == null)
        {
            throw new SecurityAuthenException(
                CommonMessages.class, "message.ACTOR_NOT_FOUND",
                actorName);
        }

        String serviceAttrName = "context.identity.Service";

        // This key resolves through _getContextObject to the "Service" branch, so the run-as
        // identity uses the context's current _service.
        String serviceName = userCtx._getContextAttribute(serviceAttrName);

        LawsonIdentityManager identMgr = mf.getIdentityManager(secCtx);

        //
        // Now get the default identity
        //
        identityObject =
            identMgr.getIdentityForActor(secCtx, serviceName, actorName);

        // Both setters run only after every lookup succeeded. The authenticated fields stay as
        // they are, so reset can remove the run-as layer.
        userCtx._setActorObject(actorObject);
        userCtx._setIdentityObject(identityObject);
    }//


    private static SecurityContext getSecurityContext(LawsonUserContextImpl userCtx)
        throws GeneralLawsonSecurityException
    {
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
        LawsonContextManager lcm = mf.getContextManager();
        Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
        // Wraps this user context together with the native runtime context returned by the context
        // manager.
        return new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
    }

    public static void resetRunAsUserOnContext (LawsonUserContextImpl userCtx) throws
        GeneralLawsonSecurityException
    {
        if (userCtx == null)
        {
            // A null context is ignored rather than reported.
            return;
        }

        // The saved OS pair is restored only if one exists. After a plain run-as the OS fields are
        // null and the authenticated pair stays.
        if ( (userCtx._osAuthActorObject != null) ||
            (userCtx._osAuthActorId != null))
        {
            userCtx._authActorId = userCtx._osAuthActorId;
            userCtx._osAuthActorId = null;

            userCtx._authActorObject = userCtx._osAuthActorObject;
            userCtx._osAuthActorObject = null;

            userCtx._authIdKey = userCtx._osAuthIdKey;
            userCtx._osAuthIdKey = null;

            userCtx._authIdentityObject = userCtx._osAuthIdentityObject;
            userCtx._osAuthIdentityObject = null;
        }

        // The locale returns to the authenticated actor's locale or the JVM default. A request
        // locale given at construction is not restored.
        if ( (userCtx._authActorObject != null) &&
            (userCtx._authActorObject.getLocale() != null))
        {
            userCtx._locale = userCtx._authActorObject.getLocale();
        }
        else
        {
            userCtx._locale = Locale.getDefault();
        }

        //
        // Removes any references to the run-as user.
        //
        userCtx._actorObject = null;
        // Clearing the run-as id and key makes the lazy getters fall back to the authenticated
        // actor and identity.
        userCtx._actorId = null;
        userCtx._idKey = null;
        userCtx._identityObject = null;
    }//

    /**
     * sets up runas user id on a duplicate context.
     */
    public static LawsonUserContextImpl setRunAsUserOnDuplicateContext (LawsonUserContextImpl ctx,
                                                           String actorName) throws
        GeneralLawsonSecurityException
    {
        if (ctx == null)
        {
            // A null context yields null instead of an exception.
            return null;
        }

        // The run-as change is applied to a copy, so the caller's context keeps its actors. An
        // unsupported subclass gives null here, which setRunAsUserOnContext rejects as
        // bad_user_context.
        LawsonUserContextImpl newCtx = _createDuplicateUserContext(ctx);

        setRunAsUserOnContext(newCtx, actorName);

        return newCtx;
    }//

    /**
     * sets up runas user and proxy user id on a duplicate context.
     */
    public static LawsonUserContextImpl setRunAsUserAndProxyUserOnDuplicateContext (
        SecurityContext secCtx, LawsonUserContextImpl ctx, String actorName, String proxyName) throws
        GeneralLawsonSecurityException
    {
        if (ctx == null)
        {
            return null;
        }

        LawsonUserContextImpl newCtx = _createDuplicateUserContext(ctx);

        // Run-as and proxy are applied to the copy only, and its listener list starts empty.
        setRunAsUserAndProxyUserOnContext(secCtx, newCtx, actorName, proxyName);

        return newCtx;
    }//


    /**
     * Copies all context state from the given context.
     */
    protected void setContextProperties (LawsonUserContextImpl ctx) throws
                            GeneralLawsonSecurityException
    {
        // Copies field references, so mutable objects such as connections and actor objects are
        // shared with the source.
        _sessionId = ctx._sessionId;
        _dataArea = ctx._dataArea;
        _executor = ctx._executor;

        _osAuthActorId = ctx._osAuthActorId;
        _osAuthActorId = ctx._osAuthActorId;
        _osAuthActorObject = ctx._osAuthActorObject;
        _osAuthIdKey = ctx._osAuthIdKey;

        _osAuthIdentityObject = ctx._osAuthIdentityObject;
        _authActorId = ctx._authActorId;
        _authActorObject = ctx._authActorObject;

        _actorId = ctx._actorId;
        _actorObject = ctx._actorObject;
        _authIdKey = ctx._authIdKey;
        _authIdentityObject = ctx._authIdentityObject;

        _idKey = ctx._idKey;
        _identityObject = ctx._identityObject;

        _service = ctx._service;
        _classLoader = ctx._classLoader;

        _persistMgr = ctx._persistMgr;
        _persistenceManagerType = ctx._persistenceManagerType;
        _clientType = ctx._clientType;
        _hostName = ctx._hostName;
        _port = ctx._port;
        _connection = ctx._connection;
        _desktopConnection = ctx._desktopConnection;

        _containerContext = ctx._containerContext;
        _locale = ctx._locale;
        _dataCtxContainer = ctx._dataCtxContainer;

        // Both mode flags are copied too, so a copy of a proxy context is itself in proxy mode.
        _isSystemContext = ctx._isSystemContext;
        _isProxyContext = ctx._isProxyContext;
    }//

    /**
     *
     * @param oldCtx LawsonUserContextImpl
     * @return LawsonUserContextImpl
     * @throws GeneralLawsonSecurityException
     */
    public static LawsonUserContextImpl _createDuplicateOSUserContext(LawsonUserContextImpl oldCtx)
        throws GeneralLawsonSecurityException
   {
       LawsonUserContextImpl newCtx = null;

       //
       // Copies only the identity-related state; connections,
       // persistence and container state are not copied.
       //
       if (oldCtx instanceof LawsonOSUserContextImpl)
       {
           // The copy has the same concrete type as the source, chosen by instanceof. Any other
           // type returns null.
           newCtx = new LawsonOSUserContextImpl();
       }
       else if (oldCtx instanceof LawsonWebUserContextImpl)
       {
           newCtx = new LawsonWebUserContextImpl();
       }
       else if (oldCtx instanceof LawsonGridUserContextImpl)
       {
           newCtx = new LawsonGridUserContextImpl();
       }
       else if (oldCtx instanceof LawsonSystemUserContextImpl)
       {
           newCtx = new LawsonSystemUserContextImpl();
       }
       else
       {
           return null;
       }

       // Fields are assigned directly, so the write-once setters are not involved.
       newCtx._sessionId = oldCtx._sessionId;
       newCtx._dataArea = oldCtx._dataArea;
       newCtx._executor = oldCtx._executor;

       newCtx._osAuthActorId = oldCtx._osAuthActorId;
       newCtx._osAuthActorObject = oldCtx._osAuthActorObject;
       newCtx._osAuthIdKey = oldCtx._osAuthIdKey;
       newCtx._osAuthIdentityObject = oldCtx._osAuthIdentityObject;

       newCtx._authActorId = oldCtx._authActorId;
       newCtx._authActorObject = oldCtx._authActorObject;

       newCtx._actorId = oldCtx._actorId;
       newCtx._actorObject = oldCtx._actorObject;
       newCtx._authIdKey = oldCtx._authIdKey;
       newCtx._authIdentityObject = oldCtx._authIdentityObject;

       newCtx._idKey = oldCtx._idKey;
       newCtx._identityObject = oldCtx._identityObject;

       newCtx._service = oldCtx._service;
       newCtx._classLoader = oldCtx._classLoader;

       // The copy keeps the source's locale. Its mode flags keep their defaults, since they are
       // not copied.
       newCtx._locale = oldCtx._locale;

       return newCtx;
   }//


    public static LawsonUserContextImpl _createDuplicateUserContext(LawsonUserContextImpl oldCtx)
          throws GeneralLawsonSecurityException
    {
        LawsonUserContextImpl newCtx = null;

        // The type is chosen as in the OS-only copy. Any other type returns null.
        if (oldCtx instanceof LawsonOSUserContextImpl)
        {
            newCtx = new LawsonOSUserContextImpl();
        }
        else if (oldCtx instanceof LawsonWebUserContextImpl)
        {
            newCtx = new LawsonWebUserContextImpl();
        }
        else if (oldCtx instanceof LawsonGridUserContextImpl)
        {
            newCtx = new LawsonGridUserContextImpl();
        }
        else if (oldCtx instanceof LawsonSystemUserContextImpl)
        {
            newCtx = new LawsonSystemUserContextImpl();
        }
        else
        {
            return null;
        }

        // Copies every stateful field except the proxy session id, the listener list and the
        // lazily created context map and list.
        newCtx._sessionId = oldCtx._sessionId;
        newCtx._dataArea = oldCtx._dataArea;
        newCtx._executor = oldCtx._executor;

        newCtx._osAuthActorId = oldCtx._osAuthActorId;
        newCtx._osAuthActorObject = oldCtx._osAuthActorObject;
        newCtx._osAuthIdKey = oldCtx._osAuthIdKey;
        newCtx._osAuthIdentityObject = oldCtx._osAuthIdentityObject;

        newCtx._authActorId = oldCtx._authActorId;
        newCtx._authActorObject = oldCtx._authActorObject;

        newCtx._actorId = oldCtx._actorId;
        newCtx._actorObject = oldCtx._actorObject;
        newCtx._authIdKey = oldCtx._authIdKey;
        newCtx._authIdentityObject = oldCtx._authIdentityObject;

        newCtx._idKey = oldCtx._idKey;
        newCtx._identityObject = oldCtx._identityObject;

        newCtx._service = oldCtx._service;
        newCtx._classLoader = oldCtx._classLoader;

        newCtx._persistMgr = oldCtx._persistMgr;
        newCtx._persistenceManagerType = oldCtx._persistenceManagerType;

        newCtx._clientType = oldCtx._clientType;
        newCtx._hostName = oldCtx._hostName;
        newCtx._port = oldCtx._port;

        newCtx._connection = oldCtx._connection;
        newCtx._desktopConnection = oldCtx._desktopConnection;

        // The container context is carried over, so the copy resolves lookups through the same
        // container.
        newCtx._containerContext = oldCtx._containerContext;
        newCtx._locale = oldCtx._locale;
        newCtx._dataCtxContainer = oldCtx._dataCtxContainer;

        newCtx._isSystemContext = oldCtx._isSystemContext;
        // The system and proxy flags are copied, so the copy starts in the same mode as the
        // source.
        newCtx._isProxyContext = oldCtx._isProxyContext;

        return newCtx;
    }//


    /**
    * Lazily creates the message producer.
    */
    public SecurityMessageProducer getMessageProducer ()
    {
        // The first check avoids locking once the producer exists. The second, under the lock,
        // keeps two threads from both creating it.
        if (msgProducer == null)
        {
            synchronized (msgProducerLocker)
            {
                if (msgProducer == null)
                {
                    // The producer comes from the shared logging setup and is kept for the life of
                    // this object.
                    msgProducer = Logger.getAuthenProducer();

                }
            }
        }

        return msgProducer;
    }//
}//
