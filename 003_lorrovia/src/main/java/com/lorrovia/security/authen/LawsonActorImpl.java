/*
 * Wraps a person actor record held as dotted attribute paths in the inherited model map. It builds
 * display names, reads and toggles account, run-as and actor flags, tracks lockout time and
 * failure count, and builds a Locale. When a flag is missing, each pair of opposite accessors
 * agrees on one default, so the enabled form and the disabled form never contradict each other.
 */
package com.lorrovia.security.authen;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class LawsonActorImpl extends AbstractLawsonModel implements
		ILawsonActor {

	public String[] getATTRKEYS() {
		return ATTRKEYS;
	}

	public String[] getSubModelTypes() {
		return new String[0];
	}

	public String getBoName() {
		return "com.lorrovia.apps.person.Actor";
	}

	public LinkedHashMap getKeys() {
		LinkedHashMap lhm = new LinkedHashMap();
		lhm.put("Actor", get("Actor"));
		return lhm;
	}

	/**
	 * provide simple string representation of the form
	 * 
	 * formOfAddress fname lname
	 */
	public String toString() {
		// Missing name parts are appended as the text "null". For example, a record with no form
		// of address gives "null John Smith".
		StringBuffer retVal = new StringBuffer();
		retVal.append(get("PersonName.FormOfAddress"));
		retVal.append(" ");
		retVal.append(get("PersonName.GivenName"));
		retVal.append(" ");
		retVal.append(get("PersonName.FamilyName"));
		return retVal.toString();

	}

	/**
	 * provide simple string representation of the form
	 * 
	 * formOfAddress fname lname
	 * 
	 * where the preferred given name, if set, is used in place of fname.
	 */
	public String getDisplayName() {
		StringBuffer retVal = new StringBuffer();
		retVal.append(get("PersonName.FormOfAddress"));
		retVal.append(" ");
		String prefname = (String) get("PersonName.PreferredGivenName");
		// A preferred name that is null or only blanks falls back to the given name. For example,
		// "  " gives the given name.
		if((prefname == null) || (prefname.trim().equalsIgnoreCase(""))){
			retVal.append(get("PersonName.GivenName"));			
		} else {
			retVal.append(prefname);
		}
		retVal.append(" ");
		retVal.append(get("PersonName.FamilyName"));
		return retVal.toString();

	}
	

	public String getActorID() {
		return (String) get("Actor");
	}

	public boolean isAccountDisabled() {
		Boolean flag = (Boolean) get("AccountLockout.IsAccountDisabled");
		// A missing flag counts as not disabled, which matches isAccountEnabled returning true in
		// the same case.
		if (flag == null) {
			return false;
		} else {
			return flag.booleanValue();
		}
	}

	public boolean isRunAsDisabled() {
		Boolean flag = (Boolean) get("IsRunAsEnabled");
		// Run-as works the other way: a missing IsRunAsEnabled flag counts as disabled.
		if (flag == null) {
			return true;
		} else {
			return !flag.booleanValue();
		}
	}

	public boolean isAccountEnabled() {
		Boolean flag = (Boolean) get("AccountLockout.IsAccountDisabled");
		if (flag == null) {
			return true;
		} else {
			return !flag.booleanValue();
		}
	}

	public boolean isRunAsEnabled() {
		Boolean flag = (Boolean) get("IsRunAsEnabled");
		if (flag == null) {
			return false;
		} else {
			return flag.booleanValue();
		}
	}

	public String getActorEmailAddress() {

		String actorEmailAddress = (String) get("ContactInfo.EmailAddress");
		// The alternate address is used only when the main one is null, so an empty main address
		// is still returned.
		if (actorEmailAddress == null) {
			return (String) get("ContactInfo.AlternateEmail");
		}
		return actorEmailAddress;
	}

	public Date getAccountLockoutTime() {
		return (Date) get("AccountLockout.AccountLockoutTime");
	}

	public Integer getLoginFailureCount() {
		return (Integer) get("AccountLockout.LoginFailureCount");
	}

	public void setLoginFailureCount(Integer loginFailureCount) {
		put("AccountLockout.LoginFailureCount", loginFailureCount);
	}

	public void disableAccount() {
		put("AccountLockout.IsAccountDisabled", Boolean.TRUE);
		// Disabling also records the current time, which getAccountLockoutTime returns later.
		put("AccountLockout.AccountLockoutTime", new Date());
	}

	public void disableRunAs() {
		put("IsRunAsEnabled", Boolean.FALSE);

	}

	public void enableAccount() {

		// Enabling clears both the lockout time and the failure count, so the next lockout check
		// starts counting from nothing.
		put("AccountLockout.IsAccountDisabled", Boolean.FALSE);
		put("AccountLockout.AccountLockoutTime", null);
		put("AccountLockout.LoginFailureCount", null);

	}

	public void enableRunAs() {
		put("IsRunAsEnabled", Boolean.TRUE);

	}
	
	public Date getLastSuccessfulLogin() {
		return (Date)get("LastSuccessfulLogin");
	}
	
	public void setLastSuccessfulLoginToNow() {
		put("LastSuccessfulLogin", new Date()); 
	}
	
	public void actorDisabled(){
		put("IsActorDisabled", Boolean.TRUE);
	}
	
	public void actorEnabled(){
		put("IsActorDisabled", Boolean.FALSE);
	}

    public boolean isActorDisabled(){
        // A missing IsActorDisabled flag counts as enabled, which matches isActorEnabled.
        Boolean flag = (Boolean)get("IsActorDisabled");
        if (flag == null) {
            return false;
        } else {
            return flag.booleanValue();
        }
    }
    
    public boolean isActorEnabled(){
        Boolean flag = (Boolean)get("IsActorDisabled");
        if (flag == null) {
            return true;
        } else {
            return !flag.booleanValue();
        }
    }

	public Locale getLocale() {
		String language = "";
		String country = "";
		String variant = "";

		if(get("IsoLocale.IsoLanguage") != null) language = (String)get("IsoLocale.IsoLanguage");
		if(get("IsoLocale.IsoCountry") != null) country = (String)get("IsoLocale.IsoCountry");
		if(get("IsoLocale.Variant") != null) variant = (String)get("IsoLocale.Variant");
		
		// The variant is used only when language and country are both set. For example, "en" with
		// an empty country and a variant "x" gives Locale("en").
		if(!language.equals("") && !country.equals("") && !variant.equals("")){
			return new Locale(language, country, variant);
		}
		else if(!language.equals("") && !country.equals("")){
			return new Locale(language, country);
		}
		else if(!language.equals("")){
			return new Locale(language);
		}
		else return null;
	}
}
