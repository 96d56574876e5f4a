/*
 * Client-side CORBA stub for the DataServiceHome EJB home interface. Each method first asks
 * Util.isLocal whether the servant lives in this ORB. If it does, the call goes straight to the
 * servant obtained from _servant_preinvoke, with arguments, results and exceptions passed through
 * Util.copyObject to keep RMI's pass-by-value behaviour, and _servant_postinvoke runs afterwards.
 * Otherwise the method builds a request with _request, marshals any argument, calls _invoke and
 * unmarshals the reply, which is released in finally. Class objects needed for marshalling are
 * looked up on first use and cached in static fields.
 */
package com.lorrovia.ios.dig;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _DataServiceHome_Stub extends Stub implements DataServiceHome
{
    /**
     * Repository IDs this object reports through _ids: the DataServiceHome interface first, then
     * EJBHome, which it extends.
     */
    private final static String[] _type_ids = {
        "RMI:com.lorrovia.ios.dig.DataServiceHome:0000000000000000",
        "RMI:javax.ejb.EJBHome:0000000000000000"
    };

    /**
     * Returns the shared static array itself, not a copy.
     */
    public String[] _ids ()
    {
        return _type_ids;
    }static Class ejbMetaDataClass = null;

/**
 * Resolves a class for the lazy caches; a missing class becomes NoClassDefFoundError, an unchecked
 * error, so call sites need no checked-exception handling.
 */
static Class classForName(String s)
{
try
{
return Class.forName(s);
}
catch(ClassNotFoundException ex)
{
throw new NoClassDefFoundError(ex.getMessage());
}
}static Class ejbHomeClass = null;
/**
 * Like ejbMetaDataClass, each of these starts null and is filled by the first call that needs it,
 * through the conditional assignment written at each call site.
 */
static Class homeHandleClass = null;
static Class removeExceptionClass = null;
static Class dataServiceClass = null;
static Class createExceptionClass = null;
static Class dataServiceHomeClass = null;

/**
 * Asks the home for a new DataService; on the remote path the result arrives as an object
 * reference.
 */
@Override
public DataService create() throws CreateException,RemoteException {

// The loop restarts the whole call when no local servant is handed out or the ORB asks for
// remarshalling; every other path returns or throws.
while(true)
{
// Code which only gets executed in the local case...

if (Util.isLocal(this))
{
// The class argument names the interface the servant must support; a null result sends the loop
// round again, and isLocal is asked afresh, so the retry may take the remote path.
ServantObject servantobject = _servant_preinvoke ("create",dataServiceHomeClass == null ? dataServiceHomeClass = classForName("com.lorrovia.ios.dig.DataServiceHome") : dataServiceHomeClass);
if(servantobject != null)
{
try
{
DataServiceHome servantReference = (DataServiceHome)servantobject.servant;
DataService arg_result = null;
arg_result = servantReference.create();
// The result is copied so the caller never holds the servant's own object.
Object copyObjectResult = Util.copyObject (arg_result, _orb ());
arg_result = (DataService)copyObjectResult;
return arg_result;
}
catch(Throwable ex)
{
// The thrown exception is copied as well; only CreateException, the one checked exception create
// declares, is rethrown as it is, and anything else is turned into a RemoteException by
// Util.wrapException.
Throwable copyObjectResult = (Throwable)Util.copyObject (ex, _orb ());
// trap declared exceptions whose IDL maps to Java by checked exceptions

if(copyObjectResult instanceof javax.ejb.CreateException)
throw (javax.ejb.CreateException) copyObjectResult;
throw Util.wrapException (copyObjectResult);
}
finally
{
// Pairs with the successful _servant_preinvoke above and runs even when the servant throws.
_servant_postinvoke (servantobject);
}
}
else
continue;
} else
{
// ...remaining code is for the remote case

InputStream istream = null;
try
{
// True asks for a reply; create takes no arguments, so nothing is written before _invoke.
org.omg.CORBA.portable.OutputStream ostream = _request ( "create", true );

// message marshalling...

istream = (org.omg.CORBA_2_3.portable.InputStream)_invoke ( ostream );
return (com.lorrovia.ios.dig.DataService)istream.read_Object ((dataServiceClass == null ? dataServiceClass = classForName("com.lorrovia.ios.dig.DataService") : dataServiceClass));
}
catch(ApplicationException ex)
{
// An ApplicationException carries the server's user exception: its stream begins with a repository
// ID string, which decides how the rest is read.
istream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream ();

String _id = istream.read_string();
// Only the CreateException ID is unmarshalled as a value and rethrown; any other ID ends as an
// UnexpectedException carrying that ID.
if ( _id.equals( "IDL:javax/ejb/CreateEx:1.0" ) )

{
// unmarshal Application exception data from input stream..
Object o = istream.read_value((createExceptionClass == null ? createExceptionClass = classForName("javax.ejb.CreateException") : createExceptionClass));
throw (CreateException)o; }
else throw new UnexpectedException( _id );
}
catch(org.omg.CORBA.portable.RemarshalException ex)
{
// The ORB asks for the request to be sent again, so the loop rebuilds it from the start.
continue;
}
catch(org.omg.CORBA.SystemException ex)
{
// CORBA system exceptions are mapped to RemoteException subclasses for the caller.
throw Util.mapSystemException (ex);
}
finally
{
// istream may still be null here when _invoke threw before any reply was read.
_releaseReply (istream);
}
}
}
}

/**
 * The operation name _get_EJBMetaData is the IDL attribute-getter form, and the servant is checked
 * against EJBHome, the interface that declares it.
 */
@Override
public EJBMetaData getEJBMetaData() throws RemoteException {

while(true)
{
// Code which only gets executed in the local case...

if (Util.isLocal(this))
{
ServantObject servantobject = _servant_preinvoke ("_get_EJBMetaData",ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
if(servantobject != null)
{
try
{
EJBHome servantReference = (EJBHome)servantobject.servant;
EJBMetaData arg_result = null;
arg_result = servantReference.getEJBMetaData();
Object copyObjectResult = Util.copyObject (arg_result, _orb ());
arg_result = (EJBMetaData)copyObjectResult;
return arg_result;
}
catch(Throwable ex)
{
Throwable copyObjectResult = (Throwable)Util.copyObject (ex, _orb ());
// no declared exceptions to trap for, so it must be
// a runtime exception

throw Util.wrapException (copyObjectResult);
}
finally
{
_servant_postinvoke (servantobject);
}
}
else
continue;
} else
{
// ...remaining code is for the remote case

InputStream istream = null;
try
{
org.omg.CORBA.portable.OutputStream ostream = _request ( "_get_EJBMetaData", true );

// message marshalling...

istream = (org.omg.CORBA_2_3.portable.InputStream)_invoke ( ostream );
// Metadata travels as a value type, so read_value is used, unlike the object-reference read in
// create.
return (EJBMetaData)istream.read_value((ejbMetaDataClass == null ? ejbMetaDataClass = classForName("javax.ejb.EJBMetaData") : ejbMetaDataClass));
}
catch(ApplicationException ex)
{
istream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream ();

String _id = istream.read_string();
// getEJBMetaData declares no checked exception, so every application exception ID is unexpected.
throw new UnexpectedException( _id );
}
catch(org.omg.CORBA.portable.RemarshalException ex)
{
continue;
}
catch(org.omg.CORBA.SystemException ex)
{
throw Util.mapSystemException (ex);
}
finally
{
_releaseReply (istream);
}
}
}
}

/**
 * Same local and remote pattern as getEJBMetaData, using the _get_homeHandle operation name.
 */
@Override
public HomeHandle getHomeHandle() throws RemoteException {

while(true)
{
// Code which only gets executed in the local case...

if (Util.isLocal(this))
{
ServantObject servantobject = _servant_preinvoke ("_get_homeHandle",ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
if(servantobject != null)
{
try
{
EJBHome servantReference = (EJBHome)servantobject.servant;
HomeHandle arg_result = null;
arg_result = servantReference.getHomeHandle();
Object copyObjectResult = Util.copyObject (arg_result, _orb ());
arg_result = (HomeHandle)copyObjectResult;
return arg_result;
}
catch(Throwable ex)
{
Throwable copyObjectResult = (Throwable)Util.copyObject (ex, _orb ());
// no declared exceptions to trap for, so it must be
// a runtime exception

throw Util.wrapException (copyObjectResult);
}
finally
{
_servant_postinvoke (servantobject);
}
}
else
continue;
} else
{
// ...remaining code is for the remote case

InputStream istream = null;
try
{
org.omg.CORBA.portable.OutputStream ostream = _request ( "_get_homeHandle", true );

// message marshalling...

istream = (org.omg.CORBA_2_3.portable.InputStream)_invoke ( ostream );
// HomeHandle is read as an abstract interface, which may arrive either as an object reference or
// as a value.
return (HomeHandle)istream.read_abstract_interface ((homeHandleClass == null ? homeHandleClass = classForName("javax.ejb.HomeHandle") : homeHandleClass));
}
catch(ApplicationException ex)
{
istream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream ();

String _id = istream.read_string();
throw new UnexpectedException( _id );
}
catch(org.omg.CORBA.portable.RemarshalException ex)
{
continue;
}
catch(org.omg.CORBA.SystemException ex)
{
throw Util.mapSystemException (ex);
}
finally
{
_releaseReply (istream);
}
}
}
}

/**
 * The overloaded remove operations carry their parameter type in the operation name,
 * remove__java_lang_Object here, so the server can tell the two apart.
 */
@Override
public void remove(Object arg0) throws RemoteException,RemoveException {

while(true)
{
// Code which only gets executed in the local case...

if (Util.isLocal(this))
{
ServantObject servantobject = _servant_preinvoke ("remove__java_lang_Object",ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
if(servantobject != null)
{
try
{
EJBHome servantReference = (EJBHome)servantobject.servant;
Object arg0_copy;
// The key argument is copied before the servant sees it, so the servant cannot change the caller's
// object.
arg0_copy = Util.copyObject (arg0, _orb ());
servantReference.remove(arg0_copy);
}
catch(Throwable ex)
{
Throwable copyObjectResult = (Throwable)Util.copyObject (ex, _orb ());
// trap declared exceptions whose IDL maps to Java by checked exceptions

if(copyObjectResult instanceof javax.ejb.RemoveException)
throw (javax.ejb.RemoveException) copyObjectResult;
throw Util.wrapException (copyObjectResult);
}
finally
{
_servant_postinvoke (servantobject);
}
}
else
continue;
// Reached only after a successful local remove; a null servant has already continued the loop.
return;
} else
{
// ...remaining code is for the remote case

InputStream istream = null;
try
{
org.omg.CORBA.portable.OutputStream ostream = _request ( "remove__java_lang_Object", true );

// message marshalling...
Util.writeAny(ostream, arg0);

// arg0 was written with Util.writeAny because its static type is Object; the reply has no result,
// so the stream is not kept.
_invoke ( ostream );
return;
}
catch(ApplicationException ex)
{
istream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream ();

String _id = istream.read_string();
// RemoveException is the only declared checked exception, so it alone is unmarshalled and
// rethrown.
if ( _id.equals( "IDL:javax/ejb/RemoveEx:1.0" ) )

{
// unmarshal Application exception data from input stream..
Object o = istream.read_value((removeExceptionClass == null ? removeExceptionClass = classForName("javax.ejb.RemoveException") : removeExceptionClass));
throw (RemoveException)o; }
else throw new UnexpectedException( _id );
}
catch(org.omg.CORBA.portable.RemarshalException ex)
{
continue;
}
catch(org.omg.CORBA.SystemException ex)
{
throw Util.mapSystemException (ex);
}
finally
{
_releaseReply (istream);
}
}
}
}

/**
 * Same as remove(Object), but the argument is an EJB Handle and the operation name says so.
 */
@Override
public void remove(Handle arg0) throws RemoteException,RemoveException {

while(true)
{
// Code which only gets executed in the local case...

if (Util.isLocal(this))
{
ServantObject servantobject = _servant_preinvoke ("remove__javax_ejb_Handle",ejbHomeClass == null ? ejbHomeClass = classForName("javax.ejb.EJBHome") : ejbHomeClass);
if(servantobject != null)
{
try
{
EJBHome servantReference = (EJBHome)servantobject.servant;
Handle arg0_copy;
arg0_copy = (Handle)Util.copyObject (arg0, _orb ());
servantReference.remove(arg0_copy);
}
catch(Throwable ex)
{
Throwable copyObjectResult = (Throwable)Util.copyObject (ex, _orb ());
// trap declared exceptions whose IDL maps to Java by checked exceptions

if(copyObjectResult instanceof javax.ejb.RemoveException)
throw (javax.ejb.RemoveException) copyObjectResult;
throw Util.wrapException (copyObjectResult);
}
finally
{
_servant_postinvoke (servantobject);
}
}
else
continue;
return;
} else
{
// ...remaining code is for the remote case

InputStream istream = null;
try
{
org.omg.CORBA.portable.OutputStream ostream = _request ( "remove__javax_ejb_Handle", true );

// message marshalling...
Util.writeAbstractObject(ostream, arg0);

// The Handle was written with Util.writeAbstractObject, matching its mapping as an abstract
// interface.
_invoke ( ostream );
return;
}
catch(ApplicationException ex)
{
istream = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream ();

String _id = istream.read_string();
if ( _id.equals( "IDL:javax/ejb/RemoveEx:1.0" ) )

{
// unmarshal Application exception data from input stream..
Object o = istream.read_value((removeExceptionClass == null ? removeExceptionClass = classForName("javax.ejb.RemoveException") : removeExceptionClass));
throw (RemoveException)o; }
else throw new UnexpectedException( _id );
}
catch(org.omg.CORBA.portable.RemarshalException ex)
{
continue;
}
catch(org.omg.CORBA.SystemException ex)
{
throw Util.mapSystemException (ex);
}
finally
{
_releaseReply (istream);
}
}
}
}


} // class _DataServiceHome_Stub
