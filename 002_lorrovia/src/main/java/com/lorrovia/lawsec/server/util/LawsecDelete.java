/*
 * Deletes security data from the command line: whole profiles, security classes, element groups,
 * and links between roles and security classes. main first checks that a keyword is present and
 * that the caller may run the tool. It then parses the arguments and calls one private delete
 * method. Each delete method opens a PersistenceContext for the profile it works on and releases
 * it when done. A failure inside a method's main try block prints a message and ends the JVM
 * through System.exit, so that method's context release is never reached.
 */
package com.lorrovia.lawsec.server.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.api.LawsonSecurityRequest;
import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.api.SecurableObjectSpec;
import com.lorrovia.lawsec.api.SecurityEvalSpec;
import com.lorrovia.lawsec.api.SecurityResult;
import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.lawsec.author.mgr.DataSourceMgr;
import com.lorrovia.lawsec.author.mgr.ElmGrpMgr;
import com.lorrovia.lawsec.author.mgr.MgrFactory;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.author.mgr.Profile;
import com.lorrovia.lawsec.author.mgr.ProfileMgr;
import com.lorrovia.lawsec.author.mgr.ProfileRole;
import com.lorrovia.lawsec.author.mgr.ProfileRoleMgr;
import com.lorrovia.lawsec.author.mgr.SecurityClass;
import com.lorrovia.lawsec.author.mgr.SecurityClassMgr;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.authen.AuthenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class LawsecDelete {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/util/Attic/LawsecDelete.java,v 1.1.8.1.2.2 2008/07/25 09:00:14 devuser Exp $";

	/**
	 * Security configuration read once by the constructor. Every manager factory call and every
	 * context lookup by profile id receives it.
	 */
	private LSFConfiguration cfg = null;

	/**
	 * LawsonSecurity.initialize() must run before this constructor so that getConfig has something
	 * to return; main keeps that order.
	 */
	public LawsecDelete() {
		cfg = LawsonSecurity.getConfig();
	}

	/**
	 * Passing null for secClassName deletes every security class found for the profile. Otherwise
	 * the argument is a comma-separated list, and each listed class is looked up before it is
	 * deleted.
	 */
	private void deleteSecClass(String profileId, String secClassName)
			throws LocalizedException {
		String secClName = null;
		Profile prof = null;
		SecurityClass secClass = null;
		// The context is taken outside the try, so a failure here propagates to the caller as a
		// LocalizedException instead of exiting.
		PersistenceContext context = PersistenceMgr
				.getContextFromProfileId(profileId, cfg);
		try {
			SecurityClassMgr secClMgr = MgrFactory.getSecurityClassMgr(cfg);
			ProfileMgr profMgr = MgrFactory.getProfileMgr(cfg);

			if (secClassName == null) {
				SecurityClass[] secClasses = secClMgr
						.getSecurityClassForProfile(profileId, context);
				if (secClasses != null && secClasses.length > 0) {
					for (int i = 0; i < secClasses.length; i++) {
						secClName = secClasses[i].getName();
						secClMgr.deleteSecClass(context, secClName, true);
						System.out.println("security class " + secClName
								+ " from profile " + profileId + " deleted");
					}
				}
			} else {
				prof = profMgr.getProfileById(profileId, context);

				// For example, "A,B" is split into A and B, which are then handled in that order.
				String[] secClassNames = Util.convertToStringArray(
						secClassName, ",", null, true, true);
				for (int i = 0; i < secClassNames.length; i++) {
					secClName = secClassNames[i];
					secClass = secClMgr
							.getSecurityClass(secClName, prof, context);
					if (secClass != null) {
						// This name check runs only after the class is found. Earlier names in the
						// list are already deleted when it stops the process. For example,
						// "A,DEFAULT_WORLD,B" deletes A and then exits with status 1 without
						// touching B.
						if (secClName.equals("DEFAULT_WORLD")) {
							System.out
									.println("security class DEFAULT_WORLD cannot be deleted.");
							System.exit(1);
						}
						secClMgr.deleteSecClass(context, secClName, true);
						System.out.println("security class " + secClName
								+ " from profile " + profileId + " deleted");
					} else
						System.out.println("SecurityClass " + secClName
								+ " not found");

				}
			}
		} catch (Exception e) {
			// Any failure, not only a missing class, lands here and ends the process with status
			// 0.
			System.out.println("SecurityClass not found");
			System.exit(0);
		}

		if (context != null)
			context.release();
	}

	/**
	 * Same shape as deleteSecClass: null deletes every element group name returned for the
	 * profile, and otherwise each comma-separated name is deleted. No lookup comes first, so an
	 * unknown name only shows up as an exception from deleteElmGrp.
	 */
	private void deleteElmgrp(String profileId, String elmGrpName)
			throws LocalizedException {
		String elmgrpName = null;
		PersistenceContext context = PersistenceMgr
				.getContextFromProfileId(profileId, cfg);
		try {
			ElmGrpMgr elmGrpMgr = MgrFactory.getElmGrpMgr(cfg);

			if (elmGrpName == null) {
				Collection elmGrps = elmGrpMgr.getNamesOfAllElmGrps(profileId,
						context);
				if (!elmGrps.isEmpty()) {
					Iterator iter = elmGrps.iterator();
					while (iter.hasNext()) {
						elmgrpName = (String) iter.next();
						elmGrpMgr.deleteElmGrp(elmgrpName, context);
						System.out.println("elmgrp " + elmgrpName
								+ " from profile " + profileId + " deleted");
					}
				}
			} else {
				String[] elmGrpNames = Util.convertToStringArray(elmGrpName,
						",", null, true, true);
				for (int i = 0; i < elmGrpNames.length; i++) {
					elmgrpName = elmGrpNames[i];
					elmGrpMgr.deleteElmGrp(elmgrpName, context);
					System.out.println("elmgrp " + elmgrpName
							+ " from profile " + profileId + " deleted");
				}
			}
		} catch (Exception e) {
			// elmgrpName still holds the name being processed when the failure happened. It is
			// null if the failure came before the first name.
			System.out.println("Elmgrp " + elmgrpName + " not found");
			System.exit(0);
		}

		if (context != null)
			context.release();
	}

	/**
	 * Removes the profile from every data source listed for it. The profile record itself is left
	 * in place.
	 */
	private void deleteProfileAssignment(String profileId)
			throws LocalizedException {
		String dataSrc = null;
		PersistenceContext context = PersistenceMgr
				.getContextFromProfileId(profileId, cfg);
		try {
			DataSourceMgr dataSrcMgr = MgrFactory.getDataSourceMgr(cfg);

			Collection dataSrcs = dataSrcMgr.getAllDataSrcsForProfile(
					profileId, context);
			if (!dataSrcs.isEmpty()) {
				Iterator iter = dataSrcs.iterator();
				while (iter.hasNext()) {
					dataSrc = (String) iter.next();
					dataSrcMgr.delProfileFromProd(context, profileId, dataSrc);
					System.out.println("profile assignment from datasrc "
							+ dataSrc + " deleted");
				}
			}
		} catch (Exception e) {
			System.out.println("No profile with given id " + profileId
					+ " was found");
			System.exit(0);
		}
		if (context != null)
			context.release();
	}

	/**
	 * Removes a profile's dependent data first: security classes, element groups, then data-source
	 * assignments. Only after that does it delete the profile record. A null profileId repeats
	 * this for every profile returned by a minimal context.
	 */
	private void deleteProfile(String profileId) throws LocalizedException {
		ProfileMgr pmgr = MgrFactory.getProfileMgr(cfg);

		PersistenceContext context = null;
		PersistenceContext profileContext = null;

		if (profileId != null) {
			context = PersistenceMgr
					.getContextFromProfileId(profileId, cfg);
			// Each helper opens and releases its own context. The context taken above is used only
			// for the final deleteProfile call.
			this.deleteSecClass(profileId, null);
			this.deleteElmgrp(profileId, null);
			this.deleteProfileAssignment(profileId);
			pmgr.deleteProfile(context, profileId, false);
		} else {
			context = PersistenceMgr.instance().getMinimalContext();
			Profile[] profiles = pmgr.getAllProfiles(context);
			for (int i = 0; i < profiles.length; i++) {
				profileId = profiles[i].getId();
				profileContext = PersistenceMgr
						.getContextFromProfileId(profileId, cfg);
				this.deleteSecClass(profileId, null);
				this.deleteElmgrp(profileId, null);
				this.deleteProfileAssignment(profileId);
				pmgr.deleteProfile(profileContext, profileId, false);
				// The per-profile context is released on each pass. The outer minimal context is
				// released once, after the loop.
				profileContext.release();
			}
		}

		context.release();
	}

	/**
	 * Visits every profile and, wherever the named role exists, removes each security class linked
	 * to it. Each profile's own system user performs the removal.
	 */
	private void deleteAllProfRoleAssignments(String roleName)
			throws LocalizedException {
		PersistenceContext context = null;
		PersistenceContext profileContext = null;
		ProfileMgr pmgr = null;
		ProfileRoleMgr profRoleMgr = null;
		Profile[] profiles = null;

		SecurityClass secClass = null;
		List roleSecClasses = null;
		Iterator secClasses = null;

		ProfileRole pmRol = null;
		Profile profile = null;

		context = PersistenceMgr.instance().getMinimalContext();

		pmgr = MgrFactory.getProfileMgr(cfg);

		profiles = pmgr.getAllProfiles(context);
		// A null result ends the process with status 0 before any role work starts.
		if (profiles == null) {
			System.out.println("No profiles exist.\n");
			System.exit(0);
		}

		profRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
		for (int i = 0; i < profiles.length; i++) {
			profile = profiles[i];
			try {
				profileContext = PersistenceMgr
						.getContextFromProfile(profile);
				// A null ProfileRole means the role is absent in this profile, and the profile is
				// skipped quietly.
				pmRol = profRoleMgr.getProfileRole(roleName, profile,
						profileContext);

				if (pmRol != null) {
					roleSecClasses = pmRol.getRoleSecurityClasses();
					secClasses = roleSecClasses.iterator();
					while (secClasses.hasNext()) {
						secClass = (SecurityClass) secClasses.next();
						profRoleMgr.delete(profile.getId(), roleName, secClass
								.getName(), profileContext.getSystemUser(),
								profileContext);
						System.out.println("Unassigned secclass "
								+ secClass.getName() + " from role " + roleName
								+ " in profile " + profile.getId());
					}
				}
				profileContext.release();
			} catch (Exception e) {
				// Any failure in one profile stops the whole run with status 0. Profiles later in
				// the array are not visited.
				System.out.println("No role " + roleName + " was found");
				System.exit(0);
			}
		}
		context.release();
	}

	/**
	 * Removes the named security classes from the role in every profile. Each link is checked
	 * first, so a class not linked in some profile only produces a message there.
	 */
	private void deleteRoleAssignmentsForSecCls(String roleName, String secCls)
			throws LocalizedException {
		PersistenceContext context = null;
		PersistenceContext profileContext = null;
		ProfileMgr pmgr = null;
		ProfileRoleMgr profRoleMgr = null;
		Profile[] profiles = null;
		Iterator iter = null;
		String profId = null;
		ArrayList secClNames = new ArrayList();

		context = PersistenceMgr.instance().getMinimalContext();

		// With secCls null the list stays empty. Every profile still gets a context opened and
		// released, but nothing is removed.
		if (secCls != null) {
			String[] secClassNames = Util.convertToStringArray(secCls, ",",
					null, true, true);
			for (int i = 0; i < secClassNames.length; i++)
				secClNames.add(secClassNames[i]);
		}

		// Only a LocalizedException is caught here. Other exceptions from this lookup propagate to
		// main.
		try {
			pmgr = MgrFactory.getProfileMgr(cfg);
			profiles = pmgr.getAllProfiles(context);
		} catch (LocalizedException e) {
			System.out.println("No profiles exist.");
			System.exit(0);
		}

		profRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
		for (int i = 0; i < profiles.length; i++) {
			profId = profiles[i].getId();
			profileContext = PersistenceMgr.getContextFromProfileId(profId,
					cfg);
			try {
				if (!secClNames.isEmpty()) {
					iter = secClNames.iterator();
					while (iter.hasNext()) {
						String secClassName = (String) iter.next();
						// The link check and delete go through the profile's own context. Its
						// system user is recorded as the one making the change.
						if (profRoleMgr.isSecClassAssignedToRole(profId,
								roleName, secClassName, profileContext)) {
							profRoleMgr.delete(profId, roleName, secClassName,
									profileContext.getSystemUser(),
									profileContext);
							System.out.println("Unassigned secclass "
									+ secClassName + " from role " + roleName
									+ " in profile " + profId);
						} else {
							System.out.println("secclass " + secClassName
									+ " not assigned to role " + roleName
									+ " in profile " + profId);
						}
					}
				}
			} catch (Exception e) {
				System.out.println("No role " + roleName + " was found");
				System.exit(0);
			}
			profileContext.release();
		}
		context.release();
	}

	/**
	 * Works on a single profile. With a comma-separated secCls it removes only those links, each
	 * checked first. With null it removes every security class linked to the role in that profile.
	 */
	private void deleteRoleAssignmentsForProfile(String roleName,
			String profId, String secCls) throws LocalizedException {
		PersistenceContext context = null;
		ProfileRoleMgr profRoleMgr = null;
		Profile profile = null;

		SecurityClass secClass = null;
		List roleSecClasses = null;
		Iterator secClasses = null;

		ProfileRole pmRol = null;
		ArrayList secClNames = new ArrayList();

		context = PersistenceMgr.getContextFromProfileId(profId, cfg);
		profRoleMgr = MgrFactory.getProfileRoleMgr(cfg);
		try {
			if (secCls != null) {
				String[] secClassNames = Util.convertToStringArray(secCls,
						",", null, true, true);
				for (int i = 0; i < secClassNames.length; i++) {
					String secClassName = secClassNames[i];
					if (profRoleMgr.isSecClassAssignedToRole(profId, roleName,
							secClassName, context)) {
						profRoleMgr.delete(profId, roleName, secClassName,
								context.getSystemUser(), context);
						System.out.println("Unassigned secclass "
								+ secClassName + " from role " + roleName
								+ " in profile " + profId);
					} else {
						System.out.println("secclass " + secClassName
								+ " not assigned to role " + roleName
								+ " in profile " + profId);
					}
				}

			} else {
				// The Profile object is needed here because getProfileRole takes a Profile, not an
				// id.
				profile = MgrFactory.getProfileMgr(cfg).getProfileById(profId,
						context);
				roleSecClasses = new Vector();
				pmRol = profRoleMgr.getProfileRole(roleName, profile, context);

				// If the role does not exist in this profile, nothing is printed and nothing is
				// removed.
				if (pmRol != null) {
					roleSecClasses = pmRol.getRoleSecurityClasses();
					secClasses = roleSecClasses.iterator();
					if (secClasses.hasNext()) {
						while (secClasses.hasNext()) {
							secClass = (SecurityClass) secClasses.next();
							profRoleMgr.delete(profId, roleName, secClass
									.getName(), context.getSystemUser(),
									context);
							System.out.println("Unassigned secclass "
									+ secClass.getName() + " from role "
									+ roleName + " in profile " + profId);
						}
					} else
						System.out.println("No securityclasses assigned to role " + roleName + " in profile " + profId);
				}
			}
		} catch (Exception e) {
			System.out.println("No role " + roleName + " was found");
			System.exit(0);
		}

		context.release();
	}

	/**
	 * Matches any argument position, ignoring case. So a keyword that is not the first argument
	 * passes this check, but main then dispatches only on args[0] and prints usage. An empty array
	 * returns false.
	 */
	private static boolean isKeyword(String[] argList) {
		boolean found = false;
		for (int i = 0; i < argList.length; i++) {
			if (argList[i].equalsIgnoreCase("PROFILE")
					|| argList[i].equalsIgnoreCase("SECCLASS")
					|| argList[i].equalsIgnoreCase("ROLE")
					|| argList[i].equalsIgnoreCase("ELMGRP")) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns 0 on success. It returns 1 for missing or unknown keywords, when the caller is
	 * refused, or when an exception reaches the dispatch catch.
	 */
	public static int main(String[] args) {
		boolean bIsLawsonAdministrator = false;
		boolean isUnixRoot = false;
		boolean isiSeriesRoot = false;
		String usage = "Usage: To delete Lawson Security Data from ldap.\n"
				+ "Syntax: lsdelete PROFILE [profileid]\n"
				+ "        lsdelete SECCLASS profileid [secclassname1,secclassname2,...]\n"
				+ "        lsdelete ELMGRP profileid [elmgrpname1,elmgrpname2,...]\n"
				+ "        lsdelete ROLE rolename [-p profileid] [-s secclassname1,secclassname2,...]\n";

		int pos = 0;
		int len = args.length;
		LawsecDelete lawsecDelete = null;

		if (!isKeyword(args)) {
			System.out.println(usage);
			return 1;
		}
		try {
			String osName = System.getProperty("os.name");

			// The OS name decides how the caller's rights are judged: an administrator check on
			// Windows, and the process owner's user name on OS/400 and every other system.
			boolean isosWindows = osName.indexOf("Windows") >= 0;

			boolean isosiSeries = osName.indexOf("OS/400") >= 0;

			if (isosWindows)
				bIsLawsonAdministrator = AuthenUtil.isLawsonAdministrator();
			else if (isosiSeries) {
				// orElse("") yields an empty name when the owner cannot be read, and an empty name
				// never matches, so the caller is treated as unprivileged.
				String osuserName = ProcessHandle.current().info().user().orElse("");
				if (osuserName.equalsIgnoreCase("lawson")
						|| osuserName.equalsIgnoreCase("qsecofr"))
					isiSeriesRoot = true;

			} else {
				String osuserName = ProcessHandle.current().info().user().orElse("");
				if (osuserName.equalsIgnoreCase("lawson")
						|| osuserName.equalsIgnoreCase("root"))
					isUnixRoot = true;

			}

			LawsonSecurity.initialize();
			lawsecDelete = new LawsecDelete();

			// Privileged callers skip the security evaluation below entirely.
			if (bIsLawsonAdministrator || isUnixRoot || isiSeriesRoot) {

			} else {
				String fc = "I";
				HashMap objData = new HashMap();

				// A runtime is set up for the current user under profile "ENV". Only _runtime
				// among the protected fields is used.
				lawsecDelete._runtime = LawsonSecurity.newRuntime();
				String currentUser = LawsonUtil.getRmIdForCurrentUser();
				lawsecDelete._runtime.setProfileAndUser("ENV", currentUser);

				// prepare w/ securable obj.
				SecurableObjectSpec sospec = new SecurableObjectSpec();
				// The protected object is the executable named "lsdelete".
				sospec.setProperty("OBJECT_TYPE", "EXECUTABLE");
				sospec.setProperty("OBJECT_NAME", "lsdelete");

				// prepare w/security eval
				SecurityEvalSpec sespec = new SecurityEvalSpec();
				// The action list holds only fc, and the result map is read back under that same
				// key.
				sespec.setProperty("ACTION_LIST", new String[] { fc });
				sespec.setProperty("SECTION", new Integer(1));
				sespec.setProperty("DATA", objData);

				// Prepare for request
				LawsonSecurityRequest lsr = lawsecDelete._runtime.newRequest(
						sospec, sespec);

				// Evaluate
				HashMap result = lsr.evaluate();
				SecurityResult res = (SecurityResult) result.get(fc);

				// A secured result means the caller is refused, and the tool ends with 1 before
				// any deletion.
				if (res.isObjectSecured()) {
					System.out.println("lsdelete is Secured. ");
					return 1;
				}
			}
		} catch (Exception e) {
			// Any exception during initialization or evaluation is reported as refusal, with no
			// detail.
			System.out.println("lsdelete is Secured. ");
			return 1;
		}
		if (len == 0) {
			System.out.println(usage);
			return 1;
		} else {
			try {
				// Keywords match ignoring case. Arguments after PROFILE's profile id are ignored.
				if (args[pos].equalsIgnoreCase("PROFILE")) {
					if (++pos == len) // lsdelete PROFILE
						lawsecDelete.deleteProfile(null);
					else
						// lsdelete PROFILE profileId
						lawsecDelete.deleteProfile(args[pos]);
				} else if (args[pos].equalsIgnoreCase("SECCLASS")) {
					if (++pos < len) { // lsdelete SECCLASS ...
						String profileId = args[pos++];
						if (pos == len) // lsdelete SECCLASS profileId
							lawsecDelete.deleteSecClass(profileId, null);
						else { // lsdelete SECCLASS profileId secclassnames
							// On this path pos is always 2, so all remaining words are joined with
							// no separator. Names given as separate words must carry their commas:
							// "A," and "B" become "A,B", while "A" and "B" become "AB".
							if (len >= 3 && pos == 2) { // secclasnames are seperated
								// by spaces
								StringBuffer secClNames = new StringBuffer();
								int end = args.length - 1;
								while (pos <= end)
									secClNames.append(args[pos++]);
								lawsecDelete.deleteSecClass(profileId,
										secClNames.toString());
							} else
								lawsecDelete.deleteSecClass(profileId,
										args[pos]);
						}
					} else
						System.out.println(usage);
				} else if (args[pos].equalsIgnoreCase("ELMGRP")) {
					// Same parsing as SECCLASS: a profile id alone deletes every element group,
					// and later words are joined into one comma list.
					if (++pos < len) { // lsdelete ELMGRP ...
						String profileId = args[pos++];
						if (pos == len) // lsdelete ELMGRP profileId
							lawsecDelete.deleteElmgrp(profileId, null);
						else { // lsdelete ELMGRP profileId [elmgrpname
							// [,elmgrpname]...]
							if (len >= 3 && pos == 2) { // elmgrpnames are
								// separated by spaces
								StringBuffer elmGrpNames = new StringBuffer();
								int end = args.length - 1;
								while (pos <= end)
									elmGrpNames.append(args[pos++]);
								lawsecDelete.deleteElmgrp(profileId,
										elmGrpNames.toString());
							} else
								lawsecDelete
								.deleteElmgrp(profileId, args[pos]);
						}
					} else
						System.out.println(usage);
				} else if (args[pos].equalsIgnoreCase("ROLE")) {
					// ROLE needs a role name; with only the keyword, usage is printed and 1
					// returned.
					if (++pos == len) { // lsdelete ROLE
						System.out.println(usage);
						return 1;
					} else {
						// A role name with nothing after it removes the role's links in every
						// profile.
						if (pos + 1 == len) {
							// lsdelete ROLE rolename
							String roleName = args[pos++];
							lawsecDelete.deleteAllProfRoleAssignments(roleName);

						}

						else if (pos + 1 < len) {
							// lsdelete ROLE ...
							String roleName = args[pos++]; // rolename

							// More than six arguments means a multi-word class list follows -p id
							// -s or -s. Those words are joined without separators, as with
							// SECCLASS.
							if (len > 6) {
								// The "-p" flag must match exactly, while "-s" after it is matched
								// ignoring case. For example, "ROLE r -p P1 X" with extra words
								// removes every link of r in P1.
								if (args[pos].equals("-p")
										&& !args[pos + 2]
										                  .equalsIgnoreCase("-s")) {
									String profileId = args[pos + 1];
									lawsecDelete
									.deleteRoleAssignmentsForProfile(roleName,
											profileId, null);
								} else {
									if (args[pos].equals("-p")
											&& args[pos + 2]
											               .equalsIgnoreCase("-s")) {
										String profileId = args[pos + 1];
										StringBuffer s = new StringBuffer();
										int end = len;
										// For example, "ROLE r -p P1 -s A, B" has seven arguments,
										// so args 5 and 6 join to "A,B".
										for (int secClPos = pos + 3; secClPos < end; secClPos++) {
											s.append(args[secClPos]);
										}
										lawsecDelete
										.deleteRoleAssignmentsForProfile(
												roleName, profileId, s
												.toString());
									} else {
										// Here the class list starts right after -s at index 3 and
										// runs to the end.
										if (args[pos].equals("-s")) {
											StringBuffer s = new StringBuffer();
											int end = len;
											for (int secClPos = pos + 1; secClPos < end; secClPos++)
												s.append(args[secClPos]);
											lawsecDelete
											.deleteRoleAssignmentsForSecCls(
													roleName, s
													.toString());
										} else {
											System.out.println(usage);
											return 1;
										}
									}
								}
							} else {
								if (pos == len) {
									String profileId = args[pos++];
									lawsecDelete
									.deleteRoleAssignmentsForProfile(
											roleName, profileId,
											null);
								}

								// With six or fewer arguments, a -s list after -p limits the
								// removal in that profile to the named classes, as in "ROLE r -p P1 -s A".
								if (args[pos].equals("-p")) {
									// lsdelete ROLE rolename [-p profileid] [-s secclassnames]
									String profileId = args[pos + 1];
									// With six or fewer arguments, only one word after -s is read,
									// so the list must already be comma-joined.
									String secClsList = null;
									if (pos + 3 < len
											&& args[pos + 2].equalsIgnoreCase("-s"))
										secClsList = args[pos + 3];
									lawsecDelete
									.deleteRoleAssignmentsForProfile(
											roleName, profileId,
											secClsList);
								} else if (args[pos++].equals("-s")) {
									// For example, "ROLE r -s A,B" removes A and B from role r in
									// every profile.
									if (pos < len)
										// lsdelete ROLE rolename [-s secclassnames]
										lawsecDelete
										.deleteRoleAssignmentsForSecCls(
												roleName,
												args[pos++]);
									else{

										System.out.println(usage);
										return 1;
									}
								} else{
									System.out.println(usage);
									return 1;
								}
							}
						} else{

							System.out.println(usage);
						}
					}
				} else {
					System.out.println(usage);
					return 1;
				}

				// Several branches print usage without returning, so they also reach this line and
				// the method ends with 0.
				System.out.println("All Done");
			} catch (Exception e) {
				// Only exceptions that reach main are reported here with status 1. Most failures
				// inside the delete methods already ended the process.
				System.out.println(e.getLocalizedMessage());
				return 1;
			}
		}

		return 0;

	}

	/** SecurableObjectSpec */
	protected SecurableObjectSpec _sospec = null;

	/** SecurityEvalSpec */
	protected SecurityEvalSpec _sespec = null;

	/** Lawson Security Runtime object */
	protected LawsonSecurityRuntime _runtime = null;

	/** actions and static location for the object */
	protected HashMap _objActList = null;
}
