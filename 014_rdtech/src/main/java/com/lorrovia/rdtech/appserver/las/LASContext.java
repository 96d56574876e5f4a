/*
 * Holds per-connection settings (environment properties, data area, user environment, locale, time
 * zone and class loader) and converts them to and from request messages. For byte-array calls it
 * serializes itself, meaning only the data area and principal name, ahead of the payload through
 * MessageHelper. On the reply it deserializes a context, makes it the factory's current context
 * and returns the remaining bytes. For CRTIO service buffers it writes the data area, user names,
 * security flag and user name into the data buffer, and reads the three user names back from the
 * reply. Property lookups fall through the user environment, then envProperties, then global
 * properties.
 */
package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.appserver.ApplicationServerException;
import com.lorrovia.rdtech.appserver.NameMangler;
import com.lorrovia.rdtech.appserver.ProxyBase;
import com.lorrovia.rdtech.crtio.CrtioDataBuffer;
import com.lorrovia.rdtech.crtio.CrtioServiceMessageBuffer;
import com.lorrovia.rdtech.framework.LawsonContext;
import com.lorrovia.rdtech.framework.LawsonNamingException;
import com.lorrovia.rdtech.framework.Transaction;
import com.lorrovia.rdtech.util.Lawson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.security.Principal;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.transaction.UserTransaction;

/**
 *
 * LASContext implementation
 *
 * An instance of this class maintains 
 * the system and user environment specific to this appserver connection.
 */


public final class LASContext extends LawsonContext {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASContext.java,v 1.27.14.1.2.1 2007/06/22 15:11:59 devuser2 Exp $";
	// Instance variables
	private String dataArea = null;
	/**
	 * Captured from the current thread by initialize or readObject; lookup loads proxy classes
	 * through it.
	 */
	private ClassLoader classLoader = null;
	private Properties envProperties = null;
	private Locale remoteLocale = Locale.getDefault();
	private TimeZone remoteTimeZone = TimeZone.getDefault();
	private Principal principal = null;
	private boolean fInvalid = true;
	private UserTransaction userTransaction = null;
	/**
	 * Built lazily by getUserEnv and then reused, so the first dbHandle passed decides the handle
	 * for this context's whole life.
	 */
	private UserEnv userEnv = null;

	// Class variables
	private static boolean bInProcess = false;

	/* 
	These methods prepend/remove the serialized context to/from the message
	in one place.
	*/
	protected byte[] bldResponseMessage(byte[] inbytes){
		return removeContext(inbytes);
	}

