/*
 * Builds in-memory lookups between generic user names, domain accounts, uids, SIDs and full names
 * from a text map, or forwards each lookup to JniLauntdll once useRegistry has been called. Every
 * loaded line goes through readLine, which either stores a user record via loadMaps or raises
 * maxUID, and the three static maps share the same record objects. Lookups upper-case the name
 * first, so matching ignores case for generic users and domain accounts. Loading must come before
 * lookups, since until a record exists they return an empty string or -1 (getMaxUID returns 0).
 * All state is static and accumulates across loads.
 */
package com.lorrovia.lawrm.conv;

import com.lorrovia.rdtech.jnilauntdll.JniLauntdll;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The Utility provides the functionality for mapping between
 * ldap and OS namespaces.
 * Provides utilty functions to work with user ids.
 *
 */
public class UserMapUtil
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/conv/Attic/UserMapUtil.java,v 1.1.16.1 2006/12/19 18:54:52 jdoe Exp $";

    /**
     * Keyed by the uid field exactly as read, without upper-casing.
     */
    private static HashMap uidMap     = null;
    /**
     * Keyed by the upper-cased generic user name; every user-name lookup reads from here.
     */
    private static HashMap genUserMap = null;
    /**
     * Keyed by the upper-cased domain account; only convertDomainAccountToUserName reads it.
     */
    private static HashMap osUserMap  = null;
    /**
     * Highest value among lines holding a single all-digit field; stays 0 if no such line was
     * read.
     */
    private static int     maxUID     = 0;
    /**
     * Once true, every lookup skips the maps and asks JniLauntdll instead; nothing shown sets it
     * back to false.
     */
    private static boolean useRegistry = false;

    public static void loadUserMapFromFile(String strFileName)
        throws FileNotFoundException, UnsupportedEncodingException, IOException
    {
        // Bytes are decoded as ISO-8859-1 (Java's 8859_1 alias), so each byte becomes one char
        // whatever the platform default is.
        FileInputStream fis = new FileInputStream(strFileName);
        BufferedReader  in = new BufferedReader(new InputStreamReader(fis, "8859_1"));
        String          line = null;

        // Records from this file are added to any already loaded; a repeated user name or domain
        // account replaces the earlier record.
        while((line = in.readLine()) != null)
        {
            readLine(line);
        }
    }

    public static void loadUserMap(Reader reader)
        throws FileNotFoundException, UnsupportedEncodingException, IOException
    {
        // Decoding follows the caller's Reader; lines are otherwise handled exactly as in
        // loadUserMapFromFile.
        BufferedReader  in   = new BufferedReader(reader);
        String          line = null;

        while((line = in.readLine()) != null)
        {
            readLine(line);
        }
    }

    public static void useRegistry()
    {
        useRegistry = true;
    }

    private static void readLine(String line)
    {

        // Splitting on double quotes turns 101,jsmith,dom1,s1,"John Smith" into two tokens,
        // 101,jsmith,dom1,s1, and John Smith; StringTokenizer drops empty tokens, so a blank line
        // yields none and is ignored.
        StringTokenizer st   = new StringTokenizer(line,"\"");

        ArrayList       list = new ArrayList();

        // Break into fields
        while (st.hasMoreTokens())
        {
            list.add(st.nextToken());
        }

        if (list.size() > 0)
        {
            String         uid       = "";
            String         genUser   = "";
            String         domAcct   = "";
            String         sid       = "";
            String         fullName  = "";
            ArrayList      uidData   = new ArrayList(4);
            StringTokenizer userInfo = new StringTokenizer((String) list.get(0), ",");   // uid,genuser,domAcct,sid

            // Get the id mapping if it exists
            if (userInfo.countTokens() > 1)
            {

                // More than one comma-separated field marks a user record; empty fields are
                // skipped too, so 101,,dom1,s1 gives three tokens and dom1 lands in genUser.
                int i = 0;

                while (userInfo.hasMoreTokens())
                {
                    uidData.add(i, userInfo.nextToken());
                    i++;
                }

                // Fields the line does not supply default to empty: for 101,jsmith alone, domAcct
                // and sid are empty, and fullName is empty unless a quoted name followed.
                uid       = uidData.size() < 1 || uidData.get(0) == null ? "" : (String) uidData.get(0);
                genUser   = uidData.size() < 2 || uidData.get(1) == null ? "" : (String) uidData.get(1);
                domAcct   = uidData.size() < 3 || uidData.get(2) == null ? "" : (String) uidData.get(2);
                sid       = uidData.size() < 4 || uidData.get(3) == null ? "" : (String) uidData.get(3);
                fullName  = list.size() > 1 ? (String) list.get(1): "";

                loadMaps(uid, genUser, domAcct, sid, fullName);
            }
            // Get the uid maxUID if it exists
            else
            {
                if (list.size() == 1 && isNumeric((String) list.get(0)))
                {
                    int uidLine = Integer.parseInt((String) list.get(0));
                    if (maxUID < uidLine)
                    {
                        maxUID = uidLine;
                    }
                }
            }
        }
    }

    private static void loadMaps(String uid, String genUser, String domainAccount, String sid,String fullName)
    {
        // Maps are created on the first record, so before then lookups see null maps and fall
        // through to their defaults.
        if (uidMap == null)
        {
            uidMap = new HashMap();
        }
        if (genUserMap == null)
        {
            genUserMap = new HashMap();
        }
        if (osUserMap == null)
        {
            osUserMap = new HashMap();
        }

        // One record object is stored under all three keys, so the three maps agree for a given
        // line.
        HashMap userIdData = new HashMap();

        userIdData.put("UID",uid);
        userIdData.put("GENUSER",genUser);
        userIdData.put("DOMAIN_ACCOUNT",domainAccount);
        userIdData.put("SID",sid);
        userIdData.put("FULLNAME",fullName);

        // uid is stored as read while the other two keys are upper-cased, matching how the lookups
        // upper-case their argument.
        uidMap.put(uid,userIdData);
        genUserMap.put(genUser.toUpperCase(),userIdData);
        osUserMap.put(domainAccount.toUpperCase(),userIdData);
    }

    public static boolean isNumeric(String uid)
    {
        // Returns true for an empty string because the loop never runs, and Character.isDigit also
        // accepts non-ASCII digits; a digit string beyond int range such as 3000000000 passes
        // here, but Integer.parseInt in the callers then throws NumberFormatException.
        CharacterIterator it     = new StringCharacterIterator(uid);

        for (char c = it.first(); c != CharacterIterator.DONE; c = it.next())
        {
            if (!Character.isDigit(c))
            {
                return false;
            }
        }
        return true;
    }

    public static int getMaxUID()
    {
        if(useRegistry)
        {
           // In registry mode the value gathered from the file is ignored.
           return JniLauntdll.laRegistryGetMaxUID();
        }
        return maxUID;
    }

    public static String getFullName(String user)
    {
        if (useRegistry)
        {
            // An empty string comes back both for an unknown user and when no map has been loaded.
            return JniLauntdll.laRegistryGetFullName(user);
        }
        else if (genUserMap != null && genUserMap.containsKey(user.toUpperCase()))
        {
            HashMap userInfo = (HashMap)genUserMap.get(user.toUpperCase());
            return (String)userInfo.get("FULLNAME");
        }
        return "";
    }

    public static String getSID(String user)
    {
        if(useRegistry)
        {
            return JniLauntdll.laRegistryConvertUserNameToSID(user);
        }
        else if (genUserMap != null && genUserMap.containsKey(user.toUpperCase()))
        {
            HashMap userInfo = (HashMap)genUserMap.get(user.toUpperCase());
            return (String)userInfo.get("SID");
        }
        return "";
    }

    public static String getDomainAccount(String user)
    {
        if(useRegistry)
        {
            return JniLauntdll.laRegistryConvertUserNameToDspName(user);
        }
        else if(genUserMap != null && genUserMap.containsKey(user.toUpperCase()))
        {
            HashMap userInfo = (HashMap) genUserMap.get(user.toUpperCase());
            return (String) userInfo.get("DOMAIN_ACCOUNT");
        }
        return "";
    }

    public static int getUID(String user)
    {
        if(useRegistry)
        {
            // Returns -1 for an unknown user and 0 when the stored uid holds a non-digit such as
            // abc, so 0 does not mean the record is missing.
            return JniLauntdll.laRegistryConvertUserNameToUID(user);
        }
        else if (genUserMap != null && genUserMap.containsKey(user.toUpperCase()))
        {
            HashMap userInfo  = (HashMap)genUserMap.get(user.toUpperCase());
            String uid = (String)userInfo.get("UID");
            return isNumeric(uid)?Integer.parseInt(uid):0;
        }
        return -1;
    }

    /**
     * Same lookup as getFullName; each convertUserNameTo method mirrors its get counterpart field
     * for field.
     */
    public static String convertUserNameToFullName(String genUser)
    {
        if (useRegistry)
        {
            return JniLauntdll.laRegistryGetFullName(genUser);
        }
        else if (genUserMap != null && genUserMap.containsKey(genUser.toUpperCase()))
        {
            HashMap userInfo = (HashMap) genUserMap.get(genUser.toUpperCase());
            return (String) userInfo.get("FULLNAME");
        }
        return "";
    }

    public static String convertUserNameToSID(String genUser)
    {
        if (useRegistry)
        {
            return JniLauntdll.laRegistryConvertUserNameToSID(genUser);
        }
        else if (genUserMap != null && genUserMap.containsKey(genUser.toUpperCase()))
        {
            HashMap userInfo = (HashMap)genUserMap.get(genUser.toUpperCase());
            return (String)userInfo.get("SID");
        }
        return "";
    }

    public static String convertUserNameToDomainAccount(String genUser)
    {
        if (useRegistry)
        {
            return JniLauntdll.laRegistryConvertUserNameToDspName(genUser);
        }
        else if (genUserMap != null && genUserMap.containsKey(genUser.toUpperCase()))
        {
            HashMap userInfo = (HashMap)genUserMap.get(genUser.toUpperCase());
            return (String)userInfo.get("DOMAIN_ACCOUNT");
        }
        return "";
    }

    public static int convertUserNameToUID(String genUser)
    {
        if (useRegistry)
        {
            return JniLauntdll.laRegistryConvertUserNameToUID(genUser);
        }
        else if (genUserMap != null && genUserMap.containsKey(genUser.toUpperCase()))
        {
           HashMap userInfo  = (HashMap)genUserMap.get(genUser.toUpperCase());
           String uid = (String)userInfo.get("UID");
           return isNumeric(uid)?Integer.parseInt(uid):0;
        }
        return -1;
    }

    public static String convertUserNameToBatchInfo(String genUser)
    {
        if (useRegistry)
        {
            // The file map holds no batch data, so without the registry the result is always an
            // empty string.
            return JniLauntdll.laRegistryConvertUserNameToBatchInfo(genUser);
        }
        return "";
    }

    public static String convertDomainAccountToUserName(String domainAccount)
    {
        if (useRegistry)
        {
            // Reverse lookup: matches the domain account case-insensitively through osUserMap and
            // returns the generic user name from the shared record.
            return JniLauntdll.laRegistryConvertDspNameToUserName(domainAccount);
        }
        else if (osUserMap != null && osUserMap.containsKey(domainAccount.toUpperCase()))
        {
            HashMap userInfo = (HashMap)osUserMap.get(domainAccount.toUpperCase());
            return (String)userInfo.get("GENUSER");
        }
        return "";
    }

    public static void main(String[] args) throws Exception
    {
        // Loads the file named by the first argument without printing anything; with no arguments
        // it does nothing.
        if (args.length == 0)
        {
            return;
        }

        loadUserMapFromFile(args[0]);
    }
}
