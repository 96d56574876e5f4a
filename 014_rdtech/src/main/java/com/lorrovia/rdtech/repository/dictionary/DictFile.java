package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;

import java.io.IOException;

public class DictFile
{
    public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFile.java,v 1.28.8.1 2006/12/19 20:02:36 builder Exp $";

    // Descriptors for data items
    static final short FDArrValFld = 0;
    static final short FDCnd = 1;
    static final short FDFldCndElm = 2;
    static final short FDCndFld = 3;
    static final short FDCndFldElm = 4;
    static final short FDCndNd = 5;
    static final short FDCpt = 6;
    static final short FDCptFld = 7;
    static final short FDCptNd = 8;
    static final short FDDBFld = 9;
    static final short FDEvent = 10;
    static final short FDEvtRule = 11;
    static final short FDFFld = 12;
    static final short FDInd = 13;
    static final short FDIndFld = 14;
    static final short FDInfo = 15;
    static final short FDPrd = 16;
    static final short FDRel = 17;
    static final short FDRelFld = 18;
    static final short FDRule = 19;
    static final short FDRuleNd = 20;
    static final short FDSetOfFld = 21;
    static final short FDState = 22;
    static final short FDStpRules = 23;
    static final short FDStrFld = 24;
    static final short FDStrFldElm = 25;
    static final short FDSubType = 26;
    static final short FDSumFld = 27;
    /**
     * FDValArea, FDValLst and FDInitRec are read as raw bytes from element 0 using the item size.
     * They are not wrapped one object per counted item like the other kinds.
     */
    static final short FDValArea = 28;
    static final short FDValLst = 29;
    static final short FDInitRec = 30;
    static final short FDIndCnd = 31;
    static final short FDIndCndNd = 32;
    static final short FDIndCndElm = 33;
    static final short FDRecInd = 34;
    static final short FDRecIndFld = 35;
    static final short FDNames = 36;
    static final short FDFldRpgNam = 37;

    private String name;
    private DictBloc items;
    private int dictNbr;

    /**
     * Create a new DictFile containing Descriptors from a DictBloc.
     **/
    DictFile(DictBloc items, String name, int dictNbr)
    {
	// This constructor is package-private, so code outside this package can only get an instance
	// through the copy constructor.
	this.items		= items;
	this.name		= name;
	this.dictNbr	= dictNbr;
    }

    /**
     * Create a new DictFile from another instance of DictFile.
     **/
    public DictFile(DictFile file)
    {
	// The copy shares the same DictBloc as the source, so both instances read the same descriptor
	// data. Only the reference is copied, not the items.
	this.items		= file.items;
	this.name		= file.name;
	this.dictNbr	= file.dictNbr;
    }

    /**
     * Get the file name.
     *
     * @return the name of the dictionary describe by this object.
     **/
    public String getName()
    {
	return name;
    }

