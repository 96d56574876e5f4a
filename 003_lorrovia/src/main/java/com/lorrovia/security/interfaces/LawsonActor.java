/*
 * Defines the vocabulary for reading an actor record: a class name held as text, one string key
 * per actor attribute, an array that gathers those keys, and typed getters that implementations
 * supply on top of LawsonModel. Keys are dot-separated paths, such as
 * ContactInfo.PostalAddress.PostalCode, so related attributes share a group prefix. The constants
 * and ATTRKEYS carry no behaviour of their own. The getters are the whole contract for
 * implementers, and nothing here requires calls in any order.
 */
package com.lorrovia.security.interfaces;

import java.util.Date;
import java.util.Locale;

public interface LawsonActor extends LawsonModel {
    /**
     * The class is named only as text, so the compiler does not check that it exists; renaming or
     * moving that class leaves this string stale with no build error.
     */
    public static final String MANAGERCLS                                                            = "com.lorrovia.apps.person.Actor_Manager";

    /**
     * From here on, each value is the literal attribute name used at runtime, while the constant
     * name is only the Java handle; changing a value changes which attribute is addressed even if
     * the constant keeps its name.
     */
    public static final String UNIQUEID                                                              = "UniqueID";
    /**
     * Same text as LawsonActorProxy.ACTOR, but the two are separate constants, so editing one does
     * not change the other.
     */
    public static final String ACTOR                                                                 = "Actor"; 
    /**
     * The PersonName keys, down to PRESENTATIONNAME, share the PersonName. prefix followed by the
     * single field name.
     */
    public static final String PERSONNAME_FORMOFADDRESS                                              = "PersonName.FormOfAddress"; 
    public static final String PERSONNAME_GIVENNAME                                                  = "PersonName.GivenName";
    public static final String PERSONNAME_PREFERREDGIVENNAME                                         = "PersonName.PreferredGivenName";
    public static final String PERSONNAME_MIDDLENAME                                                 = "PersonName.MiddleName";
    public static final String PERSONNAME_FAMILYNAME                                                 = "PersonName.FamilyName";
    public static final String PERSONNAME_AFFIX                                                      = "PersonName.Affix"; 
    public static final String PERSONNAME_QUALIFICATION                                              = "PersonName.Qualification"; 
    public static final String PERSONNAME_MAIDENNAME                                                 = "PersonName.MaidenName"; 
    public static final String PERSONNAME_ALIAS                                                      = "PersonName.Alias"; 
    public static final String PERSONNAME_PRESENTATIONNAME                                           = "PersonName.PresentationName"; 
    /**
     * Language, country and variant are stored as three separate attributes; nothing in this
     * interface states how getLocale combines them.
     */
    public static final String ISOLOCALE_ISOLANGUAGE                                                 = "IsoLocale.IsoLanguage";
    public static final String ISOLOCALE_ISOCOUNTRY                                                  = "IsoLocale.IsoCountry";
    public static final String ISOLOCALE_VARIANT                                                     = "IsoLocale.Variant";
    /**
     * Five numbered free-form slots under CustomActorFields; ATTRKEYS is written out by hand, so a
     * sixth slot needs both a new constant and a new array entry.
     */
    public static final String CUSTOMACTORFIELDS_USERSTRING1                                         = "CustomActorFields.UserString1";
    public static final String CUSTOMACTORFIELDS_USERSTRING2                                         = "CustomActorFields.UserString2";
    public static final String CUSTOMACTORFIELDS_USERSTRING3                                         = "CustomActorFields.UserString3";
    public static final String CUSTOMACTORFIELDS_USERSTRING4                                         = "CustomActorFields.UserString4";
    public static final String CUSTOMACTORFIELDS_USERSTRING5                                         = "CustomActorFields.UserString5";
    /**
     * The ContactInfo keys run down to PREFERREDCONTACTMETHOD and nest up to four segments deep,
     * as in ContactInfo.MobilePhone.MobilePhoneNumber.SubscriberNumber.
     */
    public static final String CONTACTINFO_CONTACTUSE                                                = "ContactInfo.ContactUse"; 
    public static final String CONTACTINFO_CONTACTLOCATION                                           = "ContactInfo.ContactLocation"; 
    public static final String CONTACTINFO_WHENAVAILABLE                                             = "ContactInfo.WhenAvailable"; 
    /**
     * Telephone, alternate, mobile, fax, pager and TTYTDD numbers are each split into the same
     * three parts: international prefix, subscriber number and extension.
     */
    public static final String CONTACTINFO_TELEPHONENUMBER_INTERNATIONALPREFIX                       = "ContactInfo.TelephoneNumber.InternationalPrefix";
    public static final String CONTACTINFO_TELEPHONENUMBER_SUBSCRIBERNUMBER                          = "ContactInfo.TelephoneNumber.SubscriberNumber";
    public static final String CONTACTINFO_TELEPHONENUMBER_EXTENSION                                 = "ContactInfo.TelephoneNumber.Extension";
    public static final String CONTACTINFO_ALTERNATEPHONE_INTERNATIONALPREFIX                        = "ContactInfo.AlternatePhone.InternationalPrefix";
    public static final String CONTACTINFO_ALTERNATEPHONE_SUBSCRIBERNUMBER                           = "ContactInfo.AlternatePhone.SubscriberNumber";
    public static final String CONTACTINFO_ALTERNATEPHONE_EXTENSION                                  = "ContactInfo.AlternatePhone.Extension";
    public static final String CONTACTINFO_MOBILEPHONE_MOBILEPHONENUMBER_INTERNATIONALPREFIX         = "ContactInfo.MobilePhone.MobilePhoneNumber.InternationalPrefix";
    public static final String CONTACTINFO_MOBILEPHONE_MOBILEPHONENUMBER_SUBSCRIBERNUMBER            = "ContactInfo.MobilePhone.MobilePhoneNumber.SubscriberNumber";
    public static final String CONTACTINFO_MOBILEPHONE_MOBILEPHONENUMBER_EXTENSION                   = "ContactInfo.MobilePhone.MobilePhoneNumber.Extension";
    /**
     * SmsEnabled sits directly under ContactInfo.MobilePhone beside the MobilePhoneNumber group,
     * not inside it, so its path has one segment fewer than the mobile number parts.
     */
    public static final String CONTACTINFO_MOBILEPHONE_SMSENABLED                                    = "ContactInfo.MobilePhone.SmsEnabled"; 
    public static final String CONTACTINFO_FAXNUMBER_INTERNATIONALPREFIX                             = "ContactInfo.FaxNumber.InternationalPrefix";
    public static final String CONTACTINFO_FAXNUMBER_SUBSCRIBERNUMBER                                = "ContactInfo.FaxNumber.SubscriberNumber";
    public static final String CONTACTINFO_FAXNUMBER_EXTENSION                                       = "ContactInfo.FaxNumber.Extension";
    public static final String CONTACTINFO_PAGERNUMBER_INTERNATIONALPREFIX                           = "ContactInfo.PagerNumber.InternationalPrefix";
    public static final String CONTACTINFO_PAGERNUMBER_SUBSCRIBERNUMBER                              = "ContactInfo.PagerNumber.SubscriberNumber";
    public static final String CONTACTINFO_PAGERNUMBER_EXTENSION                                     = "ContactInfo.PagerNumber.Extension";
    public static final String CONTACTINFO_TTYTDD_INTERNATIONALPREFIX                                = "ContactInfo.TTYTDD.InternationalPrefix";
    public static final String CONTACTINFO_TTYTDD_SUBSCRIBERNUMBER                                   = "ContactInfo.TTYTDD.SubscriberNumber";
    public static final String CONTACTINFO_TTYTDD_EXTENSION                                          = "ContactInfo.TTYTDD.Extension";
    public static final String CONTACTINFO_EMAILADDRES                                               = "ContactInfo.EmailAddress";
    public static final String CONTACTINFO_ALTERNATEEMAIL                                            = "ContactInfo.AlternateEmail"; 
    public static final String CONTACTINFO_WEBADDRESS                                                = "ContactInfo.WebAddress";
    /**
     * The postal keys share the ContactInfo.PostalAddress prefix; only the four address lines add
     * a further DeliveryAddress level.
     */
    public static final String CONTACTINFO_POSTALADDRESS_COUNTRY                                     = "ContactInfo.PostalAddress.Country";
    public static final String CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE1                = "ContactInfo.PostalAddress.DeliveryAddress.AddressLine1";
    public static final String CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE2                = "ContactInfo.PostalAddress.DeliveryAddress.AddressLine2";
    public static final String CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE3                = "ContactInfo.PostalAddress.DeliveryAddress.AddressLine3";
    public static final String CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE4                = "ContactInfo.PostalAddress.DeliveryAddress.AddressLine4";
    public static final String CONTACTINFO_POSTALADDRESS_POSTALADDRESS_MUNICIPALITY                  = "ContactInfo.PostalAddress.Municipality";
    public static final String CONTACTINFO_POSTALADDRESS_STATEPROVINCE                               = "ContactInfo.PostalAddress.StateProvince";
    public static final String CONTACTINFO_POSTALADDRESS_POSTALCODE                                  = "ContactInfo.PostalAddress.PostalCode";
    public static final String CONTACTINFO_POSTALADDRESS_COUNTY                                      = "ContactInfo.PostalAddress.County";
    public static final String CONTACTINFO_POSTALADDRESS_TYPE                                        = "ContactInfo.PostalAddress.Type";
    public static final String CONTACTINFO_PREFERREDCONTACTMETHOD                                    = "ContactInfo.PreferredContactMethod"; 
    /**
     * The CreatedFor pair has the same two-part shape, class name plus object key, as the first
     * two BusinessObjectRef keys in LawsonAgent, but without a SymbolicKeyText.
     */
    public static final String CREATEDFOR_BUSINESSCLASSNAME                                          = "CreatedFor.BusinessClassName";
    public static final String CREATEDFOR_BUSINESSOBJECTKEY                                          = "CreatedFor.BusinessObjectKey";
    
