package com.lorrovia.lawrm.conv;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class UserMapUtilTest {

    @Test
    public void mapsUsersBetweenNamespaces() throws Exception {
        UserMapUtil.loadUserMap(new StringReader(
            "300\n"
            + "1001,jsmith,CORP\\jsmith,S-1-5-21-1001\"John Smith\"\n"
            + "1002,mjones,CORP\\mjones,S-1-5-21-1002\"Mary Jones\"\n"
            + "500\n"
            + "not a mapping line\n"));
        assertEquals(500, UserMapUtil.getMaxUID());
        assertEquals("John Smith", UserMapUtil.convertUserNameToFullName("JSMITH"));
        assertEquals("CORP\\mjones", UserMapUtil.convertUserNameToDomainAccount("mjones"));
        assertEquals(1002, UserMapUtil.convertUserNameToUID("mjones"));
        assertEquals("S-1-5-21-1001", UserMapUtil.convertUserNameToSID("jsmith"));
        assertEquals("jsmith", UserMapUtil.convertDomainAccountToUserName("corp\\JSMITH"));
    }
}
