/*
 * Model of a privileged identity that holds attribute name constants for identity, service and the
 * parts of a person's name; its overrides of the base model return empty arrays or null.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AbstractLawsonModel;

import java.util.LinkedHashMap;

/**
 * This is a model class representing a PrivilegedIdentity in LSF.
 */
class LawsonPrivilegedIdentity extends AbstractLawsonModel {
	/**
	 * Returns an empty array, so this method declares no attribute keys.
	 */
	public String[] getATTRKEYS()
	{
		return new String[0];
	}

	public static String IDENTITY = "Identity";

	public static String SERVICE = "Service";
	
	/**
	 * The PersonName constants use dotted names, one for each part of a person's name.
	 */
	public static String PERSONNAME_FORMOFADDRESS = "PersonName.FormOfAddress";
	
	public static String PERSONNAME_GIVENNAME = "PersonName.GivenName";

	public static String PERSONNAME_PREFERREDGIVENNAME = "PersonName.PreferredGivenName";

	public static String PERSONNAME_MIDDLENAME = "PersonName.MiddleName";

	public static String PERSONNAME_FAMILYNAME = "PersonName.FamilyName";

	public static String PERSONNAME_AFFIX = "PersonName.Affix";

	public static String PERSONNAME_QUALIFICATION = "PersonName.Qualification";
	
	public static String PERSONNAME_MAIDENNAME = "PersonName.MaidenName";
	
	public static String PERSONNAME_ALIAS = "PersonName.Alias";

	public static String PERSONNAME_PRESENTATIONNAME = "PersonName.PresentationName";

	public String getBoName()
	{
		return null;
	}

	public LinkedHashMap getKeys()
	{
		return null;
	}

	public String[] getSubModelTypes()
	{
		return new String[0];
	}
}