	protected byte[] addContext(byte[] inbytes) {
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// The custom writeObject below limits LASContext's own data to the data area and
			// principal name, so envProperties, locale and the user environment are not written
			// into the request.
			oos.writeObject(this);
			oos.close();
			byte[] mas = baos.toByteArray();
			// MessageHelper joins the serialized context and the payload; removeContext splits the
			// same layout apart again.
			MessageHelper mh=new MessageHelper(mas,inbytes);
			return mh.getFullMsg();
		} catch(java.io.IOException e){
			throw new ApplicationServerException("Unable to serialize context.",e);
		}
	}
	
	/**
	 * Expects a reply in the MessageHelper layout. As a side effect the deserialized context
	 * becomes the factory's current context before the payload bytes are returned.
	 */
	protected byte[] removeContext(byte[] inbytes) {
		MessageHelper mh=new MessageHelper(inbytes);
		byte[] mas = mh.getContextByteArray();
		try{
			ByteArrayInputStream bais = new ByteArrayInputStream(mas);
			ObjectInputStream ois = new ObjectInputStream(bais) {
				// Resolution is limited to LASContext, its superclasses and String. Any other
				// class named in the stream fails with InvalidClassException, an IOException,
				// which reaches the caller as ApplicationServerException.
				protected Class resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					for (Class c = LASContext.class; c != null; c = c.getSuperclass()) {
						if (c.getName().equals(desc.getName())) return super.resolveClass(desc);
					}
					if ("java.lang.String".equals(desc.getName())) return super.resolveClass(desc);
					throw new java.io.InvalidClassException(desc.getName(), "Unexpected class in context");
				}
			};
			// readObject runs inside this call and reads the factory's current context, so the
			// outgoing current context lends its envProperties to the incoming one just before
			// being replaced.
			LASContext ctx = (LASContext)ois.readObject();
			// Set current context;
			((LASContextFactory)LASContextFactory.getInstance()).setCurrentContext(ctx);
			ois.close();
			return mh.getMessageByteArray();
		} catch (java.io.IOException e){
			throw new ApplicationServerException("Unable to deserialize context.",e);
		} catch (ClassNotFoundException e){
			throw new ApplicationServerException("Unable to deserialize context.",e);
		}
	}

	/**
	 * Copies the three user names from the buffer into envProperties, so it needs envProperties
	 * set by initialize or readObject first.
	 */
	protected void setContextFromCrtio(CrtioDataBuffer crtio){
		// Set the values.
		envProperties.setProperty("user.name",crtio.getDBName().toString());
		envProperties.setProperty("user.name.authenticated",crtio.getAuthenticatedUser().toString());
		envProperties.setProperty("user.name.lawson",crtio.getLawsonUser().toString());
	}

	/**
	 * Null values become empty strings so the buffer never receives null. Security is 'Y' only
	 * when user.security equals "true" ignoring case, so an absent property gives 'N'.
	 */
	protected void setCrtioFromContext(CrtioDataBuffer crtio){
		// Set the values.
		String tmp = getNameSpace();
		crtio.setDBName( tmp != null ? tmp : "");
		// Authenticated
		tmp = getProperty("user.name.authenticated");
		crtio.setAuthenticatedUser( tmp != null ? tmp : "");

		tmp = getProperty("user.name.lawson");
		crtio.setLawsonUser( tmp != null ? tmp : "");
		
		boolean secure = new Boolean(getProperty("user.security")).booleanValue();
		if(secure)
			crtio.setSecurity('Y');
		else
			crtio.setSecurity('N');
		
		// getName reads user.name from the user environment; only when that is null is the
		// getProperty chain tried.
		tmp = getPrincipal().getName();
		if(tmp == null) tmp = getProperty("user.name");
		crtio.setUserName(tmp != null ? tmp : "");
		
	}

	protected byte[] bldRequestMessage(byte[] inbytes){
		return addContext(inbytes);
	}

	/**
	 * The reply bytes go into a clone of smb, and that clone is returned. The three user names
	 * read from the reply overwrite envProperties, which affects getProperty only for keys the
	 * user environment does not hold.
	 */
	protected CrtioServiceMessageBuffer bldResponseMessage(byte[] inbytes,
														CrtioServiceMessageBuffer smb){
		try{
			// Get the current service message buffer.
			CrtioServiceMessageBuffer newsmb = (CrtioServiceMessageBuffer)smb.clone();

			// Set the data portion.
			newsmb.setCrtioDataBytes(inbytes);

			// Update the context.
			CrtioDataBuffer crtio = new CrtioDataBuffer(newsmb.getCrtioDataByteArray());

			// Set the values.
			envProperties.setProperty("user.name",crtio.getDBName().toString());
			envProperties.setProperty("user.name.authenticated",crtio.getAuthenticatedUser().toString());
			envProperties.setProperty("user.name.lawson",crtio.getLawsonUser().toString());
		
			return newsmb;
		}catch (java.lang.CloneNotSupportedException e){
			throw new ApplicationServerException("Invalid CrtioServiceMessageBuffer.",e);
		}
	}

	/**
	 * Fills the same fields, with the same null and security rules, as setCrtioFromContext, then
	 * returns smb's data array read again after the writes.
	 */
	protected byte[] bldRequestMessage(CrtioServiceMessageBuffer smb){
		// Get the buffer..
		CrtioDataBuffer crtio = new CrtioDataBuffer(smb.getCrtioDataByteArray());

		// Fill in the context fields.
		String tmp = getNameSpace();
		crtio.setDBName( tmp != null ? tmp : "");

		// Authenticated
		tmp = getProperty("user.name.authenticated");
		crtio.setAuthenticatedUser( tmp != null ? tmp : "");

		tmp = getProperty("user.name.lawson");
		crtio.setLawsonUser( tmp != null ? tmp : "");
		
		boolean secure = new Boolean(getProperty("user.security")).booleanValue();
		if(secure)
			crtio.setSecurity('Y');
		else
			crtio.setSecurity('N');
		
		tmp = getPrincipal().getName();
		if(tmp == null) tmp = getProperty("user.name");
		crtio.setUserName( tmp != null ? tmp : "");
	
		return smb.getCrtioDataByteArray();
	}


	/**
	 * Leaves envProperties null; getUserEnv, getProperty and setContextFromCrtio need initialize
	 * or readObject to have run first.
	 */
	public LASContext() {
		fInvalid = true;
	}
    
	/**
	 * Builds a context from the user values in a CRTIO buffer.
	 */
	protected LASContext(CrtioDataBuffer crtio){
		// Only the three user names are kept, so initialize finds no data area or inprocess key
		// here and takes the data area from global properties or the user environment.
		Properties props = new Properties();
		props.setProperty("user.name",crtio.getDBName().toString());
		props.setProperty("user.name.authenticated",crtio.getAuthenticatedUser().toString());
		props.setProperty("user.name.lawson",crtio.getLawsonUser().toString());
		initialize(props);
	}
	
	protected void setInProcess(boolean inprocess){
		bInProcess = inprocess;
	}
	
	protected LASContext(Properties p) {
		initialize(p);
	}

	protected UserEnv getUserEnv() {
	        return getUserEnv(-1L);
	}

	/**
	 * The first call fixes the user environment: it is built for user.name when that property is
	 * present, and without a user otherwise. Later calls return the cached object and ignore
	 * dbHandle; getUserEnv() passes -1L.
	 */
	protected UserEnv getUserEnv(long dbHandle){
		if(this.userEnv == null){
			// See if the props contains the user name.
			String user = envProperties.getProperty("user.name");

			if(user == null)
				this.userEnv = new UserEnv(dbHandle);
			else
				this.userEnv = new UserEnv(user,dbHandle);
		}
		return this.userEnv; 
	}
	
	/**
	 * Initialize
	 */
	private void initialize(Properties p) {
		// Important! Clone properties from this point 
		this.envProperties=(Properties)p.clone();

		// Data area order: the given properties, then global properties, then the user
		// environment's user.dataarea. The last step builds userEnv here, from the user.name in
		// the cloned properties.
		dataArea = envProperties.getProperty("com.lorrovia.dataarea");
		// A present inprocess key overwrites the class-wide flag, changing lookup for every
		// context, not just this one.
		if(p.containsKey("com.lorrovia.inprocess"))
			bInProcess=new Boolean(p.getProperty("com.lorrovia.inprocess")).booleanValue();
			
		// get the  dataarea from the lawson properties
		if(dataArea == null) 
			dataArea = Lawson.getProperty("com.lorrovia.dataarea");
		// if dataarea is not defined, look if it is in the userenv
		if(dataArea == null) {
			dataArea = getUserEnv().getProperty("user.dataarea");
		}
		// Captured at construction, so lookup later uses the loader of the thread that built the
		// context, not the caller's.
		this.classLoader=Thread.currentThread().getContextClassLoader();
		remoteTimeZone = TimeZone.getDefault();
	}

	/**
	 * Lookup object
	 */
	public Object lookup(String productLine, String service)
			throws LawsonNamingException {
		Object obj = null;
		try {
			String className = NameMangler.getFullProxyClassName(
						productLine, service);
			System.out.println(
				"LawsonContext: lookup is " + "using this class loader: "
						+ this.classLoader);
			Class rawClass = this.classLoader.loadClass(className);
            // In process, the proxy class's getRealBTO is tried first; a null result, including
            // any failure inside getRealBTO, falls back to a new proxy instance.
            if (bInProcess) {
                // in process: try the proxy's getRealBTO() first,
                // if it gives nothing, use the app server instead
                Object object = getRealBTO(rawClass);
                if (object != null) return object;
                System.out.println("Can't find Real BTO, appserver will be used instead");
			}
			// The class needs an accessible no-arg constructor and must be a ProxyBase; otherwise
			// the exception is wrapped as LawsonNamingException.
			obj = (ProxyBase)rawClass.newInstance();
		} catch (Exception e) {
			throw new LawsonNamingException("Unable to get object instance", e);
		}
		return obj;
	}

	private Object getRealBTO(Class rawClass) {
		try {
			// Invokes a public no-arg getRealBTO with a null receiver, which works only for a
			// static method; any exception is printed and turned into null.
			Method m = rawClass.getMethod("getRealBTO");
			return m.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Hashtable getUserEnvironment() {
        return getUserEnv().getProperties();
    }

	/**
	 * Get the user transaction.
	 */
	public UserTransaction getUserTransaction() {
		// Created lazily and kept. setUserTransaction can replace it, and getTransaction casts it,
		// so a replacement that is not a Transaction makes getTransaction throw
		// ClassCastException.
		if(userTransaction == null)
			userTransaction = new Transaction();
		return userTransaction;
	}
	
	public Transaction getTransaction(){
		return (Transaction) getUserTransaction();
	}

	/**
	 * Get the class loader.
	 */
	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/**
	 * Get Locale.
	 */
	public Locale getLocale() {
		return remoteLocale;
	}

	public Locale getRemoteLocale() {
		return remoteLocale;
	}

	/**
	 * Get timezone.
	 */
	public TimeZone getTimeZone() {
		return remoteTimeZone;
	}

	public TimeZone getRemoteTimeZone() {
		return remoteTimeZone;
	}

	/**
	 * Lookup order is user environment, then envProperties, then global properties; e.g. a key
	 * present in both the user environment and envProperties returns the user environment value.
	 */
	public String getProperty(String key) {
		if (getUserEnv().containsKey(key)) {
			return getUserEnv().getProperty(key);
		}
		if (envProperties.containsKey(key)) {
			return envProperties.getProperty(key);
		}
		return Lawson.getProperty(key);
	}
	
	public String getUserProperty(String key){
		return getUserEnv().getProperty(key);
	}

	public Principal getPrincipal() {
		// A new Principal is built per call, and its name is read from the user environment each
		// time it is asked for, so it follows later changes there. Two principals are equal when
		// their names are equal.
		Principal p = new Principal() {
			public boolean equals(Object obj) {
				if(obj instanceof Principal) {
					return this.getName().equals(((Principal)obj).getName());
				}
				return false;
			}
			
			public String toString(){
			    return this.getName();
			}

			public String getName() {
				return getUserEnv().getProperty("user.name");
            }
        };
		return p;
    }

	/**
	 * Data area.
	 */
	public String getNameSpace() {
		return dataArea;
	}

	public String getProductLine(){
		throw new UnsupportedOperationException("not yet supported");
	}


	// ---------------- Set methods ------------------------//

	/**
	 * Set remote locale.
	 */
	protected void setRemoteLocale(Locale remoteLocale) {
		this.remoteLocale = remoteLocale;
	}

	protected void setUserTransaction( UserTransaction ut) {
		userTransaction = ut;
	}

	// Serialization methods

	/** Serialize context to an ObjectOutputStream.*/
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes exactly two objects, data area then principal name, in the order readObject reads
		// them back; adding a field means changing both methods together.
		out.writeObject(dataArea);
		out.writeObject(getPrincipal().getName());
	}

	protected Properties getEnvProperties(){
		return envProperties;
	}


	/** Deserialize context from an ObjectInputStream.*/
	private void readObject(ObjectInputStream in) throws IOException, java.lang.ClassNotFoundException {
		// Get the current LasContext.
		LASContext ctx = 
			(LASContext)((LASContextFactory)LASContextFactory.getInstance()).getCurrentContext();
		
		// The new context shares the envProperties object of the factory's current context rather
		// than a copy, so setProperty on either is seen by both; with no current context it starts
		// empty.
		if(ctx != null){
			// Set the envProperties
			envProperties = ctx.getEnvProperties();
		}else{
			envProperties = new Properties();
		}
		
		// The rest is set here...
		dataArea = (String) in.readObject();
		this.classLoader=Thread.currentThread().getContextClassLoader();
		remoteLocale = Locale.getDefault();
		remoteTimeZone = TimeZone.getDefault();

		// set the user env
		String user = (String)in.readObject();
		// The user name is not kept on this object but handed to the factory's setUserEnv; a null
		// name leaves that untouched, and this context's own userEnv is still built lazily.
		if(user != null){
			((LASContextFactory)LASContextFactory.getInstance()).setUserEnv(user);
		}
	}
}
