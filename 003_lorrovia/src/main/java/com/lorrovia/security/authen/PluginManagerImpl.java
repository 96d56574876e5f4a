/*
 * Each request is answered by calling the matching method on the object that
 * CustomDat.getCustomDat() returns, fetched again on every call. The SecurityContext argument is
 * accepted but never read, so the caller gets no check here. Lookups and additions pass on
 * CustomDat's own result unchanged. The two removals turn CustomDat's returned object into a
 * boolean instead.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.authen.customDat.ImplementationNode;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.PluginManager;

/**
 * Plugin manager of the security server itself: keeps the plugin entries in custom.dat
 * (PluginManagerRemoteImpl forwards the same requests to this server).
 */
public class PluginManagerImpl implements PluginManager {

	/**
	 * The machine id is passed to CustomDat unchanged, so lookups and edits apply to the entry of
	 * that machine.
	 */
	public boolean isInterfaceImplemented(SecurityContext _ctx, String _implementedInterface, String _machineId)
			throws GeneralLawsonSecurityException {
		return CustomDat.getCustomDat().isImplemented(_implementedInterface, _machineId);
	}

	public ImplementationNode getImplementation(SecurityContext _ctx, String _implementedInterface, String _machineId)
			throws GeneralLawsonSecurityException {
		return CustomDat.getCustomDat().getImplementation(_implementedInterface, _machineId);
	}

	public boolean addJar(SecurityContext _ctx, String _implementedInterface, String _machineId, String _jarName,
			String _hashCode) throws GeneralLawsonSecurityException {
		return CustomDat.getCustomDat().addJarFile(_implementedInterface, _machineId, _jarName, _hashCode);
	}

	public boolean addClass(SecurityContext _ctx, String _implementedInterface, String _machineId, String _className)
			throws GeneralLawsonSecurityException {
		return CustomDat.getCustomDat().addClass(_implementedInterface, _machineId, _className);
	}

	public boolean removeClass(SecurityContext _ctx, String _implementedInterface, String _machineId, String _className)
			throws GeneralLawsonSecurityException {
		// A null return from CustomDat's removeClass counts as nothing removed and gives false;
		// any other return gives true.
		return CustomDat.getCustomDat().removeClass(_implementedInterface, _machineId, _className) != null;
	}

	public boolean removeJar(SecurityContext _ctx, String _implementedInterface, String _machineId, String _jarName)
			throws GeneralLawsonSecurityException {
		// The same rule as removeClass: a null from removeJarFile means the jar was not removed.
		return CustomDat.getCustomDat().removeJarFile(_implementedInterface, _machineId, _jarName) != null;
	}
}
