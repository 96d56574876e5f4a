/*
 * Sends one small form map through two paths. In the first, testParseLawsonForm prints XML dumps
 * that are captured from System.out and compared. In the second, the LDD is parsed, written to a
 * .ldd file, loaded back through LDDCacheLoader and used by LAParser to split a fixed-width input
 * string.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.Writer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MakeTypeTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Header fields are COMPANY (key 1, numeric, size 4), CO-NAME (Out, size 30) and EMPLOYEE
	 * (size 9). Detail DT1 has three lines, each with LINE-FC (size 1) and a numeric DEPENDENT
	 * (size 5).
	 */
	static final String FORM = "<form TOKEN=\"HR11.1\" TYPE=\"ONLINE\"><toolbar nm=\"FC\"><b value=\"A\" nm=\"Add\"/></toolbar>"
		+ "<fld tp=\"Text\" nm=\"COMPANY\" sz=\"4\" ed=\"numeric\" keynbr=\"1\"/><fld tp=\"Out\" nm=\"CO-NAME\" sz=\"30\"/>"
		+ "<fld tp=\"Text\" nm=\"EMPLOYEE\" sz=\"9\" ed=\"upper\"/><detail nbr=\"DT1\" height=\"3\">"
		+ "<fld tp=\"Fc\" nm=\"LINE-FC\" det=\"DT1\" sz=\"1\"/><fld tp=\"Text\" nm=\"DEPENDENT\" det=\"DT1\" sz=\"5\" ed=\"numeric\"/></detail></form>";

	/** The form map goes to LDD XML, back, and out again unchanged; the type tree lists the header fields. */
	@Test
	public void formMapToLddXmlAndTypeTree() throws Exception {
		File map = tmp.newFile("HR11.xml");
		Files.write(map.toPath(), FORM.getBytes("ISO-8859-1"));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is redirected because the method prints its results, and the finally restores
		// System.out even if parsing throws.
		System.setOut(new PrintStream(buf, true));
		try {
			MakeTypeTree.testParseLawsonForm(map.getPath());
		} finally {
			System.setOut(out);
		}
		// Splitting on the XML declaration leaves any text before the first dump in element 0, so
		// four elements mean three dumps, the first two of which must match.
		String[] dumps = buf.toString().split("<\\?xml");
		assertEquals(4, dumps.length);
		assertEquals(dumps[1], dumps[2]);
		// CO-NAME, the Out field, must be left out of the LDD. The toolbar's nm becomes FCFldName
		// and the detail's Fc field becomes detFCFldName.
		assertTrue(dumps[1], dumps[1].contains("itemName=\"LADField\" name=\"COMPANY\" size=\"4\" tp=\"2\" key=\"true\" keynbr=\"1\"")
			&& dumps[1].contains("<LDDElement itemName=\"LADDetail\" numDetailLines=\"3\">") && !dumps[1].contains("CO-NAME")
			&& dumps[1].contains("FCFldName=\"FC\" detFCFldName=\"LINE-FC\""));
		// In the type tree the hyphen in LINE-FC appears as an underscore.
		assertTrue(dumps[3], dumps[3].contains("<RelativeTypeName>EMPLOYEE Field</RelativeTypeName>")
			&& dumps[3].contains("<ITEM SimpleTypeName=\"LINE_FC\""));
	}

	/** An LDD file from the cache loader lays out a fixed-width string; an unknown item is refused. */
	@Test
	public void cachedLddParsesInputAndRejectsUnknownItem() throws Exception {
		LDD ldd = LawsonFormXMLParser.parseLawsonFormXML(new StringReader(FORM));
		Writer w = new FileWriter(new File(tmp.getRoot(), "HR11.ldd"));
		LDDXMLParser.writeLDDToXML(ldd, w);
		w.close();
		// The input splits by field size: COMPANY takes 4 chars ("0001") and EMPLOYEE takes 9
		// ("123" plus six spaces). Each detail line then takes 1 + 5 chars, giving "D"/"00007" and
		// "A"/"00012". The third detail line is absent, and only Detail 0 and Detail 1 appear.
		LAParserOutput o = LAParser.parseInputString("0001123      D00007A00012", new LDDCacheLoader(tmp.getRoot().getPath()).getLDD("HR11.ldd"));
		assertEquals("LAParserOutput  Header: COMPANY=0001&EMPLOYEE=123      & Detail 0: LINE-FC=D&DEPENDENT=00007&"
			+ " Detail 1: LINE-FC=A&DEPENDENT=00012&", o.toString());
		assertTrue(o.header[0].isKey && o.header[0].isNumeric && !o.header[1].isKey);
		try {
			// AssertionError is an Error, so catch (Exception) does not catch it, and an accepted
			// LADRow fails the test. A refusal must name the unknown item in its message.
			LDDXMLParser.parseLDDXML(new StringReader("<LDDElement itemName=\"LADRow\"/>"));
			throw new AssertionError("unknown item accepted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("LADRow"));
		}
	}
}
