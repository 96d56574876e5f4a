package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import org.junit.Test;

/**
 * A plugin activity returns its property table and restores its members from the table that it is
 * given.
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

    @Test
    public void theTableReadFromOneActivityRestoresAnother()
    {
        FgaPluggin first = new FgaPluggin();
        first.setDescription("plugin step");
        FgaPluggin second = new FgaPluggin();
        second.setPropertyValues(first.getPropertyValues());
        assertEquals("plugin step", second.getDescription());
    }
}
