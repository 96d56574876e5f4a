package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.util.RMSearchAbstracter;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;

import java.util.ArrayList;
import java.util.Date;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Stores security classes as entries named
 * cn=<class>,cn=SecClass,cn=<profile>,cn=Profiles,o=lwsnSecData,<root DN>. Each has a
 * cn=SecurableObjects child that holds per-user and per-role overrides.
 */
public class SecurityClassMgrLdap extends SecurityClassMgrAbstract implements SecurityClassMgr {

    /**
     * Appended as the suffix of every DN built in this class.
     */
    private static String _rootDN = null;
    /**
     * Passed as the page size to every RMSearchAbstracter created here.
     */
    private static int PAGESIZE = 0;

    /**
     * Returns secClass unchanged when this user and role have no override records. Otherwise it
     * returns a new user shell of the same name whose parent is secClass, filled from the
     * overrides.
     */
    @Override
    public synchronized
        SecurityClass applyUserOverrides( String userId, String profileRoleName, String parentRoleName,
                SecurityClassModel secClass, final Profile profile, PersistenceContext context )
                                                                                                      throws LocalizedException
    {
        ArrayList recSet = null;
        SecurityClassModel shell = null;

        // Apply any inherited role overrides.
        if( parentRoleName != null ) {
            //Get the parent class record.
            final ProfileRole parentProfileRole =
                                  MgrFactory.getProfileRoleMgr( LawsonSecurity.getConfig() ).getProfileRole( parentRoleName,
                                                                                                             profile,
                                                                                                             context );
            // Parent overrides are applied first, and their result becomes the base for this
            // role's shell. With role R under parent P, both having overrides, the result is
            // shell(R), whose parent is shell(P), whose parent is the original class. The
            // recursion stops only at a role whose parent role name is null.
            secClass =
                (SecurityClassModel)this.applyUserOverrides( userId, parentProfileRole.getRoleName(),
                                                             parentProfileRole.getParentRoleName(), secClass, profile,
                                                             context );
        }

        // A shell built by the recursive call keeps secClass's name, so this lookup finds the same
        // container either way.
        recSet = getOverrideRecSet( userId, profileRoleName, secClass.getName(), profile.getId(), context );
        // No overrides means no shell, so callers get the input object back.
        if( recSet.equals( null ) || recSet.isEmpty() ) {
            return secClass;
        }

        // The above check should allow us to create the shell now.
        shell = new SecurityClassModel( secClass.getName() );
        shell.setParent( secClass ); // Important.

        shell.setDesc( secClass.getDesc() );
        shell.setParentName( secClass.getName() ); // Need to set this so that the user detects this overriden class as a shell.
        // The numeric timestamps are stored as their Double text, so a value of 5 becomes "5.0".
        shell.setModifiedOn( new Double( secClass.getModifiedOn() ).toString() );
        shell.setModifiedBy( secClass.getModifiedBy() );
        shell.setCreatedOn( new Double( secClass.getCreatedOn() ).toString() );
        shell.setProfId( secClass.getProfId() );
        shell.setAsUserShell();
        shell.setRoleNameAndUserIdForUserShell( userId, profileRoleName );

        loadOverrides( recSet, shell, profile, context ); // The shell class will get properly populated in here.

        return shell;
    }

    /**
     * Each record is a String[] from getOverrideRecSet, and null entries are skipped. A record
     * whose rule cannot be found, even after the profile is reloaded, is dropped.
     */
    private synchronized void
        loadOverrides( final ArrayList recordList, final SecurityClassModel secClass, Profile profile,
                       PersistenceContext context ) throws LocalizedException
    {
        String[] ruleFields;
        Rule rule;
        String profId;
        Attribute attribute;
        int i;

        profId = profile.getId();
        for( i = 0; i < recordList.size(); i++ ) {
            if( recordList.get( i ) != null ) {
                ruleFields = (String[])recordList.get( i );
                rule = profile.getRuleObject( ruleFields[5] ); // Get rule name.
                if( rule == null ) {
                    // Just in-case the profile used here is stale. The caller may be working with an outdated object. 
                    // This could happen when we are loading more than one set of overrides. Each successive set may
                    // reference a rule that has just been created in the call that loaded the previous set of overrides.
                    profile = MgrFactory.getProfileMgr( LawsonSecurity.getConfig() ).getProfileById( profId, context );
                    rule = profile.getRuleObject( ruleFields[5] ); // Get rule name.
                    if( rule == null ) {
                        continue; // We don't want to cause a NPE to be thrown from the call to initAttrObject.
                    }
                }
                // The arguments are suname, security object name, object type and fully qualified
                // name, in record positions 4, 6, 7 and 8.
                attribute = new Attribute( ruleFields[4], ruleFields[6], ruleFields[7], ruleFields[8], rule );
                initAttrObject( attribute ); // At the end of this call, the full object graph should get populated.
                if( attribute != null ) {
                    secClass.setProperty( ruleFields[4], attribute );
                }
            }
        }

    }

