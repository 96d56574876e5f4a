package com.lorrovia.ios.drill.driller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrovia.ios.drill.rule.DrillRule;
import com.lorrovia.ios.drill.rule.KnRule;
import com.lorrovia.ios.drill.rule.ObjView;
import com.lorrovia.ios.drill.rule.RuleType;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DrillInfo's rules: the object rules of a file and the form rules of a system code's key number,
 * read from the product line's rule file of the user's locale, else of default.
 */
public class DrillRuleCacheTest {

    @BeforeClass
    public static void rules() throws Exception {
        if (System.getProperty("com.lorrovia.lawdir") == null) { // Lawson keeps the first directories of the JVM
            String dir = Files.createTempDirectory("drilllaw").toString();
            for (String d : new String[] {"lawdir", "gendir", "ladbdir"})
                System.setProperty("com.lorrovia." + d, dir);
        }
        File dir = new File(System.getProperty("com.lorrovia.lawdir"), "demo/drill/default");
        dir.mkdirs();
        Files.write(new File(dir, "drillrules.xml").toPath(), ("<DRILLRULES>"
            + "<RULE type=\"OBJWIN\" id=\"1\" file=\"CUSTOMER\" fileName=\"SALESORDER\" title=\"Orders\"/>"
            + "<RULE type=\"OBJVIEW\" id=\"2\" file=\"CUSTOMER\" fileName=\"CUSTOMER\" relatedFileName=\"LEVEL\" relationName=\"CUS-LEV\"/>"
            + "<RULE type=\"URL\" id=\"3\" file=\"LEVEL\" fileName=\"LEVEL\"/>"
            + "<RULE type=\"SELECT\" id=\"10\" system=\"SO\" trigger=\"CUSTOMER\" fileName=\"SALESORDER\"><KEY nbr=\"COMPANY\"/><FUNCTION ref=\"11\"/></RULE>"
            + "<RULE type=\"FIELD_EXIT\" id=\"11\" system=\"SO\" trigger=\"ORDER\" fileName=\"LEVEL\"/>"
            + "<RULE type=\"SELECT\" id=\"12\" system=\"AR\" trigger=\"CUSTOMER\" fileName=\"ARINVOICE\"/>"
            + "</DRILLRULES>").getBytes("ISO-8859-1"));
    }

    @Test
    public void objectAndFormRulesOfTheProductLine() throws Exception {
        List objRules = DrillRuleCache.getInstance().getObjRuleCollection("DEMO", "fr_fr")
            .getListForFile("customer", "DEMO", null, false);
        assertEquals(2, objRules.size());
        assertEquals(RuleType.OBJWIN, ((DrillRule) objRules.get(0)).getType());
        assertEquals("LEVEL", ((ObjView) objRules.get(1)).relatedFileName);

        FormRuleCollection so = DrillRuleCache.getInstance().getFormRuleCollection("DEMO", "SO", "fr_fr");
        List selects = so.getListForType("CUSTOMER", RuleType.SELECT, "DEMO", null, false);
        assertEquals(1, selects.size());
        Iterator keys = ((KnRule) selects.get(0)).getKeyListIterator();
        assertEquals("COMPANY", keys.next().toString());
        assertEquals("LEVEL", ((KnRule) so.getRuleById(keys.next().toString(), "DEMO", null, false)).fileName);
        assertNull(so.getRuleById("12", "DEMO", null, false));
    }
}
