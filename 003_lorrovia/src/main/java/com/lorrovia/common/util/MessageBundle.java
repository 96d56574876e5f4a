package com.lorrovia.common.util;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

/**
 * This class is used to provide an easy access to the resources
 * contained within the resource bundle. This is used for multi-lingual support.<br>
 * So a MessageBundle for 'MyClass' will be found via the MyClassBundle, if it
 * is not found the MessageBundle for the package will be used
 * (packageName+".MessageBundle"). Messages that are not found for a class
 * are looked up on its super classes and interfaces.
 */

public final class MessageBundle
{
  /**
   * Not final; the value is read when each MsgResource is built, so a change affects only
   * resources created afterwards.
   */
  public static String PACKAGE_MESSAGE_BUNDLE = "MessageBundle";

  /** The replacement for an unknown message key */
  public static final String MESSAGE_NOT_FOUND = "message.not.found";

  public static final String STRING_NOT_FOUND = "message.string.not.found";

  private MsgResource resource = null;

  private String remoteResourceLoc; 

  /**
   * Private constructor !
   *
   */
  private MessageBundle(MsgResource resource)
  {
    // Used by MsgResource.getMessageBundle; the bundle shares the cached resource and its message
    // cache.
    this.resource = resource;
  }

  /**
   * Constructor.
   *
   */
  private MessageBundle(Object source, SecurityContext context)
  {
    // The locale comes from the context; a null context gives the default locale.
    this(source,context,LocaleFactory.getLocale(context));
  }

  /**
   * Constructor.
   *
   */
  private MessageBundle(Object source,
                        SecurityContext context,
                        Locale locale)
  {
    // A new key instance is built here, so the loader and remoteLoc written below stay with this
    // bundle's key.
    MsgResourceKey resourceKey = new MsgResourceKey(source,locale,null,null);
    try
    {
      ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
      LawsonContextManager lcm = mf.getContextManager();

      // Only String sources take the loader from the caller's context. Class and object sources
      // keep the loader derived from their class.
      if(source instanceof String)
      {
        // set the classloader value
        resourceKey.loader = getClassLoader(context);
      }

      if(context != null)
      {
        // remoteLoc is part of the cache path in getCommonResource, so bundles with different
        // resource locations never share a MsgResource.
        resourceKey.remoteLoc
          = lcm.getNativeRuntimeAttribute(context.getNativeRuntimeContext(),"context.user.resource_loc");
      }

      resource = getCommonResource(resourceKey);
    }
    catch (GeneralLawsonSecurityException e)
    {    
      // If the security layer throws, the resource is resolved with the key fields set so far.
      resource = getCommonResource(resourceKey);
    }
  }

  /**
   * Prefers the caller's EJB instance loader, then the context's "context.classloader" object.
   * Falls back to MessageBundle's own loader when the context is null, the value is missing, or
   * the security layer throws.
   */
  private ClassLoader getClassLoader(SecurityContext context)
  {
    try
    {
      if (context != null)
      {
        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
        LawsonContextManager lcm = mf.getContextManager();

        Object ejb = lcm.getNativeRuntimeObject(context.getNativeRuntimeContext(),
                                                "context.ejb.instance");
        if (ejb != null)
        {
          // pull the classloader from the callers ejb object
          ClassLoader classLoader = ejb.getClass().getClassLoader();
          // A null loader here, as for a bootstrap class, skips the context class loader and goes
          // straight to the fallback.
          if (classLoader != null)
          {
            return classLoader;
          }
        }
        else
        {
          // pull the classloader from the callers context
          ClassLoader classLoader = (ClassLoader)
              lcm.getNativeRuntimeObject(context.getNativeRuntimeContext(),
                                         "context.classloader");
          if (classLoader != null)
          {
            return classLoader;
          }            
        }
      }
    }
    catch (GeneralLawsonSecurityException e)
    {    }                                      

    return MessageBundle.class.getClassLoader();
  }

  /**
   * Produce a Key using the message prefix and a message key.<p>
   * Messages are prefixed by the class name we want to retrieve
   * the message for and we replace the internal class designator character
   * '$' with the period character '.' (also called dots)
   *
   * @param source Class/String Class or the string to use for message prefix
   * @param key String   The key for the message to receive.
   *
   * @return String The final key to fetch a resource
   */
  private static String getMessageKey(Object source,String key)
  {
    // Any non-Class source is cast to String, so other types fail with ClassCastException.
    if (source instanceof Class)
    {
      return getMessageKey((Class)source,key);
    }
    else
    {
      return getMessageKey((String)source,key);
    }
  }


