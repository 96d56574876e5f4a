/*
 * Matches characters from a reader or a buffer against a tree of ModelItems, one step at a time.
 * runMap calls runStep until done; each step tops up a look-ahead buffer, then acts on the current
 * item. A char field or token consumes a prefix of the buffer, and a map pushes a StackMap and
 * descends into its first sub item. When a sibling chain ends, the parent is popped and its own
 * next item follows. Call setReferences on the map first, then one setup method, then runMap.
 */
package com.lorrovia.bpm.eai.mapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

public class MapRunner {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/MapRunner.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	Reader reader;
	/**
	 * Number of characters fillLookAheadBuffer tries to keep buffered; raised to a field's maxSize
	 * so a whole field can be scanned at once.
	 */
	int lookAheadBufferMinSize = 256;
	/**
	 * Each read asks for lookAheadBufferMinSize characters, so this array must be at least that
	 * long.
	 */
	char [] readCharBuffer = new char [lookAheadBufferMinSize];
	
	StringBuffer lookAheadBuffer = null;
	
	ModelItem currentModelItem = null;
	StackItem currentStackItem = null;
	/**
	 * StackItems of the maps currently being worked through, innermost at the end; one is popped
	 * each time a sibling chain runs out.
	 */
	Vector executionStack = null;
	/**
	 * Set after a pop so the map step knows its children are finished and moves on instead of
	 * descending again.
	 */
	boolean returning = false;
	boolean done = false;
	boolean provisional = false;
	
	/**
	 * Starts true and turns false only in matchingError.
	 */
	boolean matched = true;
	String matchingError = null;
	String matchingErrorInput = null;

	public MapRunner() {
		super();
	}
	
	public void setup(InputStream s, ModelItem map) {
		provisional = false;
		
		// Decodes with the platform default charset.
		reader = new InputStreamReader(s);
		lookAheadBuffer = new StringBuffer(lookAheadBufferMinSize + lookAheadBufferMinSize);
		currentModelItem = map;
		setupCommon();
	}
	
	public void setup(Reader r, ModelItem map) {
		provisional = false;

		reader = r;
		lookAheadBuffer = new StringBuffer(lookAheadBufferMinSize + lookAheadBufferMinSize);
		currentModelItem = map;
		setupCommon();
	}
	
	/**
	 * Matches against an existing buffer with no reader, so nothing more is read and matched
	 * characters are deleted from the caller's own buffer.
	 */
	public void setupProvisional(StringBuffer lab, ModelItem map) {
		provisional = true;
		
		reader = null;
		lookAheadBuffer = lab;
		currentModelItem = map;
		setupCommon();
	}
	
	public void setupCommon() {
		//Assumes reader, lookAheadBuffer and currentModelItem have been set.
		currentStackItem = null;
		executionStack = new Vector();
		returning = false;
		done = false;
		matched = true;
		matchingError = null;
		matchingErrorInput = null;
	}
	
	/**
	 * Runs until the root map finishes or a matching error sets done.
	 */
	public void runMap() {
		while (done == false) {
			runStep();
		}
	}
	
	public boolean isMatched() {
		return(matched);
	}
	
	/**
	 * Looks only at the buffered characters, not at the reader.
	 */
	public boolean isRemainingInput() {
		if (lookAheadBuffer.length() > 0)
			return(true);
		else
			return(false);
	}
	
	public String getMatchingError() {
		return(matchingError);
	}
	
	public String getMatchingErrorInput() {
		return(matchingErrorInput);
	}
	
	void runStep() {
		// Topped up before every step.
		fillLookAheadBuffer();
		
		// A null current item ends the run.
		if (currentModelItem != null) {
			
			if (currentModelItem instanceof ModelCharField) 
				runFieldStep();
			else if (currentModelItem instanceof ModelToken)
				runTokenStep();
			else if (currentModelItem instanceof ModelMap)
				runMapStep();
		}
		else
			done = true;
	}
	
	/**
	 * On the first visit the map is pushed and its first sub item becomes current; with no sub
	 * items, or on the return visit after its children, it counts as matched and control passes
	 * on.
	 */
	private void runMapStep() {
		if (returning == false) {
			currentStackItem = new StackMap(currentModelItem);
			
			if (startSubItems())
				return;
		}
		
		matched = true;
		nextItem();
	}
	
