/*
 * Answers identity cross-reference requests for services: init parses the raw event bytes through
 * the base class, readEvent (an override of a base-class reading hook) copies request attributes
 * into instance fields, and process switches on the request type to one handler per operation.
 * Each handler sets status 0, works against the shared xref instance from
 * LawsonAuthentication.getXRefInstance(), appends NUL-terminated NAME=value pairs to a buffer and
 * sends them with writeReply. When a handler fails, it fills _dMess if still empty and rethrows,
 * so process can set status 1, return 3 and write an error reply. Authorization is asserted
 * against _runtime and the secured id, with "I" for reads and "M" for changes. init must run
 * before process, cleanup afterwards releases borrowed runtimes, and a static map caches identity
 * arrays per service across all instances.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.LawsonAuthentication;
import com.lorrovia.lawsec.authen.LawsonIdentity;
import com.lorrovia.lawsec.authen.LawsonSecurityXRef;
import com.lorrovia.lawsec.authen.LawsonService;
import com.lorrovia.lawsec.authen.NTLoginScheme;
import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.events.ServerEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * Instance fields carry the values parsed in readEvent to the process handlers, so parsing and
 * processing must use the same instance.
 */
public class ServerXRefEvent extends BaseXRefEvent implements ServerEvent
{
   /**
    * Handles static part of init for Security Event. 
    * 
    * @param eventMsgBytes Event message bytes as byte array.
    * @return int (i) Success or failure status: one of 
    *     <li>2 - for processEvent() to continue processing 
    *     <li>3 - for processEvent to stop processing. Typically, in this case
    *	  parsing of eventMsgBytes failed.  
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   @Override
   public int init( byte[] eventMsgBytes ) throws GeneralLawsonSecurityException
   {
      // 2 tells the caller to continue into processing; it changes to 3 only when base parsing or
      // the securable setup below throws.
      int retVal = 2;
      try
      {
         // Set before initBaseEvent so that the base parse already sees the flag.
         _fIgnoreProfKeyVal = true;
         // Fills the request type and request fields from eventMsgBytes; a parse failure throws
         // into the catch below, skipping the securable setup.
         initBaseEvent( eventMsgBytes );  
         
         /*
          * Some request types need neither the authorization check nor
          * the required Id's attributes.
          */
         if ( !ignoreIdForReqType( getReqType() ) )
         {
            // Skipped for request types that ignore the id; process applies the same
            // ignoreIdForReqType test again to set authorizationCheck.
            initializeForRMSecurableEvaluations();
         }
      }
      catch ( GeneralLawsonSecurityException e )
      {
         // The error is both logged and placed in the reply's status message; the reply is written
         // here because the javadoc says a return of 3 stops further processing.
         log( Util.getExceptionDetails( e ) );
         setStatusMsg( Util.getExceptionDetails( e ) );
         setStatus( 1 );
         retVal = 3;
         writeReply();
      }

      return retVal;
   }

   /**
    * Handles cleanup/deallocation work for Security Event. 
    */
   @Override
   public void cleanup()
   {
	  // A runtime goes back through LawsonSecurity.returnRuntime only if it is marked borrowed;
	  // otherwise the reference is just dropped.
	  if ( _RMruntime != null )
      {
         if ( _RMruntime.isBorrowed() )
         {
            LawsonSecurity.returnRuntime( _RMruntime );
         }
      }
      // Nulling the field means a second cleanup call finds null and returns nothing twice.
      _RMruntime = null;
	   
      if ( _runtime != null )
      {
         if ( _runtime.isBorrowed() )
         {
            LawsonSecurity.returnRuntime( _runtime );
         }
      }
      _runtime = null;
   }
   
   @Override
   public int process( SecurityContext ctx ) throws GeneralLawsonSecurityException
   {
      // Used only by the generic Exception branch to log at SEVERE.
      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
      int retVal = 0;

      try
      {
         trace("Got Request Type " + getReqTypeStr() );
         
         int reqType = getReqType();
         // Recomputed per request; only processGetIdentEvent and processFindIdentEvent consult it,
         // and every other handler that asserts does so unconditionally.
         authorizationCheck = !ignoreIdForReqType( reqType ); 
         // Each case calls one handler that writes its own reply and leaves retVal at 0; cases
         // sharing a handler differ only by the flags passed, for example GETIDENT passes the
         // parsed mask while UIGETPRIVIDENT forces privileged lookup and masking.
         switch( reqType )
         {
            case REQUEST_TYPE_GETIDENT: /* GetIdent: may add credentials */
               processGetIdentEvent( false, _fMask, false );
               retVal = 0;
               break;
            case REQUEST_TYPE_GETPRIVIDENT: /* GetPrivIdent: may add credentials */
               processGetIdentEvent( true, _fMask, false );
               retVal = 0;
               break;
            case REQUEST_TYPE_SVCLIST: /* GetSvcList */
               processGetSvcListEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_SVCATTRS: /* GetSvcAttrs */
               processGetSvcAttrsEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_APPLYXREF: /* ApplyXref */
               processApplyXRefEvent( false );
               retVal = 0;
               break;
            case REQUEST_TYPE_DELXREF: /* DelXref */
               processDelXRefEvent();
               retVal = 0;
               break;
            // The privileged flag is false and masking follows the MASK attribute read for this
            // type.
            case REQUEST_TYPE_FINDIDENT: /* FindIdent: may add credentials */
               
               processFindIdentEvent( false, _fMask, false );
               retVal = 0;
               break;
            case REQUEST_TYPE_GETTSDATA: /* GetTSData */
               processGetTSDataEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_GETIDENT4ID: /* GetIdentForRD: may add credentials */
               // Third flag true makes the handler look up by the single RDID in _forRdId instead
               // of identity params.
               processGetIdentEvent( false, _fMask, true );
               retVal = 0;
               break;
            case REQUEST_TYPE_GETSVCDTL: /* GetSvcDtl */
               processGetSvcDtlEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_DELAllXREF: /* DelAllXrefs */
               processDelAllXRefEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_UIFINDIDENT: /* FindAllIdent */
               
               // FindAllIdent always masks credentials, whatever _fMask holds.
               processFindIdentEvent( false, true, false );
               retVal = 0;
               break;
            case REQUEST_TYPE_DELIDENT: /* DeleteIdent */
               processDelIdentEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_KEYLIST: /* GetKeyList */
               processGetKeyListEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_DELPRIVXREF: /* DelPrivXref */
               processDelPrivXRefEvent();
               retVal = 0;
               break;
            case REQUEST_TYPE_UIGETPRIVIDENT: /* AdminGetIdent: may add credentials */
               // Admin variant: privileged lookup by key with credentials always masked.
               processGetIdentEvent( true, true, false );
               retVal = 0;
               break;
            case REQUEST_TYPE_UIGETOSIDENTINFO: /* GetOSIdentInfo */
               processGetOSIdentInfo();
               retVal = 0;
               break;
            case REQUEST_TYPE_GETAUTHENDAT: /* GetAuthenDat: gets Authenticator Data */
               processGetAuthenDatEvent();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_UIFINDBYFILTER: /* AdminFindAllIdent */
               // Filter mode: the handler searches with the FILTER string and ignores identity
               // params.
               processFindIdentEvent( false, true, true );
               retVal = 0;
               break;
               
            case REQUEST_TYPE_APPLYPRIVXREF: /* SetPrivIdent */
               // true selects the privileged path, linking under _key instead of any RDID.
               processApplyXRefEvent( true );
               retVal = 0;
               break;
               
            case REQUEST_TYPE_GETMACHINESERVICENAME: /* GetMachineServiceInfo */
               processGetMachineServiceName();
               retVal = 0;
               break;   
               
            case REQUEST_TYPE_FINDALLIDENTSFORSERVICE: /* FindAllIdentsForService */
               
               processFindAllIdentsForService();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_BATCHGETIDENT: /* BatchGetIdent: get a bunch of identities */
               
               processBatchGetIdent();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_PRIMARYSERVICE: /* GetPrimSvc */
               processGetPrimaryService();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_BATCHGETALLDENTS: /* BatchGetAllIdents: get a bunch of identities */
               
               processBatchGetAllIdents();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_SETPRIVIDENT: /* SetPrivIdentForRDId */
               processSetPrivIdentEvent();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_DELPRIVIDENT: /* DelPrivIdentForRDId */
               processDelPrivIdentEvent();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_GETXFERTOKEN: /* GetXferToken */
               processGetXferToken();
               retVal = 0;
               break;
               
            case REQUEST_TYPE_VALIDATEXFERTOKEN: /* ValidateXferToken */
               processValidateXferToken();
               retVal = 0;
               break;
               
            // An unknown request type gets status 1 and return value 3 without running any
            // handler.
            default:
               trace("Error processing source");
               setStatus( 1 );
               setStatusMsg( "Error processing source." );
               retVal = 3;
               break;
         }
      }
      catch ( LocalizedException e )
      {
         log( Util.getExceptionDetails( e ) );
         // A handler's own _dMess is kept if already set; otherwise the exception message, or
         // toString when the message is null, fills it. Example: "Service X Not Found" set before
         // a throw appears after the fixed prefix in the reply.
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
         }
         setStatusMsg( "Lawson Security Error: Please check log files for details\n" + _dMess );
         setStatus( 1 );
         retVal = 3;
         writeReply();
      }
      catch( Exception e )
      {
         // Non-localized failures are printed to standard error and, when SEVERE is loggable,
         // logged with _exceptionEventParms and the request type name.
         e.printStackTrace();
         if ( LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
         {
            String[] eventParms = new String[1];
            eventParms[0] = _exceptionEventParms;
            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.events.ServerXREFEvent", getReqTypeStr(), eventParms, null, e);
         }
         // The status message carries the full exception details after a fixed prefix, then an
         // error reply is written.
         setStatusMsg( "LawsonSecurity exception has occurred - please check the log file SecurityException.log for details\n" + 
               Util.getExceptionDetails( e ) );               
         setStatus( 1 );
         retVal = 3;
         writeReply();
      }
      return retVal;
   }
   /**
    * Handles process of the GetPrimSvc event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processGetPrimaryService() throws GeneralLawsonSecurityException
   {
      // Replies with a single pair, PRIMARYSERVICENAME=<name>\0, taken from the xref's primary
      // service.
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      try 
      {
         tmpBuf.append( "PRIMARYSERVICENAME=" + LawsonAuthentication.getXRefInstance().getPrimaryService().getServiceName() + "\0" );
      }
      catch ( LocalizedException e )
      {
         // Only an empty _dMess is filled, so a message set earlier in the request survives.
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get Key List. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }
   
   /**
    * Handles process of the BatchGetIdent Event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processBatchGetIdent() throws GeneralLawsonSecurityException
   {
      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");      
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      // Buffer size is only an initial capacity; StringBuffer grows as batch results are appended.
      StringBuffer tmpBuf = new StringBuffer( 5000 );

      try 
      {
         // Start and end times feed the elapsed-milliseconds figure in the FINE log below.
         Date dt = new Date();
         long startTime = dt.getTime();

         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         // An unknown service fails before any identity is looked up.
         LawsonService svc = xref.getServiceForName(_svcName);
         if ( svc == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
         }
         
         // One result slot per map parsed by readBatchGetIdent, in the same order; a lookup that
         // finds nothing may leave its slot null, and the array is passed on as is.
         LawsonIdentity result[] = new LawsonIdentity[_batchList.size()];
         LawsonIdentity curIdent = null;
         
         for ( int i = 0; i < _batchList.size(); i++)
         {
            // Each list element is a HashMap of attribute name to trimmed value built by
            // readBatchGetIdent.
            result[i] = xref.getIdentityForService( _svcName, (HashMap)_batchList.get(i));
         }
         
         dt = new Date();
         long endTime = dt.getTime();
         
         // Logs the service name, the number of results and elapsed milliseconds only when FINE is
         // enabled.
         if ( LSLogger.isLoggable(myLogger, LSLogger.FINE, null))
         {
               LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.events.ServerXRefEvent", "processBatchGetIdent", null, null, "svcName=" + _svcName + "\nnumEntries=" + result.length + "\nelapsedTime=" + (endTime - startTime));
         }
         
         // Passes non-privileged and the parsed mask; processBatchGetAllIdents passes !_fMask and
         // _fMask in these last two positions instead.
         svc.appendBatchGetIdentResult( tmpBuf, xref, result, false, _fMask, true);
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get Batch Identity List. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Handles process of the BatchGetAllIdents Event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processBatchGetAllIdents() throws GeneralLawsonSecurityException
   {
      Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
         
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      StringBuffer tmpBuf = new StringBuffer( 5000 );
      
      try
      {
         
         Date dt = new Date();
         long startTime = dt.getTime();
         
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         
         LawsonService svc = xref.getServiceForName(_svcName);
         // The field is reset to false on every call, so both the lookup and the reply here are
         // non-privileged.
         _fPrivileged = false;
         
         if ( svc == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
         }	
         // The cache is static, shared by all instances, and created on first use.
         if (_crvCache == null)
            _crvCache = new HashMap();
        	 
         // CLEARSVCCACHE=true in the request empties the cache for every service, not just this
         // one, before the lookup.
         if (_fCvsCacheClear)
        	{
            _crvCache.clear();
        	}
         // Key is the service name; value is the identity array from the last fetch for that
         // service.
         LawsonIdentity[] result = (LawsonIdentity[])_crvCache.get(_svcName);
         if (result == null)
         {
            result = xref.getIdentitiesForService( _svcName, _fPrivileged, _numListEntries );
            _crvCache.put(_svcName,result );
         }
         else
         {
            /* cached list no longer matches the requested size */
            if ((_numListEntries > 0) && (_numListEntries != result.length) )
            {
               // The whole cache is cleared, then only this service is refetched. Example: 50
               // entries cached, request for 20 gives a refetch that stores a 20-entry array; a
               // request count of 0 reuses any cached array whatever its length.
               _crvCache.clear();
               result = xref.getIdentitiesForService( _svcName,_fPrivileged, _numListEntries );
               _crvCache.put(_svcName,result );
            }
         }
         
         dt = new Date();
         long endTime = dt.getTime();
         
         if ( LSLogger.isLoggable(myLogger, LSLogger.FINE, null))
         {
               LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.events.ServerXRefEvent", "processBatchGetAllIdents", null, null, "svcName=" + _svcName + "\nnumEntries=" + result.length + "\nelapsedTime=" + (endTime - startTime));
         }
         
         // Mask flags go in as !_fMask then _fMask, the reverse pairing of the single batch
         // handler.
         svc.appendBatchGetIdentResult( tmpBuf, xref, result, _fPrivileged, !_fMask, _fMask);
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get Batch Identity List. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Handles process of the FindAllIdentsForService Event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processFindAllIdentsForService() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      StringBuffer tmpBuf = new StringBuffer( 5000 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService svc = xref.getServiceForName(_svcName);
         if ( svc == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
         }
         
         // The empty set is replaced by the xref result on the next line.
         Set identitySet = new HashSet();
         
         identitySet = xref.getIdentitiesForService(_svcName);
         // Appends the attributes of every identity in the set, with true as the final flag.
         svc.appendAllIdentAttrs(tmpBuf, xref, identitySet, true);
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get All Identities for Service. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   
   /**
    * Handles process of the GetOSIdentInfo Event.
    * Works only if the service is an NT OS service
    * whose name matches this machine's service name.
    *
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */
   private int processGetOSIdentInfo() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      StringBuffer tmpBuf = new StringBuffer( 1000 );

      try 
      {
         // Checks run in order: service name, identity params, service lookup, authorization, OS
         // service, then NT scheme with machine match; the first failing check sets _dMess and
         // throws.
         if ( _svcName == null || _svcName.trim().equals( "" ) )
         {
            _dMess = new String("No Service Specified");
            throw new LawsonEventException("util", "BADARG", new String[]{"(No Service specified)"});
         }         
         
         // Identity attributes come from readParamMap; an empty map fails here before the xref is
         // touched.
         if ( _IdenParams == null || _IdenParams.size() == 0 )
         {
            _dMess = new String("No Identity Attributes");
            throw new LSFSecurityAuthenException("NO_IDENTITY_ATTRIBUTES", null);
         }
          
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService svc = xref.getServiceForName(_svcName);
         if ( svc == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
         }
         
         // Inquiry authorization is asserted before either OS-type test.
         svc.assertForAuthorization( _runtime, getSecuredId(), "I", null, 
                                     7, true );
         
         if ( ! svc.isOSService() )
         {
            /* No need to continue if not an OS Service */
            _dMess = new String(_svcName + " Not an OS Service");
            throw new LSFSecurityAuthenException("NOT_AN_OS_SERVICE", new String[]{_svcName});
         }
                  
         // Only an NT-scheme service named after this machine gets OS identity info; any other OS
         // service is rejected below.
         if ( isServiceWindowsAndMatchesServer( svc ) )
         {
            // Appends OS identity details for the identity described by _IdenParams, with false as
            // the final flag.
            svc.appendOSIdentInfo( tmpBuf, xref, _IdenParams, false );
            
         }
         else
         {
            /* No need to continue if not a system NT OS Service */
            _dMess = new String(_svcName + " Not System OS Service. Cannot get SID");
            throw new LSFSecurityAuthenException("NOT_AN_NT_OS_SERVICE", new String[]{_svcName} );
         }
         
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get All Identities for Service. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Is this a windows service that matches the serviceName running on server?
    * 
    * @param svc service to check
    * @return true if the service uses the NT login scheme and is this machine's service
    * @throws GeneralLawsonSecurityException
    */
   private boolean isServiceWindowsAndMatchesServer( LawsonService svc ) throws GeneralLawsonSecurityException
   {
      if ( svc.getLoginScheme() instanceof NTLoginScheme )
      {
         // Called only for its effect; the returned instance is discarded.
         LawsonAuthentication.getXRefInstance(); 
         String serverServiceName = LawsonAuthentication.getMachineAsServiceName();
         // Compared case-insensitively, so a service named "host1" matches a machine service name
         // "HOST1".
         if ( serverServiceName.equalsIgnoreCase( svc.getServiceName() ) )
         {
            return true;
         }
      }
      return false;
   }
   
   
   /**
    * Handles process of the GetIdent and GetPrivIdent Event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processGetIdentEvent( boolean fPrivileged, boolean fMaskCredentials, boolean fForRDId ) throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      
      // Initial capacity only; appendIdentAttrs may grow it.
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         
         LawsonService svc = xref.getServiceForName(_svcName);
         if ( svc == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
         }

         // authorizationCheck is false for request types that ignore the id, which skips this
         // assert.
         if ( authorizationCheck )
         {
            svc.assertForAuthorization( _runtime, getSecuredId(), "I", null,
                                        7, true );        	
            
         }
         
         LawsonIdentity ident = null;
         // Lookup precedence is privileged key, then RDID, then identity params; fPrivileged wins
         // even when fForRDId is also true.
         if ( fPrivileged )
         {
            ident = xref.getPrivIdentityForService(_svcName,_privKey);	
         }
         else if (fForRDId)
         {
            // For an RDID the xref falls back to the default private identity, as its name says;
            // _forRdId comes from the required RDID of GetIdentForRD.
            ident = xref.getIdentityForResourceWithDefaultPrivIdentity(_svcName,_forRdId);
         }
         else
         {
            ident = xref.getIdentityForService(_svcName,_IdenParams);
         }
         // A missing identity is an error rather than an empty reply.
         if (ident != null)
         {
            // fPrivileged and fMaskCredentials decide which attributes are written and whether
            // credentials are hidden.
            svc.appendIdentAttrs( tmpBuf, xref, ident, fPrivileged, fMaskCredentials );
         }
         else
         {
            _dMess = new String("No Identity for Service: " + _svcName);
            throw new LSFSecurityAuthenException("NO_IDENTITY_FOR_SERVICE", new String[]{_svcName,""});	
         }
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get Identity. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Handles process of the FindIdent Event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processFindIdentEvent( boolean fPrivileged, boolean fMaskCredentials, boolean fUseFilter ) throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      StringBuffer tmpBuf = new StringBuffer( 2000 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         
         LawsonService svc = xref.getServiceForName(_svcName);
         if ( svc == null )
         {
            // The detail message says no identity even though the failure is an unknown service.
            _dMess = new String("No Identity for Service: " + _svcName);
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
         }

         if ( authorizationCheck )
         {
            svc.assertForAuthorization( _runtime, getSecuredId(), "I", null,
                                        7, true );
            
         }
         
         // With the filter, identity params are passed as null; without it, the filter is null and
         // _IdenParams narrows the search.
         if ( fUseFilter == true )
         {
            svc.appendInquiryResultsForIdentity( tmpBuf, xref, fMaskCredentials, null, true, _filter);
         }
         else
         {
            svc.appendInquiryResultsForIdentity( tmpBuf, xref, fMaskCredentials, _IdenParams, false, null);
         }
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Find Identity. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      writeReply( getReqTypeStr(), tmpBuf );
      return retVal;
   }

   /* Lists only the services the user may inquire on that are neither
    * object-secured nor reference services. */
   private int processGetSvcListEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();

         // The full service list is read; filtering by authorization happens per service in the
         // loop.
         List serviceList = xref.getAllServices();

         LawsonService ls = null;
         int numListed = 0;
         // Every service is checked; only those passing both tests are counted and written.
         for ( int i = 0; i < serviceList.size(); i++)
         {
            ls = (LawsonService) serviceList.get(i);
            /* first check whether the service is object-secured for the user.
             * If so, then skip displaying this item. */
            SecurityResult result = ls.assertForAuthorization( 
                  _runtime,  getSecuredId(),  "I", null,
                  7, false);
            // Object-secured and reference services are left out of both the reply and the count.
            if ( ! result.isObjectSecured() && ! ls.isReferenceService() )
            {
               numListed++;
               // Each listed service gets ATTRNAME and HASCREDT pairs, and HASIDENTITY only when
               // an RDID was sent.
               tmpBuf.append( "ATTRNAME=" + ls.getServiceName() + "\0");
               tmpBuf.append( "HASCREDT=" + ls.hasCredential() + "\0");
               // _forRdId is null for a missing or blank RDID, as set by readRdId.
               if ( _forRdId != null && _forRdId.trim().length() > 0 )
               {
                  result = ls.assertForAuthorization( 
                        _runtime, getSecuredId(), "I", null,
                        7, false);

                  if ( ! result.isObjectSecured() )
                  {
                     // Looks up the identity linked to this resource for the service; null yields
                     // HASIDENTITY=FALSE.
                     LawsonIdentity identity = xref.getIdentityForResource( ls.getServiceName(), _forRdId );
                     if ( identity != null )
                     {
                        tmpBuf.append( "HASIDENTITY=TRUE" + "\0");	
                     }
                     else
                     {
                        tmpBuf.append( "HASIDENTITY=FALSE" + "\0");
                     }
                  }
               }
            }
         }
         // The count goes at the front once known. Example: two listed services give
         // ATTRIBUTES=2\0ATTRNAME=a\0HASCREDT=...\0ATTRNAME=b\0...
         tmpBuf.insert( 0, "ATTRIBUTES=" + numListed + "\0");
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Get Service List. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Handles process of the GetSvcAttrs Event. 
    * 
    * @throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException
    */    
   private int processGetSvcAttrsEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      // Lookup and the first authorization sit outside the try, so their failures bypass the
      // _dMess default below and reach process directly.
      LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
         
      LawsonService ls = xref.getServiceForName(_svcName);
      if ( ls == null )
      {
         _dMess = new String("Service " + _svcName + " Not Found");
         throw new LawsonEventException("util", "BADARG", new String[]{"Service " + _svcName + " not found"});

      }
      ls.assertForAuthorization( _runtime, getSecuredId(), "I", null, 
            7, true );      

      try
      {
         // No RDID sent: the reply holds the service's plain attributes.
         if ( _forRdId == null )
         {
            ls.appendSvcAttrs( tmpBuf, xref );
         }
         else
         {
            /* If the attributes for the passed RDID cannot be appended, re-check
             * authorization and reply with status 3 and no attributes */
            if ( ! ls.appendSvcAttrsForRdId( tmpBuf, xref, _forRdId ) )
            {
               ls.assertForAuthorization( _runtime, getSecuredId(), "I", null, 
                     7, true );
               // Status 3 replaces the status 0 set above; the reply carries only the status and
               // the method still returns 0.
               setStatus( 3 );
               writeReply( getReqTypeStr() );
               return retVal;
            }
         }
      }
      catch( GeneralLawsonSecurityException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Get Service Attributes. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Replies with the service detail written by appendSvcDtl; this method makes no
    * assertForAuthorization call.
    */
   private int processGetSvcDtlEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService ls = xref.getServiceForName(_svcName);
         if ( ls == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LawsonEventException("util", "BADARG", new String[]{"Service " + _svcName + " not found"});
         }
         ls.appendSvcDtl( tmpBuf, xref );
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Get Service Detail. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   /**
    * Links identity params to a resource for the service: under _key when fProcessPriv, else for
    * the default RDID or each RDID sent; the reply carries only the status.
    */
   private int processApplyXRefEvent( boolean fProcessPriv ) throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService ls = xref.getServiceForName(_svcName);
         if ( ls == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(ls=null)"});
         }

         // "M" asks for modify rights, as every change handler here does.
         ls.assertForAuthorization( 
                                    _runtime, getSecuredId(), "M", null, 
                                    7, true );
         
         if (fProcessPriv)
         {
            ls.applyXRefForResource(xref,true,_key,null,false, _IdenParams);
         }
         else if (_forRdIdArr == null || _forRdIdArr.length == 0) /*Link based on Default RDID */
         {
            ls.applyXRefForResource(xref,false,null,null,false,_IdenParams); 
         }
         else /* Link against each RDID that was passed in */
         {
            String rmId = null;
            
            // A primary service accepts at most one RDID; for example the list "a,b" on the
            // primary service fails before any link is made.
            if ( (_forRdIdArr.length > 1)  && 
                  ls.isPrimaryService() )
            {
               _dMess = new String("Multiple RMIds are not allowed on Primary Service");
               throw new LSFSecurityAuthenException("MULTIPLE_RMIDS_NOT_ALLOWED", new String[]{_svcName});
            }
            for (int i =0;i< _forRdIdArr.length;i++)
            {
               rmId = _forRdIdArr[i];
               // Blank entries in the list are skipped rather than linked.
               if (rmId == null || rmId.equals(""))
               {
                  continue;
               }
               
               ls.applyXRefForResource(xref,false,null,rmId,false, _IdenParams);
            }
         }
            
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot link Identity for Resource. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }


   private int processDelAllXRefEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
           
         // No service lookup here; the runtime and secured id are handed to the xref with the
         // optional single RDID.
         xref.unlinkAllForResource(_runtime, _forRdId, getSecuredId()); 
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Unlink Identities for Resource. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }

   private int processDelXRefEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
     
	   LawsonService svc = xref.getServiceForName(_svcName);
        if ( svc == null )
        {
           _dMess = new String("Service " + _svcName + " Not Found");
           throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
        }

	
	   svc.assertForAuthorization( 
	          _runtime, getSecuredId(), "M", null,
	          7, true );
     
		// With no RDIDs nothing is unlinked, and the reply still reports status 0.
		if ( _forRdIdArr != null && _forRdIdArr.length != 0 )
		{
			String s;
			for (int i = 0; i < _forRdIdArr.length; i++ )
			{
				s = _forRdIdArr[i];
				// Each RDID in the list is unlinked from the service one at a time; a throw on one
				// leaves later ones untouched.
				xref.unlinkIdentityForService(_svcName, s );
			}
		}
            
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Unlink Identity for Service. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }

   private int processDelPrivXRefEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService svc = xref.getServiceForName(_svcName);
        if ( svc == null )
        {
           _dMess = new String("Service " + _svcName + " Not Found");
           throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
        }

   		svc.assertForAuthorization( 
   		                            _runtime, getSecuredId(), "M", null,
   		                            7, true );
   		// _key keeps its previous value when the KEY attribute is blank, as readKey leaves it
   		// unchanged.
   		xref.unlinkPrivIdentityForService(_svcName, _key);
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Unlink Private Identity for Service. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }

   private int processDelIdentEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      
      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService svc = xref.getServiceForName(_svcName);
        if ( svc == null )
        {
           _dMess = new String("Service " + _svcName + " Not Found");
           throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
        }

   		svc.assertForAuthorization( 
   		                            _runtime, getSecuredId(), "M", null,
   		                            7, true );
         // When no identity matches, nothing is removed and the reply still reports status 0.
         LawsonIdentity ident = xref.getIdentityForService(_svcName, _IdenParams);
         if (ident != null)
         {
            // _fForce comes from the FORCE attribute and is false when it is missing or blank.
            xref.removeIdentity( ident, _fForce );
         }

      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Remove Identity. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }

   private int processGetTSDataEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      String s = null;
      try 
      {
         s = LawsonAuthentication.getTSData();
      }
      catch ( LocalizedException e )
      {
         // Unlike most handlers, this overwrites any earlier _dMess.
         _dMess = new String("Error: Cannot Get TS Data. Original Exception: " + e.getLocalizedMessage() );
         throw e;
      }
      // The string is sent as the reply body as is, not as a NAME=value pair.
      writeReply( getReqTypeStr(), s );
      return retVal;
   }

   private int processGetAuthenDatEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      String authenDatStr = null;
      try 
      {
         authenDatStr = LawsonAuthentication.getAuthenDatStr();
      }
      catch ( LocalizedException e )
      {
         // Overwrites any earlier _dMess, as the TS data handler does.
         _dMess = new String("Error: Cannot Get Authen Data. Original Exception: " + e.getLocalizedMessage() );
         throw e;
      }
      
      writeReply( getReqTypeStr(), authenDatStr );
      return retVal;
   }

   private int processGetKeyListEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      
      StringBuffer tmpBuf = new StringBuffer( 1000 );

      try 
      {
    	  LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
  	    
          LawsonService svc = xref.getServiceForName( _svcName );
          if ( svc == null )
          {
             _dMess = new String("Service " + _svcName + " Not Found");
             throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
          }
        
    	  svc.assertForAuthorization( 
    	                              _runtime, getSecuredId(), "I", null,
    	                              7, true );

         
         // A null key list is treated as zero keys, giving ATTRIBUTES=0\0 and nothing else.
         ArrayList keys = null;
         if ( svc != null)
            keys = svc.getCurrentPrivKeyList( xref );
         int numKeys = 0;
         if (keys != null)
            numKeys = keys.size();
         tmpBuf.append(  "ATTRIBUTES=" + numKeys + "\0");
         // One ATTRNAME pair per key, in list order; for keys k1 and k2 the reply is
         // ATTRIBUTES=2\0ATTRNAME=k1\0ATTRNAME=k2\0.
         for ( int i =0; i<numKeys; i++)
         {
            tmpBuf.append( "ATTRNAME=" + keys.get(i) + "\0");
         }
      }

      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get Key List. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      writeReply( getReqTypeStr(), tmpBuf );

      return retVal;
   }

   private int processGetMachineServiceName() throws GeneralLawsonSecurityException
   {
   	int retVal = 0;
   	setStatusMsg( "No Errors encountered." );
		setStatus( 0 );
		StringBuffer tmpBuf = new StringBuffer( 1000 );

		try 
    	{
			// The machine name doubles as a service name; the service with that name decides the
			// OS type.
			String strMachineServiceName = LawsonAuthentication.getMachineAsServiceName();
	    	
			LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
	    	LawsonService svc = xref.getServiceForName( strMachineServiceName );

	    	boolean blnNTLoginScheme = svc.isNTLoginScheme();
	    	
	    	tmpBuf.append(  "SERVICENAME=" + strMachineServiceName + "\0"); 
	    	
	    	// Defaults to "UNIX" and becomes "NT" only when the service uses the NT login scheme.
	    	String strNT = "UNIX";
	    	if(blnNTLoginScheme)
	    	{
	    		strNT = "NT";
	    	}
	    	tmpBuf.append(  "OSTYPE=" + strNT + "\0");
	    	
		}

		catch ( LocalizedException e )
		{
			if ( _dMess == null || _dMess.length() == 0 )
			{
				_dMess = new String("Error: Cannot get Key List. Original Exception: " + e.getLocalizedMessage() );
			}
			throw e;
		}
		writeReply( getReqTypeStr(), tmpBuf );
		return retVal;
   }
   
   private int processGetXferToken() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      String xferToken = null;
      StringBuffer msgBuf = new StringBuffer( 1000 );
      try 
      {
         // The token is made for the pair of session id and user parsed from the request, and sent
         // back as TOKEN=<token>\0.
         xferToken = LawsonAuthentication.getUniqueXferString( _sessionId, _user );
         msgBuf.append( "TOKEN" + "=" + xferToken  + "\0" );
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot get Key List. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
      writeReply( getReqTypeStr(), msgBuf );
      return retVal;
   }
   
   private int processValidateXferToken() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );
      /* validateAndDestroyXferString destroys the xfer token on the server side */
      boolean fValidXferToken = LawsonAuthentication.validateAndDestroyXferString( _sessionId, _xferToken, _user );
      StringBuffer msgBuf = new StringBuffer( 1000 );
      // A failed validation is still a status 0 reply, just RETURN_CODE=FALSE; no exception path
      // exists here.
      if ( fValidXferToken )
      {
         msgBuf.append( "RETURN_CODE" + "=" + "TRUE" + "\0" );
      }
      else
      {
         msgBuf.append( "RETURN_CODE" + "=" + "FALSE" + "\0" );
      }
      writeReply( getReqTypeStr(), msgBuf );
      return retVal;
   }
   
   @Override
   protected void readEvent( StringTokenizer strTokenizer ) throws GeneralLawsonSecurityException
   { 
      try
      {
         // The standard header comes first and sets the request type the switch reads.
         readStdHeader( strTokenizer );
         // Reads follow each request's attribute order on the wire; for example GetIdentForRD
         // expects ServiceName, RDID, then MASK.
         switch( getReqType() )
         {
            case REQUEST_TYPE_GETIDENT: /* GetIdent */
            case REQUEST_TYPE_FINDIDENT: /* FindIdent */
               // GetIdent and FindIdent: ServiceName, MASK, then the ATTRIBUTES count and pairs,
               // with no RDID.
               readSvcNameAndIdenParams( strTokenizer, false , false, true );
               break;
            case REQUEST_TYPE_GETPRIVIDENT: /* GetPrivIdent */
               readSvcName(strTokenizer);
               readMask(strTokenizer);
               readPrivKey(strTokenizer);
               
               break;
            case REQUEST_TYPE_SVCLIST: /* GetSvcList */
            case REQUEST_TYPE_DELAllXREF: /* DelAllXrefs */
               readRdId(strTokenizer);
               break;
            case REQUEST_TYPE_SVCATTRS: /* GetSvcAttrs */
               readSvcNameAndRdId( strTokenizer, false, false ); /* RDID optional */
               break;
            case REQUEST_TYPE_APPLYXREF: /* ApplyXref */
               // ApplyXref: ServiceName, optional comma-separated RDID list, then params, with no
               // MASK.
               readSvcNameAndIdenParams( strTokenizer, true, true, false ); /* RDID list */
               break;
            case REQUEST_TYPE_DELXREF: /* DelXref */
               // DelXref: a blank RDID throws, and a value is split into the list.
               readSvcNameAndRdId( strTokenizer, true , true  ); /* RDID Reqd, RDID list */
               break;
            case REQUEST_TYPE_GETIDENT4ID: /* GetIdentForRD */
               readSvcNameAndRdId( strTokenizer, true, false ); /* RDID Reqd, single RDID */
               readMask(strTokenizer);
               break;
            case REQUEST_TYPE_GETSVCDTL: /* GetSvcDtl */
               readSvcName(strTokenizer);
               readRdId(strTokenizer);
               break;
            case REQUEST_TYPE_UIFINDIDENT: /* FindAllIdent */
               readSvcNameAndIdenParams( strTokenizer, false, false, false );
               break;
            case REQUEST_TYPE_DELIDENT: /* DeleteIdent */
               // For DeleteIdent FORCE precedes ServiceName.
               readForce( strTokenizer );
               readSvcNameAndIdenParams( strTokenizer, false , false, false );
               break;
            case REQUEST_TYPE_KEYLIST: /* GetKeyList */
               readSvcName(strTokenizer);
               break;
            case REQUEST_TYPE_DELPRIVXREF: /* DelPrivXref */
               readSvcName(strTokenizer);
               readKey(strTokenizer);
               break;
            case REQUEST_TYPE_UIGETPRIVIDENT: /* AdminGetIdent */
               readSvcName(strTokenizer);
               readPrivKey(strTokenizer);
               break;
            case REQUEST_TYPE_UIGETOSIDENTINFO: /* GetOSIdentInfo */
               readSvcNameAndIdenParams( strTokenizer, false, false, false );
               break;
            case REQUEST_TYPE_UIFINDBYFILTER: /* AdminFindAllIdent */
               readSvcName(strTokenizer);
               readFilter(strTokenizer);
               break;
       		case REQUEST_TYPE_APPLYPRIVXREF: /* SetPrivIdent */
       		   readSvcNameAndPrivIdenParams(strTokenizer);
       		   break;
       		case REQUEST_TYPE_FINDALLIDENTSFORSERVICE: /* FindAllIdentsForService */
       		   readSvcName(strTokenizer);
       		   break;
       		   
       		case REQUEST_TYPE_BATCHGETIDENT: /* BatchGetIdent */
       		   readSvcName(strTokenizer);
       		   readBatchGetIdent(strTokenizer);
       		   break;
       		   
       		case REQUEST_TYPE_BATCHGETALLDENTS: /* BatchGetAllIdents */
       		   readSvcName(strTokenizer);
       		   readBatchGetAllIdents(strTokenizer);
       		   break;
       		   
            case REQUEST_TYPE_SETPRIVIDENT: /* SetPrivIdentForRDId */
               readSvcNameAndPrivIdenParams(strTokenizer);
               break;
       		   
       		case REQUEST_TYPE_DELPRIVIDENT: /* DelPrivIdentForRDId */
       		   readSvcName(strTokenizer);
       		   readPrivKey(strTokenizer);
       		   break;
       		case REQUEST_TYPE_GETXFERTOKEN: /* GetXferToken */
                  readUserName( strTokenizer );
                  readSessionId( strTokenizer );
                  break;
	   			case REQUEST_TYPE_VALIDATEXFERTOKEN: /* ValidateXferToken */
                  readUserName( strTokenizer );
                  readSessionId( strTokenizer );
                  readXferToken( strTokenizer );
                  break;
       		// Types with no body, such as GetTSData or GetPrimSvc, read nothing past the header.
       		default:
                  break;
         }
      }
      catch ( GeneralLawsonSecurityException e )
      {
         // Only an empty _dMess is filled, then the exception propagates to the caller of
         // readEvent.
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Read Event. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }
   } 
   
   private void readPrivKey(StringTokenizer strTokenizer) throws LocalizedException
   {  	
      String msgAttr[] = null;
   	// Required attribute; the value is stored even when blank, unlike readKey.
   	msgAttr = getNextMsgAttribute( strTokenizer, "KEY", true );
   	setPrivKey( msgAttr[1] );
   }
   
    private void readSvcName(StringTokenizer strTokenizer) throws LocalizedException
    {
        String msgAttr[] = null;
        msgAttr = getNextMsgAttribute( strTokenizer, "ServiceName", true );
        setSvcName( msgAttr[1] );
    }

   private void readMask(StringTokenizer strTokenizer) throws LocalizedException
   {
      String msgAttr[] = null;
      msgAttr = getNextMsgAttribute( strTokenizer, "MASK", true );
      // A blank or missing MASK keeps the prior _fMask, which starts true; any text other than
      // "true" in any case gives false.
      if ( msgAttr != null && msgAttr.length > 1 &&  
           msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
      {
         _fMask = new Boolean(msgAttr[1]).booleanValue();
      }
   }

   private void readRdId(StringTokenizer strTokenizer) throws LocalizedException
   {
      String msgAttr[] = null;
      msgAttr = getNextMsgAttribute( strTokenizer, "RDID", false /*optional */ );
	   // A missing RDID and a blank one both leave _forRdId null.
	   if ( msgAttr == null )
      {
	      _forRdId = null;
      }
	   else
	   {
         /* an empty RDID is treated as absent */
         if ( ( msgAttr[1] != null ) && ( ! msgAttr[1].trim().equals( "" ) ) )
         {
            _forRdId = msgAttr[1];
         }
         else
         {
            _forRdId = null;
         }
	   }
   }

   private void readRdIdList(StringTokenizer strTokenizer) throws LocalizedException
   {
	   String msgAttr[] = null;
	   msgAttr = getNextMsgAttribute( strTokenizer, "RDID", false /*optional */ );
	   if ( msgAttr == null )
	   {
		   _forRdIdArr = null;
	   }
	   else
	   {
		   /* an empty RDID list is treated as absent */
		   if ( ( msgAttr[1] != null ) && ( ! msgAttr[1].trim().equals( "" ) ) )
		   {
			   // Comma-split; for example "r1,r2" becomes the array {r1, r2}.
			   _forRdIdArr = Util.toStrArray( msgAttr[1], ',', true );
		   }
		   else
		   {
			   _forRdIdArr = null;
		   }
	   }
   }   
   
   private void readSvcNameAndRdId( StringTokenizer strTokenizer, boolean fRDIDReqd, boolean fReadRMIdLIst ) throws LocalizedException
   {
      String msgAttr[] = null;
   
      msgAttr = getNextMsgAttribute( strTokenizer, "ServiceName", true );
      setSvcName( msgAttr[1] );
      // RDID is read as a required attribute, yet a blank value is rejected only when fRDIDReqd is
      // set.
      msgAttr = getNextMsgAttribute( strTokenizer, "RDID", true );
      if (  ( msgAttr[1] == null ) || msgAttr[1].trim().equals( "" ) )
      {
         if ( fRDIDReqd )
         {
          throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[]{"Got - RDID==" });
         }
      }
      else
      {
        
    	// List mode fills _forRdIdArr, single mode fills _forRdId; a blank value leaves both
    	// unchanged.
    	if (fReadRMIdLIst)
        {
         	_forRdIdArr = Util.toStrArray( msgAttr[1], ',', true );
        }
    	else
    	{
    		_forRdId = msgAttr[1];
    	}
      }
   }
   private void readSvcNameAndIdenParams( StringTokenizer strTokenizer, boolean fReadRMIdAlso, boolean fReadRMIdLIst, boolean fMaskCredentials ) throws LocalizedException
   {
    String msgAttr[] = null;
    int numProps = 0;
    msgAttr = getNextMsgAttribute( strTokenizer, "ServiceName", true );
    setSvcName( msgAttr[1] );
    // When asked, the optional RDID comes before MASK and the params.
    if ( fReadRMIdAlso )
    {
    	if (fReadRMIdLIst)
        {
    		readRdIdList(strTokenizer);
        }
    	else
    	{
    		readRdId(strTokenizer);
    	}
    }
    // This flag means a MASK attribute is on the wire, not that credentials are masked.
    if ( fMaskCredentials )
    {
    	msgAttr = getNextMsgAttribute( strTokenizer, "MASK", true );
    	if ( msgAttr != null && msgAttr.length > 1 &&  
    			msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
    	{
    		_fMask = new Boolean(msgAttr[1]).booleanValue();
    	}
    }
    // The params always come last, after ServiceName and any RDID or MASK.
    readParamMap( strTokenizer );	
   }

   private void readSvcNameAndPrivIdenParams( StringTokenizer strTokenizer ) throws LocalizedException
   {
	   String msgAttr[] = null;
	   int numProps = 0;
	   msgAttr = getNextMsgAttribute( strTokenizer, "ServiceName", true );
	   setSvcName( msgAttr[1] );
	   // KEY comes before the params; a blank KEY leaves _key unchanged.
	   readKey(strTokenizer);
	   readParamMap( strTokenizer );	
   }
   
   private void readUserName( StringTokenizer strTokenizer ) throws LocalizedException
   {
      String msgAttr[] = null;
      // USER and SESSIONID are required and stored for the transfer-token handlers.
      msgAttr = getNextMsgAttribute( strTokenizer, "USER", true );
      setUser( msgAttr[1] );
   }

   private void readSessionId( StringTokenizer strTokenizer ) throws LocalizedException
   {
      String msgAttr[] = null;
      msgAttr = getNextMsgAttribute( strTokenizer, "SESSIONID", true );
      setSessionId( msgAttr[1] );
   }   

   private void readXferToken( StringTokenizer strTokenizer ) throws LocalizedException
   {
      String msgAttr[] = null;
      // The TOKEN value is stored as sent, blanks included, for validation.
      msgAttr = getNextMsgAttribute( strTokenizer, "TOKEN", true );
      setXferToken( msgAttr[1] );
   }
   
   /********************************************************************************
    * LOCAL CLIENT STUFF
    ********************************************************************************/
   
   public String getTSData() throws GeneralLawsonSecurityException
   {
      StringBuffer msgStringBuffer = new StringBuffer();

      // Builds a request with only the standard header and sends it on the channel writeReply
      // uses.
      appendStdHeader( msgStringBuffer, "GetTSData" );

      byte tmpByteArr[] = msgStringBuffer.toString().getBytes();
      writeReply( tmpByteArr );
      
      try
      {
         // Reads the reply from _inputStream; the reply body is split on NUL characters.
         tmpByteArr = Util.readMsg( _inputStream );
      }
      catch (IOException e)
      { /* read failure is ignored */
      }
      String msgStr = new String( tmpByteArr );
      StringTokenizer strTokenizer = new StringTokenizer( msgStr, "\0" );
      
      readStdReply( strTokenizer );
      // A non-zero status returns null instead of text.
      if ( getStatus() != 0 )
      {
         return null;
      }
      // The TEXT attribute is required, so a status 0 reply without it throws.
      String s[] = getNextMsgAttribute( strTokenizer, "TEXT", true );
      return s[1];
   }
   
   public String getAuthenDat() throws GeneralLawsonSecurityException
   {
      StringBuffer msgStringBuffer = new StringBuffer();

      // Same round trip as getTSData, with a GetAuthenDat request.
      appendStdHeader( msgStringBuffer, "GetAuthenDat" );

      byte tmpByteArr[] = msgStringBuffer.toString().getBytes();
      writeReply( tmpByteArr );
      
      try
      {
         tmpByteArr = Util.readMsg( _inputStream );
      }
      catch (IOException e)
      { /* read failure is ignored */
      }
      String msgStr = new String( tmpByteArr );
      StringTokenizer strTokenizer = new StringTokenizer( msgStr, "\0" );
      
      readStdReply( strTokenizer );
      // Non-zero status gives null; otherwise the TEXT value is returned.
      if ( getStatus() != 0 )
      {
         return null;
      }
      String s[] = getNextMsgAttribute( strTokenizer, "TEXT", true );
      return s[1];
   }
   
   /**
    * The setters only assign; none of them throws despite the declared LocalizedException.
    */
   private void setSvcName( String svcName ) throws LocalizedException
	{
		_svcName = svcName;
	}
   
   private void setPrivKey( String privKey ) throws LocalizedException
	{
		_privKey = privKey;
	} 
   
   private void setUser( String user ) throws LocalizedException
   {
       _user = user;
   }

   private void setSessionId( String sessionId ) throws LocalizedException
   {
       _sessionId = sessionId;
   }

   private void setXferToken( String xferToken ) throws LocalizedException
   {
       _xferToken= xferToken;
   }

   
   protected void readParamMap( StringTokenizer strTokenizer ) throws LocalizedException
   {
      // ATTRIBUTES=n is followed by n NAME=value pairs, each stored under its own name. Example:
      // ATTRIBUTES=2, USER=a, DOMAIN=b gives the map {USER=a, DOMAIN=b}.
      String msgAttr[] = getNextMsgAttribute( strTokenizer, "ATTRIBUTES", true );
 
      int numProps = -1;
      try
      {
         numProps = Integer.parseInt( msgAttr[1] );
      }
      catch ( NumberFormatException e )
      {
         // A non-numeric count fails with BAD_NUMBER naming the bad text.
         throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "DETAILS"});
      }
      
      // The map is replaced on each call, so params from an earlier read do not carry over.
      _IdenParams = new UtilHashMap( numProps );
      
      for ( int i = 0; i < numProps; i++ )
      {
         // The attribute name is not checked; any attribute is accepted as a param.
         msgAttr = getNextMsgAttribute( strTokenizer, null /*doesn't matter */, false /* optional */ );
         if ( msgAttr == null )
         {
           // Fewer pairs than the count promised is an error naming the missing position.
           throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[]{"" + i + "th out of " + numProps, "Got - msgAttr==null" });
         }
         _IdenParams.put(msgAttr[0], msgAttr[1] );
      } 
   }
   
   protected void readForce( StringTokenizer strTokenizer ) throws LocalizedException
   {
      String msgAttr[] = getNextMsgAttribute( strTokenizer, "FORCE", true );
      // A blank or missing FORCE resets to false, unlike MASK, which keeps its prior value.
      if ( msgAttr != null && msgAttr.length > 1 &&  
           msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
      {
         _fForce = new Boolean(msgAttr[1]).booleanValue();
      }
      else
      {
         _fForce = false;
      }
   }
   
   protected void readKey( StringTokenizer strTokenizer ) throws LocalizedException
   {
      String msgAttr[] = getNextMsgAttribute( strTokenizer, "KEY", true );
      // A blank KEY leaves _key as it was.
      if ( msgAttr != null && msgAttr.length > 1 &&  
            msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
      {
         _key = msgAttr[1];
      }
   }
   
   protected void readFilter( StringTokenizer strTokenizer ) throws LocalizedException
   {
	   String msgAttr[] = getNextMsgAttribute( strTokenizer, "FILTER", true );
	   // A blank FILTER leaves _filter as it was.
	   if ( msgAttr != null && msgAttr.length > 1 &&  
			   msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
	      {
	         _filter = msgAttr[1];
	      }
   }
   
   protected void readBatchGetIdent( StringTokenizer strTokenizer ) throws LocalizedException
   {
       
       // Wire order: MASK, ATTRIBUTES for the list count, ATTRIBUTES for pairs per map, then count
       // times pairs attributes.
       String msgAttr[] = getNextMsgAttribute( strTokenizer, "MASK", true);
       if ( msgAttr != null && msgAttr.length > 1 &&
               msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
       {
           _fMask = new Boolean(msgAttr[1]).booleanValue();
       }
      
       msgAttr = getNextMsgAttribute( strTokenizer, "ATTRIBUTES", true );
 
 
       int numListEntries = 0;
       try
       {
    	   numListEntries = Integer.parseInt( msgAttr[1] );
       }
       catch ( NumberFormatException e )
          {  
    	   throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "ATTRIBUTES"});
          }

       /*Get the number of entries in each hashmap*/
       msgAttr = getNextMsgAttribute( strTokenizer, "ATTRIBUTES", true );
       
       // Every map reads the same number of pairs; the request cannot vary it per entry.
       int numEntriesInEachMap = 0;
       
       try
       {
    	   numEntriesInEachMap = Integer.parseInt( msgAttr[1] );
       }
       catch ( NumberFormatException e )
       {
    	   throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "ATTRIBUTES"});
       }
       
       // Replaced per request; one HashMap per requested identity, added in wire order.
       _batchList = new LinkedList();
        
       HashMap curMap = null;
       
       for (int i = 0; i < numListEntries; i++)
       {	
       
    	   curMap = new HashMap();
    	   
    	   // Each map reads exactly numEntriesInEachMap attributes; blank values are read but
    	   // dropped. Example: 2 lists of 3 pairs read 6 attributes into two maps.
    	   for (int j = 0; j < numEntriesInEachMap; j++)
    	   {
    		   msgAttr = getNextMsgAttribute( strTokenizer, null /*doesn't matter */, false /* optional */ );
    		   if ( msgAttr != null && msgAttr.length > 1 &&  
    				   msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
    			   {
    			   // Values are stored trimmed, so " abc " is kept as "abc".
    			   curMap.put(msgAttr[0], msgAttr[1].trim() );
    			   }
    	   }
    	   _batchList.add(curMap);
       }
   }

   protected void readBatchGetAllIdents( StringTokenizer strTokenizer ) throws LocalizedException
   {
       String msgAttr[] = getNextMsgAttribute( strTokenizer, "MASK", true );
       if ( msgAttr != null && msgAttr.length > 1 &&  
    		   msgAttr[1] != null  && ( ! msgAttr[1].trim().equals( "" ) ) )
    	   {
    	   _fMask = new Boolean(msgAttr[1]).booleanValue();
    	   }
      
       msgAttr = getNextMsgAttribute( strTokenizer, "ATTRIBUTES", true );
       int numListEntries = 0;
       try
       {
    	   numListEntries = Integer.parseInt( msgAttr[1] );
       }
       catch ( NumberFormatException e )
       {
    	   throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "ATTRIBUTES"});
       }
       
       // Stored for processBatchGetAllIdents, where a positive count that differs from the cached
       // length forces a refetch.
       _numListEntries = numListEntries;
       
       // CLEARSVCCACHE is optional; a missing or blank value gives false and "TRUE" in any case
       // gives true.
       msgAttr = getNextMsgAttribute( strTokenizer, "CLEARSVCCACHE", false );
       
       if ( msgAttr != null && !msgAttr[1].equals( "" ) )
    	   _fCvsCacheClear = new Boolean(msgAttr[1]).booleanValue();
       else 
       	_fCvsCacheClear = false;
   }
   
   private int processSetPrivIdentEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
           
         LawsonService ls = xref.getServiceForName(_svcName);
         if ( ls == null )
         {
            _dMess = new String("Service " + _svcName + " Not Found");
            throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(ls=null)"});
         }
         
         // Performs the same privileged link as processApplyXRefEvent(true), under _key with the
         // parsed params.
         ls.applyXRefForResource(xref,true,_key,null,false, _IdenParams);
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot link Identity for Resource. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }

   private int processDelPrivIdentEvent() throws GeneralLawsonSecurityException
   {
      int retVal = 0;
      setStatusMsg( "No Errors encountered." );
      setStatus( 0 );

      try 
      {
         LawsonSecurityXRef xref = LawsonAuthentication.getXRefInstance();
               
         LawsonService svc = xref.getServiceForName(_svcName);
        if ( svc == null )
        {
           _dMess = new String("Service " + _svcName + " Not Found");
           throw new LSFSecurityAuthenException("util", "BADARG", new String[]{"(_svcName=null)"});
        }

   		// Unlinks the private identity stored under _key for the service; the reply carries only
   		// the status.
   		xref.unlinkPrivIdentityForService(_svcName, _key);
      }
      catch ( LocalizedException e )
      {
         if ( _dMess == null || _dMess.length() == 0 )
         {
            _dMess = new String("Error: Cannot Unlink Private Identity for Service. Original Exception: " + e.getLocalizedMessage() );
         }
         throw e;
      }

      writeReply( getReqTypeStr() );

      return retVal;
   }

   
   protected String _xmlToCheck = null;
   protected String obj = null;
   protected String objType = null;
   /**
    * Request fields from here on are set by readEvent and read by the handlers.
    */
   protected String _svcName = null;	
   protected String _forRdId = null;
   protected String _user = null;
   protected String _sessionId = null;
   protected String _xferToken = null;
   /**
    * Filled from a comma-separated RDID value; null when none was sent.
    */
   protected String []_forRdIdArr = null;
   /**
    * Identity attributes by name, as built by readParamMap.
    */
   private HashMap  _IdenParams = null;
   private String _privKey = null;
   private String _filter = null;
   protected boolean _fForce = false;
   protected String _key = null;
   /**
    * Starts true, so credentials are masked when no MASK value is sent.
    */
   protected boolean _fMask = true;
   protected List _batchList = null;
   /**
    * Set per request in process; true means GetIdent and FindIdent assert inquiry rights.
    */
   protected boolean authorizationCheck = true;
   /**
    * Requested identity count for BatchGetAllIdents; 0 accepts any cached array.
    */
   protected int _numListEntries = 0;
   protected boolean _fPrivileged = false;
   protected boolean _fCvsCacheClear = false;
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerXRefEvent.java,v 1.11.6.1.2.8 2009/06/04 21:15:08 builder Exp $";
   /**
    * Detail text added to the error reply by process; handlers mostly fill it only when it is
    * empty.
    */
   private String _dMess=null; 	
   /**
    * Static, so shared by every instance and every request: service name to identity array.
    */
   private  static HashMap _crvCache = null;

}