    /**
     * Prints every wrapped descriptor kind in descriptor-number order, with each element under a
     * dotted path. For example, with print "f." the second condition appears under
     * "f.Conditions[1].". The value area, value list, names and RPG field names are not printed.
     */
    public void print(String print) throws IOException
    {
	DictArrayValueField[] f0 = getArrayValueFields();
	for (int x = 0; x < f0.length; x++)
	    f0[x].print(print + "ArrayValueFields[" + x + "].");
	DictFieldCondition[] f1 = getConditions();
	for (int x = 0; x < f1.length; x++)
	    f1[x].print(print + "Conditions[" + x + "].");
	DictFieldConditionElement[] f2 =
	    getFieldConditionElements();
	for (int x = 0; x < f2.length; x++)
	    f2[x].print(print + "FieldConditionElements[" + x + "].");
	DictConditionField[] f3 = getConditionFields();
	for (int x = 0; x < f3.length; x++)
	    f3[x].print(print + "ConditionFields[" + x + "].");
	DictValueField[] f4 = getConditionFieldElements();
	for (int x = 0; x < f4.length; x++)
	    f4[x].print(print + "ConditionFieldElements[" + x + "].");
	DictFieldConditionNode[] f5 =
	    getConditionNodes();
	for (int x = 0; x < f5.length; x++)
	    f5[x].print(print + "ConditionNodes[" + x + "].");
	DictFileCompute[] f6 = getComputes();
	for (int x = 0; x < f6.length; x++)
	    f6[x].print(print + "Computes[" + x + "].");
	DictFileComputeField[] f7 = getComputeFields();
	for (int x = 0; x < f7.length; x++)
	    f7[x].print(print + "ComputeFields[" + x + "].");
	DictFileComputeNode[] f8 = getComputeNodes();
	for (int x = 0; x < f8.length; x++)
	    f8[x].print(print + "ComputeNodes[" + x + "].");
	DictFileDBField[] f9 = getDBFields();
	for (int x = 0; x < f9.length; x++)
	    f9[x].print(print + "DBFields[" + x + "].");
	DictFileEvent[] f10 = getEvents();
	for (int x = 0; x < f10.length; x++)
	    f10[x].print(print + "Events[" + x + "].");
	DictEventRule[] f11 = getEventRules();
	for (int x = 0; x < f11.length; x++)
	    f11[x].print(print + "EventRules[" + x + "].");
	DictFileField[] f12 = getFields();
	for (int x = 0; x < f12.length; x++)
	    f12[x].print(print + "Fields[" + x + "].");
	DictIndex[] f13 = getIndexes();
	for (int x = 0; x < f13.length; x++)
	    f13[x].print(print + "Indexes[" + x + "].");
	DictIndexField[] f14 = getIndexFields();
	for (int x = 0; x < f14.length; x++)
	    f14[x].print(print + "IndexFields[" + x + "].");
	// Info holds one item, so it is printed once with no index in its path.
	getInfo().print(print + "Info.");
	DictFilePrd[] f16 = getPrds();
	for (int x = 0; x < f16.length; x++)
	    f16[x].print(print + "Prds[" + x + "].");
	DictFileRelation[] f17 = getRelations();
	for (int x = 0; x < f17.length; x++)
	    f17[x].print(print + "Relations[" + x + "].");
	DictValueField[] f18 = getRelationFields();
	for (int x = 0; x < f18.length; x++)
	    f18[x].print(print + "RelationFields[" + x + "].");
	DictFileRule[] f19 = getRules();
	for (int x = 0; x < f19.length; x++)
	    f19[x].print(print + "Rules[" + x + "].");
	DictRuleNode[] f20 = getRuleNodes();
	for (int x = 0; x < f20.length; x++)
	    f20[x].print(print + "RuleNodes[" + x + "].");
	DictSetOfField[] f21 = getSetOfFields();
	for (int x = 0; x < f21.length; x++)
	    f21[x].print(print + "SetOfFields[" + x + "].");
	DictFileState[] f22 = getStates();
	for (int x = 0; x < f22.length; x++)
	    f22[x].print(print + "States[" + x + "].");
	DictStpRules[] f23 = getStpRules();
	for (int x = 0; x < f23.length; x++)
	    f23[x].print(print + "StpRules[" + x + "].");
	DictStringField[] f24 = getStringFields();
	for (int x = 0; x < f24.length; x++)
	    f24[x].print(print + "StringFields[" + x + "].");
	DictValueField[] f25 = getStringFieldElements();
	for (int x = 0; x < f25.length; x++)
	    f25[x].print(print + "StringFieldElements[" + x + "].");
	DictSubType[] f26 = getSubTypes();
	for (int x = 0; x < f26.length; x++)
	    f26[x].print(print + "SubTypes[" + x + "].");
	DictSumField[] f27 = getSumFields();
	for (int x = 0; x < f27.length; x++)
	    f27[x].print(print + "SumFields[" + x + "].");
	// The initial record is a byte array with no print method of its own, so it goes straight to
	// System.out under the same prefix.
	System.out.println(print + "InitialRecord." + getInitialRecord());
	DictIndexCondition[] f31 = getIndexConditions();
	for (int x = 0; x < f31.length; x++)
	    f31[x].print(print + "IndexConditions[" + x + "].");
	DictFieldConditionNode[] f32 = getIndexConditionNodes();
	for (int x = 0; x < f32.length; x++)
	    f32[x].print(print + "IndexConditionNodes[" + x + "].");
	DictIndexConditionElement[] f33 =
	    getIndexConditionElements();
	for (int x = 0; x < f33.length; x++)
	    f33[x].print(print + "IndexConditionElements[" + x + "].");
	DictRfdIndex[] f34 = getRfdIndexes();
	for (int x = 0; x < f34.length; x++)
	    f34[x].print(print + "RfdIndexes[" + x + "].");
	DictRfdIndexField[] f35 = getRfdIndexFields();
	for (int x = 0; x < f35.length; x++)
	    f35[x].print(print + "RfdIndexFields[" + x + "].");
    }


