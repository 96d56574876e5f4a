/*
 * Represents one authentication service record as a keyed model. Setters trim and check values and
 * store them with put, and getters read them back with get; many getters forward to a referenced
 * service when the IsReference flag is true. Named service properties, URL patterns and
 * transaction values are sub-models keyed by the service name, so the name must be set before they
 * are added or looked up. For FormBased and IBMPKI services the class builds login, logout, home
 * and SSO URLs from a protocol, a port, a host name and a path, and caches most results in fields.
 * An HTTP endpoint group can redirect the choice of host and port to a matching endpoint.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.security.common.CIKMap;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * When IsReference is true, the instance given to _setReferenceService supplies the type, login
 * scheme, constraints and most page URLs. That reference must be set before those getters run, or
 * the forwarding call dereferences null.
 */
public class LawsonServiceImpl
   extends AbstractLawsonModel
   implements ILawsonService, IWebLawsonService
{
   public static final String WhatStr = "@(#)$Header$";

   /**
    * These underscore fields only mirror some values that the setters also put into the model; the
    * getters read the model through get, not these fields.
    */
   protected String _serviceName;
   protected String _description;
   protected String _type;
   protected String _loginSchemeName;
   protected String _loginSchemeExpression;
   protected boolean _refersToAnotherService;
   protected String _referredServiceName;
   protected boolean _supportsAnonymousUsers;
   protected String _deleteConstraints;
   protected String _assignmentConstraints;
   protected String _passwordPolicy;

   public String getServiceName()
   {
      return (String) get( "Service" );
   }

   public String getDescription()
   {
      return (String) get( "Description" );
   }


   /**
    * Type follows the referenced service when IsReference is set; otherwise it is the raw
    * ServiceType string stored by setType.
    */
   public String getType()
   {
      if ( refersToAnotherService() )
         return _referenceService.getType();
      return (String) get( "ServiceType" );
   }

   public String getVersion()
   {
      return (String) get( "Version" );
   }

   /**
    * Picks the login scheme by priority: the referenced service's answer, then the first
    * alternative of a login scheme expression, then the plain LoginScheme value.
    */
   public String getLoginSchemeName()
   {
      if ( refersToAnotherService() )
         return _referenceService.getLoginSchemeName();

      if ( hasLoginSchemeExpression() )
      {

         // Alternatives are separated by a literal double bar, so "FORM||BASIC" splits into
         // ["FORM", "BASIC"] and "FORM" is returned; the split does not trim, so spaces around the
         // bars stay in the name.
         String[] loginSchemeNames = getLoginSchemeExpression().split( "\\|\\|" );
         return loginSchemeNames[ 0 ];
      }

      return (String) get( "LoginScheme" );
   }

   public String getLoginSchemeExpression()
   {
      if ( refersToAnotherService() )
         return _referenceService.getLoginSchemeExpression();

      return (String) get( "LoginSchemeExpression" );
   }

   /**
    * A missing IsReference value counts as false, so a service never given the flag never
    * forwards.
    */
   public boolean refersToAnotherService()
   {
      Boolean value = (Boolean) get( "IsReference" );
      if ( value == null )
         return false;
      return value.booleanValue();
   }

   public String getReferredServiceName()
   {
      return (String) get( "ReferenceServiceName" );
   }


   /**
    * The policy object is attached with setAccountLockoutPolicy and, unlike the policy name, is
    * not taken from a referenced service.
    */
   public LawsonAccountLockoutPolicy getAccountLockoutPolicy()
   {
      return _accountLockoutPolicy;
   }

   /**
    * Unlike the type and constraint getters, this service's own non-blank name wins here; only a
    * missing name, or one that is empty after trimming, falls through to the referenced service.
    */
   public String getAccountLockoutPolicyName()
   {
      String name = (String) get( "AccountLockoutPolicy" );
      if ( name != null )
      {
         name = name.trim();
         if ( name.length() > 0 )
            return name;
      }
      if ( refersToAnotherService() )
         return _referenceService.getAccountLockoutPolicyName();

      return null;
   }


   public LawsonPasswordResetPolicy getPasswordResetPolicy()
   {
      return _passwordResetPolicy;
   }

   /**
    * Same precedence as the lockout policy name: this service's trimmed non-blank value first,
    * then the referenced service, else null.
    */
   public String getPasswordResetPolicyName()
   {
      String name = (String) get( "PasswordResetPolicy" );
      if ( name != null )
      {
         name = name.trim();
         if ( name.length() > 0 )
            return name;
      }
      if ( refersToAnotherService() )
         return _referenceService.getPasswordResetPolicyName();

      return null;
   }


   /**
    * AllowsAnonymous is never forwarded to a referenced service, and a missing value reads as
    * false.
    */
   public boolean supportsAnonymousUsers()
   {
      Boolean value = (Boolean) get( "AllowsAnonymous" );
      if ( value == null )
         return false;
      return value.booleanValue();
   }

   /**
    * Constraint and password policy strings come wholly from the referenced service when one is
    * set, even if this service stored its own.
    */
   public String getDeleteConstraints()
   {
      if ( refersToAnotherService() )
         return _referenceService.getDeleteConstraints();
      return (String) get( "DeleteConstraints" );
   }

   public String getAssignmentConstraints()
   {
      if ( refersToAnotherService() )
         return _referenceService.getAssignmentConstraints();
      return (String) get( "AssignmentConstraints" );
   }

   public String getPasswordPolicy()
   {
      if ( refersToAnotherService() )
         return _referenceService.getPasswordPolicy();
      return (String) get( "PasswordPolicy" );
   }


   /**
    * Both property classifiers answer false for every name passed in.
    */
   public boolean isOptionalProperty(String propName) {
     return false;
   }

   public boolean isMiscProperty(String propName) {
     return false;
   }

   /**
    * Returns null rather than an empty list, so callers must check before iterating.
    */
   public List getPrivKeys()
      throws SecurityAuthenException{
     return null;
   }


   /**
    * Builds a semicolon-joined list of this service's URL patterns only when the scheme type
    * equals GreyBoxUPLogin, ignoring case. Any other or missing type gives null, and so does a
    * service with no pattern sub-models at all.
    */
   public String getGreyBoxUrlList( LawsonLoginScheme loginScheme )
   {

      // loginScheme must be non-null, because its type is read before any check.
      String loginSchemeType = loginScheme.getSchemeType();

      if ( loginSchemeType == null )
         return null;

      if ( !loginSchemeType.equalsIgnoreCase( "GreyBoxUPLogin" ) )
         return null;

      StringBuffer urlList = new StringBuffer( 250 );
      Map models = getSubModelMap( "ServiceUrlPattern" );

      if ( models == null )
         return null;
      Iterator iter = models.keySet().iterator();
      while ( iter.hasNext() )
      {
         String key = (String) iter.next();
         LawsonServiceUrlPatternImpl
             model = (LawsonServiceUrlPatternImpl) models.get( key );

         // Every pattern must carry a Value string, since it is trimmed with no null check. Values
         // that are empty after trimming are skipped, so no empty segment appears.
         String value = ( (String) model.get( "Value" ) ).trim();

         if ( value.length() < 1 )
            continue;

         // The separator goes before every value after the first: values " /a ", "" and "/b" give
         // "/a;/b". A map that exists but is empty gives the empty string, not null.
         if ( urlList.length() > 0 )
            urlList.append( ";" );

         urlList.append( value );
      }

      return urlList.toString();
   }

   /**
    * Gathers the trimmed Value of every URL pattern across all services the service manager
    * returns for the context, not just this one. Unlike the list builders, it keeps empty values.
    * The result is an empty list when there are no services.
    */
   public List getServiceUrlPattern( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();

      List serviceList = ( mf.getServiceManager( ctx ) ).getAllServices( ctx );

      List<String> patternList = new ArrayList<>();

      if ( serviceList != null && !serviceList.isEmpty() )
      {
         int count = 1;
         Iterator iter = serviceList.iterator();
         while ( iter.hasNext() )
         {

            LawsonService service = (LawsonService) iter.next();

            Map models = service.getSubModelMap( "ServiceUrlPattern" );

            if ( models == null )
               continue;

            Iterator itr = models.keySet().iterator();

            while ( itr.hasNext() )
            {
               String key = (String) itr.next();

               LawsonServiceUrlPatternImpl
                   model = (LawsonServiceUrlPatternImpl) models.get( key );

               String value = ( (String) model.get( "Value" ) ).trim();

               patternList.add( value );

            }
            count++;
         }
      }

      return patternList;
   }

   /**
    * Returns the name/value pairs of transaction values whose Type is 1, as rows of two strings;
    * other types are ignored. A service without such sub-models gets an array with no rows.
    */
   public String[][] getHttpDataTransactionValues()
   {

      Map transValues = getSubModelMap( "ServiceTransactionValue" );

      if ( transValues == null )
         return new String[ 0 ][ 0 ];

      // A first pass counts the matching entries so the array can be sized exactly, and a second
      // pass fills it. Both passes walk the same key set, so the map must not change between them.
      // With types 1, 2, 1 the count is 2 and the result is a 2x2 array.
      int nCount = 0;
      Iterator iter = transValues.keySet().iterator();

      while ( iter.hasNext() )
      {

         String key = (String) iter.next();
         LawsonServiceTransactionValueImpl
             tranValue = (LawsonServiceTransactionValueImpl) transValues.get( key );
         // Every entry needs an Integer Type, because a missing one fails when it is unboxed.
         Integer itgType = (Integer) tranValue.get( "Type" );
         if ( itgType.intValue() != 1 )
            continue;
         nCount++;
      }

      String[][] arrTransVal = new String[ nCount ][ 2 ];
      int nIx = 0;
      Iterator iter2 = transValues.keySet().iterator();

      while ( iter2.hasNext() )
      {

         String key = (String) iter2.next();
         LawsonServiceTransactionValueImpl
             tranValue = (LawsonServiceTransactionValueImpl) transValues.get( key );
         Integer itgType = (Integer) tranValue.get( "Type" );
         if ( itgType.intValue() != 1 )
            continue;

         // Name and Value are trimmed, so both must be present for every type-1 entry.
         arrTransVal[ nIx ][ 0 ] = ( (String) tranValue.get( "Name" ) ).trim();
         arrTransVal[ nIx ][ 1 ] = ( (String) tranValue.get( "Value" ) ).trim();
         nIx++;

      }

      return arrTransVal;
   }

   /**
    * Same as the grey-box list but gated on scheme type BlackBoxUPLogin. Both read the same
    * ServiceUrlPattern sub-models, so a service yields the same text under either matching scheme
    * type.
    */
   public String getBlackBoxUrlList( LawsonLoginScheme loginScheme )
   {


      String loginSchemeType = loginScheme.getSchemeType();


      if ( loginSchemeType == null )
         return null;

      if ( !loginSchemeType.equalsIgnoreCase( "BlackBoxUPLogin" ) )
         return null;

      StringBuffer urlList = new StringBuffer( 250 );
      Map models = getSubModelMap( "ServiceUrlPattern" );

      if ( models == null )
         return null;
      Iterator iter = models.keySet().iterator();

      while ( iter.hasNext() )
      {
         String key = (String) iter.next();
         LawsonServiceUrlPatternImpl
             model = (LawsonServiceUrlPatternImpl) models.get( key );

         String value = ( (String) model.get( "Value" ) ).trim();

         if ( value.length() < 1 )
            continue;

         if ( urlList.length() > 0 )
            urlList.append( ";" );

         urlList.append( value );
      }

      return urlList.toString();
   }

   /**
    * Reads the COMPLETE_IDENTITY_LIST service property and returns null when it is not set.
    */
   public String getCompleteIdentityList()
      throws GeneralLawsonSecurityException
   {

      return getServiceProperty( "COMPLETE_IDENTITY_LIST" );

   }

   /**
    * A machine is a service of type Unix, Windows or AS400, matched case-sensitively against the
    * stored ServiceType. When a reference is set, the referenced service decides.
    */
   public boolean isAMachine()
   {
      if ( refersToAnotherService() )
         return _referenceService.isAMachine();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      if ( !( serviceType.equals( "Unix" )
          || serviceType.equals( "Windows" )
          || serviceType.equals( "AS400" ) ) )
         return false;

      return true;
   }

   /**
    * The type predicates all follow one shape: forward to the reference if there is one, then
    * compare the stored ServiceType exactly, treating a missing type as false.
    */
   public boolean isDatabaseService()
   {
      if ( refersToAnotherService() )
         return _referenceService.isDatabaseService();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return ( serviceType.equals( "Database" ) );
   }

   public boolean isFormBasedService()
   {
      if ( refersToAnotherService() )
         return _referenceService.isFormBasedService();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return serviceType.equals( "FormBased" );
   }

   public boolean isPKIService()
   {
      if ( refersToAnotherService() )
         return _referenceService.isPKIService();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return serviceType.equals( "IBMPKI" );
   }

   public boolean isMISocketService()
   {
      if ( refersToAnotherService() )
         return _referenceService.isMISocketService();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return serviceType.equals( "MISocket" );
   }


   public boolean isUnixMachine()
   {
      if ( refersToAnotherService() )
         return _referenceService.isUnixMachine();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return ( serviceType.equals( "Unix" ) );
   }

   public boolean isWindowsMachine()
   {
      if ( refersToAnotherService() )
         return _referenceService.isWindowsMachine();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return ( serviceType.equals( "Windows" ) );
   }

   public boolean isAS400Machine()
   {
      if ( refersToAnotherService() )
         return _referenceService.isAS400Machine();

      String serviceType = (String) get( "ServiceType" );

      if ( serviceType == null )
         return false;

      return ( serviceType.equals( "AS400" ) );
   }

   /**
    * Ports only apply to FormBased or IBMPKI services; any other type raises NOT_EXPECTED_TYPE.
    * The first non-null read of HTTPPort is cached in _HTTP_Port, and set_HTTP_Port can preset
    * that cache, so later property changes are not seen. A missing property is not cached and is
    * looked up again on the next call.
    */
   public String getHTTPPort()
      throws GeneralLawsonSecurityException
   {

      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _HTTP_Port != null )
      {
         return _HTTP_Port;
      }
      _HTTP_Port = getServiceProperty( "HTTPPort" );

      return _HTTP_Port;
   }

   /**
    * The context does not change the result; this overload behaves like getHTTPPort() and shares
    * its cache.
    */
   public String getHTTPPort( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _HTTP_Port != null )
      {
         return _HTTP_Port;
      }
      _HTTP_Port = getServiceProperty( "HTTPPort" );

      return _HTTP_Port;
   }


   /**
    * HTTPS counterpart of getHTTPPort: same type check, with the value cached in _HTTPS_Port and
    * presettable through set_HTTPS_Port.
    */
   public String getHTTPSPort()
      throws GeneralLawsonSecurityException
   {

      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _HTTPS_Port != null )
      {
         return _HTTPS_Port;
      }
      _HTTPS_Port = getServiceProperty( "HTTPSPort" );

      return _HTTPS_Port;
   }

   /**
    * Context overload that shares the _HTTPS_Port cache with the no-argument form.
    */
   public String getHTTPSPort( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( !isPKIService() && !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _HTTPS_Port != null )
      {
         return _HTTPS_Port;
      }
      _HTTPS_Port = getServiceProperty( "HTTPSPort" );

      return _HTTPS_Port;
   }


   /**
    * Builds the SSO servlet URL for a requested protocol. HTTPS is used when the service protocol
    * is HTTPS_ONLY or when protocol is "https" in any case; otherwise HTTP. Port and host come
    * from a matching endpoint in hepGroup, else from the service's own settings. If this service
    * has no port, a referencing service retries with the referenced service's protocol and ports,
    * keeping this service's host and path.
    */
   public String getHttpURL( SecurityContext lawCtx, String protocol,
                             ILawsonServiceManager svcMgr,
                             HTTPEndpointGroup hepGroup
   )
      throws GeneralLawsonSecurityException
   {

      // Tracing is checked once at entry and the flag is reused for every later trace message.
      boolean acceptsTrace = getMessageProducer().acceptsTrace( this );

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getLoginPageURL()", "none"} ) );

      // The login page URL is parsed only to borrow its port in the plain-HTTP case.
      // getLoginPageURL can throw for services that are neither FormBased nor IBMPKI, and text
      // that does not parse leaves this null.
      URL loginPageUrl = null;
      try {
         loginPageUrl = new URL( getLoginPageURL( lawCtx ) );
      }
      catch ( MalformedURLException me ) {
         //Not bothered about the exception
      }

      boolean fHTTPS = protocol.equalsIgnoreCase( "https" );

      String url = null;
      String port = null;

      // getServiceProtocol must return a non-null value here, because equals is called on it
      // directly.
      if ( getServiceProtocol().equals( "HTTPS_ONLY" ) )
      {
         url = "https";
         port = getRelatedHTTPSPort( lawCtx, hepGroup );
      } else if ( fHTTPS )
      {
         url = "https";
         port = getRelatedHTTPSPort( lawCtx, hepGroup );
      } else
      {
         url = "http";
         port = getRelatedHTTPPort( lawCtx, hepGroup );
         if ( hepGroup == null && loginPageUrl != null ) {
            //port is not found from the endpoints, so try running on LoginPage port
            port = String.valueOf( loginPageUrl.getPort() );
         }
      }

      // For a null or blank port, a service with no reference traces and returns null; a
      // referencing service makes one more attempt through the reference.
      if ( port == null || port.trim().length() == 0 )
      {
         if ( !refersToAnotherService() )
         {
            if ( acceptsTrace )
               getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getLoginPageURL()", "port"} ) );
            return null;
         } else
         {
            // In the retry the reference's own protocol decides, but the requested protocol and
            // the login page port rule still apply.
            if ( _referenceService.getServiceProtocol().equals( "HTTPS_ONLY" ) ) {
               url = "https";
               port = _referenceService.getRelatedHTTPSPort( lawCtx, hepGroup );
            } else if ( fHTTPS )
            {
               url = "https";
               port = _referenceService.getRelatedHTTPSPort( lawCtx, hepGroup );
            } else
            {
               url = "http";
               port = _referenceService.getRelatedHTTPPort( lawCtx, hepGroup );
               if ( hepGroup == null && loginPageUrl != null ) {
                  //port is not found from the endpoints
                  //so try running on LoginPage port
                  port = String.valueOf( loginPageUrl.getPort() );
               }
            }

            if ( port == null || port.trim().length() == 0 )
            {
               if ( acceptsTrace )
                  getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getLoginPageURL()", "port"} ) );
               return null;
            }
         }
      }

      // The host is resolved through the same endpoint group as the port, so a matched endpoint
      // supplies both.
      url = url + "://" + getRelatedFQDN( lawCtx, hepGroup );

      url = url + ( port.equals( "-1" ) ? "" : ( ":" + port ) )
          + getSSOServicePath( svcMgr, lawCtx, getServiceName() );

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getLoginPageURL()", url} ) );
      return url;
   }

   /**
    * The home page is resolved in this order: the referenced service, the cached value, the
    * HomePageURL property, then a URL built from protocol, port, host name and the HomePageURI
    * entry of URL.properties.
    */
   public String getHomePageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( refersToAnotherService() )
         return _referenceService.getHomePageURL( ctx );

      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _HomePageURL != null )
      {
         return _HomePageURL;
      }
      _HomePageURL = getServiceProperty( "HomePageURL" );
      if ( _HomePageURL == null )
      {

         // Only an HTTP_ONLY service builds an http URL; every other protocol value, including
         // HTTPS_ONLY and unrecognised ones, builds https.
         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _HomePageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _HomePageURL = "https";
         }
         // With no port, the half-built scheme is cleared so that null is not cached and the next
         // call tries again.
         if ( port == null )
         {
            _HomePageURL = null;
            return null;
         }
         _HomePageURL = _HomePageURL + "://" + getFQDN( ctx );
         String uri = getURI( "HomePageURI" ) == null ? "" : getURI( "HomePageURI" );
         _HomePageURL = _HomePageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + uri ) );
      }
      return _HomePageURL;
   }

   /**
    * Unlike the other page getters, this one checks type and cache before looking at the
    * reference, and it treats a blank cached value as absent. The reference is consulted only when
    * the LoginPageURL property is missing or blank, so a service's own property overrides the
    * reference.
    */
   public String getLoginPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( ( _LoginPageURL != null ) && !_LoginPageURL.trim().equalsIgnoreCase( "" ) )
      {
         return _LoginPageURL;
      }
      _LoginPageURL = getServiceProperty( "LoginPageURL" );

      if ( ( _LoginPageURL == null || _LoginPageURL.trim().equalsIgnoreCase( "" ) )
          && refersToAnotherService() )
         _LoginPageURL = _referenceService.getLoginPageURL( ctx );


      // The URL is built only when both the property and the reference gave null. A blank property
      // on a service with no reference is returned as it is, and the next call reads it again.
      if ( _LoginPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _LoginPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _LoginPageURL = "https";
         }
         if ( port == null )
         {
            _LoginPageURL = null;
            return null;
         }
         _LoginPageURL = _LoginPageURL + "://" + getFQDN( ctx );
         _LoginPageURL = _LoginPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "LoginPageURI" ) == null ? "" : getURI( "LoginPageURI" ) ) ) );
      }
      return _LoginPageURL;
   }

   /**
    * For the logging-in page, a reference is used first. Then only FormBased is accepted, so PKI
    * services are rejected here even though they pass the port checks. After that come the cache,
    * the LoggingInPageURL property and the built URL with LoggingInPageURI.
    */
   public String getLoggingInPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( refersToAnotherService() )
         return _referenceService.getLoggingInPageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _LoggingInPageURL != null )
      {
         return _LoggingInPageURL;
      }
      _LoggingInPageURL = getServiceProperty( "LoggingInPageURL" );
      if ( _LoggingInPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _LoggingInPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _LoggingInPageURL = "https";
         }
         // As in the other page builders, a missing port resets the cache to null, so a later call
         // retries.
         if ( port == null )
         {
            _LoggingInPageURL = null;
            return null;
         }
         _LoggingInPageURL = _LoggingInPageURL + "://" + getFQDN( ctx );
         _LoggingInPageURL = _LoggingInPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "LoggingInPageURI" ) == null ? "" : getURI( "LoggingInPageURI" ) ) ) );
      }
      return _LoggingInPageURL;
   }

   /**
    * The login-done page follows the same order as the logging-in page, with LoginDonePageURL as
    * the property key and LoginDonePageURI as the properties-file key.
    */
   public String getLoginDonePageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( refersToAnotherService() )
         return _referenceService.getLoginDonePageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _LoginDonePageURL != null )
      {
         return _LoginDonePageURL;
      }
      _LoginDonePageURL = getServiceProperty( "LoginDonePageURL" );
      if ( _LoginDonePageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _LoginDonePageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _LoginDonePageURL = "https";
         }
         if ( port == null )
         {
            _LoginDonePageURL = null;
            return null;
         }
         _LoginDonePageURL = _LoginDonePageURL + "://" + getFQDN( ctx );
         _LoginDonePageURL = _LoginDonePageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "LoginDonePageURI" ) == null ? "" : getURI( "LoginDonePageURI" ) ) ) );
      }
      return _LoginDonePageURL;
   }

   /**
    * The log-out page follows the same order, keyed by LogOutPageURL and LogOutPageURI. The
    * FormBased-only check matches supportsLogout, which reports false for PKI services.
    */
   public String getLogOutPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( refersToAnotherService() )
         return _referenceService.getLogOutPageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _LogOutPageURL != null )
      {
         return _LogOutPageURL;
      }
      _LogOutPageURL = getServiceProperty( "LogOutPageURL" );

      if ( _LogOutPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _LogOutPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _LogOutPageURL = "https";
         }
         if ( port == null )
         {
            _LogOutPageURL = null;
            return null;
         }
         _LogOutPageURL = _LogOutPageURL + "://" + getFQDN( ctx );
         _LogOutPageURL = _LogOutPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "LogOutPageURI" ) == null ? "" : getURI( "LogOutPageURI" ) ) ) );
      }
      return _LogOutPageURL;
   }

   /**
    * The logging-out page follows the same reference, type, cache, property and build order, using
    * LoggingOutPageURL and LoggingOutPageURI.
    */
   public String getLoggingOutPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( refersToAnotherService() )
         return _referenceService.getLoggingOutPageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _LoggingOutPageURL != null )
      {
         return _LoggingOutPageURL;
      }
      _LoggingOutPageURL = getServiceProperty( "LoggingOutPageURL" );
      if ( _LoggingOutPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _LoggingOutPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _LoggingOutPageURL = "https";
         }
         if ( port == null )
         {
            _LoggingOutPageURL = null;
            return null;
         }
         _LoggingOutPageURL = _LoggingOutPageURL + "://" + getFQDN( ctx );
         _LoggingOutPageURL = _LoggingOutPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "LoggingOutPageURI" ) == null ? "" : getURI( "LoggingOutPageURI" ) ) ) );
      }
      return _LoggingOutPageURL;
   }

   /**
    * The logged-out page follows the same order, using LoggedOutPageURL and LoggedOutPageURI.
    */
   public String getLoggedOutPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {

      if ( refersToAnotherService() )
         return _referenceService.getLoggedOutPageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _LoggedOutPageURL != null )
      {
         return _LoggedOutPageURL;
      }
      _LoggedOutPageURL = getServiceProperty( "LoggedOutPageURL" );
      if ( _LoggedOutPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _LoggedOutPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _LoggedOutPageURL = "https";
         }
         if ( port == null )
         {
            _LoggedOutPageURL = null;
            return null;
         }
         _LoggedOutPageURL = _LoggedOutPageURL + "://" + getFQDN( ctx );
         _LoggedOutPageURL = _LoggedOutPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "LoggedOutPageURI" ) == null ? "" : getURI( "LoggedOutPageURI" ) ) ) );
      }
      return _LoggedOutPageURL;
   }

   /**
    * The timed-out page follows the same order, using TimedOutPageURL and TimedOutPageURI.
    */
   public String getTimedOutPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      if ( refersToAnotherService() )
         return _referenceService.getTimedOutPageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _TimedOutPageURL != null )
      {
         return _TimedOutPageURL;
      }
      _TimedOutPageURL = getServiceProperty( "TimedOutPageURL" );
      if ( _TimedOutPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _TimedOutPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _TimedOutPageURL = "https";
         }
         if ( port == null )
         {
            _TimedOutPageURL = null;
            return null;
         }
         _TimedOutPageURL = _TimedOutPageURL + "://" + getFQDN( ctx );
         _TimedOutPageURL = _TimedOutPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "TimedOutPageURI" ) == null ? "" : getURI( "TimedOutPageURI" ) ) ) );
      }
      return _TimedOutPageURL;
   }

   /**
    * The authentication error page follows the same order. The first successful result stays in
    * its cache field until the instance is discarded.
    */
   public String getAuthenticationErrorPageURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      if ( refersToAnotherService() )
         return _referenceService.getAuthenticationErrorPageURL( ctx );

      if ( !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _AuthenticationErrorPageURL != null )
      {
         return _AuthenticationErrorPageURL;
      }
      _AuthenticationErrorPageURL = getServiceProperty( "AuthenticationErrorPageURL" );
      if ( _AuthenticationErrorPageURL == null )
      {

         boolean fHTTPS = isSensitiveDataProtoHTTPS();
         String port = null;
         if ( !fHTTPS )
         {
            port = getHTTPPort( ctx );
            _AuthenticationErrorPageURL = "http";
         } else
         {
            port = getHTTPSPort( ctx );
            _AuthenticationErrorPageURL = "https";
         }
         if ( port == null )
         {
            _AuthenticationErrorPageURL = null;
            return null;
         }
         _AuthenticationErrorPageURL = _AuthenticationErrorPageURL + "://" + getFQDN( ctx );
         _AuthenticationErrorPageURL = _AuthenticationErrorPageURL + ( port.equals( "-1" ) ? "" : ( ":" + port + ( getURI( "_AuthenticationErrorPageURL" ) == null ? "" : getURI( "_AuthenticationErrorPageURL" ) ) ) );
      }
      return _AuthenticationErrorPageURL;
   }


   /**
    * The service URL is never read from a property. It is scheme, host and an optional port with
    * no path, and it is cached; setServiceURL replaces the cache, and setting null forces a
    * rebuild on the next call.
    */
   public String getServiceURL( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      if ( refersToAnotherService() )
         return _referenceService.getServiceURL( ctx );

      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _ServiceURL != null )
      {
         return _ServiceURL;
      }
      boolean fHTTPS = isSensitiveDataProtoHTTPS();
      String port = null;
      if ( !fHTTPS )
      {

         port = getHTTPPort( ctx );
         _ServiceURL = "http";
      } else
      {
         port = getHTTPSPort( ctx );
         _ServiceURL = "https";
      }
      if ( port == null )
      {
         _ServiceURL = null;
         return null;
      }
      _ServiceURL = _ServiceURL + "://" + getFQDN( ctx );
      _ServiceURL = _ServiceURL + ( port.equals( "-1" ) ? "" : ( ":" + port ) );
      return _ServiceURL;
   }

   public void setServiceURL( String serviceURL )
   {
      _ServiceURL = serviceURL;
   }

   /**
    * Both FQDN getters share the _FQDN cache, which set_FQDN can preset; a missing FQDN property
    * returns null without caching.
    */
   public String getFQDN()
      throws GeneralLawsonSecurityException
   {
      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _FQDN != null )
      {
         return _FQDN;
      }
      _FQDN = getServiceProperty( "FQDN" );
      return _FQDN;
   }


   public String getFQDN( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      if ( !isFormBasedService() && !isPKIService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(), "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE", vars );
      }
      if ( _FQDN != null )
      {
         return _FQDN;
      }
      _FQDN = getServiceProperty( "FQDN" );
      return _FQDN;
   }


   /**
    * Rejects null or empty input before trimming; the trimmed text then replaces the cached host
    * name that the URL builders use.
    */
   public void set_FQDN( String lFQDN )
      throws GeneralLawsonSecurityException
   {
      if ( ( lFQDN == null ) || ( ( lFQDN.length() == 0 ) ) )
      {
         throw new SecurityAuthenException( CommonMessages.class, "security.common.BAD_ARGUMENT", "Fully Qualified Domain Name" );
      }
      lFQDN = lFQDN.trim();
      _FQDN = lFQDN;
   }

   /**
    * Accepts only text that Integer.parseInt can read after trimming: " 8080 " is stored as
    * "8080", while "80a" raises BAD_NUMERIC_VALUE. The stored text overrides any HTTPPort
    * property, because getHTTPPort returns the cache first.
    */
   public void set_HTTP_Port( String lHTTP_Port )
      throws GeneralLawsonSecurityException
   {
      if ( ( lHTTP_Port == null ) || ( ( lHTTP_Port.trim().length() == 0 ) ) )
      {

         throw new SecurityAuthenException( CommonMessages.class, "security.common.BAD_ARGUMENT", "HTTP Port" );
      }

      lHTTP_Port = lHTTP_Port.trim();
      try
      {

         Integer.parseInt( lHTTP_Port );
      }
      catch ( NumberFormatException nfe )
      {
         Object[] vars = new Object[]{lHTTP_Port, "HTTP Port"};
         throw new SecurityAuthenException( CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", vars );

      }
      _HTTP_Port = lHTTP_Port;

   }

   /**
    * HTTPS counterpart with the same trimming and numeric check, presetting the cache read by
    * getHTTPSPort.
    */
   void set_HTTPS_Port( String lHTTPS_Port )
      throws GeneralLawsonSecurityException
   {
      if ( ( lHTTPS_Port == null ) || ( ( lHTTPS_Port.trim().length() == 0 ) ) )
      {

         throw new SecurityAuthenException( CommonMessages.class, "security.common.BAD_ARGUMENT", "HTTPS Port" );
      }

      lHTTPS_Port = lHTTPS_Port.trim();
      try
      {

         Integer.parseInt( lHTTPS_Port );
      }
      catch ( NumberFormatException nfe )
      {
         Object[] vars = new Object[]{lHTTPS_Port, "HTTPS Port"};
         throw new SecurityAuthenException( CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", vars );

      }
      _HTTPS_Port = lHTTPS_Port;

   }

   /**
    * Presets the home page cache, but getHomePageURL still forwards to a referenced service before
    * reading it.
    */
   void set_HomePage( String lHomePage )
      throws GeneralLawsonSecurityException
   {
      if ( ( lHomePage == null ) || ( ( lHomePage.trim().length() == 0 ) ) )
      {

         throw new SecurityAuthenException( CommonMessages.class, "security.common.BAD_ARGUMENT", "Service home page" );
      }

      _HomePageURL = lHomePage.trim();
   }


   void setServiceName( String serviceName )
      throws SecurityAuthenException
   {
      if ( serviceName == null || serviceName.trim().length() == 0 )
      {
         throw new SecurityAuthenException( "security.authen.bad_service_name" );
      }
      // The name is trimmed and upper-cased, so " sso " is stored as "SSO". It is the only key
      // from getKeys and the first part of every service property key, so set it before properties
      // are added or read.
      _serviceName = serviceName.trim().toUpperCase();
      put( "Service", _serviceName );

   }

   void setDescription( String description )
   {
      if ( ( description == null ) || ( (description.trim().length() == 0) ) )
         _description = null;
      else
         _description = description.trim();
      put( "Description", description );

   }

   /**
    * The trimmed type must be a key of _typeList. _type receives the mapped value, while the model
    * keeps the trimmed input, which is what the type predicates compare.
    */
   void setType( String serviceType )
      throws SecurityAuthenException
   {
      if ( serviceType == null || serviceType.trim().length() == 0
          || _typeList.get( serviceType.trim() ) == null
          )
      {
         throw new SecurityAuthenException( "security.authen.bad_service_type", new String[]{serviceType} );
      }
      serviceType = serviceType.trim();
      _type = (String) _typeList.get( serviceType );
      put( "ServiceType", serviceType );
   }

   /**
    * Null is rejected but blank is not; the trimmed name, which may be empty, is stored.
    */
   void setLoginSchemeName( String loginSchemeName )
      throws SecurityAuthenException
   {
      if ( loginSchemeName == null )
      {
         throw new SecurityAuthenException( "security.authen.bad_login_scheme", "null" );
      }
      loginSchemeName = loginSchemeName.trim();

      _loginSchemeName = loginSchemeName;
      put( "LoginScheme", loginSchemeName );
   }

   /**
    * The trimmed expression is stored; hasLoginSchemeExpression treats an empty one as absent, and
    * getLoginSchemeName then falls back to LoginScheme.
    */
   void setLoginSchemeExpression( String loginSchemeExpression )
      throws SecurityAuthenException
   {
      if ( loginSchemeExpression == null )
      {
         throw new SecurityAuthenException( "security.authen.bad_login_scheme_expression", "null" );
      }
      loginSchemeExpression = loginSchemeExpression.trim();

      _loginSchemeExpression = loginSchemeExpression;
      put( "LoginSchemeExpression", loginSchemeExpression );
   }

   /**
    * Stores the flag as a Boolean under IsReference, which refersToAnotherService reads; the
    * referenced instance itself comes from _setReferenceService.
    */
   void setRefersToAnotherService( boolean refersToAnotherService )
   {
      _refersToAnotherService = refersToAnotherService;
      put( "IsReference", new Boolean( refersToAnotherService ) );
   }

   void setReferredServiceName( String name )
   {
      if ( name == null )
      {
         _referredServiceName = null;
         put( "ReferenceServiceName", null );
      } else
      {
         name = name.trim();
         _referredServiceName = name;
         put( "ReferenceServiceName", name );
      }
   }

   /**
    * Policy objects are held only in fields, while their names go into the model; the two are set
    * independently and are not checked against each other.
    */
   public void setAccountLockoutPolicy( LawsonAccountLockoutPolicy accountLockoutPolicy )
   {
      _accountLockoutPolicy = accountLockoutPolicy;
   }

   /**
    * Null clears the name; otherwise the trimmed name is stored, and getAccountLockoutPolicyName
    * treats an empty result as unset.
    */
   public void setAccountLockoutPolicyName( String name )
   {
      if ( name == null )
      {
         put( "AccountLockoutPolicy", null );
      } else
      {
         put( "AccountLockoutPolicy", name.trim() );
      }
   }


   public void setPasswordResetPolicy( LawsonPasswordResetPolicy passwordResetPolicy )
   {
      _passwordResetPolicy = passwordResetPolicy;
   }

   public void setPasswordResetPolicyName( String name )
   {

      if ( name == null )
      {
         put( "PasswordResetPolicy", null );
      } else
      {
         put( "PasswordResetPolicy", name.trim() );
      }
   }


   void setSupportsAnonymousUsers( boolean supportsAnonymousUsers )
   {
      _supportsAnonymousUsers = supportsAnonymousUsers;
      put( "AllowsAnonymous", new Boolean( supportsAnonymousUsers ) );
   }

   void setDeleteConstraints( String deleteConstraints )
   {

      _deleteConstraints = deleteConstraints;
      put( "DeleteConstraints", deleteConstraints );
   }

   void setAssignmentConstraints( String assignmentConstraints )
   {
      _assignmentConstraints = assignmentConstraints;
      put( "AssignmentConstraints", assignmentConstraints );
   }

   void setPasswordPolicy( String passwordPolicy )
   {
      _passwordPolicy = passwordPolicy;
      put( "PasswordPolicy", passwordPolicy );
   }

   /**
    * The protocol string drives every scheme choice: HTTP_ONLY gives http, HTTPS_ONLY forces https
    * in getHttpURL, and any other value counts as https for sensitive data.
    */
   void setServiceProtocol( String serviceProtocol )
   {
      put( "ServiceProtocol", serviceProtocol );
   }

   void setHasOwnSSOPages( Boolean hasOwnSSOPages )
   {
      put( "HasOwnSSOPages", hasOwnSSOPages );
   }

   /**
    * Gives the path part of the SSO URLs: the SSOServicePath property, or "/sso/SSOServlet" when
    * it is absent. Only this service's property is read, so the manager, context and service-name
    * arguments do not change the result.
    */
   public String getSSOServicePath( ILawsonServiceManager svcMgr,
                                    SecurityContext ctx, String forService )
      throws GeneralLawsonSecurityException
   {

      boolean acceptsTrace = getMessageProducer().acceptsTrace( this );
      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getSSOServicePath()", "none"} ) );

      String uri = getServiceProperty( "SSOServicePath" );

      if ( uri == null )
      {
         uri = "/sso/SSOServlet";
      }

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getSSOServicePath()", uri} ) );

      return uri;
   }

   /**
    * Builds the SSO servlet URL from the sensitive-data protocol (http only for HTTP_ONLY,
    * otherwise https). Port and host are resolved through the endpoint group, with one retry on
    * the referenced service's ports when this service has none.
    */
   public String getSSOServiceURL( SecurityContext lawCtx, MessageProducer mp,
                                   ILawsonServiceManager svcMgr, HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {

      boolean acceptsTrace = getMessageProducer().acceptsTrace( this );
      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getSSOServiceURL()", "none"} ) );

      boolean fHTTPS = isSensitiveDataProtoHTTPS();
      String url = null;
      String port = null;
      if ( !fHTTPS )
      {
         port = getRelatedHTTPPort( lawCtx, hepGroup );
         url = "http";
      } else
      {
         port = getRelatedHTTPSPort( lawCtx, hepGroup );
         url = "https";
      }
      if ( port == null || port.trim().length() == 0 )
      {
         if ( !refersToAnotherService() )
         {
            if ( acceptsTrace )
               getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getSSOServiceURL()", "port"} ) );

            return null;
         } else
         {
            // The retry keeps this service's protocol choice, whereas getServiceUrl switches to
            // the reference's protocol.
            if ( !fHTTPS )
            {
               port = _referenceService.getRelatedHTTPPort( lawCtx, hepGroup );

            } else
            {
               port = _referenceService.getRelatedHTTPSPort( lawCtx, hepGroup );
            }
            if ( port == null || port.trim().length() == 0 )
            {
               if ( acceptsTrace )
                  getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getSSOServiceURL()", "port"} ) );

               return null;
            }
         }
      }
      url = url + "://" + getRelatedFQDN( lawCtx, hepGroup );

      url = url + (port.equals( "-1" ) ? "" : ":" + port)
          + getSSOServicePath( svcMgr, lawCtx, getServiceName() );
      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getSSOServiceURL()", url} ) );

      return url;
   }

   /**
    * Uses the no-argument port and host getters, so it sees values preset by the setters or cached
    * by earlier calls. It has no endpoint group and no reference fallback. Null manager and
    * context work because getSSOServicePath reads only this service's property.
    */
   public String getSSOServiceURL()
      throws GeneralLawsonSecurityException
   {

      boolean fHTTPS = isSensitiveDataProtoHTTPS();
      String url = null;
      String port = null;
      if ( !fHTTPS )
      {
         port = getHTTPPort();
         url = "http";
      } else
      {
         port = getHTTPSPort();
         url = "https";
      }
      if ( port == null )
      {
         return null;
      }
      url = url + "://" + getFQDN();

      url = url + (port.equals( "-1" ) ? "" : ":" + port)
          + getSSOServicePath( null, null, getServiceName() );
      return url;
   }

   /**
    * Builds the URL that receives authentication requests: scheme, related host and port, then the
    * AuthenticatingURL property as the path, or the SSO path when that property is absent. Only a
    * null port stops it, and it does not fall back to the referenced service.
    */
   public String getAuthenticatingURL( SecurityContext ctx, MessageProducer mp,
                                       ILawsonServiceManager svcMgr, HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {

      boolean acceptsTrace = getMessageProducer().acceptsTrace( this );
      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getAuthenticatingURL()", "none"} ) );

      boolean fHTTPS = isSensitiveDataProtoHTTPS();
      String url = null;
      String port = null;
      if ( !fHTTPS )
      {
         port = getRelatedHTTPPort( ctx, hepGroup );
         url = "http";
      } else
      {
         port = getRelatedHTTPSPort( ctx, hepGroup );
         url = "https";
      }
      if ( port == null )
      {
         if ( acceptsTrace )
            getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getAuthenticatingURL()", "port"} ) );

         return null;
      }
      url = url + "://" + getRelatedFQDN( ctx, hepGroup );
      url = url + (port.equals( "-1" ) ? "" : ":" + port);
      String uri = getServiceProperty( "AuthenticatingURL" );

      if ( uri == null )
      {
         uri = getSSOServicePath( svcMgr, ctx, getServiceName() );
      }

      url = url + uri;
      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getAuthenticatingURL()", url} ) );

      return url;
   }


   public List getHTTPEndPoints()
   {
      return _httpEndpoints;
   }


   /**
    * Resolves this service's own ports and turns missing or blank ones into -1. It appends a
    * default endpoint for its FQDN unless the list already holds an equal one, then stores the
    * list that the getRelated methods scan. Non-numeric port text raises BAD_NUMERIC_VALUE. The
    * service must be FormBased or IBMPKI, because the port getters check the type.
    */
   public void setHTTPEndPoints( SecurityContext ctx, List endpoints )
      throws GeneralLawsonSecurityException
   {

      int httpPort = -1;
      int httpsPort = -1;
      try
      {
         String httpPortStr = getHTTPPort( ctx );
         if ( ( httpPortStr != null ) && ( !( httpPortStr.trim().equals( "" ) ) ) )
         {
            httpPort = Integer.parseInt( httpPortStr );
         }
      }
      catch ( NumberFormatException nfe )
      {
         throw new GeneralLawsonSecurityException( new Message( CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", _HTTP_Port, "_HTTP_Port" ), nfe );
      }

      try
      {
         String httpsPortStr = getHTTPSPort( ctx );
         if ( ( httpsPortStr != null ) && ( !( httpsPortStr.trim().equals( "" ) ) ) )
         {
            httpsPort = Integer.parseInt( httpsPortStr );
         }
      }
      catch ( NumberFormatException nfe )
      {
         throw new GeneralLawsonSecurityException( new Message( CommonMessages.class, "security.common.BAD_NUMERIC_VALUE", _HTTPS_Port, "_HTTPS_Port" ), nfe );
      }
      if ( endpoints == null )
         endpoints = new LinkedList<>();

      // add the service's own endpoint unless it is already listed
      if ( httpPort != -1 || httpsPort != -1 )
      {
         HTTPEndpoint defaultHep = new HTTPEndpointImpl( getFQDN( ctx ),
                                                         httpPort,
                                                         httpsPort );
         // Example: HTTPPort "8080" and no HTTPSPort create an endpoint with ports 8080 and -1;
         // with neither port set, no default endpoint is added. The default goes last, so
         // endpoints the caller supplied are found first.
         if ( !endpoints.contains( defaultHep ) )
            endpoints.add( defaultHep );
      }
      // The list object the caller passed, or the new one made for null, is kept itself, so later
      // changes to it show up in endpoint lookups.
      _httpEndpoints = endpoints;

   }


   /**
    * Blank versions are stored as null and others are trimmed; isConfiguredForLocalPageRendering
    * compares this exact text.
    */
   void setVersion( String version )
   {
      if ( version != null && version.trim().length() > 0 )
      {
         _version = version.trim();
      } else
      {
         _version = null;
      }

      put( "Version", _version );
   }


   /**
    * Only a Version of exactly "2.0" counts; "2.00" or "2" do not.
    */
   public boolean isConfiguredForLocalPageRendering()
      throws GeneralLawsonSecurityException
   {
      return "2.0".equals( getVersion() );
   }

   /**
    * Endpoint list set by setHTTPEndPoints and scanned in order by the getRelated methods; null
    * means no endpoints.
    */
   protected List _httpEndpoints = null;

   protected String _version = null;

   /**
    * These are lazy caches. Each is filled by the first successful getter call, or preset by a
    * setter, and then returned without rereading the service properties. A getter that finds no
    * port leaves or resets its cache to null so it retries.
    */
   protected String _FQDN;
   protected String _HTTP_Port;
   protected String _HTTPS_Port;
   protected String _HomePageURL;
   protected String _LoginPageURL;
   protected String _LoggingInPageURL;
   protected String _LoginDonePageURL;
   protected String _LogOutPageURL;
   protected String _LoggingOutPageURL;
   protected String _LoggedOutPageURL;
   protected String _ServiceURL;
   protected String _TimedOutPageURL;
   protected String _AuthenticationErrorPageURL;

   protected LawsonAccountLockoutPolicy _accountLockoutPolicy = null;
   protected LawsonPasswordResetPolicy _passwordResetPolicy = null;

   /**
    * Six accepted service types, each mapped to itself; setType rejects any name not found in this
    * map.
    */
   protected static final Map _typeList;
   static
   {
      Object[][] defaultParms =
         new Object[][]{
            {"Database",
             "Database"},
            {"FormBased",
             "FormBased"},
            {"MISocket",
             "MISocket"},
            {"Unix",
             "Unix"},
            {"Windows",
             "Windows"},
            {"AS400",
             "AS400"}

         };

      _typeList = new CIKMap
         (
            defaultParms,
            true
         );
   }

   /**
    * Lists the sub-model types this model owns; the same three names are passed to getSubModel,
    * putSubModel and removeSubModel throughout.
    */
   @Override
   public String[] getSubModelTypes()
   {
      return new String[]{
         "ServiceProperty",
         "ServiceTransactionValue",
         "ServiceUrlPattern"
      };
   }

   @Override
   public String[] getATTRKEYS()
   {
      return ATTRKEYS;
   }

   /**
    * The record's identity is the Service value alone, placed in a new ordered map on each call.
    */
   @Override
   public LinkedHashMap getKeys()
   {
      LinkedHashMap lhm = new LinkedHashMap<>();
      lhm.put( "Service", get( "Service" ) );
      return lhm;
   }

   public String getBoName()
   {
      return "com.lorrovia.apps.security.Service";
   }


   /**
    * Get the value of a LawsonServiceProperty
    *
    * @param propertyName The name of the LawsonServiceProperty
    *                     to find.
    */
   public String getServiceProperty( String propertyName )
   {
      // find submodel

      String[] keys =
         new String[]{
            (String) get( "Service" ),
            propertyName
         };

      // Service properties are keyed by the service name plus the property name, combined by
      // makeInternalKey. deleteServiceProperty builds the key the same way, so both depend on the
      // current Service value.
      String key = makeInternalKey( keys );

      LawsonServicePropertyImpl model = (LawsonServicePropertyImpl)
         getSubModel( "ServiceProperty", key );

      if ( model == null )
         return null;
      else
         return
            (String)
               model.get( "PropertyValue" );

   }

   /**
    * Get a mutable Map of LawsonServicePropertys with string names and
    * string values. Modifications to the map itself will have no
    * effect on its corresponding LawsonServicePropertys.
    */

   public Map getAllServiceProperties()
   {
      // A fresh TreeMap sorted by property name is returned on every call. It is empty rather than
      // null when the service has no properties, and changes to it do not reach the sub-models.
      Map serviceProperties = new TreeMap();
      Map models = getSubModelMap( "ServiceProperty" );

      if ( models == null )
      {
         return serviceProperties;
      }

      Iterator iter = models.keySet().iterator();

      while ( iter.hasNext() )
      {
         String key = (String) iter.next();
         LawsonServicePropertyImpl
            model = (LawsonServicePropertyImpl) models.get( key );

         String propertyName =
            (String)
               model.get( "ServiceProperty" );

         String propertyValue =
            (String)
               model.get( "PropertyValue" );

         serviceProperties.put( propertyName, propertyValue );
      }
      return serviceProperties;

   }

   /**
    * Creates a sub-model carrying the Service value read at this moment, plus the property name
    * and value, so setServiceName must come first.
    */
   public void putServiceProperty( String propertyName, String propertyValue )
   {

      LawsonServicePropertyImpl model = new LawsonServicePropertyImpl();

      model.put( "Service",
                 get( "Service" ) );
      model.put( "ServiceProperty",
                 propertyName );
      model.put( "PropertyValue",
                 propertyValue );

      putSubModel( "ServiceProperty", model );
   }

   public void _setReferenceService( LawsonServiceImpl referenceService )
   {
      _referenceService = referenceService;
   }

   /**
    * Builds a sample service dump that creates a service referring to
    * the JBOSS_SSO service.
    */
   public static String getRefServiceXML( String svcName )
   {
      // The XML text describes a FormBased reference service at version 2.0 plus its property
      // rows. svcName is inserted verbatim into CDATA sections, so it must not contain the CDATA
      // closing sequence; the method only builds text and does not parse or run it.
      return new StringBuilder()
         .append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Test name=\"SecDump\">\n    <Thread name=\"secdump_generated\">\n        <transaction>\n            <view className=\"com.lorrovia.apps.security.Service_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"Service\">\n                <action name=\"Create\"/>\n                <fields>\n                    <field name=\"Service\"><![CDATA[" )
         .append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"Description\"><![CDATA[Sample Service]]></field>\n" )
         .append( "                    <field name=\"ServiceType\"><![CDATA[FormBased]]></field>\n" )
         .append( "                    <field name=\"Version\"><![CDATA[2.0]]></field>\n" )
         .append( "                    <field name=\"LoginScheme\"/>\n" )
         .append( "                    <field name=\"IsReference\"><![CDATA[true]]></field>\n" )
         .append( "                    <field name=\"ReferenceServiceName\"><![CDATA[JBOSS_SSO]]></field>\n" )
         .append( "                    <field name=\"AllowsAnonymous\"><![CDATA[false]]></field>\n" )
         .append( "                    <field name=\"DeleteConstraints\"><![CDATA[NeverDelete]]></field>\n" )
         .append( "                    <field name=\"AssignmentConstraints\"/>\n" )
         .append( "                    <field name=\"PasswordPolicy\"/>\n" ).append( "                </fields>\n" )
         .append( "                <views/>\n" ).append( "                <message>Inquire Completed</message>\n" )
         .append( "            </view>\n" ).append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[FQDN]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"><![CDATA[sso-host.corp.example]]></field>\n" )
         .append( "                </fields>\n" ).append( "                <views/>\n" )
         .append( "                <message>Inquire Completed</message>\n" ).append( "            </view>\n" )
         .append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[HTTPPort]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"><![CDATA[8080]]></field>\n" )
         .append( "                </fields>\n" ).append( "                <views/>\n" )
         .append( "                <message>Inquire Completed</message>\n" ).append( "            </view>\n" )
         .append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[HTTPSPort]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"><![CDATA[8443]]></field>\n" )
         .append( "                </fields>\n" ).append( "                <views/>\n" )
         .append( "                <message>Inquire Completed</message>\n" ).append( "            </view>\n" )
         .append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[HomePageURL]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"/>\n" ).append( "                </fields>\n" )
         .append( "                <views/>\n" ).append( "                <message>Inquire Completed</message>\n" )
         .append( "            </view>\n" ).append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[LoginPageURL]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"/>\n" ).append( "                </fields>\n" )
         .append( "                <views/>\n" ).append( "                <message>Inquire Completed</message>\n" )
         .append( "            </view>\n" ).append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[PasswordField]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"/>\n" ).append( "                </fields>\n" )
         .append( "                <views/>\n" ).append( "                <message>Inquire Completed</message>\n" )
         .append( "            </view>\n" ).append( "        </transaction>\n" ).append( "        <transaction>\n" )
         .append( "            <view className=\"com.lorrovia.apps.security.ServiceProperty_Manager\" dataArea=\"gen\" executor=\"LOCAL\" name=\"ServiceProperty\">\n" )
         .append( "                <action name=\"Create\"/>\n" ).append( "                <fields>\n" )
         .append( "                    <field name=\"Service\"><![CDATA[" ).append( svcName ).append( "]]></field>\n" )
         .append( "                    <field name=\"ServiceProperty\"><![CDATA[UsernameField]]></field>\n" )
         .append( "                    <field name=\"PropertyValue\"/>\n" ).append( "                </fields>\n" )
         .append( "                <views/>\n" ).append( "                <message>Inquire Completed</message>\n" )
         .append( "            </view>\n" ).append( "        </transaction>\n" ).append( "    </Thread>\n" )
         .append( "</Test>\n" ).append( "\n" ).toString();
   }

   public void deleteServiceProperty( String propertyName )
   {
      // find submodel

      String[] keys =
         new String[]{
            (String) get( "Service" ),
            propertyName
         };

      // Uses the same composite key as getServiceProperty, so it removes the property only while
      // Service still holds the value used when the property was added.
      String key = makeInternalKey( keys );

      removeSubModel( "ServiceProperty", key );

   }

   /**
    * The key is stored as an Integer under ServiceUrlPattern. Every pattern needs a non-null
    * value, because the list builders trim it.
    */
   public void putServiceUrlPattern( int key, String value )
   {

      LawsonServiceUrlPatternImpl model = new LawsonServiceUrlPatternImpl();

      model.put( "Service",
                 get( "Service" ) );
      model.put( "ServiceUrlPattern",
                 new Integer( key ) );
      model.put( "Value",
                 value );

      putSubModel( "ServiceUrlPattern", model );
   }

   /**
    * Clear out all existing LawsonServiceUrlPatterns
    */

   public void clearServiceUrlPatterns()
   {

      Map itemsMap = getSubModelMap( "ServiceUrlPattern" );

      if ( itemsMap == null )
         return;

      // Keys are first copied into a separate Vector, so removeSubModel is never called while the
      // map's key set is being iterated; each key is cast to String when removed.
      Vector vKeys = new Vector();
      Iterator iter = itemsMap.keySet().iterator();
      while ( iter.hasNext() )
      {
         vKeys.add( iter.next() );
      }

      for ( int I = 0; I < vKeys.size(); I++ )
         removeSubModel( "ServiceUrlPattern",
                         (String) vKeys.get( I ) );
   }

   /**
    * Puts a LawsonServiceTransactionValue
    *
    * @param key   The internal(serial) number
    * @param type  Integer specifying the item type
    * @param name  The name for the item
    * @param value The value for the item
    */
   public void putServiceTransactionValue
   (
      int key,
      int type,
      String name,
      String value
   )
   {

      // Entries with type 1 are the ones getHttpDataTransactionValues returns, and their name and
      // value must be non-null because that method trims them.
      LawsonServiceTransactionValueImpl model =
         new LawsonServiceTransactionValueImpl();

      model.put( "Service",
                 get( "Service" ) );
      model.put( "ServiceTransactionValue",
                 new Integer( key ) );
      model.put( "Type",
                 new Integer( type ) );
      model.put( "Name",
                 name );
      model.put( "Value",
                 value );

      putSubModel( "ServiceTransactionValue", model );
   }

   /**
    * Clear out all existing LawsonTransactionValues
    */

   public void clearServiceTransactionValues()
   {


      // Uses the same copy-then-remove approach as clearServiceUrlPatterns; after it runs,
      // getHttpDataTransactionValues finds no type-1 entries and returns an array with no rows.
      Map itemsMap = getSubModelMap( "ServiceTransactionValue" );

      if ( itemsMap == null )
         return;

      Vector vKeys = new Vector();
      Iterator iter = itemsMap.keySet().iterator();
      while ( iter.hasNext() )
      {
         vKeys.add( iter.next() );
      }

      for ( int I = 0; I < vKeys.size(); I++ )
         removeSubModel( "ServiceTransactionValue",
                         (String) vKeys.get( I ) );
   }

   public String getRelatedFQDN( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      return getFQDN( ctx );
   }

   /**
    * Returns the host of the first stored endpoint that the group contains, so list order decides
    * when several match. With no group, no list or no match, the service's own FQDN is used.
    */
   public String getRelatedFQDN( SecurityContext ctx,
                                 HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {

      if ( hepGroup == null )
         return getFQDN( ctx );

      if ( _httpEndpoints != null )
         for ( int i = 0; i < _httpEndpoints.size(); i++ )
         {
            HTTPEndpoint httpEndpoint = (HTTPEndpoint) _httpEndpoints.get( i );
            if ( hepGroup.containsHEP( httpEndpoint ) )
            {
               return httpEndpoint.getFQDN();
            }
         }

      return getFQDN( ctx );
   }

   /**
    * The one-argument forms use only the service's own settings and ignore endpoints.
    */
   public String getRelatedHTTPPort( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      return getHTTPPort( ctx );
   }


   public String getRelatedHTTPPort( SecurityContext ctx,
                                     HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {
      if ( hepGroup == null )
         return getHTTPPort( ctx );

      if ( _httpEndpoints != null )
         for ( int i = 0; i < _httpEndpoints.size(); i++ )
         {
            HTTPEndpoint httpEndpoint = (HTTPEndpoint) _httpEndpoints.get( i );
            if ( hepGroup.containsHEP( httpEndpoint ) )
            {
               // The int port becomes text, so an endpoint port of -1 becomes "-1", which the URL
               // builders treat as no port segment.
               return "" + httpEndpoint.getHTTPPort();
            }
         }

      //Endpoint not found in the group
      //so return service specific value
      return getHTTPPort( ctx );
   }

   public String getRelatedHTTPSPort( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      return getHTTPSPort( ctx );
   }


   public String getRelatedHTTPSPort( SecurityContext ctx,
                                      HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {

      if ( hepGroup == null )
         return getHTTPSPort( ctx );

      if ( _httpEndpoints != null )
         for ( int i = 0; i < _httpEndpoints.size(); i++ )
         {
            HTTPEndpoint httpEndpoint = (HTTPEndpoint) _httpEndpoints.get( i );
            if ( hepGroup.containsHEP( httpEndpoint ) )
            {
               // Uses the same first-match rule as the host lookup, so with a group given, host
               // and HTTPS port come from the same endpoint.
               return "" + httpEndpoint.getHTTPSPort();
            }
         }

      //Endpoint not found in the group
      //so return service specific value
      return getHTTPSPort( ctx );
   }

   /**
    * Instance supplied by _setReferenceService; many getters forward to it whenever IsReference is
    * true.
    */
   private LawsonServiceImpl _referenceService = null;

   /**
    * Properties file containing the page URIs used to build default URLs
    */
   public static final String PROPERTIES_FILE_NAME = "URL.properties";

   private static final String URL_LIST_SEPARATOR = ";";


   /**
    * Throws NOT_EXPECTED_TYPE for services other than FormBased or IBMPKI; otherwise it returns
    * the stored ServiceProtocol, which is null if none was set.
    */
   public String getServiceProtocol()
      throws GeneralLawsonSecurityException
   {

      if ( !isPKIService() && !isFormBasedService() )
      {
         Object[] vars = new Object[]{"Service", getServiceName(),
                                      "FormBased"};
         throw new SecurityAuthenException( "security.authen.NOT_EXPECTED_TYPE",
                                            vars );
      }

      return (String) get( "ServiceProtocol" );
   }


   /**
    * Asks the SSO domain manager for this service's domains and returns the name of the first one,
    * or null when there are none.
    */
   public String getSSODomain( SecurityContext ctx )
      throws GeneralLawsonSecurityException
   {
      ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory( ctx );
      ILawsonServiceSSODomainManager serviceSSODomainMgr = (ILawsonServiceSSODomainManager) mgr.getServiceSSODomainManager( ctx );

      List domains = serviceSSODomainMgr.getServiceSSODomainForService( ctx, this.getServiceName() );

      if ( domains == null || domains.size() == 0 )
         return null;
      else
         return ( (ILawsonServiceSSODomain) domains.get( 0 ) ).getSSODomainName();
   }

   /**
    * A missing flag reads as false, and the flag is never taken from a referenced service.
    */
   public boolean hasOwnSSOPages()
      throws GeneralLawsonSecurityException
   {
      Boolean value = (Boolean) get( "HasOwnSSOPages" );
      if ( value == null )
      {
         return false;
      } else
      {
         return value.booleanValue();
      }
   }

   /**
    * True when the effective expression, read from the reference when one is set, has any text
    * other than spaces.
    */
   public boolean hasLoginSchemeExpression()
   {
      String expression = null;
      if ( refersToAnotherService() )
      {
         expression = _referenceService.getLoginSchemeExpression();
      } else
      {
         expression = getLoginSchemeExpression();
      }
      if ( ( expression != null ) && ( expression.trim().length() > 0 ) )
         return true;
      else
         return false;
   }


   /**
    * Every protocol other than HTTP_ONLY, compared ignoring case, counts as HTTPS for sensitive
    * data. A null protocol fails here, so ServiceProtocol must be set before any URL builder that
    * calls this.
    */
   public boolean isSensitiveDataProtoHTTPS()
      throws GeneralLawsonSecurityException
   {
      String serviceProtocol = getServiceProtocol();
      if ( serviceProtocol.equalsIgnoreCase( "HTTP_ONLY" ) )
      {
         return false;
      } else
         return true;
   }

   /**
    * Non-sensitive data goes over HTTPS only when the protocol is HTTPS_ONLY; HTTP_ONLY and any
    * other value give false.
    */
   public boolean isNonSensitiveDataProtoHTTPS()
      throws GeneralLawsonSecurityException
   {
      String serviceProtocol = getServiceProtocol();
      if ( serviceProtocol.equalsIgnoreCase( "HTTPS_ONLY" ) )
      {
         return true;
      } else
         return false;
   }

   public void setTrackLastSuccessfulLogin( Boolean trackLastSuccessfulLogin )
   {
      put( "TrackLastSuccessfulLogin", trackLastSuccessfulLogin );
   }

   /**
    * A missing TrackLastSuccessfulLogin value reads as false; the value is never taken from a
    * referenced service.
    */
   public boolean trackLastSuccessfulLogin()
      throws GeneralLawsonSecurityException
   {
      Boolean retval = (Boolean) get( "TrackLastSuccessfulLogin" );
      if ( retval == null )
      {
         return false;
      } else
      {
         return retval.booleanValue();
      }
   }


   /**
    * Opens URL.properties relative to the process working directory and reads it on every call. A
    * missing file, an unreadable file or an absent key all yield null, and try-with-resources
    * closes the stream in each case.
    */
   public String getURI( String key )
   {
      String uri = null;

      try ( FileInputStream fis = new FileInputStream( new File( PROPERTIES_FILE_NAME ) ) )
      {
         Properties prop = new Properties();
         prop.load( fis );

         uri = prop.getProperty( key );

         return uri;
      }
      catch ( Exception e )
      {

         return null;
      }


   }

   /**
    * Only PKI services report no logout support.
    */
   public boolean supportsLogout()
   {

      if ( isPKIService() )
         return false;
      else
         return true;
   }


   /**
    * Builds the URL of the service's own page. The scheme comes from the sensitive-data protocol,
    * port and host come through the endpoint group, and the path comes from the service URL. When
    * this service has no port, a referencing service retries with the reference's protocol and
    * ports.
    */
   public String getServiceUrl( SecurityContext lawCtx,
                                HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {
      boolean acceptsTrace = getMessageProducer().acceptsTrace( this );

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getServiceUrl()", "none"} ) );

      URL serviceUrl = null;
      try
      {
         // getServiceURL already forwards to the reference when IsReference is set, so this
         // fallback matters only when that returns null or empty. Text that does not parse leaves
         // serviceUrl null and the path empty.
         String serviceUrlStr = getServiceURL( lawCtx );
         //fall back to the referenced service's URL when none is set
         if ( ( serviceUrlStr == null || serviceUrlStr.equals( "" ) ) &&
             refersToAnotherService() )
         {
            serviceUrlStr = _referenceService.getServiceURL( lawCtx );
         }
         serviceUrl = new URL( serviceUrlStr );
      }
      catch ( MalformedURLException me ) {

         if ( acceptsTrace )
            getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getServiceUrl()", "none"} ) );
      }
      //use https unless the service is HTTP only
      boolean fHTTPS = isSensitiveDataProtoHTTPS();
      String url = null;
      String port = null;

      if ( fHTTPS )
      {
         url = "https";
         port = getRelatedHTTPSPort( lawCtx, hepGroup );
      } else
      {
         url = "http";
         port = getRelatedHTTPPort( lawCtx, hepGroup );
      }

      if ( port == null || port.trim().length() == 0 )
      {
         if ( !refersToAnotherService() )
         {
            if ( acceptsTrace )
               getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getServiceUrl()", "port"} ) );

            return null;
         } else
         {
            if ( _referenceService.isSensitiveDataProtoHTTPS() )
            {
               url = "https";
               port = _referenceService.getRelatedHTTPSPort( lawCtx, hepGroup );
            } else
            {
               url = "http";
               port = _referenceService.getRelatedHTTPPort( lawCtx, hepGroup );
            }

            if ( port == null || port.trim().length() == 0 )
            {
               if ( acceptsTrace )
                  getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getServiceUrl()", "port"} ) );

               return null;
            }
         }
      }
      url = url + "://" + getRelatedFQDN( lawCtx, hepGroup );

      url = url + (port.equals( "-1" ) ? "" : ":" + port) + ( serviceUrl == null ? "" : serviceUrl.getPath() );

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getServiceUrl()", url} ) );

      return url;
   }

   public String getRelyingServiceUrl( SecurityContext lawCtx,
                                       HTTPEndpointGroup hepGroup )
      throws GeneralLawsonSecurityException
   {

      boolean acceptsTrace = getMessageProducer().acceptsTrace( this );

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getRelyingServiceUrl()", "none"} ) );

      URL loginPageUrl = null;
      try
      {
         // getLoginPageURL consults the reference itself only for a missing or blank property;
         // this second fallback covers a blank result from that call.
         String loginPageUrlStr = getLoginPageURL( lawCtx );
         //fall back to the referenced service's login page when none is set
         if ( ( loginPageUrlStr == null || loginPageUrlStr.equals( "" ) ) &&
             refersToAnotherService() )
         {
            loginPageUrlStr = _referenceService.getLoginPageURL( lawCtx );
         }
         loginPageUrl = new URL( loginPageUrlStr );
      }
      catch ( MalformedURLException me ) {

         if ( acceptsTrace )
            getMessageProducer().logTrace( new Message( CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[]{"getRelyingServiceUrl()", "none"} ) );
      }
      //use https unless the service is HTTP only
      boolean fHTTPS = isSensitiveDataProtoHTTPS();
      String url = null;
      String port = null;

      if ( fHTTPS )
      {
         url = "https";
         port = getRelatedHTTPSPort( lawCtx, hepGroup );
      } else
      {
         url = "http";
         port = getRelatedHTTPPort( lawCtx, hepGroup );
      }

      if ( port == null || port.trim().length() == 0 )
      {
         if ( !refersToAnotherService() )
         {
            if ( acceptsTrace )
               getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getRelyingServiceUrl()", "port"} ) );

            return null;
         } else
         {
            if ( _referenceService.isSensitiveDataProtoHTTPS() )
            {
               url = "https";
               port = _referenceService.getRelatedHTTPSPort( lawCtx, hepGroup );
            } else
            {
               url = "http";
               port = _referenceService.getRelatedHTTPPort( lawCtx, hepGroup );
            }

            if ( port == null || port.trim().length() == 0 )
            {
               if ( acceptsTrace )
                  getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getRelyingServiceUrl()", "port"} ) );

               return null;
            }
         }
      }
      url = url + "://" + getRelatedFQDN( lawCtx, hepGroup );

      url = url + (port.equals( "-1" ) ? "" : ":" + port) + ( loginPageUrl == null ? "" : loginPageUrl.getPath() );

      if ( acceptsTrace )
         getMessageProducer().logTrace( new Message( CommonMessages.class, "security.common.METHOD_EXITED", new Object[]{"getRelyingServiceUrl()", url} ) );

      return url;
   }

   /**
    * All tracing in the URL builders goes through the authentication message producer returned
    * here.
    */
   @Override
   public SecurityMessageProducer getMessageProducer()
   {
      return Logger.getAuthenProducer();
   }
}
