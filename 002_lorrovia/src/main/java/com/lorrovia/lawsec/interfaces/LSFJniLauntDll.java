/*
 * Declares account operations: an administrator check, account domain and SID lookups, adding and
 * removing a user ACE on a report path, and registry conversions between user name, display name,
 * SID, UID and batch information. It also declares a generic command call that takes a function
 * name and an argument string.
 */
package com.lorrovia.lawsec.interfaces;

public interface LSFJniLauntDll
{
	public boolean isLawsonAdministrator();
	public String laGetAccountDomain();
	public String laGetAccountSidString(String NT_DMGRP_USRNAM);

	public boolean laAddUserAceToReport(String tgtPath, String acctSI, String reportAce);
	public boolean laDelUserAceFromReport(String tgtPath, String acctSI, String reportAce);

	public int laRegistryGetMaxUID();
	public String laRegistryGetFullName(String NT_DMGRP_USRNAM);
	public String laRegistryConvertUserNameToSID(String NT_DMGRP_USRNAM);
	public String laRegistryConvertUserNameToDspName(String NT_DMGRP_USRNAM);

	public int laRegistryConvertUserNameToUID(String NT_DMGRP_USRNAM);

	public String laRegistryConvertUserNameToBatchInfo(String s);


	public String laRegistryConvertDspNameToUserName(String NT_DMGRP_USRNAM);

	public String laMgmtCmdRetrieve(String fnName, String allArgs);

}
