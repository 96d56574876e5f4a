package com.lorrovia.lawsec.author.mgr;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.Constants;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.AuditLogger;
import com.lorrovia.lawsec.util.LocalizedException;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {

  private static String _rootDN = null;
  private String [] _ruleRefSnapShot = null;

  /*
   *	refer interface comments.
   */

  @Override
  public synchronized void deleteOverrides(SecurityClass shellClass, String attrName, String roleName, 
                                           String parentRoleName, String user, Profile currProf, boolean fRoleOvr, boolean fReset,
                                           PersistenceContext context)
  throws LocalizedException {

    // Removes or neutralises the override of one attribute for a role, or for a user under a role,
    // in a shell class. Three cases: the stored class or an ancestor defines the attribute; only
    // the parent role does; or neither does. A null shell class is reported as the role's missing
    // shell class, keyed by roleName.
    if (shellClass == null || shellClass.equals("")) {
      throw new LawsecMgrException(LawsecMgrException.SHELL_CLASS_FOR_ROLE_NOT_FOUND,
                                   new String [] { roleName });
    }

    if (attrName == null || attrName.equals("")) {
      throw new LawsecMgrException("util", "NO_ATTR_NAME",
                                   new String[]{"(attrName="+(attrName==null?"null":attrName)+")"});
    }

    String profId		= currProf.getId();

    ProfileRoleMgr profRoleMgr  = MgrFactory.getProfileRoleMgr(LawsonSecurity.getConfig());

    context.formatDate((new java.util.Date()));

    // Identifies the override records that deleteOverriddenRules drops. Role overrides use
    // "BLANK_USER" in place of the user, so all role-level overrides share one key per role, class
    // and attribute.
    String [] key = new String [] { profId,
                                    fRoleOvr ? "BLANK_USER" : user,
                                    roleName,
                                    shellClass.getName(),
                                    attrName };

    Attribute attr              = shellClass.getAttribute(attrName);

    // Reloads the stored class of the same name so the shell's attribute can be compared with the
    // rule the class itself holds.
    SecurityClass secClass      = getSecurityClass(shellClass.getName(), currProf, context);

    Attribute baseAttr          = secClass.getAttribute(attrName);

    // Walks ancestors nearest first and stops at the first definition. baseAttr stays null only if
    // no class in the chain has the attribute.
    if (baseAttr == null) {
      // Look for the attribute up the parent class chain.
      SecurityClass parentSecCl = secClass.getParentSecClass();
      while (parentSecCl != null) {
        baseAttr = parentSecCl.getAttribute(attrName);
        if (baseAttr != null) {
          break;
        }
        parentSecCl = parentSecCl.getParentSecClass();
      }
    }

    if (baseAttr != null) {
      // The cast requires shellClass to be a SecurityClassModel whenever the shell already carries
      // the attribute.
      if (attr != null &&
          ((SecurityClassModel)shellClass).isShell()) {
        // Same rule as the base class: record a DELETED override for this attribute.
        if (attr.getAttrRef() == baseAttr.getAttrRef()) {
          // valueType 8 is what addOverrides turns into a DELETED rule reference.
          int 	valueType	= 8;
          addOverrides(
                      null,
                      shellClass.getName(),
                      attrName,
                      "",
                      baseAttr.getAttrType(),
                      baseAttr.getFQName(),
                      "",
                      valueType,
                      "", "", "", "", "", "",	"", "", "", "",
                      roleName,
                      user,
                      currProf,
                      fRoleOvr,
                      context
          );
        } else
        {
          // The attribute ref pointed to by role is actually different from the base one,
          // so remove the overridden rules.
          deleteOverriddenRules(key, context);

          // Next check if an override exists for this attribute, and clear its override flag if necessary.
          String [] attrIDs  	= new String [] {"cn", "lwsnLSSecObjName"};
          SearchControls ctls = new SearchControls();
          ctls.setReturningAttributes(attrIDs);
          ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
          
          String filter = "(cn="+attrName+")";
          // The persistence context must hand back an InitialDirContext. Any other connection type
          // fails the cast.
          InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();  
          
          try {
            NamingEnumeration enm = ctx.search("cn=SecurableObjects"+
							 ",cn="+secClass.getName()+
							 ",cn=SecClass,cn="+profId+
							 ",cn=Profiles"+
							 ","+"o=lwsnSecData"+","+_rootDN,
							 filter, ctls);

		  // Only the presence of a match is used. The flag is cleared on the entry named
		  // cn=attrName, not on whatever the search returned.
		  if (enm.hasMoreElements()) {
			//Atleast one to be made false 
			ModificationItem objmods[] = new ModificationItem[1];                
			objmods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide", "false"));
			ctx.modifyAttributes("cn="+attrName+
						 ",cn=SecurableObjects"+
						 ",cn="+secClass.getName()+
						 ",cn=SecClass,cn="+profId+
						 ",cn=Profiles"+
						 ","+"o=lwsnSecData"+","+_rootDN,
						 objmods);    
		   }
         
	     enm.close();
			
		   } catch (NamingException e) {
			 throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                    new String [] { e.getMessage() });
           }
        }
      }
      else {
        // Insert a DELETED override for the base class rule into the specified shell class.
        int     valueType       = 8;
        // The shell has no override of its own yet, so a DELETED override is written to hide the
        // inherited rule.
        addOverrides(
                    null,
                    shellClass.getName(),
                    attrName,
                    "",
                    baseAttr.getAttrType(),
                    baseAttr.getFQName(),
                    "",
                    valueType,
                    "", "", "", "","", "",      "", "", "", "",
                    roleName,
                    user,
                    currProf,
                    fRoleOvr,
					context
        );
      }
    }
    else if (parentRoleName != null) {
      // If we have a parent role which overrides this stuff, just reset this to the role which
      // the parent references ( BUT, we can't just reset it, we have to go through this whole
      // nizzang process once again .. no short circuits! ).
      ProfileRole profRole           = profRoleMgr.getProfileRole(parentRoleName, currProf,context);
      SecurityClass parentRoleClass  = profRole.getSecClass(shellClass.getName(),currProf,context);

      // This can be null, simply dont know what this class does.
      if (parentRoleClass != null) {
        Attribute parentAttr  = parentRoleClass.getAttribute(attrName);
        if (parentAttr != null) {
          String []	parentKey = new String [] { profId,
                                                fRoleOvr ? "BLANK_USER" : user,
                                                parentRoleName,
                                                shellClass.getName(),
                                                attrName };

          if (attr != null) {
            // Good, somebody's been overriding this .. check to ensure the attr matches the one
            // we are trying to replace it with.
            if (attr.getAttrRef() == parentAttr.getAttrRef()) {
              // Yup, the attribute reference overridden by the currProf is the right one, so
              // just replace the override with the one from the parent.
              int valueType = 8;
              addOverrides(
                          null,
                          shellClass.getName(),
                          attrName,
                          "",
                          parentAttr.getAttrType(),
                          parentAttr.getFQName(),
                          "",
                          valueType,
                          "", "", "", "", "", "", "", "", "", "",
                          roleName,
                          user,
                          currProf,
                          fRoleOvr,
                          context
                          );
            } else {
              deleteOverriddenRules(key, context);
            }
          } else {
            int valueType = 8;
            // No fqName is passed, so the new override entry gets no lwsnLSFqName.
            addOverrides(
                        null,
                        shellClass.getName(),
                        attrName,
                        "",
                        parentAttr.getAttrType(),
                        "",
                        "",
                        valueType,
                        "", "", "", "", "", "", "", "", "", "",
                        roleName,
                        user,
                        currProf,
                        fRoleOvr,
                        context
                        );
          }
        } else if (attr != null) {
          // We have a override and the parent doesnt, go ahead and remove our override.
          key = new String [] { profId,
                                fRoleOvr ? "BLANK_USER" : user,
                                roleName,
                                shellClass.getName(),
                                attrName };
          deleteOverriddenRules(key, context);
        }
      } else if (attr != null) {
        // We have a override and the parent doesnt, go ahead and remove our override.
        key = new String [] { profId,
                              fRoleOvr ? "BLANK_USER" : user,
                              roleName,
                              shellClass.getName(),
                              attrName };
        deleteOverriddenRules(key, context);
      }
    } else if (attr != null) {
      // No base rule and no parent role: the role's own override is simply dropped.
      key = new String [] { profId,
                            fRoleOvr ? "BLANK_USER" : user,
                            roleName,
                            shellClass.getName(),
                            attrName };
      deleteOverriddenRules(key, context);
    }
  }

  /*
   *	refer interface comments.
   */

  @Override
  public synchronized String addOverrides( String attrRef,
  										   String secClName,
                                           String attrName,
                                           String objName,
                                           String attrType,
                                           String fqName,
                                           String valueName,
                                           int    valueType,
                                           String valueTxt,
                                           String valueXmlTxt,
                                           String objDepend,
                                           String ctntDepend,
                                           String gFuncDepend,
                                           String oFuncDepend,
                                           String predictActions,
                                           String expireCrit,
                                           String optimizer,
                                           String desc,
                                           String roleName,
                                           String user,
                                           Profile currProf,
                                           boolean fRoleOvr,
                                           PersistenceContext context
                                         )
  throws LocalizedException {
    // Adds an override entry for a role, or for a user under a role, and returns the rule
    // reference it points to. modifiedBy stays empty, so lwsnLSModifiedBy is never written.
    // modifiedOn "0" is written. count "1" is the starting reference count of a newly created
    // rule.
    String modifiedBy = "";
    String modifiedOn = "0";
    String createdBy  = context.getSystemUser();
    String createdOn  = context.formatDate((new java.util.Date()));
    String count      = "1";
    // The 13 slots line up by position with the 13 names in valueList for the audit record. Keep
    // both in the same order.
    String [] SCVRec  = new String[13];
	boolean foundEntry = false;
    
    if (secClName == null || secClName.equals("")) {
      throw new LawsecMgrException("util", "NO_ATTR_NAME",
                                   new String[]{"(roleAttrName="+(secClName==null?"null":secClName)+")"});
    }
    if (attrName == null || attrName.equals("")) {
      throw new LawsecMgrException("util", "NO_ATTR_NAME",
                                   new String[]{"(attrName="+(attrName==null?"null":attrName)+")"});
    }

    boolean secOvr = false;
    String sdn = null;
    // Stored as lwsnLSUserId. Role overrides carry "BLANK_USER".
    String id = fRoleOvr ? "BLANK_USER" : user;

    String profId		= currProf.getId();

    ModificationItem[] mods = new ModificationItem[1];
    // Get ldap connection context.
    InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

    SecurityClassModel secClass = (SecurityClassModel)getSecurityClass(secClName, currProf, context);

   	try{    
      String [] attrIDs  	= new String [] {"cn", "lwsnLSSecObjName"};
      SearchControls ctls = new SearchControls();
      ctls.setReturningAttributes(attrIDs);
      ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      // The securable object is looked up first by fqName, then by cn=attrName. A hit on either
      // means the entry exists and only its override flag is set later. The prepared mods are not
      // applied until the rule reference has been handled.
      String filter = "(lwsnLSFqName="+fqName+")";
      NamingEnumeration enm = ctx.search ("cn=SecurableObjects"+
						",cn="+secClName+
						",cn=SecClass,cn="+profId+
						",cn=Profiles"+
						","+"o=lwsnSecData"+","+_rootDN,
						filter, ctls);
     	if (enm.hasMoreElements()) {
    		foundEntry = true;
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide", "true"));
      	} else {
      		filter = "(cn="+attrName+")";
      		enm = ctx.search ("cn=SecurableObjects"+
						 ",cn="+secClName+
						 ",cn=SecClass,cn="+profId+
						 ",cn=Profiles"+
						 ","+"o=lwsnSecData"+","+_rootDN,
						 filter, ctls);
      		
      		if (enm.hasMoreElements()) {
		    	foundEntry = true;
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("lwsnLSHasOverRide", "true"));
      		} 	
      	}     
      } catch (javax.naming.NameNotFoundException ne) {
      	// No securable objects yet; the entry is created below.
      } catch (javax.naming.NamingException e) {
        throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
      }
       
   	try{
      // A null attrRef means a new rule. ALL_ACCESS and NO_ACCESS reuse the first rule of the same
      // value type already in the class instead of creating another.
      if (attrRef == null) {
        // This is a new rule being added so lets go ahead and add the rule.
        String valTypeStr = Constants.getValTypeStr(valueType);
        if (valTypeStr.equals("ALL_ACCESS") || valTypeStr.equals("NO_ACCESS")) {
          Collection attrColl = secClass.getRulesForClass();
          if (attrColl.isEmpty() == false) {
            Iterator iter = attrColl.iterator();
            while (iter.hasNext()) {
               Attribute attr = (Attribute)iter.next();
               if (Constants.getValTypeStr(attr.getValueType()).equals(valTypeStr)) {
                  attrRef = attr.getAttrRef();
                  break;
               }
            }
          }
        }
        // Nothing to reuse: valueType 8 gets the fixed "DELETED" reference and text, and any other
        // type gets a fresh UID.
        if (attrRef == null) {
          if (valueType == 8) {
            attrRef        = "DELETED";
            valueTxt       = "'DELETED'";
            valueXmlTxt    = "<DELETED/>";
          }
          else {
            attrRef       = Rule.newUIDForRef();
          }
	      String[] attrRec = putAttributesinArray(attrRef, count, profId, valueName,
													 Constants.getValTypeStr(valueType), valueTxt, valueXmlTxt,
													 objDepend, ctntDepend, gFuncDepend, oFuncDepend,predictActions,
													 expireCrit,optimizer, desc, "", "0", context.getSystemUser(),
													 createdOn);
		  addRecForAttrRef(attrRec, context);
        }
        else {
          // We have an attribute Ref, we just need to increment it's Ref count .. now.
          modRecForAttrRef(currProf.getId(), attrRef, context.getSystemUser(), 
          				createdOn, false, context);
        }
      } else {
        // A caller-supplied reference is only updated through modRecForAttrRef, with an empty
        // modifier.
        modRecForAttrRef(profId, attrRef, modifiedBy, createdOn, false, context);
      }

     //if entry not exists for secObjName in secClass      
      if (!foundEntry) {
	      try {                                       
			Attributes myAttrs = new BasicAttributes(true);                 
			myAttrs.put("cn", attrName);
			myAttrs.put("lwsnLSRuleDn", "override");
			myAttrs.put("lwsnLSRuleId", "override");
			myAttrs.put("lwsnLSSecObjName", "override");
			myAttrs.put("lwsnLSHasOverRide", "TRUE");
			
			javax.naming.directory.Attribute objclass = new BasicAttribute("objectclass");
			objclass.add("lwsnLSSecObject");
			myAttrs.put(objclass);
			                                                             
			ctx.createSubcontext ("cn="+attrName+                                         
				     ",cn=SecurableObjects"+                            
				     ",cn="+secClName+
				     ",cn=SecClass,cn="+profId+
				     ",cn=Profiles"+
				     ","+"o=lwsnSecData"+","+_rootDN,
				     myAttrs);                             			               			
			secOvr = true;
	      } catch (javax.naming.NameAlreadyBoundException e) {	            
	         // This is thrown inside the outer try, so it still passes through the rollback in
	         // catch(Exception).
	         throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                    new String [] { e.getMessage() });
	      } 
      } else {      		                                             					 
		//Else just update the current value to be true.                      		                    	
		ctx.modifyAttributes("cn="+attrName+
					 ",cn=SecurableObjects"+
					 ",cn="+secClName+
					 ",cn=SecClass,cn="+profId+
					 ",cn=Profiles"+
					 ","+"o=lwsnSecData"+","+_rootDN,
					 mods);          		                              		
      }


      Attributes myAttrs2 = new BasicAttributes(true);                 

      // user must not be null here. A null ends in the catch(Exception) rollback. Example: user
      // "u1", role "r1" gives "UserOvr_u1_r1", while a blank user or "BLANK_USER" gives
      // "RoleOvr_r1".
      if (!user.trim().isEmpty() && !user.equalsIgnoreCase("BLANK_USER"))
      	sdn = "UserOvr_"+user+"_"+roleName;
      else
      	sdn = "RoleOvr_"+roleName;

      myAttrs2.put("cn", sdn);
      // Points at the rule entry named by attrRef under Rules, so a deleted override points at
      // cn=DELETED.
      myAttrs2.put("lwsnLSOvrRuleDn", "cn="+attrRef+",cn=Rules,cn="+profId+
      				",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN);
      myAttrs2.put("lwsnLSRuleId", attrRef);
      myAttrs2.put("lwsnLSRoleName", roleName);            

	  if (objName != null && !objName.trim().isEmpty())
      	myAttrs2.put("lwsnLSSecObjName", objName);
      else
      	myAttrs2.put("lwsnLSSecObjName", attrName);
      
      if (fqName != null && !fqName.trim().isEmpty())
      	myAttrs2.put("lwsnLSFqName", fqName);
      if (attrType != null && !attrType.trim().isEmpty())
      	myAttrs2.put("lwsnLSObjType", attrType);

      myAttrs2.put("lwsnLSSuname", attrName);
      myAttrs2.put("lwsnLSUserId", id);
      if (modifiedBy != null && !modifiedBy.trim().isEmpty())
      	myAttrs2.put("lwsnLSModifiedBy", modifiedBy);
      if (modifiedOn != null && !modifiedOn.trim().isEmpty())
      	myAttrs2.put("lwsnLSModifiedOn", modifiedOn);
      if (createdBy != null && !createdBy.trim().isEmpty())
      	myAttrs2.put("lwsnLSCreatedBy", createdBy);
      if (createdOn != null && !createdOn.trim().isEmpty())
      	myAttrs2.put("lwsnLSCreatedOn", createdOn);
      
	    
      // Replaces the lwsnLSRuleId set above. A deleted override is stored as DELETED even when a
      // reference was passed in or reused.
      if (valueType == 8) {
      	myAttrs2.put("lwsnLSRuleId", "DELETED");
      }
      
	  javax.naming.directory.Attribute objclass2 = new BasicAttribute("objectclass");
	  objclass2.add("lwsnLSOverRide");
	  myAttrs2.put(objclass2);
   	  
   	  // The entry name depends only on user and role. A second override for the same pair and
   	  // attribute raises NameAlreadyBoundException.
   	  ctx.createSubcontext ("cn="+sdn+
	      ",cn="+attrName+
	      ",cn=SecurableObjects,cn="+secClName+
	      ",cn=SecClass,cn="+profId+
	      ",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN,
	      myAttrs2);                                                                              
      
      SCVRec[0] = profId;
      SCVRec[1] = id;
      SCVRec[2] = roleName;
      SCVRec[3] = secClName;
      SCVRec[4] = attrName;
      SCVRec[5] = attrRef;
      SCVRec[6] = objName ;
      SCVRec[7] = attrType;
      SCVRec[8] = fqName;
      SCVRec[9] = modifiedBy;
      SCVRec[10] = modifiedOn;
      SCVRec[11] = createdBy;
      SCVRec[12] = createdOn;
      
      
	   // The audit record shows a deleted override as DELETED with no object name.
	   if (valueType == 8) {
		   	SCVRec[5] = "DELETED";
		    SCVRec[6] = "";
	   }
    } 
    catch (javax.naming.NameAlreadyBoundException e) {
        // Only a NameAlreadyBoundException thrown directly in this try reaches here. It does not
        // go through the rollback in the next catch.
        throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
	 } 
    catch(Exception e) {
           // All or nothing, if we fail in this operation then rollback any changes necessary to rules
           // created in the course of performing this operation.
		rollBackRuleRef(_ruleRefSnapShot, context);
		// If this call created the object entry, the entry is removed. Otherwise its flag is set
		// to "false", whatever it held before.
		try {
			if (secOvr) {
				unbind("cn="+attrName+",cn=SecurableObjects"+
						",cn="+secClName+",cn=SecClass,cn="+profId+
						",cn=Profiles,"+"o=lwsnSecData"+","+_rootDN, ctx);
			} else {
				mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, 
										new BasicAttribute("lwsnLSHasOverRide", 
										"false"));
		        ctx.modifyAttributes("cn="+attrName+
	                                 ",cn=SecurableObjects"+
	                                 ",cn="+secClName+
	                                 ",cn=SecClass,cn="+profId+
	                                 ",cn=Profiles"+
	                                 ","+"o=lwsnSecData"+","+_rootDN,
	                                 mods);
			}
		} catch (Exception e1) {
		     // A failed cleanup still reports the message of the original error.
		     throw new LawsonSecurityException("security", LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
		}
		throw new LawsonSecurityException(LawsonSecurityException.LDAPEXCEPTION,
                                new String [] { e.getMessage() });
	}

	// Only reached on success, since every failure path above throws.
	if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd()) {
	  	String[] valueList ={"SecProfId", "id", "RoleName", "SecClassName", "AttrName", "AttrRef", "ObjName", "AttrType", "FQName",
						"ModifiedBy", "ModifiedOn", "CreatedBy", "CreatedOn"};
		
		AuditLogger auditLogger = (PersistenceMgr.getAuditLogger());
		auditLogger.auditWrite("ADD_OVERRIDE",context.getUser(), "OVERRIDES", 
							  context.getSecurityRepositoryName(), 
							  valueList, null, SCVRec,  createdOn, id, roleName, 0);
	}
    // The reference actually used: the caller's, a reused class rule, a fresh UID or "DELETED".
    return attrRef;
  }

  
}
