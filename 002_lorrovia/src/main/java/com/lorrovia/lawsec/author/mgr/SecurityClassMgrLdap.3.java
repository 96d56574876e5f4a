package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.AuditLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;

public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr
{
   private static LSFConfiguration _config;

   private static String _rootDN = null;

   private String[] _ruleRefSnapShot = null;
   private String[] _ruleRefSnapShotForDel = null;


   @Override
   public synchronized void deleteSecClassForUI(PersistenceContext context, String secClass) throws LocalizedException
   {
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         //Refuse to delete while roles or child classes still use it.
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();
         // Roles are checked before children, so a class that has both is reported as
         // ROLEUSESSECCL.
         if (roles != null && roles.length > 0)
         {
            throw new LawsonSecurityException(
               LawsonSecurityException.ROLEUSESSECCL,
                  new String[] { secClass, Util.toString("", roles, ",", "")});
         }
         else if (secClasses != null && secClasses.length > 0)
         {
            throw new LawsonSecurityException(
               LawsonSecurityException.SECCLUSED,
               new String[] { secClass, Util.toString("", secClasses, ",", "")});
         }

         try
         {
            InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();
            // Rules are deleted before the class entry is unbound, so deleteSecClassRules can
            // still look the class up and decrement its rule references. The unbind then removes
            // whatever remains under the class.
            this.deleteSecClassRules(context, secClass);
            // Example: class PAYROLL in profile P1 gives
            // cn=PAYROLL,cn=SecClass,cn=P1,cn=Profiles,o=lwsnSecData,<root DN>. The same layout is
            // built in every delete method.
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);

         }
         catch (Exception e)
         {
            // Any failure here, including one from deleteSecClassRules, is rethrown as
            // LDAPEXCEPTION. In that case no audit record is written, and neither the parent nor
            // the profile timestamp is touched.
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         // A parent name of null or a single space means the class has no parent. Only then is the
         // profile's own modified time updated. Otherwise the parent class is updated instead.
         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" "))
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }
         else
         {
            ProfileModel curProf = (ProfileModel) context.getProfile();
            profMgr.updateProfile(context, curProf, modifiedOn);
         }
         // The cache entry is cleared only after the directory and timestamps are updated. An
         // exception thrown earlier leaves the cached class in place.
         profCache.clear(secClass);
      }
   }

   /**
    * Deletes a security class.  If it has any child security classes
    * it will not delete it unless the lsDelete parameter is true.
    * @param context Persistence context.
    * @param secClass Name of security class to be deleted.
    * @param lsDelete If true will delete any child security classes.
    */
   @Override
   public synchronized void deleteSecClass(PersistenceContext context, String secClass, boolean lsDelete) throws LocalizedException
   {
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();

         // Without lsDelete, any child class blocks the delete. With it, the whole subtree is
         // deleted depth-first, because each child is passed lsDelete true as well.
         if (secClasses != null && secClasses.length > 0)
         {
            if(!lsDelete)
            {
               throw new LawsonSecurityException(
               LawsonSecurityException.SECCLUSED,
               new String[] { secClass, Util.toString("", secClasses, ",", "")});
            }
            else
            {
               for(int i=0; i < secClasses.length; i++)
               {
                  this.deleteSecClass(context,secClasses[i],true);
               }
            }
         }

         try
         {
            // Unlike deleteSecClassForUI, role assignments do not block the delete. Each role's
            // assignment to this class in the current profile is removed first.
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
            //If they are assigned to roles then delete them.
            if(roles != null && roles.length > 0)
            {
               //If the roles are assigned to the seclass for the current profile then delete them.
               for(int j=0; j < roles.length; j++)
               {
                  if(profileRoleMgr.isSecClassAssignedToRole(curId,roles[j],secClass, context))
                  {
                     profileRoleMgr.delete(curId, roles[j], secClass, context.getUser(), context);
                  }
               }


            }
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);
         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         // A parent name of null or a single space means no parent. Either way, the profile's
         // modified time is always updated below.
         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" "))
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }

         ProfileModel curProf = (ProfileModel) context.getProfile();
         profMgr.updateProfile(context, curProf, modifiedOn);
         // A recursive call for a child clears that child's cache entry before the parent's entry
         // is cleared here.
         profCache.clear(secClass);
      }
   }

   /**
    * Deletes a security class.  If it has any child security classes
    * it will not delete it unless the lsDelete parameter is true.
    * @param context Persistence context.
    * @param secClass Name of security class to be deleted.
    * @param lsDelete If true will delete any child security classes.
    * @param mapOfSecClsStruc Receives the roles of each deleted class, keyed by lower-case class name.
    */
   @Override
   public synchronized void deleteSecClass(PersistenceContext context, String secClass, boolean lsDelete, Map mapOfSecClsStruc) throws LocalizedException
   {
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();

         if (secClasses != null && secClasses.length > 0)
         {
            if(!lsDelete)
            {
               throw new LawsonSecurityException(
               LawsonSecurityException.SECCLUSED,
               new String[] { secClass, Util.toString("", secClasses, ",", "")});
            }
            else
            {
               for(int i=0; i < secClasses.length; i++)
               {
                  // The same map is passed down, so after the call it holds entries for every
                  // class in the subtree that had roles.
                  this.deleteSecClass(context,secClasses[i],true,mapOfSecClsStruc);
               }
            }
         }

         try
         {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
            //If they are assigned to roles then delete them.
            if(roles != null && roles.length > 0)
            {
               //If the roles are assigned to the seclass for the current profile then delete them.
               ArrayList listOfRoles = new ArrayList();
               for(int j=0; j < roles.length; j++)
               {
                  listOfRoles.add(roles[j]);
                  if(profileRoleMgr.isSecClassAssignedToRole(curId, roles[j], secClass,context))
                  {
                     profileRoleMgr.delete(curId, roles[j], secClass, context.getUser(), context);
                  }
               }
               // The map is keyed by the lower-cased class name, and an entry is added only when
               // the class had at least one role. A later delete of a class with the same name in
               // another letter case replaces the earlier list.
               mapOfSecClsStruc.put(secClass.toLowerCase(),listOfRoles);
            }
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);
         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         // This also checks that the parent object itself exists. This variant therefore skips the
         // parent update when only the parent name is set.
         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" ") && tmpClass.getParentSecClass() != null)
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }

         ProfileModel curProf = (ProfileModel) context.getProfile();
         profMgr.updateProfile(context, curProf, modifiedOn);
         profCache.clear(secClass);
      }
   }

   /**
    * Deletes a security class together with all of its child security classes.
    * @param context Persistence context.
    * @param secClass Name of security class to be deleted.
    * @param mapOfChildCls Receives the model of each deleted child class, keyed by class name.
    */
   @Override
   public synchronized void deleteSecClassWithDependents(PersistenceContext context, String secClass, Map mapOfChildCls) throws LocalizedException
   {
      String modifiedOn = null;
      String curId = null;

      Profile prof = context.getProfile();
      curId = prof.getId();
      String[] key = new String[2];
      key[0] = curId;
      key[1] = secClass;
      ProfileMgr profMgr = MgrFactory.getProfileMgr(_config);
      LS_Cache profCache = getCacheForProfile(curId);

      SecurityClass tmpClass =
         getSecurityClass(secClass, prof, context);

      if (tmpClass != null)
      {
         String[] roles = tmpClass.getRolesForSecClass();
         String[] secClasses = tmpClass.getChildClForSecClass();

         // Children are always deleted here; there is no flag that refuses the delete.
         if (secClasses != null && secClasses.length > 0)
         {
            for(int i=0; i < secClasses.length; i++)
            {
               // The child's model is read before the recursive call deletes it, so the caller
               // keeps a copy of each removed child. Its parent name is set to the class being
               // deleted.
               SecurityClassModel childClassModel = (SecurityClassModel) getSecurityClass(secClasses[i], prof, context);
               childClassModel.setParentName(secClass);
               // The map is keyed by the child name as returned by getName. The class passed in by
               // the top-level caller is never added, only its descendants.
               mapOfChildCls.put(childClassModel.getName(),childClassModel);
               this.deleteSecClassWithDependents(context,secClasses[i],mapOfChildCls);
            }
         }

         try
         {
            ProfileRoleMgr profileRoleMgr = MgrFactory.getProfileRoleMgr(com.lorrovia.lawsec.api.LawsonSecurity.getConfig());
            //If they are assigned to roles then delete them.
            if(roles != null && roles.length > 0)
            {
               //If the roles are assigned to the seclass for the current profile then delete them.
               for(int j=0; j < roles.length; j++)
               {
                  if(profileRoleMgr.isSecClassAssignedToRole(curId,roles[j],secClass, context))
                  {
                     profileRoleMgr.delete(curId, roles[j], secClass, context.getUser(), context);
                  }
               }


            }
            InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
            this.deleteSecClassRules(context, secClass);
            String securityClassDn = "cn=" + secClass + ",cn=SecClass,cn=" + curId + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN;
            unbind(securityClassDn, ctx);
         }
         catch (Exception e)
         {
            throw new LawsonSecurityException(
               "security",
               LawsonSecurityException.LDAPEXCEPTION,
               new String[] { e.getMessage()});
         }

         AuditLogger auditLogger = null;

         if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
         {
            auditLogger = PersistenceMgr.getAuditLogger();

            String createdOn = context.formatDate(new Date());
            String createdBy = context.getUser();
            auditLogger.auditWrite(
               "DELETE_SECCLASS",
               createdBy,
               "SECCLASS",
               context.getSecurityRepositoryName(),
               secClass,
               "DELETED",
               createdOn,
               secClass,
               "",
               0);
         }
         modifiedOn = context.formatDate(new Date());

         if (tmpClass.getParentName() != null && !tmpClass.getParentName().equals(" "))
         {
            MgrFactory.getSecurityClassMgr(
               LawsonSecurity.getConfig()).updateSecurityClass(
               context,
               tmpClass.getParentSecClass(),
               modifiedOn);
         }

         ProfileModel curProf = (ProfileModel) context.getProfile();
         profMgr.updateProfile(context, curProf, modifiedOn);
         profCache.clear(secClass);
      }
   }




    /**
     * Deletes all rules from the rules directory for the
     * given security class regardless of users and roles.
     * This method should only get called when the security class itself is being deleted.
     * @param secClassName Name of security class.
     * @param context PersistenceContext object. This should be non-null and valid.
     */
    @Override
    protected synchronized void deleteSecClassRules(PersistenceContext context, String secClassName) throws LocalizedException
    {
     String curSecObjRec[] = null;

     try
     {
      String profId = context.getProfile().getId();
      InitialDirContext ctx = (InitialDirContext) context.getSecurityConnection();
      SecurityClass secClass = getSecurityClass(secClassName, context.getProfile(), context);
      ArrayList secClRules = getSecClassRuleRecords(profId, secClass, context);

      if(!(secClRules.isEmpty()))
      {
         for (int i = 0; i < secClRules.size(); i++)
         {
            // Record layout, as the audit below maps it: [0] profile id, [1] class name, [2]
            // securable object cn, [3] rule reference, [4] object name, [5] object type, [6]
            // object path.
            curSecObjRec = (String[])secClRules.get(i);
            // The shared rule record's reference count is dropped before the securable object that
            // points at it is removed.
            this.deleteRecByAttrRef(curSecObjRec[0], curSecObjRec[3], false, context);

            // Example: object X in class PAYROLL of profile P1 gives
            // cn=X,cn=SecurableObjects,cn=PAYROLL,cn=SecClass,cn=P1,cn=Profiles,o=lwsnSecData,<root
            // DN>.
            String ruleDN = "cn=" + curSecObjRec[2] + ",cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profId + ",cn=Profiles," +
               "o=lwsnSecData"+ "," + _rootDN;
            unbind(ruleDN, ctx);

            AuditLogger auditLogger = null;

            // One DELETE_RULE audit record is written per rule, right after that rule is unbound.
            // Rules already removed before a failure keep their audit records.
            if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel())
            {
               auditLogger = PersistenceMgr.getAuditLogger();

               String createdOn = context.formatDate(new Date());
               String createdBy = context.getUser();
               String[] valueList =
               {
                  "Rule_Reference",
                  "Security_Class_Name",
                  "Profile_Id",
                  "Object_Name",
                  "Object_Type",
                  "Object_Path" };
               String[] afterList =
               {
                  curSecObjRec[3],
                  curSecObjRec[1],
                  curSecObjRec[0],
                  curSecObjRec[4],
                  curSecObjRec[5],
                  curSecObjRec[6]};
               auditLogger.auditWrite(
                  "DELETE_RULE",
                  createdBy,
                  "SecurableObjects",
                  context.getSecurityRepositoryName(),
                  valueList,
                  afterList,
                  null,
                  createdOn,
                  secClassName,
                  curSecObjRec[2],
                  0);
            }
         }
      }
     }
     catch (Exception ex)
     {
      // On any failure, rule reference counts are restored from _ruleRefSnapShotForDel. Entries
      // that were already unbound are not recreated.
      this.rollBackRuleRef(_ruleRefSnapShotForDel,context);
      throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION, new String[] { ex.getMessage()});
    }
  }


  @Override
  public synchronized void deleteRoleOverrides(String secClassName, String roleName,PersistenceContext context) throws LocalizedException
  {
    String profId = context.getProfile().getId();
    // Override key layout: [0] profile id, [1] user, [2] role, [3] class name, [4] empty.
    String[] key = new String[5];
    key[0] = profId;
    // BLANK_USER in the user slot selects the role-level overrides rather than those of a
    // particular user.
    key[1] = "BLANK_USER";
    key[2] = roleName;
    key[3] = secClassName;
    key[4] = "";
    deleteOverriddenRules(key, context);
  }

  @Override
  public synchronized void deleteUserOverrides(String secClassName, String roleName,String userName, PersistenceContext context) throws LocalizedException
  {
    String profId = context.getProfile().getId();
    String[] key = new String[5];
    key[0] = profId;
    key[1] = userName;
    key[2] = roleName;
    key[3] = secClassName;
    key[4] = "";
    deleteOverriddenRules(key, context);
  }

   /**
    * helper method to delete contents of an LDAP reference recursively
    *
    */
   private void unbind(String name, InitialDirContext ctx) throws Exception
   {
      // An entry with no children yields an empty enumeration, so the loop is skipped and only the
      // entry itself is unbound.
      NamingEnumeration e = ctx.listBindings(name);
      while (e.hasMore())
      {
         // must use the relative name for the lookup
         Binding child = (Binding)e.next();
         String relName = child.getName();
         Context subCtx = (DirContext)child.getObject();
         // The binding name is relative to the entry being listed, so it is composed with name to
         // get the full name that the recursive call passes back to ctx.
         String fullName = subCtx.composeName(relName, name);
         unbind(fullName, ctx);
      }
      // all children removed, now remove the entry itself
      ctx.unbind(name);
   }

  @Override
  public synchronized String addRule(String attrRef, String secClName, String attrName,
                                    String objName, String attrType, String fqName,
                                    String valueName, int valueType, String valueTxt,String valueXmlTxt,
                                    String objDepend, String ctntDepend, String gFuncDepend, String oFuncDepend,
                                    String predictActions, String expireCrit, String optimizer,
                                    String desc, Profile currProf, PersistenceContext context)
                                    throws LocalizedException
  {
    Attributes attr = null;
        String createdOn = null;
      createdOn = context.formatDate(new java.util.Date());
      SecurityClassModel secClass =
         (SecurityClassModel) this.getSecurityClass(secClName, currProf, context);
      try
      {

         InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

         // If no reference is given, the method either finds a shared record or creates a new one.
         // A given reference is always reused, and its count is incremented.
         if (attrRef == null)
         {
            String valTypeStr = Constants.getValTypeStr(valueType);

            // ALL_ACCESS and NO_ACCESS rules look up an existing record in the profile, so one
            // record can be shared. If none is found, attrRef stays null and a new record is
            // created below.
            if (valTypeStr.equals("ALL_ACCESS") || valTypeStr.equals("NO_ACCESS"))
            {
               attrRef = getAttrRef(currProf.getId(), valTypeStr, context);
            }

            if (attrRef == null)
            {
               attrRef = Rule.newUIDForRef();

               // A new rule record starts with a reference count of 1, for the securable object
               // created or updated below.
               String count = new String("1");
               String[] attRec =
                  putAttributesinArray(
                     attrRef,
                     count,
                     currProf.getId(),
                     valueName,
                     Constants.getValTypeStr(valueType),
                     valueTxt,
                     valueXmlTxt,
                     objDepend,
                     ctntDepend,
                     gFuncDepend,
                     oFuncDepend,
                     predictActions,
                     expireCrit,
                     optimizer,
                     desc,
                     "",
                     "",
                     context.getSystemUser(),
                     createdOn);

               addRecForAttrRef(attRec, context); // Add a new one
            }
            else
            {
               // The record found by getAttrRef is shared, so its count is incremented rather than
               // a second record being created.
               modRecForAttrRef(currProf.getId(), attrRef, context.getSystemUser(), createdOn, false, context); // Increment the
               // count and associate the objName
            }
         }
         else
         {
            modRecForAttrRef(currProf.getId(), attrRef, context.getSystemUser(), createdOn, false, context); // Increment the
                                                  // count and associate the objName
                                     // for secClass.
         }

         try
         {
            // A NamingException from this lookup is taken to mean the securable object does not
            // exist yet, and it is created below.
            attr = ctx.getAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" +
                                 context.getProfile().getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN);
         }
         catch (NamingException ne)
         {
            attr = null;
         }


            // With the true argument, attribute IDs in this set are matched without regard to
            // case.
            Attributes secObjAttrs = new BasicAttributes(true);

            if (attr != null)
            {
               //the object exists it is not new so set the appropriate attr

               ModificationItem[] mods = new ModificationItem[7];

               // The rule DN is built from the current profile. Example: reference R1 in profile
               // P1 gives cn=R1,cn=Rules,cn=P1,cn=Profiles,o=lwsnSecData,<root DN>.
               mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSRuleDn","cn=" + attrRef + ",cn=Rules,cn=" +context.getProfile().getId() + ",cn=Profiles,"
                                              + "o=lwsnSecData" + "," + _rootDN));

               mods[1] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSRuleId",attrRef));

               mods[2] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSSecObjName",objName));

               mods[3] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSFqName",fqName));

               mods[4] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide","TRUE"));

               mods[5] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSObjType",attrType));

               mods[6] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSSuname",attrName));

               ctx.modifyAttributes("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" +
                                      context.getProfile().getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, mods);

            }
            else
            {
               //create the security object since it is new...
               secObjAttrs.put("cn", attrName);
               secObjAttrs.put("lwsnLSRuleDn","cn=" + attrRef + ",cn=Rules,cn=" +context.getProfile().getId() + ",cn=Profiles,"
                                              + "o=lwsnSecData"+ "," + _rootDN);

               secObjAttrs.put("lwsnLSRuleId",attrRef);
               secObjAttrs.put("lwsnLSSecObjName",objName);
               secObjAttrs.put("lwsnLSFqName",fqName);
               secObjAttrs.put("lwsnLSHasOverRide","FALSE");
               secObjAttrs.put("lwsnLSObjType",attrType);
               secObjAttrs.put("lwsnLSSuname",attrName);
               javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
               objclass.add("lwsnLSSecObject");
               secObjAttrs.put(objclass);
               ctx.createSubcontext("cn=" + attrName + ",cn=SecurableObjects,cn=" + secClName + ",cn=SecClass,cn=" +
                                 context.getProfile().getId() + ",cn=Profiles," + "o=lwsnSecData" + "," + _rootDN, secObjAttrs);
            }


       if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd())
       {
        String createdBy = context.getUser();

        String[] tmpar = { attrRef,secClName,context.getProfile().getId(),objName,attrType,fqName,"FALSE"};
        String[] valueList = { "Rule_Reference", "Security_Class_Name", "Profile_Id", "Object_Name", "Object_Type", "Object_Path", "Has_Override" };

        PersistenceMgr.getAuditLogger().auditWrite("ADD_RULE", createdBy, "SECURABLE_OBJECTS", context.getSecurityRepositoryName(), valueList, null,  tmpar, createdOn, secClName,objName,0);
       }
     }
     catch (NamingException e)
     {
      // Only a NamingException triggers the rollback from _ruleRefSnapShot, which undoes the count
      // change made above. Any other exception propagates unchanged.
      this.rollBackRuleRef(_ruleRefSnapShot,context);

      throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() });
     }
      // The caller gets back the reference actually used, which is either a new UID or a shared
      // record when none was passed in.
      return attrRef;

  }
}
