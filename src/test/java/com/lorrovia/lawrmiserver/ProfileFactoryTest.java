/*
 * Builds a portal folder of user and role files in a temporary directory, reads the user file
 * through ProfileUtility, and hands its bookmark ids, with the user's profile, to
 * ProfileFactory.invoke. The result map carries the bookmarks and attributes as bytes, the
 * workflow flag and the name of the role file. That role file is then read back through
 * ProfileUtility.
 */
package com.lorrovia.lawrmiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.util.eli.ProfileFileInfo;
import com.lorrovia.util.eli.ProfileUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The profile of a portal user as the Profile servlet puts it together: the user file's
 * bookmarks and the role file named by the user's PortalRole attribute.
 */
public class ProfileFactoryTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private void write(String path, String text) throws Exception {
        File f = new File(dir.getRoot(), path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    }

    /**
     * Fills the parameter map the factory reads: the RM id, the profile itself, LSNTRANS set to
     * false and the bookmark ids from the user file.
     */
    private Map invoke(UserProfile user, ProfileFileInfo userFile) throws Exception {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("RMID", user.getUserId());
        parameters.put("USERPROFILE", user);
        parameters.put("LSNTRANS", "false");
        parameters.put("BOOKMARK_IDS", userFile.getBookmarkIds());
        return new ProfileFactory().invoke(parameters);
    }

    @Test
    public void bookmarksOfTheUserFileAndTheRoleFileOfThePortalRole() throws Exception {
        write("portal/users/jdoe.xml", "<?xml version=\"1.0\"?>\n<USERFILE><BOOKMARK id=\"gl10\"/><BOOKMARK id=\"hr11\"/></USERFILE>");
        write("portal/roles/finance.xml", "<ROLEFILE><MENU>GL</MENU></ROLEFILE>");
        // This test builds the portal path through fixPath and the second writes it with a
        // trailing slash; both must reach the folder the files were written under.
        String fullPath = dir.getRoot().getPath() + File.separator + ProfileUtility.fixPath("\\portal");
        UserProfile user = new UserProfile("jdoe");
        user.addAttribute("PortalRole", "finance.xml");
        user.addAttribute("WFUser", "1");
        ProfileUtility pu = new ProfileUtility();
        ProfileFileInfo userFile = pu.getUserFileInfo(fullPath, "jdoe");
        Map results = invoke(user, userFile);

        // Each bookmark of the user file comes out on its own line, in file order, inside
        // BOOKMARKS.
        assertEquals("<BOOKMARKS>\n<BOOKMARK id=\"gl10\"/>\n<BOOKMARK id=\"hr11\"/>\n</BOOKMARKS>\n",
            new String((byte[]) results.get("BOOKMARKS")));
        assertTrue(new String((byte[]) results.get("ATTRIBUTES")).contains("<ATTR name=\"PortalRole\" value=\"finance.xml\"/>"));
        assertEquals("1", results.get("WF_USER"));
        // ROLEFILE carries the PortalRole value, finance.xml, which names the file written under
        // portal/roles.
        ProfileFileInfo role = pu.getRoleFileInfo(fullPath, (String) results.get("ROLEFILE"));
        assertEquals("<ROLE>\n<ROLEFILE><MENU>GL</MENU></ROLEFILE>\n</ROLE>\n", role.getFileXml());
    }

    @Test
    public void aUserWithoutFileGetsTheDefaultAndAMissingRoleFileIsAnError() throws Exception {
        write("portal/users/default.xml", "<USERFILE/>");
        String fullPath = dir.getRoot().getPath() + File.separator + "portal/";
        ProfileUtility pu = new ProfileUtility();
        ProfileFileInfo userFile = pu.getUserFileInfo(fullPath, "asmith");
        // asmith has no file of its own, so default.xml is read, wrapped in USER.
        assertEquals("<USER>\n<USERFILE/>\n</USER>\n", userFile.getFileXml());
        Map results = invoke(new UserProfile("asmith"), userFile);
        assertEquals("<BOOKMARKS>\n</BOOKMARKS>\n", new String((byte[]) results.get("BOOKMARKS")));
        ProfileFileInfo role = pu.getRoleFileInfo(fullPath, "nosuch.xml");
        // A missing role file is reported through hasError and a status message inside ROLE, not
        // by an exception.
        assertTrue(role.hasError());
        assertTrue(role.getFormattedStatusMsg().startsWith("<ROLE>\n<MSG error=\"true\">"));
    }
}
