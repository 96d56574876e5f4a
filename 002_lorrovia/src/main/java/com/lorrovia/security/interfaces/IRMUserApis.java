/*
 * Declares directory and HR relationship queries: boolean checks of chain of command, supervision,
 * structure position, group membership and checkLS, plus lookups that return attribute arrays, an
 * attribute map or group lists.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.Map;

public interface IRMUserApis
{
    /**
     * Only this method and isSupervisorOfEmpInHR declare the broad Exception; the other seven
     * methods declare RMDirectoryException.
     */
    boolean isInChainOfCmdOfEmpInHR(String str1, String str2, String str3) throws Exception;
    boolean isSupervisorOfEmpInHR(String str1, String str2, String hcmUserID, String str4, String[] arrayList) throws Exception;
    String[] getUserAttributes(String str1, String str2, String str3, String arrayList[]) throws RMDirectoryException;
    Map getResourceAttributesAsMap(String str1, String str2, String str3, String[] arrayList) throws RMDirectoryException;
    boolean isSuperOfResInStruct(String str1, String str2, String str3) throws RMDirectoryException;
    boolean isResourceAboveInStruct(String str1, String str2, String str3) throws RMDirectoryException;
    boolean isMemberOfGroup(String str1, String str2) throws RMDirectoryException;
    boolean checkLS(String str1) throws RMDirectoryException;
    String[] getGroupsForResource(String str1) throws RMDirectoryException;
}
