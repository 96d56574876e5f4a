package com.lorrovia.rdtech.db.api;

import com.lorrovia.rdtech.constants.DbConstants;
import com.lorrovia.rdtech.constants.LawsonConstants;
import com.lorrovia.rdtech.repository.dictionary.DictFileField;

import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class represents a filter expression for a database file. The expression is parsed
 * into nodes, each comparing a field with either a parameter (<b>?</b>) or another field,
 * joined by AND or OR and optionally grouped with parentheses.
 * <p>
 * <b>"B = ? AND ( C = D AND B = ? )"</b>
 * <p>
 * A Filter is bound to a specific file within the database.  In the example above, fields <i>B, C, D</i>
 * must exist in the file in question.
 */
public class DBFilter implements LawsonConstants, DbConstants, Cloneable {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/db/api/Attic/DBFilter.java,v 1.15.8.1.2.1 2007/10/06 12:42:38 devuser Exp $";

	private DBFile dbFile;

	/**
	 * the filter expression supplied by the caller.
	 */
	private String  filterString;

	//
	// these properties constitute the parsed filter string, with an index element for each node (field).
	//
	private  int nodeCount;
	/**
	 * Parallel arrays, each nodeCount long and indexed by node. conjs holds 1 for AND and 0 for
	 * OR. rightValueTypes holds 1 for a string parameter, 3 for a regex parameter and 4 for a
	 * field. groups holds 1 to open and 2 to close. -1 means not set.
	 */
	private  int[]  conjs;
	private  int[]  negatedNodes;
	private  int[]  operators;
	private  int[]  groups;
	private  int[]  groupCounts;
	private  DBField[] leftDBFields;
	private  int[]  leftFieldNbrs;
	private  int[]  leftFieldElmTypes;
	private  int[]  leftFieldOccSubs;
	private  int[]  leftUppers;
	private  int[]  rightValueTypes;
	private  DBField[] rightDBFields;
	private  int[]  rightFieldNbrs;
	private  int[]  rightFieldElmTypes;
	private  int[]  rightFieldOccSubs;
	private  int[]  rightUppers;
	private  int[]  rightRegexSizes;
	/**
	 * Holds a value only at parameter nodes; all other entries stay null.
	 */
	private  String[] parameters;
	private  int nNodeWithParam;

