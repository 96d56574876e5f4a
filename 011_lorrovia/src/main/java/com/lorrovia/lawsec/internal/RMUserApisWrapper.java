/*
 * Exposes RMUserApis lookups through the IRMUserApis interface. Each call is forwarded, with its
 * arguments in the same order, to the static RMUserApis method of the same name. The instance
 * methods do not read the static field, so their results do not depend on which instance is
 * called.
 */
package com.lorrovia.lawsec.internal;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.util.RMUserApis;
import com.lorrovia.security.interfaces.IRMUserApis;

import java.util.Map;

public class RMUserApisWrapper implements IRMUserApis {
    /**
     * Static, so each construction replaces the single value shared by all instances.
     */
    private static RMUserApis _rmUserApis = null;
	
    public RMUserApisWrapper() {
    	_rmUserApis = new RMUserApis();
    }
    
	/**
	 * The two HR checks declare plain Exception; the remaining methods declare
	 * RMDirectoryException.
	 */
	public boolean isInChainOfCmdOfEmpInHR(String ps, String deptID, String superID) throws Exception {
		return RMUserApis.isInChainOfCmdOfEmpInHR(ps, deptID, superID);
	}

	public boolean isSupervisorOfEmpInHR(String ps, String deptID, String superID, String date, String[] attr) throws Exception {
		return RMUserApis.isSupervisorOfEmpInHR(ps, deptID, superID, date, attr);
	}

	public String[] getUserAttributes(String ps, String deptID, String superID, String[] userAttributes) throws RMDirectoryException {
		return RMUserApis.getUserAttributes(ps, deptID, superID, userAttributes);
	}

	public Map getResourceAttributesAsMap(String ps, String deptID, String superID, String[] resourceAttributes) throws RMDirectoryException {
		return RMUserApis.getResourceAttributesAsMap(ps, deptID, superID, resourceAttributes);
	}

	public boolean isSuperOfResInStruct(String deptID, String superID, String elementID) throws RMDirectoryException {
		return RMUserApis.isSuperOfResInStruct(deptID, superID, elementID);
	}

	public boolean isResourceAboveInStruct(String deptID, String superID, String elementID) throws RMDirectoryException {
		return RMUserApis.isResourceAboveInStruct(deptID, superID, elementID);
	}

	public boolean isMemberOfGroup(String user, String group) throws RMDirectoryException {
		return RMUserApis.isMemberOfGroup(user, group);
	}

	public boolean checkLS(String uid) throws RMDirectoryException {
		return RMUserApis.checkLS(uid);
	}

	public String[] getGroupsForResource(String uid) throws RMDirectoryException {
		return RMUserApis.getGroupsForResource(uid);
	}

}