  /**
   * Produce a Key using the message prefix and a message key.<p>
   * Messages are prefixed by the class name we want to retrieve
   * the message for and we replace the internal class designator character
   * '$' with the period character '.' (also called dots)
   *
   * @param cls Class  Class to use for message prefix
   * @param key String The key for the message to receive.
   *
   * @return String The final key to fetch a resource
   */
  private static String getMessageKey(Class cls,String key)
  {
    return getMessageKey(cls.getName(),key);
  }

  /**
   * Produce a Key using the message prefix and a message key.<p>
   * Messages are prefixed by the class name we want to retrieve
   * the message for and we replace the internal class designator character
   * '$' with the period character '.' (also called dots)
   *
   * @param source String The string to use for message prefix
   * @param key String The key for the message to receive.
   *
   * @return String The final key to fetch a resource
   */
  private static String getMessageKey(String source,String key)
  {
    // "com.x.Outer$Inner" with key "title" gives "com.x.Outer.Inner.title".
    return source.replace('$','.') + "." + key;
  }

  /**
   * Does this MessageBundle contain resources for the
   * object that is passed?
   *
   * @param source Object The object to determine whether resources
   *                      are available for.
   * @return boolean Whether there are resources available.
   */
  public boolean forSource(Object source) {
      // Other objects compare by runtime class, matching how MsgResourceKey stores them. An
      // instance of Foo matches the bundle for Foo.class.
      if (source instanceof Class || source instanceof String) {
          return resource.key.source.equals(source);
      } else {
          return  resource.key.source.equals(source.getClass());
      }
  }

  /**
   * Get the message that corresponds to the key we provide
   *
   * @param key String The key to look for in the ResourceBundle
   * @param exception Get exception if not found.
   *
   * @returns String The message found
   * @exception java.util.MissingResourceException
   */
  public String getMessage(String key, boolean exception) throws MissingResourceException
  {
    // A missing key returns the qualified key, e.g. "com.x.Foo.title", so callers still get
    // displayable text. With exception true it throws, naming the source and the qualified key.
    String msg = _getMessage(key);

    if(msg != null)
      return msg;

    // message not found, check for the message.not.found message
    msg = _getMessage(MessageBundle.class,MESSAGE_NOT_FOUND);

    if(exception)
        throw new MissingResourceException("Unable to find resource.",
                                           getSourceName(),
                                           getMessageKey(resource.key.source,key));
    else
        return getMessageKey(resource.key.source,key);
  }

  /**
   * Never throws for a missing key; the qualified key comes back instead.
   */
  public String getMessage(String key)
  {
      return getMessage(key, false);
  }

  /**
   * Get the message that corresponds to the key we provide
   *
   * @param key String The key to look for in the ResourceBundle
   * @param exception boolean True if an exception is to be thrown
   *           if we don't find the key
   *
   * @returns String The message found.
   * @exception java.util.MissingResourceException
   */
  public String getString(String key, boolean exception) {
    // Unlike getMessage, a missing key yields null rather than the key.
    String msg = _getMessage(key);

    if(msg != null)
      return msg;

    if(exception) {
        // message not found, check for the message.string.not.found message
        msg = _getMessage(MessageBundle.class,STRING_NOT_FOUND);

        if (msg == null)
          throw new MissingResourceException("Missing resource." ,
                                             getSourceName(resource.key.source) ,
                                             key);
    }

    return null;
  }

  public String getString(String key) {
    return getString(key, true);
  }

  /**
   * Get the source name that corresponds to this MessageBundle.
   *
   */
  public String getSourceName(){
      return  getSourceName(resource.key.source);
  }

  /**
   * Derive a source name for a Class, String or other object
   *
   */
  private static String getSourceName(Object source){
      // Foo.class and "com.x.Foo" both give "com.x.Foo"; an instance gives its runtime class name.
      if (source instanceof Class) {
          return  ((Class)source).getName();
      } else if (source instanceof String) {
        return  (String)source;
      } else {
          return  source.getClass().getName();
      }
  }