	private void runFieldStep() {
		ModelCharField field = (ModelCharField)currentModelItem;
		currentStackItem = null;
		
		// The look-ahead grows first so up to maxSize characters are visible; for example maxSize
		// 300 raises the minimum from 256 to 300 and reads more at once.
		if (field.maxSize > lookAheadBufferMinSize)
			resetLookAheadBufferMinSize(field.maxSize);
		
		if (field.minSize < 0) {
			matchingError("minSize of field cannot be less than 0.");
			return;
		}
		
		if (field.maxSize < 0) {
			matchingError("maxSize of field cannot be less than 0.");
			return;
		}
		
		if (field.minSize > field.maxSize) {
			matchingError("minSize of field cannot be greater than maxSize.");
			return;
		}
		
		// Input shorter than minSize fails here, before any scanning.
		if (field.minSize > lookAheadBuffer.length()) {
			matchingError("Not enough characters in input to match field.");
			return;
		}
		
		int loc = 0;
		int len = lookAheadBuffer.length();
		
		// Takes the longest prefix, up to maxSize, whose every character passes at least one
		// enabled class; with no class enabled loc stays 0, which matches only when minSize is 0.
		while (loc < (field.maxSize) && loc < len) {
			char ch = lookAheadBuffer.charAt(loc);
			
			if ((field.matchLetters && Character.isLetter(ch)) ||
				(field.matchUpperCaseLetters && Character.isUpperCase(ch)) ||
				(field.matchLowerCaseLetters && Character.isLowerCase(ch)) ||
				(field.matchDigits && Character.isDigit(ch)) ||
				(field.matchJavaWhitespace && Character.isWhitespace(ch)) ||
				(field.matchSpaceChars && Character.isSpaceChar(ch)))
					loc++;
			else
				break;
		}
		
		// Example: digits with min 5 and max 6 on "111111aaaa" stops at loc 6, consumes "111111"
		// and leaves "aaaa".
		if (loc >= field.minSize) {
			String fieldStr = lookAheadBuffer.substring(0, loc);
			lookAheadBuffer.delete(0, loc);
			System.out.println("Field matched: " + fieldStr);
			nextItem();
		}
		else
			matchingError("Field could not match minSize characters.");
	}
	
	private void runTokenStep() {
		ModelToken token = (ModelToken)currentModelItem;
		currentStackItem = null;
		
		boolean match = false;
		String matchingTokenStr = null;
		int i = 0;
		
		// Tries the strings in order and takes the first that is a prefix of the buffer; strings
		// longer than the buffer are skipped.
		while (match == false && i < token.matchingStrings.length) {
			matchingTokenStr = token.matchingStrings[i];
			
			if (lookAheadBuffer.length() < matchingTokenStr.length()) {
				i++;
				continue;
			}
			
			if (token.caseSensitiveCompare)
				match = lookAheadBuffer.substring(0, matchingTokenStr.length()).equals(matchingTokenStr);
			else
				match = lookAheadBuffer.substring(0, matchingTokenStr.length()).equalsIgnoreCase(matchingTokenStr);
			// i advances even on a match, but matchingTokenStr still holds the matched string,
			// which the delete below relies on.
			i++;
		}
		
		if (match == true) {
			lookAheadBuffer.delete(0, matchingTokenStr.length());
			System.out.println("Token matched: " + matchingTokenStr);
			nextItem();
		}
		else 
			matchingError("Could not match token.");
	}

	/**
	 * Keeps the message and all unread buffered input as context, then stops the run with matched
	 * false.
	 */
	private void matchingError(String msg) {
		matchingError = msg;
		matchingErrorInput = lookAheadBuffer.toString();
		matched = false;
		done = true;
	}
	
	/**
	 * Moves to the next sibling, clearing returning so a map sibling descends fresh; at the end of
	 * a chain it climbs back to the parent.
	 */
	private void nextItem() {
		if (currentModelItem.nextItem != null) {
			currentStackItem = null;
			currentModelItem = currentModelItem.nextItem;
			returning = false;
		}
		else
			returnFromSubItems();
	}
	
	private boolean startSubItems() {
		//Pushes the current stack item and descends into the first sub item.
		//Returns false if there is no sub item to descend into.
		if (currentModelItem.firstSubItem != null && currentStackItem != null) {
			// Appends, so the last element is the top of the stack.
			executionStack.insertElementAt(currentStackItem, executionStack.size());
			currentModelItem = currentModelItem.firstSubItem;
			currentStackItem = null;
			returning = false;
			return(true);
		}
		else 
			return(false);
	}

	/**
	 * Pops the innermost StackItem and resumes at its map with returning set; an empty stack means
	 * the root map is finished.
	 */
	private void returnFromSubItems() {
		if (executionStack.size() > 0) {
			currentStackItem = (StackItem)executionStack.elementAt(executionStack.size()-1);
			executionStack.removeElementAt(executionStack.size()-1);
			currentModelItem = currentStackItem.srcModelItem;
			returning = true;
		}
		else
			done = true;
	}
	
	private void fillLookAheadBuffer() {
		// Reads only while below the minimum; one read may return fewer characters, so reading
		// repeats until the minimum is reached or the input ends.
		if (reader != null) {
			try {
				int numRead = 0;
				while (numRead >= 0 && lookAheadBuffer.length() < lookAheadBufferMinSize) {
					// A return of -1 at end of input ends the loop even if the minimum was not
					// reached.
					numRead = reader.read(readCharBuffer, 0, lookAheadBufferMinSize);

					if (numRead > 0) 
						lookAheadBuffer.append(readCharBuffer, 0, numRead);
				}
			}
			catch(IOException e) {
				// The error is printed and swallowed; matching goes on with whatever was already
				// buffered.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The read array only ever grows here, and the buffer is refilled at once to the new minimum.
	 */
	private void resetLookAheadBufferMinSize(int newMinSize) {
		lookAheadBufferMinSize = newMinSize;
		//The read buffer must hold lookAheadBufferMinSize characters.
		if (readCharBuffer.length < newMinSize)
			readCharBuffer = new char [newMinSize];
		fillLookAheadBuffer();
	}
}
