/*
 * Builds RM contexts for a name space and hands out the meta data and the resource, structure,
 * role and group managers that work against the directory. The constructor optionally attaches a
 * per-user trace logger, then InitContext chooses between local directory contexts with connection
 * pooling and the authentication layer, and forces the meta data to load. Meta data and managers
 * are built lazily from directory entries named in the configuration and kept in static fields
 * shared by all contexts. Each thread also keeps its own reference in a ThreadLocal. Refresh
 * rebuilds them and swaps in fresh ThreadLocals so every thread re-reads the static values.
 * Writable meta data is parsed per instance from an XML file that is regenerated from the
 * directory when it is missing or empty.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.lawrm.api.IRMGenericManager;
import com.lorrovia.lawrm.api.IRMGroupManager;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.api.IRMStructureManager;
import com.lorrovia.lawrm.api.IRMXMLAPI;
import com.lorrovia.lawrm.api.RMGroupManager;
import com.lorrovia.lawrm.api.RMResourceManager;
import com.lorrovia.lawrm.api.RMRoleManager;
import com.lorrovia.lawrm.api.RMStructureManager;
import com.lorrovia.lawrm.api.RMXMLAPI;
import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMSimpleTimeStaleCache;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.security.common.CommonMessages;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.w3c.dom.Document;

/**
 * Starting point for Lawson RM API.
 */
public class RMContext implements IRMContext {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMContext.java,v 1.22.6.1.2.1 2007/02/28 22:19:35 devuser Exp $";

	/**
	 * Read-only meta data shared by every context and thread; loaded on first use by
	 * getRMMetaDataManager and replaced by refreshRMRoleManager's sibling
	 * refreshRMMetaDataManager.
	 */
	private static IRMMetaData rmMetaData = null;

	/**
	 * Maps each Thread to the logger last set on it; entries are only added or overwritten, never
	 * removed.
	 */
	private static Map _loggerMap = new HashMap();

	/**
	 * Per-instance meta data parsed from the meta data file; set to null by refreshMetaDataFile so
	 * the next getwritableRMMetaDataManager call parses the new file.
	 */
	private RMMetaData _rmwritableMetaData = null;

	/**
	 * Managers shared by all contexts; each is built with the context that happened to create or
	 * refresh it.
	 */
	private static RMResourceManager _resMgr = null;
	private static IRMStructureManager _structMgr = null;
	private static IRMRoleManager _roleMgr = null;
	private static IRMGroupManager _groupMgr = null;

	/**
	 * Per-thread copies of the shared managers and meta data. A get on one of these avoids the
	 * lock; after a refresh replaces the ThreadLocal object, other threads' get returns null, so
	 * they take the locked path and pick up the new static value.
	 */
	private static ThreadLocal _l_resMgr = new ThreadLocal();
	private static ThreadLocal _l_structMgr = new ThreadLocal();
	private static ThreadLocal _l_roleMgr = new ThreadLocal();
	private static ThreadLocal _l_groupMgr = new ThreadLocal();
	private static ThreadLocal _l_taskMgr = new ThreadLocal();
	private static ThreadLocal _l_rmMetaData = new ThreadLocal();

	private static GenericKeyedObjectPool pool = null;
	private String _nameSpace;
	private Logger _theLogger;
	private String _theUser;

	/**
	 * Static and only ever set to true: once any context sees usesso set to something other than
	 * TRUE, getDirContext builds local contexts for all later calls.
	 */
	private static boolean _local_ctx = false;

	private static Object _lockObj = new Object();

	/*
	 * Shared cache for all RM info; cleared when the meta data is refreshed.
	 */
	protected static RMSimpleTimeStaleCache _cache = new RMSimpleTimeStaleCache(
			1000L * 60 * 5, 1000, true);

	/**
	 * Delegates with a null user, so a traced context takes its user from the configured security
	 * principal.
	 */
	private RMContext(String nameSpace) throws Exception {
		this(nameSpace, null);
	}