  /**
   * Get the message that corresponds to the key we provide. This method is
   * used internally to get the message from either the message bundle, or
   * if that fails try on any super classes if the message cannot be found.
   *
   * @param key String The key to look for in the ResourceBundle
   *
   * @returns String The message found or null
   */
  private String _getMessage(String key){

    // Double-checked cache per key: the first caller resolves the message under the entry's lock
    // and later callers read the stored result. A null result is cached too, so an absent key is
    // searched only once per resource.
    InternalMessage landmarkMessage = getCommonResource(resource.key).getLandmarkMessage(key);

    if(! landmarkMessage.cached()) {
        synchronized(landmarkMessage) {
            if(! landmarkMessage.cached()) {
              String message = _getMessage(resource.key.source, key, resource);
              landmarkMessage.setMessage(message);
            }
        }
    }

    return landmarkMessage.getMessage();
  }

  /**
  * Get the message that corresponds to the key we provide from a source class
  * with a different class bundle.
  *
  * @param key String The key to look for in the ResourceBundle
  *
  * @returns String The message found or null
  */
  private String _getMessage(Object cls, String key){

    // Uses the cache entry of the resource for cls, with this bundle's locale, remoteLoc and
    // loader. Messages looked up for MessageBundle.class are cached apart from this source's
    // messages.
    InternalMessage landmarkMessage = getCommonResource(resource.key.clone(cls)).getLandmarkMessage(key);

    if(! landmarkMessage.cached()) {
        synchronized(landmarkMessage) {
            if(! landmarkMessage.cached()) {
              String message = _getMessage(cls, key, resource);
              landmarkMessage.setMessage(message);
            }
        }
    }

    return landmarkMessage.getMessage();
  }

  /**
   * Get the message that corresponds to the key we provide. This method is
   * used internally to get the message from either the message bundle, or
   * if that fails try on any super classes if the message cannot be found.
   *
   * @param cls Object The class or string to look the message up for.
   * @param key String The key to look for in the ResourceBundle
   * @param resource MsgResource the resource to use.
   * @returns String The message found or null
   */
  private String _getMessage(Object cls, String key,  MsgResource resource)
  {
    // Recursion stops here: getSuperclass returns null for Object and for interfaces.
    if (cls == null)
      return null;

    String message = null;
    MsgResourceKey lrKey = resource.key.clone(cls);

    // Passing false yields null instead of an exception when neither a class nor a package bundle
    // exists, so the search goes on to supertypes.
    ResourceBundle bundle = getCommonResource(lrKey).getResourceBundle(false);
    if (bundle != null)
    {
      // look up a specific class's message (eg "messageMan.entry.landmark.txt")
      try {
        // The qualified key is tried first, e.g. "com.x.Foo.title", then the plain key "title" in
        // the same bundle.
        message = bundle.getString(getMessageKey(cls,key));
        if (message != null) {
            return message;
        }
      }
      catch(MissingResourceException mre)
      {
        // look up generic class messages (eg "entry.landmark.txt")
        try {
          message = bundle.getString(key);
          if (message != null) {
              return message;
          }
        } catch(MissingResourceException mre2){
        }
      }
      
    }

    // ok we didn't find any messages type for us lets try any super classes
    if (cls instanceof Class){

      // see if this is a localized message is for the super class
      try{
        // The superclass is searched depth-first, including its own supertypes, before this
        // class's direct interfaces. Only Class sources walk the hierarchy; String sources stop
        // after their own bundle.
        message = _getMessage(((Class)cls).getSuperclass(),key, resource);
        if (message != null) {
            return message;
        }
      } catch (MissingResourceException e) {    }

      // see if this is a localized message is for any of interfaces
      for (int i=0;i<((Class)cls).getInterfaces().length;i++) {
        try {
          message = _getMessage(((Class)cls).getInterfaces()[i],key, resource);
          if (message != null) {
            return message;
          }
        } catch (MissingResourceException e) {   }
      }
    }

    // We didn't find a message !
    return message;
  }


  /**
   * Returns the locale of the message bundle.
   *
   * @return The locale.
   */
  public Locale getLocale() {
    return resource.key.locale;
  }

  /**
   * This will return the resourcebundle for a class that is specified.
   * It is a static convenience method to use in internal libraries
   * that don't have a specified resource bundle.  Do not use this method if
   * at all possible.
   *
   */
  public static ResourceBundle getClassResourceBundle(Object cls, Locale locale, String remoteLoc, ClassLoader loader){
    // Throws MissingResourceException or SecurityException when neither bundle exists. A null
    // loader makes the key derive one from the source.
    return getCommonResource( getLRKey(cls, locale, remoteLoc, loader)).getResourceBundle();
  }

