/*
 * Converts identity-side objects (an IRMResource, a LawsonIdentity, a LawsonService and a
 * LoginScheme) into the matching objects of com.lorrovia.security.interfaces, using only static
 * methods with no shared state. Each converter fills a new Impl object through put or setter
 * calls, and the login scheme's getName picks the branch (Form, NT, OS, DB, IBMPKI, or None for
 * login schemes). getLoginScheme ends by calling getLMService for the scheme's own service, and
 * getLMService calls itself for a reference service, so converting one scheme can convert a chain
 * of services. Any exception inside a converter is rethrown as a SecurityAuthenException carrying
 * a message key and the name or key of the object that failed.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.security.authen.ILawsonActor;
import com.lorrovia.security.authen.LawsonActorImpl;
import com.lorrovia.security.authen.LawsonLoginSchemeImpl;
import com.lorrovia.security.authen.LawsonServiceImpl;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class LMConversion
{
    /**
    * <p>
    * Method to get LawsonActor from the resource <code>IRMResource</code> object LSFresource.
    * @param LSFresource
    * @return LawsonActor
    * @throws GeneralLawsonSecurityException
    */
   public static LawsonActor getLMActor(SecurityContext ctx, IRMResource LSFresource)throws GeneralLawsonSecurityException
   {
       // Set before the try so that the catch at the end of the method can name the resource; if
       // getName itself fails, the method throws right here with a fixed message instead.
       String LSFResourceName=""; // for exception info
       try
       {
           LSFResourceName = LSFresource.getName(); // for exception message below
       }
       catch(Exception e)
       {
           throw new SecurityAuthenException("Could not get resource name");
       }
       
       // Construct a LawsonActor
       ILawsonActor LMActor = new LawsonActorImpl();
       try
       {
           // The resource id becomes the actor's "Actor" entry; the two name entries store the
           // whole value returned by getAttribute, not its first element as done for
           // IsRunAsEnabled.
           LMActor.put("Actor",                LSFresource.getId());
           
           LMActor.put("PersonName.GivenName",    LSFresource.getAttribute("FirstName"));
           LMActor.put("PersonName.FamilyName",    LSFresource.getAttribute("LastName"));
           // The flag is only set when the attribute exists and is non-empty; otherwise the actor
           // gets no IsRunAsEnabled entry at all.
           if((LSFresource.getAttribute("IsRunAsEnabled") != null) && (LSFresource.getAttribute("IsRunAsEnabled").size() !=0))
           {
               // Only the first element is read and cast to String; a non-String element throws
               // ClassCastException, which the catch below reports as a conversion failure.
               String isRunAsEnabled = (String)LSFresource.getAttribute("IsRunAsEnabled").get(0);
               // The test ignores case, so "yes" and "YES" give true, while "Y" or "no" give
               // false.
               if(isRunAsEnabled.equalsIgnoreCase("YES"))
               {
                   LMActor.put("IsRunAsEnabled", new Boolean(true));
               }
               else
               {
                   LMActor.put("IsRunAsEnabled", new Boolean(false));
               }
           }
           return LMActor;
       }
       catch (Exception e)
       {
           // Only the message key and the resource name are passed on; the caught exception itself
           // is dropped.
           throw new SecurityAuthenException("security.authen.convert_lsf_resource_to_lm_actor_failed", 
                                              LSFResourceName);
       }
   }// LMConversion.getLMActor

   
    /**
    * <p>
    * Method to get LawsonIdentity from Lawson Security <code>LawsonIdentity</code> object LSFIdentity.
    * @param LSFidentity
    * @return LawsonIdentity
    * @throws GeneralLawsonSecurityException
    */
   public static com.lorrovia.security.interfaces.LawsonIdentity getLMIdentity(SecurityContext ctx, LawsonIdentity LSFidentity, LawsonService LSFservice, boolean isEncrypted)throws GeneralLawsonSecurityException
   {
       // Stays null, and null is returned, when LSFidentity is null or the scheme name matches
       // none of the five branches below.
       com.lorrovia.security.authen.LawsonIdentityImpl LMIdentity= null;
       
       try
       {
           if (LSFidentity != null)
           {
               LoginScheme ls = LSFservice.getLoginScheme();
               // Read for every scheme, but only the DB branch uses it.
               List rdid = LSFidentity.getResourceIds(); 
    
               // The type of the service login scheme decides how the identity is converted
               if (ls.getName().equals("Form"))
               {
                   // Each branch pairs the service name with its own type string: FormBased,
                   // Windows, Unix, Database or IBMPKI.
                   LMIdentity = new com.lorrovia.security.authen.LawsonIdentityImpl(LSFservice.getServiceName(), "FormBased");
                   // Access the property USER:
                   LMIdentity.setUser(LSFidentity.getProperty("USER").toString());
                
                   // The password is only copied if passwords are verified in Lawson Security,
                   // or a black box or grey box URL list is defined.
                   if ( ("Verify passwords in Lawson Security".equals(((FormLoginScheme)ls).getLookupType()))  
                        || (ls.getBlackBoxUrlList() != null) || (ls.getGreyBoxUrlList() != null))
                   {                   
                       // isEncrypted chooses the source: the encrypted password as stored, or the
                       // PASSWORD credential property turned into a string; if that property is
                       // null, toString throws and the catch reports the identity key.
                       if (isEncrypted)
                       {
                          LMIdentity.setPassword(LSFidentity.getEncryptedPassword());
                       }
                       else
                       {
                           LMIdentity.setPassword(LSFidentity.getCredentialProperty("PASSWORD").toString());
                       }
                   }   
               }
               else if (ls.getName().equals("NT"))
               {
                   // Unlike Form, the Windows branch always copies a password, after DOMAIN_USER
                   // and SID.
                   LMIdentity = new com.lorrovia.security.authen.LawsonIdentityImpl(LSFservice.getServiceName(), "Windows");
                   // Access the property DOMAIN_USER:                  
                   LMIdentity.setDomainUser(LSFidentity.getProperty("DOMAIN_USER").toString());
                   // Access the property SID:
                   LMIdentity.setSID(LSFidentity.getProperty("SID").toString());                   
                   if (isEncrypted)
                   {
                       LMIdentity.setPassword(LSFidentity.getEncryptedPassword());                     
                   }
                   else
                   {
                       LMIdentity.setPassword(LSFidentity.getCredentialProperty("PASSWORD").toString());
                   }
               }
               else if (ls.getName().equals("OS"))
               {
                   // The Unix branch takes its login from the LOGIN property and always copies a
                   // password.
                   LMIdentity = new com.lorrovia.security.authen.LawsonIdentityImpl(LSFservice.getServiceName(), "Unix");
                   // Access the property LOGIN:
                   LMIdentity.setLogin(LSFidentity.getProperty("LOGIN").toString());
		   if (isEncrypted)
	    	   {
			   LMIdentity.setPassword(LSFidentity.getEncryptedPassword());
    	       }
    	       else
    		   {
    		       LMIdentity.setPassword(LSFidentity.getCredentialProperty("PASSWORD").toString());
    	       }
               }
               else if (ls.getName().equals("DB"))
               {   // The login is taken from the first resource id
                   // No identity property is read here; an empty resource id list makes get(0)
                   // throw, which ends as a conversion failure.
                   LMIdentity = new com.lorrovia.security.authen.LawsonIdentityImpl(LSFservice.getServiceName(), "Database");
                   
                   // For a first resource id "abc" the key becomes "User: abc" and the login
                   // "abc".
                   LMIdentity.setIdentityKey("User: " +rdid.get(0).toString());
                   LMIdentity.setLogin(rdid.get(0).toString());        
	    	        if (isEncrypted)
	    	        {
	    			   LMIdentity.setPassword(LSFidentity.getEncryptedPassword());
        	        }
        	        else
        	        {
        		       LMIdentity.setPassword(LSFidentity.getCredentialProperty("PASSWORD").toString());
        	        }
               }
               else if (ls.getName().equals("IBMPKI"))
               {
                   // No password is copied for IBMPKI, only the USER property.
                   LMIdentity = new com.lorrovia.security.authen.LawsonIdentityImpl(LSFservice.getServiceName(), "IBMPKI");
                   // Access the property USER:
                   LMIdentity.setUser(LSFidentity.getProperty("USER").toString());
               }            
           }// end if          
           return LMIdentity;
       }
       catch (Exception e)
       {
           // Reports the identity key from the input identity, not from the partly built result.
           throw new SecurityAuthenException("security.authen.convert_lsf_identity_to_lm_identity_failed", 
                                              LSFidentity.getIdentityKey());
       }
   }//  end method  
   
    /**
    * <p>
    * Method to get LawsonService from Lawson Security <code>LawsonService</code> object LSFservice.
    * @param LSFservice
    * @return LawsonService
    * @throws GeneralLawsonSecurityException
    */
   public static com.lorrovia.security.interfaces.LawsonService getLMService(SecurityContext ctx, LawsonService LSFservice)throws GeneralLawsonSecurityException
   {
       // Filled step by step below; a failure outside the inner try discards it and throws.
       LawsonServiceImpl LMService = new LawsonServiceImpl();
       try
       {
           LoginScheme ls = LSFservice.getLoginScheme(); 
           LMService.put("Service",                        LSFservice.getServiceName());
           
           // For a service named "HR" the description becomes "Imported: HR".
           LMService.put("Description",                    "Imported: " + LSFservice.getServiceName());
           LMService.put("Version",                        "2.0");
           LMService.put("IsReference",                    LSFservice.isReferenceService()); 
           LMService.put("LoginSchemeExpression",          LSFservice.getLoginSchemeExpression());
            
           // This method sets the referencing service if appropriate, and links it with the reference service
           if (LSFservice.isReferenceService())
           {
               // The referenced service is found by name in the XRef and converted by a recursive
               // call; the cast holds because this method only ever returns a LawsonServiceImpl.
               LMService.put("ReferenceServiceName",       ls.getRefServiceName());
                   
                // Get the reference service from the XRef:
                LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
                LawsonService referredService = xref.getServiceForName(ls.getRefServiceName());
                LMService._setReferenceService((LawsonServiceImpl)getLMService(ctx, referredService));
               }
           else
           {
               LMService.put("ReferenceServiceName",       "");
           }
                
           // Handed to every URL getter of the scheme below, which receive null when it is not
           // set.
           AuthenticationContext authCtx = null; 
                
           if (ctx != null)
           {
               WebRequestContext webRequestCtx = null;             
               if(webRequestCtx != null)
               {
                   authCtx = new HTTPAuthContext(webRequestCtx.getReq(), webRequestCtx.getRes());
               }
            }
         
            // A failure anywhere in this block, such as an unparsable sign-on URL, does not abort
            // the conversion: the catch blanks the six properties and the method continues.
            try
            {
              URL url = new URL(ls.getSignOnUrl(authCtx));  
              LMService.putServiceProperty("FQDN",                            url.getHost());
              LMService.putServiceProperty("HTTPPort",                        Integer.valueOf(url.getPort()).toString());
              // The HTTPS port comes from the scheme, not from the parsed URL.
              LMService.putServiceProperty("HTTPSPort",                       String.valueOf(ls.getHTTPSPort()));
              if (ls instanceof FormLoginScheme)
              {
                 LMService.putServiceProperty("BLACK_BOX_SERVICE_CALL_BACK_TIME",((FormLoginScheme)ls).getCallBackTimeout());
              }
              else
              {
                 LMService.putServiceProperty("BLACK_BOX_SERVICE_CALL_BACK_TIME","");
              }
              // Missing USERNAMEFIELD or PASSWDFIELD keys store null rather than an empty string.
              LMService.putServiceProperty("UsernameField",                   (String)ls.getLoginScheme().get("USERNAMEFIELD"));
              LMService.putServiceProperty("PasswordField",                   (String)ls.getLoginScheme().get("PASSWDFIELD")); 
                
              // Each FORM_VALUES entry becomes a transaction value numbered 1, 2, 3… in HashMap
              // iteration order, which is not defined, with the second argument fixed at 1.
              HashMap serviceTransactionValues = (HashMap)ls._xmlContentMap.get("FORM_VALUES");
              if (serviceTransactionValues != null)
              {
                 Iterator it = serviceTransactionValues.keySet().iterator();
                 int x=1;
                 while(it.hasNext())
                 {
                    String key = (String)it.next();
                    LMService.putServiceTransactionValue(x, 1, key, (String)serviceTransactionValues.get(key));
                    x++;
                 }
              }
           }
           catch (Exception e)
           {
              // Values already written before the failure are overwritten with empty strings;
              // transaction values already added stay in place.
              LMService.putServiceProperty("FQDN",                            "");
              LMService.putServiceProperty("HTTPPort",                        "");
              LMService.putServiceProperty("HTTPSPort",                       "");
              LMService.putServiceProperty("BLACK_BOX_SERVICE_CALL_BACK_TIME","");
              LMService.putServiceProperty("UsernameField",                   "");
              LMService.putServiceProperty("PasswordField",                   ""); 
           }
            
           // Only these three texts map to a ServiceProtocol; any other text leaves the entry
           // unset.
           if (ls.getProtocolAssertion() != null)
           {
               if(ls.getProtocolAssertion().equals("Use HTTP only"))
               {
                   LMService.put("ServiceProtocol",   "HTTP_ONLY");
               }
               else if(ls.getProtocolAssertion().equals("Use HTTPS always"))
               {
                   LMService.put("ServiceProtocol",   "HTTPS_ONLY");
               }
               else if(ls.getProtocolAssertion().equals("Use HTTPS for login only"))
               {
                   LMService.put("ServiceProtocol",   "HTTPS_SENSITIVE_ONLY");
               }
           }
         
           if (ls.getName() != null)
           {
               // Form and IBMPKI services also get login, home and service URLs plus HTTP
               // endpoints looked up by service name through a new endpoint manager built from
               // ctx.
               if (ls.getName().equals("Form"))
               {
                   LMService.put("ServiceType",                     "FormBased");
                   LMService.putServiceProperty("LoginPageURL",                 ls.getLoginPageUrl(authCtx));
                   LMService.putServiceProperty("HomePageURL",                  LSFservice.getServiceURL(authCtx));
                  
                   // Set the service URL
                   LMService.setServiceURL(ls.getServiceURL(authCtx));

                   // Populate the set of HTTP end points for this service.
                   LawsonHTTPEndPointManagerImpl HEPManager = new LawsonHTTPEndPointManagerImpl(ctx);
                   LMService.setHTTPEndPoints(ctx, HEPManager.getHTTPEndPointsForService(LSFservice.getServiceName()));
               }
               else if (ls.getName().equals("NT"))
               {
                   LMService.put("ServiceType",                            "Windows");
                   // PORT must be an Integer in the scheme map; any other type throws
                   // ClassCastException, which the outer catch turns into a failed conversion.
                   LMService.putServiceProperty("PORT",                        ((Integer)ls.getLoginScheme().get("PORT")).toString());
                   LMService.putServiceProperty("ADDR",                        (String)ls.getLoginScheme().get("ADDR"));
               }
               else if (ls.getName().equals("OS"))
               {
                   LMService.put("ServiceType",                            "Unix");
                   LMService.putServiceProperty("PORT",                        ((Integer)ls.getLoginScheme().get("PORT")).toString());
                   LMService.putServiceProperty("ADDR",                        (String)ls.getLoginScheme().get("ADDR"));
               }
               else if (ls.getName().equals("DB"))
               {
                   // A Database service gets only its type, with no PORT or ADDR properties.
                   LMService.put("ServiceType",                            "Database");
               }
               else if (ls.getName().equals("IBMPKI"))
               {
                   LMService.put("ServiceType",                            "IBMPKI");
                   LMService.putServiceProperty("LoginPageURL",                 ls.getLoginPageUrl(authCtx));
                   LMService.putServiceProperty("HomePageURL",                  LSFservice.getServiceURL(authCtx));
                  
                   // Set the service URL
                   LMService.setServiceURL(ls.getServiceURL(authCtx));

                   // Populate the set of HTTP end points for this service.
                   LawsonHTTPEndPointManagerImpl HEPManager = new LawsonHTTPEndPointManagerImpl(ctx);
                   LMService.setHTTPEndPoints(ctx, HEPManager.getHTTPEndPointsForService(LSFservice.getServiceName()));
             }
         }
         // Stored as "true" or "false", the string form of the boolean result.
         LMService.putServiceProperty("CHANGE_PASSWORD",                     String.valueOf(LSFservice.isPropertyUserProvided(ls.getCredentialAttributes())));
      
           LMService.put("LoginScheme",    ls.getLoginSchemeName());
           // Grey box and black box URL lists are both stored as service URL patterns
           if (ls.getGreyBoxUrlList() != null)
           {
               StringTokenizer tokens = new StringTokenizer(ls.getGreyBoxUrlList(), ";");
               int urlCounter = 0;
               while(tokens.hasMoreTokens())
               {
                 urlCounter++;
                 LMService.putServiceUrlPattern(urlCounter, tokens.nextToken()); 
               }
            }
            if (ls.getBlackBoxUrlList() != null)
            {
               // Numbering restarts at 1, so when both lists are set, black box patterns are put
               // under the same numbers as the grey box ones.
               StringTokenizer tokens = new StringTokenizer(ls.getBlackBoxUrlList(), ";");
               int urlCounter = 0;
               while(tokens.hasMoreTokens())
               {
                 urlCounter++;
                 LMService.putServiceUrlPattern(urlCounter, tokens.nextToken()); 
               }
            }
         
            if( ls.getCompleteIdentityServiceList()!=null)
                LMService.putServiceProperty("COMPLETE_IDENTITY_LIST",         ls.getCompleteIdentityServiceList());
        }
        catch (Exception e)
        {
        // Unlike the other converters, this one adds the exception details to the message
        // arguments.
        throw new SecurityAuthenException("security.authen.convert_lsf_service_to_lm_service_failed", 
                                            LSFservice.getServiceName(),  
                                            AuthenConstants.getExceptionDetails(e));            
        }
    
       return LMService;
   }

   
    /**
    * <p>
    * Method to get LawsonLoginScheme for the named login scheme of Lawson Security <code>LawsonService</code> object service.
    * @param service
    * @param loginSchemeName
    * @return LawsonLoginScheme
    * @throws GeneralLawsonSecurityException
    */
   public static LawsonLoginScheme getLoginScheme(SecurityContext ctx, LawsonService service, String loginSchemeName) throws GeneralLawsonSecurityException
   {
       // A null lookup result is passed on as is; the other overload then fails and reports
       // "(loginScheme=null)".
       LoginScheme lsfLoginScheme = service.getLoginScheme(loginSchemeName);
       return getLoginScheme(ctx,lsfLoginScheme);
   }
   
    /**
    * <p>
    * Method to get LawsonLoginScheme from Lawson Security <code>LoginScheme</code> object LSFloginScheme.
    * @param LSFloginScheme
    * @return LawsonLoginScheme
    * @throws GeneralLawsonSecurityException
    */
   public static LawsonLoginScheme getLoginScheme(SecurityContext ctx, LoginScheme LSFloginScheme)throws GeneralLawsonSecurityException
   {
       // The type set in the name branches below may be overwritten by the grey box or black box
       // step that follows them.
       LawsonLoginSchemeImpl LMLoginScheme  = new LawsonLoginSchemeImpl();
       
       try
       {
           if (LSFloginScheme.getName().equals("Form"))
           {
               LMLoginScheme.setSchemeType("WebUPLogin");
                // A null or empty lookup type and the "Verify passwords in Lawson Security" type
                // both give XRefLookup; any other text gives LDAPBind with LDAP settings copied
                // from the scheme map.
                if (((FormLoginScheme)LSFloginScheme).getLookupType()!=null && !(((FormLoginScheme)LSFloginScheme).getLookupType()).equals(""))
               {
                  if(((FormLoginScheme)LSFloginScheme).getLookupType().equals("Verify passwords in Lawson Security"))
                     LMLoginScheme.setLoginProcedure("XRefLookup");
                  else
                  {
                      LMLoginScheme.setLoginProcedure("LDAPBind");
                 
                        HashMap loginSchemeMap = ((FormLoginScheme)LSFloginScheme).getLoginScheme();
                        String multContainer = (String)loginSchemeMap.get("SEARCH");
                        // Boolean.valueOf is true only for "true" in any case, so "yes" gives
                        // false; a missing or empty value leaves the setting untouched.
                        if(multContainer != null && !multContainer.equals(""))
                        {
                            LMLoginScheme.setIsMultipleContainer(Boolean.valueOf(multContainer));    
                        }
                        // The remaining LDAP values are copied as they are, null included.
                        String rdn = (String)loginSchemeMap.get("LOGIN_RDN");
                        LMLoginScheme.setRDN(rdn);
                        String ldapSearchFilter = (String)loginSchemeMap.get("LDAP_SEARCH_FILTER");
                        LMLoginScheme.setSearchFilter(ldapSearchFilter);
                        String namingAttr = (String)loginSchemeMap.get("NAMING_ATTR");
                        LMLoginScheme.setNamingAttr(namingAttr);
                        String structuralClass = (String)loginSchemeMap.get("STRUCTURAL_OBJECTCLASS");
                        LMLoginScheme.setSearchStructuralClass(structuralClass);
                        String referral = (String)loginSchemeMap.get("REFERRAL");
                        LMLoginScheme.setReferralProperty(referral);
                        String derefAlias = (String)loginSchemeMap.get("DEREF_ALIASES");
                        LMLoginScheme.setDerefAliasProp(derefAlias);
                        String provider = (String)loginSchemeMap.get("PROVIDER");
                        LMLoginScheme.setProvider(provider);
                     
                  }   
               }
               else
               {
                  // No lookup type set: default to the cross-reference lookup.
                  LMLoginScheme.setLoginProcedure("XRefLookup");
                        }
           }
           else if (LSFloginScheme.getName().equals("IBMPKI"))
           {
               LMLoginScheme.setSchemeType("PKILogin");
               // Only the exact text "Use PKI" sets a login procedure; any other lookup type
               // leaves it unset.
               if (((IBMPKILoginScheme)LSFloginScheme).getLookupType()!=null && !(((IBMPKILoginScheme)LSFloginScheme).getLookupType()).equals(""))
               {
                  if(((IBMPKILoginScheme)LSFloginScheme).getLookupType().equals("Use PKI"))
                  {
                     LMLoginScheme.setLoginProcedure("IBMPKI");
                  }                     
               }           
           }
           else if (LSFloginScheme.getName().equals("NT"))
           {
               LMLoginScheme.setSchemeType("NTLogin");
               LMLoginScheme.setLoginProcedure("NTLM");
           }
           else if (LSFloginScheme.getName().equals("OS"))
           {
               // OS, DB and None schemes get a type but no login procedure.
               LMLoginScheme.setSchemeType("OSLogin");
           }
           else if (LSFloginScheme.getName().equals("DB"))
           {
               LMLoginScheme.setSchemeType("DBLogin");
           }
           else if (LSFloginScheme.getName().equals("None"))
           {
               LMLoginScheme.setSchemeType("NoLogin");
           }

           // A grey box list wins over a black box list: when both are set the type is
           // GreyBoxUPLogin and no callback timeout is copied.
           if (LSFloginScheme.getGreyBoxUrlList() != null)
           {
               LMLoginScheme.setSchemeType("GreyBoxUPLogin");
            }
           else if (LSFloginScheme.getBlackBoxUrlList() != null)
           {
           LMLoginScheme.setSchemeType("BlackBoxUPLogin");
           if (LSFloginScheme instanceof FormLoginScheme)
              LMLoginScheme.setCallBackTimeout(((FormLoginScheme)LSFloginScheme).getCallBackTimeout());
            }      

           // A null or blank name such as "  " becomes "DEFAULT"; a non-blank name is stored
           // untrimmed.
           if(LSFloginScheme.getLoginSchemeName()!=null && LSFloginScheme.getLoginSchemeName().trim().length()>0)
           {
               LMLoginScheme.setName(LSFloginScheme.getLoginSchemeName());
           }
           else
               LMLoginScheme.setName("DEFAULT");
        
                LMLoginScheme.setDescription("Imported: " + LSFloginScheme.getService().getServiceName());
                LMLoginScheme.setAllowedServiceTypes(LSFloginScheme.getService().getServiceName());
   
                // The owning service is fully converted for every scheme, including any reference
                // service; its SecurityAuthenException is caught below and wrapped again.
                com.lorrovia.security.interfaces.LawsonService service = getLMService(ctx, LSFloginScheme.getService());
                LMLoginScheme.setService(service);
        
       }
       catch (Exception e)
       {
           // an unknown scheme name gives no scheme, hence no service to name
           throw new SecurityAuthenException("security.authen.convert_lsf_loginscheme_to_lm_loginscheme_failed", 
                                              (LSFloginScheme == null) ? "(loginScheme=null)" : LSFloginScheme.getService().getServiceName());  
       }
       
       return LMLoginScheme;
   }// end method 
   
   
}// end class
