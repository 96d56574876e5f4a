package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import org.junit.Test;

/**
 * A plugin activity restores its members from the property table that it is given.
 */
public class FgaPlugginTest
{
    @Test
    public void membersAreRestoredFromTheGivenTable()
    {
        FgaPluggin pluggin = new FgaPluggin();
        pluggin.setDescription("old");
        Hashtable table = new Hashtable();
        table.put("_desc", "new");
        pluggin.setPropertyValues(table);
        assertEquals("new", pluggin.getDescription());
    }
}
