package com.lorrovia.security.authen;

import com.lorrovia.security.common.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonOSAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * This class implements LawsonOSAuthenticator
 * to allow Remote OS authentication.
 */
public class RemoteOSAuthenticatorImpl implements LawsonOSAuthenticator {

	/**
	 * Create the Remote OS Context from the currently running OS user's userID.
	 * 
	 * @return SecurityContext
	 */
	@Override
    public SecurityContext getPrimordialContext() throws GeneralLawsonSecurityException {

        ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
        
        LawsonContextManager lcm = mf.getContextManager();

        // already defined?
        if (osPrimordialUserContext == null) {
        	
        	// The keys put in this map are SID or LOGIN, plus HARD. They are what
        	// getIdentityForOSService matches against.
        	HashMap <String, String> user = new HashMap <String, String>();

        	String userName = System.getProperty("user.name");
        	// When running under the system account, class probing is skipped and a fixed SID is
        	// used.
        	if (userName.equals("SYSTEM///NTUSER") || userName.equals("SYSTEM")) {
        		// Special case for Windows run as a service
        		user.put("SID", "S-1-5-19");
        		user.put("HARD", "N");
        	}
        	else {
	
    	        // locate the JDK-specific OS system class
        		
        		Class osSystem = null;
        		boolean isWindows = false;
       		
        		try {
        			// Each class is loaded by name, so none of them is needed to compile or run.
        			// The first one that loads wins, and isWindows records whether getUserSID or
        			// getUsername is called on it.
        			osSystem = Class.forName("com.ibm.security.auth.module.NTSystem");
        			isWindows = true;
        		} catch (ClassNotFoundException e) { // The IBM JDK x32 Windows System class couldn't be found...keep trying...
					try {
						osSystem = Class.forName("com.ibm.security.auth.module.Win64System");
		    			isWindows = true; 	
					} catch (ClassNotFoundException f) { // The IBM JDK x64 Windows System class couldn't be found...keep trying...
						try { 
							// since JDK 9 every JDK holds NTSystem; it works on Windows only
							if (!System.getProperty("os.name").startsWith("Windows"))
								throw new ClassNotFoundException("com.sun.security.auth.module.NTSystem");
							osSystem = Class.forName("com.sun.security.auth.module.NTSystem"); 
			    			isWindows = true;
						} catch (ClassNotFoundException g) { // The Sun JDK x32 Windows System class couldn't be found...keep trying...
							try {
				    			// Now try the Sun JDK class 
								osSystem = Class.forName("com.sun.security.auth.module.Win64System");
				    			isWindows = true; 	
							} catch (ClassNotFoundException h) { // The Sun JDK x64 Windows System class couldn't be found...keep trying...
								try {
									osSystem = Class.forName("com.ibm.security.auth.module.UnixSystem");
					    			isWindows = false;
								} catch (ClassNotFoundException i) { // The IBM JDK Unix System class couldn't be found...keep trying...
									try { 
										osSystem = Class.forName("com.sun.security.auth.module.UnixSystem"); 
						    			isWindows = false;
									} catch (ClassNotFoundException j) { // The Sun JDK Unix System class couldn't be found...keep trying...				
										try { 
											osSystem = Class.forName("com.ibm.security.auth.module.SolarisSystem"); 
							    			isWindows = false;
										} catch (ClassNotFoundException k) { // The IBM JDK Solaris System class couldn't be found...keep trying...
											try { 
												osSystem = Class.forName("com.sun.security.auth.module.SolarisSystem"); 
								    			isWindows = false;
											} catch (ClassNotFoundException l) { // The Sun JDK Solaris System class couldn't be found...keep trying...
												try { 
													osSystem = Class.forName("com.ibm.security.auth.module.LinuxSystem"); 
									    			isWindows = false;
												} catch (ClassNotFoundException m) { // The IBM JDK Linux System class couldn't be found...keep trying...
													try { 
														osSystem = Class.forName("com.sun.security.auth.module.LinuxSystem"); 
										    			isWindows = false;
													} catch (ClassNotFoundException n) { // The Sun JDK Linux System class couldn't be found...keep trying...
														try { 
    														osSystem = Class.forName("com.ibm.security.auth.module.AIXSystem"); 
    														isWindows = false;
														} catch (ClassNotFoundException o) { // The IBM JDK AIX System class couldn't be found...keep trying...
															try { 
    															osSystem = Class.forName("com.ibm.security.auth.module.AIX64System"); 
    															isWindows = false;
															} catch (ClassNotFoundException p) { // The IBM JDK AIX64 System class couldn't be found...keep trying...
																try { 
        															osSystem = Class.forName("com.sun.security.auth.module.AIXSystem"); 
        															isWindows = false;
																} catch (ClassNotFoundException q) { // The Sun JDK AIX System class couldn't be found...keep trying...
																	try { 
	        															osSystem = Class.forName("com.sun.security.auth.module.AIX64System"); 
	        															isWindows = false;
																	} catch (ClassNotFoundException r) { // No known OS system class could be found
		  					  											// Reached only when none of the probed classes could
		  					  											// be loaded.
		  					  											throw new SecurityAuthenException("security.authen.could_not_find_jdk_os_system_class");					
        															}
        														}
        													}
        												}
													}
												}
											}
                                        }
									}
								}
							}
						}
					}
        		}

        		// Any reflection failure, such as a missing no-argument constructor, a missing
        		// method or an invocation error, is wrapped in one exception with the cause kept.
        		try { // get the constructor for the system class
        			    Constructor osSystemConstructor = osSystem.getConstructor();
        			    
        			    if (isWindows) {
        			    	Method getUserSIDMethod = osSystem.getMethod("getUserSID");
        			    
        			    	Object ntSystemObject = osSystemConstructor.newInstance();
        					// Windows users are matched by SID. All other platforms are matched by
        					// login name below.
        					user.put("SID", (String) getUserSIDMethod.invoke(ntSystemObject));
        					user.put("HARD", "N");             
        			    }
        			    else { // It's Unix, Linux, Solaris...
        					Method getUsernameMethod = osSystem.getMethod("getUsername");
        			    
        			    	Object unixSystemObject = osSystemConstructor.newInstance();
        					user.put("LOGIN", (String) getUsernameMethod.invoke(unixSystemObject));
        					user.put("HARD", "O");             
        			    }
        			}
        			catch (Exception e) {
        				throw new GeneralLawsonSecurityException("security.authen.get_remote_os_user_information_failed", e);
        			}
	
        	}
        	
        	String service = Util.getRemoteOSServiceName();

        	// No user context exists yet, so a fixed system user context is built just to query
        	// identities and actors.
        	LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "gen");
        	Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
        	SecurityContext secCtx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
        	ILawsonIdentityManager lim = (ILawsonIdentityManager) mf.getIdentityManager(secCtx);

            // find out match identities, based on querying the identity information for the specified service
        	LawsonIdentity lid = null;
            lid = (ILawsonIdentity) lim.getIdentityForOSService(secCtx, service, user);
            if (lid == null) {
                throw new SecurityAuthenException("security.authen.os_account_not_configured");
            }

            // resolve down to the single, associated actor
            List l = lid.getActorList(secCtx);
            // Any actor count other than exactly one raises this error, including zero.
            if (l.size() != 1)
				throw new SecurityAuthenException("security.authen.MORE_THAN_ONE_ACTOR",
						new String[] { lid.getServiceName(), lid.getIdentityKey() });

            String sessionID = AuthenConstants.generateSessionId();

            String actorName = (String) l.get(0);
            LawsonActor actor = mf.getActorManager(secCtx).getActor(secCtx, actorName);

            // create the OS user context to be returned
            osPrimordialUserContext = new LawsonOSUserContextImpl(actor, sessionID, "LOCAL", lid);
        }
        // Return a copy of the cached OS user context
        LawsonUserContextImpl cloneOSUserCtx = LawsonUserContextImpl._createDuplicateOSUserContext(osPrimordialUserContext);
 
        // Callers always get a new security context around a duplicate, never the cached user
        // context itself.
        SecurityContext clonedSecCtx = new LawsonSecurityContextImpl(cloneOSUserCtx, lcm.getNativeRuntimeContext(cloneOSUserCtx));
        return clonedSecCtx;

	}

	/*
	 * getPrimordialContext(Properties properties)
	 */
	@Override
    public SecurityContext getPrimordialContext(Properties properties) throws GeneralLawsonSecurityException {
        // The properties are ignored. Both overloads return a context for the same cached
        // identity.
        return getPrimordialContext();
	}
	
	/**
	 * Shared by all instances and set on the first successful call. Later calls skip OS lookup and
	 * identity resolution, and nothing here clears it.
	 */
	private static LawsonOSUserContextImpl osPrimordialUserContext = null;

}
