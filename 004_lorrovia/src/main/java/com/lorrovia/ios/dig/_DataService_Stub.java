/*
 * Forwards DataService and EJBObject calls from a client either through an ORB request or straight
 * to a servant in the same ORB. Each method first asks Util.isLocal which path to take. On the
 * remote path it names the operation, marshals the arguments, invokes, unmarshals the reply and
 * releases the reply stream in a finally block. On the local path it obtains the servant with
 * _servant_preinvoke and copies arguments, results and exceptions through the ORB so caller and
 * servant share no objects, then calls _servant_postinvoke. The Class objects needed for
 * marshalling are loaded on first use and kept in static fields.
 */
package com.lorrovia.ios.dig;

import com.lorrovia.ios.security.IosSecurityToken;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _DataService_Stub extends Stub implements DataService {
   /**
    * Repository IDs reported to the ORB as the interfaces this reference supports, DataService
    * first and EJBObject second.
    */
   private static final String[] _type_ids = new String[]{"RMI:com.lorrovia.ios.dig.DataService:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000"};
   /**
    * Each of these class caches stays null until a method first needs it, then is filled by the
    * inline ternary at the call site.
    */
   static Class ejbHomeClass;
   static Class ejbObjectClass;
   static Class handleClass;
   static Class removeExceptionClass;
   static Class iosSecurityTokenClass;
   static Class mapClass;
   static Class stringClass;
   static Class dataServiceClass;

   public _DataService_Stub() {
   }

   public String[] _ids() {
      return _type_ids;
   }

   /**
    * Converts the checked ClassNotFoundException into NoClassDefFoundError, keeping the message,
    * so the inline lookups need no catch blocks.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public EJBHome getEJBHome() throws RemoteException {
      // True when the target servant lives in this ORB; otherwise the call goes out as a request.
      if (!Util.isLocal(this)) {
         InputStream in = null;

         try {
            try {
               // "_get_EJBHome" is the getter operation name for the EJBHome attribute; true asks
               // the ORB to wait for a reply.
               OutputStream out = this._request("_get_EJBHome", true);
               in = this._invoke(out);
               // read_Object with a class returns the incoming object reference as an instance of
               // that type.
               return (EJBHome)in.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
            } catch (ApplicationException appEx) {
               in = appEx.getInputStream();
               // The reply body of an ApplicationException starts with the repository ID of the
               // thrown exception; this method declares no user exception, so any ID becomes an
               // UnexpectedException.
               String id = in.read_string();
               throw new UnexpectedException(id);
            } catch (RemarshalException remarshalEx) {
               // The ORB asked for the request to be sent again
               return this.getEJBHome();
            }
         } catch (SystemException sysEx) {
            // Turns the CORBA system exception into the matching RemoteException or unchecked
            // exception, which is then thrown.
            throw Util.mapSystemException(sysEx);
         } finally {
            // in is still null if _invoke failed; the finally runs on every outcome, including
            // after a remarshal retry has returned.
            this._releaseReply(in);
         }
      } else {
         // The expected type is EJBObject because getEJBHome is declared there.
         ServantObject so = this._servant_preinvoke("_get_EJBHome", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
         // When the ORB hands back no servant, the method calls itself, which checks isLocal again
         // and may take the remote path.
         if (so == null) {
            return this.getEJBHome();
         } else {
            try {
               EJBHome result = ((EJBObject)so.servant).getEJBHome();
               // The result is copied so the caller never holds the servant's own object.
               return (EJBHome)Util.copyObject(result, this._orb());
            } catch (Throwable ex) {
               // The exception is copied for the same reason, then wrapped into the form the
               // caller receives.
               Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
               throw Util.wrapException(exCopy);
            } finally {
               // Every preinvoke that returned a servant is matched by this postinvoke, whether
               // the call returned or threw.
               this._servant_postinvoke(so);
            }
         }
      }
   }

   public Handle getHandle() throws RemoteException {
      if (!Util.isLocal(this)) {
         // A CORBA 2.3 stream is needed here because read_abstract_interface is not on the base
         // InputStream.
         org.omg.CORBA_2_3.portable.InputStream in = null;

         try {
            try {
               OutputStream out = this._request("_get_handle", true);
               in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
               // A Handle is read as an abstract interface, so it may arrive either as an object
               // reference or as a value.
               return (Handle)in.read_abstract_interface(handleClass != null ? handleClass : (handleClass = loadClass("javax.ejb.Handle")));
            } catch (ApplicationException appEx) {
               in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
               String id = in.read_string();
               throw new UnexpectedException(id);
            } catch (RemarshalException remarshalEx) {
               // The ORB asked for the request to be sent again
               return this.getHandle();
            }
         } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
         } finally {
            this._releaseReply(in);
         }
      } else {
         ServantObject so = this._servant_preinvoke("_get_handle", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
         if (so == null) {
            return this.getHandle();
         } else {
            try {
               Handle result = ((EJBObject)so.servant).getHandle();
               return (Handle)Util.copyObject(result, this._orb());
            } catch (Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
               throw Util.wrapException(exCopy);
            } finally {
               this._servant_postinvoke(so);
            }
         }
      }
   }

   public Object getPrimaryKey() throws RemoteException {
      if (!Util.isLocal(this)) {
         InputStream in = null;

         try {
            try {
               OutputStream out = this._request("_get_primaryKey", true);
               in = this._invoke(out);
               // The primary key has no fixed type, so it is read as a type-tagged any.
               return Util.readAny(in);
            } catch (ApplicationException appEx) {
               in = appEx.getInputStream();
               String id = in.read_string();
               throw new UnexpectedException(id);
            } catch (RemarshalException remarshalEx) {
               // The ORB asked for the request to be sent again
               return this.getPrimaryKey();
            }
         } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
         } finally {
            this._releaseReply(in);
         }
      } else {
         ServantObject so = this._servant_preinvoke("_get_primaryKey", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
         if (so == null) {
            return this.getPrimaryKey();
         } else {
            try {
               Object result = ((EJBObject)so.servant).getPrimaryKey();
               return Util.copyObject(result, this._orb());
            } catch (Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
               throw Util.wrapException(exCopy);
            } finally {
               this._servant_postinvoke(so);
            }
         }
      }
   }

   public String invoke(IosSecurityToken token, Map params) throws RemoteException {
      if (!Util.isLocal(this)) {
         org.omg.CORBA_2_3.portable.InputStream in = null;

         try {
            try {
               org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)this._request("invoke", true);
               // Arguments are written as value types in the order token then params; the
               // receiving side must read them in the same order.
               out.write_value(token, iosSecurityTokenClass != null ? iosSecurityTokenClass : (iosSecurityTokenClass = loadClass("com.lorrovia.ios.security.IosSecurityToken")));
               // The cast picks the Serializable overload of write_value; a Map that is not
               // Serializable fails here with ClassCastException before anything is sent.
               out.write_value((Serializable)params, mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map")));
               in = (org.omg.CORBA_2_3.portable.InputStream)this._invoke(out);
               // The reply body is a single String value.
               return (String)in.read_value(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
            } catch (ApplicationException appEx) {
               in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
               String id = in.read_string();
               throw new UnexpectedException(id);
            } catch (RemarshalException remarshalEx) {
               // The ORB asked for the request to be sent again
               return this.invoke(token, params);
            }
         } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
         } finally {
            this._releaseReply(in);
         }
      } else {
         // The expected type is DataService, unlike the other methods, because invoke is declared
         // on DataService.
         ServantObject so = this._servant_preinvoke("invoke", dataServiceClass != null ? dataServiceClass : (dataServiceClass = loadClass("com.lorrovia.ios.dig.DataService")));
         if (so == null) {
            return this.invoke(token, params);
         } else {
            try {
               // Arguments are copied so the local servant gets pass-by-value semantics
               Object[] copies = Util.copyObjects(new Object[]{token, params}, this._orb());
               // copyObjects returns the copies in input order, so index 0 is the token and index
               // 1 the params.
               IosSecurityToken tokenCopy = (IosSecurityToken)copies[0];
               Map paramsCopy = (Map)copies[1];
               return ((DataService)so.servant).invoke(tokenCopy, paramsCopy);
            } catch (Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
               throw Util.wrapException(exCopy);
            } finally {
               this._servant_postinvoke(so);
            }
         }
      }
   }

   public boolean isIdentical(EJBObject other) throws RemoteException {
      if (!Util.isLocal(this)) {
         InputStream in = null;

         try {
            try {
               OutputStream out = this._request("isIdentical", true);
               // other is written as an object reference rather than a value, so the server
               // compares references.
               Util.writeRemoteObject(out, other);
               in = this._invoke(out);
               // The reply holds only the boolean result.
               return in.read_boolean();
            } catch (ApplicationException appEx) {
               in = appEx.getInputStream();
               String id = in.read_string();
               throw new UnexpectedException(id);
            } catch (RemarshalException remarshalEx) {
               // The ORB asked for the request to be sent again
               return this.isIdentical(other);
            }
         } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
         } finally {
            this._releaseReply(in);
         }
      } else {
         ServantObject so = this._servant_preinvoke("isIdentical", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
         if (so == null) {
            return this.isIdentical(other);
         } else {
            try {
               // The argument is copied before reaching the servant, as in invoke.
               EJBObject otherCopy = (EJBObject)Util.copyObject(other, this._orb());
               return ((EJBObject)so.servant).isIdentical(otherCopy);
            } catch (Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
               throw Util.wrapException(exCopy);
            } finally {
               this._servant_postinvoke(so);
            }
         }
      }
   }

   public void remove() throws RemoteException, RemoveException {
      if (!Util.isLocal(this)) {
         org.omg.CORBA_2_3.portable.InputStream in = null;

         try {
            try {
               OutputStream out = this._request("remove", true);
               // remove returns nothing, so the reply is not read; only exceptions matter.
               this._invoke(out);
            } catch (ApplicationException appEx) {
               in = (org.omg.CORBA_2_3.portable.InputStream)appEx.getInputStream();
               String id = in.read_string();
               // This repository ID is the only user exception remove declares; any other ID is
               // reported as UnexpectedException.
               if (!id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                  throw new UnexpectedException(id);
               }

               // After the ID, the reply carries the RemoveException itself as a value, which is
               // then rethrown unchanged.
               RemoveException removeEx = (RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
               throw removeEx;
            } catch (RemarshalException remarshalEx) {
               // The ORB asked for the request to be sent again
               this.remove();
            }
         } catch (SystemException sysEx) {
            throw Util.mapSystemException(sysEx);
         } finally {
            this._releaseReply(in);
         }
      } else {
         // Same local pattern as the getters, with EJBObject as the expected type.
         ServantObject so = this._servant_preinvoke("remove", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass("javax.ejb.EJBObject")));
         if (so == null) {
            // Without a servant the call is retried from the top, as in the other methods.
            this.remove();
         } else {
            try {
               ((EJBObject)so.servant).remove();
            } catch (Throwable ex) {
               Throwable exCopy = (Throwable)Util.copyObject(ex, this._orb());
               // RemoveException is declared by remove, so it is rethrown as is; anything else is
               // wrapped for the caller.
               if (!(exCopy instanceof RemoveException)) {
                  throw Util.wrapException(exCopy);
               }

               RemoveException removeEx = (RemoveException)exCopy;
               throw removeEx;
            } finally {
               this._servant_postinvoke(so);
            }
         }

      }
   }
}