	private RMContext(String nameSpace, String user) throws Exception {
		java.util.Hashtable env = com.lorrovia.lawrm.util.Configuration
				.getEnv(nameSpace);
		// Tracing is decided per name space; when it is off, no logger is created and _theUser
		// stays null.
		boolean flag = isTracingOn(nameSpace);
		if (flag) {

			if (user == null) {
				_theUser = (String) (env
						.get(javax.naming.Context.SECURITY_PRINCIPAL));
			} else {
				_theUser = user;
			}

			// The user is appended with no separator, e.g. user admin gives logger
			// "com.lorrovia.lawrmadmin". Logger.getLogger returns the same logger for the same name,
			// so only the first traced context for that user adds a handler to it.
			_theLogger = Logger.getLogger("com.lorrovia.lawrm"
					+ _theUser);
			// The trace file directory comes from the same environment; the log path is built from
			// it without checking it exists.
			String logdir = (String) (env.get("com.lorrovia.lawrm.LOGDIR"));

			// Writes logdir/lawrm_<user>_<millis>.tracelog, one file (count 1) with a limit of
			// 2,000,000,000 bytes. The file is opened once per user logger and then shared.
			if (_theLogger.getHandlers().length == 0) {
				Handler newHandler = new java.util.logging.FileHandler(logdir
						+ File.separator + "lawrm_" + _theUser + "_"
						+ System.currentTimeMillis() + ".tracelog", 2000000000,
						1);

				_theLogger.addHandler(newHandler);
			}
			// The level is reset to ALL for every traced context, and the logger is then
			// registered for the current thread only, so getLogger on other threads does not see
			// it.
			_theLogger.setLevel(Level.ALL);
			setLogger(_theLogger);
		}
		_nameSpace = nameSpace;
		// Runs after _nameSpace is set because InitContext and the meta data load read the
		// environment for that name space.
		InitContext();
	}

	/**
	 * Creates an RM Context for the default name space.
	 * 
	 * @return a newly created RMContext
	 */
	public static IRMContext getInitialContext() throws Exception {
		// Passes a null name space, which skips the validity check in getInitialContext(String)
		// and builds a context for the default environment.
		return borrowRMContext(null);
	}

	public static IRMContext getInitialContext(String nameSpace)
			throws Exception {
		// Validation looks up the upper-cased name, e.g. "prod" is checked as "PROD", while the
		// new context keeps the name exactly as passed.
		if (nameSpace != null) {
			java.util.Hashtable nsenv = com.lorrovia.lawrm.util.Configuration
					.getEnv(nameSpace.toUpperCase());
			if (nsenv.isEmpty()) {
				Exception e = new Exception("Name space ("
						+ nameSpace.toUpperCase() + ") is invalid.");
				throw e;
			}
		}
		return new RMContext(nameSpace);
	}

