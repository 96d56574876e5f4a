/*
 * Exposes the static JniLauntdll calls as instance methods of LSFJniLauntDll, so callers can work
 * through the interface instead of the static class. Each method passes its arguments unchanged to
 * the JniLauntdll method of the same name and returns its result. No checks, caching or exception
 * handling are added, and the class holds no state.
 */
package com.lorrovia.lawsec.internal;

import com.lorrovia.lawsec.interfaces.LSFJniLauntDll;
import com.lorrovia.rdtech.jnilauntdll.JniLauntdll;

/*
 * This is just a wrapper for JniLauntdll.
 */
public class LSFJniLauntDllImpl implements LSFJniLauntDll {

    public boolean isLawsonAdministrator() {
        return JniLauntdll.isLawsonAdministrator();
    }

    /**
     * Both ACE methods pass reportName, userName and permissions in that order and return the
     * boolean result as it is.
     */
    public boolean laAddUserAceToReport(String reportName, String userName, String permissions) {
        return JniLauntdll.laAddUserAceToReport(reportName, userName, permissions);
    }

    public boolean laDelUserAceFromReport(String reportName, String userName, String permissions) {
        return JniLauntdll.laDelUserAceFromReport(reportName, userName, permissions);
    }

    public String laGetAccountDomain() {
        return JniLauntdll.laGetAccountDomain();
    }

    public String laGetAccountSidString(String reportName) {
        return JniLauntdll.laGetAccountSidString(reportName);
    }

    public String laMgmtCmdRetrieve(String laMgmtCmd, String dataRequest) {
        return JniLauntdll.laMgmtCmdRetrieve(laMgmtCmd, dataRequest);
    }

    public String laRegistryConvertDspNameToUserName(String token) {
        return JniLauntdll.laRegistryConvertDspNameToUserName(token);
    }

    public String laRegistryConvertUserNameToBatchInfo(String token) {
        return JniLauntdll.laRegistryConvertUserNameToBatchInfo(token);
    }

    public String laRegistryConvertUserNameToDspName(String str) {
        return JniLauntdll.laRegistryConvertUserNameToDspName(str);
    }

    public String laRegistryConvertUserNameToSID(String str) {
        return JniLauntdll.laRegistryConvertUserNameToSID(str);
    }

    /**
     * laRegistryConvertUserNameToUID and laRegistryGetMaxUID return an int rather than a String,
     * passed back unchanged.
     */
    public int laRegistryConvertUserNameToUID(String str) {
        return JniLauntdll.laRegistryConvertUserNameToUID(str);
    }

    public String laRegistryGetFullName(String str) {
        return JniLauntdll.laRegistryGetFullName(str);
    }

    public int laRegistryGetMaxUID() {
        return JniLauntdll.laRegistryGetMaxUID();
    }

}