  /**
   * Returns a Properties representing the Bundle.
   *
   */
  public Properties toProperties(){

    // Includes keys inherited from parent bundles. ResourceBundle.getString throws
    // ClassCastException for any non-String value. A missing bundle throws before the loop.
    Properties properties = new Properties();
    ResourceBundle rb = resource.getResourceBundle();

    Enumeration keys = rb.getKeys();

    while(keys.hasMoreElements()){
        String key = (String)keys.nextElement();
        properties.setProperty(key, rb.getString(key));
    }

    return properties;

  }


  /**
   * Return the resource location value
   *
   */
  public String getRemoteResourceLocation(){
    return  remoteResourceLoc;
  }

  /**
   * Set the remote resource location.
   *
   */
  public void setRemoteResourceLocation(String location){
    this.remoteResourceLoc = location;
  }

  /**
   * Return a list of available resource bundle locales
   *
   *
   * @return Locale[] of the available locales.
   */
  public Locale[] getAvailableLocales(){
    Locale[] locales = null;
    try{
      // A bundle may publish a Locale[] under "AvailableLocales". If that entry or the bundle
      // itself is missing, all JVM locales are returned.
      locales =  (Locale[])getResourceBundle().getObject("AvailableLocales");
    } catch (MissingResourceException mre){
      locales = Locale.getAvailableLocales();
    }
    return  locales;
  }


  /**
   * Return the resource bundle for the source (Classes and String)
   * associated with this message bundle.
   *
   */
  public ResourceBundle getResourceBundle(){
    return resource.getResourceBundle();
  }

  /**
   * Get an object based on the factory methods..
   * I make the first aurgument for
   * these method the context to retrive the locale.  If you need
   * to have a different locale you must use one of the
   * variants taking a locale. Just pass in null for the
   * context if you don't have one and it will use the
   * Locale.getDefault().
   *
   * @param context SecurityContext
   * @param object Object The class
   *
   * @return MessageBundle
   */
  public static MessageBundle getInstance(SecurityContext context,Object object)
  {
    // Without a context the shared bundle for the default locale is returned. With a context each
    // call builds a new MessageBundle, though its MsgResource still comes from the shared cache.
    if (context == null){
      return getCommonResource(getLRKey(object, LocaleFactory.getLocale(context))).getMessageBundle();
    } else {
      return new MessageBundle(object,context);
    }
  }

  /**
   * Get an object based on the factory methods..
   * The context may be null, in which case the shared
   * bundle for the given locale is returned.
   *
   * @param context SecurityContext
   * @param locale Locale
   * @param object Object The class
   *
   * @return MessageBundle
   */
  public static MessageBundle getInstance(SecurityContext context,
                                          Locale locale,
                                          Object object)
  {

    if (context == null){
      return getCommonResource(getLRKey(object, locale)).getMessageBundle();
    } else {
      return new MessageBundle(object,context,locale);
    }

  }


  /**
   * Get an object based on the factory methods (without
   * having a context).
   *
   * @param object Object The class
   *
   * @return MessageBundle
   */
  public static MessageBundle getInstance(Object object,Locale locale)
  {
    // A null locale becomes the default locale inside MsgResourceKey.
    return getCommonResource(getLRKey(object, locale)).getMessageBundle();
  }

 /**
  * Get an object based on the factory methods (without
  * having a context).
  *
  * @param object Object
  * @param locale Locale
  * @param loader ClassLoader
  *
  * @return MessageBundle
  */
 public static MessageBundle getInstance(Object object,
                                         Locale locale,
                                         ClassLoader loader)
 {
   return getCommonResource(getLRKey(object,
                                     locale,
                                     loader)).getMessageBundle();
 }

  /**
   * Cache path is class loader, then remoteLoc, then locale, then source name, e.g. key
   * "com.x.Foo". The outer map is weak, so a collected class loader drops its whole subtree. The
   * inner maps per locale are weak on the source-name string. Null loader and null remoteLoc are
   * valid keys. Each level is re-checked under a lock so concurrent callers settle on one
   * instance. The first two levels lock commonResources; deeper levels lock the map being filled.
   */
  private static WeakHashMap<ClassLoader,HashMap<String,HashMap<Locale,WeakHashMap<String,MsgResource>>>>
      commonResources = new WeakHashMap<ClassLoader,HashMap<String,HashMap<Locale,WeakHashMap<String,MsgResource>>>>();

