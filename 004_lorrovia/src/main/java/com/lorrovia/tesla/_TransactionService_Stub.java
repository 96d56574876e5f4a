/*
 * Client-side RMI-IIOP stub that forwards calls on the TransactionService remote interface, and
 * the EJBObject methods it inherits, to a target object. Every method runs the same retry loop.
 * When the target is not in this JVM, the method builds a request with _request, marshals the
 * arguments, calls _invoke and unmarshals the reply, and it restarts on RemarshalException. When
 * the target is local, it fetches the servant with _servant_preinvoke and calls it directly on
 * copies, always pairing that with _servant_postinvoke. Class objects needed for marshalling are
 * resolved once through loadClass and cached in static fields.
 */
package com.lorrovia.tesla;

import com.lorrovia.ios.security.IosSecurityToken;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Map;

import javax.ejb.RemoveException;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Extends the portable Stub, so the reference handling, ORB access and request/reply calls used
 * below come from the base class and its delegate.
 */
public class _TransactionService_Stub
    extends javax.rmi.CORBA.Stub
    implements com.lorrovia.tesla.TransactionService
{

    /**
     * Returns the shared static array itself, not a copy. The ORB uses these repository IDs to
     * check the stub's type, for example when narrowing a reference.
     */
    public String[] _ids()
    {
        return _type_ids;
    }

    public javax.ejb.EJBHome getEJBHome()
        throws RemoteException
    {
        // Holds the reply value and is assigned only after a remote reply is read. The return
        // after the loop is therefore reached only through the break that follows a successful
        // remote call.
        javax.ejb.EJBHome result[] = null;
        do
        {
            // Checked again on each pass, so a retry after RemarshalException or a null servant
            // can move between the remote and the local path.
            if(!Util.isLocal(this))
            {
                org.omg.CORBA.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        // The operation name is the IDL accessor form of the EJBHome property, and
                        // true means a reply is expected.
                        org.omg.CORBA.portable.OutputStream out0 = _request("_get_EJBHome", true);
                        in0 = _invoke(out0);
                        result = new javax.ejb.EJBHome[1];
                        // The cached Class is loaded on first use, and read_Object uses it to
                        // choose the type of the reference it returns.
                        result[0] = (javax.ejb.EJBHome)in0.read_Object((class$javax$ejb$EJBHome != null ? class$javax$ejb$EJBHome : (class$javax$ejb$EJBHome = loadClass("javax.ejb.EJBHome"))));
                    }
                    catch(ApplicationException ex)
                    {
                        // A user-exception reply starts with its repository ID. This call declares
                        // no checked exception beyond RemoteException, so any ID becomes an
                        // UnexpectedException that carries it as the message.
                        in0 = ex.getInputStream();
                        String id1 = in0.read_string();
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        // The ORB wants the request sent again, so the loop rebuilds it from the
                        // start instead of reusing out0.
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   // CORBA system exceptions, such as a communication failure, are mapped to the
                   // matching RemoteException for the caller.
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    // Runs on success, failure and retry, so each reply stream is handed back. in0
                    // is still null if _invoke threw before returning one.
                    _releaseReply(in0);
                }
                // Reached only after a successful read, so result[0] is set when the loop ends.
                break;
            }
            // Local path. This returns null when the servant can't be used in-process, and the
            // loop then retries from the top, where isLocal may now send the call remote.
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_EJBHome", (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject"))));
            if(so == null)
                continue;
            try
            {
                javax.ejb.EJBHome EJBHome = ((javax.ejb.EJBObject)so.servant).getEJBHome();
                // The result is copied through the ORB so the caller gets the same by-value
                // outcome a remote reply would give.
                return (javax.ejb.EJBHome)Util.copyObject(EJBHome, _orb());
            }
            catch(Throwable ex)
            {
                // The exception is copied for the same reason, and wrapException then maps it to
                // what a caller of a remote interface expects to see.
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                throw Util.wrapException(exCopy);
            }
            finally
            {
                // Must follow every _servant_preinvoke that returned a servant, including when the
                // servant throws.
                _servant_postinvoke(so);
            }
        } while(true);
        return result[0];
    }

    public javax.ejb.Handle getHandle()
        throws RemoteException
    {
        javax.ejb.Handle result[] = null;
        do
        {
            if(!Util.isLocal(this))
            {
                // Uses the CORBA 2.3 stream type, because the handle is read as an abstract
                // interface, which the older stream type lacks.
                org.omg.CORBA_2_3.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        org.omg.CORBA.portable.OutputStream out0 = _request("_get_handle", true);
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out0);
                        result = new javax.ejb.Handle[1];
                        // read_abstract_interface accepts either an object reference or a value,
                        // whichever form the target sent.
                        result[0] = (javax.ejb.Handle)in0.read_abstract_interface((class$javax$ejb$Handle != null ? class$javax$ejb$Handle : (class$javax$ejb$Handle = loadClass("javax.ejb.Handle"))));
                    }
                    catch(ApplicationException ex)
                    {
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id1 = in0.read_string();
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    _releaseReply(in0);
                }
                break;
            }
            // The servant is checked against EJBObject, because getHandle, like getEJBHome, is
            // declared there rather than on TransactionService.
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_handle", (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject"))));
            if(so == null)
                continue;
            try
            {
                javax.ejb.Handle handle = ((javax.ejb.EJBObject)so.servant).getHandle();
                return (javax.ejb.Handle)Util.copyObject(handle, _orb());
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(so);
            }
        } while(true);
        return result[0];
    }

    public Object getPrimaryKey()
        throws RemoteException
    {
        Object result[] = null;
        do
        {
            if(!Util.isLocal(this))
            {
                org.omg.CORBA.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        org.omg.CORBA.portable.OutputStream out0 = _request("_get_primaryKey", true);
                        in0 = _invoke(out0);
                        result = new Object[1];
                        // The key goes over the wire as a CORBA any because the interface doesn't
                        // fix its type. Util.readAny turns the any back into a Java object.
                        result[0] = Util.readAny(in0);
                    }
                    catch(ApplicationException ex)
                    {
                        in0 = ex.getInputStream();
                        String id1 = in0.read_string();
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    _releaseReply(in0);
                }
                break;
            }
            // Same local pattern as getEJBHome. A null servant sends control back to the isLocal
            // check.
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("_get_primaryKey", (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject"))));
            if(so == null)
                continue;
            try
            {
                Object obj = ((javax.ejb.EJBObject)so.servant).getPrimaryKey();
                return Util.copyObject(obj, _orb());
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(so);
            }
        } while(true);
        return result[0];
    }

    public String invoke(IosSecurityToken token, String data)
        throws RemoteException
    {
        String result[] = null;
        do
        {
            if(!Util.isLocal(this))
            {
                org.omg.CORBA_2_3.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        // The operation name carries the mangled parameter types so the target can
                        // tell this String overload apart from the Map overload of the same name.
                        org.omg.CORBA_2_3.portable.OutputStream out0 = (org.omg.CORBA_2_3.portable.OutputStream)_request("invoke__com_lorrovia_ios_security_IosSecurityToken__CORBA_WStringValue", true);
                        // Both arguments go out as values of their declared types, token first and
                        // then data. The target reads them back in this same order.
                        out0.write_value(token, (class$com$lawson$ios$security$IosSecurityToken != null ? class$com$lawson$ios$security$IosSecurityToken : (class$com$lawson$ios$security$IosSecurityToken = loadClass("com.lorrovia.ios.security.IosSecurityToken"))));
                        out0.write_value(data, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))));
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out0);
                        result = new String[1];
                        // The reply is read as a String value and kept in result[0] until the loop
                        // exits through the break.
                        result[0] = (String)in0.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))));
                    }
                    catch(ApplicationException ex)
                    {
                        // As in the inherited methods, invoke declares no application exception,
                        // so every user-exception ID is reported as UnexpectedException.
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id1 = in0.read_string();
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    _releaseReply(in0);
                }
                break;
            }
            // Here the servant must implement TransactionService itself, so the expected type
            // differs from the EJBObject type used by the inherited methods.
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("invoke__com_lorrovia_ios_security_IosSecurityToken__CORBA_WStringValue", (class$com$lawson$tesla$TransactionService != null ? class$com$lawson$tesla$TransactionService : (class$com$lawson$tesla$TransactionService = loadClass("com.lorrovia.tesla.TransactionService"))));
            if(so == null)
                continue;
            try
            {
                Object result1_tmp[] = new Object[2];
                result1_tmp[0] = token;
                result1_tmp[1] = data;
                // Both arguments are copied in one call, so any object reachable from both stays
                // shared between the copies as it would after marshalling, and the servant never
                // touches the caller's originals.
                result1_tmp = Util.copyObjects(result1_tmp, _orb());
                IosSecurityToken token_copy = (IosSecurityToken)result1_tmp[0];
                String data_copy = (String)result1_tmp[1];
                // The returned String is passed back as is, without copyObject. A String can't be
                // changed, so sharing it gives the same result as a copy.
                return ((com.lorrovia.tesla.TransactionService)so.servant).invoke(token_copy, data_copy);
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(so);
            }
        } while(true);
        return result[0];
    }

    public String invoke(IosSecurityToken token, Map data)
        throws RemoteException
    {
        String result[] = null;
        do
        {
            if(!Util.isLocal(this))
            {
                org.omg.CORBA_2_3.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        // Only the parameter suffix of the operation name differs from the String
                        // overload. The target dispatches on this full name.
                        org.omg.CORBA_2_3.portable.OutputStream out0 = (org.omg.CORBA_2_3.portable.OutputStream)_request("invoke__com_lorrovia_ios_security_IosSecurityToken__java_util_Map", true);
                        out0.write_value(token, (class$com$lawson$ios$security$IosSecurityToken != null ? class$com$lawson$ios$security$IosSecurityToken : (class$com$lawson$ios$security$IosSecurityToken = loadClass("com.lorrovia.ios.security.IosSecurityToken"))));
                        // data must also be Serializable. A Map that isn't fails this cast with
                        // ClassCastException before _invoke runs, and because that isn't a
                        // SystemException it reaches the caller unchanged after the finally block
                        // runs.
                        out0.write_value((Serializable)data, (class$java$util$Map != null ? class$java$util$Map : (class$java$util$Map = loadClass("java.util.Map"))));
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)_invoke(out0);
                        result = new String[1];
                        // The reply is read the same way as in the String overload, since both
                        // overloads return a String.
                        result[0] = (String)in0.read_value((class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = loadClass("java.lang.String"))));
                    }
                    catch(ApplicationException ex)
                    {
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id1 = in0.read_string();
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    _releaseReply(in0);
                }
                break;
            }
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("invoke__com_lorrovia_ios_security_IosSecurityToken__java_util_Map", (class$com$lawson$tesla$TransactionService != null ? class$com$lawson$tesla$TransactionService : (class$com$lawson$tesla$TransactionService = loadClass("com.lorrovia.tesla.TransactionService"))));
            if(so == null)
                continue;
            try
            {
                Object result1_tmp[] = new Object[2];
                result1_tmp[0] = token;
                result1_tmp[1] = data;
                result1_tmp = Util.copyObjects(result1_tmp, _orb());
                IosSecurityToken token_copy = (IosSecurityToken)result1_tmp[0];
                // The servant gets the copied Map, so changes it makes to the Map don't reach the
                // caller's instance, as in the remote case.
                Map data_copy = (Map)result1_tmp[1];
                return ((com.lorrovia.tesla.TransactionService)so.servant).invoke(token_copy, data_copy);
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(so);
            }
        } while(true);
        return result[0];
    }

    public boolean isIdentical(javax.ejb.EJBObject evjObj)
        throws RemoteException
    {
        // A one-element array is used here too, so the primitive result can be set inside the loop
        // and read after it.
        boolean result[] = null;
        do
        {
            if(!Util.isLocal(this))
            {
                org.omg.CORBA.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        org.omg.CORBA.portable.OutputStream out0 = _request("isIdentical", true);
                        // Util.writeRemoteObject writes the argument as an object reference rather
                        // than as a value, and must come before _invoke sends the request.
                        Util.writeRemoteObject(out0, evjObj);
                        in0 = _invoke(out0);
                        result = new boolean[1];
                        // The reply body is a single boolean.
                        result[0] = in0.read_boolean();
                    }
                    catch(ApplicationException ex)
                    {
                        in0 = ex.getInputStream();
                        String id1 = in0.read_string();
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    _releaseReply(in0);
                }
                break;
            }
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("isIdentical", (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject"))));
            if(so == null)
                continue;
            try
            {
                // Only the argument needs copying, because the boolean result is a primitive and
                // can't be shared.
                javax.ejb.EJBObject evjObj_copy = (javax.ejb.EJBObject)Util.copyObject(evjObj, _orb());
                return ((javax.ejb.EJBObject)so.servant).isIdentical(evjObj_copy);
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                throw Util.wrapException(exCopy);
            }
            finally
            {
                _servant_postinvoke(so);
            }
        } while(true);
        return result[0];
    }

    public void remove()
        throws RemoteException, RemoveException
    {
        // There is no result array. This void call leaves the loop by break after a remote reply
        // or by return after the local call.
        do
        {
            if(!Util.isLocal(this))
            {
                org.omg.CORBA_2_3.portable.InputStream in0 = null;
                try
                {
                    try
                    {
                        org.omg.CORBA.portable.OutputStream out0 = _request("remove", true);
                        // The reply carries no value. The call succeeds unless an exception reply
                        // comes back as ApplicationException.
                        _invoke(out0);
                    }
                    catch(ApplicationException ex)
                    {
                        in0 = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
                        String id1 = in0.read_string();
                        // RemoveException is the one declared user exception. When its repository
                        // ID matches, the exception value is read from the same stream and thrown,
                        // and any other ID becomes UnexpectedException.
                        if(id1.equals("IDL:javax/ejb/RemoveEx:1.0"))
                            throw (RemoveException)in0.read_value((class$javax$ejb$RemoveException != null ? class$javax$ejb$RemoveException : (class$javax$ejb$RemoveException = loadClass("javax.ejb.RemoveException"))));
                        throw new UnexpectedException(id1);
                    }
                    catch(RemarshalException remarshal)
                    {
                        continue;
                    }
                }
                catch(org.omg.CORBA.SystemException e)
                {
                   throw javax.rmi.CORBA.Util.mapSystemException(e);
                }
                finally
                {
                    _releaseReply(in0);
                }
                break;
            }
            org.omg.CORBA.portable.ServantObject so = _servant_preinvoke("remove", (class$javax$ejb$EJBObject != null ? class$javax$ejb$EJBObject : (class$javax$ejb$EJBObject = loadClass("javax.ejb.EJBObject"))));
            if(so == null)
                continue;
            try
            {
                ((javax.ejb.EJBObject)so.servant).remove();
                // There is nothing to copy on success, because remove takes no arguments and
                // returns nothing.
                return;
            }
            catch(Throwable ex)
            {
                Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
                // A copied RemoveException is thrown as is, since callers declare it. Any other
                // throwable is wrapped as in the other methods.
                if(exCopy instanceof RemoveException)
                {
                    throw (RemoveException)exCopy;
                } else
                {
                    throw Util.wrapException(exCopy);
                }
            }
            finally
            {
                _servant_postinvoke(so);
            }
        } while(true);
    }

    /**
     * There is no state to set up. All calls go through the delegate held by the base class.
     */
    public _TransactionService_Stub()
    {
    }

    /**
     * The repository IDs returned by _ids: this interface first, then the EJBObject interface it
     * extends.
     */
    private static final String _type_ids[] = {
        "RMI:com.lorrovia.tesla.TransactionService:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"
    };
    /**
     * Class objects used for value marshalling and for servant type checks. Each stays null until
     * its first use stores the result of loadClass.
     */
    static java.lang.Class class$javax$ejb$EJBHome;
    static java.lang.Class class$javax$ejb$EJBObject;
    static java.lang.Class class$javax$ejb$Handle;
    static java.lang.Class class$javax$ejb$RemoveException;
    static java.lang.Class class$com$lawson$ios$security$IosSecurityToken;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$com$lawson$tesla$TransactionService;
    static java.lang.Class class$java$util$Map;

    /**
     * Resolves a class by name with Class.forName, using this class's loader. A missing class is
     * reported as NoClassDefFoundError, an unchecked Error, so the stub methods need no catch for
     * it and their SystemException handlers let it through.
     */
    static java.lang.Class loadClass(String s)
    {
        java.lang.Class clas = null;
        try
        {
            clas = java.lang.Class.forName(s);
        }
        catch(java.lang.ClassNotFoundException ex)
        {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
        return clas;
    }
}
