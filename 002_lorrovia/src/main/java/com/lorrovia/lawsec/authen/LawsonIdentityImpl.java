/*
 * Holds one identity for a named service. It keeps a property map of identity, credential and
 * optional attributes, plus either a normalised key (privileged identities) or a list of resource
 * ids (ordinary ones). Property accessors ask the service definition, fetched through the xref,
 * whether a name is a credential, so credentials pass only through the credential methods; these
 * encrypt on store and decrypt on read when the shared AuthenDat enables it. The object saves and
 * loads itself as a JNDI directory entry holding "name:value" strings. Text-menu interviews and
 * two XML import routines build identities, fill NT sid/uid values and store them through the
 * xref.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawrm.util.Escaper;
import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.authen.util.DEUtil;
import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.authen.util.TextMenuChoice;
import com.lorrovia.lawsec.authen.util.UtilHashMap;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as an identity data object, as its modifier, as the input validator passed to
 * TextMenuChoice prompts and as a menu handler, so the interview methods pass this object to each
 * prompt for validation. The class and its constructors are package-private.
 */
final class LawsonIdentityImpl
  implements LawsonIdentity, LawsonIdentityModifier, InputValidator, MenuChoiceHandler
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonIdentityImpl.java,v 1.21.6.1.2.5 2009/06/04 21:14:29 devuser Exp $";

  /**
   * A privileged identity starts with the key "DEFAULT"; a non-privileged one keeps a null key.
   * The service object is resolved once here and cached for setProperty, setIdentityString and
   * getPropertyIds.
   */
  LawsonIdentityImpl(boolean fIsPrivileged, String service)
    throws LSFSecurityAuthenException
  {
    this._fIsPrivileged = fIsPrivileged;
    if (fIsPrivileged) {
      this._privIdenKey = "DEFAULT";
    }
    this._service = service;
    this._properties = new UtilHashMap();

    this.svcObj = LawsonService.getServiceForName(this._service);
  }

  /**
   * Same as the two-argument form, but also records the data id that later picks the xref instance
   * through LawsonSecurityXRefImpl.newInstance.
   */
  LawsonIdentityImpl(boolean fIsPrivileged, String dataId, String service)
    throws LSFSecurityAuthenException
  {
    this._fIsPrivileged = fIsPrivileged;
    if (fIsPrivileged) {
      this._privIdenKey = "DEFAULT";
    }
    this._service = service;
    this._dataId = dataId;
    this._properties = new UtilHashMap();

    this.svcObj = LawsonService.getServiceForName(this._service);
  }

  /**
   * For a privileged identity the key is required and is trimmed and upper-cased, so " abc " and
   * "ABC" name the same key. For a non-privileged identity the key argument is ignored and stays
   * null.
   */
  LawsonIdentityImpl(boolean fIsPrivileged, String key, String dataId, String serviceName) throws LSFSecurityAuthenException
  {
    this._fIsPrivileged = fIsPrivileged;
    if (fIsPrivileged) {
      if ((key == null) || (key.trim().equals("")))
        throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(key==null)" });
      this._privIdenKey = key.trim().toUpperCase();
    }
    this._dataId = dataId;
    this._service = serviceName;

    this.svcObj = LawsonService.getServiceForName(this._service);
    this._properties = new UtilHashMap();
  }

  /**
   * The caller's map entries are copied into a fresh map, so later puts on this identity do not
   * reach the caller's map. Once the properties are in place, OS login schemes validate them at
   * once.
   */
  LawsonIdentityImpl(boolean fIsPrivileged, String dataId, String serviceName, HashMap properties)
    throws LSFSecurityAuthenException
  {
    this._fIsPrivileged = fIsPrivileged;
    if (fIsPrivileged) {
      this._privIdenKey = "DEFAULT";
    }
    this._dataId = dataId;
    this._properties = new UtilHashMap();
    if (properties != null) {
      this._properties.putAll(properties);
    }
    this._service = serviceName;
    
    this.svcObj = LawsonService.getServiceForName(this._service);

    // Only OS login schemes validate identity attributes here; other schemes accept the properties
    // as given.
    LoginScheme loginScheme = this.svcObj.getLoginScheme();

    if ((loginScheme instanceof OSLoginScheme)) {
      ((OSLoginScheme)loginScheme).validateIdenAttr(this._properties);
    }
  }

  /**
   * Returns the stored value, or null when the name is not set. Credential names are refused
   * outright, so a credential can be read only through getCredentialProperty.
   */
  public Object getProperty(String propName)
    throws LSFSecurityAuthenException
  {
    if ((propName == null) || (propName.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(propName==null)" });
    if (isCredentialProperty(propName)) {
      throw new LSFSecurityAuthenException("CREDENTIAL_ACCESS", null);
    }
    return this._properties.get(propName);
  }

  /**
   * Falls back to an xref lookup when no service object was cached. The set lists every attribute
   * the service defines, whether set here or not, and is a fresh copy the caller may change.
   */
  public Set getPropertyIds() throws LSFSecurityAuthenException
  {
    if (this.svcObj == null) {
      LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
      this.svcObj = xRef.getServiceForName(this._service);
    }
    return new HashSet(this.svcObj.getAllAttrsList());
  }

  public String getServiceName()
  {
    return this._service;
  }

  /**
   * Looks the service up through the xref on every call instead of using the cached service
   * object. An unknown service raises NO_SERVICE, and every guarded accessor below fails the same
   * way.
   */
  public boolean isCredentialProperty(String propName) throws LSFSecurityAuthenException
  {
    LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
    LawsonService svcObj = xRef.getServiceForName(this._service);
    if (svcObj != null) {
      return svcObj.isCredentialProperty(propName);
    }
    throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] { this._service });
  }

  /**
   * Optional properties may be absent or set to null, and a null value removes them; required ones
   * raise BADARG instead.
   */
  public boolean isOptionalProperty(String propName)
    throws LSFSecurityAuthenException
  {
    LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
    LawsonService svcObj = xRef.getServiceForName(this._service);
    if (svcObj != null) {
      return svcObj.isOptionalProperty(propName);
    }
    throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] { this._service });
  }

  public boolean isUserProvidedProperty(String propName) throws LSFSecurityAuthenException {
    LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
    LawsonService svcObj = xRef.getServiceForName(this._service);
    if (svcObj != null) {
      return svcObj.isPropertyUserProvided(propName);
    }
    throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] { this._service });
  }

  /**
   * Returns null, not an empty set, when the service defines no user-provided list;
   * appendUserProvidedAttributes tests for both.
   */
  public Set getUserProvidedPropKeyset() throws LSFSecurityAuthenException
  {
    LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
    LawsonService svcObj = xRef.getServiceForName(this._service);
    if (svcObj != null) {
      if (svcObj.getUserProvidedAttrsList() == null)
      {
        return null;
      }return new HashSet(svcObj.getUserProvidedAttrsList());
    }

    throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] { this._service });
  }

  public boolean isPrivilegedIdentity()
  {
    return this._fIsPrivileged;
  }

  /**
   * Does nothing for a non-privileged identity. Otherwise the key gets the same blank check and
   * trim/upper-case normalisation as the key constructor.
   */
  void setIdentityKey(String key) throws LSFSecurityAuthenException
  {
    if (!this._fIsPrivileged) {
      return;
    }

    if ((key == null) || (key.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(key==null)" });
    this._privIdenKey = key.trim().toUpperCase();
  }

  public String getIdentityKey()
  {
    return this._privIdenKey;
  }

  /**
   * Non-credential names go through getProperty. For a credential the stored string is decrypted;
   * a missing value comes back as null and a non-String value as stored.
   */
  public Object getCredentialProperty(String propName)
    throws LSFSecurityAuthenException
  {
    if ((propName == null) || (propName.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(propName==null)" });
    if (!isCredentialProperty(propName)) {
      return getProperty(propName);
    }
    Object value = this._properties.get(propName);
    if ((value != null) && ((value instanceof String)))
    {
      value = decrypt((String)value);
    }

    return value;
  }

  /**
   * Reverses the encryption done in setCredentialProperty: the stored text is turned to bytes by
   * AuthenDat, Base64-decoded and run through the shared symmetric key. Mode 2 is
   * Cipher.DECRYPT_MODE. When encryption is disabled the value is returned untouched, matching how
   * it was stored.
   */
  private String decrypt(String value) throws LSFSecurityAuthenException {
    AuthenDat authenDat = LawsonAuthentication.getAuthenDat();

    if (authenDat.encryptEnabled()) {
      try {
        Cipher cipher = Cipher.getInstance(authenDat.getSYMAlgo(), authenDat.getProvider());

        SecretKeySpec keySpec = new SecretKeySpec(authenDat.getSYMKey(), authenDat.getSYMAlgo());

        cipher.init(2, keySpec);

        byte[] _data = cipher.doFinal(Base64.decodeBase64(authenDat.getBytes(value)));

        // The plain text is rebuilt with the platform default charset, the same one getBytes()
        // used when the value was encrypted.
        return new String(_data);
      }
      catch (SecurityException | com.lorrovia.security.authen.SecurityAuthenException e) {
        throw new LSFSecurityAuthenException("authen", "ERROR_ON_DECRYPTION", new String[] { AuthenConstants.getExceptionDetails(e) });
      }
      catch (GeneralSecurityException e) {
        throw new LSFSecurityAuthenException("authen", "ERROR_ON_DECRYPTION", new String[] { AuthenConstants.getExceptionDetails(e) });
      }
    }

    return value;
  }

  /**
   * Non-credential names are routed to setProperty. A null value removes an optional credential
   * and is rejected for a required one. OpaqueCred values are decoded first, EncryptedCred values
   * are stored as already encrypted, and plain Strings are encrypted here when AuthenDat enables
   * it. Values of any other type are not stored.
   */
  public void setCredentialProperty(String propName, Object value)
    throws LSFSecurityAuthenException
  {
    if ((propName == null) || (propName.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(propName==null)" });
    if (!isCredentialProperty(propName)) {
      setProperty(propName, value);
      return;
    }
    if (value == null) {
      if (isOptionalProperty(propName)) {
        this._properties.remove(propName);
        return;
      }
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(value==null)" });
    }

    // Unwrapping comes before the type checks, so the decoded opaque text falls into the String
    // branch below and is encrypted like plain input.
    if ((value instanceof OpaqueCred)) {
      value = ((OpaqueCred)value).getCred();
    }

    if ((value instanceof EncryptedCred))
    {
      // The wrapped text is taken to be in stored form already and goes into the map without
      // another encryption pass.
      this._properties.put(propName, ((EncryptedCred)value).getCred());
    }
    else if ((value instanceof String))
    {
      AuthenDat authenDat = LawsonAuthentication.getAuthenDat();

      if (authenDat.encryptEnabled()) {
        try {
          // The encrypted bytes become a String with the default charset; decrypt later reads this
          // same string back.
          value = new String(authenDat.encryptData(((String)value).getBytes()));
        } catch (com.lorrovia.security.authen.SecurityAuthenException e) {
          throw new LSFSecurityAuthenException("authen", "ERROR_ON_ENCRYPTION", new String[] { AuthenConstants.getExceptionDetails(e) });
        }
      }

      this._properties.put(propName, value);
    }
  }

  /**
   * Returns the removed value, or null when none was set; credential names are refused so they go
   * through removeCredentialProperty.
   */
  public Object removeProperty(String propName)
    throws LSFSecurityAuthenException
  {
    if ((propName == null) || (propName.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(propName==null)" });
    if (isCredentialProperty(propName)) {
      throw new LSFSecurityAuthenException("CREDENTIAL_ACCESS", null);
    }
    return this._properties.remove(propName);
  }

  /**
   * Non-credential names fall through to removeProperty. A credential is removed and returned in
   * its stored, possibly encrypted form, without being decrypted.
   */
  public Object removeCredentialProperty(String propName)
    throws LSFSecurityAuthenException
  {
    if ((propName == null) || (propName.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(propName==null)" });
    if (!isCredentialProperty(propName)) {
      return removeProperty(propName);
    }
    return this._properties.remove(propName);
  }

  /**
   * A null value removes an optional property and is rejected for a required one. A non-null value
   * is stored first and then the whole map is checked by an OS login scheme, so if that check
   * throws, the new value is already in the map.
   */
  public void setProperty(String propName, Object value)
    throws LSFSecurityAuthenException
  {
    if ((propName == null) || (propName.trim().equals("")))
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(propName==null)" });
    if (isCredentialProperty(propName)) {
      throw new LSFSecurityAuthenException("CREDENTIAL_ACCESS", null);
    }
    if (value == null) {
      if (isOptionalProperty(propName)) {
        this._properties.remove(propName);
        return;
      }
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(value==null)" });
    }
    this._properties.put(propName, value);

    LoginScheme loginScheme = this.svcObj.getLoginScheme();

    if ((loginScheme instanceof OSLoginScheme))
      ((OSLoginScheme)loginScheme).validateIdenAttr(this._properties);
  }

  /**
   * Validation callback used by the TextMenuChoice prompts. It returns null to accept the input or
   * a message for the user. The check is chosen by inputId: CHOICE, RDID, ServiceName and login
   * have their own rules, and every other id, such as VALUE or KEY, is accepted once the emptiness
   * check passes.
   */
  public String isInputValid(String inputId, String input, String oldValue, boolean fRequired)
    throws LSFSecurityAuthenException
  {
    LawsonSecurityXRefImpl Xref = LawsonSecurityXRefImpl.newInstance(this._dataId);

    // Blank input is acceptable when an old value exists, because the interview callers keep the
    // old value on a blank answer. With no old value it fails only for a required field.
    if (((oldValue == null) || (oldValue.equals(""))) && (input.trim().equals("")))
    {
      if (fRequired) {
        return "Must provide a value for this parameter";
      }
      return null;
    }

    if (inputId == "CHOICE") {
      // Any value that getValidBooleanValue cannot map to a Boolean is refused with a YES/NO
      // prompt.
      Boolean tmpBool = AuthenConstants.getValidBooleanValue(input.trim());

      if (tmpBool == null) {
        return "Must provide YES or NO";
      }
      return null;
    }

    if ((inputId == "RDID") && (!input.trim().equals("")))
    {
      if (Xref.isValidResouce(input.trim())) {
        return null;
      }
      return "This Resource does not exists.";
    }

    if ((inputId == "ServiceName") && (!input.trim().equals("")))
    {
      LawsonService service = null;

      // A known service is still refused when it only refers to another service, and the message
      // names that service so the user can retry with it.
      if ((service = Xref.getServiceForName(input.trim())) != null)
      {
        if (service.isReferenceService()) {
          String refService = service.getLoginScheme().getRefServiceName();

          return "This service is referring service " + refService + " for identity. Please Add/Modify/Delete identity for service " + refService + " instead.";
        }

        return null;
      }

      return "This Service (" + input.trim() + ") does not exist.";
    }

    // Caps the OS login value at 10 characters after trimming. For example, "abcdefghij" passes
    // and "abcdefghijk" is refused.
    if ((inputId == "login") && (input.trim().length() > 10))
    {
      return "OS Login Value can not be more than 10 characters.";
    }

    return null;
  }

  /**
   * Only DB login schemes restrict identities. USE_CFG_FILE allows none, USE_PRIVILEGED_ID allows
   * only privileged ones, and USE_USER_ID allows only non-privileged ones. Any other procedure,
   * and every non-DB scheme, allows both kinds.
   */
  static boolean identityAllowed(LawsonService service, boolean isPrivileged) throws LSFSecurityAuthenException
  {
    LawsonSecurityXRefImpl.newInstance();

    if ((service.getLoginScheme() instanceof DBLoginScheme)) {
      DBLoginScheme dbloginScheme = (DBLoginScheme)service.getLoginScheme();

      String loginProcedure = dbloginScheme.getDBLoginProcedure();

      if (loginProcedure.equals("USE_CFG_FILE"))
      {
        return false;
      }

      if ((loginProcedure.equals("USE_PRIVILEGED_ID")) && (!isPrivileged))
      {
        return false;
      }
      if ((loginProcedure.equals("USE_USER_ID")) && (isPrivileged))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Text interview that edits an existing identity. It re-asks for the service until one allows
   * this kind of identity, then asks for the resource id or the key and loads the current
   * identity. Each attribute is prompted with its old value, and the result is written through
   * applyXRefForResource. A blank answer keeps the old value. A missing identity prints a message
   * and returns; read errors become EXCEPTION_STREAM_IO.
   */
  void interviewToModifyIdentity(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    String oldValue = null;
    String inputStr = null;
    String resourceId = null;
    String service = null;
    String value = null;

    LawsonSecurityXRefImpl xRef = LawsonSecurityXRefImpl.newInstance(this._dataId);

    out.println("Please enter the following required parameters.\nPress <enter> to use any suggested values...\n");
    try
    {
      boolean serviceValidated = false;

      // The loop continues until identityAllowed accepts the service. Its error text goes to
      // System.out rather than to the out stream passed in.
      while (!serviceValidated)
      {
        inputStr = TextMenuChoice.readInputString(inputReader, "ServiceName", "Lawson Service Name", null, this, true);

        if (!identityAllowed(xRef.getServiceForName(inputStr), this._fIsPrivileged))
        {
          if (this._fIsPrivileged) {
            System.out.println("Error: This service is not allowed to have privileged identity");
          }
          else
          {
            System.out.println("Error: This service is not allowed to have non privileged identity");
          }
        }
        else
        {
          serviceValidated = true;
        }

      }

      service = inputStr.trim();
      if (!this._fIsPrivileged) {
        inputStr = TextMenuChoice.readInputString(inputReader, "RDID", "Lawson Resource ID", oldValue, this, true);

        resourceId = inputStr.trim();
      }

      LawsonIdentity oldIdentity = null;
      String key = null;

      // A blank key answer falls back to "DEFAULT"; any other answer is trimmed and upper-cased to
      // match how keys are stored.
      if (this._fIsPrivileged) {
        inputStr = TextMenuChoice.readInputString(inputReader, "KEY", "Enter key with which you associated the identity", "DEFAULT", this, true);

        if ((inputStr == null) || (inputStr.trim().equals(""))) {
          key = "DEFAULT";
        }
        else {
          key = inputStr.trim().toUpperCase();
        }
        oldIdentity = xRef.getPrivIdentityForService(service, key);

        if (oldIdentity == null) {
          out.println("No privileged identity associated with key " + key + " for the service " + service + ".\n");

          return;
        }
      }
      else
      {
        oldIdentity = xRef.getIdentityForResource(service, resourceId);

        if (oldIdentity == null) {
          out.println("No identity exists for service " + service + " for resource " + resourceId + ".\n");

          return;
        }
      }

      LawsonService srvc = xRef.getServiceForName(service);
      HashMap newIdentityMap = new HashMap();
      ArrayList svcEntryIdenAttrs = srvc.getIdenAttrsList();
      LoginScheme loginScheme = srvc.getLoginScheme();

      for (int i = 0; i < svcEntryIdenAttrs.size(); i++) {
        String id = (String)svcEntryIdenAttrs.get(i);

        oldValue = (String)oldIdentity.getProperty(id);
        // Only the identity attribute of a non-NT OS scheme is prompted with the "login" id, which
        // caps it at 10 characters; every other attribute uses "VALUE".
        if ((!(loginScheme instanceof OSLoginScheme)) || ((loginScheme instanceof NTLoginScheme)) || (!id.equalsIgnoreCase(((OSLoginScheme)loginScheme).getIdentityAttributes())))
        {
          value = TextMenuChoice.readInputString(inputReader, "VALUE", "Value of identity property " + id + ":", oldValue, this, true);
        }
        else
        {
          value = TextMenuChoice.readInputString(inputReader, "login", "Value of identity property " + id + ":", oldValue, this, true);
        }

        if ((value == null) || (value.trim().equals("")))
          newIdentityMap.put(id, oldValue);
        else {
          newIdentityMap.put(id, value);
        }
      }
      // The second pass covers the service attributes that are not identity attributes.
      // Credentials are read decrypted, and the prompt shows a keep-old-value hint instead of the
      // secret.
      ArrayList allSvcEntryArrayList = srvc.getAllAttrsList();
      String s;
      for (int i = 0; i < allSvcEntryArrayList.size(); i++) {
        s = (String)allSvcEntryArrayList.get(i);

        if (!svcEntryIdenAttrs.contains(s))
        {
          if (srvc.isCredentialProperty(s)) {
            oldValue = (String)oldIdentity.getCredentialProperty(s);
            // An optional attribute may be left blank and a required one may not, but either way a
            // blank answer keeps the old value in the new map.
            if (srvc.isOptionalProperty(s)) {
              value = TextMenuChoice.readInputString(inputReader, "VALUE", "credential property " + s, "Hit enter to keep old value", this, false);
            }
            else
            {
              value = TextMenuChoice.readInputString(inputReader, "VALUE", "credential property " + s, "Hit enter to keep old value", this, true);
            }
            if ((value == null) || (value.trim().equals("")))
              newIdentityMap.put(s, oldValue);
            else
              newIdentityMap.put(s, value);
          }
          else {
            oldValue = (String)oldIdentity.getProperty(s);

            if (srvc.isOptionalProperty(s)) {
              value = TextMenuChoice.readInputString(inputReader, "VALUE", "Identity property " + s + " value:", oldValue, this, false);
            }
            else
            {
              value = TextMenuChoice.readInputString(inputReader, "VALUE", "Identity property " + s + " value:", oldValue, this, true);
            }
            if ((value == null) || (value.trim().equals("")))
              newIdentityMap.put(s, oldValue);
            else
              newIdentityMap.put(s, value);
          }
        }
      }
      try
      {
        // For a privileged identity resourceId is still null; for an ordinary one key is still
        // null. A store failure is printed rather than thrown, so the menu can go on.
        srvc.applyXRefForResource(xRef, this._fIsPrivileged, key, resourceId, false, newIdentityMap);

        out.println("The identity is modified.\n");
      }
      catch (LSFSecurityAuthenException e) {
        out.println("Failed to modify this identity. Detailed message is " + e.getMessage() + "\n");
      }
    }
    catch (IOException e)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] { "(read failed)" });
    }
  }

  /**
   * Text interview that unlinks an identity. Unlike create and modify, it does not run
   * identityAllowed on the service; it asks for the resource id or key, checks the identity
   * exists, then asks for YES/NO confirmation.
   */
  void interviewToDeleteIdentity(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    String inputStr = null;
    String oldValue = null;
    String resourceId = null;
    String service = null;
    LawsonIdentity identity = null;

    LawsonSecurityXRefImpl xRef = LawsonSecurityXRefImpl.newInstance(this._dataId);
    try
    {
      inputStr = TextMenuChoice.readInputString(inputReader, "ServiceName", "Lawson Service Name", null, this, true);

      service = inputStr.trim();
      if (!this._fIsPrivileged) {
        inputStr = TextMenuChoice.readInputString(inputReader, "RDID", "Lawson Resource ID", null, this, true);

        resourceId = inputStr.trim();
      }

      String key = null;

      if (this._fIsPrivileged) {
        inputStr = TextMenuChoice.readInputString(inputReader, "KEY", "Enter key with which you associated the identity", "DEFAULT", this, true);

        if ((inputStr == null) || (inputStr.trim().equals(""))) {
          key = "DEFAULT";
        }
        else {
          key = inputStr.trim().toUpperCase();
        }
        identity = xRef.getPrivIdentityForService(service, key);

        if (identity == null) {
          out.println("No privileged identity associated with key " + key + " for the service " + service + ".\n");

          return;
        }
      }
      else
      {
        identity = xRef.getIdentityForResource(service, resourceId);

        if (identity == null) {
          out.println("No identity exists for service " + service + " for resource " + resourceId);

          return;
        }
      }

      inputStr = TextMenuChoice.readInputString(inputReader, "CHOICE", "Are you sure you want to Remove this identity (YES/NO)", oldValue, this, true);

      // A true answer unlinks by key for privileged identities or by resource id otherwise; any
      // other answer leaves the directory unchanged.
      if (AuthenConstants.getValidBooleanValue(inputStr).booleanValue()) {
        if (this._fIsPrivileged) {
          xRef.unlinkPrivIdentityForService(service, key);
          out.println("The identity is removed from key " + key + " on service " + service);
        }
        else
        {
          xRef.unlinkIdentityForService(service, resourceId);
          out.println("The identity is removed from RM id " + resourceId);
        }
      }
    }
    catch (IOException e)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] { "(read failed)" });
    }
  }

  /**
   * Text interview that creates an identity. After the service check it builds an empty identity
   * of the right kind and stops if the directory already has an entry at the target DN. It then
   * prompts every attribute into that object and stores it by resource id or as privileged. The
   * directory context taken for the existence check is released in the finally block, on the early
   * returns as well.
   */
  void interviewToCreateIdentity(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException
  {
    String oldValue = null;
    String inputStr = null;
    String resourceId = null;

    String value = null;

    LawsonSecurityXRefImpl xRef = LawsonSecurityXRefImpl.newInstance(this._dataId);
    DirContext dirCtx = null;
    try
    {
        out.println("Please enter the following required parameters.\nPress <enter> to use any suggested values...\n");

        boolean serviceValidated = false;

        while (!serviceValidated)
        {
          inputStr = TextMenuChoice.readInputString(inputReader, "ServiceName", "Lawson Service Name", null, this, true);

          if (!identityAllowed(xRef.getServiceForName(inputStr), this._fIsPrivileged))
          {
            if (this._fIsPrivileged) {
              System.out.println("Error: This service is not allowed to have privileged identity");
            }
            else
            {
              System.out.println("Error: This service is not allowed to have non privileged identity");
            }
          }
          else
          {
            serviceValidated = true;
          }

        }

        String serviceName = inputStr.trim();

        if (!this._fIsPrivileged) {
          inputStr = TextMenuChoice.readInputString(inputReader, "RDID", "Lawson Resource ID", oldValue, this, true);

          resourceId = inputStr.trim();
        }
        LawsonIdentity identity = null;
        LawsonService srvc = xRef.getServiceForName(serviceName);
        if (this._fIsPrivileged) {
          String key = null;
          inputStr = TextMenuChoice.readInputString(inputReader, "KEY", "Enter key with which you want to associate this identity", "DEFAULT", this, true);

          if ((inputStr == null) || (inputStr.trim().equals("")))
            key = "DEFAULT";
          else {
            key = inputStr.trim().toUpperCase();
          }
          // The constructor normalises the key again, so getIdentityKey below returns the
          // upper-case form used in the DN.
          identity = new LawsonIdentityImpl(true, key, this._dataId, serviceName);
        }
        else
        {
          identity = new LawsonIdentityImpl(false, this._dataId, serviceName);
        }
        dirCtx = xRef.getDirContext();

        if (this._fIsPrivileged) {
          // Existence is tested by DN: the privileged DN built from service and key, or the
          // id-xref DN built from service and resource id.
          if (xRef.lookupObject(dirCtx, xRef.getPrivIdentityDn(serviceName, identity.getIdentityKey())))
          {
            out.println("A privileged identity already exists for this service and key.\n");

            return;
          }
        }
        else if (xRef.lookupObject(dirCtx, xRef.getIdXRefDn(serviceName, resourceId)))
        {
          out.println("This resource ID already has an identity for this service.\n");

          return;
        }

        out.println("Please enter the identity properties's values \n");

        ArrayList svcEntryIdenAttrs = srvc.getIdenAttrsList();
        LoginScheme loginScheme = srvc.getLoginScheme();

        for (int i = 0; i < svcEntryIdenAttrs.size(); i++) {
          String id = (String)svcEntryIdenAttrs.get(i);

          if ((!(loginScheme instanceof OSLoginScheme)) || ((loginScheme instanceof NTLoginScheme)) || (!id.equalsIgnoreCase(((OSLoginScheme)loginScheme).getIdentityAttributes())))
          {
            value = TextMenuChoice.readInputString(inputReader, "VALUE", "Value of identity property " + id + ":", oldValue, this, true);
          }
          else
          {
            value = TextMenuChoice.readInputString(inputReader, "login", "Value of identity property " + id + ":", oldValue, this, true);
          }

          ((LawsonIdentityModifier)identity).setProperty(id, value);
        }

        ArrayList allSvcEntryArreList = srvc.getAllAttrsList();
        String s;
          for (int i = 0; i < allSvcEntryArreList.size(); i++) {
            s = (String)allSvcEntryArreList.get(i);

            // NT schemes skip "uid" here; fillOSProperties can fill it in when the attributes are
            // prepared for saving.
            if ((!svcEntryIdenAttrs.contains(s)) && ((!(srvc.getLoginScheme() instanceof NTLoginScheme)) || (!s.trim().equalsIgnoreCase("uid"))))
            {
              if (identity.isCredentialProperty(s)) {
                // Credential values are read with LSConfig.getPwd instead of the shared reader,
                // then stored through setCredentialProperty, which encrypts them when enabled.
                value = new String(LSConfig.getPwd("Value of property " + s + ": (" + "<empty>" + ")"));
                ((LawsonIdentityModifier)identity).setCredentialProperty(s, value);
              }
              else {
                if (identity.isOptionalProperty(s)) {
                  value = TextMenuChoice.readInputString(inputReader, "VALUE", "Value of property " + s + ":", null, this, false);
                }
                else
                {
                  value = TextMenuChoice.readInputString(inputReader, "VALUE", "Value of property " + s + ":", null, this, true);
                }
                // A blank optional answer is simply not set; prepAttrsForPersistance allows absent
                // attributes only when they are optional.
                if ((value != null) && (!value.trim().equals(""))) {
                  ((LawsonIdentityModifier)identity).setProperty(s, value);
                }

              }

            }

          }

          try
          {
            // Failures while storing are printed and swallowed so the menu loop continues; only
            // read errors are rethrown.
            if (!this._fIsPrivileged) {
              xRef.setIdentityForResource(identity, resourceId);
            } else {
              xRef.setPrivIdentityForService(identity);
            }

            out.println("The identity is created.\n");
          }
          catch (LSFSecurityAuthenException e) {
            out.println("Failed to create identity. Detailed Message is " + e.getMessage() + "\n");
          }
    }
    catch (IOException e)
    {
      throw new LSFSecurityAuthenException("util", "EXCEPTION_STREAM_IO", new String[] { "(read failed)" });
    }
    finally
    {
      if (dirCtx != null)
        xRef.releaseCtx(dirCtx);
    }
  }

  /**
   * The order matches the choice numbers 1, 2 and 3 that handleChoice dispatches on.
   */
  public String[] getMenuOptions()
  {
    String[] options = { "Add new identity", "Change existing identity", "Delete existing identity" };

    return options;
  }

  /**
   * Runs the create, change or delete interview for choices 1 to 3; any other choice does nothing.
   * The interviews read from a new reader over System.in and write to System.out, and the same
   * value is returned for every choice.
   */
  public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice)
    throws LSFSecurityAuthenException
  {
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

    switch (choice) {
    case 1:
      interviewToCreateIdentity(System.out, reader);
      break;
    case 2:
      interviewToModifyIdentity(System.out, reader);
      break;
    case 3:
      interviewToDeleteIdentity(System.out, reader);
      break;
    }
    return 997;
  }

  /**
   * Resolves the service through the xref for this identity's data id and raises NO_SERVICE when
   * it is unknown, then builds the string from the current properties.
   */
  public String getIdentityString() throws LSFSecurityAuthenException
  {
    LawsonSecurityXRefImpl xRef = LawsonSecurityXRefImpl.newInstance(this._dataId);

    LawsonService srvc = xRef.getServiceForName(this._service);

    if (srvc == null) {
      throw new LSFSecurityAuthenException("authen", "NO_SERVICE", new String[] { this._service });
    }
    return getUniqueIdentityString(srvc, this._properties);
  }

  /**
   * Joins the service's identity attributes in definition order as "id:value" pairs separated by
   * "::". For identity attributes [user, domain] with values bob and corp the result is
   * "user:bob::domain:corp". A missing identity attribute raises BADARG naming it.
   * setIdentityString parses this format back.
   */
  static String getUniqueIdentityString(LawsonService srvc, Map props) throws LSFSecurityAuthenException
  {
    if (props == null) {
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(props is null)" });
    }

    ArrayList svcEntryIdenAttrs = srvc.getIdenAttrsList();

    // Other map types are wrapped in a UtilHashMap so lookups here go through the same map class
    // as stored properties; a HashMap uses the copying constructor and any other Map uses putAll.
    UtilHashMap caseProps = null;
    if ((props instanceof UtilHashMap)) {
      caseProps = (UtilHashMap)props;
    } else if ((props instanceof HashMap)) {
      caseProps = new UtilHashMap((HashMap)props);
    } else {
      caseProps = new UtilHashMap(props.size());
      caseProps.putAll(props);
    }
    StringBuffer idenBuffer = new StringBuffer(100);
    for (int i = 0; i < svcEntryIdenAttrs.size(); i++) {
      String id = (String)svcEntryIdenAttrs.get(i);

      if (caseProps.get(id) == null) {
        throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(" + id + "=null)" });
      }

      String value = (String)caseProps.get(id);

      if (i == 0)
        idenBuffer.append(id).append(":").append(value);
      else
        idenBuffer.append("::").append(id).append(":").append(value);
    }
    return idenBuffer.toString();
  }

  /**
   * Returns the live list, not a copy, so a caller's changes alter this identity and what
   * saveToLdap writes.
   */
  public ArrayList getResourceIds() {
    return this._resourceIdList;
  }

  /**
   * Creates the list on first use and ignores ids already present. The list holds at most 1000
   * ids; adding a new id to a full list raises MAX_MULTI_VALUE_ATTRIBUTE_EXCEEDED.
   */
  public void addResourceId(String rdid) throws LSFSecurityAuthenException
  {
    if (this._resourceIdList == null) {
      this._resourceIdList = new ArrayList(1);
      this._resourceIdList.add(rdid);
      return;
    }

    if (!this._resourceIdList.contains(rdid))
    {
      if (this._resourceIdList.size() >= 1000) {
        throw new LSFSecurityAuthenException("MAX_MULTI_VALUE_ATTRIBUTE_EXCEEDED", new String[] { "RDID", rdid });
      }

      this._resourceIdList.add(rdid);
    }
  }

  /**
   * A null list is replaced by an empty one; removing an id that is not present has no effect.
   */
  public void removeResourceId(String rdid)
  {
    if (this._resourceIdList == null) {
      this._resourceIdList = new ArrayList(1);
      return;
    }

    if (this._resourceIdList.contains(rdid))
      this._resourceIdList.remove(rdid);
  }

  /**
   * Builds the DN from the login-id string and the service, then reads the whole entry. A
   * directory read failure returns false, while parse errors from loadFromLdapAttributes still
   * propagate.
   */
  public boolean loadFromLdap(DirContext ctx, String loginids)
    throws LSFSecurityAuthenException
  {
    String dn = null;

    dn = LawsonSecurityXRefImpl.newInstance(this._dataId).getIdentityDn(loginids, this._service);
    try
    {
      Attributes attrs = ctx.getAttributes(dn);

      loadFromLdapAttributes(attrs);

      return true;
    } catch (NamingException e) {
    }
    return false;
  }

  /**
   * Replaces the property map with the parsed "name:value" values of lwsnssoAllAttrValueList and
   * the resource ids with lwsnssoListOfIDs, then marks the object persisted. Credential values are
   * copied in their stored form, so getCredentialProperty can decrypt them later. An entry without
   * the value list raises NO_IDENTITY_FOR_SERVICE.
   */
  public void loadFromLdapAttributes(Attributes attrs)
    throws LSFSecurityAuthenException
  {
    try
    {
      Attribute allAttrLDAPAttr = attrs.get("lwsnssoAllAttrValueList");
      String[] tokens;
      if (allAttrLDAPAttr != null) {
        tokens = new String[allAttrLDAPAttr.size()];

        for (int i = 0; i < tokens.length; i++) {
          tokens[i] = (String)allAttrLDAPAttr.get(i);
        }

        this._properties = prepAttrsForIdentityObject(tokens);
        this._resourceIdList = AuthenConstants.getArrayListFromAttribute(attrs.get("lwsnssoListOfIDs"));

        this._fPersisted = true;
      }
      else {
        throw new LSFSecurityAuthenException("authen", "NO_IDENTITY_FOR_SERVICE", new String[] { this._service });
      }
    }
    catch (NamingException e) {
      throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "getting attributes", "identitiy", AuthenConstants.getExceptionDetails(e) });
    }
  }

  /**
   * Writes this identity as one directory entry named by its identity string under the service. A
   * missing entry is created with all its attributes; an existing one has its fixed attributes
   * replaced and its ID list added, replaced or removed. Each path records an audit entry, and
   * afterwards the object is marked persisted and the NT uid sequence may be raised.
   */
  public boolean saveToLdap(LawsonSecurityXRefImpl xref, DirContext ctx) throws LSFSecurityAuthenException
  {
    Attribute rdids = null;
    // The identity string is both the lwsnssoLoginIds value and part of the DN, so a missing
    // identity attribute fails here before any directory work.
    String uIdentStr = getIdentityString();
    String serviceName = getServiceName();

    Attribute loginids = new BasicAttribute("lwsnssoLoginIds");
    Attribute cn = new BasicAttribute("cn");
    Attribute objclass1 = new BasicAttribute("objectclass");
    Attribute allAttrLDAPAttr = new BasicAttribute("lwsnssoAllAttrValueList");
    Attribute isInteractive = new BasicAttribute("lwsnssoIsInteractive");

    int op = 0;

    objclass1.add("top");
    objclass1.add("lwsnssoLsIdentity");

    loginids.add(uIdentStr);
    cn.add(getServiceName());

    // This call may add sid and uid to the property map for NT services, and fails on any required
    // attribute that is missing.
    List allAttrValList = prepAttrsForPersistance(xref);

    for (int i = 0; i < allAttrValList.size(); i++) {
      allAttrLDAPAttr.add(allAttrValList.get(i));
    }

    isInteractive.add("false");

    rdids = new BasicAttribute("lwsnssoListOfIDs");
    if ((this._resourceIdList != null) && (this._resourceIdList.size() > 0))
    {
      for (int i = 0; i < this._resourceIdList.size(); i++) {
        rdids.add(this._resourceIdList.get(i));
      }
    }

    String dn = xref.getIdentityDn(uIdentStr, this._service);

    // Whether the entry already exists decides between creating it and modifying it.
    boolean fModify = xref.lookupObject(ctx, dn);
    try
    {
      // The service container is created on demand so the identity entry has a parent to go under.
      if (!xref.lookupObject(ctx, xref.getSecServiceDn(getServiceName()))) {
        xref.createSecService(ctx, getServiceName());
      }
      if (!fModify) {
        Attributes attrset = new BasicAttributes(true);

        // The ID list attribute is included only when it has values; the other five attributes are
        // always written.
        if (rdids.size() > 0) {
          attrset.put(rdids);
        }
        attrset.put(loginids);
        attrset.put(cn);
        attrset.put(objclass1);
        attrset.put(allAttrLDAPAttr);
        attrset.put(isInteractive);

        ctx.createSubcontext(dn, attrset);

        // The audit array holds the "name:value" tokens followed by one comma-joined ID list. The
        // last element is set aside and the rest are split at the first colon, so "url:a:b" gives
        // name "url" and value "a:b".
        String[] nameValueList = getPersistedObjectInfoForAudit(allAttrLDAPAttr, rdids);
        String[] nameList = new String[nameValueList.length - 1];
        String[] valueList = new String[nameValueList.length - 1];

        for (int tokenIndex = 0; tokenIndex < nameValueList.length - 1; tokenIndex++) {
          int index = nameValueList[tokenIndex].indexOf(":");
          String key = nameValueList[tokenIndex].substring(0, index);
          String value = nameValueList[tokenIndex].substring(index + 1);
          nameList[tokenIndex] = key;
          valueList[tokenIndex] = value;
        }
        String userRmId = nameValueList[(nameValueList.length - 1)];
        AuthenConstants.auditRecord("CREATE_IDENT," + serviceName + "," + uIdentStr, null, "IDENT", "IDENTITY", serviceName, nameList, null, valueList);
      }
      else
      {
        // The before-values are read from the directory before the change, so the audit pairs old
        // values with the after-values read back once the modification is done.
        String[] nameValueList = getPersistedObjectInfoForAudit(xref, ctx, uIdentStr);
        String[] nameList = new String[nameValueList.length - 1];
        String[] valueList = new String[nameValueList.length - 1];

        for (int tokenIndex = 0; tokenIndex < nameValueList.length - 1; tokenIndex++) {
          int index = nameValueList[tokenIndex].indexOf(":");
          String key = nameValueList[tokenIndex].substring(0, index);
          String value = nameValueList[tokenIndex].substring(index + 1);
          nameList[tokenIndex] = key;
          valueList[tokenIndex] = value;
        }
        String userRmId = nameValueList[(nameValueList.length - 1)];

        boolean fAddRdids = false;

        // op uses DirContext codes: 1 adds, 2 replaces, 3 removes. An existing list with new ids
        // is replaced. An existing list with no new ids is removed, using the fetched attribute as
        // the values to drop. New ids with no existing list are added. With neither, no ID-list
        // item is sent and op stays 3.
        op = 3;
        Attributes tmpAttrSet = null;
        try
        {
          // A failed read of the ID list is handled as if the entry had none.
          tmpAttrSet = ctx.getAttributes(dn, new String[] { "lwsnssoListOfIDs" });
        } catch (NamingException e) {
          tmpAttrSet = null;
        }

        if ((tmpAttrSet != null) && (tmpAttrSet.size() > 0)) {
          fAddRdids = true;
          if (rdids.size() > 0)
            op = 2;
          else {
            op = 3;

            rdids = tmpAttrSet.get("lwsnssoListOfIDs");
          }
        } else if (rdids.size() > 0)
        {
          fAddRdids = true;
          op = 1;
        }
        else {
          fAddRdids = false;
        }

        ModificationItem[] modItemArr = null;
        if (fAddRdids) {
          // The array holds the four fixed replacements plus, only when needed, a fifth slot for
          // the ID-list change.
          modItemArr = new ModificationItem[5];
        }
        else {
          modItemArr = new ModificationItem[4];
        }
        // Code 2 is DirContext.REPLACE_ATTRIBUTE, so these four attributes are overwritten with
        // the new values.
        modItemArr[0] = new ModificationItem(2, cn);

        modItemArr[1] = new ModificationItem(2, objclass1);

        modItemArr[2] = new ModificationItem(2, allAttrLDAPAttr);

        modItemArr[3] = new ModificationItem(2, isInteractive);

        if (fAddRdids) {
          modItemArr[4] = new ModificationItem(op, rdids);
        }
        ctx.modifyAttributes(dn, modItemArr);

        String[] afterNameValueList = getPersistedObjectInfoForAudit(xref, ctx, uIdentStr);
        String[] afterValueList = new String[afterNameValueList.length - 1];
        for (int tokenIndex = 0; tokenIndex < afterNameValueList.length - 1; tokenIndex++) {
          int index = afterNameValueList[tokenIndex].indexOf(":");
          String value = afterNameValueList[tokenIndex].substring(index + 1);
          afterValueList[tokenIndex] = value;
        }
        String rdId = afterNameValueList[(afterNameValueList.length - 1)];
        AuthenConstants.auditRecord("MODIFY_IDENT," + serviceName + "," + rdId, null, "IDENT", "IDENTITY", serviceName, nameList, valueList, afterValueList);
      }

      setPersisted(true);

      // The NT sequence is raised after a create and after an ID list add or replace. It is
      // skipped when op is still 3, that is when the list was removed or left alone.
      if (op != 3) {
        updateNTSequence(xref, ctx);
      }
    } catch (NamingException e) {
      throw new LSFSecurityAuthenException("ERROR_ON_ADDING_IDEN", new String[] { this._service, Util.getExceptionDetails(e) });
    }

    return true;
  }

  /**
   * For NT services only: reads the stored uid sequence and this identity's uid as an int, and
   * raises the sequence to the uid when the uid is larger. For example, sequence 120 with uid 150
   * becomes 150, while uid 100 leaves it at 120. A uid that is not numeric throws
   * NumberFormatException.
   */
  private void updateNTSequence(LawsonSecurityXRefImpl xRef, DirContext ctx)
    throws LSFSecurityAuthenException
  {
    Logger theLogger = SSOMgr.getLogger("API");

    LawsonService svc = xRef.getServiceForName(this._service);

    if ((svc.getLoginScheme() instanceof NTLoginScheme))
    {
      NTUIDSequence seq = new NTUIDSequence(this._service, false);
      int seqNum = seq.readUID(xRef, ctx);
      int uid = Integer.parseInt((String)getProperty("uid"));

      if (theLogger != null) {
        theLogger.finer("NTUIDSequence = " + seqNum + "\tuid = " + uid);
      }

      if (uid > seqNum) {
        if (theLogger != null) {
          theLogger.finer("Update NTUIDSequence to " + uid);
        }
        seq.update(xRef, ctx, uid);
      }
    }
  }

  /**
   * Parses the "id:value::id:value" form made by getUniqueIdentityString into the property map,
   * adding to any properties already present. Each token is split at its first colon, so
   * "user:bob" sets user to bob. A token without a colon raises BADARG; earlier tokens stay
   * stored. OS schemes then validate the whole map.
   */
  public void setIdentityString(String logins) throws LSFSecurityAuthenException
  {
    String[] tokens = AuthenConstants.split(logins, "::");
    for (int i = 0; i < tokens.length; i++) {
      int idx = tokens[i].indexOf(":");
      if (idx == -1)
        throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(not valid format)" });
      String value = tokens[i].substring(idx + 1);

      this._properties.put(tokens[i].substring(0, idx), value);
    }

    LoginScheme loginScheme = this.svcObj.getLoginScheme();

    if ((loginScheme instanceof OSLoginScheme))
      ((OSLoginScheme)loginScheme).validateIdenAttr(this._properties);
  }

  public void setPersisted(boolean val)
  {
    this._fPersisted = val;
  }

  public void setPrivileged(boolean val) {
    this._fIsPrivileged = val;
  }

  /**
   * Fills the OS-derived properties first, which changes this identity's map, then lists the
   * service's attributes in definition order as "id:value". A missing required attribute raises
   * BADARG, a missing optional one is left out, and properties the service does not define are
   * never written. Credentials are written in their stored, possibly encrypted, form.
   */
  public List prepAttrsForPersistance(LawsonSecurityXRefImpl xRef) throws LSFSecurityAuthenException
  {
    LawsonService svcObj = xRef.getServiceForName(this._service);
    ArrayList allSvcEntryAttrs = svcObj.getAllAttrsList();
    List attrsValueList = new LinkedList();

    String id = null;

    fillOSProperties(svcObj, xRef, this._properties);

    for (int i = 0; i < allSvcEntryAttrs.size(); i++) {
      id = (String)allSvcEntryAttrs.get(i);

      if (this._properties.get(id) == null) {
        if (!svcObj.isOptionalProperty(id)) {
          throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(" + id + "=null)" });
        }
      }
      else
      {
        attrsValueList.add(id + ":" + this._properties.get(id));
      }
    }
    return attrsValueList;
  }

  /**
   * For NT services only; changes props in place. A blank sid is derived from domain_user, and a
   * blank domain_user or an empty result is an error. A given uid must not belong to another sid.
   * Without a uid, one from an existing identity matching these properties is reused, otherwise
   * the next free value is drawn from the uid sequence.
   */
  static void fillOSProperties(LawsonService svcObj, LawsonSecurityXRefImpl xRef, HashMap props) throws LSFSecurityAuthenException
  {
    Logger theLogger = SSOMgr.getLogger("API");

    if ((svcObj.getLoginScheme() instanceof NTLoginScheme))
    {
      Object s = null;

      if ((props.get("sid") == null) || (((String)props.get("sid")).trim().equals("")))
      {
        s = props.get("domain_user");
        if ((s == null) || (((String)s).trim().equals(""))) {
          throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(domain_user=null)" });
        }

        String sid = NTLoginScheme.getSIDFromDomainName((String)s);
        if (theLogger != null) {
          theLogger.finer("Get SID " + sid + " from domain name " + s);
        }

        if ((sid == null) || (sid.trim().length() <= 0)) {
          throw new LSFSecurityAuthenException("BAD_DOMAIN_NAME", new String[] { s + "" });
        }

        props.put("sid", sid);
      }

      Object uidObj = (String)props.get("uid");
      String uid = uidObj != null ? (String)uidObj : null;
      String sid;
      if ((uid != null) && (!uid.trim().equals(""))) {
        sid = getSIDFromUid(xRef, svcObj.getServiceName(), uid);

        // The sid comparison ignores case. A null sid means no entry uses this uid yet, so the uid
        // is accepted.
        if ((sid != null) && (!((String)props.get("sid")).equalsIgnoreCase(sid))) {
          throw new LSFSecurityAuthenException("BAD_UID", new String[] { uid });
        }
        if (theLogger != null)
          if (sid == null)
            theLogger.finer("UID " + uid + " is not used.");
          else
            theLogger.finer("UID " + uid + " is not assigned to another user.");
      }
      else {
        // The lookup uses the current properties to find an existing identity of this service, so
        // saving it again reuses its uid.
        LawsonIdentity exisitngIdent = xRef.getIdentityForService(svcObj.getServiceName(), props);
        if (exisitngIdent != null) {
          uid = (String)exisitngIdent.getProperty("uid");
          if (theLogger != null) {
            theLogger.finer("UID is null. Use UID " + uid + " from  exiting Identity");
          }
        }

        if ((uid == null) || (uid.trim().equals(""))) {
          NTUIDSequence seq = new NTUIDSequence(svcObj.getServiceName(), false);
          uid = seq.getNextUID(xRef, null, -1);

          // Draws further sequence values until getSIDFromUid finds no entry already holding the
          // candidate uid.
          for (sid = getSIDFromUid(xRef, svcObj.getServiceName(), uid); 
            sid != null; 
            sid = getSIDFromUid(xRef, svcObj.getServiceName(), uid)) {
            uid = seq.getNextUID(xRef, null, -1);
          }

          if (theLogger != null) {
            theLogger.finer("UID is null. Get UID " + uid + " from NTUIDSequence");
          }
        }
        props.put("uid", uid);
      }
    }
  }

  /**
   * Searches the whole service subtree for an entry whose value list holds "uid:<uid>", for
   * example "(lwsnssoAllAttrValueList=uid:1005)" before escaping, and returns that identity's sid.
   * Returns null when the service container is missing or nothing matches. The search helper and
   * context are released in the finally block.
   */
  static String getSIDFromUid(LawsonSecurityXRefImpl xRef, String serviceName, String uid)
    throws LSFSecurityAuthenException
  {
    RMSearchAbstracter rmsa = null;
    NamingEnumeration result = null;

    String subTreeDn = xRef.getSecServiceDn(serviceName);
    DirContext ctx = xRef.getDirContext();
    try
    {
      if (!xRef.lookupObject(ctx, subTreeDn)) {
        return null;
      }

      SearchControls ctls = new SearchControls();

      // Scope 2 is SearchControls.SUBTREE_SCOPE; only the cn attribute is requested, since the
      // match is reloaded through the xref anyway.
      ctls.setSearchScope(2);
      ctls.setReturningObjFlag(true);
      ctls.setReturningAttributes(new String[] { "cn" });

      StringBuffer filterBuf = new StringBuffer("");

      filterBuf.append('(').append("lwsnssoAllAttrValueList").append('=');
      filterBuf.append("uid").append(":");
      filterBuf.append(uid);
      filterBuf.append(')');

      rmsa = new RMSearchAbstracter(ctx, 1000);
      result = rmsa.search(subTreeDn, Escaper.escape(filterBuf.toString()), ctls);

      if (result.hasMore()) {
        NameClassPair entry = (NameClassPair)result.next();

        String loginIds = entry.getName();
        // The text after the first '=' of the matched entry's relative name is used as the
        // login-id string to load the full identity; only the first match is used.
        LawsonIdentity iden = xRef.getIdentityForService(serviceName, loginIds.substring(loginIds.indexOf('=') + 1));

        return (String)iden.getProperty("sid");
      }
    } catch (NamingException e) {
      throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + subTreeDn + ")", AuthenConstants.getExceptionDetails(e) });
    }
    finally
    {
      Util.releaseRMSearchAbstracter(rmsa);
      xRef.releaseCtx(ctx);
    }

    return null;
  }

  /**
   * Reverses prepAttrsForPersistance by splitting each value at its first colon. "uid:1005" gives
   * uid → "1005", "a:b:c" gives a → "b:c", and "x:" gives x → "". A null or empty array, a value
   * with no colon, or a value starting with a colon raises BADARG. A repeated name keeps the later
   * value.
   */
  static UtilHashMap prepAttrsForIdentityObject(String[] ldapValueArray) throws LSFSecurityAuthenException
  {
    if ((ldapValueArray == null) || (ldapValueArray.length == 0)) {
      throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(ldapValueArray=(null or size=0))" });
    }
    UtilHashMap attrValues = new UtilHashMap(ldapValueArray.length);

    String attrval = null;
    String id = null;
    String val = null;
    int idx = -1;

    for (int i = 0; i < ldapValueArray.length; i++) {
      attrval = ldapValueArray[i];
      idx = attrval.indexOf(":");

      if (idx <= 0) {
        throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(idx<=0)" });
      }
      id = attrval.substring(0, idx);

      if (idx == attrval.length()) {
        throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(val=null)" });
      }
      val = attrval.substring(idx + 1);

      attrValues.put(id, val);
    }

    return attrValues;
  }

  /**
   * Searches the privileged subtree of this service for entries whose lwsnssoLoginIds equals this
   * identity's string. Returns true on the first match and false when there is none or the subtree
   * does not exist. The caller's context is used and left open.
   */
  public boolean isUsedAsPrivileged(LawsonSecurityXRefImpl xRef, DirContext ctx)
    throws LSFSecurityAuthenException
  {
    String subTreeDn = null;

    LawsonService srvc = xRef.getServiceForName(this._service);
    String loginids = getUniqueIdentityString(srvc, this._properties);
    try
    {
      subTreeDn = xRef.getPrivSecServiceDn(this._service);
      String filter = "(lwsnssoLoginIds=" + loginids + ")";

      SearchControls sc = new SearchControls();
      sc.setSearchScope(2);
      NamingEnumeration ldapResult = ctx.search(subTreeDn, Escaper.escape(filter), sc);

      if ((ldapResult != null) && (ldapResult.hasMore())) {
        ldapResult.close();
        return true;
      }

      return false;
    }
    catch (NameNotFoundException e) {
      return false;
    } catch (NamingException e) {
      throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + subTreeDn + ")", AuthenConstants.getExceptionDetails(e) });
    }
  }

  /**
   * Works only with the concrete xref type; any other implementation gives false. The context is
   * obtained and released here.
   */
  public boolean isUsedAsPrivileged(LawsonSecurityXRef xRef)
    throws LSFSecurityAuthenException
  {
    boolean isPrivileged = false;
    DirContext dirCtx = null;
    LawsonSecurityXRefImpl xRefImpl = null;
    try
    {
      if ((xRef instanceof LawsonSecurityXRefImpl)) {
        xRefImpl = (LawsonSecurityXRefImpl)xRef;
        dirCtx = xRefImpl.getDirContext();
        isPrivileged = isUsedAsPrivileged(xRefImpl, dirCtx);
      }
    }
    finally {
      if (xRefImpl != null) {
        xRefImpl.releaseCtx(dirCtx);
      }
    }
    return isPrivileged;
  }

  /**
   * Runs the same privileged-subtree search as isUsedAsPrivileged but gathers the first cn value
   * of every match. Returns null when nothing matches or the subtree is missing. A context is
   * opened only when ctx is null, and only that one is released.
   */
  String[] getPrivUsageByKeys(LawsonSecurityXRefImpl xRef, DirContext ctx) throws LSFSecurityAuthenException
  {
    String subTreeDn = null;
    NamingEnumeration ldapResult = null;
    RMSearchAbstracter rmsa = null;

    ArrayList resultList = new ArrayList();

    boolean fReleaseContext = false;

    LawsonService srvc = xRef.getServiceForName(this._service);
    String loginids = getUniqueIdentityString(srvc, this._properties);
    try
    {
      try
      {
        if (ctx == null) {
          ctx = xRef.getDirContext();
          fReleaseContext = true;
        }
        subTreeDn = xRef.getPrivSecServiceDn(this._service);
        String filter = "(lwsnssoLoginIds=" + loginids + ")";

        SearchControls sc = new SearchControls();
        sc.setSearchScope(2);

        // The search goes through RMSearchAbstracter with a page size of 1000; the helper is
        // released in the finally block.
        rmsa = new RMSearchAbstracter(ctx, 1000);
        ldapResult = rmsa.search(subTreeDn, Escaper.escape(filter), sc);
        SearchResult sr = null;
        while ((ldapResult != null) && (ldapResult.hasMore())) {
          sr = (SearchResult)ldapResult.next();
          resultList.add(sr.getAttributes().get("cn").get(0));
        }
        ldapResult.close();
      } catch (NameNotFoundException e) {
        return null;
      } catch (NamingException e) {
        throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + subTreeDn + ")", AuthenConstants.getExceptionDetails(e) });
      }
    }
    finally
    {
      Util.releaseRMSearchAbstracter(rmsa);

      if (fReleaseContext) {
        xRef.releaseCtx(ctx);
      }

    }

    if (resultList.size() > 0) {
      String[] resultArr = new String[resultList.size()];

      for (int i = 0; i < resultList.size(); i++) {
        resultArr[i] = (String)resultList.get(i);
      }

      return resultArr;
    }

    return null;
  }

  /**
   * The xref argument is replaced by a fresh instance for this identity's data id before use; the
   * caller's ctx is still used for the read. Returns the stored ID list of this identity's entry,
   * or null when it is empty.
   */
  String[] getUsageByRMIds(LawsonSecurityXRefImpl xRef, DirContext ctx)
    throws LSFSecurityAuthenException
  {
    xRef = LawsonSecurityXRefImpl.newInstance(this._dataId);

    LawsonService srvc = xRef.getServiceForName(this._service);
    String loginids = getUniqueIdentityString(srvc, this._properties);
    String dn = xRef.getIdentityDn(loginids, this._service);
    ArrayList resultList = null;
    try
    {
      Attributes attrs = ctx.getAttributes(dn);

      resultList = AuthenConstants.getArrayListFromAttribute(attrs.get("lwsnssoListOfIDs"));
    }
    catch (NamingException e) {
      throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "searching", "(" + dn + ")", AuthenConstants.getExceptionDetails(e) });
    }

    if ((resultList != null) && (resultList.size() > 0)) {
      String[] resultArr = new String[resultList.size()];
      for (int i = 0; i < resultList.size(); i++) {
        resultArr[i] = (String)resultList.get(i);
      }
      return resultArr;
    }

    return null;
  }

  /**
   * Adds an IDENTITY element under onNode only when the service has user-provided attributes.
   * Identity attributes come first and are read-only with their values shown. User-provided ones
   * follow and are editable: credentials get a fixed asterisk mask instead of the value, and other
   * attributes get their value or an empty CDATA section.
   */
  void appendUserProvidedAttributes(LawsonSecurityXRef xRef, Document doc, Node onNode)
    throws LSFSecurityAuthenException
  {
    if ((getUserProvidedPropKeyset() == null) || (getUserProvidedPropKeyset().size() == 0))
    {
      return;
    }
    Node attrNode = null;
    Node cdataNode = null;
    String s = null;

    Node identNode = doc.createElement("IDENTITY");

    ((Element)identNode).setAttribute("NAME", getServiceName());
    ((Element)identNode).setAttribute("DIRTY", "false");
    LawsonService svc = xRef.getServiceForName(getServiceName());
    ArrayList tmpList = svc.getIdenAttrsList();
    for (int i = 0; i < tmpList.size(); i++) {
      s = (String)tmpList.get(i);
      attrNode = doc.createElement("ATTRIBUTE");
      ((Element)attrNode).setAttribute("NAME", s);
      ((Element)attrNode).setAttribute("IS_IDENT_ATTR", "true");
      ((Element)attrNode).setAttribute("MASK", "false");
      ((Element)attrNode).setAttribute("EDIT", "false");

      cdataNode = doc.createCDATASection((String)getProperty(s));
      attrNode.appendChild(cdataNode);
      identNode.appendChild(attrNode);
    }
    tmpList = svc.getUserProvidedAttrsList();

    for (int i = 0; i < tmpList.size(); i++) {
      s = (String)tmpList.get(i);
      attrNode = doc.createElement("ATTRIBUTE");
      ((Element)attrNode).setAttribute("NAME", s);
      ((Element)attrNode).setAttribute("IS_IDENT_ATTR", "false");
      ((Element)attrNode).setAttribute("EDIT", "true");

      // Credential values are never read here; the fixed mask string is what OpaqueCred.getCred
      // passes through unchanged.
      if (svc.isCredentialProperty(s)) {
        ((Element)attrNode).setAttribute("MASK", "true");
        cdataNode = doc.createCDATASection("**********************************");
      }
      else
      {
        ((Element)attrNode).setAttribute("MASK", "false");
        if (getProperty(s) != null)
          cdataNode = doc.createCDATASection((String)getProperty(s));
        else {
          cdataNode = doc.createCDATASection("");
        }
      }
      attrNode.appendChild(cdataNode);
      identNode.appendChild(attrNode);
    }
    onNode.appendChild(identNode);
  }

  /**
   * Reads the saved entry for the given identity string and returns null when it cannot be read;
   * otherwise it formats the entry as the two-argument form does.
   */
  String[] getPersistedObjectInfoForAudit(LawsonSecurityXRefImpl xRef, DirContext ctx, String uIdentStr)
    throws LSFSecurityAuthenException
  {
    String dn = null;
    Attributes attrs = null;

    dn = xRef.getIdentityDn(uIdentStr, this._service);
    try
    {
      attrs = ctx.getAttributes(dn);
    }
    catch (NamingException e) {
      return null;
    }
    Attribute allAttrLDAPAttr = attrs.get("lwsnssoAllAttrValueList");
    Attribute rmIds = attrs.get("lwsnssoListOfIDs");

    return getPersistedObjectInfoForAudit(allAttrLDAPAttr, rmIds);
  }

  /**
   * Returns one element per stored "name:value" token plus a final comma-joined ID list. For
   * tokens ["user:bob", "domain:corp"] and ids R1 and R2 the result is ["user:bob", "domain:corp",
   * "R1,R2"]. A null value-list attribute raises NO_IDENTITY_FOR_SERVICE.
   */
  String[] getPersistedObjectInfoForAudit(Attribute allAttrLDAPAttr, Attribute rmIds) throws LSFSecurityAuthenException {
    try {
      String[] tokens;
      if (allAttrLDAPAttr != null) {
        tokens = new String[allAttrLDAPAttr.size() + 1];

        for (int i = 0; i < allAttrLDAPAttr.size(); i++) {
          tokens[i] = (String)allAttrLDAPAttr.get(i);
        }

        tokens[allAttrLDAPAttr.size()] = AuthenConstants.toString(AuthenConstants.getArrayListFromAttribute(rmIds), ",");

        return tokens;
      }

      throw new LSFSecurityAuthenException("authen", "NO_IDENTITY_FOR_SERVICE", new String[] { this._service });
    }
    catch (NamingException e) {
      throw new LSFSecurityAuthenException("ERROR_ON_LDAP_OP", new String[] { "getting attributes", "identitiy", AuthenConstants.getExceptionDetails(e) });
    }
  }

  /**
   * Builds an IDENTITY element with a SERVICENAME attribute, an RDID child holding the
   * comma-joined ids when there are any, and one child per property named by its key. Property
   * names must be valid XML element names because each becomes a tag.
   */
  Element getIdentityAsElement(Document doc, String format)
    throws LSFSecurityAuthenException
  {
    Element idenElem = null;
    idenElem = doc.createElement("IDENTITY");
    idenElem.setAttribute("SERVICENAME", getServiceName());
    Element attr = null;

    if ((this._resourceIdList != null) && (this._resourceIdList.size() > 0)) {
      attr = doc.createElement("RDID");
      attr.appendChild(doc.createTextNode(AuthenConstants.toString(this._resourceIdList, ",")));
      idenElem.appendChild(attr);
    }

    boolean opaque = format.equalsIgnoreCase("Opaque");
    Iterator it = this._properties.keySet().iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      String value = (String)this._properties.get(key);

      // In Opaque format a credential is decrypted and then encoded with DEUtil.ecstr using the
      // same key argument OpaqueCred.getCred decodes with. Every other value, including
      // credentials in other formats, is written as stored.
      if ((opaque) && (isCredentialProperty(key))) {
        attr = doc.createElement(key);
        attr.appendChild(doc.createCDATASection(DEUtil.ecstr((String)getCredentialProperty(key), "<OPAQUE_CRED_KEY>")));
        idenElem.appendChild(attr);
      }
      else {
        attr = doc.createElement(key);
        attr.appendChild(doc.createCDATASection(value));
        idenElem.appendChild(attr);
      }
    }

    return idenElem;
  }

  /**
   * Imports one IDENTITY node from XML. It checks the service and whether the identity is allowed,
   * collects child values into a map, fills NT properties, builds the identity and stores it by
   * resource id or as privileged. Each failure copies the node into err_doc with a Message child
   * and returns false. Resource ids skipped as conflicts are printed, but the result is still
   * true.
   */
  static boolean loadIdentityNodeForSAX(LawsonSecurityXRefImpl xRef, boolean override, String format, Node ident_node, Document err_doc, Element err_parent_node)
    throws LSFSecurityAuthenException
  {
    boolean fPrivileged = false;
    String privIdentKey = "DEFAULT";

    String tmpStr = ((Element)ident_node).getAttribute("PRIVILEGED");
    // With DOM a missing attribute reads as "", which Boolean.valueOf turns into false. A missing
    // or blank KEY keeps the key "DEFAULT".
    if (tmpStr != null) {
      fPrivileged = Boolean.valueOf(tmpStr).booleanValue();

      tmpStr = ((Element)ident_node).getAttribute("KEY");
      if ((tmpStr != null) && (!tmpStr.trim().equals(""))) {
        privIdentKey = tmpStr.trim().toUpperCase();
      }
    }

    String serviceName = ((Element)ident_node).getAttribute("SERVICENAME");
    if (serviceName == null) {
      Node idNode2 = err_doc.importNode(ident_node, true);
      Element msg = err_doc.createElement("Message");
      msg.appendChild(err_doc.createTextNode("Attribute SERVICENAME not specified."));
      idNode2.appendChild(msg);
      err_parent_node.appendChild(idNode2);
      return false;
    }
    LawsonService service = xRef.getServiceForName(serviceName);
    if (service == null) {
      try {
        Node idNode2 = err_doc.importNode(ident_node, true);

        Element msg = err_doc.createElement("Message");
        msg.appendChild(err_doc.createTextNode("Service " + serviceName + " does not exist."));
        idNode2.appendChild(msg);

        err_parent_node.appendChild(idNode2);

        return false;
      } catch (Exception spe) {
        throw new LSFSecurityAuthenException("XML_PARSE", new String[] { AuthenConstants.getExceptionDetails(spe) });
      }
    }

    if (!identityAllowed(service, fPrivileged)) {
      try
      {
        Node idNode2 = err_doc.importNode(ident_node, true);

        Element msg = err_doc.createElement("Message");

        if (fPrivileged)
          msg.appendChild(err_doc.createTextNode("Service " + serviceName + " is not allowed to have privileged identity."));
        else
        {
          msg.appendChild(err_doc.createTextNode("Service " + serviceName + " is not allowed to have non privileged identity."));
        }

        idNode2.appendChild(msg);

        err_parent_node.appendChild(idNode2);

        return false;
      } catch (Exception spe) {
        throw new LSFSecurityAuthenException("XML_PARSE", new String[] { AuthenConstants.getExceptionDetails(spe) });
      }
    }
    String conflictList = "";
    String rdid = null;
    try {
      ArrayList rdidList = null;
      HashMap allAttrMap = null;

      NodeList nodes = ident_node.getChildNodes();
      Node tmpNode = null;

      if ((nodes == null) || (nodes.getLength() == 0)) {
        throw new LSFSecurityAuthenException("NO_IDENTITY_ATTRIBUTES", null);
      }

      int attrsStartWithIdx = 0;

      // For non-privileged identities the very first child node must be the RDID element, so
      // whitespace text before it fails this check. Its text is split on commas into the list of
      // resource ids.
      if (!fPrivileged) {
        Node rdidNode = nodes.item(0);

        if ((rdidNode == null) || (!rdidNode.getNodeName().trim().equalsIgnoreCase("RDID")))
        {
          throw new LSFSecurityAuthenException("REQUIRED_NODE_MISSING", new String[] { "RDID" });
        }

        tmpNode = XMLUtil.getChildNode(rdidNode, "#text");
        if (tmpNode == null) {
          tmpNode = XMLUtil.getChildNode(rdidNode, "#cdata-section");
        }
        if (tmpNode != null) {
          tmpStr = tmpNode.getNodeValue();
          rdidList = AuthenConstants.toArrayList(tmpStr, ",", false);
          attrsStartWithIdx = 1;
        }
      }

      allAttrMap = new UtilHashMap();

      int idLens = nodes.getLength();

      // Every child is read, RDID included, so the map also gets an RDID entry. Children that have
      // neither a text nor a CDATA child are skipped.
      for (int i = 0; i < idLens; i++)
      {
        tmpNode = XMLUtil.getChildNode(nodes.item(i), "#text");

        if (tmpNode == null) {
          tmpNode = XMLUtil.getChildNode(nodes.item(i), "#cdata-section");
        }
        if (tmpNode != null) {
          String value = tmpNode.getNodeValue();

          allAttrMap.put(nodes.item(i).getNodeName().trim(), value);
        }
      }

      // NT sid and uid are filled in before the identity is built, so the constructor copies them
      // and its OS validation sees them.
      fillOSProperties(service, xRef, allAttrMap);

      LawsonIdentityImpl new_identity = null;
      if (fPrivileged) {
        new_identity = new LawsonIdentityImpl(true, xRef.getNameSpace(), serviceName, allAttrMap);

        // The key read from the KEY attribute overrides the "DEFAULT" key set by the constructor.
        new_identity.setIdentityKey(privIdentKey);
      }
      else {
        new_identity = new LawsonIdentityImpl(false, xRef.getNameSpace(), serviceName, allAttrMap);
      }

      Object credObj = null;

      // Blank values are allowed only for optional properties. Credentials are wrapped by format:
      // Opaque is decoded, Encrypted is stored as given, and Plain Text is encrypted on store. For
      // the first two the map entry is also replaced by the wrapper. With any other format string
      // the raw value copied in by the constructor stays.
      Iterator prop = allAttrMap.keySet().iterator();
      while (prop.hasNext()) {
        String key = (String)prop.next();
        Object value = allAttrMap.get(key);

        if ((value == null) || (((String)value).trim().equals(""))) {
          if (!new_identity.isOptionalProperty(key)) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(" + key + "=)" });
          }
        }
        else if (new_identity.isCredentialProperty(key)) {
          if (format.equals("Opaque"))
          {
            credObj = new OpaqueCred((String)value);
            new_identity.setCredentialProperty(key, credObj);
            allAttrMap.put(key, credObj);
          }
          else if (format.equals("Encrypted")) {
            credObj = new EncryptedCred((String)value);
            new_identity.setCredentialProperty(key, credObj);
            allAttrMap.put(key, credObj);
          }
          else if (format.equals("Plain Text")) {
            new_identity.setCredentialProperty(key, value);
          }
        }
      }
      // No more than 1000 resource ids are accepted at once. An id whose current identity already
      // has the same identity string is a conflict; it is skipped without override, and with
      // override the map is stored through setIdentityForService. Any other id is linked to the
      // new identity.
      if (!fPrivileged) {
        if (rdidList != null) {
          if (rdidList.size() > 1000) {
            throw new LSFSecurityAuthenException("MAX_MULTI_VALUE_ATTRIBUTE_EXCEEDED", new String[] { "RDID" });
          }

          for (int i = 0; i < rdidList.size(); i++) {
            rdid = (String)rdidList.get(i);
            LawsonIdentity old_identity = xRef.getIdentityForResource(serviceName, rdid);

            boolean alreadyExist = (old_identity != null) && (((LawsonIdentityRef)old_identity).getLoginids(xRef).equals(new_identity.getIdentityString()));

            if (alreadyExist) {
              if (!override)
                conflictList = conflictList + rdid + ",";
              else
                xRef.setIdentityForService(allAttrMap, serviceName, false);
            }
            else
            {
              xRef.setIdentityForResource(new_identity, rdid);
            }
          }
        }
        else {
          // An RDID element with no text leaves the list null, and the identity is then stored for
          // the service from the map alone.
          xRef.setIdentityForService(allAttrMap, serviceName, false);
        }
      }
      else {
        // A privileged identity is stored when no identity exists for the key or the existing one
        // has a different identity string. A matching one is kept without override; with override
        // it is unlinked and stored again.
        LawsonIdentity old_identity = xRef.getPrivIdentityForService(serviceName, privIdentKey);

        boolean alreadyExist = (old_identity != null) && (((LawsonIdentityRef)old_identity).getLoginids(xRef).equals(new_identity.getIdentityString()));

        if (!alreadyExist) {
          xRef.setPrivIdentityForService(new_identity);
        }
        else {
          if (!override) {
            System.out.println("A Privileged identitiy already exisits for service " + serviceName + ". Override Mode not specified. Skipped.");

            return false;
          }

          xRef.unlinkPrivIdentityForService(serviceName);
          xRef.setPrivIdentityForService(new_identity);
        }
      }
    } catch (LSFSecurityAuthenException e) {
      Node idNode2 = err_doc.importNode(ident_node, true);

      Element msg = err_doc.createElement("Message");
      msg.appendChild(err_doc.createTextNode("Encountered Error: " + e.getMessage()));
      idNode2.appendChild(msg);
      err_parent_node.appendChild(idNode2);

      return false;
    }

    if (conflictList.length() > 0) {
      System.out.println("RDID " + conflictList.substring(0, conflictList.length() - 1) + " have already been assigned identities for service " + serviceName + ". Override Mode not specified. Skipped.");
    }

    return true;
  }

  /**
   * Same import flow as loadIdentityNodeForSAX, but errors are appended to a text buffer as
   * serialised XML. FORMAT must be present and recognised by getFormatString before anything else
   * runs. The _endTags list is not used.
   */
  static boolean loadIdentityNodeForSAX2(LawsonSecurityXRefImpl xRef, boolean override, String format, Node ident_node, StringBuffer err_doc, LinkedList _endTags)
    throws LSFSecurityAuthenException
  {
    if ((format == null) || (format.trim().length() == 0)) {
      err_doc.append(XMLUtil.buildCDataNodeAsString("Message", "Attribute FORMAT is required to process an Identity.  Please provide a supported Format."));

      return false;
    }

    if (AuthenConstants.getFormatString(format) == null) {
      err_doc.append(XMLUtil.buildCDataNodeAsString("Message", "Attribute FORMAT(" + format + ") is not supported.  Please provide a supported Format."));

      return false;
    }

    boolean fPrivileged = false;
    String privIdentKey = "DEFAULT";

    String tmpStr = ((Element)ident_node).getAttribute("PRIVILEGED");
    if (tmpStr != null) {
      fPrivileged = Boolean.valueOf(tmpStr).booleanValue();

      tmpStr = ((Element)ident_node).getAttribute("KEY");
      if ((tmpStr != null) && (!tmpStr.trim().equals(""))) {
        privIdentKey = tmpStr.trim().toUpperCase();
      }
    }

    String serviceName = ((Element)ident_node).getAttribute("SERVICENAME");
    if (serviceName == null) {
      // Each error path imports the node into a throwaway document, adds a Message child and
      // serialises it without an XML declaration. If serialisation fails, a CDATA message element
      // is appended instead.
      Document tmp_err_doc = DomFactory.newDocument();
      Node idNode2 = tmp_err_doc.importNode(ident_node, true);
      Element msg = tmp_err_doc.createElement("Message");
      msg.appendChild(tmp_err_doc.createTextNode("Attribute SERVICENAME not specified."));
      idNode2.appendChild(msg);
      try {
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        StringWriter buffer = new StringWriter();
        transformer.setOutputProperty("omit-xml-declaration", "yes");
        transformer.transform(new DOMSource(idNode2), new StreamResult(buffer));
        String str = buffer.toString();
        err_doc.append(str);
      }
      catch (Exception e1)
      {
        err_doc.append(XMLUtil.buildCDataNodeAsString("Message", "Attribute SERVICENAME not specified."));
      }

      return false;
    }
    LawsonService service = xRef.getServiceForName(serviceName);
    if (service == null) {
      try {
        Document tmp_err_doc = DomFactory.newDocument();
        Node idNode2 = tmp_err_doc.importNode(ident_node, true);

        Element msg = tmp_err_doc.createElement("Message");
        msg.appendChild(tmp_err_doc.createCDATASection("Service " + serviceName + " does not exist."));
        idNode2.appendChild(msg);

        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        StringWriter buffer = new StringWriter();
        transformer.setOutputProperty("omit-xml-declaration", "yes");
        transformer.transform(new DOMSource(idNode2), new StreamResult(buffer));

        String str = buffer.toString();
        err_doc.append(str);

        return false;
      } catch (Exception spe) {
        err_doc.append(XMLUtil.buildCDataNodeAsString("Message", spe.getMessage()));
        return false;
      }
    }

    // Uses the same privileged and non-privileged rules as the interviews, through
    // identityAllowed.
    if (!identityAllowed(service, fPrivileged)) {
      try
      {
        Document tmp_err_doc = DomFactory.newDocument();
        Node idNode2 = tmp_err_doc.importNode(ident_node, true);

        Element msg = tmp_err_doc.createElement("Message");

        if (fPrivileged)
          msg.appendChild(tmp_err_doc.createTextNode("Service " + serviceName + " is not allowed to have privileged identity."));
        else
        {
          msg.appendChild(tmp_err_doc.createTextNode("Service " + serviceName + " is not allowed to have non privileged identity."));
        }

        idNode2.appendChild(msg);

        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        StringWriter buffer = new StringWriter();
        transformer.setOutputProperty("omit-xml-declaration", "yes");
        transformer.transform(new DOMSource(idNode2), new StreamResult(buffer));
        String str = buffer.toString();
        err_doc.append(str);

        return false;
      } catch (Exception spe) {
        err_doc.append(XMLUtil.buildCDataNodeAsString("Message", spe.getMessage()));
        return false;
      }
    }
    String conflictList = "";
    String rdid = null;
    try {
      ArrayList rdidList = null;
      HashMap allAttrMap = null;

      NodeList nodes = ident_node.getChildNodes();
      Node tmpNode = null;

      if ((nodes == null) || (nodes.getLength() == 0)) {
        throw new LSFSecurityAuthenException("NO_IDENTITY_ATTRIBUTES", null);
      }

      int attrsStartWithIdx = 0;

      if (!fPrivileged) {
        Node rdidNode = nodes.item(0);

        if ((rdidNode == null) || (!rdidNode.getNodeName().trim().equalsIgnoreCase("RDID")))
        {
          throw new LSFSecurityAuthenException("REQUIRED_NODE_MISSING", new String[] { "RDID" });
        }

        tmpNode = XMLUtil.getChildNode(rdidNode, "#text");
        if (tmpNode == null) {
          tmpNode = XMLUtil.getChildNode(rdidNode, "#cdata-section");
        }
        if (tmpNode != null) {
          tmpStr = tmpNode.getNodeValue();
          rdidList = AuthenConstants.toArrayList(tmpStr, ",", false);
          attrsStartWithIdx = 1;
        }
      }

      allAttrMap = new UtilHashMap();

      int idLens = nodes.getLength();

      for (int i = 0; i < idLens; i++)
      {
        tmpNode = XMLUtil.getChildNode(nodes.item(i), "#text");

        if (tmpNode == null) {
          tmpNode = XMLUtil.getChildNode(nodes.item(i), "#cdata-section");
        }
        if (tmpNode != null) {
          String value = tmpNode.getNodeValue();

          allAttrMap.put(nodes.item(i).getNodeName().trim(), value);
        }
      }

      fillOSProperties(service, xRef, allAttrMap);

      LawsonIdentityImpl new_identity = null;
      if (fPrivileged) {
        new_identity = new LawsonIdentityImpl(true, xRef.getNameSpace(), serviceName, allAttrMap);

        new_identity.setIdentityKey(privIdentKey);
      }
      else {
        new_identity = new LawsonIdentityImpl(false, xRef.getNameSpace(), serviceName, allAttrMap);
      }

      Object credObj = null;

      Iterator prop = allAttrMap.keySet().iterator();
      while (prop.hasNext()) {
        String key = (String)prop.next();
        Object value = allAttrMap.get(key);

        if ((value == null) || (((String)value).trim().equals(""))) {
          if (!new_identity.isOptionalProperty(key)) {
            throw new LSFSecurityAuthenException("util", "BADARG", new String[] { "(" + key + "=)" });
          }
        }
        else if (new_identity.isCredentialProperty(key))
        {
          if (format.equals("Opaque")) {
            credObj = new OpaqueCred((String)value);
            // A NumberFormatException raised while storing the opaque credential is reported as a
            // credential not in opaque form; the identity is left unsaved.
            try {
              new_identity.setCredentialProperty(key, credObj);
            } catch (NumberFormatException e) {
              err_doc.append(XMLUtil.buildCDataNodeAsString("Message", "Credential " + key + " is not in Opaque form."));

              return false;
            }
            allAttrMap.put(key, credObj);
          }
          else if (format.equals("Encrypted")) {
            credObj = new EncryptedCred((String)value);
            new_identity.setCredentialProperty(key, credObj);
            allAttrMap.put(key, credObj);
          }
          else if (format.equals("Plain Text")) {
            new_identity.setCredentialProperty(key, value);
          }
        }
      }
      if (!fPrivileged) {
        if (rdidList != null) {
          if (rdidList.size() > 1000) {
            throw new LSFSecurityAuthenException("MAX_MULTI_VALUE_ATTRIBUTE_EXCEEDED", new String[] { "RDID" });
          }

          for (int i = 0; i < rdidList.size(); i++) {
            rdid = (String)rdidList.get(i);
            LawsonIdentity old_identity = xRef.getIdentityForResource(serviceName, rdid);

            boolean alreadyExist = (old_identity != null) && (((LawsonIdentityRef)old_identity).getLoginids(xRef).equals(new_identity.getIdentityString()));

            if (alreadyExist) {
              if (!override)
                conflictList = conflictList + rdid + ",";
              else
                xRef.setIdentityForService(allAttrMap, serviceName, false);
            }
            else
            {
              xRef.setIdentityForResource(new_identity, rdid);
            }
          }
        }
        else {
          xRef.setIdentityForService(allAttrMap, serviceName, false);
        }
      }
      else {
        LawsonIdentity old_identity = xRef.getPrivIdentityForService(serviceName, privIdentKey);

        boolean alreadyExist = (old_identity != null) && (((LawsonIdentityRef)old_identity).getLoginids(xRef).equals(new_identity.getIdentityString()));

        if (!alreadyExist) {
          xRef.setPrivIdentityForService(new_identity);
        }
        else {
          if (!override) {
            System.out.println("A Privileged identitiy already exists for service " + serviceName + ". Override Mode not specified. Skipped.");

            return false;
          }

          xRef.unlinkPrivIdentityForService(serviceName);
          xRef.setPrivIdentityForService(new_identity);
        }
      }
    } catch (LSFSecurityAuthenException e) {
      // The stack trace goes to standard error before the error is written to the buffer.
      e.printStackTrace();
      Document tmp_err_doc = DomFactory.newDocument();
      Node idNode2 = tmp_err_doc.importNode(ident_node, true);

      Element msg = tmp_err_doc.createElement("Message");
      msg.appendChild(tmp_err_doc.createTextNode("Encountered Error: " + e.getMessage()));
      idNode2.appendChild(msg); try
      {
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        StringWriter buffer = new StringWriter();
        transformer.setOutputProperty("omit-xml-declaration", "yes");
        transformer.transform(new DOMSource(idNode2), new StreamResult(buffer));
        String str = buffer.toString();
        err_doc.append(str);
      }
      catch (Exception e1) {
        // The fallback message names the service and the last resource id reached, which is null
        // if the failure came before the id loop.
        StringBuffer msgText = new StringBuffer();
        msgText.append("Encountered Error for Identity, serviceName is ").append(serviceName);
        msgText.append(" and rdid is ").append(rdid).append(".  ");
        msgText.append(e1.getMessage());
        err_doc.append(XMLUtil.buildCDataNodeAsString("Message", msgText.toString()));
      }

      return false;
    }

    if (conflictList.length() > 0) {
      System.out.println("RDID " + conflictList.substring(0, conflictList.length() - 1) + " has already been assigned identities for service " + serviceName + ". Override Mode not specified. Skipped.");
    }

    return true;
  }

  /**
   * Builds the copy through the map-copying constructor, sets the key again for privileged
   * identities and re-adds each resource id through addResourceId. The persisted flag is not
   * copied, so the copy starts unpersisted. If the constructor throws, null is returned; a later
   * failure returns the copy as far as it was filled.
   */
  public Object clone()
  {
    LawsonIdentityImpl impl = null;
    try
    {
      impl = new LawsonIdentityImpl(this._fIsPrivileged, this._dataId, this._service, this._properties);

      if (isPrivilegedIdentity()) {
        impl.setIdentityKey(this._privIdenKey);
      }
      for (int i = 0; i < this._resourceIdList.size(); i++) {
        String rdid = (String)this._resourceIdList.get(i);
        impl.addResourceId(rdid);
      }
    } catch (LSFSecurityAuthenException e) {
    }
    return impl;
  }

  /**
   * Returns the raw stored value under the exact key "PASSWORD", without decryption, or null when
   * it is absent.
   */
  public String getEncryptedPassword()
  {
    return (String)this._properties.get("PASSWORD");
  }

  /**
   * Set by every constructor and replaced as a whole by loadFromLdapAttributes; credential entries
   * hold their stored form.
   */
  private UtilHashMap _properties = null;
  private String _service = null;
  private boolean _fPersisted = false;
  private boolean _fIsPrivileged = false;
  /**
   * Starts empty and is replaced by loadFromLdapAttributes; saveToLdap writes it as
   * lwsnssoListOfIDs.
   */
  private ArrayList _resourceIdList = new ArrayList();

  /**
   * Passed to LawsonSecurityXRefImpl.newInstance to pick the xref for lookups and directory
   * access.
   */
  private String _dataId;
  /**
   * Null for non-privileged identities; otherwise trimmed and upper-cased, starting as "DEFAULT".
   */
  private String _privIdenKey = null;

  /**
   * Cached at construction and used by setProperty, setIdentityString and getPropertyIds, whereas
   * the is*Property checks look the service up again each time.
   */
  private LawsonService svcObj = null;
  private static final int SEARCH_PG_SZ = 1000;

  private static final String LOGNAME = "com.lorrovia.lawsec.authen";
  private static final String CLASSNAME = "com.lorrovia.lawsec.authen.LawsonIdentityImpl";
  /**
   * Holds a credential in the opaque form written by getIdentityAsElement. getCred decodes it with
   * the same key argument, and the fixed asterisk mask is passed through unchanged.
   */
  protected static class OpaqueCred
  {
    private String opaqueString = null;

    OpaqueCred(String cred)
    {
      this.opaqueString = cred;
    }

    String getCred() {
      if (this.opaqueString.equals("**********************************")) {
        return this.opaqueString;
      }
      return DEUtil.dcstr(this.opaqueString, "<OPAQUE_CRED_KEY>");
    }
  }

  /**
   * Holds a credential already in stored encrypted form; setCredentialProperty puts it into the
   * map without encrypting it again.
   */
  protected static class EncryptedCred
  {
    private String credString = null;

    EncryptedCred(String cred)
    {
      this.credString = cred;
    }

    String getCred() {
      return this.credString;
    }
  }
}
