package com.lorrovia.security.authen;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * LawsonSSODomainImpl class - Implementation for ILawsonSSODomain Interface. Uses the
 *                             AbstractLawsonModel class.
 */

public class LawsonSSODomainImpl extends AbstractLawsonModel implements ILawsonSSODomain {

	/**
	 * The getters read from the model map, not these fields. The setters keep both in step.
	 */
	protected String _primaryServiceName; //non-primary key field
	protected String _description; //non-primary key field
	protected String _ssodomainName; //primary key field

	/**
	 * @return The SSO domain name.
	 */
	public String getSSODomainName() {
		// The value comes from the "SSODomain" model attribute, so it is null until
		// setSSODomainName has run.
		return (String)this.get("SSODomain");
	}
	
	/**
	* @return The description.
	*/
	public String getDescription() {
		return (String)this.get("Description");
	}

	/**
	* @return The primary service name.
	*/
	public String getPrimaryService() {
		return (String)this.get("PrimaryService");
	}
	
	
	/**
	 * Returns the primary key attributes in a LinkedHashMap.
	 */
	public LinkedHashMap getKeys() {
		// The domain name is the only key attribute.
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put("SSODomain", this.get("SSODomain"));
		return lhm;
	}
	

	/**
	 * @return A string containing the bo name.
	 */
	public String getBoName() {
		return "com.lorrovia.apps.security.SSODomain";
	}


	/**
	 * @return The attribute keys.
	 */
	public String[] getATTRKEYS() {
		return LawsonSSODomainImpl.ATTRKEYS;
	}


	/**
	 * @return The submodel types (none).
	 */
	public String[] getSubModelTypes() {
		return new String[]{};
	}


	/**
	 * Method to set the SSODomain Name in the model.
	 *
	 * @param ssodomainName.
	 *
	 */
	public void setSSODomainName(String ssodomainName) throws SecurityAuthenException {
		// Null is rejected. Any other value is trimmed before it is stored in both the field and
		// the model.
		if(ssodomainName == null) {
            throw new SecurityAuthenException("security.authen.bad_ssodomain_name");
		}
		ssodomainName = ssodomainName.trim();
		_ssodomainName = ssodomainName;
		this.put("SSODomain",ssodomainName);
	}
	
	/**
	 * Method to set the primary Service name in the model.
	 *
	 * @param primaryServiceName.
	 *
	 */
	public void setPrimaryServiceName(String primaryServiceName) throws SecurityAuthenException {
		if (primaryServiceName == null) {
            throw new SecurityAuthenException("security.authen.bad_service_name");
		}
		primaryServiceName = primaryServiceName.trim();
		_primaryServiceName = primaryServiceName;
		this.put("PrimaryService",primaryServiceName);
	}

	/**
	 * Method to set the description in the model.
	 *
	 * @param description.
	 *
	 */
	public void setDescription(String description) throws SecurityAuthenException {
		if(description == null) {
            throw new SecurityAuthenException("security.authen.description_element_missing");
		}
		description = description.trim();
		_description = description;
		this.put("Description",description);
	}

	/**
	 * Method for deleting a mapped service from the model.
	 *
	 * @param serviceName.
	 *
	 */
	public void deleteService(String serviceName) {
		// The sub-model key is built from the current domain name followed by the service name. It
		// only matches entries stored under the same domain name.
		String[] keys = new String[]{(String)this.get("SSODomain"),serviceName};
		String key = AbstractLawsonModel.makeInternalKey(keys);
		this.removeSubModel("ServiceSSODomain",key);
	}

	/**
	 * Method for getting all the currently mapped service. A map is returned with the name repeated twice. 
	 * It is not a map of keys and prettyPrintable keys, but of service name and service name.
	 *
	 * @return TreeMap.
	 */
	public Map getAllServices() {
		// A TreeMap returns the services sorted by name, and a service mapped twice appears once.
		// With no sub-models of this type, an empty map is returned rather than null.
		Map serviceNames = new TreeMap();
		Map models = this.getSubModelMap("ServiceSSODomain");
		
		if (models == null) {
			return serviceNames;	
		}
		final Iterator iter = models.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			final ILawsonServiceSSODomain model = (ILawsonServiceSSODomain)models.get(key);
			String ssodomainName = (String)model.get("SSODomain");
			String serviceName = (String)model.get("Service");
			serviceNames.put(serviceName,serviceName);
		}
		return serviceNames;
		
	}

	/**
	 * Method for adding a mapping to the model.
	 *
	 * @param serviceName.
	 *
	 */
	public void putService(String serviceName) {
		final LawsonServiceSSODomainImpl model = new LawsonServiceSSODomainImpl();
		// The domain name is copied when the mapping is added. Changing the domain name later does
		// not update mappings already stored.
		model.put("SSODomain",this.get("SSODomain"));
		model.put("Service",serviceName);
		this.putSubModel("ServiceSSODomain",model);
	}	

	/**
	 * Method for getting a particular service.
	 *
	 * @param serviceName
	 *
	 * @return String.
	 */
	public String getService(String serviceName) {
		String[] keys = new String[]{(String)this.get("SSODomain"),serviceName};
		String key = AbstractLawsonModel.makeInternalKey(keys);
		final LawsonServiceSSODomainImpl model = (LawsonServiceSSODomainImpl)this.getSubModel("ServiceSSODomain",key);
		// Returns null when the service is not mapped to this domain.
		if (model == null) { return null; }
		return (String)model.get("Service");
	}

}
