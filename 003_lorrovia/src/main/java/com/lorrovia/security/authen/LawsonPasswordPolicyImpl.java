/*
 * Holds a password policy as named attributes, reached through the get and put methods of its base
 * model, and checks candidate passwords against them. Each getter and setter reads or writes one
 * key, casting to String, Integer or Boolean, and the policy is identified by its PasswordPolicy
 * value alone. validatePassword reads the stored rules and applies them in order: minimum length,
 * mixed case, digit, run of repeated characters and, when a name is given, exclusion of that name.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

public class LawsonPasswordPolicyImpl extends AbstractLawsonModel implements
        ILawsonPasswordPolicy {

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getATTRKEYS()
     */
    @Override
    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getKeys()
     */
    @Override
    public LinkedHashMap getKeys() {
        // The key map has one entry, PasswordPolicy, so that value alone identifies a policy.
        LinkedHashMap lhm = new LinkedHashMap();
        lhm.put("PasswordPolicy", get("PasswordPolicy"));
        return lhm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getSubModelTypes()
     */
    @Override
    public String[] getSubModelTypes() {
        // No sub-model types: a policy has no child models.
        return new String[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getBoName()
     */
    public String getBoName() {
        return "com.lorrovia.apps.security.PasswordPolicy";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getPasswordPolicy()
     */
    public String getPasswordPolicy() {
        return (String) get("PasswordPolicy");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setPasswordPolicy(java
     * .lang.String)
     */
    public void setPasswordPolicy(String passwordPolicy) {
        put("PasswordPolicy", passwordPolicy);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getDescription()
     */
    public String getDescription() {
        return (String) get("Description");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setDescription(java.lang
     * .String)
     */
    public void setDescription(String description) {
        put("Description", description);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorrovia.security.authen.ILawsonPasswordPolicy#getMinLength()
     */
    public Integer getMinLength() {
        return (Integer) get("MinLength");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setMinLength(java.lang
     * .Integer)
     */
    public void setMinLength(Integer minLength) {
        put("MinLength", minLength);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#getMaxCharacterRepeat()
     */
    public Integer getMaxCharacterRepeat() {
        return (Integer) get("MaxCharacterRepeat");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setMaxCharacterRepeat
     * (java.lang.Integer)
     */
    public void setMaxCharacterRepeat(Integer maxCharacterRepeat) {
        put("MaxCharacterRepeat", maxCharacterRepeat);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#getIsNumericRequired()
     */
    public Boolean getIsNumericRequired() {
        return (Boolean) get("IsNumericRequired");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setIsNumericRequired
     * (java.lang.Boolean)
     */
    public void setIsNumericRequired(Boolean isNumericRequired) {
        put("IsNumericRequired", isNumericRequired);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#getIsMixedCaseRequired
     * ()
     */
    public Boolean getIsMixedCaseRequired() {
        return (Boolean) get("IsMixedCaseRequired");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setIsMixedCaseRequired
     * (java.lang.Boolean)
     */
    public void setIsMixedCaseRequired(Boolean isMixedCaseRequired) {
        put("IsMixedCaseRequired", isMixedCaseRequired);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#getCanIncludeUsername()
     */
    public Boolean getCanIncludeUsername() {
        return (Boolean) get("CanIncludeUsername");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setCanIncludeUsername
     * (java.lang.Boolean)
     */
    public void setCanIncludeUsername(Boolean canIncludeUsername) {
        put("CanIncludeUsername", canIncludeUsername);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#getPasswordNeverExpire
     * ()
     */
    public Boolean getPasswordNeverExpire() {
        return (Boolean) get("PasswordNeverExpire");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setPasswordNeverExpire
     * (java.lang.Boolean)
     */
    public void setPasswordNeverExpire(Boolean passwordNeverExpire) {
        put("PasswordNeverExpire", passwordNeverExpire);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#getPasswordExpirationDays
     * ()
     */
    public Integer getPasswordExpirationDays() {
        return (Integer) get("PasswordExpirationDays");
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#setPasswordExpirationDays
     * (java.lang.Integer)
     */
    public void setPasswordExpirationDays(Integer passwordExpirationDays) {
        put("PasswordExpirationDays", passwordExpirationDays);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.lorrovia.security.authen.ILawsonPasswordPolicy#validatePassword(java
     * .lang.String, java.lang.String)
     */
    public boolean validatePassword(String password, String identityName) {
        // MinLength, IsMixedCaseRequired, IsNumericRequired and MaxCharacterRepeat are unboxed
        // without null checks, so each must be set before calling; a null password also throws,
        // since its length is read first.
        Integer minLength = getMinLength();

        // Check for minimum length
        if (password.length() < minLength.intValue())
            return false;

        // Check for upper and lower case mix
        if (getIsMixedCaseRequired().booleanValue()) {
            // A password fails when it equals its own lower-case or upper-case form: abc1 equals
            // its lower-case form and is rejected, and 1234 equals both, so a password without
            // letters always fails this rule.
            if (password.toLowerCase().equals(password)
                    || password.toUpperCase().equals(password))
                return false;
        }

        // Check for numbers
        if (getIsNumericRequired().booleanValue()) {
            // The pattern matches when at least one digit appears anywhere, so a1b passes and abc
            // fails.
            if (password.matches(".*\\d+.*") == false)
                return false;
        }

        // Check for max repeat
        int repeat = getMaxCharacterRepeat();

        // A limit of zero or less switches the repeat check off.
        if (repeat > 0) {

            // previous starts as the character zero, so the first character normally begins a new
            // run.
            char previous = 0;
            int count = 0;

            for (int i = 0; i < password.length(); i++) {

                char current = password.charAt(i);

                // Example with limit 2 and password aaab: index 0 starts a run of 1, index 1
                // raises it to 2, and index 2 raises it to 3, which exceeds 2 and fails.
                if (current == previous) {

                    count = count + 1;

                    // Only a leading zero character matches the initial previous value; the run is
                    // then reset to 1 so it counts as the start of a run.
                    if (i == 0) {
                        count = 1;
                    }

                    if (count > repeat) {
                        return false;
                    }

                } else {
                    // A different character starts a new run of length 1.
                    count = 1;
                }

                previous = current;
            }

        }

        // A null identity name skips the name rule, and CanIncludeUsername is read only when a
        // name is given, so it may be unset otherwise.
        if (identityName != null) {
            if (!getCanIncludeUsername()) {
                // The match ignores case: with name admin, MyAdmin9 is rejected when names are not
                // allowed.
                if (password.toUpperCase().contains(
                        identityName.toUpperCase())) {
                    return false;
                }
            }
        }
        return true;
    }

}