    /**
     * Returns the same value as getName.
     */
    public String getString()
    {
        return this.name;
    }


    /**
     * Get the ArrayValueFields stored in the repository for this dictionary.
     *
     * @return the ArrayValueFields.
     **/
    public DictArrayValueField[] getArrayValueFields()
    {
	// Every collection getter follows this pattern: one wrapper per item of the kind, built afresh
	// on each call, so callers get a new array every time. A kind with no items gives a
	// zero-length array, never null.
	int size = items.getItemCount(FDArrValFld);
	DictArrayValueField[] array = new DictArrayValueField[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictArrayValueField
		(items.getItem(FDArrValFld, i));
	return array;
    }

    /**
     * Get the Conditions stored in the repository for this dictionary.
     *
     * @return the Conditions.
     **/
    public DictFieldCondition[] getConditions()
    {
	int size = items.getItemCount(FDCnd);
	DictFieldCondition[] array = new DictFieldCondition[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFieldCondition(items.getItem(FDCnd, i));
	return array;
    }

    /**
     * Get the FieldConditionElements stored in the repository for this dictionary.
     *
     * @return the FieldConditionElements.
     **/
    public DictFieldConditionElement[] getFieldConditionElements()
    {
	int size = items.getItemCount(FDFldCndElm);
	DictFieldConditionElement[] array = new DictFieldConditionElement[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictFieldConditionElement
		(items.getItem(FDFldCndElm, i));
	return array;
    }

    /**
     * Get the ConditionFields stored in the repository for this dictionary.
     *
     * @return the ConditionFields.
     **/
    public DictConditionField[] getConditionFields()
    {
	int size = items.getItemCount(FDCndFld);
	DictConditionField[] array = new DictConditionField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictConditionField(items.getItem(FDCndFld, i));
	return array;
    }

    /**
     * Get the ConditionFieldElements stored in the repository for this dictionary.
     *
     * @return the ConditionFieldElements.
     **/
    public DictValueField[] getConditionFieldElements()
    {
	// ConditionFieldElements, RelationFields and StringFieldElements all wrap their items in
	// DictValueField. Only the descriptor number they read from tells them apart.
	int size = items.getItemCount(FDCndFldElm);
	DictValueField[] array = new DictValueField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictValueField(items.getItem(FDCndFldElm, i));
	return array;
    }

    /**
     * Get the ConditionNodes stored in the repository for this dictionary.
     *
     * @return the ConditionNodes.
     **/
    public DictFieldConditionNode[] getConditionNodes()
    {
	int size = items.getItemCount(FDCndNd);
	DictFieldConditionNode[] array = new DictFieldConditionNode[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictFieldConditionNode
		(items.getItem(FDCndNd, i));
	return array;
    }

    /**
     * Get the Computes stored in the repository for this dictionary.
     *
     * @return the Computes.
     **/
    public DictFileCompute[] getComputes()
    {
	int size = items.getItemCount(FDCpt);
	DictFileCompute[] array = new DictFileCompute[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileCompute(items.getItem(FDCpt, i));
	return array;
    }

    /**
     * Get the ComputeFields stored in the repository for this dictionary.
     *
     * @return the ComputeFields.
     **/
    public DictFileComputeField[] getComputeFields()
    {
	int size = items.getItemCount(FDCptFld);
	DictFileComputeField[] array = new DictFileComputeField[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictFileComputeField
		(items.getItem(FDCptFld, i));
	return array;
    }

    /**
     * Get the ComputeNodes stored in the repository for this dictionary.
     *
     * @return the ComputeNodes.
     **/
    public DictFileComputeNode[] getComputeNodes()
    {
	int size = items.getItemCount(FDCptNd);
	DictFileComputeNode[] array = new DictFileComputeNode[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictFileComputeNode
		(items.getItem(FDCptNd, i));
	return array;
    }

    /**
     * Get the DBFields stored in the repository for this dictionary.
     *
     * @return the DBFields.
     **/
    public DictFileDBField[] getDBFields()
    {
	int size = items.getItemCount(FDDBFld);
	DictFileDBField[] array = new DictFileDBField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileDBField(items.getItem(FDDBFld, i));
	return array;
    }

    /**
     * Get the Events stored in the repository for this dictionary.
     *
     * @return the Events.
     **/
    public DictFileEvent[] getEvents()
    {
	int size = items.getItemCount(FDEvent);
	DictFileEvent[] array = new DictFileEvent[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileEvent(items.getItem(FDEvent, i));
	return array;
    }

    /**
     * Get the EventRules stored in the repository for this dictionary.
     *
     * @return the EventRules.
     **/
    public DictEventRule[] getEventRules()
    {
	int size = items.getItemCount(FDEvtRule);
	DictEventRule[] array = new DictEventRule[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictEventRule(items.getItem(FDEvtRule, i));
	return array;
    }

    /**
     * Get the Fields stored in the repository for this dictionary.
     *
     * @return the Fields.
     **/
    public DictFileField[] getFields()
    {
	int size = items.getItemCount(FDFFld);
	DictFileField[] array = new DictFileField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileField(items.getItem(FDFFld, i));
	return array;
    }

    /**
     * Get the Indexes stored in the repository for this dictionary.
     *
     * @return the Indexes.
     **/
    public DictIndex[] getIndexes()
    {
	int size = items.getItemCount(FDInd);
	DictIndex[] array = new DictIndex[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictIndex(items.getItem(FDInd, i));
	return array;
    }

    /**
     * Get the IndexFields stored in the repository for this dictionary.
     *
     * @return the IndexFields.
     **/
    public DictIndexField[] getIndexFields()
    {
	int size = items.getItemCount(FDIndFld);
	DictIndexField[] array = new DictIndexField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictIndexField(items.getItem(FDIndFld, i));
	return array;
    }

    /**
     * Get the Info stored in the repository for this dictionary.
     *
     * @return the Info.
     **/
    public DictFileInfo getInfo()
    {
	// Info is a single item, so only element 0 is read, and its count is not checked first.
	return new DictFileInfo(items.getItem(FDInfo, 0));
    }

    /**
     * Get the Prds stored in the repository for this dictionary.
     *
     * @return the Prds.
     **/
    public DictFilePrd[] getPrds()
    {
	int size = items.getItemCount(FDPrd);
	DictFilePrd[] array = new DictFilePrd[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFilePrd(items.getItem(FDPrd, i));
	return array;
    }

    /**
     * Get the Relations stored in the repository for this dictionary.
     *
     * @return the Relations.
     **/
    public DictFileRelation[] getRelations()
    {
	int size = items.getItemCount(FDRel);
	DictFileRelation[] array = new DictFileRelation[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileRelation(items.getItem(FDRel, i));
	return array;
    }

    /**
     * Get the RelationFields stored in the repository for this dictionary.
     *
     * @return the RelationFields.
     **/
    public DictValueField[] getRelationFields()
    {
	int size = items.getItemCount(FDRelFld);
	DictValueField[] array = new DictValueField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictValueField(items.getItem(FDRelFld, i));
	return array;
    }

    /**
     * Get the Rules stored in the repository for this dictionary.
     *
     * @return the Rules.
     **/
    public DictFileRule[] getRules()
    {
	int size = items.getItemCount(FDRule);
	DictFileRule[] array = new DictFileRule[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileRule(items.getItem(FDRule, i));
	return array;
    }

    /**
     * Get the RuleNodes stored in the repository for this dictionary.
     *
     * @return the RuleNodes.
     **/
    public DictRuleNode[] getRuleNodes()
    {
	int size = items.getItemCount(FDRuleNd);
	DictRuleNode[] array = new DictRuleNode[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictRuleNode(items.getItem(FDRuleNd, i));
	return array;
    }

    /**
     * Get the SetOfFields stored in the repository for this dictionary.
     *
     * @return the SetOfFields.
     **/
    public DictSetOfField[] getSetOfFields()
    {
	int size = items.getItemCount(FDSetOfFld);
	DictSetOfField[] array = new DictSetOfField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictSetOfField(items.getItem(FDSetOfFld, i));
	return array;
    }

    /**
     * Get the States stored in the repository for this dictionary.
     *
     * @return the States.
     **/
    public DictFileState[] getStates()
    {
	int size = items.getItemCount(FDState);
	DictFileState[] array = new DictFileState[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictFileState(items.getItem(FDState, i));
	return array;
    }

    /**
     * Get the StpRules stored in the repository for this dictionary.
     *
     * @return the StpRules.
     **/
    public DictStpRules[] getStpRules()
    {
	int size = items.getItemCount(FDStpRules);
	DictStpRules[] array = new DictStpRules[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictStpRules(items.getItem(FDStpRules, i));
	return array;
    }

    /**
     * Get the StringFields stored in the repository for this dictionary.
     *
     * @return the StringFields.
     **/
    public DictStringField[] getStringFields()
    {
	int size = items.getItemCount(FDStrFld);
	DictStringField[] array = new DictStringField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictStringField(items.getItem(FDStrFld, i));
	return array;
    }

    /**
     * Get the StringFieldElements stored in the repository for this dictionary.
     *
     * @return the StringFieldElements.
     **/
    public DictValueField[] getStringFieldElements()
    {
	int size = items.getItemCount(FDStrFldElm);
	DictValueField[] array = new DictValueField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictValueField(items.getItem(FDStrFldElm, i));
	return array;
    }

    /**
     * Get the SubTypes stored in the repository for this dictionary.
     *
     * @return the SubTypes.
     **/
    public DictSubType[] getSubTypes()
    {
	int size = items.getItemCount(FDSubType);
	DictSubType[] array = new DictSubType[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictSubType(items.getItem(FDSubType, i));
	return array;
    }

    /**
     * Get the SumFields stored in the repository for this dictionary.
     *
     * @return the SumFields.
     **/
    public DictSumField[] getSumFields()
    {
	int size = items.getItemCount(FDSumFld);
	DictSumField[] array = new DictSumField[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictSumField(items.getItem(FDSumFld, i));
	return array;
    }

    /**
     * Get the ValueArea stored in the repository for this dictionary.
     *
     * @return the ValueArea.
     **/
    public byte[] getValueArea()
    {
	// Reads the whole value area by passing the item's full size to getBytes.
	return
	    items.getItem(FDValArea, 0).getBytes
	    (items.getItemSize(FDValArea));
    }

    /**
     * Skips offset bytes into the first value-area item and then reads length bytes from there.
     * Offsets count from the start of that item's data, not from the start of the bloc.
     */
    public byte[] getValueArea(int offset, int length)
    {
	BlocItem item = items.getItem(FDValArea, 0);
	item.skip(offset);
	return item.getBytes(length);
    }

    /**
     * Uses the same offset handling as getValueArea(offset, length). The caller does not pass a
     * length; the string's extent is decided by getUntrimmedString.
     */
    public String getValueAreaString(int offset)
    {
	BlocItem item = items.getItem(FDValArea, 0);
	item.skip(offset);
	return item.getUntrimmedString();
    }

    /**
     * Get the ValueList stored in the repository for this dictionary.
     *
     * @return the ValueList.
     **/
    public byte[] getValueList()
    {
	return
	    items.getItem(FDValLst, 0).getBytes
	    (items.getItemSize(FDValLst));
    }

    /**
     * Uses the same offset and length slicing as getValueArea(offset, length), applied to the
     * value list instead.
     */
    public byte[] getValueList(int offset, int length)
    {
	BlocItem item = items.getItem(FDValLst, 0);
	item.skip(offset);
	return item.getBytes(length);
    }

    /**
     * Get the size of the initial record for this dictionary.
     * @return the size of the initial record.
     **/
    public int getInitialRecordSize()
    {
	// This is the same size that getInitialRecord passes to getBytes.
	return items.getItemSize(FDInitRec);
    }

    /**
     * Get the InitialRecord stored in the repository for this dictionary.
     *
     * @return the InitialRecord.
     **/
    public byte[] getInitialRecord()
    {
	return
	    items.getItem(FDInitRec, 0).getBytes
	    (items.getItemSize(FDInitRec));
    }

    /**
     * Get the IndexConditions stored in the repository for this dictionary.
     *
     * @return the IndexConditions.
     **/
    public DictIndexCondition[] getIndexConditions()
    {
	int size = items.getItemCount(FDIndCnd);
	DictIndexCondition[] array = new DictIndexCondition[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictIndexCondition(items.getItem(FDIndCnd, i));
	return array;
    }

    /**
     * Get the IndexConditionNodes stored in the repository for this dictionary.
     *
     * @return the IndexConditionNodes.
     **/
    public DictFieldConditionNode[] getIndexConditionNodes()
    {
	// IndexConditionNodes use the same DictFieldConditionNode wrapper as ConditionNodes. They
	// differ only in reading FDIndCndNd instead of FDCndNd.
	int size = items.getItemCount(FDIndCndNd);
	DictFieldConditionNode[] array =
	    new DictFieldConditionNode[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictFieldConditionNode
		(items.getItem(FDIndCndNd, i));
	return array;
    }

    /**
     * Get the IndexConditionElements stored in the repository for this dictionary.
     *
     * @return the IndexConditionElements.
     **/
    public DictIndexConditionElement[] getIndexConditionElements()
    {
	int size = items.getItemCount(FDIndCndElm);
	DictIndexConditionElement[] array =
	    new DictIndexConditionElement[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictIndexConditionElement
		(items.getItem(FDIndCndElm, i));
	return array;
    }

    /**
     * Get the RfdIndexes stored in the repository for this dictionary.
     *
     * @return the RfdIndexes.
     **/
    public DictRfdIndex[] getRfdIndexes()
    {
	// RfdIndexes read the FDRecInd kind and RfdIndexFields read FDRecIndFld, so the getter names
	// and descriptor names do not match.
	int size = items.getItemCount(FDRecInd);
	DictRfdIndex[] array = new DictRfdIndex[size];
	for (int i = 0; i < size; i++)
	    array[i] = new DictRfdIndex(items.getItem(FDRecInd, i));
	return array;
    }

    /**
     * Get the RfdIndexFields stored in the repository for this dictionary.
     *
     * @return the RfdIndexFields.
     **/
    public DictRfdIndexField[] getRfdIndexFields()
    {
	int size = items.getItemCount(FDRecIndFld);
	DictRfdIndexField[] array = new DictRfdIndexField[size];
	for (int i = 0; i < size; i++)
	    array[i] =
		new DictRfdIndexField(items.getItem(FDRecIndFld, i));
	return array;
    }

    /**
     * Get the dictionary number for this dictionary.
     * @return the dictionary number.
     **/
    public int getDictNbr()
    {
	// Returns the number given at construction, which the copy constructor carries over unchanged.
	return dictNbr;
    }

    /**
     * Get the RPG field name for a field in this dictionary.
     * @param index the index of the field RPG name.
     * @return the RPG field name.
     **/
    public String getRpgFieldName(short index)
    {
      // Each RPG name entry is read as an 11-character string, and index chooses the entry within
      // the FDFldRpgNam kind. The short is widened to int unchanged, so a negative value reaches
      // getItem as a negative index.
      return new String(items.getItem(FDFldRpgNam, (int)index).getString(11));
    }
}
