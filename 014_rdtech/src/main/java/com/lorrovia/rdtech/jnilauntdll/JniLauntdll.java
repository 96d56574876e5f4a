/*
 * Declares static native entry points into the jnilauntdll library, which the static initializer
 * loads once when the class is first initialized. All the work happens in native code; the Java
 * side only fixes the names and signatures.
 */
package com.lorrovia.rdtech.jnilauntdll;

public class JniLauntdll {
		static {
						// If the library cannot be found, UnsatisfiedLinkError escapes
						// initialization and the class becomes unusable.
						System.loadLibrary("jnilauntdll");
		};

				public static String LaVersion = "@(#)@9.0.1.6.386 2010-09-01 04:00:00 (201005)";
				/**
				 * JNI binds each method by package, class and method name plus signature, so
				 * renaming or retyping any declaration here needs a matching native change.
				 */
				public static native String laConvertDspNameToUserName(String DspName);

				public static native String laConvertUserNameToDspName(String UserName);
				public static native String laGetFullName(String UserName);

				public static native String laGetAccountSidString(String UserName);
				public static native String laGetAccountDomain();

				public static native void laServProcStartSuccess();
				public static native void laServProcStartSuccessReturnsOnExit();
				public static native int kill(int pid, int signal);

				public static native String laRegistryConvertUserNameToSID(String UserName);
				public static native int laRegistryConvertUserNameToUID(String UserName);
				public static native String laRegistryConvertUserNameToBatchInfo(String UserName);
				public static native String laRegistryConvertDspNameToUserName(String DspName);
				public static native int laRegistryGetMaxUID();
				public static native String laRegistryConvertUserNameToDspName(String UserName);
				public static native String laRegistryGetFullName(String UserName);

				public static native boolean laAddUserAceToReport(String ReportName, String Account, String Permission);
				public static native boolean laDelUserAceFromReport(String ReportName, String Account, String Permission);

				public static native String laMgmtCmdRetrieve(String ObjectSelectionString, String LaunchDirPath);
		  		public static native boolean isSecurityOn();
				public static native boolean isLawsonAdministrator();
}