  /**
   * Get from the common store, creating the resource if it does not exist yet.
   *
   */
  private  static MsgResource getCommonResource(MsgResourceKey resourceKey)
  {
    // [0]  Classloader
    //  [1]  remote loc
    //   [2]  locale
    //     [3]  sourcekey
    //        [4] resources

    HashMap<String,HashMap<Locale,WeakHashMap<String,MsgResource>>> byLoader;
    synchronized( commonResources) {
        byLoader = commonResources.get(resourceKey.loader);
    }

    if (byLoader == null) {
        synchronized( commonResources) {
            byLoader = commonResources.get(resourceKey.loader);
            if(byLoader == null) {
                byLoader = new HashMap<String,HashMap<Locale,WeakHashMap<String,MsgResource>>>();
                commonResources.put(resourceKey.loader,byLoader);
            }
        }
    }

    HashMap<Locale,WeakHashMap<String,MsgResource>> byRemoteLoc;
    synchronized( commonResources) {
        byRemoteLoc = byLoader.get(resourceKey.remoteLoc);
    }

    if (byRemoteLoc == null) {
        synchronized( commonResources) {
            byRemoteLoc = byLoader.get(resourceKey.remoteLoc);
            if(byRemoteLoc == null) {
                byRemoteLoc = new HashMap<Locale,WeakHashMap<String,MsgResource>>();
                byLoader.put(resourceKey.remoteLoc,byRemoteLoc);
            }
        }
    }

    WeakHashMap<String,MsgResource> byLocale;
    synchronized( byRemoteLoc) {
        byLocale = byRemoteLoc.get(resourceKey.locale);
    }

    if (byLocale == null) {
        synchronized( byRemoteLoc) {
            byLocale = byRemoteLoc.get(resourceKey.locale);
            if(byLocale == null) {
                byLocale = new WeakHashMap<String,MsgResource>();
                byRemoteLoc.put(resourceKey.locale,byLocale);
            }
        }
    }

    MsgResource resource;
    synchronized( byLocale) {
        resource = byLocale.get(resourceKey.sourceKey);
    }

    if (resource == null) {
        synchronized( byLocale) {
            resource = byLocale.get(resourceKey.sourceKey);
            if(resource == null) {
                resource = new MsgResource(resourceKey);
                byLocale.put(resourceKey.sourceKey,resource);
            }
        }
    }

    return resource;
  }



  /**
   * Same shape as commonResources, but keyed by the caller's arguments as given. The locale and
   * loader here may be null, while the key stores them filled in.
   */
  private static WeakHashMap<ClassLoader,HashMap<String,HashMap<Locale,WeakHashMap<Object,MsgResourceKey>>>>
      lrKeys = new WeakHashMap<ClassLoader,HashMap<String,HashMap<Locale,WeakHashMap<Object,MsgResourceKey>>>>();

  private static MsgResourceKey getLRKey(Object source, Locale locale)
  {
    return getLRKey(source,locale,null,null);
  }

  private static MsgResourceKey getLRKey(Object source, Locale locale,ClassLoader loader)
  {
    return getLRKey(source,locale,null,loader);
  }

