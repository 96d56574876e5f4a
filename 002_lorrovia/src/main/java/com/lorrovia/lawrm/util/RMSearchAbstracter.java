/*
 * Runs LDAP searches through one context and remembers each call so it can be repeated page by
 * page. A caller either hands over a ready LdapContext, or a context whose environment is copied
 * so a separate context is opened lazily. That separate context gets a paged-results request
 * control when the server lists the control and the page size is positive. Each search overload
 * stores its arguments and a numeric marker. reSearch then installs a control carrying the
 * server's cookie, dispatches on the marker to the same overload, and restores the previous
 * controls.
 */
package com.lorrovia.lawrm.util;

import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class RMSearchAbstracter {
   public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/util/Attic/RMSearchAbstracter.java,v 1.1.8.1.2.1 2008/01/25 14:22:24 dev2 Exp $";

   private RMSearchAbstracter() {};

   /** The minimal constructor. */
   public RMSearchAbstracter(javax.naming.ldap.LdapContext ctx)
      throws NamingException {
         // The given context becomes _ctx directly and no environment is kept. No own context is
         // ever opened, and reinitialize leaves this one open and in place.
         _ctx = ctx;
   }

   /** The less basic constructor. */
   public RMSearchAbstracter(javax.naming.directory.DirContext ctx, int pgSz)
      throws NamingException {
         // _logName is still null when a constructor starts, so the default is always set here;
         // the three-argument constructor overwrites it afterwards.
         _logName = (_logName == null ? "com.lorrovia.lawrm" : _logName);
         _pgSz = pgSz;
         // The caller's context is kept only as a reference and read for its environment. Searches
         // go through a separate context opened from that environment, and close() does not close
         // this one.
         _notOurCtx = ctx;
         _env = (Hashtable)ctx.getEnvironment();
   }

   /** The most capable constructor. */
   public RMSearchAbstracter(javax.naming.ldap.LdapContext ctx, int pgSz)
      throws NamingException {
         _logName = (_logName == null ? "com.lorrovia.lawrm" : _logName);
         _pgSz = pgSz;
         _notOurCtx = ctx;
         _env = (Hashtable)ctx.getEnvironment();
   }

   /** Like the paging constructor, but also sets the log name. */
   public RMSearchAbstracter(javax.naming.ldap.LdapContext ctx, int pgSz, String logName)
      throws NamingException {
         this(ctx, pgSz);
         _logName = logName;
         _env = (Hashtable)ctx.getEnvironment();
   }

   /** Lazily creates our own context from the stored environment,
    *  with paged-results controls when the server supports them. */
   private void setOurContextIfNeeded() throws NamingException {
      // Runs only while no context exists, so a context given to the minimal constructor, or one
      // already opened, is reused.
      if (_ctx == null) {
         javax.naming.ldap.PagedResultsControl prc = null;
         javax.naming.ldap.Control[] ctls = null;
         javax.naming.ldap.LdapContext tmpctx
            = new javax.naming.ldap.InitialLdapContext(_env, null);
         // The server is asked about paging before the page size is checked, so a size of zero
         // still triggers that query. A size of zero or less never adds the control.
         if (serverSupportsPaging() && _pgSz > 0) {
            try {
               // Marked critical, so the server must honour paging or reject the search. If
               // building the control fails, the error is logged and the context is used without
               // controls.
               prc = new javax.naming.ldap.PagedResultsControl(_pgSz, true);
               ctls = new javax.naming.ldap.Control[]{prc};
               tmpctx.setRequestControls(ctls);
            } catch (java.io.IOException ioe) {
               getMessageProducer().logError("setOurContextIfNeeded():"+ioe.getMessage());
            }
         }
         _ctx = tmpctx;
      }
   }

   /** Calls _ctx.close() if we have a ctx. */
   public void close() throws NamingException {
      // In the minimal constructor this closes the caller's own context; otherwise it closes the
      // one opened here.
      if (_ctx != null) {
         _ctx.close();
      }
   }

   /**
    * Drops the replay state so the next search is wrapped again. When an environment is stored, a
    * fresh context is then opened from it.
    */
   public void reinitialize() throws NamingException {
      // Without a stored environment the context could not be reopened, so it is kept. Otherwise
      // it is closed here and setOurContextIfNeeded below opens a fresh one.
      if (_ctx != null && _env != null) {
         _ctx.close();
         _ctx = null;
      }

      // With the marker cleared, a reSearch before the next search matches no overload and returns
      // null.
      srch_methArgs = null;
      re_srch_meth_mrker = 0;
      re_srch_method = null;
      re_srch_args = null;
      _isReSearch = false;
      setOurContextIfNeeded();
   }

   /** Checks whether the server lists the paged-results control among
    *  its supported controls. Only a positive answer is cached. */
   protected boolean serverSupportsPaging() {
      // A negative or failed check is not cached, so each call repeats the server query until a
      // positive answer is seen.
      if (!_sspAlreadySet) {
         try {
            // The provider URL itself is passed as the name to a throwaway context, which is
            // closed before the values are scanned.
            String ldapurl = (String)_env.get(Context.PROVIDER_URL);
            javax.naming.directory.DirContext tmp
               = new javax.naming.directory.InitialDirContext(_env);
            javax.naming.directory.Attributes outAtt
               = tmp.getAttributes(ldapurl, new String[]{"supportedcontrol"});
            javax.naming.directory.Attribute supctl = outAtt.get("supportedcontrol");
            tmp.close();
            for (int i = 0; i < supctl.size(); i++) {
               String ctloid = (String)supctl.get(i);
               if (PAGED_RES_OID.equals(ctloid)) {
                  _serverSupPaging = true;
                  _sspAlreadySet = true;
                  break;
               }
            }
         } catch (Exception e) {
            // Any failure, such as no supportedcontrol attribute coming back, is logged and the
            // answer stays false.
            getMessageProducer().logError("serverSupportsPaging():"+e.getMessage());
         }
      }
      return _serverSupPaging;
   }

   // Each search remembers its arguments and signature marker so that
   // reSearch can repeat it for the next page. Only the first call is
   // wrapped in an RMNamingEnumerationImpl; a re-search returns the raw
   // enumeration.

   public javax.naming.NamingEnumeration search(javax.naming.Name name,
						javax.naming.directory.Attributes matchingAttributes)
      throws NamingException {
         // Arguments are stored before the call and the marker after it. reSearch casts them back
         // in exactly this order, so the order must match the overload's parameters.
         srch_methArgs = new Object[]{name, matchingAttributes};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, matchingAttributes);
         re_srch_meth_mrker = SRCH_ONE;
         // During reSearch the raw enumeration is returned, so no nested wrapper is created.
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   public javax.naming.NamingEnumeration search(String name,
						javax.naming.directory.Attributes matchingAttributes)
      throws NamingException {
         srch_methArgs = new Object[]{name, matchingAttributes};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, matchingAttributes);
         re_srch_meth_mrker = SRCH_TWO;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }
   public javax.naming.NamingEnumeration search(javax.naming.Name name,
						String filter, javax.naming.directory.SearchControls cons)
      throws NamingException {
         srch_methArgs = new Object[]{name, filter, cons};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, filter, cons);
         re_srch_meth_mrker = SRCH_THREE;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   public javax.naming.NamingEnumeration search(String name,
						String filter, javax.naming.directory.SearchControls cons)
      throws NamingException {
         srch_methArgs = new Object[]{name, filter, cons};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, filter, cons);
         re_srch_meth_mrker = SRCH_FOUR;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   public javax.naming.NamingEnumeration search(javax.naming.Name name,
						String filterExpr, Object[] filterArgs,
						javax.naming.directory.SearchControls cons)
      throws NamingException {
         srch_methArgs = new Object[]{name, filterExpr, filterArgs, cons};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, filterExpr, filterArgs, cons);
         re_srch_meth_mrker = SRCH_FIVE;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   public javax.naming.NamingEnumeration search(String name, String filterExpr,
						Object[] filterArgs, javax.naming.directory.SearchControls cons)
      throws NamingException {
         srch_methArgs = new Object[]{name, filterExpr, filterArgs, cons};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, filterExpr, filterArgs, cons);
         re_srch_meth_mrker = SRCH_SIX;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   public javax.naming.NamingEnumeration search(javax.naming.Name name,
						javax.naming.directory.Attributes matchingAttributes, String[] attributesToReturn)
      throws NamingException {
         srch_methArgs = new Object[]{name, matchingAttributes, attributesToReturn};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, matchingAttributes, attributesToReturn);
         re_srch_meth_mrker = SRCH_SEVEN;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   public javax.naming.NamingEnumeration search(String name,
						javax.naming.directory.Attributes matchingAttributes, String[] attributesToReturn)
      throws NamingException {
         srch_methArgs = new Object[]{name, matchingAttributes, attributesToReturn};
         javax.naming.NamingEnumeration tmp = getLdapContext().search(name, matchingAttributes, attributesToReturn);
         re_srch_meth_mrker = SRCH_EIGHT;
         if (!_isReSearch) {
            return new RMNamingEnumerationImpl(this, tmp);
         }
         return tmp;
   }

   protected javax.naming.NamingEnumeration reSearch(byte[] cookie)
      throws NamingException {
         // Set only while the replay runs, so the replayed page comes back raw and a later
         // search is wrapped again.
         _isReSearch = true;
         // _ctx is used without setOurContextIfNeeded, so an earlier search must have set it. The
         // old controls are saved so the plain paged control is back in place after this page.
         javax.naming.ldap.Control[] prevCtls = _ctx.getRequestControls();
         try {
            _ctx.setRequestControls(new javax.naming.ldap.Control[]{new javax.naming.ldap.PagedResultsControl(_pgSz, cookie, true)});
         } catch (java.io.IOException ioe) {
            // Cookie bytes are logged as signed decimals with no separator; for example, bytes 5
            // and -3 give 5-3. The search below still runs, with the earlier controls.
            StringBuffer cookiearr = new StringBuffer();
            for (int i = 0; i < cookie.length; i++) {
               Byte b = new Byte(cookie[i]);
               cookiearr.append(b.toString());
            }
            getMessageProducer().logError("reSearch(): cookieArray:"+cookiearr.toString() + ioe.getMessage());
         }
         // Now, invoke the corresponding search method:
         javax.naming.NamingEnumeration retVal = null;
         // Each marker casts the stored arguments back to the types of the overload that set it.
         // For example, marker 3 rebuilds a Name, a filter string and SearchControls.
         if (re_srch_meth_mrker == SRCH_ONE) {
            retVal = search((javax.naming.Name)srch_methArgs[0], (javax.naming.directory.Attributes)srch_methArgs[1]);
         } else if (re_srch_meth_mrker == SRCH_TWO) {
            retVal = search((String)srch_methArgs[0], (javax.naming.directory.Attributes)srch_methArgs[1]);
         } else if (re_srch_meth_mrker == SRCH_THREE) {
            retVal = search((javax.naming.Name)srch_methArgs[0], (String)srch_methArgs[1], (javax.naming.directory.SearchControls)srch_methArgs[2]);
         } else if (re_srch_meth_mrker == SRCH_FOUR) {
            retVal = search((String)srch_methArgs[0], (String)srch_methArgs[1], (javax.naming.directory.SearchControls)srch_methArgs[2]);
         } else if (re_srch_meth_mrker == SRCH_FIVE) {
            retVal = search((javax.naming.Name)srch_methArgs[0], (String)srch_methArgs[1], (Object[])srch_methArgs[2], (javax.naming.directory.SearchControls)srch_methArgs[3]);
         } else if (re_srch_meth_mrker == SRCH_SIX) {
            retVal = search((String)srch_methArgs[0], (String)srch_methArgs[1], (Object[])srch_methArgs[2], (javax.naming.directory.SearchControls)srch_methArgs[3]);
         } else if (re_srch_meth_mrker == SRCH_SEVEN) {
            retVal = search((javax.naming.Name)srch_methArgs[0], (javax.naming.directory.Attributes)srch_methArgs[1], (String[])srch_methArgs[2]);
         } else if (re_srch_meth_mrker == SRCH_EIGHT) {
            retVal = search((String)srch_methArgs[0], (javax.naming.directory.Attributes)srch_methArgs[1], (String[])srch_methArgs[2]);
         } else {
            // Reached when the marker is 0, as after reinitialize or before any search. Only a log
            // entry is written and null is returned.
            StringBuffer cookiearr = new StringBuffer();
            for (int i = 0; i < cookie.length; i++) {
               Byte b = new Byte(cookie[i]);
               cookiearr.append(b.toString());
            }
            getMessageProducer().logError("reSearch(): cookieArray:"+cookiearr.toString() + ". Couldn't match known search signature: "+"\""+re_srch_meth_mrker+"\"");
         }
         // Restoring the controls and clearing the flag lets the next search started by a caller
         // be wrapped again.
         _ctx.setRequestControls(prevCtls);
         _isReSearch = false;
         return retVal;
   }

   /** Returns the LDAP context, creating our own first if needed. */
   public LdapContext getLdapContext()
      throws NamingException {
         setOurContextIfNeeded();
         return _ctx;
   }

   protected javax.naming.ldap.Control[] getResponseControls()
      throws NamingException {
         // Returns the controls from the last operation on _ctx, where a paged search's response
         // carries the next cookie. A context must already exist.
         return _ctx.getResponseControls();
   }

   /**
    * Returns the message producer
    */
   public SecurityMessageProducer getMessageProducer() {
      // The outer test skips locking once the producer is set. The inner test stops two threads
      // that both saw null from each fetching it.
      if (msgProducer == null)
         synchronized (msgProducerLocker) {
            if (msgProducer == null) {
               msgProducer = Logger.getRMProducer();
            }
         }
         return msgProducer;
   }

   private SecurityMessageProducer msgProducer = null;
   private Object msgProducerLocker = new Object();

   protected javax.naming.ldap.LdapContext _ctx = null;
   /**
    * Copied from the caller's context by the constructors that take a page size. It stays null
    * with the minimal constructor, which turns off reopening.
    */
   private java.util.Hashtable _env = null;

   private boolean _sspAlreadySet = false;
   private boolean _serverSupPaging = false;
   private javax.naming.directory.DirContext _notOurCtx = null;
   private int _pgSz = 0;

   private boolean doesServerSupportPaging = false;

   private javax.naming.Name srch_name = null;
   private javax.naming.directory.Attributes srch_matchingAttributes = null;
   private String srch_filter = null;
   private javax.naming.directory.SearchControls srch_cons = null;
   private String srch_sname = null;
   private String srch_filterExpr = null;
   protected String _logName = null;

   /** Arguments of the last search call, replayed by reSearch. */
   private Object[] srch_methArgs = null;
   /**
    * Holds one of SRCH_ONE to SRCH_EIGHT after a search, and 0 before any search or after
    * reinitialize.
    */
   protected int re_srch_meth_mrker = 0;

   /** Set in reSearch method, and consulted in various calling search
    *  methods - a clumsy design, perhaps, but at least it is a design.
    *  Needed in order to suppress the creation of another instance of
    *  the interface */
   private boolean _isReSearch = false;
   private Method re_srch_method = null;
   private Object[] re_srch_args = null;
   /**
    * Compared against each supportedcontrol value in serverSupportsPaging.
    */
   private static final String PAGED_RES_OID = "1.2.840.113556.1.4.319";
   /** Marker in switch statement for search methods. */
   protected static final int SRCH_ONE = 1;
   /**
    * The markers run from 1 to 8 in the declaration order of the search overloads. For example,
    * SRCH_FIVE is 5, for the Name, filter expression, filter arguments and controls form.
    */
   protected static final int SRCH_TWO = SRCH_ONE + 1;
   protected static final int SRCH_THREE = SRCH_TWO + 1;
   protected static final int SRCH_FOUR = SRCH_THREE + 1;
   protected static final int SRCH_FIVE = SRCH_FOUR + 1;
   protected static final int SRCH_SIX = SRCH_FIVE + 1;
   protected static final int SRCH_SEVEN = SRCH_SIX + 1;
   protected static final int SRCH_EIGHT = SRCH_SEVEN + 1;
}