	/**
	 * check to see if tracing is on... the env parameter
	 * com.lorrovia.lawrm.rmMetaMgr.TracingSwitch should have the value on or off
	 * 
	 * @param nameSpace
	 * @return true if tracing is on otherwise false
	 */
	public static boolean isTracingOn(String nameSpace) {
		// Tracing is on only when the switch reads "on" in any letter case; a missing value, any
		// other value or an IOException while reading the environment gives false.
		try {
			String sw_val = null;
			java.util.Hashtable env = Configuration.getEnv(nameSpace);
			sw_val = (String) (env
					.get("com.lorrovia.lawrm.rmMetaMgr.TracingSwitch"));
			if (sw_val == null
					|| !"on".equalsIgnoreCase(sw_val)) {
				return false;
			} else {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Used to set the logger for the current thread
	 * 
	 * @param logger
	 * 
	 */
	public static void setLogger(Logger logger) {
		// Keyed by the calling thread, so a logger set here is returned by getLogger only on that
		// same thread.
		_loggerMap.put(Thread.currentThread(), logger);
	}

	/**
	 * This method returns the logger object for the current thread
	 */
	public static Logger getLogger() {

		// Returns null for a thread that never called setLogger.
		return (Logger) _loggerMap.get(Thread.currentThread());
	}

	private boolean InitContext() throws Exception {
		try {

			java.util.Hashtable env = com.lorrovia.lawrm.util.Configuration
					.getEnv(_nameSpace);
			// A missing usesso property counts the same as TRUE and goes to the authentication
			// branch; only a present value other than TRUE, such as false, selects local contexts.
			String useSSO = (String) env
					.get("com.lorrovia.lawrm.usesso");
			if (useSSO != null && !useSSO.equalsIgnoreCase("TRUE")) {
				_local_ctx = true;
				// want connection pooling
				Configuration.overideEnvProp(_nameSpace,
						"com.sun.jndi.ldap.connect.pool", "true");
			} else {
				// In this branch getDirContext later takes its contexts from the authentication
				// layer instead of building them from the environment.
				LawsonAuthentication.initialize();
			}

		} catch (Exception e) {
			Exception t = new Exception(
					"Failed to initialize manager. Original exception: "
							+ e.getLocalizedMessage());
			t.fillInStackTrace(); // fresh stack trace from this point in code
			throw t;
		}

		// Force creation of the meta data cache.
		this.getRMMetaDataManager();

		return true;
	}

	/**
	 * Formats the pool's counters and settings, one per line, for diagnostics.
	 */
	public static String debugPool() {

		StringBuffer buf = new StringBuffer();

		buf.append("Num Active        - " + pool.getNumActive() + "\n");
		buf.append("Num Idle          - " + pool.getNumIdle() + "\n");
		buf.append("Max Idle          - " + pool.getMaxIdle() + "\n");
		buf.append("Max Wait          - " + pool.getMaxWait() + "\n");
		buf.append("Max Exhausted     - " + pool.getWhenExhaustedAction()
				+ "\n");
		buf.append("Time between Runs - "
				+ pool.getTimeBetweenEvictionRunsMillis() + "\n");
		buf.append("Min Evict Idle    - "
				+ pool.getMinEvictableIdleTimeMillis() + "\n");

		return buf.toString();
	}

	/**
	 * Creates a new context for the given name space.
	 */
	public static IRMContext borrowRMContext(String strNameSpace)
			throws Exception {
		// Always builds a new context; there is no reuse of earlier contexts here.
		return RMContext.getInitialContext(strNameSpace);
	}

	public static int getPoolNumIdle() {
		return pool.getNumIdle();
	}

	/**
	 * Closes the context if it is a directory context.
	 */
	public static void returnRMContext(IRMContext obj) {
		// Only closes objects that are also a DirContext; anything else is left untouched, and a
		// failing close is printed rather than rethrown.
		try {
			if (obj instanceof javax.naming.directory.DirContext) {
				((DirContext) obj).close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void setNameSpace(String nameSpace) throws Exception {
		_nameSpace = nameSpace;
	}

	@Override
	public String getNameSpace() {
		return _nameSpace;

	}

	/**
	 * returns the Max Query Result
	 * 
	 * @return Max Query Result size
	 */
	@Override
	public int getMaxQueryResult() throws Exception {
		// Always read from the default (null) name space, not this context's name space; the
		// configured value must be an Integer or the cast fails.
		return ((Integer) (com.lorrovia.lawrm.util.Configuration.getEnv(
				null).get("com.lorrovia.lawrm.MaxQueryResults"))).intValue();
	}

	/**
	 * returns the Query Time Out
	 * 
	 * @return Query Time Out
	 */
	@Override
	public int getQueryTimeOut() throws Exception {
		return ((Integer) (com.lorrovia.lawrm.util.Configuration.getEnv(
				null).get("com.lorrovia.lawrm.QueryTimeOut"))).intValue();
	}

	/**
	 * @param obj
	 *            IRMObjectDef for which the Manager is to be returned
	 */
	@Override
	public IRMGenericManager getMyManager(IRMObjectDef obj) throws Exception {
		// The managers are asked in a fixed order (group, resource, role, structure) and the first
		// one that claims the object wins; each call may build the manager on first use.
		IRMGenericManager mgr = null;

		if (getRMGroupManager().areYouMyManager(obj)) {
			mgr = getRMGroupManager();

		} else if (getRMResourceManager().areYouMyManager(obj)) {
			mgr = getRMResourceManager();

		} else if (getRMRoleManager().areYouMyManager(obj)) {
			mgr = getRMRoleManager();

		} else if (getRMStructureManager().areYouMyManager(obj)) {
			mgr = getRMStructureManager();
		} else {
			throw new Exception("No manager available for object: "
					+ obj.getName());
		}
		return mgr;
	}

	/**
	 * returns the file version from meta data file
	 */
	public static String getFileVersion(String ns) throws Exception {
		// Parses the meta data file into a throwaway RMMetaData just to read its version, without
		// touching the cached meta data.
		java.util.Hashtable env = Configuration.getEnv(ns);
		String retVal = "";
		String file = (String) env
				.get("com.lorrovia.lawrm.rmMetaMgr.MetaDataFile");
		File f = new File(file);
		Document d = null;
		// When the file is missing or unreadable, the method returns the empty string instead of
		// failing.
		if (f.exists() && f.canRead()) {
			// Read the XML proper file
			ClassLoader savedClassLoader = Thread.currentThread()
					.getContextClassLoader();
			// The context class loader is swapped to this class's loader only while the parser
			// factory is created, and the finally block restores it even when creation fails.
			if (savedClassLoader != null) {
				Thread.currentThread().setContextClassLoader(
						RMContext.class.getClassLoader());
			}
			DocumentBuilder db;
			try {
				// Wrap anything the parser throws to be a security exception
				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();
				// no external entities
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				db = factory.newDocumentBuilder();
			} catch (Exception spe) {
				throw new LSFSecurityAuthenException(new Message(
						CommonMessages.class, "security.common.XML_PARSE")
						.getCategory(), spe.toString(), new String[] {});
			} finally {
				if (savedClassLoader != null) {
					Thread.currentThread().setContextClassLoader(
							savedClassLoader);
				}
			}
			// Parsing runs after the loader has been restored; a parse failure propagates as
			// thrown by the parser.
			d = db.parse(f);
			RMMetaData rmMetaData = new RMMetaData(new RMDomPersister(
					RMBootStrapMetaData.RMMETADATA, d.getDocumentElement(),
					file, RMBootStrapMetaData.LWSNRMMETA));
			retVal = rmMetaData.getVersion();
		}

		return retVal;
	}

	/**
	 * returns the active meta data (from ldap) version...
	 */
	public static String getActiveVersion(String ns) throws Exception {
		return getInitialContext(ns).getRMMetaDataManager().getVersion();
	}

	@Override
	public void refreshMetaDataFile() throws Exception {
		// Rewrites the meta data file from the directory's active meta data entry; any failure is
		// printed and rethrown as a plain Exception carrying the original message.
		try {
			String file = (String) Configuration
					.getEnv(_nameSpace)
					.get("com.lorrovia.lawrm.rmMetaMgr.MetaDataFile");
			String activeMetaData = (String) Configuration
					.getEnv(_nameSpace)
					.get("com.lorrovia.lawrm.rmMetaMgr.ActiveMetaData");
			if (file != null) {
				File f = new File(file);
				Document d = null;
				if (f.exists()) {
					// An existing file must be deletable, otherwise the refresh stops before
					// anything is written.
					if (!f.delete()) {
						// can't delete file
						Exception t = new Exception(
								"Failed to delete meta data file(" + file
										+ ").");
						throw t;
					}
				}
				// The file is recreated empty and opened for writing before the directory is read,
				// so a directory failure leaves an empty file behind.
				f.createNewFile();
				FileWriter fw = new FileWriter(f);
				// read the active meta data from the directory
				DirContext ctx = getDirContext(_nameSpace);
				// Reads the active meta data entry with the bootstrap meta data, then closes the
				// directory context before serialising.
				RMLdapPersister p = getLdapPersister(ctx,
						activeMetaData, RMBootStrapMetaData.RMMETADATA);
				ctx.close();
				IRMMetaData irmp = new RMMetaData(p);
				RmOutputFormater.toXml(irmp, fw);
				fw.close();
				// Clears the per-instance copy so the next getwritableRMMetaDataManager call
				// parses the rewritten file.
				_rmwritableMetaData = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Exception t = new Exception(
					"Failed to refresh meta data file. Original exception: "
							+ ex.getLocalizedMessage());
			throw t;
		}
	} // refreshMetaDataFile

	public static DirContext getDirContext(String nameSpace)
			throws LSFSecurityAuthenException,
			javax.naming.NamingException {
		DirContext retVal = null;
		try {
			// Local mode builds a new InitialDirContext from the name space environment; otherwise
			// the context comes from the authentication layer.
			if (_local_ctx) {
				java.util.Hashtable env = Configuration.getEnv(nameSpace);
				retVal = new InitialDirContext(env);
			} else {

				retVal = LawsonAuthentication.getInitialDirContext();

			}
		} catch (javax.naming.NamingException e) {
			e.printStackTrace();

			throw e;
		} catch (LSFSecurityAuthenException e) {
			e.printStackTrace();

			throw e;
		} catch (java.io.IOException e) {
			// An IOException from reading the configuration is only printed, so the method returns
			// null in that case.
			e.printStackTrace();
		}

		return retVal;
	}

	private RMLdapPersister getLdapPersister(DirContext ctx, String name,
			IRMObjectDef def) throws Exception {

		// Object scope with a count limit of 1 and no time limit (0), returning bound objects and
		// not dereferencing links, reads just the named entry itself.
		SearchControls cons = new SearchControls(
				javax.naming.directory.SearchControls.OBJECT_SCOPE, 1, 0, null,
				true, false);
		NamingEnumeration ne = ctx.search(name, "(objectclass=*)", cons);
		// A name that matches nothing is reported as a bad root node.
		if (!ne.hasMore()) {
			throw new Exception("Bad root node");
		}
		SearchResult sr = (SearchResult) ne.next();
		ne.close();
		// Uses the bootstrap meta data definition, so it works before the RM meta data itself has
		// been loaded.
		return new RMLdapPersister(def, (DirContext) sr.getObject(), sr
				.getAttributes(), RMBootStrapMetaData.LWSNRMMETA, _nameSpace);

	}

	@Override
	public boolean isValidContext() {
		// Always reports the context as valid.
		return true;
	}

	private RMLdapPersister getPersister(DirContext ctx, String name,
			IRMObjectDef def) throws Exception {

		SearchControls cons = new SearchControls(
				javax.naming.directory.SearchControls.OBJECT_SCOPE, 1, 0, null,
				true, false);
		NamingEnumeration ne = ctx.search(name, "(objectclass=*)", cons);
		if (!ne.hasMore()) {
			throw new Exception("Bad root node");
		}
		SearchResult sr = (SearchResult) ne.next();
		ne.close();
		// Same lookup as getLdapPersister, but the persister is given the loaded RM meta data;
		// this calls getRMMetaDataManager, so the meta data must be loadable before any manager is
		// built.
		return new RMLdapPersister(def, (DirContext) sr.getObject(), sr
				.getAttributes(), getRMMetaDataManager(), _nameSpace);

	}

	/**
	 * First refresh the meta data, next refresh all the cached managers, then
	 * clear the RMContext cache.
	 * 
	 * @throws Exception
	 */
	public static void refreshMetadata() throws Exception {
		// Builds a context for the default name space and runs the full refresh through it.
		IRMContext rmCtx = getInitialContext();
		rmCtx.refreshMetaDataAndClearCache();
	}

	/*
	 * logic for refresh in one method.
	 */
	@Override
	public void refreshMetaDataAndClearCache() throws Exception {
		// Meta data is refreshed first because the manager refreshes build their persisters
		// through getRMMetaDataManager, which then returns the new meta data on this thread; the
		// shared cache is cleared last so nothing is cached against the old objects.
		refreshRMMetaDataManager();
		refreshAllRMDataManagers();
		synchronized (_cache) {
			_cache.clear();
		}
	}

	/*
	 * Reloads the meta data from the directory.
	 */
	private void refreshRMMetaDataManager() throws Exception {
		// Unlike getRMMetaDataManager, this always reloads from the directory, whether or not meta
		// data was already loaded.
		synchronized (_l_rmMetaData) {
			String activeMetaData = (String) Configuration
					.getEnv(_nameSpace)
					.get("com.lorrovia.lawrm.rmMetaMgr.ActiveMetaData");

			DirContext ctx = getDirContext(_nameSpace);

			RMLdapPersister p = getLdapPersister(ctx, activeMetaData,
					RMBootStrapMetaData.RMMETADATA);
			ctx.close();
			ctx = null;
			// ensure that the metaDataObject is reloaded...
			rmMetaData = new BasicRMMetaData(new RMMetaData(p));

			// A new ThreadLocal replaces the old one, so every other thread misses on its next get
			// and reads the new static value; only this thread is set directly.
			_l_rmMetaData = new ThreadLocal();
			_l_rmMetaData.set(rmMetaData);
		}

	}

	/*
	 * helper method to refresh all rm data managers
	 */
	private void refreshAllRMDataManagers() throws RMDirectoryException {
		// get the Resource Manager
		refreshRMResourceManager();
		// get the structure Manager
		refreshRMStructureManager();

		// get the Group Manager
		refreshRMGroupManager();

		// get the Role Manager
		refreshRMRoleManager();

	}

	@Override
	public IRMMetaData getRMMetaDataManager() throws RMDirectoryException,
			Exception {
		// Fast path: a thread that already holds meta data returns it without locking.
		IRMMetaData retVal = (IRMMetaData) _l_rmMetaData.get();
		if (retVal == null) {
			synchronized (_l_rmMetaData) {
				// The static value is loaded once under the lock; later threads only copy it into
				// their own ThreadLocal.
				if (rmMetaData == null) {
					String activeMetaData = (String) Configuration
							.getEnv(_nameSpace)
							.get("com.lorrovia.lawrm.rmMetaMgr.ActiveMetaData");

					DirContext ctx = getDirContext(_nameSpace);

					RMLdapPersister p = getLdapPersister(ctx, activeMetaData,
							RMBootStrapMetaData.RMMETADATA);
					ctx.close();
					ctx = null;
					rmMetaData = new BasicRMMetaData(new RMMetaData(p));
				}
				// Caches the shared instance for this thread, so later calls on this thread skip
				// the lock.
				_l_rmMetaData.set(rmMetaData);
			}
			retVal = rmMetaData;
		}
		return retVal;
	}

	/*
	 * Return the Meta Data Object
	 */
	@Override
	public RMMetaData getwritableRMMetaDataManager() throws RMDirectoryException,
			Exception {
		// Parsed at most once per instance until refreshMetaDataFile clears it; when no file is
		// configured, it stays null and null is returned.
		if (_rmwritableMetaData == null) {
			String file = (String) Configuration
					.getEnv(_nameSpace)
					.get("com.lorrovia.lawrm.rmMetaMgr.MetaDataFile");
			if (file != null) {
				File f = new File(file);
				Document d = null;
				// A missing or zero-length file is first regenerated from the directory, e.g. a
				// new install with an empty file gets the active meta data written out before
				// parsing.
				if (!f.exists() || f.length() <= 0) {
					// create the file from the directory
					this.refreshMetaDataFile();
				}

				// A file that exists but cannot be read is reported with its path instead of being
				// parsed.
				if (!f.canRead()) {
					throw new Exception("File \"" + file
							+ "\" can't be read");
				}
				ClassLoader savedClassLoader = Thread.currentThread()
						.getContextClassLoader();
				if (savedClassLoader != null) {
					Thread.currentThread().setContextClassLoader(
							RMContext.class.getClassLoader());
				}
				DocumentBuilder db;
				try {
					// Wrap anything the parser throws to be a security
					// exception
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					// no external entities
					factory.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					factory.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
					db = factory.newDocumentBuilder();
				} catch (Exception spe) {
					throw new LSFSecurityAuthenException(new Message(
							CommonMessages.class, "security.common.XML_PARSE")
							.getCategory(), spe.toString(), new String[] {});
				} finally {
					if (savedClassLoader != null) {
						Thread.currentThread().setContextClassLoader(
								savedClassLoader);
					}
				}
				d = db.parse(f);
				// The DOM persister is given the file path along with the parsed root element and
				// the bootstrap meta data.
				_rmwritableMetaData = new RMMetaData(new RMDomPersister(
						RMBootStrapMetaData.RMMETADATA, d.getDocumentElement(),
						file, RMBootStrapMetaData.LWSNRMMETA));
			}
		}
		return _rmwritableMetaData;
	}

	/*
	 * Return the Resource Manager Objects
	 */
	@Override
	public IRMResourceManager getRMResourceManager()
			throws RMDirectoryException {
		DirContext ctx = null;
		// Same double-checked pattern as the meta data: the thread-local copy first, then the
		// shared static, built under the lock only if it is still null.
		IRMResourceManager retVal = (IRMResourceManager)_l_resMgr.get();
		if (retVal == null) {
			synchronized (_l_resMgr) {
				try {
					// The manager's directory location comes from configuration; without it the
					// manager cannot be built and an RMDirectoryException is thrown.
					if (_resMgr == null) {
						String loc = (String) Configuration
								.getEnv(_nameSpace)
								.get("com.lorrovia.lawrm.rmMetaMgr.resourceManager");
						if (loc == null) {
							if (ctx != null) {
								ctx.close();
							}
							throw new RMDirectoryException(
									"com.lorrovia.lawrm.resources.rm",
									"MSG_COULD_NOT_CREATE_RESOURCE_MANAGER",
									new String[] { "" });
						}
						// The context is needed only to read the entry; the finally block closes
						// it whether building succeeds or fails.
						ctx = getDirContext(_nameSpace);
						RMObjectBase b = new RMObjectBase(getPersister(
								ctx, loc, RMMetaLdapStatic.RESOURCEMGR));
						_resMgr = new RMResourceManager(this, b);
					}
				} catch (Exception e) {
					throw new RMDirectoryException(
							"com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_RESOURCE_MANAGER",
							new String[] { "" }, e);
				} finally {
					// A close failure is printed, not thrown, so it cannot hide the result or the
					// original exception.
					if (ctx != null) {
						try {
							ctx.close();
						} catch (NamingException e) {
							e.printStackTrace();
						}
					}
				}
				// Stores the shared manager for this thread, so later calls on it skip the lock.
				_l_resMgr.set(_resMgr);
			}
			retVal = _resMgr;
		}
		return retVal;

	}

	private void refreshRMResourceManager() throws RMDirectoryException {
		DirContext ctx = null;
		// Always rebuilds the resource manager from the directory under the same lock the getter
		// uses, then replaces the ThreadLocal so all threads pick up the new instance.
		synchronized (_l_resMgr) {
			try {

				String loc = (String) Configuration.getEnv(_nameSpace).get(
						"com.lorrovia.lawrm.rmMetaMgr.resourceManager");
				if (loc == null) {
					if (ctx != null) {
						ctx.close();
					}
					throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_RESOURCE_MANAGER",
							new String[] { "" });
				}
				ctx = getDirContext(_nameSpace);
				RMObjectBase b = new RMObjectBase(getPersister(ctx, loc,
						RMMetaLdapStatic.RESOURCEMGR));
				_resMgr = new RMResourceManager(this, b);
			} catch (Exception e) {
				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_CREATE_RESOURCE_MANAGER",
						new String[] { "" }, e);
			} finally {
				if (ctx != null) {
					try {
						ctx.close();
					} catch (NamingException e) {
						e.printStackTrace();
					}
				}
			}
			_l_resMgr = new ThreadLocal();
			_l_resMgr.set(_resMgr);
		}

	}

	/*
	 * Return the Structure Manager Objects
	 */
	@Override
	public IRMStructureManager getRMStructureManager()
			throws RMDirectoryException {
		// Same lazy build as the resource manager, but the directory context is closed inline
		// right after the persister is created.
		IRMStructureManager retVal = (IRMStructureManager)_l_structMgr.get();
		if (retVal == null) {
			synchronized (_l_structMgr) {
				try {
					if (_structMgr == null) {
						String loc = (String) Configuration
								.getEnv(_nameSpace)
								.get("com.lorrovia.lawrm.rmMetaMgr.structureManager");
						if (loc == null) {
							throw new RMDirectoryException(
									"com.lorrovia.lawrm.resources.rm",
									"MSG_COULD_NOT_CREATE_STRUCTURE_MANAGER",
									new String[] { "" });
						}

						DirContext ctx = getDirContext(_nameSpace);
						RMObjectBase b = new RMObjectBase(getPersister(
								ctx, loc, RMMetaLdapStatic.STRUCTUREMGR));
						// Closed before the manager is constructed; the persister is built while
						// the context is still open.
						ctx.close();
						_structMgr = new RMStructureManager(this, b);
					}
				} catch (Exception e) {
					throw new RMDirectoryException(
							"com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_STRUCTURE_MANAGER",
							new String[] { "" }, e);
				}
				_l_structMgr.set(_structMgr);
			}
			retVal = _structMgr;
		}
		return retVal;

	}

	private void refreshRMStructureManager() throws RMDirectoryException {
		synchronized (_l_structMgr) {
			try {

				String loc = (String) Configuration.getEnv(_nameSpace).get(
						"com.lorrovia.lawrm.rmMetaMgr.structureManager");
				if (loc == null) {
					throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_STRUCTURE_MANAGER",
							new String[] { "" });
				}

				DirContext ctx = getDirContext(_nameSpace);
				RMObjectBase b = new RMObjectBase(getPersister(ctx, loc,
						RMMetaLdapStatic.STRUCTUREMGR));
				ctx.close();
				_structMgr = new RMStructureManager(this, b);
			} catch (Exception e) {
				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_CREATE_STRUCTURE_MANAGER",
						new String[] { "" }, e);
			}
			// Replaces the ThreadLocal so other threads re-read the rebuilt manager; the current
			// thread's copy is then set on the new ThreadLocal.
			_l_structMgr = new ThreadLocal();
		}
		_l_structMgr.set(_structMgr);
	}

	/*
	 * Return the Role Manager Objects
	 */
	@Override
	public IRMRoleManager getRMRoleManager() throws RMDirectoryException {
		// Lazy, thread-cached role manager, built the same way as the structure manager.
		IRMRoleManager retVal = (IRMRoleManager)_l_roleMgr.get();
		if (retVal == null) {
			synchronized (_l_roleMgr) {
				try {
					if (_roleMgr == null) {
						String loc = (String) Configuration
								.getEnv(_nameSpace)
								.get("com.lorrovia.lawrm.rmMetaMgr.roleManager");
						if (loc == null) {
							throw new RMDirectoryException(
									"com.lorrovia.lawrm.resources.rm",
									"MSG_COULD_NOT_CREATE_ROLE_MANAGER",
									new String[] { "" });
						}
						DirContext ctx = getDirContext(_nameSpace);
						RMObjectBase b = new RMObjectBase(getPersister(
								ctx, loc, RMMetaLdapStatic.ROLEMGR));
						ctx.close();
						_roleMgr = new RMRoleManager(this, b);
					}
				} catch (Exception e) {
					throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_ROLE_MANAGER",
							new String[] { "" }, e);
				}
				_l_roleMgr.set(_roleMgr);
			}
			retVal = _roleMgr;
		}
		return retVal;
	}

	/*
	 * refresh the role manager
	 */
	public void refreshRMRoleManager() throws RMDirectoryException {
		// Rebuilds the role manager unconditionally and replaces its ThreadLocal so every thread
		// sees the new instance.
		synchronized (_l_roleMgr) {
			try {

				String loc = (String) Configuration.getEnv(_nameSpace).get(
						"com.lorrovia.lawrm.rmMetaMgr.roleManager");
				if (loc == null) {
					throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_ROLE_MANAGER",
							new String[] { "" });
				}
				DirContext ctx = getDirContext(_nameSpace);
				RMObjectBase b = new RMObjectBase(getPersister(ctx, loc,
						RMMetaLdapStatic.ROLEMGR));
				ctx.close();
				_roleMgr = new RMRoleManager(this, b);
			} catch (Exception e) {
				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_CREATE_ROLE_MANAGER",
						new String[] { "" }, e);
			}
			_l_roleMgr = new ThreadLocal();
		}
		_l_roleMgr.set(_roleMgr);
	}

