/*
 * Wraps a JNDI directory context so that directory calls are recorded in a shared log file, while
 * a delegate context does the real work. The public constructor opens the delegate from an
 * environment table. Each overridden operation then forwards to that delegate. Searches, attribute
 * reads, schema access and lookups first write a request line. When the delegate fails, the
 * exception details are written and the same exception is rethrown. Contexts returned by lookup,
 * schema access and attribute-based subcontext creation are wrapped through the private
 * constructor, so calls on them reach the same log.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.exception.RMException;

import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class 
WrappedDirContext extends InitialDirContext implements DirContext 
{
  /**
   * Delegate that receives every forwarded call; the overridden methods read and change only this
   * delegate, not the state inherited from InitialDirContext.
   */
  DirContext _wrapped;
  String _logFileName;
  /**
   * Static log shared by every wrapper in the process; it is created once, by the first call to
   * the public constructor, and the private constructor and all methods rely on it being non-null
   * by then.
   */
  static ldaplog theLog = null;

  /**
   * Builds the delegate from the given JNDI environment. Only the first construction in the
   * process decides the log file, because later calls find theLog already set and ignore their
   * logFile argument.
   */
  public WrappedDirContext(Hashtable towrap,
			   String logFile) throws NamingException {
      if (theLog == null) {
	  theLog = new ldaplog(logFile);
      }

      // The environment must hold a provider URL: without one, obj is null and toString throws
      // NullPointerException before any delegate exists.
      Object   obj = towrap.get( Context.PROVIDER_URL );
      // The line is written before the delegate is opened, so a failed connection still leaves a
      // creation entry, but that failure is thrown straight from the constructor without an
      // exception-detail entry.
      theLog.log("Create Context for: " + obj.toString() + " \n");

      _wrapped = new InitialDirContext(towrap);
  }

  /**
   * Wraps a context already produced by a delegate, as returned from lookup, schema or subcontext
   * calls. It is reached only from an existing wrapper, so it cannot run before the public
   * constructor, and theLog is already set.
   */
  private WrappedDirContext(DirContext towrap) throws NamingException {
      // getNameInNamespace can throw NamingException; most callers build the wrapper inside their
      // try block, so such a failure is logged there as a delegate failure.
      theLog.log("Create Context for: " + towrap.getNameInNamespace() + " \n");
      _wrapped = towrap;
  }

  /**
   * Search with a filter expression whose {n} placeholders the delegate fills from args; only the
   * name and the raw filter are logged, not args or cons.
   */
  public NamingEnumeration 
  search(Name name, String filter, Object[] args, 
	 SearchControls cons)
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " + filter  + "\n");

      try {
	  return _wrapped.search(name, filter, args, cons);
      } catch (NamingException e) {
	  // Every method shares this pattern: the failure details are appended to the log and the same
	  // exception object is rethrown, so callers see exactly what the delegate threw. Exceptions
	  // raised later while iterating the returned enumeration happen outside this try and are not
	  // logged.
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration 
  search(String name, String filter, Object[] args, 
	 SearchControls cons)
      throws NamingException {
      theLog.log("Search: " + name.toString() 
		 + " for " + filter  + "\n");

      try {
	  return _wrapped.search(name, filter, args, cons);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Attribute-match search; matchingAttributes is turned into text for the log before delegating,
   * so a null argument fails here with NullPointerException rather than inside the delegate.
   */
  public NamingEnumeration 
  search(String name, Attributes matchingAttributes)
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " 
		 + matchingAttributes.toString()  + "\n");

      try {
	  return _wrapped.search(name, matchingAttributes);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration 
  search(Name name, String filter, SearchControls cons)
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " + filter  + "\n");

      try {
	  return _wrapped.search(name, filter, cons);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration 
  search(String name, String filter, SearchControls cons)
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " + filter  + "\n");

      try {
	  return _wrapped.search(name, filter, cons);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration 
  search(Name name, 
	 Attributes matchingAttributes,
	 String[] attributesToReturn) 
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " 
		 + matchingAttributes.toString()  + "\n");

      try {
	  return _wrapped.search(name, matchingAttributes, attributesToReturn);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration 
  search(String name, 
	 Attributes matchingAttributes,
	 String[] attributesToReturn)
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " 
		 + matchingAttributes.toString()  + "\n");

      try {
	  return _wrapped.search(name, matchingAttributes, attributesToReturn);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration 
  search(Name name, Attributes matchingAttributes)
      throws NamingException {
      theLog.log("Search: " + name.toString() + " for " 
		 + matchingAttributes.toString()  + "\n");

      try {
	  return _wrapped.search(name, matchingAttributes);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }


  /**
   * The getAttributes overloads log the requested entry before reading; without attrIds the
   * delegate returns all attributes of the entry.
   */
  public Attributes getAttributes(String name)
      throws NamingException {
      theLog.log("getAttributes: " + name.toString() + "\n");

      try {
	  return _wrapped.getAttributes(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Attributes getAttributes(Name name)
      throws NamingException {
      theLog.log("getAttributes: " + name.toString() + "\n");

      try {
	  return _wrapped.getAttributes(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Attributes getAttributes(String name, String[] attrIds) 
      throws NamingException {
      // Arrays.toString renders a null attrIds as "null", so a request for all attributes made
      // through a null array still logs and reaches the delegate.
      theLog.log("getAttributes: " + name.toString() 
		 + " for " + Arrays.toString(attrIds) + "\n");

      try {
	  return _wrapped.getAttributes(name, attrIds);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Attributes getAttributes(Name name, String[] attrIds) 
      throws NamingException {
      theLog.log("getAttributes: " + name.toString() 
		 + " for " + Arrays.toString(attrIds)  + "\n");

      try {
	  return _wrapped.getAttributes(name, attrIds);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
      
  /**
   * Binding with attributes logs nothing on success and only failures. The other write operations
   * behave the same way: bind, rebind, modifyAttributes, rename, unbind and destroySubcontext.
   */
  public void bind(Name name, Object obj, Attributes attrs)
      throws NamingException {

      try {
	  _wrapped.bind(name, obj, attrs);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void bind(String name, Object obj, Attributes attrs)
      throws NamingException {

      try {
	  _wrapped.bind(name, obj, attrs);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Creates an entry with the given attributes and returns it wrapped, so operations on the new
   * context are logged like this one.
   */
  public DirContext 
  createSubcontext(Name name, Attributes attrs)
      throws NamingException {

      try {
	  // The wrapper is built inside the try, so a NamingException from reading the new context's
	  // name for its creation line is also caught and logged here.
	  return new WrappedDirContext(_wrapped.createSubcontext(name,
							      attrs));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public DirContext 
  createSubcontext(String name, Attributes attrs)
      throws NamingException {

      try {
	  return new WrappedDirContext(_wrapped.createSubcontext(name,
							      attrs));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Schema access logs the requested name and wraps the schema context returned, so schema
   * browsing goes through the same log.
   */
  public DirContext getSchema(String name) 
      throws NamingException {
      theLog.log("Schema: " + name + "\n");

      try {
	  return new WrappedDirContext(_wrapped.getSchema(name));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public DirContext getSchema(Name name) 
      throws NamingException {
      theLog.log("Schema: " + name.toString() + "\n");

      try {
	  return new WrappedDirContext(_wrapped.getSchema(name));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Class-definition lookups use the same "Schema:" prefix as getSchema, so the prefix alone does
   * not tell the two apart in the log.
   */
  public DirContext getSchemaClassDefinition(Name name) 
      throws NamingException {
      theLog.log("Schema: " + name.toString() + "\n");

      try {
	  return new WrappedDirContext(_wrapped.getSchemaClassDefinition(name));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public DirContext getSchemaClassDefinition(String name) 
      throws NamingException {
      theLog.log("Schema: " + name + "\n");

      try {
	  return new WrappedDirContext(_wrapped.getSchemaClassDefinition(name));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Attribute changes are forwarded unchanged; the modification list itself is never written to
   * the log, only a failure.
   */
  public void modifyAttributes(String dn, ModificationItem[] mods) 
      throws NamingException {
      try {
	  _wrapped.modifyAttributes(dn, mods);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
  
  public void modifyAttributes(Name name, ModificationItem[] mods) 
      throws NamingException {
      try {
	  _wrapped.modifyAttributes(name, mods);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
  
  public void modifyAttributes(String dn, int mod_op, 
			       Attributes attrs) 
      throws NamingException {
      try {
	  _wrapped.modifyAttributes(dn, mod_op, attrs);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
  
  public void modifyAttributes(Name name, int mod_op, 
			       Attributes attrs) 
      throws NamingException {
      try {
	  _wrapped.modifyAttributes(name, mod_op, attrs);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
  
  public void rebind(String name, Object obj, Attributes attrs)
      throws NamingException {

      try {
	  _wrapped.rebind(name, obj, attrs);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void rebind(Name name, Object obj, Attributes attrs)
      throws NamingException {

      try {
	  _wrapped.rebind(name, obj, attrs);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Name listings and their enumerations come straight from the delegate; contexts reached through
   * the returned entries are not wrapped.
   */
  public NamingEnumeration list(Name name) 
      throws NamingException {

      try {
	  return _wrapped.list(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }      

  public NamingEnumeration list(String name) 
      throws NamingException {

      try {
	  return _wrapped.list(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }      

  /**
   * Lookups always wrap the result, which assumes the bound object is a DirContext.
   */
  public Object lookup(Name name) 
      throws NamingException {
      theLog.log("lookup: " + name.toString()  + "\n");

      try {
	  // If the object is not a DirContext, the cast throws ClassCastException. That is not a
	  // NamingException, so it bypasses the log entry and propagates to the caller.
	  return new WrappedDirContext((DirContext) _wrapped.lookup(name));
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }      

  /**
   * The String form logs the request like the Name form but has no try block.
   */
  public Object lookup(String name) 
      throws NamingException {
      theLog.log("lookup: " + name  + "\n");

      // A NamingException from the delegate lookup or from the private constructor therefore
      // reaches the caller with no exception-detail entry in the log; a non-DirContext result
      // again gives ClassCastException.
      return new WrappedDirContext((DirContext) _wrapped.lookup(name));
  }

  /**
   * Closing affects only this wrapper's delegate; the call does not reach wrappers returned from
   * lookups and subcontexts, which hold their own delegates.
   */
  public void close() throws NamingException {
      try {
	  _wrapped.close();
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
  

  public void rename(String oldName, String newName) 
      throws NamingException {
      try {
	  _wrapped.rename(oldName, newName);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void rename(Name oldName, Name newName) 
      throws NamingException {
      try {
	  _wrapped.rename(oldName, newName);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void bind(Name name, Object obj) 
      throws NamingException {
      try {
	  _wrapped.bind(name, obj);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void bind(String name, Object obj) 
      throws NamingException {
      try {
	  _wrapped.bind(name, obj);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Without attributes, the new subcontext is returned exactly as the delegate produced it,
   * unwrapped, so later calls on it bypass the log; only the attribute-taking overloads wrap.
   */
  public Context createSubcontext(String name) 
      throws NamingException {
      try {
	  return _wrapped.createSubcontext(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Context createSubcontext(Name name) 
      throws NamingException {
      try {
	  return _wrapped.createSubcontext(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
  
  public void rebind(String name, Object obj) 
      throws NamingException {
      try {
	  _wrapped.rebind(name, obj);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }       

  public void rebind(Name name, Object obj) 
      throws NamingException {
      try {
	  _wrapped.rebind(name, obj);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }      	

  /**
   * Environment changes go to the delegate, so they apply to the context actually in use; the
   * returned value is whatever the delegate reports as the property's previous value.
   */
  public Object addToEnvironment(String propName, Object propVal) 
      throws NamingException {
      try {
	  return _wrapped.addToEnvironment(propName, propVal);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public String composeName(String name, String prefix) 
      throws NamingException {
      try {
	  return _wrapped.composeName(name, prefix);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Name composeName(Name name, Name prefix) 
      throws NamingException {
      try {
	  return _wrapped.composeName(name, prefix);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void destroySubcontext(Name name) 
      throws NamingException {
      try {
	  _wrapped.destroySubcontext(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void destroySubcontext(String name) 
      throws NamingException {
      try {
	  _wrapped.destroySubcontext(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Reports the delegate's environment, which reflects changes made through addToEnvironment and
   * removeFromEnvironment on this wrapper, since both forward to the delegate.
   */
  public Hashtable getEnvironment() 
      throws NamingException {
      try {
	  return _wrapped.getEnvironment();
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  } 

  public String getNameInNamespace() 
      throws NamingException {
      try {
	  return _wrapped.getNameInNamespace();
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NameParser getNameParser(Name name) 
      throws NamingException {
      try {
	  return _wrapped.getNameParser(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }
     

  public NameParser getNameParser(String name) 
      throws NamingException {
      try {
	  return _wrapped.getNameParser(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }


  /**
   * Binding listings return the delegate's enumeration as is; bound context objects inside it are
   * not wrapped, and their use is not logged.
   */
  public NamingEnumeration listBindings(String name) 
      throws NamingException {
      try {
	  return _wrapped.listBindings(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public NamingEnumeration listBindings(Name name) 
      throws NamingException {
      try {
	  return _wrapped.listBindings(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Unlike lookup, lookupLink returns the delegate's object unwrapped and writes no request log
   * line.
   */
  public Object lookupLink(Name name) 
      throws NamingException {
      try {
	  return _wrapped.lookupLink(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Object lookupLink(String name) 
      throws NamingException {
      try {
	  return _wrapped.lookupLink(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public Object removeFromEnvironment(String propName) 
      throws NamingException {
      try {
	  return _wrapped.removeFromEnvironment(propName);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  public void unbind(String name) 
      throws NamingException {
      try {
	  _wrapped.unbind(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

  /**
   * Removals, like the other write operations, log nothing on success; a failed unbind is the only
   * trace they leave.
   */
  public void unbind(Name name) 
      throws NamingException {
      try {
	  _wrapped.unbind(name);
      } catch (NamingException e) {
	  theLog.log(RMException.getExceptionDetails(e));
	  throw e;
      }
  }

}
