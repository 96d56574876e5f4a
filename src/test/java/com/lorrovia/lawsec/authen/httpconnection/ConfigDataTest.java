/*
 * Checks the XML readers used by the HTTP login client. ConfigData.setConfigInfo turns the SSO
 * configuration into primary service properties and a map of black-box services.
 * BlackBox.setLoginInfo reads one service's login document. Both readers throw an exception naming
 * a required element when it is missing.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * The SSO configuration and black-box login documents that the HTTP login client reads.
 */
public class ConfigDataTest {

    /**
     * A format string with one %s inside PRIMARYSERVICE, so each test decides whether
     * change_password is present. The two SERVICE elements become the black-box map.
     */
    private static final String CONFIG = "<SSOCONFIG><PRIMARYSERVICE>"
        + "<PROPERTY name='authen_type' value='FORM'/><PROPERTY name='usernamefield' value='_ssoUser'/>"
        + "<PROPERTY name='passwordnamefield' value='_ssoPass'/><PROPERTY name='loginurl' value='http://127.0.0.1:8080/sso/SSOServlet'/>"
        + "<PROPERTY name='httpurl' value='http://127.0.0.1:8080'/><PROPERTY name='origurl_field_name' value='_ssoOrigUrl'/>"
        + "<PROPERTY name='authurl_field_name' value='_ssoAuthUrl'/><PROPERTY name='sessionto' value='30'/>"
        + "%s</PRIMARYSERVICE><BLACKBOXSERVICES>"
        + "<SERVICE name='PORTAL' type='BlackBoxUPLogin'><REGEXP value='http://127.0.0.1:8080/portal/.*'/></SERVICE>"
        + "<SERVICE name='REPORTS' type='BlackBoxUPLogin'><REGEXP value='http://127.0.0.1:8080/reports/.*'/></SERVICE>"
        + "</BLACKBOXSERVICES></SSOCONFIG>";

    private static ConfigData read(String xml) throws Exception {
        ConfigData cd = new ConfigData();
        // The XML is passed to setConfigInfo as UTF-8 bytes in a stream.
        cd.setConfigInfo(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return cd;
    }

    @Test
    public void readsPrimaryServiceAndBlackBoxServices() throws Exception {
        ConfigData cd = read(String.format(CONFIG, "<PROPERTY name='change_password' value='http://127.0.0.1:8080/pw'/>"));
        assertEquals("FORM", cd.getAuthenType());
        assertEquals("_ssoUser", cd.getUserNameField());
        assertEquals("30", cd.getSessionTimeout());
        assertEquals("http://127.0.0.1:8080/pw", cd.getChangePassword());
        // The map holds one entry per SERVICE, keyed by name. Each REGEXP value is added to that
        // service's URL list.
        assertEquals(2, cd.getBlackBoxMap().size());
        assertEquals("http://127.0.0.1:8080/reports/.*", ((BlackBox) cd.getBlackBoxMap().get("REPORTS")).getUrlList().get(0));
    }

    @Test
    public void missingRequiredPropertyIsReported() throws Exception {
        try {
            // An empty %s leaves change_password out, so setConfigInfo throws ConfigDataException.
            read(String.format(CONFIG, ""));
            fail();
        } catch (ConfigDataException e) {
            assertTrue(e.getMessage().contains("change_password"));
        }
    }

    @Test
    public void blackBoxNeedsItsLoginFields() throws Exception {
        BlackBox bb = new BlackBox("PORTAL", "BlackBoxUPLogin");
        bb.setLoginInfo(new ByteArrayInputStream(("<BLACKBOX><LOGIN_URL>http://127.0.0.1:8080/portal/login</LOGIN_URL>"
            + "<USER_FIELD>user</USER_FIELD><PASSWORD_FIELD>pass</PASSWORD_FIELD><USER_VALUE>alice</USER_VALUE>"
            + "<PASSWORD_VALUE>alice-pw1</PASSWORD_VALUE><lang>en</lang></BLACKBOX>").getBytes("UTF-8")));
        assertEquals("alice", bb.getUserValue());
        // lang is the only element besides the five login field and value elements, and the
        // parameter list holds one entry.
        assertEquals(1, bb.getParamList().size());
        try {
            // This document has only LOGIN_URL and USER_FIELD, without the password field or
            // either value, so setLoginInfo throws BlackBoxException.
            new BlackBox("X", "Y").setLoginInfo(new ByteArrayInputStream(
                "<BLACKBOX><LOGIN_URL>u</LOGIN_URL><USER_FIELD>user</USER_FIELD></BLACKBOX>".getBytes("UTF-8")));
            fail();
        } catch (BlackBoxException e) {
            assertTrue(e.getMessage().contains("PASSWORD_FIELD"));
        }
    }
}