	private static final int FILTER_TRUE  = 1;
	private static final int FILTER_FALSE = 0;

private DBFilter() {
	// Parameterless constructor for clone().
}

/**
 * @param theDBFile
 * @param aFilter
 * @param theStringParams
 * Supply up front any String params.
 */
DBFilter(DBFile theDBFile, String aFilter, String[] theStringParams) {

	this.dbFile = theDBFile;
	this.filterString = aFilter;

	// Parsing must come first, because it sizes the arrays and counts the parameters that
	// setParameters checks against. theDBFile and aFilter must be non-null, since parsing reads
	// both.
	parseFilterString(this.filterString);

	//
	// If supplied, populate the parameter responses array
	//
	if (theStringParams != null)
		setParameters(theStringParams);
}

/**
 * @param theDBFile
 * @param aFilter
 * @param theParams
 * Supply up front any params; each is converted with toString().
 */
DBFilter(DBFile theDBFile, String aFilter, Object[] theParams) {

	this.dbFile = theDBFile;
	this.filterString = aFilter;

	// Same order as the String[] constructor: parse before assigning parameters.
	parseFilterString(this.filterString);

	//
	// If supplied, populate the parameter responses array
	//
	if (theParams != null)
		setParameters(theParams);
}

/**
 * @return the MFS file handle.
 */
int getFileHandle()
{
	// Returns -1 when no file is bound.
	if (dbFile != null)
		return dbFile.getFileHandle();
	else
		return -1;
}

/**
 * @return Returns the original filter expression supplied to the constructor.
 */
public String getOriginalFilterString() {
  return this.filterString;
}

//
// Getters for the parsed node data.
//=============================================================================================

/**
 * @return the filter node count.
 */
int getNodeCount() {
	return nodeCount;
}

/**
 * @return the array of filter conjunction values.
 */
int[] getConjs() {
	return conjs;
}

/**
 * @return the array of boolean flags indicating whether or not a given node is under a NOT.
 */
int[] getNegatedNodes() {
	return negatedNodes;
}

/**
 * @return the array of filter operators.
 */
int[] getOperators() {
	return operators;
}

/**
 * @return the filter group info array.
 */
int[] getGroups() {
	return groups;
}

/**
 * @return the filter group counts array.
 */
int[] getGroupCounts() {
	return groupCounts;
}

/**
 * @return the filter left side array of field numbers.
 */
int[] getLeftFieldNbrs() {
	return leftFieldNbrs;
}

/**
 * @return the filter left side array of occurrence subscripts.
 */
int[] getLeftFieldOccSubs() {
	return leftFieldOccSubs;
}

/**
 * @return the filter left side uppers array.
 */
int[] getLeftUppers() {
	return leftUppers;
}

/**
 * @return the filter right side value array.
 */
int[] getRightValueTypes() {
	return rightValueTypes;
}

/**
 * @return the filter right side array of field numbers.
 */
int[] getRightFieldNbrs() {
	return rightFieldNbrs;
}

/**
 * @return the filter right side array of occurrence subscripts
 */
int[] getRightFieldOccSubs() {
	return rightFieldOccSubs;
}

/**
 * @return the filter right side uppers array.
 */
int[] getRightUppers() {
	return rightUppers;
}

/**
 * @return the filter right side array of target string size info.
 */
int[] getRightRegexSizes() {
	return rightRegexSizes;
}
//=============================================================================================

/*
 ******************************************* SETTERS ********************************************
 */

/**
 * @param paramIndex the 0-based index of the supplied parameter in relation to all and ONLY other
 * parameters - not its position in the original filter expression.
 *
 * @param theObjectValue is the object whose toString() value is assigned to the given parameter
 */
public void setParameter(int paramIndex, Object theObjectValue) {
	// theObjectValue must not be null, because calling toString() on it throws
	// NullPointerException. setParameters(Object[]) instead passes null elements through.
	setParameter(paramIndex, theObjectValue.toString());
}

/**
 * @param paramIndex the 0-based index of the supplied parameter in relation to all and ONLY other
 * parameters - not its position in the original filter expression.
 *
 * @param stringParam is the raw String value to assign for a given parameter
 */
public void setParameter(int paramIndex, String stringParam) {

	//
	// Defense mechanism validations
	//
	if (paramIndex > (nNodeWithParam - 1) || paramIndex < 0) {
		throw new DBFilterException( "setParameter: Filter only expects " +
						nNodeWithParam + " parameters so it is invalid " +
						"to set " +
						" parameter[" + paramIndex + "]. (0-based index)" );
	}

	//
	// Hunt for our parameter - skip nodes that do not take a parameter.
	//
	int myParamCount = 0;
	// The index counts parameter nodes only. For "A = ? AND B = C AND D LIKE ?", index 0 is node 0
	// and index 1 is node 2.
	for (int iParam=0; iParam < parameters.length; iParam++) {

		// 1 = string parameter node, 3 = regex (LIKE / NOT LIKE) parameter node
		if ((rightValueTypes[iParam] == 1)
				|| (rightValueTypes[iParam] == 3)) {

			if (myParamCount == paramIndex) {

				// Set it then route out of here...
				parameters[iParam] = stringParam;

				// Reset the regex size
				if ((rightValueTypes[iParam] == 3)
					&& (parameters[iParam] != null)) {

					// For a regex node this is the string's char length until getParameters
					// replaces it with the formatted byte length plus one for the terminator.
					this.rightRegexSizes[iParam] = parameters[iParam].length();
				}
				return;
			}
			else myParamCount++;
		}
	}
	// We should never actually get here since we tested against nNodeWithParam but - LEAVE IT
}

/**
 * Sets all parameters at once, converting each to a String with toString().
 *
 * @param theParams must contain exactly as many values as there are parameters (<b>?</b>)
 * in the filter expression
 *
 * @throws DBFilterException if theParams contains more or fewer values than parameters.
 */
public void setParameters(Object[] theParams) {

	String[] stringParams = new String[ theParams.length ];

	for (int i = 0; i < theParams.length; i++) {
		// A null element stays null here; getParameters throws for it later rather than this call.
		stringParams[i] = (theParams[i] == null) ? null : theParams[i].toString();
	}

	setParameters(stringParams);
}

/**
 * Sets all parameters at once.  Previously set values are replaced, not appended to.
 *
 * @param theStringParams must contain exactly as many values as there are parameters
 * (<b>?</b>) in the filter expression
 *
 * @throws DBFilterException if theStringParams is null or its length does not match.
 */
public void setParameters(String[] theStringParams) {

	if (theStringParams == null) {
		throw new DBFilterException( "setParameters: Parameters array cannot be null.");
	}

	if (theStringParams.length != nNodeWithParam) {
		throw new DBFilterException( "setParameters: " +
				"Filter expects " + nNodeWithParam +
				" parameters and " + theStringParams.length + " were supplied.");
	}

	//
	// Distribute the parameters, in order, among the nodes that take a parameter.
	// Nodes that do not take a parameter are left untouched.
	//
	int myParamCount = 0;
	for (int iParam=0; iParam < nodeCount; iParam++) {

		// 1 = string parameter node, 3 = regex (LIKE / NOT LIKE) parameter node
		if ((rightValueTypes[iParam] == 1)
				|| (rightValueTypes[iParam] == 3)) {

			// A null value is stored as is, and rightRegexSizes keeps its previous value for that
			// node.
			parameters[iParam] = theStringParams[ myParamCount ];

			//
			// Reset the regex size
			//
			if ((rightValueTypes[iParam] == 3)
					&& (theStringParams[ myParamCount ] != null)) {

				this.rightRegexSizes[iParam] = parameters[iParam].length();
			}
			myParamCount++;
		}
	}
}

/**
 * Formats the supplied parameters through the left-hand fields of their nodes.
 *
 * @return an array with one entry per node: the formatted key bytes for parameter nodes
 * (null-terminated for regex nodes) and null for all other nodes.
 *
 * @throws DBFilterException if a parameter node has no value supplied.
 */
Object[] getParameters() {

	if (parameters == null) {
		throw new DBFilterException("The filter parameter array cannot be null.");
	}

	if (parameters.length != this.nodeCount) {
		throw new DBFilterException("A filter parameter array must be " +
				"fully specified.");
	}

	// One slot per node, so indexes line up with the other node arrays. Nodes without a parameter
	// get null.
	Object[] formattedParameters = new Object[ parameters.length ];

	//
	// LOOP thru all Nodes.
	//
	for (int i=0; i < parameters.length; i++) {

		//
		// Only parameter nodes are formatted, and each must have a value supplied.
		//
		if ((rightValueTypes[i] == 1)
				|| (rightValueTypes[i] == 3)) {
			if ( parameters[i] == null) {
				throw new DBFilterException("A filter parameter cannot be null.  "
						+ "Value not supplied for filter field " +
						leftDBFields[i].getName() +
						".");
			}
		} else {
			formattedParameters[i] = null;
			continue;
		}

		//
		// String nodes are formatted one way, regex nodes the other.
		//
		if (rightValueTypes[i] == 1) {
			formattedParameters[i] = (leftDBFields[i].makeFilterParameter(parameters[i], true)).getDBKey();
		} else {
			formattedParameters[i] = (leftDBFields[i].makeFilterParameter(parameters[i], false)).getDBKey();
			// Append a terminating null byte
			int currLen = ((byte[]) formattedParameters[i]).length;
			// The cast assumes getDBKey returns a byte[]. A 3-byte key becomes a 4-byte array
			// ending in 0, and rightRegexSizes becomes 4.
			byte[] newSiLenParam = new byte[ currLen + 1];
			System.arraycopy( formattedParameters[i], 0, newSiLenParam, 0, currLen);
			newSiLenParam[currLen]= (byte) 0;
			formattedParameters[i] = newSiLenParam;
			this.rightRegexSizes[i] = currLen + 1;
		}
	}

	return formattedParameters;
}

/**
 * Makes a copy of this filter's parsed node data and parameters.
 */
@Override
public Object clone()
{
	// Node arrays are copied into fresh arrays, so setting a parameter on the copy leaves this
	// filter's values unchanged. The DBField objects themselves are shared.
	DBFilter retFilter = new DBFilter();

	retFilter.nodeCount = this.nodeCount;
	retFilter.allocateNodeInfoArrays(this.nodeCount);

	System.arraycopy(this.conjs, 0, retFilter.conjs, 0, this.nodeCount);
	System.arraycopy(this.negatedNodes, 0, retFilter.negatedNodes, 0, this.nodeCount);
	System.arraycopy(this.operators, 0, retFilter.operators, 0, this.nodeCount);
	System.arraycopy(this.groups, 0, retFilter.groups, 0, this.nodeCount);
	System.arraycopy(this.groupCounts, 0, retFilter.groupCounts, 0, this.nodeCount);
	System.arraycopy(this.leftDBFields, 0, retFilter.leftDBFields, 0, this.nodeCount);
	System.arraycopy(this.leftFieldNbrs, 0, retFilter.leftFieldNbrs, 0, this.nodeCount);
	System.arraycopy(this.leftFieldElmTypes, 0, retFilter.leftFieldElmTypes, 0, this.nodeCount);
	System.arraycopy(this.leftFieldOccSubs, 0, retFilter.leftFieldOccSubs, 0, this.nodeCount);
	System.arraycopy(this.leftUppers, 0, retFilter.leftUppers, 0, this.nodeCount);
	System.arraycopy(this.rightValueTypes, 0, retFilter.rightValueTypes, 0, this.nodeCount);
	System.arraycopy(this.rightDBFields, 0, retFilter.rightDBFields, 0, this.nodeCount);
	System.arraycopy(this.rightFieldNbrs, 0, retFilter.rightFieldNbrs, 0, this.nodeCount);
	System.arraycopy(this.rightFieldElmTypes, 0, retFilter.rightFieldElmTypes, 0, this.nodeCount);
	System.arraycopy(this.rightFieldOccSubs, 0, retFilter.rightFieldOccSubs, 0, this.nodeCount);
	System.arraycopy(this.rightUppers, 0, retFilter.rightUppers, 0, this.nodeCount);
	System.arraycopy(this.rightRegexSizes, 0, retFilter.rightRegexSizes, 0, this.nodeCount);
	System.arraycopy(this.parameters, 0, retFilter.parameters, 0, this.nodeCount);

	// Set after allocateNodeInfoArrays, which zeroes it.
	retFilter.nNodeWithParam = this.nNodeWithParam;
	retFilter.dbFile = this.dbFile;
	retFilter.filterString = this.filterString;

	return retFilter;
}

/**
 * Allocate memory for all the node data arrays and set them to their default values.
 *
 * @param nodeCount the number of nodes in the filter
 */
private void allocateNodeInfoArrays(int nodeCount)
{
	// Also resets nNodeWithParam, so calling this discards any earlier parsed state.
	this.nodeCount = nodeCount;

	conjs = new int[nodeCount];
	negatedNodes = new int[nodeCount];
	operators = new int[nodeCount];
	groups = new int[nodeCount];
	groupCounts = new int[nodeCount];
	leftDBFields = new DBField[nodeCount];
	leftFieldNbrs = new int[nodeCount];
	leftFieldElmTypes = new int[nodeCount];
	leftFieldOccSubs = new int[nodeCount];
	leftUppers = new int[nodeCount];
	rightValueTypes = new int[nodeCount];
	rightDBFields = new DBField[nodeCount];
	rightFieldNbrs = new int[nodeCount];
	rightFieldElmTypes = new int[nodeCount];
	rightFieldOccSubs = new int[nodeCount];
	rightUppers = new int[nodeCount];
	rightRegexSizes = new int[nodeCount];
	parameters = new String[nodeCount];

	Arrays.fill(conjs,           -1);
	Arrays.fill(negatedNodes,     0);
	Arrays.fill(operators,       -1);
	Arrays.fill(groups,          -1);
	Arrays.fill(groupCounts,      0);
	Arrays.fill(leftDBFields,  null);
	Arrays.fill(leftFieldNbrs,   -1);
	Arrays.fill(leftFieldElmTypes,-1);
	Arrays.fill(leftFieldOccSubs, -1);
	Arrays.fill(leftUppers,       0);
	Arrays.fill(rightValueTypes, -1);
	Arrays.fill(rightDBFields, null);
	Arrays.fill(rightFieldNbrs,  -1);
	Arrays.fill(rightFieldElmTypes,-1);
	Arrays.fill(rightFieldOccSubs, -1);
	Arrays.fill(rightUppers,      0);
	Arrays.fill(rightRegexSizes, -1);
	Arrays.fill(parameters,    null);

	nNodeWithParam = 0;
}

/**
 * Parses the filter expression into its nodes, validating it against the fields of the file.
 */
private void parseFilterString(String filterIn)
{
	DictFileField[]  dictFields = dbFile.getRawDictFile().getFields();

	// A null filter throws NullPointerException here, while an all-blank one is rejected just
	// below with DBFilterException.
	String theFilter = filterIn.trim();
	
	if (theFilter.length()==0)
		throw new DBFilterException("Empty filter expression.");
	
	int nodeCount = 0;
	String upperFilter = theFilter.toUpperCase().replaceAll("[\\p{javaWhitespace}?\\]]", " ");

	//
	// Determine how many nodes there are by counting the conjunctions; the
	// expression is uppercased so lowercase logical operators are counted too.
	// A conjunction may be bordered by a space or a parenthesis on either side.
	//
	final String ANDx = " AND ";
	final String XANDx = " AND(";
	final String ANDX = ")AND ";
	final String XANDX = ")AND(";
	final String ORx = " OR ";
	final String XORx = " OR(";
	final String ORX = ")OR ";
	final String XORX = ")OR(";

	// Conjunctions are counted on the trimmed, uppercased text with each whitespace character, '?'
	// and ']' read as a space, and the node arrays are sized from this count. For
	// "A = ? AND (B = ? OR C = D)", " AND " and "
	// OR " each match once, giving 2 conjunctions and 3 nodes.
	for (int offset = 0; (offset = upperFilter.indexOf(ANDx, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(XANDx, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(ANDX, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(XANDX, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(ORx, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(XORx, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(ORX, offset)) != -1; offset++)
		nodeCount++;
	for (int offset = 0; (offset = upperFilter.indexOf(XORX, offset)) != -1; offset++)
		nodeCount++;

	nodeCount += 1; // there is one more node than conjunctions

	String myToken = null;
			
	//
	// ALLOCATE ALL THE ARRAYS REQUIRED FOR A CERTAIN NUMBER OF NODES
	//
	allocateNodeInfoArrays(nodeCount);

	//
	// Map any run of whitespace to a single space.
	//
	StringBuffer workString = new StringBuffer(theFilter);
	boolean prevSpace = false;
	// Collapsing whitespace lets the parser treat a single " " token as the only separator.
	// Several checks below require exactly one space token: after LIKE, after NOT, after the LIKE
	// of NOT LIKE, and after a bare > or <. For example "A \t = ?" becomes "A = ?".
	for (int i=0, lenBufString=workString.length(); i < lenBufString ; i++) {

		if (Character.isWhitespace(workString.charAt(i))) {
			if (prevSpace) {
				// Deleting shifts the rest of the buffer left, so the index steps back and the
				// bound shrinks to re-examine the character now at this position.
				workString.deleteCharAt(i--);
				lenBufString--;
			}
			else {
				workString.setCharAt(i, ' ');
				prevSpace = true;
			}
		}
		else
			prevSpace = false;
	}

	// The delimiters are returned as tokens too.
	StringTokenizer nodeTokens = new StringTokenizer(workString.toString(), "([]=><?) ", true);
	// Text consumed so far; its length gives the offset reported in error messages.
	StringBuffer clauseSyntax = new StringBuffer(workString.length());
	int openParenTotal = 0;
	int closeParenTotal = 0;
	int openParensInNode = 0;
	int closeParensInNode = 0;
	int cNode = 0;

	myToken = nodeTokens.nextToken();

	//
	// Parse the nodes
	// Note: At the start of each pass thru the loop, myToken holds the first token of the node.
	//
	while (!myToken.equals("<end>")) {

		try {
			openParensInNode = 0;
			closeParensInNode = 0;

			//
			// Every node but the first starts with a conjunction.
			//
			if (cNode > 0) {
				// Conjunctions match case-insensitively. The first node has no conjunction and is
				// stored as AND.
				if (myToken.toUpperCase().equals("AND")) {
					conjs[cNode] = 1; // AND
				}
				else if (myToken.toUpperCase().equals("OR")) {
					conjs[cNode] = 0; // OR
				}
				else {
					throw new DBFilterException( "Unexpected token \"" +
								myToken +
								"\" at offset " +
								clauseSyntax.length() +
								" within \"" +
								workString +
								"\". Expected AND or OR.");
				}
				clauseSyntax.append(myToken);
				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			} else {
				conjs[cNode] = 1; // the first node is treated as AND
			}

			//
			// Count all open parens up to first operand.
			//
			while (myToken.equals("(") ) {
				openParenTotal++;
				openParensInNode++;
				clauseSyntax.append(myToken);

				// Any number of leading parens is allowed; each adds to both the node count and
				// the expression total.
				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}


			//
			// A node cannot start with a delimiter.
			//
			if (myToken.equals("[") || myToken.equals("]") || myToken.equals("=") ||
			    myToken.equals(">") || myToken.equals("<") || myToken.equals("?") || myToken.equals(")")) {
				throw new DBFilterException("Unexpected '" +
								myToken +
								"' at " +
								clauseSyntax.length() +
								" within \"" +
								workString +
								"\".");
			}

			// The parens of upper(...) are consumed here and after the subscript, and they never
			// enter the grouping totals. Accepted forms are upper(FIELD) and upper(FIELD[n]).
			if (myToken.toLowerCase().equals("upper")) {
				this.leftUppers[cNode] = 1;

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				// Wants open parens for sure
				if (!myToken.equals("(") ) {
					throw new DBFilterException("Unexpected token \"" +
									myToken +
									"\" at offset " +
									clauseSyntax.length() +
									" within \"" +
									workString +
									"\". Expected '(' to go with the \"upper\" keyword.");
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}

			// A name must be known to the file and also present in the raw dictionary. Its index
			// in the dictionary is stored as the field number.
			this.leftDBFields[cNode] = dbFile.getField(myToken);
			if (this.leftDBFields[cNode] == null) {
				throw new DBFilterException("\""+
								myToken +
								"\" is not " +
								"a valid database field name.");
			}
			else {
				int iDictField;
				for (iDictField=0; iDictField < dictFields.length; iDictField++) {
					if (dictFields[iDictField].getName().equals(this.leftDBFields[cNode].getName()))  {
						this.leftFieldNbrs[cNode] = iDictField;
						this.leftFieldElmTypes[cNode] = dictFields[iDictField].getElmType();
						break;
					}
				} // end of every field in dict search

				// Didn't find it - junk in filter expression
				if (iDictField == dictFields.length) {
					throw new DBFilterException("\""+ myToken
									+ "\" is not "
									+ "a valid database field name.");
				}
			}
			clauseSyntax.append(myToken);
			myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

			//
			// Check for the optional subscript
			//
			if (myToken.equals("[") ) {
				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				// Wants a numeric occurrence subscript
				for (int iChar=0, tokenLen=myToken.length(); iChar < tokenLen; iChar++) {
					if (!Character.isDigit(myToken.charAt(iChar))) {
						throw new DBFilterException("Improper field subscript \"" +
										myToken +
										"\" at offset " +
										clauseSyntax.length() +
										" within \"" +
										workString +
										"\".");
					}
				}
				this.leftFieldOccSubs[cNode] = Integer.parseInt(myToken);

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				// Wants close square brackets for sure
				if (!myToken.equals("]")) {
					throw new DBFilterException(
							"Unexpected token " +
							'"' +
							myToken +
							'"' +
							" at offset " +
							clauseSyntax.length() +
							" within \"" +
							workString +
							"\". Expected ']'.");
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}
			else {
				// -1 marks a missing subscript, which nodeToString and toString rely on to omit
				// the brackets.
				this.leftFieldOccSubs[cNode] = -1; // no subscript
			}

			if (this.leftUppers[cNode] == 1) {

				// EXPECT EXACTLY CLOSE PARENS
				if (!myToken.equals(")")) {
					throw new DBFilterException(
						"Unexpected token " +
						'"' +
						myToken +
						'"' +
						" at offset " +
						clauseSyntax.length() +
						" within \"" +
						workString +
						"\". Expected ')'.");
				}

				clauseSyntax.append(myToken); // Push the token onto the clause syntax array

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}

			//
			// OPERATOR
			// 0 =, 1 <>, 2 >, 3 >=, 4 <, 5 <=, 6 LIKE, 7 NOT LIKE
			//
			if ( myToken.equals("=")) {
				this.operators[cNode] = 0;

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}
			//
			// Check for LIKE operator
			//
			else if (myToken.toUpperCase().equals("LIKE")) {
				this.operators[cNode] = 6;

				clauseSyntax.append(myToken);

				myToken = getNextToken(nodeTokens); // a space must follow

				if ( !myToken.equals(" ")) {
					throw new DBFilterException(
							"Unexpected token " +
							'"' +
							myToken +
							'"' +
							" at offset " +
							clauseSyntax.length() +
							" within \"" +
							workString +
							"\". Expected \" \" to form a " +
							"valid operator."
							);
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}

			//
			// Check for NOT LIKE operator
			//
			else if (myToken.toUpperCase().equals("NOT")) {

				clauseSyntax.append(myToken);

				myToken = getNextToken(nodeTokens); // Next space is expected

				if ( !myToken.equals(" ")) {

					throw new DBFilterException(
							"Unexpected token " +
							'"' +
							myToken +
							'"' +
							" at offset " +
							clauseSyntax.length() +
							" within \"" +
							workString +
							"\". Expected \" LIKE\" to form a " +
							"valid operator."
							);
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				if ( !myToken.toUpperCase().equals("LIKE")) {
					throw new DBFilterException(
							"Unexpected token " +
							'"' +
							myToken +
							'"' +
							" at offset " +
							clauseSyntax.length() +
							" within \"" +
							workString +
							"\". Expected \"LIKE\" to form a " +
							"valid operator."
							);
				}

				this.operators[ cNode ] = 7;

				clauseSyntax.append(myToken);

				myToken = getNextToken(nodeTokens); // next space is expected here but must be verified

				if ( !myToken.equals(" ")) {

					throw new DBFilterException(
							"Unexpected token " +
							'"' +
							myToken +
							'"' +
							" at offset " +
							clauseSyntax.length() +
							" within \"" +
							workString +
							"\". Expected \" \" to form a " +
							"valid operator."
							);
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

			}

			// this means that either >, >=, or GARBAGE
			else if ( myToken.equals(">")) {

				clauseSyntax.append(myToken);

				// The token straight after > decides the operator. A space gives the plain
				// comparison (code 2) and "=" gives code 3. "A >?" fails because "?" is neither.
				myToken = getNextToken(nodeTokens); // possible that space

				if (myToken.equals(" ")) {
					this.operators[cNode] = 2;
				}
				else if ( myToken.equals("=")) {
					this.operators[cNode] = 3;
				} else {

					throw new DBFilterException("Unexpected token " +
									'"' +
									myToken +
									'"' +
									" at offset " +
									clauseSyntax.length() +
									" within \"" +
									workString +
									"\". Expected '=' to form a valid " +
									"operator."
									);

				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

			}

			// this means that either <, <=, <>, or GARBAGE
			else if ( myToken.equals("<")) {

				clauseSyntax.append(myToken);

				// Same rule as for >: a space gives code 4, "=" gives code 5 and ">" gives code 1.
				myToken = getNextToken(nodeTokens); // possible that space

				if (myToken.equals(" ")) {
					this.operators[cNode] = 4;
				}
				else if (myToken.equals("=")) {
					this.operators[cNode] = 5;
				}
				else if (myToken.equals(">")) {
					this.operators[cNode] = 1;
				} else {
					throw new DBFilterException(
							"Unexpected token " +
							'"' +
							myToken +
							'"' +
							" at offset " +
							clauseSyntax.length() +
							" within \"" +
							workString +
							"\". Expected '=' to form a valid " +
							"operator."
							);
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			} else {
				throw new DBFilterException(
						"Unexpected token " +
						'"' +
						myToken +
						'"' +
						" at offset " +
						clauseSyntax.length() +
						" within \"" +
						workString +
						"\". Expected =, <>, >=, <=, >, <, LIKE, or NOT LIKE."
						);
			}

			//
			// Check for potential upper
			//
			if (myToken.toLowerCase().equals("upper")) {
				this.rightUppers[cNode] = 1;

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				// Wants open parens for sure
				if (!myToken.equals("(") ) {
					throw new DBFilterException("Unexpected token \"" +
									myToken +
									"\" at offset " +
									clauseSyntax.length() +
									" within \"" +
									workString +
									"\". Expected '(' to go with the \"upper\" keyword.");
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}

			// Parameter: 3 = regex node for LIKE / NOT LIKE, 1 = string node otherwise
			if ( myToken.equals("?")) {

				if ( (this.operators[cNode] == 6)
					|| (this.operators[cNode] == 7)) {

					this.rightValueTypes[cNode] = 3;
				} else {
					this.rightValueTypes[cNode] = 1;
				}
				nNodeWithParam++;


			} else if ((this.operators[cNode] == 6)
					|| (this.operators[cNode] == 7)) {
				throw new DBFilterException(
						"Unexpected token " +
						'"' +
						myToken +
						'"' +
						" at offset " +
						clauseSyntax.length() +
						" within \"" +
						workString +
						"\". Expected '?' to form a valid " +
						"complement to the LIKE or " +
						"NOT LIKE operator."
						);
			}

			// Field: 4 = field node
			else {
				this.rightValueTypes[cNode] = 4;

				this.rightDBFields[cNode] = dbFile.getField(myToken);
				if (this.rightDBFields[cNode] == null) {
					throw new DBFilterException("\""+
									myToken +
									"\" is not " +
									"a valid database field name.");
				}
				else {
					int iDictField;
					for (iDictField=0; iDictField < dictFields.length; iDictField++) {
						if (dictFields[iDictField].getName().equals(this.rightDBFields[cNode].getName()))  {
							this.rightFieldNbrs[cNode] = iDictField;
							this.rightFieldElmTypes[cNode] = dictFields[iDictField].getElmType();
							break;
						}
					} // end of every field in dict search

					// Didn't find it - junk in filter expression
					if (iDictField == dictFields.length) {
						throw new DBFilterException("\""+ myToken
								+ "\" is not "
								+ "a valid database field name.");
					}
				}
			}

			// LAST RIGHT NODE
			clauseSyntax.append(myToken);

			// The right-hand operand is appended once here, whether it was "?" or a field name.
			myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

			// potential occurrence subscript
			if (myToken.equals("[") ) {

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				// Wants a numeric occurrence subscript
				for (int iChar=0, tokenLen=myToken.length(); iChar < tokenLen; iChar++) {
					if (!Character.isDigit(myToken.charAt(iChar))) {
						throw new DBFilterException("Improper field subscript \"" +
										myToken +
										"\" at offset " +
										clauseSyntax.length() +
										" within \"" +
										workString +
										"\".");
					}
				}
				this.rightFieldOccSubs[cNode] = Integer.parseInt(myToken);

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);

				// Wants close square brackets for sure
				if (!myToken.equals("]")) {
					throw new DBFilterException("Unexpected token \"" +
									myToken +
									"\" at offset " +
									clauseSyntax.length() +
									" within \"" +
									workString +
									"\". Expected ']'.");
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}
			else {

				this.rightFieldOccSubs[cNode] = -1; // no subscript
			}

			//
			// Complete an upper
			//
			if (this.rightUppers[cNode] == 1) {

				// EXPECT EXACTLY CLOSE PARENS
				if (!myToken.equals(")")) {
					throw new DBFilterException(
						"Unexpected token " +
						'"' +
						myToken +
						'"' +
						" at offset " +
						clauseSyntax.length() +
						" within \"" +
						workString +
						"\". Expected ')'.");
				}

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}

			//
			// LOOP THRU ALL CLOSING PARENS
			//
			while (myToken.equals(")") ) {
				closeParenTotal++;
				closeParensInNode++;

				clauseSyntax.append(myToken);

				myToken = getNextNonSpaceToken(nodeTokens, clauseSyntax);
			}

			// Group: 1 = opens groups, 2 = closes groups, -1 = neither
			if (openParensInNode > closeParensInNode) {
				this.groups[cNode] = 1;
				this.groupCounts[cNode] = openParensInNode - closeParensInNode;
			}
			else if (openParensInNode < closeParensInNode) {
				this.groups[cNode] = 2;
				this.groupCounts[cNode] = closeParensInNode - openParensInNode;
			}
			else {
				this.groups[cNode] = -1;
				this.groupCounts[cNode] = 0;
			}

		// Next Filter Node>>>
		} catch (NoSuchElementException e) {
			throw new DBFilterException(
				"Unexpected end of filter expression. " );
		}
		cNode++;
	}

	// Parens are matched only in total, after every node has parsed.
	if (openParenTotal != closeParenTotal) {
		throw new DBFilterException(
			"Poorly formed filter expression. '(' total not equal to " +
			"')' total within \"" +
			workString +
			"\"." );
	}

	return;
}

/**
 * Returns the next token, skipping a single space token (which is appended to clauseSyntax),
 * or <end> if we have made it to the end.
 *
 * @param eachInString the tokenizer over the filter expression
 * @param clauseSyntax the text consumed so far
 * @return String(token)
 */
private String getNextNonSpaceToken(StringTokenizer eachInString, StringBuffer clauseSyntax) {

  String token;

	// Skips at most one space, which is enough because runs of whitespace were collapsed. The
	// skipped space is appended so that clauseSyntax's length stays an offset into workString.
	if (eachInString.hasMoreTokens()) {
		token = eachInString.nextToken();
		if (token.equals(" ")) {
			if (eachInString.hasMoreTokens()) {
				clauseSyntax.append(token);
				token = eachInString.nextToken();
			}
			else {
				clauseSyntax.append(token);
				token = "<end>";
			}
		}
	} else {
		token = "<end>";
	}
	return token;
}

/**
 * Returns the next token, including a space, or <end> if there are no more tokens.
 */
private String getNextToken(StringTokenizer eachInString){
	String token;

	if (eachInString.hasMoreTokens()) {
		token = eachInString.nextToken();
	} else {
		token = "<end>";
	}
	return token;
}

/**
 * Renders one node; the right-hand side is always shown as "?".
 */
private String nodeToString(int cNode) {

  StringBuffer sbTemp = new StringBuffer();

  if (cNode != 0) {

	sbTemp.append(" ");
    switch (this.conjs[cNode]) {
		case 1:
			sbTemp.append("AND ");
			break;
		case 0:
			sbTemp.append("OR ");
			break;
		default:
			// A code outside the known set prints as "##" instead of failing.
			sbTemp.append("## ");
			break;
    }
  }

  if (this.negatedNodes[cNode] == 1) {
  	sbTemp.append("NOT ");
  }

  if (this.groups[cNode] == 1) {
  	for (int i = 0; i < this.groupCounts[cNode]; i++) {
  		sbTemp.append("(");
  	}
  }

  if (leftUppers[cNode] == 1) {
  	sbTemp.append("upper(");
  }

  sbTemp.append(this.leftDBFields[cNode].getName());
  if (this.leftFieldOccSubs[cNode] != -1) {
  	sbTemp.append("[");
  	sbTemp.append(this.leftFieldOccSubs[cNode]);
	sbTemp.append("]");
  }

  if (leftUppers[cNode] == 1) {
  	sbTemp.append(")");
  }
  sbTemp.append(" ");


  switch (this.operators[cNode]) {
    case 0:
    	sbTemp.append("=");
      break;
    case 1:
    	sbTemp.append("<>");
      break;
    case 2:
    	sbTemp.append(">");
      break;
    case 3:
    	sbTemp.append(">=");
      break;
    case 4:
    	sbTemp.append("<");
      break;
    case 5:
    	sbTemp.append("<=");
      break;
    case 6:
    	sbTemp.append("LIKE");
      break;
    case 7:
    	sbTemp.append("NOT LIKE");
	  break;
    default:
    	sbTemp.append("##");
      break;
  }
  sbTemp.append(" ");


  if (rightUppers[cNode] == 1) {
  	sbTemp.append("upper(");
  }

  // The right side always prints as "?", even for field nodes. toString lists each node's actual
  // value after the expression.
  sbTemp.append("?");

  if (rightUppers[cNode] == 1) {
  	sbTemp.append(")");
  }

  if (this.groups[cNode] == 2) {
  	for (int i = 0; i < this.groupCounts[cNode]; i++) {
  		sbTemp.append(")");
  	}
  }
  return sbTemp.toString();
}


/**
 * Returns the parsed expression followed by one line per node showing its right-hand value.
 * @return String
 */
@Override
public String toString() {

  StringBuffer result = new StringBuffer();

  for (int cNode = 0; cNode < this.nodeCount; cNode++) {
	result.append(nodeToString(cNode));
  }
  result.append(System.getProperty("line.separator"));

  for (int cNode = 0; cNode < this.nodeCount; cNode++) {
	result.append("argument[").append(cNode).append("] = ");

	if ((this.rightValueTypes[cNode] == 1) || (this.rightValueTypes[cNode] == 3)) {
		if (this.parameters[cNode] != null) {
			result.append("\"");
			result.append(this.parameters[cNode]);
			result.append("\"");
		} else {
			result.append("<no value>");
		}
	} else if (this.rightValueTypes[cNode] == 4) {
		result.append(this.rightDBFields[cNode].getName());
		if (this.rightFieldOccSubs[cNode] != -1) {
			result.append("[");
			result.append(this.rightFieldOccSubs[cNode]);
			result.append("]");
		}
	} else {
		result.append("<invalid filter value type>");
	}

	// No separator is added after the last argument line.
	if (cNode != this.nodeCount - 1) {
		result.append(System.getProperty("line.separator"));
	}
  }
  return result.toString();
}

/**
 * @return a multi-line dump of the filter's state for logging.
 */
String logFilter() {
	StringBuffer sbLog = new StringBuffer(128);

	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.toString()=" + toString());
	sbLog.append(System.getProperty("line.separator"));
	// A dbFile whose file member is null is shown as "closed" instead of by its dictionary name.
	sbLog.append("DBFilter.dbFile [" + (dbFile == null ? "null"
			: (dbFile.file == null ? "closed" : dbFile.getRawDictFile().getName()) + ", User="
			+ dbFile.getDbHandle() + ", FileNumber=" + dbFile.getDictNbr() + ", FdNbr=" + dbFile.getFileHandle())
			+ "]");
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.filterString [" + (filterString == null ? "null" : filterString) + "]");
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.nodeCount [" + nodeCount + "]");
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.nodesWParams [" + nNodeWithParam + "]");
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.conjs[] " + logIntArray(conjs));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.negatedNodes[] " + logIntArray(negatedNodes));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.operators[] " + logIntArray(operators));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.groups[] " + logIntArray(groups));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.groupCounts[] " + logIntArray(groupCounts));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.leftDBFields[] " + logFldArray(leftDBFields));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.leftFieldNbrs[] " + logIntArray(leftFieldNbrs));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.leftFieldElmTypes[] " + logIntArray(leftFieldElmTypes));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.leftFieldOccSubs[] " + logIntArray(leftFieldOccSubs));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.leftUppers[] " + logIntArray(leftUppers));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightValueTypes[] " + logIntArray(rightValueTypes));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightDBFields[] " + logFldArray(rightDBFields));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightFieldNbrs[] " + logIntArray(rightFieldNbrs));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightFieldElmTypes[] " + logIntArray(rightFieldElmTypes));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightFieldOccSubs[] " + logIntArray(rightFieldOccSubs));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightUppers[] " + logIntArray(rightUppers));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.rightRegexSizes[] " + logIntArray(rightRegexSizes));
	sbLog.append(System.getProperty("line.separator"));
	sbLog.append("DBFilter.parameters[] " + logStringArray(parameters));

	return sbLog.toString();
}

private String logIntArray(int[] values) {
	// A null array logs as "{}", the same as an empty one.
	if (values == null) {
		return "{}";
	}
	StringBuffer sbTemp = new StringBuffer();
	sbTemp.append("{");
	int len = values.length;
	for (int i = 0; i < len; i++) {
		if (i > 0) {
			sbTemp.append(", ");
		}
		sbTemp.append(values[i]);
	}
	sbTemp.append("}");
	return sbTemp.toString();
}

private String logFldArray(DBField[] fields) {
	if (fields == null) {
		return "{}";
	}
	StringBuffer sbTemp = new StringBuffer();
	sbTemp.append("{");
	int len = fields.length;
	for (int i = 0; i < len; i++) {
		if (i > 0) {
			sbTemp.append(", ");
		}
		sbTemp.append(fields[i] == null ? "null" : fields[i].getName());
	}
	sbTemp.append("}");
	return sbTemp.toString();
}

private String logStringArray(String[] values) {
	if (values == null) {
		return "{}";
	}
	StringBuffer sbTemp = new StringBuffer();
	sbTemp.append("{");
	int len = values.length;
	for (int i = 0; i < len; i++) {
		if (i > 0) {
			sbTemp.append(", ");
		}
		sbTemp.append(values[i] == null ? "null" : values[i]);
	}
	sbTemp.append("}");
	return sbTemp.toString();
}
}
