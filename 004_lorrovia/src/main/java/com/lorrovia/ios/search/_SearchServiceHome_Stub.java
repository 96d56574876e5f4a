/*
 * A client-side proxy that lets a caller use the search service home interface over CORBA IIOP.
 * When the ORB reports the target is in another process, each method builds a request with
 * _request, marshals any arguments, sends it with _invoke and unmarshals the reply. When the
 * target is in the same process, the method calls the servant directly and passes arguments,
 * results and exceptions through copyObject to keep pass-by-value semantics. Every method loops so
 * that it can retry. Every remote reply stream is released in a finally block, and every local
 * call is closed with _servant_postinvoke.
 */
package com.lorrovia.ios.search;

public class _SearchServiceHome_Stub extends javax.rmi.CORBA.Stub implements com.lorrovia.ios.search.SearchServiceHome 
{
	
	/**
	 * Repository IDs this proxy reports through _ids, with the most derived interface first and
	 * its EJBHome base after it.
	 */
	private static final String _type_ids[] = { 
		"RMI:com.lorrovia.ios.search.SearchServiceHome:0000000000000000",
		"RMI:javax.ejb.EJBHome:0000000000000000"
	};
	
	public String[] _ids ()
	{
		// The shared static array is returned directly, so callers must treat it as read-only.
		return _type_ids;
	}
	
