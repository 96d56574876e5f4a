package com.lorrovia.lawsec.interfaces;

import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.DataSourceType;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.Configuration;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configuration for the LSF security layer. Almost every method here declares LocalizedException,
 * so callers must handle it even for a simple on/off check. Only putProperty, AuditDataSrc,
 * isSection and getDataSourceType do not declare it.
 */
public interface LSFConfiguration extends Configuration
{
	/**
	 * Should the Server check Serial Elements.
	 *
	 * @return The Server Checking Status
	 */
	boolean isServerCheckingOn() throws LocalizedException;

	/**
	 * Is Serial Checking on for the specified CategoryG
	 * and Category.
	 *
	 * @param String CategoryG
	 * @param String Category
	 * @return The Checking Status
	 */
	boolean isSystemCheckingOn(String CategoryG, String Category) throws LocalizedException;

	/**
	 * Is Serial Checking on for the specified Data Source.
	 *
	 * @param String Data Source
	 * @return The Checking Status
	 */
	boolean isDataSrcCheckingOn(String dataSource) throws LocalizedException;

	/**
	 * Is Serial Checking on for the specified Data Source.
	 *
	 * @param String Data Source
	 * @return The Checking Status (OFF, WARN, ERROR)
	 */
	String getDataSrcCheckingStatus(String dataSource) throws LocalizedException;

	/**
	 * The requested cache timout from Resource Manager.
	 *
	 * @return The GUSDataCache timout.
	 */
	double getClearCacheRequest() throws LocalizedException;

	/**
	 * The last GUSCFG modification.
	 */
	double getRMModifiedOn() throws LocalizedException;

	/**
	 * Getting the last update from the GUSCFG table.
	 *
	 * @param boolean Whether or not to use as cache.
	 */
	double readModifiedOn(boolean cacheflag) throws LocalizedException;

	void updateClearCacheRequest(PersistenceContext dbCon, String user, String number) throws LocalizedException;

	void updateUserMod(PersistenceContext dbCon, String user, String number) throws LocalizedException;

	void updateRMModifiedOn(PersistenceContext dbCon, String user, String number) throws LocalizedException;

	/**
	 * There are two overloads; the second also carries an update token, like the token parameters
	 * of the longer modGUSCFG.
	 */
	void updateModified(PersistenceContext dbCon, String user) throws LocalizedException;

	void updateModified(PersistenceContext dbCon, String user, String updateToken) throws LocalizedException;

	/**
	 * Add an item into the Properties table.
	 */
	void putProperty(Hashtable prop, String name, String value);


	/**
	 * Get an item from the Properties table.
	 */
	Object getProperty (String p1, String p2,String p3) throws LocalizedException;


	String AuditDataSrc();

	boolean isSection(Object Section);

	void modGUSCFG(String module, Hashtable attr1, String attr2) throws LocalizedException;

	void modGUSCFG(PersistenceContext dbCon, String user, String updateToken, String userModToken, String rmModToken, String attr1) throws LocalizedException;
	boolean hasCacheIntervalElapsed() throws LocalizedException;
	boolean rmUsesLDAP() throws LocalizedException;
	public String getSystemCheckingStatus(String CategoryG,String Category) throws LocalizedException;
	/**
	 * All three serializers take the caller's Document. In DOM a node can be appended only within
	 * its owning Document unless it is imported first.
	 */
	public Element getServerStatusSerialization (Document xmlDocument) throws LocalizedException;
	public Element getAllCategoriesStatusSerialization(Document xmlDocument, String impactType) throws LocalizedException;
	public Element getDataSrcStatusSerialization(Document xmlDocument, String dataSourcePrefix) throws LocalizedException;
	public DataSourceType getDataSourceType();
}
