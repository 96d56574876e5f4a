/*
 * For each of eleven ModelItem subclasses, fromItemName given the name an instance reports must
 * build an object of that same class. A null result is compared as a null class, and the assertion
 * message is the item name.
 */
package com.lorrovia.bpm.eai.mapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A map item is built from its item name, the name each item reports.
 */
public class ModelItemTest {

    @Test
    public void eachItemIsBuiltFromItsName() {
        ModelItem[] items = {new ModelBranchOut(), new ModelCharField(), new ModelChoice(), new ModelChoose(), new ModelEOF(),
            new ModelNumericField(), new ModelOutput(), new ModelRepeat(), new ModelStructure(), new ModelStructureDef(),
            new ModelToken()};
        for (ModelItem item : items) {
            ModelItem built = ModelItem.fromItemName(item.getItemName());
            assertEquals(item.getItemName(), item.getClass(), built == null ? null : built.getClass());
        }
    }
}
