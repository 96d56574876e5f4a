/*
 * Checks validateArguments on arrays as typed after the command name: add needs an id, a host, two
 * numeric ports and a type; remove needs exactly an id; an empty array or an unknown command is
 * refused.
 */
package com.lorrovia.security.authen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The argument rules of "rsecadm federate": the arguments after the command name.
 */
public class ServerFederationCommandTest {

    private static boolean valid(String... args) {
        return new ServerFederationCommand(args).validateArguments();
    }

    @Test
    public void addTakesIdNamePortsAndType() {
        assertTrue(valid("add", "906", "127.0.0.1", "13600", "13601", "hub"));
        // One port short: five arguments after add are refused.
        assertFalse(valid("add", "906", "127.0.0.1", "13600", "hub"));
        assertFalse("ports must be numeric", valid("add", "906", "127.0.0.1", "port", "13601", "hub"));
    }

    @Test
    public void addWithoutBothPortsIsRefused() {
        assertFalse(valid("add", "906", "127.0.0.1", "13600"));
    }

    @Test
    public void removeTakesAnIdAndNothingElseIsACommand() {
        assertTrue(valid("remove", "906"));
        assertFalse(valid("remove"));
        assertFalse(valid());
        assertFalse(valid("list", "906"));
    }
}
