/*
 * Checks that DOMTree parses a well-formed file with an internal DTD and returns the text of each
 * item element in document order. It also checks that a file with an unclosed element makes the
 * constructor throw IllegalArgumentException.
 */
package com.lorrovia.rdtech.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DOMTreeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsAValidFileAndRefusesABrokenOne() throws Exception {
        File good = tmp.newFile("good.xml");
        Files.write(good.toPath(), ("<?xml version=\"1.0\"?>\n<!DOCTYPE list [<!ELEMENT list (item*)><!ELEMENT item (#PCDATA)>]>\n"
            + "<list>\n  <item>a</item>\n  <item>b</item>\n</list>\n").getBytes("UTF-8"));
        assertArrayEquals(new String[] {"a", "b"}, new DOMTree(good.getPath()).getTextNodeValues("item"));
        File bad = tmp.newFile("bad.xml");
        // The item element is never closed, so the file is not well-formed XML.
        Files.write(bad.toPath(), "<?xml version=\"1.0\"?>\n<list><item>a</list>\n".getBytes("UTF-8"));
        try {
            new DOMTree(bad.getPath());
            fail("a tree was built from a broken file");
        } catch (IllegalArgumentException expected) {
        }
    }
}
