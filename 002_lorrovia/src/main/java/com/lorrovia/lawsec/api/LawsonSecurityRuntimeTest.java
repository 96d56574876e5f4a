/*
 * For the user named in the first argument, checks inquire access to each executable named in the
 * remaining arguments under profile "ENV" and prints one line per executable. The security API is
 * initialized once, and one runtime is bound to the profile and user. For each executable, a new
 * object spec and evaluation spec are built and a request is evaluated. The result map is read
 * with the same action code that was passed in ACTION_LIST.
 */
package com.lorrovia.lawsec.api;

import java.util.HashMap;

/**
 * This class is a test class to test the LawsonSecurityRuntime interface of the Security Runtime Api.
 * 
 */
public class LawsonSecurityRuntimeTest {

	public static void main(String[] args) {
		
		
		String fc = "I";
		HashMap objData = new HashMap();
		
		try {
			
			// With fewer than two arguments, only usage is printed and the security API is never
			// initialized.
			if (args.length < 2) {
				System.out.println("Usage: LawsonSecurityRuntimeTest [userRMId] [list of executables]");
				System.out.println("Sample: LawsonSecurityRuntimeTest TestExeUser ssoconfig laua lsconfig");

			} else {
				
				LawsonSecurity.initialize();
				LawsonSecurityRuntime _runtime = LawsonSecurity.newRuntime();
				String userRmId = args[0];
				_runtime.setProfileAndUser("ENV", userRmId);
				SecurableObjectSpec sospec = null;
				SecurityEvalSpec sespec = null;
				for(int x=1; x<args.length; x++) {
				
					String executableName = args[x];
					sospec = new SecurableObjectSpec();
					sospec.setProperty("OBJECT_TYPE", "EXECUTABLE");
					sospec.setProperty("OBJECT_NAME", executableName);
					sespec = new SecurityEvalSpec();
					sespec.setProperty("ACTION_LIST", new String[]{fc});
					sespec.setProperty("SECTION", new Integer(1));
					sespec.setProperty("DATA", objData);
					LawsonSecurityRequest lsr = _runtime.newRequest(sospec, sespec);
					
					
					HashMap result = lsr.evaluate();
					
					// The result map is keyed by action code, so this lookup must use the same "I"
					// placed in ACTION_LIST above.
					SecurityResult res = (SecurityResult)result.get(fc);
					// A secured object means the user is denied access, which is why true prints
					// "Has no access".
					if(res.isObjectSecured()) {
						System.out.println("Has no access to "+executableName+".");
					}
					else {
						System.out.println("Has access to "+executableName+".");
					}
					
				}
			
			}
			
		} catch (SecurityApiException e) {
			
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}//class