    // Escapes the characters that have a special meaning in an LDAP search filter value.
    private static String ldapFilterEscape( final String value )
    {
        // A null value stays null, which string concatenation then turns into the text null inside
        // the filter.
        if( value == null ) {
            return null;
        }
        final StringBuilder sb = new StringBuilder( value.length() );
        // Each character is escaped at most once, so output is never escaped twice. Example: a*(b)
        // becomes a\2a\28b\29, following the LDAP filter string rules.
        for( int i = 0; i < value.length(); i++ ) {
            final char c = value.charAt( i );
            switch( c ) {
                case '\\':
                    sb.append( "\\5c" );
                    break;
                case '*':
                    sb.append( "\\2a" );
                    break;
                case '(':
                    sb.append( "\\28" );
                    break;
                case ')':
                    sb.append( "\\29" );
                    break;
                case '\0':
                    sb.append( "\\00" );
                    break;
                default:
                    sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Returns a list of 13-element String[] records and never null; the list is empty when there
     * are no matches. It searches the whole subtree of the class's SecurableObjects container for
     * the given role and user.
     */
    private ArrayList
        getOverrideRecSet( final String userRdId, final String roleName, final String secClassName,
                           final String profileId, final PersistenceContext context ) throws LocalizedException
    {
        NamingEnumeration enm;
        String filter;
        SearchControls ctls;
        String[] objclsrec;
        InitialDirContext ctx;
        javax.naming.directory.Attribute attr;
        ArrayList recordList = new ArrayList( 0 );
        RMSearchAbstracter rmsa;

        try {
            ctx = (InitialDirContext)context.getSecurityConnection();

            // Set search scope and filter
            ctls = new SearchControls();
            ctls.setSearchScope( SearchControls.SUBTREE_SCOPE );

            // For role A* and user u1 the filter is (&(lwsnLSRoleName=A\2a)(lwsnLSUserId=u1)).
            filter = "(&(lwsnLSRoleName=" + ldapFilterEscape( roleName ) + ")(lwsnLSUserId=" +
                     ldapFilterEscape( userRdId ) + "))";

            rmsa = new RMSearchAbstracter( ctx, PAGESIZE );
            enm =
                rmsa.search( "cn=SecurableObjects,cn=" + secClassName + ",cn=SecClass,cn=" + profileId +
                             ",cn=Profiles,o=lwsnSecData," + _rootDN, filter, ctls );

            while( enm.hasMore() ) {
                // answer contains search result
                SearchResult sr = (SearchResult)enm.next();
                Attributes answer = sr.getAttributes();

                String attrUserId = "";
                String attrRoleName = "";
                String attrSuname = "";
                String attrRuleId = "";
                String attrSecObj = "";
                String attrCreatedBy = "";
                String attrCreatedOn = "";
                String attrFqName = "";
                String attrModifiedBy = "";
                String attrModifiedOn = "";
                String attrObjType = "";

                // Attribute IDs are compared ignoring case. attr.get() returns only the first
                // value of a multi-valued attribute. Attributes missing from an entry stay "".
                NamingEnumeration ae = answer.getAll();
                while( ae.hasMore() ) {
                    attr = (javax.naming.directory.Attribute)ae.next();
                    if( attr.getID().equalsIgnoreCase( "lwsnLSUserId" ) ) {
                        attrUserId = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSRoleName" ) ) {
                        attrRoleName = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSSuname" ) ) {
                        attrSuname = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSRuleId" ) ) {
                        attrRuleId = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSSecObjName" ) ) {
                        attrSecObj = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSCreatedBy" ) ) {
                        attrCreatedBy = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSCreatedOn" ) ) {
                        attrCreatedOn = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedBy" ) ) {
                        attrModifiedBy = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedOn" ) ) {
                        attrModifiedOn = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSFqName" ) ) {
                        attrFqName = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSObjType" ) ) {
                        attrObjType = attr.get().toString();
                    }
                }

                // loadOverrides reads indexes 4 to 8 of this record, so the positions must stay in
                // step with it. Index 0 comes from the context's profile, not from the profileId
                // argument.
                objclsrec = new String[13];
                objclsrec[0] = context.getProfile().getId();
                objclsrec[1] = attrUserId;
                objclsrec[2] = attrRoleName;
                objclsrec[3] = secClassName;
                objclsrec[4] = attrSuname;
                objclsrec[5] = attrRuleId;
                objclsrec[6] = attrSecObj;
                objclsrec[7] = attrObjType;
                objclsrec[8] = attrFqName;
                objclsrec[9] = attrModifiedBy;
                objclsrec[10] = attrModifiedOn;
                objclsrec[11] = attrCreatedBy;
                objclsrec[12] = attrCreatedOn;

                // Entries without a role name are not returned.
                if( objclsrec[2] != null && !objclsrec[2].trim().isEmpty() ) {
                    recordList.add( objclsrec );
                }

            }

            Util.releaseRMSearchAbstracter( rmsa );

        } catch( final NamingException e ) {
            throw new LawsonSecurityException( "security", LawsonSecurityException.LDAPEXCEPTION,
                                               new String[] { e.getMessage() } );
        }

        return recordList;
    }

    /**
     * Uses the context's current profile and deep mode.
     */
    @Override
    public synchronized
        void addSecurityClass( final PersistenceContext context, final SecurityClass newSecClass )
                                                                                                  throws LocalizedException
    {
        addSecurityClass( context, newSecClass, null, false );
    }

    /**
     * A null profileId means the context's current profile. The class entry must be created before
     * its SecurableObjects container, whose DN lies beneath it. If the second create fails, the
     * first entry stays.
     */
    @Override
    public synchronized
        void addSecurityClass( final PersistenceContext context, final SecurityClass newSecClass, String profileId,
                               final boolean fShallow ) throws LocalizedException
    {
        // modifiedOn stays "0", so a new entry is written with lwsnLSModifiedOn set to "0".
        String modifiedOn = "0";
        String createdBy = "";
        String createdOn = "0";
        String modifiedBy = "";
        String curProfileId;

        createdBy = context.getSystemUser();
        createdOn = context.formatDate( new Date() );

        if( profileId == null ) {
            curProfileId = context.getProfile().getId();
        } else {
            curProfileId = profileId;
        }
        try {
            final InitialDirContext ctx = (InitialDirContext)context.getSecurityConnection();

            final Attributes myAttrs = new BasicAttributes( true ); // Case ignore
            final Attributes containerAttrs = new BasicAttributes( true );
            myAttrs.put( "cn", newSecClass.getName() );
            myAttrs.put( "lwsnLSSecClassName", newSecClass.getName() );

            // An empty description or parent is left off the entry instead of being stored as an
            // empty value.
            if( newSecClass.getDesc() != null && !newSecClass.getDesc().equalsIgnoreCase( "" ) ) {
                myAttrs.put( "description", newSecClass.getDesc() );
            }

            if( newSecClass.getParentName() != null && !newSecClass.getParentName().equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSParentClsName", newSecClass.getParentName() );
            }

            if( modifiedBy != null && !modifiedBy.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSModifiedBy", modifiedBy );

            }

            if( modifiedOn != null && !modifiedOn.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSModifiedOn", modifiedOn );

            }

            if( createdBy != null && !createdBy.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSCreatedBy", createdBy );

            }

            if( createdOn != null && !createdOn.equalsIgnoreCase( "" ) ) {
                myAttrs.put( "lwsnLSCreatedOn", createdOn );

            }

            final javax.naming.directory.Attribute objClassAttr = new BasicAttribute( "objectclass" );
            final javax.naming.directory.Attribute containerObjClassAttr = new BasicAttribute( "objectclass" );

            objClassAttr.add( "lwsnLSSecClass" );
            containerAttrs.put( "cn", "SecurableObjects" );
            containerObjClassAttr.add( "lwsnLSContainer" );
            myAttrs.put( objClassAttr ); // Set the object class
            containerAttrs.put( containerObjClassAttr );

            // Add object and container to LDAP
            ctx.createSubcontext( "cn=" + newSecClass.getName() + ",cn=SecClass,cn=" + curProfileId +
                                  ",cn=Profiles,o=lwsnSecData," + _rootDN, myAttrs );
            ctx.createSubcontext( "cn=SecurableObjects,cn=" + newSecClass.getName() + ",cn=SecClass,cn=" +
                                  curProfileId + ",cn=Profiles,o=lwsnSecData," + _rootDN, containerAttrs );
        } catch( final NamingException e ) {
            throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() } );
        }

        // -- Audit Logging -------------------------------
        if( PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditadd() ) {
            final String[] auditrec =
                                      new String[] { curProfileId, newSecClass.getName(), newSecClass.getDesc(),
                                                    newSecClass.getParentName() };

            final String[] valueList =
                                       { "Profile_Id", "Security_Class_Name",
                                                    "Security_Class_Description",
                                                    "Security_Class_Parent" };

            PersistenceMgr.getAuditLogger().auditWrite( "ADD_SECCLASS", context.getUser(),
                                                        "SECCLASS",
                                                        context.getSecurityRepositoryName(), valueList, null, auditrec,
                                                        null, newSecClass.getName(), "", 0 );
        }

        // Update related entities only if we are operating in deep mode and not shallow mode.
        if( !fShallow ) {
            final LSFConfiguration config = LawsonSecurity.getConfig();
            final ProfileModel curProf = (ProfileModel)context.getProfile();

            if( (newSecClass.getParentName() != null) && (!newSecClass.getParentName().trim().equals( "" )) ) {
                final SecurityClass parentClass = newSecClass.getParentSecClass();
                if( parentClass != null ) {
                    this.updateSecurityClass( context, parentClass, createdOn, fShallow );
                }
            }
            MgrFactory.getProfileMgr( config ).updateProfile( context, curProf, createdOn );
        }
    }

    /**
     * Always runs in deep mode.
     */
    @Override
    public void updateSecurityClass( final PersistenceContext context, final SecurityClass secClass, String modifiedOn )
                                                                                                                       throws LocalizedException
    {
        this.updateSecurityClass( context, secClass, modifiedOn, false );
    }

    /**
     * Finds the entry by lwsnLSSecClassName under the profile's SecClass subtree and applies four
     * attribute changes. A null modifiedOn is replaced by the current time, and that same value is
     * passed to every cascading update.
     */
    public void updateSecurityClass( final PersistenceContext context, final SecurityClass secClass, String modifiedOn,
                                     final boolean fShallow ) throws LocalizedException
    {

        NamingEnumeration enm;
        String filter;
        SearchControls ctls;
        javax.naming.directory.Attribute attr;
        String createdBy = "";
        String modifiedBy = "";
        InitialDirContext ctx;
        String profId = null;
        String secclassname;
        String desc;
        String parentname;
        String mon;
        RMSearchAbstracter rmsa;
        String[] objectclsrec = new String[8];
        boolean foundentry = false;

        // This value is also handed on to child classes, roles and the profile, so all of them
        // share one timestamp.
        if( modifiedOn == null ) {
            modifiedOn = context.formatDate( new Date() );
        }

        final ProfileModel curProf = (ProfileModel)context.getProfile();

        profId = curProf.getId();

        ctx = (InitialDirContext)context.getSecurityConnection();

        try {
            final String[] attrIDs =
                                     {
                                                    "cn",
                                                    "lwsnLSSecClassName",
                                                    "description",
                                                    "lwsnLSParentClsName",
                                                    "lwsnLSModifiedBy",
                                                    "lwsnLSModifiedOn" };

            ctls = new SearchControls();
            ctls.setReturningAttributes( attrIDs );
            ctls.setSearchScope( SearchControls.SUBTREE_SCOPE );

            // For the name A(B the filter is (&(lwsnLSSecClassName=A\28B)(cn=*)).
            filter = "(&(lwsnLSSecClassName=" + ldapFilterEscape( secClass.getName() ) + ")(cn=*))";

            rmsa = new RMSearchAbstracter( ctx, PAGESIZE );
            enm =
                rmsa.search( "cn=SecClass,cn=" + profId + ",cn=Profiles,o=lwsnSecData," + _rootDN, filter,
                             ctls );

            // Each match overwrites objectclsrec, so if several entries match, the last one's
            // values become the before-values for the modify and the audit.
            while( enm.hasMore() ) {
                final SearchResult sr = (SearchResult)enm.next();
                Attributes answer = sr.getAttributes();

                secclassname = "";
                desc = "";
                parentname = "";
                mon = "";

                final NamingEnumeration ae = answer.getAll();
                while( ae.hasMore() ) {
                    attr = (javax.naming.directory.Attribute)ae.next();
                    if( attr.getID().equalsIgnoreCase( "lwsnLSSecClassName" ) ) {
                        secclassname = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "description" ) ) {
                        desc = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedBy" ) ) {
                        modifiedBy = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSModifiedOn" ) ) {
                        mon = attr.get().toString();
                    } else if( attr.getID().equalsIgnoreCase( "lwsnLSParentClsName" ) ) {
                        parentname = attr.get().toString();
                    }
                }

                objectclsrec[0] = profId;
                objectclsrec[1] = secclassname;
                objectclsrec[2] = desc;
                objectclsrec[3] = parentname;
                objectclsrec[4] = mon;
                objectclsrec[5] = modifiedBy;
                objectclsrec[6] = createdBy;
                foundentry = true;
            }

            Util.releaseRMSearchAbstracter( rmsa );

        } catch( final NamingException e ) {
            throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() } );
        }

        // When no entry matched, nothing is modified, audited or cascaded, and the method returns
        // normally.
        if( foundentry == true ) {
            try {
                final ModificationItem[] mods = new ModificationItem[4];

                mods[0] = Util.getModificationItemType( objectclsrec[2], secClass.getDesc(), "description" );
                if( secClass.getParentName() != null ) {
                    // A parent that is null or equal to the class's own name is stored as a single
                    // space, not removed. The audit record at the parentName step uses the same "
                    // ".
                    if( !secClass.getName().equals( secClass.getParentName() ) ) {
                        mods[1] =
                            Util.getModificationItemType( objectclsrec[3], secClass.getParentName(),
                                                          "lwsnLSParentClsName" );
                    } else {
                        mods[1] = Util.getModificationItemType( objectclsrec[3], " ", "lwsnLSParentClsName" );
                    }
                } else {
                    mods[1] = Util.getModificationItemType( objectclsrec[3], " ", "lwsnLSParentClsName" );
                }
                if( modifiedBy != null ) {
                    mods[2] =
                        Util.getModificationItemType( objectclsrec[5], context.getSystemUser(),
                                                      "lwsnLSModifiedBy" );
                } else {
                    mods[2] =
                        Util.getModificationItemType( objectclsrec[5], context.getSystemUser(),
                                                      "lwsnLSModifiedBy" );
                }
                if( modifiedOn != null ) {
                    mods[3] = Util.getModificationItemType( objectclsrec[4], modifiedOn, "lwsnLSModifiedOn" );
                } else {
                    mods[3] = Util.getModificationItemType( objectclsrec[4], "", "lwsnLSModifiedOn" );
                }

                // The entry is addressed by cn, although the search matched lwsnLSSecClassName.
                // This relies on both holding the class name, as addSecurityClass writes them.
                ctx.modifyAttributes( "cn=" + secClass.getName() + ",cn=SecClass,cn=" + profId +
                                      ",cn=Profiles,o=lwsnSecData," + _rootDN, mods );

                // -- Audit Logging -------------------------------
                if( PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditChg() ) {

                    String parentName = null;
                    if( secClass.getName().equals( secClass.getParentName() ) ) {
                        parentName = " ";
                    } else {
                        parentName = secClass.getParentName();
                    }

                    final String[] beforeRec =
                                               new String[] { objectclsrec[0], objectclsrec[1], objectclsrec[2],
                                                             objectclsrec[3] };

                    final String[] afterRec = new String[] { profId, secClass.getName(), secClass.getDesc(), parentName };

                    final String[] valueList =
                                               { "Profile_id", "Security_Class_Name",
                                                            "Security_Class_Desc",
                                                            "Security_Class_Parent" };

                    PersistenceMgr.getAuditLogger().auditWrite( "UPDATE_SECCLASS", context.getUser(),
                                                                "SECCLASS",
                                                                context.getSecurityRepositoryName(), valueList,
                                                                beforeRec, afterRec, modifiedOn, secClass.getName(),
                                                                "", 0 );
                }

                // Shallow mode stops after the LDAP change and the audit; caches, child classes,
                // roles and the profile are left alone.
                if( !fShallow ) {
                    // Set our matching profile cache entry to a stale state and dependent entities too (eg. roles, auth users,
                    // inherited classes, etc.).
                    final LS_Cache profCache = getCacheForProfile( profId );
                    if( profCache != null ) {
                        final SecurityClassModel staleClass = (SecurityClassModel)profCache.get( secClass.getName() );
                        if( staleClass != null ) {
                            staleClass.setStalenessFlag( true ); // Set us stale so that the cache entry knows it's dirty.
                        }
                    }

                    final LSFConfiguration config = LawsonSecurity.getConfig();
                    SecurityClassMgr secClMgr = null;

                    // Set dependent security classes as stale.
                    String[] inheritedClassNames = null;
                    inheritedClassNames = secClass.getChildClForSecClass();
                    if( (inheritedClassNames != null) && (inheritedClassNames.length > 0) ) {
                        SecurityClassModel tmpClass = null;
                        for( int inh = 0; inh < inheritedClassNames.length; inh++ ) {
                            // Only child classes found in this profile's cache are updated;
                            // uncached children are skipped. Each update runs in deep mode, so it
                            // cascades to grandchildren as well.
                            tmpClass = (SecurityClassModel)profCache.get( inheritedClassNames[inh] );
                            if( tmpClass != null ) {
                                secClMgr = MgrFactory.getSecurityClassMgr( config );
                                secClMgr.updateSecurityClass( context, tmpClass, modifiedOn );
                            }
                        }
                    }

                    // Set roles referencing this security class as stale.
                    String[] roleAssignements = null;
                    roleAssignements = secClass.getRolesForSecClass();
                    if( (roleAssignements != null) && (roleAssignements.length > 0) ) {
                        ProfileRoleMgr profRoleMgr = null;
                        for( int role = 0; role < roleAssignements.length; role++ ) {
                            // fModifictionsDone is true only for the last role, and the call
                            // passes its negation. With 3 roles the last argument is true, true,
                            // false.
                            final boolean fModifictionsDone = (role == (roleAssignements.length - 1));
                            profRoleMgr = MgrFactory.getProfileRoleMgr( config );
                            profRoleMgr.modifyProfileRole( context, curProf.getId(), roleAssignements[role],
                                                           secClass.getName(), modifiedOn, !fModifictionsDone );
                        }
                    }
                    // No roles assigned. But if we are updating DEFAULT_WORLD, make sure we update context users.
                    else {
                        // The name is compared ignoring case. This branch runs only when no role
                        // references the class; when roles do, the profile is not updated directly
                        // here.
                        if( secClass.getName().equalsIgnoreCase( "DEFAULT_WORLD" ) ) {
                            final UserSecurityMgr userSecMgr =
                                MgrFactory.getUserSecurityMgr( LawsonSecurity.getConfig() );
                            userSecMgr.setUserSecurityAsStale( context, modifiedOn, context.getSystemUser(), curProf );
                        }
                        // Otherwise update our profile.
                        else {
                            final ProfileMgr profMgr = MgrFactory.getProfileMgr( config );
                            profMgr.updateProfile( context, curProf, modifiedOn );
                        }
                    }
                }

            } catch( final Exception e ) {
                throw new LawsonSecurityException( LawsonSecurityException.LDAPEXCEPTION, new String[] { e.getMessage() } );
            }
        }
    }
}