  private static MsgResourceKey getLRKey(Object source, Locale locale, String remoteLoc, ClassLoader loader)
  {
    HashMap<String,HashMap<Locale,WeakHashMap<Object,MsgResourceKey>>> byLoader
        = lrKeys.get(loader);

    if (byLoader == null) {
        synchronized( commonResources) {
            byLoader = lrKeys.get(loader);
            if(byLoader == null) {
                byLoader = new HashMap<String,HashMap<Locale,WeakHashMap<Object,MsgResourceKey>>>();
                lrKeys.put(loader,byLoader);
            }
        }
    }

    HashMap<Locale,WeakHashMap<Object,MsgResourceKey>> byRemoteLoc
        = byLoader.get(remoteLoc);

    if (byRemoteLoc == null) {
        synchronized( commonResources) {
            byRemoteLoc = byLoader.get(remoteLoc);
            if(byRemoteLoc == null) {
                byRemoteLoc = new HashMap<Locale,WeakHashMap<Object,MsgResourceKey>>();
                byLoader.put(remoteLoc,byRemoteLoc);
            }
        }
    }

    WeakHashMap<Object,MsgResourceKey> byLocale
        = byRemoteLoc.get(locale);

    if (byLocale == null) {
        synchronized( byRemoteLoc) {
            byLocale = byRemoteLoc.get(locale);
            if(byLocale == null) {
                byLocale = new WeakHashMap<Object,MsgResourceKey>();
                byRemoteLoc.put(locale,byLocale);
            }
        }
    }

    MsgResourceKey resourceKey = byLocale.get(source);

    if (resourceKey == null) {
        synchronized( byLocale) {
            String sourceKey = MsgResourceKey.makeSourceKey(source);
            resourceKey = byLocale.get(source);
            if(resourceKey == null) {
                resourceKey = new MsgResourceKey(source,locale,remoteLoc,loader);
                byLocale.put(sourceKey,resourceKey);
            }
        }
    }

    return resourceKey;
  }
  /**
   * Identity of a cached resource. The source is a Class or a String, the locale is never null
   * after construction, and the loader is derived from the source when none is given.
   */
  private static class MsgResourceKey
  {
    /** The resource bundle base name */
    public Object source = null;

    /** The resource's locale */
    public Locale locale = null;

    /** The resource's remote location */
    public String remoteLoc = null;

    /** The source as a string */
    public String sourceKey = null;

    /** The class loader to use to approach resource bundles. */
    public ClassLoader loader = null;

    /** True if loader was not set but derived from source */
    private boolean loaderBySource = false;

    public MsgResourceKey(Object source, Locale locale, String remoteLoc, ClassLoader loader)
    {
      if (source instanceof Class) {
        this.source = source;
        this.sourceKey = ((Class)source).getName();
      }
      else if (source instanceof String){
        this.source = source;
        this.sourceKey = ((String)source);
      }
      else {
        // Plain objects are replaced by their class, so all instances of one class share a key and
        // resource.
        this.source = source.getClass();
        this.sourceKey = source.getClass().getName();
      }

      if(locale != null)
      {
        this.locale = locale;
      }
      else
      {
        this.locale = Locale.getDefault();
      }

      this.remoteLoc = remoteLoc;

      if(loader != null)
      {
        this.loader = loader;
      }
      else
      {
        // Tells clone to let a derived key take its loader from the new source rather than inherit
        // this source's loader.
        loaderBySource = true;
        if (source instanceof Class)
        {
          // Null for bootstrap classes; getClassResourceBundle then falls back to the thread
          // context loader.
          this.loader = ((Class)source).getClassLoader();
        }
        else
        {
          this.loader = source.getClass().getClassLoader();
        }
      }
    }

    public static String makeSourceKey( Object source) {
        String sourceKey = null;
        if (source instanceof Class){
          sourceKey = ((Class)source).getName();
        } else if (source instanceof String){
          sourceKey = (String)source;
        } else {
          sourceKey = source.getClass().getName();
        }
        return  sourceKey;
    }

    public MsgResourceKey clone(Object source) {
      // Identity check: the same source object returns this key unchanged.
      if (source == this.source) {
        return this;
      }

      return getLRKey(  source,  locale,  remoteLoc, loaderBySource ? null : this.loader);
    }


  }

  /**
   * Holds the lazily loaded ResourceBundle of a source together with
   * a per message cache. The bundle is not loaded until it is requested.
   *
   */
  private static class MsgResource {
      /** The resource bundle base name */
      public MsgResourceKey key = null;

      private String bundleName = null;
      private String packageName = null;

      private volatile boolean cached = false;
      private ResourceBundle resource = null;
      private RuntimeException runtimeEx = null;

      private MessageBundle messageBundle = null;

      /** A per message cache */
      private HashMap<String,InternalMessage> messages
       = new HashMap<String,InternalMessage>();

      public MsgResource(MsgResourceKey resourceKey) {
          key = resourceKey;
   
          // "com.x.Foo" gives class bundle "com.x.FooBundle" and package bundle
          // "com.x.MessageBundle".
          bundleName = resourceKey.sourceKey + "Bundle";
          packageName = getPackageBundleName(key.source);

      }

     /**
      * Get a MessageBundle for this source
      *
      */
      public MessageBundle getMessageBundle(){
        if(messageBundle == null){
          messageBundle = new MessageBundle(this);
        }

        return messageBundle;
      }


