/*
 * Client-side proxy for the SearchService remote component. Each method either marshals its
 * arguments onto a CORBA request and reads the typed reply, or, when the target lives in the same
 * ORB, calls the servant object directly. Every method runs in an endless loop, so a
 * RemarshalException on the remote path or a null ServantObject on the local path simply retries,
 * with Util.isLocal checked again on each pass. Remote failures follow one pattern: a user
 * exception reply becomes UnexpectedException unless the operation declares it, and a CORBA system
 * exception is mapped to a RemoteException. The static Class fields are filled lazily by
 * classForName and shared by every method that names the same type.
 */
package com.lorrovia.ios.search;

import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _SearchService_Stub extends
		javax.rmi.CORBA.Stub implements com.lorrovia.ios.search.SearchService {
	/**
	 * Repository ids this stub reports through _ids: the interface's own id first, then its
	 * EJBObject parent.
	 */
	private static final String[] _type_ids = {
			"RMI:com.lorrovia.ios.search.SearchService:0000000000000000",
			"RMI:javax.ejb.EJBObject:0000000000000000"
	};

	/**
	 * Returns the shared static array itself, so callers must not modify it.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Class caches, each null until the first call that needs it; every use is written as x !=
	 * null ? x : (x = classForName(...)), which loads the class on first use and reuses it across
	 * all methods afterwards.
	 */
	static Class ejbHomeClass;
	static Class ejbObjectClass;
	static Class handleClass;
	static Class removeExceptionClass;
	static Class iosSecurityTokenClass;
	static Class stringClass;
	static Class searchServiceClass;
	static Class indexableDefinitionClass;
	static Class listClass;
	static Class s3IndexingRequestClass;
	static Class s3IndexingResponseClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the cache-filling
	 * expressions can sit inline without checked-exception handling.
	 */
	static Class classForName(String clsName) {
		try {
			return Class.forName(clsName);	
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Fetches the home through the operation name _get_EJBHome, the name under which this
	 * EJBObject attribute travels on the wire.
	 */
	public javax.ejb.EJBHome getEJBHome()
			throws java.rmi.RemoteException {
		while (true) {
			// Asked again on every pass, so a retry after a null servant may take the remote path
			// instead.
			if (!Util.isLocal(this)) {
				InputStream _in_stream = null;
				try {
					// The true flag asks for a reply; nothing is sent until _invoke.
					OutputStream _out_stream = _request(
							"_get_EJBHome", true);
					_in_stream = _invoke(_out_stream);
					// Reading with the EJBHome class makes the ORB return a reference usable as
					// that type, so the cast holds.
					javax.ejb.EJBHome _result = (javax.ejb.EJBHome) _in_stream
							.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
					return _result;
				} catch (ApplicationException _ex) {
					// Besides RemoteException this operation declares no checked exception, so any
					// user exception is reported only by the repository id read from the reply.
					_in_stream = _ex.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					// A remarshal request means the call must be built and sent again, for example
					// after the ORB follows a forward; the loop restarts from the isLocal check.
					continue;
				} catch (SystemException _ex) {
					// Converts the CORBA system exception into the matching RemoteException and
					// throws it.
					throw Util.mapSystemException(_ex);
				} finally {
					// Runs on every exit, including the retry; _in_stream is still null when no
					// reply was read.
					_releaseReply(_in_stream);
				}
			} else {
				// The servant is requested as an EJBObject because this operation belongs to that
				// interface.
				ServantObject _so = _servant_preinvoke("_get_EJBHome",
						ejbObjectClass != null ? ejbObjectClass
								: (ejbObjectClass = classForName("javax.ejb.EJBObject")));
				// Null means the local call cannot be made now, so the loop tries again.
				if (_so == null) {
					continue;
				}
				try {
					javax.ejb.EJBHome _result = ((javax.ejb.EJBObject) _so.servant)
							.getEJBHome();
					// Util.copyObject copies or connects the result for this stub's ORB before it
					// reaches the caller.
					javax.ejb.EJBHome _copy = (javax.ejb.EJBHome) Util
							.copyObject(_result, _orb());
					return _copy;
				} catch (java.lang.Throwable _ex) {
					// Any throwable from the servant, checked or not, goes through the same copy
					// step and is then turned by Util.wrapException into the client-side exception
					// that is thrown.
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					// Pairs with the non-null preinvoke above and runs on every exit from the try.
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * The handle is read with read_abstract_interface because it may arrive as a reference or as a
	 * value; that is why this method uses the CORBA 2.3 stream types.
	 */
	public javax.ejb.Handle getHandle() throws java.rmi.RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in_stream = null;
				try {
					OutputStream _out_stream = _request(
							"_get_handle", true);
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out_stream);
					javax.ejb.Handle _result = (javax.ejb.Handle) _in_stream
							.read_abstract_interface(handleClass != null ? handleClass : (handleClass = classForName("javax.ejb.Handle")));
					return _result;
				} catch (ApplicationException _ex) {
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _ex
							.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				ServantObject _so = _servant_preinvoke("_get_handle",
						ejbObjectClass != null ? ejbObjectClass
								: (ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (_so == null) {
					continue;
				}
				try {
					javax.ejb.Handle _result = ((javax.ejb.EJBObject) _so.servant)
							.getHandle();
					javax.ejb.Handle _copy = (javax.ejb.Handle) Util.copyObject(
							_result, _orb());
					return _copy;
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * The primary key can be of any type, so the reply is decoded as a CORBA any through
	 * Util.readAny instead of with a fixed class.
	 */
	public Object getPrimaryKey() throws java.rmi.RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream _in_stream = null;
				try {
					OutputStream _out_stream = _request(
							"_get_primaryKey", true);
					_in_stream = _invoke(_out_stream);
					return Util.readAny(_in_stream);
				} catch (ApplicationException _ex) {
					_in_stream = _ex.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				ServantObject _so = _servant_preinvoke("_get_primaryKey",
						ejbObjectClass != null ? ejbObjectClass
								: (ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (_so == null) {
					continue;
				}
				try {
					Object _result = ((javax.ejb.EJBObject) _so.servant)
							.getPrimaryKey();
					return Util.copyObject(_result, _orb());
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Sends the token, the definition and the list as value types in that order, which has to
	 * match the order the server reads them, and reads a List back.
	 */
	public java.util.List invokeHitProcessing(
			com.lorrovia.ios.security.IosSecurityToken arg0,
			com.lorrovia.search.client.managed.IndexableDefinition arg1,
			java.util.List arg2) throws java.rmi.RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in_stream = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out_stream = (org.omg.CORBA_2_3.portable.OutputStream) _request(
							"invokeHitProcessing", true);
					_out_stream.write_value(arg0, iosSecurityTokenClass != null ? iosSecurityTokenClass : (iosSecurityTokenClass = classForName("com.lorrovia.ios.security.IosSecurityToken")));
					_out_stream.write_value(arg1, indexableDefinitionClass != null ? indexableDefinitionClass : (indexableDefinitionClass = classForName("com.lorrovia.search.client.managed.IndexableDefinition")));
					// Because of this cast, a List implementation that is not Serializable fails
					// with ClassCastException before the request is sent.
					_out_stream.write_value((java.io.Serializable) arg2, listClass != null ? listClass : (listClass = classForName("java.util.List")));
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out_stream);
					java.util.List _result = (java.util.List) _in_stream
							.read_value(listClass != null ? listClass : (listClass = classForName("java.util.List")));
					return _result;
				} catch (ApplicationException _ex) {
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				// Checked against SearchService, unlike the EJBObject operations, because this
				// method is declared there.
				ServantObject _so = _servant_preinvoke("invokeHitProcessing",
						searchServiceClass != null ? searchServiceClass
								: (searchServiceClass = classForName("com.lorrovia.ios.search.SearchService")));
				if (_so == null) {
					continue;
				}
				try {
					// The arguments are packed into an array so one copyObjects call handles them
					// together, keeping references that two arguments share shared in the results.
					Object[] _args = new java.lang.Object[3];
					_args[0] = arg0;
					_args[1] = arg1;
					_args[2] = arg2;
					Object[] _copies = Util.copyObjects(_args, _orb());
					arg0 = (com.lorrovia.ios.security.IosSecurityToken) _copies[0];
					arg1 = (com.lorrovia.search.client.managed.IndexableDefinition) _copies[1];
					arg2 = (java.util.List) _copies[2];
					java.util.List _result = ((com.lorrovia.ios.search.SearchService) _so.servant)
							.invokeHitProcessing(arg0, arg1, arg2);
					java.util.List _copy = (java.util.List) Util.copyObject(
							_result, _orb());
					return _copy;
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * Same pattern with two value arguments; the reply is read as an S3IndexingResponse value.
	 */
	public com.lorrovia.ios.search.deploy.S3IndexingResponse invokeIndexing(
			com.lorrovia.ios.security.IosSecurityToken arg0,
			com.lorrovia.ios.search.deploy.S3IndexingRequest arg1)
			throws java.rmi.RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in_stream = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out_stream = (org.omg.CORBA_2_3.portable.OutputStream) _request(
							"invokeIndexing", true);
					_out_stream.write_value(arg0, iosSecurityTokenClass != null ? iosSecurityTokenClass : (iosSecurityTokenClass = classForName("com.lorrovia.ios.security.IosSecurityToken")));
					_out_stream.write_value(arg1, s3IndexingRequestClass != null ? s3IndexingRequestClass : (s3IndexingRequestClass = classForName("com.lorrovia.ios.search.deploy.S3IndexingRequest")));
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out_stream);
					com.lorrovia.ios.search.deploy.S3IndexingResponse _result = (com.lorrovia.ios.search.deploy.S3IndexingResponse) _in_stream
							.read_value(s3IndexingResponseClass != null ? s3IndexingResponseClass : (s3IndexingResponseClass = classForName("com.lorrovia.ios.search.deploy.S3IndexingResponse")));
					return _result;
				} catch (ApplicationException _ex) {
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				ServantObject _so = _servant_preinvoke("invokeIndexing",
						searchServiceClass != null ? searchServiceClass
								: (searchServiceClass = classForName("com.lorrovia.ios.search.SearchService")));
				if (_so == null) {
					continue;
				}
				try {
					Object[] _args = new java.lang.Object[2];
					_args[0] = arg0;
					_args[1] = arg1;
					// Both arguments pass through one copyObjects call before the servant sees
					// them, as in invokeHitProcessing.
					Object[] _copies = Util.copyObjects(_args, _orb());
					arg0 = (com.lorrovia.ios.security.IosSecurityToken) _copies[0];
					arg1 = (com.lorrovia.ios.search.deploy.S3IndexingRequest) _copies[1];
					com.lorrovia.ios.search.deploy.S3IndexingResponse _result = ((com.lorrovia.ios.search.SearchService) _so.servant)
							.invokeIndexing(arg0, arg1);
					com.lorrovia.ios.search.deploy.S3IndexingResponse _copy = (com.lorrovia.ios.search.deploy.S3IndexingResponse) Util
							.copyObject(_result, _orb());
					return _copy;
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * The String reply is read with read_value rather than read_string, so it travels as a value
	 * type like the other object results.
	 */
	public java.lang.String invokeTest(
			com.lorrovia.ios.security.IosSecurityToken arg0)
			throws java.rmi.RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in_stream = null;
				try {
					org.omg.CORBA_2_3.portable.OutputStream _out_stream = (org.omg.CORBA_2_3.portable.OutputStream) _request(
							"invokeTest", true);
					_out_stream.write_value(arg0, iosSecurityTokenClass != null ? iosSecurityTokenClass : (iosSecurityTokenClass = classForName("com.lorrovia.ios.security.IosSecurityToken")));
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out_stream);
					java.lang.String _result = (java.lang.String) _in_stream
							.read_value(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
					return _result;
				} catch (ApplicationException _ex) {
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				ServantObject _so = _servant_preinvoke("invokeTest",
						searchServiceClass != null ? searchServiceClass
								: (searchServiceClass = classForName("com.lorrovia.ios.search.SearchService")));
				if (_so == null) {
					continue;
				}
				try {
					// Only one argument, so copyObject is used directly without an array.
					com.lorrovia.ios.security.IosSecurityToken _copy = (com.lorrovia.ios.security.IosSecurityToken) Util
							.copyObject(arg0, _orb());
					java.lang.String _result = ((com.lorrovia.ios.search.SearchService) _so.servant)
							.invokeTest(_copy);
					// The String result is returned with no copy step, unlike the other object
					// results in this class.
					return _result;
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * arg0 is written as a remote object reference, not as a value, and the answer comes back as a
	 * plain boolean.
	 */
	public boolean isIdentical(javax.ejb.EJBObject arg0)
			throws java.rmi.RemoteException {
		while (true) {
			if (!Util.isLocal(this)) {
				InputStream _in_stream = null;
				try {
					OutputStream _out_stream = _request("isIdentical",
							true);
					Util.writeRemoteObject(_out_stream, arg0);
					_in_stream = _invoke(_out_stream);
					return _in_stream.read_boolean();
				} catch (ApplicationException _ex) {
					_in_stream = _ex.getInputStream();
					String _exId = _in_stream.read_string();
					throw new UnexpectedException(_exId);
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				ServantObject _so = _servant_preinvoke("isIdentical",
						ejbObjectClass != null ? ejbObjectClass
								: (ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (_so == null) {
					continue;
				}
				try {
					// The argument is copied or connected before the servant compares it with
					// itself.
					javax.ejb.EJBObject _copy = (javax.ejb.EJBObject) Util
							.copyObject(arg0, _orb());
					boolean _result = ((javax.ejb.EJBObject) _so.servant)
							.isIdentical(_copy);
					return _result;
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}

	/**
	 * The only operation here with a declared application exception, so its error handling differs
	 * from the others.
	 */
	public void remove() throws java.rmi.RemoteException,
			javax.ejb.RemoveException {
		while (true) {
			if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in_stream = null;
				try {
					OutputStream _out_stream = _request("remove", true);
					// No reply body is read; reaching this return means the call completed without
					// exception.
					_invoke(_out_stream);
					return;
				} catch (ApplicationException _ex) {
					_in_stream = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
					String _exId = _in_stream.read_string();
					// The repository id picks the case: this exact id is read as a RemoveException
					// value and thrown as itself, and any other id becomes UnexpectedException.
					if (_exId.equals("IDL:javax/ejb/RemoveEx:1.0")) {
						javax.ejb.RemoveException _ret = (javax.ejb.RemoveException) _in_stream
								.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
						throw _ret;
					} else {
						throw new UnexpectedException(_exId);
					}
				} catch (RemarshalException _rm) {
					continue;
				} catch (SystemException _ex) {
					throw Util.mapSystemException(_ex);
				} finally {
					_releaseReply(_in_stream);
				}
			} else {
				ServantObject _so = _servant_preinvoke("remove",
						ejbObjectClass != null ? ejbObjectClass
								: (ejbObjectClass = classForName("javax.ejb.EJBObject")));
				if (_so == null) {
					continue;
				}
				try {
					((javax.ejb.EJBObject) _so.servant)
							.remove();
					return;
				} catch (java.lang.Throwable _ex) {
					Throwable _exCopy = (Throwable) Util.copyObject(_ex,
							_orb());
					// Locally the copied exception is checked by type instead of by id, so a
					// RemoveException reaches the caller unchanged while every other throwable is
					// wrapped.
					if (_exCopy instanceof javax.ejb.RemoveException) {
						throw (javax.ejb.RemoveException) _exCopy;
					}
					throw Util.wrapException(_exCopy);
				} finally {
					_servant_postinvoke(_so);
				}
			}
		}
	}
}