    /**
     * These three keys match the names of isAccountDisabled, getAccountLockoutTime and
     * getLoginFailureCount below, but the interface does not itself bind any getter to a key.
     */
    public static final String ACCOUNTLOCKOUT_ISACCOUNTDISABLED                                      = "AccountLockout.IsAccountDisabled";
    public static final String ACCOUNTLOCKOUT_ACCOUNTLOCKOUTTIME                                     = "AccountLockout.AccountLockoutTime";
    public static final String ACCOUNTLOCKOUT_LOGINFAILURECOUNT                                      = "AccountLockout.LoginFailureCount";
    /**
     * This value and the two flags after it are top-level keys with no dotted group prefix, like
     * UniqueID and Actor.
     */
    public static final String LASTSUCCESSFULLOGIN_TIMSTAMP                                          = "LastSuccessfulLogin";
    public static final String ISRUNASENABLED                                                        = "IsRunAsEnabled";
    public static final String ISACTORDISABLED                                                       = "IsActorDisabled";
    /**
     * Lists all 64 key constants above, each once and in declaration order, leaving out
     * MANAGERCLS, which is a class name rather than a key. The list is written out by hand, so a
     * new key constant is missing from it until it is added here too. Every user of the interface
     * shares this one array, and final fixes only the reference, so a write into an element
     * changes the keys that every other caller sees.
     */
    public static final String[] ATTRKEYS                                                            = new String[] { 
        UNIQUEID, 
        ACTOR, 
        PERSONNAME_FORMOFADDRESS, 
        PERSONNAME_GIVENNAME, 
        PERSONNAME_PREFERREDGIVENNAME, 
        PERSONNAME_MIDDLENAME, 
        PERSONNAME_FAMILYNAME, 
        PERSONNAME_AFFIX, 
        PERSONNAME_QUALIFICATION, 
        PERSONNAME_MAIDENNAME, 
        PERSONNAME_ALIAS, 
        PERSONNAME_PRESENTATIONNAME, 
        ISOLOCALE_ISOLANGUAGE, 
        ISOLOCALE_ISOCOUNTRY, 
        ISOLOCALE_VARIANT, 
        CUSTOMACTORFIELDS_USERSTRING1, 
        CUSTOMACTORFIELDS_USERSTRING2, 
        CUSTOMACTORFIELDS_USERSTRING3, 
        CUSTOMACTORFIELDS_USERSTRING4, 
        CUSTOMACTORFIELDS_USERSTRING5, 
        CONTACTINFO_CONTACTUSE, 
        CONTACTINFO_CONTACTLOCATION, 
        CONTACTINFO_WHENAVAILABLE, 
        CONTACTINFO_TELEPHONENUMBER_INTERNATIONALPREFIX, 
        CONTACTINFO_TELEPHONENUMBER_SUBSCRIBERNUMBER, 
        CONTACTINFO_TELEPHONENUMBER_EXTENSION, 
        CONTACTINFO_ALTERNATEPHONE_INTERNATIONALPREFIX, 
        CONTACTINFO_ALTERNATEPHONE_SUBSCRIBERNUMBER, 
        CONTACTINFO_ALTERNATEPHONE_EXTENSION, 
        CONTACTINFO_MOBILEPHONE_MOBILEPHONENUMBER_INTERNATIONALPREFIX, 
        CONTACTINFO_MOBILEPHONE_MOBILEPHONENUMBER_SUBSCRIBERNUMBER, 
        CONTACTINFO_MOBILEPHONE_MOBILEPHONENUMBER_EXTENSION, 
        CONTACTINFO_MOBILEPHONE_SMSENABLED, 
        CONTACTINFO_FAXNUMBER_INTERNATIONALPREFIX, 
        CONTACTINFO_FAXNUMBER_SUBSCRIBERNUMBER, 
        CONTACTINFO_FAXNUMBER_EXTENSION, 
        CONTACTINFO_PAGERNUMBER_INTERNATIONALPREFIX, 
        CONTACTINFO_PAGERNUMBER_SUBSCRIBERNUMBER, 
        CONTACTINFO_PAGERNUMBER_EXTENSION, 
        CONTACTINFO_TTYTDD_INTERNATIONALPREFIX, 
        CONTACTINFO_TTYTDD_SUBSCRIBERNUMBER, 
        CONTACTINFO_TTYTDD_EXTENSION, 
        CONTACTINFO_EMAILADDRES, 
        CONTACTINFO_ALTERNATEEMAIL, 
        CONTACTINFO_WEBADDRESS, 
        CONTACTINFO_POSTALADDRESS_COUNTRY, 
        CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE1, 
        CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE2, 
        CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE3, 
        CONTACTINFO_POSTALADDRESS_DELIVERYADDRESS_ADDRESSLINE4, 
        CONTACTINFO_POSTALADDRESS_POSTALADDRESS_MUNICIPALITY, 
        CONTACTINFO_POSTALADDRESS_STATEPROVINCE, 
        CONTACTINFO_POSTALADDRESS_POSTALCODE, 
        CONTACTINFO_POSTALADDRESS_COUNTY, 
        CONTACTINFO_POSTALADDRESS_TYPE, 
        CONTACTINFO_PREFERREDCONTACTMETHOD, 
        CREATEDFOR_BUSINESSCLASSNAME, 
        CREATEDFOR_BUSINESSOBJECTKEY,
        ACCOUNTLOCKOUT_ISACCOUNTDISABLED, 
        ACCOUNTLOCKOUT_ACCOUNTLOCKOUTTIME, 
        ACCOUNTLOCKOUT_LOGINFAILURECOUNT,
        LASTSUCCESSFULLOGIN_TIMSTAMP,
        ISRUNASENABLED,
        ISACTORDISABLED };