	/*
	 * Return the Group Manager Objects
	 */
	@Override
	public IRMGroupManager getRMGroupManager() throws RMDirectoryException {
		// Lazy, thread-cached group manager; getMyManager asks this manager first.
		IRMGroupManager retVal = (IRMGroupManager)_l_groupMgr.get();
		if (retVal == null) {
			synchronized (_l_groupMgr) {
				try {
					if (_groupMgr == null) {
						String loc = (String) Configuration
								.getEnv(_nameSpace)
								.get("com.lorrovia.lawrm.rmMetaMgr.groupManager");
						if (loc == null) {
							throw new RMDirectoryException(
									"com.lorrovia.lawrm.resources.rm",
									"MSG_COULD_NOT_CREATE_GROUP_MANAGER",
									new String[] { "" });
						}
						DirContext ctx = getDirContext(_nameSpace);
						RMObjectBase b = new RMObjectBase(getPersister(
								ctx, loc, RMMetaLdapStatic.GROUPMGR));
						ctx.close();
						_groupMgr = new RMGroupManager(this, b);
					}
				} catch (Exception e) {
					throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_GROUP_MANAGER",
							new String[] { "" }, e);
				}
				_l_groupMgr.set(_groupMgr);
			}
			retVal = _groupMgr;
		}
		return retVal;
	}

	/*
	 * refresh the group manager
	 */
	private void refreshRMGroupManager() throws RMDirectoryException {
		// Rebuilds the group manager unconditionally; the ThreadLocal swap makes other threads
		// fall back to the new static value.
		synchronized (_l_groupMgr) {
			try {

				String loc = (String) Configuration.getEnv(_nameSpace).get(
						"com.lorrovia.lawrm.rmMetaMgr.groupManager");
				if (loc == null) {
					throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
							"MSG_COULD_NOT_CREATE_GROUP_MANAGER",
							new String[] { "" });
				}
				DirContext ctx = getDirContext(_nameSpace);
				RMObjectBase b = new RMObjectBase(getPersister(ctx, loc,
						RMMetaLdapStatic.GROUPMGR));
				ctx.close();
				_groupMgr = new RMGroupManager(this, b);
			} catch (Exception e) {
				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_CREATE_GROUP_MANAGER",
						new String[] { "" }, e);
			}
			_l_groupMgr = new ThreadLocal();
		}
		_l_groupMgr.set(_groupMgr);

	}

	/**
	 * returns the XML API OBJECT
	 */
	public static IRMXMLAPI getRMXML() throws Exception {
		// Creates a new XML API object on every call; any failure in its construction is replaced
		// by a generic message without the cause.
		IRMXMLAPI obj = null;
		try {
			obj = new RMXMLAPI();
		} catch (Exception e) {
			throw new Exception("RMXMLAPI could not be created");
		}
		return obj;
	}

}
