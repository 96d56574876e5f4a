/*
 * Adds LDAP organizational-unit container entries for an SSO upgrade, chosen from a text menu.
 * getMenuOptions offers one or two choices depending on whether multiple SSO domains are enabled.
 * handleChoice sends choice 1 to addHEPNodes and choice 2 to addSSODomainNode. Those methods take
 * a directory context from LawsonSecurityXRefImpl, call addOrganizationUnit for a container DN,
 * print whether the node was added or already existed, and release the context in a finally block.
 * Directory failures are rethrown as LSFSecurityAuthenException with key ERROR_ON_LDAP_OP.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.authen.util.InputValidator;
import com.lorrovia.lawsec.authen.util.MenuChoiceHandler;
import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Stack;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * Class for LSF SSO upgrades at runtime
 */
public final class LawsonSSOUpgrade implements InputValidator,
		MenuChoiceHandler {

	public String isInputValid(String inputId, String input, String oldValue, boolean fRequired) throws LSFSecurityAuthenException {
		return null;
	}

	/**
	 * Option order matches handleChoice: the first entry is choice 1 (HTTP End Point containers)
	 * and the second, present only when multiple SSO domains are enabled, is choice 2. An
	 * IOException from that check is rethrown as LSFSecurityAuthenException with key
	 * EXCEPTION_SSODOMAIN.
	 */
	public String[] getMenuOptions() throws LocalizedException {
		String[] ruModeOptions=null;

		try {
			if (LawsonSSODomainManagerImpl.isMultipleSSODomainEnabled())
				ruModeOptions = new String[]{"Add HTTP End Point containter nodes",
						                     "Add SSO Domain container node",
						                     };
			else
				ruModeOptions = new String[]{"Add HTTP End Point container nodes"};
		} catch (java.io.IOException e) {
			throw new LSFSecurityAuthenException("EXCEPTION_SSODOMAIN",new String[]{ AuthenConstants.getExceptionDetails(e) } );
		}
		return ruModeOptions;
	}

	/**
	 * Choice 2 rechecks the multiple-domain flag, so it does nothing when the flag is off even if
	 * the number is entered anyway. Any other number also does nothing, and every choice returns
	 * the same value.
	 */
	public int handleChoice(BufferedReader inputReader, Stack menuStack, int choice) throws LocalizedException, IOException {
		PrintStream out=System.out;
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

		switch (choice) {
		case 1:
			addHEPNodes(out,reader);
			break;
		case 2:
			if (LawsonSSODomainManagerImpl.isMultipleSSODomainEnabled()) {
				addSSODomainNode(out,reader);
			}
			break;
		default:
		}
		return 997;
	}
	
	/**
	 * Creates two containers in sequence, the HTTP End Point node and then the End Point Group
	 * node, each using its own context that is released in its own finally block. A directory
	 * error on the first throws before the second is tried. An existing node is reported, not
	 * treated as an error.
	 */
	void addHEPNodes(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException {
		LawsonSecurityXRefImpl xref = LawsonSecurityXRefImpl.newInstance();
		DirContext dirCtx = xref.getDirContext();
		
		String ou = "httpendpoint";	
		String containerDn = LawsonHTTPEndPointManagerImpl.getHTTPEndPointContainerDn();
		
		try {		
			if (addOrganizationUnit( dirCtx, containerDn, ou)) {
				out.println("Successfully added container node for HTTP End Points (dn: " + containerDn + ").");
			}
			else {
				out.println("HTTP End Point container node already exists (dn: " + containerDn + ").");
			}
		} catch(NamingException ne) {
			throw new LSFSecurityAuthenException(
					"ERROR_ON_LDAP_OP", 
					new String[] { "adding container dn", "(" + containerDn + ")", AuthenConstants.getExceptionDetails(ne) } );
		} finally {
			xref.releaseCtx(dirCtx);
		}
		
		// A new context is needed because the previous one was released in the finally block
		// above.
		dirCtx = xref.getDirContext();
		ou = "hepgroup";	
		containerDn = LawsonHTTPEndPointManagerImpl.getHEPGroupContainerDn();
		
		try {		
			if (addOrganizationUnit( dirCtx, containerDn, ou)) {
				out.println("Successfully added container node for HTTP End Point Groups (dn: " + containerDn + ").");
			}
			else {
				out.println("HTTP End Point Group container node already exists (dn: " + containerDn + ").");
			}
		} catch(NamingException ne) {
			throw new LSFSecurityAuthenException(
					"ERROR_ON_LDAP_OP", 
					new String[] { "adding container dn", "(" + containerDn + ")", AuthenConstants.getExceptionDetails(ne) } );
		} finally {
			xref.releaseCtx(dirCtx);
		}
	}
	
	void addSSODomainNode(PrintStream out, BufferedReader inputReader) throws LSFSecurityAuthenException {
		LawsonSecurityXRefImpl xref = LawsonSecurityXRefImpl.newInstance();
		DirContext dirCtx = xref.getDirContext();
		
		String ou = "ssodomain";	
		String containerDn = LawsonSSODomainManagerImpl.getSSODomainContainerDn();
		
		try {		
			if (addOrganizationUnit( dirCtx, containerDn, ou)) {
				out.println("Successfully added container node for SSO Domain (dn: " + containerDn + ").");
			}
			else {
				out.println("SSO Domain container node already exists (dn: " + containerDn + ").");
			}
		} catch(NamingException ne) {
			throw new LSFSecurityAuthenException(
					"ERROR_ON_LDAP_OP", 
					new String[] { "adding container dn", "(" + containerDn + ")", AuthenConstants.getExceptionDetails(ne) } );
		} finally {
			xref.releaseCtx(dirCtx);
		}
	}
	
	
	/**
	 * Returns true only when the lookup throws NameNotFoundException and the entry is then
	 * created. A found entry, or a lookup that returns null, gives false. Other NamingExceptions,
	 * including any from createSubcontext, propagate to the caller. Attribute names are matched
	 * case-insensitively.
	 */
	static boolean addOrganizationUnit(DirContext ctx, String dn, String ou) throws NamingException {
		Attributes attrs = new BasicAttributes(true); // Case ignore
		Attribute objclassAttr = new BasicAttribute("objectclass");
		Attribute ouAttr = new BasicAttribute("ou");
		objclassAttr.add("top");
		objclassAttr.add("organizationalunit");
		ouAttr.add(ou);
		attrs.put(objclassAttr);
		attrs.put(ouAttr);

		try {		
			if (ctx.lookup(dn) != null) return false;
		} catch (NameNotFoundException nnfe) {
			ctx.createSubcontext(dn, attrs);
			return true;
		}
		return false;
	}

}
