/*
 * Acts as the client-side proxy for a TransactionServiceHome reached over RMI-IIOP. Each method
 * decides on every attempt whether the target object lives in this process. If it is remote, the
 * method marshals a request, invokes it and unmarshals the reply or the declared exception. If it
 * is local, the method calls the servant directly between a preinvoke and a postinvoke, copying
 * values through the ORB. A remarshal request or a refused local dispatch sends control back to
 * the top of the retry loop, and the lazily resolved Class fields are shared by all the methods.
 */
package com.lorrovia.tesla;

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

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

public class _TransactionServiceHome_Stub extends Stub implements TransactionServiceHome {
	/**
	 * Repository ids reported by _ids(), most-derived interface first, so the ORB can match this
	 * stub against the remote object's type.
	 */
	private static final String[] _type_ids = {
		"RMI:com.lorrovia.tesla.TransactionServiceHome:0000000000000000",
		"RMI:javax.ejb.EJBHome:0000000000000000"};

	public String[] _ids() { return _type_ids; }

	/**
	 * These fields start null and are filled on first use by the conditional expressions in each
	 * method; afterwards all methods and all instances of the stub reuse the cached Class.
	 */
	static Class ejbMetaDataClass;
	static Class ejbHomeClass;
	static Class homeHandleClass;
	static Class removeExceptionClass;
	static Class transactionServiceClass;
	static Class createExceptionClass;
	static Class transactionServiceHomeClass;
	/**
	 * Resolves a class by name for the caching expressions below.
	 */
	static Class classForName(String clsName) {
		try {
			return Class.forName(clsName);
		} catch (ClassNotFoundException ex) {
			// Rethrowing as an Error lets the caching expressions sit inside method arguments
			// without a checked-exception handler of their own.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public TransactionService create()
		throws CreateException, RemoteException
	{
		// The loop ends only by return or throw; a continue repeats the whole call, including the
		// local-or-remote check, so a retry can switch paths.
		while (true) {
			boolean amIRemote = true;
				amIRemote = ! Util.isLocal(this);
			if (amIRemote) {
				InputStream in = null;
				try {
					try {
						OutputStream out = null;
						// The second argument asks for a reply, because the result or an exception
						// has to come back.
						out = _request("create",true);
						in = (InputStream) _invoke(out);
						// The reply carries an object reference, which is read and narrowed to the
						// TransactionService class.
						return (TransactionService) in.read_Object(transactionServiceClass != null ? transactionServiceClass : (transactionServiceClass = classForName("com.lorrovia.tesla.TransactionService")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						// An application exception stream begins with the exception's repository
						// id; only the CreateException id is decoded into its declared type, and
						// any other id becomes an UnexpectedException with the id as its message.
						String id = in.read_string();
						if (id.equals("IDL:javax/ejb/CreateEx:1.0"))
							throw (CreateException)in.read_value(createExceptionClass != null ? createExceptionClass : (createExceptionClass = classForName("javax.ejb.CreateException")));
						throw new UnexpectedException(id);
					} catch (RemarshalException re) {
						// resend the request
						continue;
					} finally {
						// Releasing the reply in finally frees the stream on success, on a
						// declared exception and before a remarshal retry alike.
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					// CORBA system exceptions are mapped to the RemoteException family the remote
					// interface declares.
					throw Util.mapSystemException(ex);
				}
			} else {
				ServantObject so = null;
				// Preinvoke returns null when the ORB will not allow local dispatch for this
				// operation; the continue below then retries, which may take the remote path.
				so = _servant_preinvoke("create", transactionServiceHomeClass != null ? transactionServiceHomeClass : (transactionServiceHomeClass = classForName("com.lorrovia.tesla.TransactionServiceHome")));
				if (so == null)
					continue;
				try {
					TransactionServiceHome home = (TransactionServiceHome) so.servant;
					TransactionService result = home.create();
					// The result is copied through the ORB, so the caller does not share the
					// object the servant returned, just as with a remote call.
					return (TransactionService) Util.copyObject(result,this._orb());
				} catch (Throwable ex) {
					// Thrown exceptions are copied too; only CreateException keeps its type, and
					// everything else is turned into the client-side exception form by
					// wrapException.
					Throwable exCopy = (Throwable) Util.copyObject(ex,this._orb());
					if (exCopy instanceof CreateException)
						throw (CreateException)exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					// Every preinvoke that returned a servant is matched here, even when the
					// servant call throws.
					_servant_postinvoke(so);
				}
			}
		}
	}

	public EJBMetaData getEJBMetaData()
		throws RemoteException
	{
		while (true) {
			boolean amIRemote = true;
				amIRemote = ! Util.isLocal(this);
			if (amIRemote) {
				InputStream in = null;
				try {
					try {
						OutputStream out = null;
						// The operation name is the attribute-getter form; since no application
						// exception is declared, any ApplicationException becomes an
						// UnexpectedException.
						out = _request("_get_EJBMetaData",true);
						in = (InputStream) _invoke(out);
						// Metadata arrives as a value type, so it is read with read_value rather
						// than as an object reference.
						return (EJBMetaData) in.read_value(ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = classForName("javax.ejb.EJBMetaData")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						throw new UnexpectedException(id);
					} catch (RemarshalException re) {
						// resend the request
						continue;
					} finally {
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				ServantObject so = null;
				// The expected type is EJBHome because getEJBMetaData is declared there rather
				// than on the bean's own home.
				so = _servant_preinvoke("_get_EJBMetaData", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
				if (so == null)
					continue;
				try {
					EJBHome home = (EJBHome) so.servant;
					EJBMetaData result = home.getEJBMetaData();
					return (EJBMetaData) Util.copyObject(result,this._orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex,this._orb());
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		}
	}

	public HomeHandle getHomeHandle()
		throws RemoteException
	{
		while (true) {
			boolean amIRemote = true;
				amIRemote = ! Util.isLocal(this);
			if (amIRemote) {
				InputStream in = null;
				try {
					try {
						OutputStream out = null;
						out = _request("_get_homeHandle",true);
						in = (InputStream) _invoke(out);
						// A HomeHandle is read as an abstract interface, so the reply may hold
						// either an object reference or a value.
						return (HomeHandle) in.read_abstract_interface(homeHandleClass != null ? homeHandleClass : (homeHandleClass = classForName("javax.ejb.HomeHandle")));
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						throw new UnexpectedException(id);
					} catch (RemarshalException re) {
						// resend the request
						continue;
					} finally {
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				ServantObject so = null;
				so = _servant_preinvoke("_get_homeHandle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
				if (so == null)
					continue;
				try {
					EJBHome home = (EJBHome) so.servant;
					HomeHandle result = home.getHomeHandle();
					return (HomeHandle) Util.copyObject(result,this._orb());
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex,this._orb());
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		}
	}

	public void remove(Object primaryKey)
		throws RemoteException, RemoveException
	{
		while (true) {
			boolean amIRemote = true;
				amIRemote = ! Util.isLocal(this);
			if (amIRemote) {
				InputStream in = null;
				try {
					try {
						OutputStream out = null;
						// The two remove overloads share one Java name, so the operation name
						// carries the parameter type to tell them apart on the wire.
						out = _request("remove__java_lang_Object",true);
						// The key is declared as Object, so it is written as a CORBA any, which
						// carries its type along with the value.
						Util.writeAny(out,primaryKey);
						// Remove returns nothing, so the reply stream is not read; only an
						// exception would change the outcome.
						_invoke(out);
						return;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						// RemoveException is the only declared application exception here; its id
						// is matched exactly before its value is read.
						if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
						throw new UnexpectedException(id);
					} catch (RemarshalException re) {
						// resend the request
						continue;
					} finally {
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				ServantObject so = null;
				so = _servant_preinvoke("remove__java_lang_Object", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
				if (so == null)
					continue;
				try {
					EJBHome home = (EJBHome) so.servant;
					// The key is copied before the servant sees it, so the servant works on its
					// own instance as it would after unmarshalling.
					Object primaryKeyCopy = Util.copyObject(primaryKey,this._orb());
					home.remove(primaryKeyCopy);
					return;
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex,this._orb());
					if (exCopy instanceof RemoveException)
						throw (RemoveException)exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		}
	}

	public void remove(Handle handle)
		throws RemoteException, RemoveException
	{
		while (true) {
			boolean amIRemote = true;
				amIRemote = ! Util.isLocal(this);
			if (amIRemote) {
				InputStream in = null;
				try {
					try {
						OutputStream out = null;
						out = _request("remove__javax_ejb_Handle",true);
						// A Handle is written as an abstract object, matching the
						// abstract-interface form used for it on the wire.
						Util.writeAbstractObject(out,handle);
						_invoke(out);
						return;
					} catch (ApplicationException ex) {
						in = (InputStream) ex.getInputStream();
						String id = in.read_string();
						if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
						throw new UnexpectedException(id);
					} catch (RemarshalException re) {
						// resend the request
						continue;
					} finally {
						this._releaseReply(in);
					}
				} catch (SystemException ex) {
					throw Util.mapSystemException(ex);
				}
			} else {
				ServantObject so = null;
				so = _servant_preinvoke("remove__javax_ejb_Handle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
				if (so == null)
					continue;
				try {
					EJBHome home = (EJBHome) so.servant;
					// The handle is copied for the same reason as the key in the other overload.
					Handle handleCopy = (Handle) Util.copyObject(handle,this._orb());
					home.remove(handleCopy);
					return;
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) Util.copyObject(ex,this._orb());
					// As with create, only the declared RemoveException is rethrown unwrapped.
					if (exCopy instanceof RemoveException)
						throw (RemoveException)exCopy;
					throw Util.wrapException(exCopy);
				} finally {
					_servant_postinvoke(so);
				}
			}
		}
	}

}