	public javax.ejb.EJBMetaData getEJBMetaData () throws java.rmi.RemoteException
	{
		// The loop exists only for retries, after a remarshal or after the local servant cannot be
		// used; every other path returns or throws.
		while (true)
		{
		// isLocal is checked again on each pass, so a retry can switch between the remote and
		// local branches.
		if (!javax.rmi.CORBA.Util.isLocal(this))
		{
		    org.omg.CORBA_2_3.portable.InputStream _input = null;
		    try
		    {
		        try
		        {
		            // Attribute-style operation name for the getter; the true flag means a reply
		            // is expected.
		            org.omg.CORBA.portable.OutputStream _output = this._request ("_get_EJBMetaData", true);
		            _input = (org.omg.CORBA_2_3.portable.InputStream) this._invoke( _output );
		            // EJBMetaData travels as a value type, so it is read with read_value rather
		            // than as an object reference.
		            return (javax.ejb.EJBMetaData) _input.read_value ( javax.ejb.EJBMetaData.class ) ;
		        }
		        catch(org.omg.CORBA.portable.ApplicationException _aex)
		        {
		            // The reply stream is kept in _input so that the finally block still releases
		            // it; this method declares no application exception, so any ID read here
		            // becomes UnexpectedException.
		            _input = (org.omg.CORBA_2_3.portable.InputStream) _aex.getInputStream ();
		            String id = _input.read_string ();
		            throw new java.rmi.UnexpectedException (id);
		        }
		        catch(org.omg.CORBA.portable.RemarshalException _rex)
		        {
		            // retry the request
		        }
		    }
		    catch(org.omg.CORBA.SystemException ex)
		    {
			    // Converts the CORBA system exception into the RemoteException form that the
			    // method declares.
			    throw javax.rmi.CORBA.Util.mapSystemException(ex);
		    } // end catch
		    finally
		    {
		        // Runs on return, on throw and before a remarshal retry; _input is still null when
		        // _invoke threw before returning a stream.
		        this._releaseReply (_input);
		    } // end finally

		}
		else
		{
		    // The second argument is the expected servant type; a null result means the servant
		    // cannot be used locally, and control goes back to the top of the loop to check
		    // isLocal again.
		    org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke ("_get_EJBMetaData", javax.ejb.EJBHome.class);
		    // servant no longer available locally: try again
		    if (so == null) continue;
		    try
		    {
		        javax.ejb.EJBMetaData _result;
		        javax.ejb.EJBHome _servant = (javax.ejb.EJBHome)so.servant;
		        _result = _servant.getEJBMetaData ();
		        // The result goes through copyObject, matching what a remote call would deliver by
		        // value.
		        return (javax.ejb.EJBMetaData)javax.rmi.CORBA.Util.copyObject(_result, this._orb());
		    }
		    catch(java.lang.Throwable ex)
		    {
		        // The thrown exception is copied as well, then wrapException gives its client-side
		        // form because only RemoteException is declared.
		        java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, this._orb());
		        throw javax.rmi.CORBA.Util.wrapException(exCopy);
		    }
		    finally
		    {
		        // Must follow every successful preinvoke, including when the servant throws.
		        this._servant_postinvoke (so);

		    }

		} // end if
		} // end while
	} // getEJBMetaData
	/**
	 * Follows the same remote/local pattern as getEJBMetaData and differs only in the operation
	 * name and in how the handle is unmarshalled.
	 */
	public javax.ejb.HomeHandle getHomeHandle () throws java.rmi.RemoteException
	{
		while (true)
		{
		if (!javax.rmi.CORBA.Util.isLocal(this))
		{
		    org.omg.CORBA_2_3.portable.InputStream _input = null;
		    try
		    {
		        try
		        {
		            org.omg.CORBA.portable.OutputStream _output = this._request ("_get_homeHandle", true);
		            _input = (org.omg.CORBA_2_3.portable.InputStream) this._invoke (_output);
		            // HomeHandle is an abstract interface type, so read_abstract_interface accepts
		            // either an object reference or a value in the reply.
		            return (javax.ejb.HomeHandle) _input.read_abstract_interface ( javax.ejb.HomeHandle.class);
		        }
		        catch(org.omg.CORBA.portable.ApplicationException _aex)
		        {
		            _input = (org.omg.CORBA_2_3.portable.InputStream) _aex.getInputStream ();
		            String id = _input.read_string ();
		            throw new java.rmi.UnexpectedException (id);
		        }
		        catch(org.omg.CORBA.portable.RemarshalException _rex)
		        {
		            // retry the request
		        }
		    }
		    catch(org.omg.CORBA.SystemException ex)
		    {
			    throw javax.rmi.CORBA.Util.mapSystemException(ex);
		    } // end catch
		    finally
		    {
		        this._releaseReply (_input);
		    } // end finally

		}
		else
		{
		    org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke ("_get_homeHandle", javax.ejb.EJBHome.class);
		    // servant no longer available locally: try again
		    if (so == null) continue;
		    try
		    {
		        javax.ejb.HomeHandle _result;
		        javax.ejb.EJBHome _servant = (javax.ejb.EJBHome)so.servant;
		        _result = _servant.getHomeHandle ();
		        return (javax.ejb.HomeHandle)javax.rmi.CORBA.Util.copyObject(_result, this._orb());
		    }
		    catch(java.lang.Throwable ex)
		    {
		        java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, this._orb());
		        throw javax.rmi.CORBA.Util.wrapException(exCopy);
		    }
		    finally
		    {
		        this._servant_postinvoke (so);

		    }

		} // end if
		} // end while
	} // getHomeHandle
	/**
	 * Creates a bean through the home and returns its remote interface, with CreateException kept
	 * as a checked exception on both paths.
	 */
	public com.lorrovia.ios.search.SearchService create () throws javax.ejb.CreateException, java.rmi.RemoteException
	{
		while (true)
		{
		if (!javax.rmi.CORBA.Util.isLocal(this))
		{
		    org.omg.CORBA_2_3.portable.InputStream _input = null;
		    try
		    {
		        try
		        {
		            org.omg.CORBA.portable.OutputStream _output = this._request ("create", true);
		            _input = (org.omg.CORBA_2_3.portable.InputStream)this._invoke (_output);
		            // The new bean comes back as an object reference, read with the remote
		            // interface class so the ORB can produce a proxy of that type.
		            return (com.lorrovia.ios.search.SearchService) _input.read_Object ( com.lorrovia.ios.search.SearchService.class );
		        }
		        catch(org.omg.CORBA.portable.ApplicationException _aex)
		        {
		            _input = (org.omg.CORBA_2_3.portable.InputStream) _aex.getInputStream ();
		            String id = _input.read_string ();
		            // Only the CreateException repository ID is unmarshalled as the declared
		            // exception; any other ID becomes UnexpectedException carrying that ID.
		            if (id.equals ("IDL:javax/ejb/CreateEx:1.0"))
		                throw (javax.ejb.CreateException) _input.read_value ( javax.ejb.CreateException.class ) ;
		            else
		                throw new java.rmi.UnexpectedException (id);
		        }
		        catch(org.omg.CORBA.portable.RemarshalException _rex)
		        {
		            // retry the request
		        }
		    }
		    catch(org.omg.CORBA.SystemException ex)
		    {
			    throw javax.rmi.CORBA.Util.mapSystemException(ex);
		    } // end catch
		    finally
		    {
		        this._releaseReply (_input);
		    } // end finally

		}
		else
		{
		    // Typed against SearchServiceHome rather than EJBHome because create is declared on
		    // this home interface.
		    org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke ("create", com.lorrovia.ios.search.SearchServiceHome.class);
		    // servant no longer available locally: try again
		    if (so == null) continue;
		    try
		    {
		        com.lorrovia.ios.search.SearchService _result;
		        com.lorrovia.ios.search.SearchServiceHome _servant = (com.lorrovia.ios.search.SearchServiceHome)so.servant;
		        _result = _servant.create ();
		        return (com.lorrovia.ios.search.SearchService)javax.rmi.CORBA.Util.copyObject(_result, this._orb());
		    }
		    catch(java.lang.Throwable ex)
		    {
		        java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, this._orb());
		        // A copied CreateException is rethrown as declared; any other Throwable is
		        // wrapped.
		        if (exCopy instanceof javax.ejb.CreateException)
		        throw (javax.ejb.CreateException)exCopy;
		        throw javax.rmi.CORBA.Util.wrapException(exCopy);
		    }
		    finally
		    {
		        this._servant_postinvoke (so);

		    }

		} // end if
		} // end while
	} // create
	/**
	 * The overloads share the name remove, so their operation names append the parameter type to
	 * keep them distinct on the wire.
	 */
	public void remove (Object _java_lang_Object) throws java.rmi.RemoteException, javax.ejb.RemoveException
	{
		while (true)
		{
		if (!javax.rmi.CORBA.Util.isLocal(this))
		{
		    org.omg.CORBA_2_3.portable.InputStream _input = null;
		    try
		    {
		        try
		        {
		            org.omg.CORBA.portable.OutputStream _output = this._request ("remove__java_lang_Object", true);
		            // writeAny sends the primary key together with its runtime type, since the
		            // parameter is declared only as Object.
		            javax.rmi.CORBA.Util.writeAny(_output, _java_lang_Object);
		            // The operation returns nothing, so the reply is not read and _input stays
		            // null for the finally block.
		            this._invoke (_output);
		            return;
		        }
		        catch(org.omg.CORBA.portable.ApplicationException _aex)
		        {
		            _input = (org.omg.CORBA_2_3.portable.InputStream) _aex.getInputStream ();
		            String id = _input.read_string ();
		            // Same ID check as create, but for RemoveException.
		            if (id.equals ("IDL:javax/ejb/RemoveEx:1.0"))
		                throw (javax.ejb.RemoveException) _input.read_value (  javax.ejb.RemoveException.class ) ;
		            else
		                throw new java.rmi.UnexpectedException (id);
		        }
		        catch(org.omg.CORBA.portable.RemarshalException _rex)
		        {
		            // retry the request
		        }
		    }
		    catch(org.omg.CORBA.SystemException ex)
		    {
			    throw javax.rmi.CORBA.Util.mapSystemException(ex);
		    } // end catch
		    finally
		    {
		        this._releaseReply (_input);
		    } // end finally

		}
		else
		{
		    org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke ("remove__java_lang_Object", javax.ejb.EJBHome.class);
		    // servant no longer available locally: try again
		    if (so == null) continue;
		    try
		    {
		        javax.ejb.EJBHome _servant = (javax.ejb.EJBHome)so.servant;
		        // The argument passes through copyObject before the servant receives it, for
		        // pass-by-value semantics.
		        _servant.remove (javax.rmi.CORBA.Util.copyObject(_java_lang_Object, this._orb()));
		        return;
		    }
		    catch(java.lang.Throwable ex)
		    {
		        java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, this._orb());
		        // RemoveException keeps its checked type; other failures are wrapped.
		        if (exCopy instanceof javax.ejb.RemoveException)
		        throw (javax.ejb.RemoveException)exCopy;
		        throw javax.rmi.CORBA.Util.wrapException(exCopy);
		    }
		    finally
		    {
		        this._servant_postinvoke (so);

		    }

		} // end if
		} // end while
	} // remove
	public void remove (javax.ejb.Handle _javax_ejb_Handle) throws java.rmi.RemoteException, javax.ejb.RemoveException
	{
		while (true)
		{
		if (!javax.rmi.CORBA.Util.isLocal(this))
		{
		    org.omg.CORBA_2_3.portable.InputStream _input = null;
		    try
		    {
		        try
		        {
		            org.omg.CORBA.portable.OutputStream _output = this._request ("remove__javax_ejb_Handle", true);
		            // The handle is written as an abstract object, so its runtime type decides
		            // whether it is sent as a reference or by value.
		            javax.rmi.CORBA.Util.writeAbstractObject(_output, _javax_ejb_Handle);
		            this._invoke (_output);
		            return;
		        }
		        catch(org.omg.CORBA.portable.ApplicationException _aex)
		        {
		            _input = (org.omg.CORBA_2_3.portable.InputStream) _aex.getInputStream ( );
		            String id = _input.read_string ();
		            if (id.equals ("IDL:javax/ejb/RemoveEx:1.0"))
		                throw (javax.ejb.RemoveException) _input.read_value ( javax.ejb.RemoveException.class ) ;
		            else
		                throw new java.rmi.UnexpectedException (id);
		        }
		        catch(org.omg.CORBA.portable.RemarshalException _rex)
		        {
		            // retry the request
		        }
		    }
		    catch(org.omg.CORBA.SystemException ex)
		    {
			    throw javax.rmi.CORBA.Util.mapSystemException(ex);
		    } // end catch
		    finally
		    {
		        this._releaseReply (_input);
		    } // end finally

		}
		else
		{
		    // The same retry rule applies here: a null servant object sends control back to the
		    // loop.
		    org.omg.CORBA.portable.ServantObject so = this._servant_preinvoke ("remove__javax_ejb_Handle", javax.ejb.EJBHome.class);
		    // servant no longer available locally: try again
		    if (so == null) continue;
		    try
		    {
		        javax.ejb.EJBHome _servant = (javax.ejb.EJBHome)so.servant;
		        // The copy is cast back to Handle because copyObject returns Object.
		        _servant.remove ((javax.ejb.Handle)javax.rmi.CORBA.Util.copyObject(_javax_ejb_Handle, this._orb()));
		        return;
		    }
		    catch(java.lang.Throwable ex)
		    {
		        java.lang.Throwable exCopy = (java.lang.Throwable)javax.rmi.CORBA.Util.copyObject(ex, this._orb());
		        // A RemoveException is rethrown unchanged, as in the other remove overload; any
		        // other Throwable goes through wrapException.
		        if (exCopy instanceof javax.ejb.RemoveException)
		        throw (javax.ejb.RemoveException)exCopy;
		        throw javax.rmi.CORBA.Util.wrapException(exCopy);
		    }
		    finally
		    {
		        // Releases the local servant on every exit from the try block.
		        this._servant_postinvoke (so);

		    }

		} // end if
		} // end while
    } // remove
}
