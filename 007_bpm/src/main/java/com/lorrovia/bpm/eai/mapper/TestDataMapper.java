/*
 * Builds two small maps in code and runs each over a fixed string through testMap, printing
 * whether it matched and whether input was left over, or else the error and the unread input.
 */
package com.lorrovia.bpm.eai.mapper;

import java.io.StringReader;

public class TestDataMapper {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/TestDataMapper.java,v 1.3.6.1 2006/12/19 18:51:50 devuser Exp $";

	public TestDataMapper() {
		super();
	}

	public static void main(String[] args) {
		ModelMap testMap = null;
		ModelCharField field1 = null;
		ModelCharField field2 = null;
		
		testMap = new ModelMap();
		field1 = new ModelCharField();
		field1.minSize = 5;
		field1.maxSize = 6;
		field1.matchDigits = true;
		field2 = new ModelCharField();
		field2.minSize = 4;
		field2.maxSize = 5;
		field2.matchLetters = true;
		testMap.subItems.insertElementAt(field1, testMap.subItems.size());
		testMap.subItems.insertElementAt(field2, testMap.subItems.size());
		// Field1 takes six digits, stopping at maxSize 6, then field2 takes "aaaa", exactly its
		// minSize of 4, so the run matches with no input left.
		testMap(testMap, "111111aaaa");
		
		testMap = new ModelMap();
		field1 = new ModelCharField();
		field1.minSize = 5;
		field1.maxSize = 6;
		field1.matchDigits = true;
		ModelToken token = new ModelToken();
		token.matchingStrings = new String [] {"Juniper"};
		token.caseSensitiveCompare = true;
		field2 = new ModelCharField();
		field2.minSize = 4;
		field2.maxSize = 5;
		field2.matchLetters = true;
		testMap.subItems.insertElementAt(field1, testMap.subItems.size());
		testMap.subItems.insertElementAt(token, testMap.subItems.size());
		testMap.subItems.insertElementAt(field2, testMap.subItems.size());
		// The same fields with a case-sensitive token between them: "111111" is taken, then
		// "Juniper" matches as a prefix and is removed, leaving "aaaa" for field2.
		testMap(testMap, "111111Juniperaaaa");
	}
	
	public static void testMap(ModelMap aMap, String theData) {
		// Links the tree first so MapRunner can follow firstSubItem and nextItem.
		aMap.setReferences();
		MapRunner mapRunner = new MapRunner();
		mapRunner.setup(new StringReader(theData), aMap);
		mapRunner.runMap();
		
		if (mapRunner.isMatched()) {
			System.out.print("The map successfully parsed the input");
			if (mapRunner.isRemainingInput())
				System.out.println(" but there was input left over.");
			else
				System.out.println(".");
		}
		else {
			System.out.println("Could not parse the input: " + mapRunner.getMatchingError());
			System.out.println("At " + mapRunner.getMatchingErrorInput());
		}
		System.out.println();
	}

}