      /**
       * Returns the requested landmark message.
       *
       * @param key The landmark message key
       * @return the cached message entry for the key
       */
      public InternalMessage getLandmarkMessage(String key)
      {
        InternalMessage lm;
        synchronized( messages) {
            lm = messages.get(key);
        }
        if (lm == null) {
            synchronized( messages) {
                lm = messages.get(key);
                if(lm == null) {
                    lm = new InternalMessage(key);
                    messages.put(key,lm);
                }
            }
        }

       return lm;
      }

      /**
       * Returns the resource associate with the source.
       *
       */
      public ResourceBundle getResourceBundle(){
        return getResourceBundle(true);
      }

      /**
       * Returns the resource associate with the source or
       * null if it does not exist.
       *
       * @param throwException Shall MissingResourceException be thrown?
       */
      public ResourceBundle getResourceBundle(boolean throwException){
          // cached is set once loading ends, so a failed load is never retried. Later calls return
          // null, or rethrow the same stored exception when throwException is true.
          if( ! cached) {
              synchronized( this) {
                  if (!cached) {
                    try {
                        // Get the resource
                        resource = getClassResourceBundle();
                    } catch (MissingResourceException mre) {
                        runtimeEx = mre;
                    } catch (SecurityException se){
                        runtimeEx = se;
                    }
                    cached = true;
                  }
              }
          }

          if ( throwException  && resource == null)
          {
            throw runtimeEx;
          }

          return resource;
      }


      /**
       * Tries to get the ResourceBundle for the source in the currently selected locale.
       * Will first try a class specific bundle (ClassBundle) then a package bundle
       * (PackageMessageBundle).
       *
       * @return ResourceBundle The resource bundle that can provide access to the messages
       * @exception MissingResourceException If the Resource Bundle for this class cannot be found
       */
      private ResourceBundle getClassResourceBundle(){

        // set the class loader in case the user did not supply one
        if (key.loader == null){
            if (key.source instanceof Class) {
                key.loader = ((Class)key.source).getClassLoader();
            } else {
                key.loader = key.source.getClass().getClassLoader();
            }

            // Bootstrap classes report a null loader, so the thread context loader is used
            // instead.
            if(key.loader == null){
                key.loader = Thread.currentThread().getContextClassLoader();
            }
        }

        RuntimeException re = null;

        try
        {
          return ResourceBundle.getBundle(bundleName, key.locale, key.loader);
        } catch(MissingResourceException mre){
          re = mre;
        } catch (SecurityException se){
          re = se;
        }

        // Class specific resource bundle not found, so look for a package bundle
        try
        {
          // Package bundle fallback, e.g. "com.x.MessageBundle" when "com.x.FooBundle" is absent.
          // If both fail, the exception from the class-specific lookup is thrown.
          return ResourceBundle.getBundle(packageName, key.locale, key.loader);
        } catch (MissingResourceException mre){
          // Ignore we are interested in the first one
        } catch (SecurityException se){
          // Ignore we are interested in the first one
        }

        // Not Found, throw the error
          throw re;
      }

      /**
       * Used to get the package name for the package message bundle.
       *
       * @param clazz the string or class to use to get derive name
       *
       * @return the package name
       */
      private String getPackageBundleName(Object clazz){
        if (clazz instanceof Class){
          return
              ((Class)clazz).getPackage().getName() + "." + PACKAGE_MESSAGE_BUNDLE;
        } else if (clazz instanceof String){
          // "com.x.Foo" gives "com.x.MessageBundle"; a name without a dot gives "MessageBundle".
          int endSub = ((String)clazz).lastIndexOf('.');
          if(endSub == -1){
            return PACKAGE_MESSAGE_BUNDLE;
          } else {
            return ((String)clazz).substring(0, endSub) + "." + PACKAGE_MESSAGE_BUNDLE;
          }
        } else {
          return clazz.getClass().getPackage().getName() + "." + PACKAGE_MESSAGE_BUNDLE;
        }
      }

  }

  /**
   * cached separates "not looked up yet" from "looked up and absent", so a null message is a valid
   * stored result.
   */
  private static class InternalMessage {
      String key = null;
      String message = null;
      volatile boolean cached = false;

      public InternalMessage(String key) {this.key = key;}

      public void setMessage(String message){
        this.message = message;
        this.cached = true;
      }

      public boolean cached(){return cached;}

      public String getMessage(){return message;}

  }

}