    /**
     * Returns the identifier as a String; which attribute it comes from is up to the
     * implementation.
     */
    public String getActorID();
    /**
     * Nothing in the interface ties this method to isAccountEnabled; each implementation supplies
     * both answers separately.
     */
    public boolean isAccountDisabled();
    public boolean isAccountEnabled() ;
    /**
     * Declared separately from the AccountLockout disabled flag and from isActorEnabled; the
     * interface leaves how they relate to the implementation.
     */
    public boolean isActorDisabled();
    public boolean isActorEnabled();
    /**
     * The only email getter; no method is declared for the alternate email key.
     */
    public String getActorEmailAddress();
    /**
     * Returns a java.util.Date, whose type allows null, so callers should check it before
     * comparing times.
     */
    public Date getAccountLockoutTime();
    /**
     * Boxed Integer rather than int, so null is a possible return, and unboxing it directly, as in
     * count + 1, would throw NullPointerException.
     */
    public Integer getLoginFailureCount();
    public Date getLastSuccessfulLogin();
    /**
     * The interface does not say which PersonName parts make up this name; the implementation
     * decides.
     */
    public String getDisplayName(); 
    /**
     * No attribute key names the locale as a whole; only its three IsoLocale parts appear as keys.
     */
    public Locale getLocale();
}
