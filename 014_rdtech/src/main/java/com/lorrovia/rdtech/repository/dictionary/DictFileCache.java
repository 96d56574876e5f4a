/*
 * DictFileCache wraps a DictFile and keeps each dictionary array the first time it is asked for,
 * so later reads reuse that array instead of calling the DictFile getter again. Every array getter
 * follows one pattern: if its field is still null, it calls the matching super getter, stores the
 * result and returns it. The single-element getters and the name lookups all go through those
 * array getters, so any of them can trigger the first load. For a given kind, every caller gets
 * the same array reference, shared by everyone holding this cache.
 */
package com.lorrovia.rdtech.repository.dictionary;

/**
 * Because it is a subclass of DictFile, a cache can be passed wherever a DictFile is expected,
 * while its overridden getters add the memoization.
 */
public class DictFileCache extends DictFile
{
    public static final String    WhatStr   = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFileCache.java,v 1.10.8.1 2006/12/19 20:02:36 devuser Exp $";

    /**
     * Each field below caches one array from DictFile and stays null until its getter first runs.
     * If the super call returns null, the field stays null and the next call asks super again.
     */
    DictArrayValueField[]         arrayValueFields   = null;
    DictFieldCondition[]          conditions         = null;
    DictFieldConditionElement[]   fieldConditionElements = null;
    DictConditionField[]          conditionFields    = null;
    /**
     * conditionFieldElements, relationFields and stringFieldElements share the element type
     * DictValueField but are filled from three different super getters, so they must remain
     * separate caches.
     */
    DictValueField[]              conditionFieldElements = null;
    /**
     * conditionNodes and indexConditionNodes also share an element type, yet getConditionNodes and
     * getIndexConditionNodes fill them separately.
     */
    DictFieldConditionNode[]      conditionNodes     = null;
    DictFileCompute[]             computes           = null;
    DictFileComputeField[]        computeFields      = null;
    DictFileComputeNode[]         computeNodes       = null;
    DictFileDBField[]             dBFields           = null;
    DictFileEvent[]               events             = null;
    DictEventRule[]               eventRules         = null;
    DictFileField[]               fields             = null;
    DictIndex[]                   indexes            = null;
    DictIndexField[]              indexFields        = null;
    DictFileInfo                  info               = null;
    DictFilePrd[]                 prds               = null;
    DictFileRelation[]            relations          = null;
    DictValueField[]              relationFields     = null;
    DictFileRule[]                rules              = null;
    DictRuleNode[]                ruleNodes          = null;
    DictSetOfField[]              setOfFields        = null;
    DictFileState[]               states             = null;
    DictStpRules[]                stpRules           = null;
    DictStringField[]             stringFields       = null;
    DictValueField[]              stringFieldElements = null;
    DictSubType[]                 subTypes           = null;
    DictSumField[]                sumFields          = null;
    DictIndexCondition[]          indexConditions    = null;
    DictFieldConditionNode[]      indexConditionNodes = null;
    DictIndexConditionElement[]   indexConditionElements = null;


    /**
     * No array is loaded here. Each cache starts null and is filled one kind at a time when first
     * requested, so building a DictFileCache costs only the DictFile constructor call.
     */
    public DictFileCache(DictFile pDictFile)
    {
        super(pDictFile);
    }

    /**
     * Reads through getArrayValueFields, so the first call loads and stores the whole array. An
     * index below zero, or at or past the length, throws ArrayIndexOutOfBoundsException, and a
     * null array throws NullPointerException.
     */
    public DictArrayValueField getArrayValueField (int i)
    {
        return this.getArrayValueFields()[i];
    }

    /**
     * Same bounds rules as getArrayValueField. The array comes from getConditions, which
     * getConditionNbr also uses, so whichever runs first does the single load.
     */
    public DictFieldCondition getCondition (int i)
    {
        return this.getConditions()[i];
    }

    /**
     * The search runs over the cached conditions array, so repeated name lookups never reload
     * conditions. What a name that is not present yields is decided by DictUtil.find.
     */
    public int getConditionNbr (String pName)
    {
        return DictUtil.find(pName, this.getConditions());
    }

    public DictFieldConditionElement getFieldConditionElement (int i)
    {
        return this.getFieldConditionElements()[i];
    }

    public DictConditionField getConditionField (int i)
    {
        return this.getConditionFields()[i];
    }

    public DictValueField getConditionFieldElement (int i)
    {
        return this.getConditionFieldElements()[i];
    }

    public DictFieldConditionNode getConditionNode (int i)
    {
        return this.getConditionNodes()[i];
    }

    public DictFileCompute getCompute (int i)
    {
        return this.getComputes()[i];
    }

    public DictFileComputeField getComputeField (int i)
    {
        return this.getComputeFields()[i];
    }

    public DictFileComputeNode getComputeNode (int i)
    {
        return this.getComputeNodes()[i];
    }

    public DictFileDBField getDBField (int i)
    {
        return this.getDBFields()[i];
    }

    public DictFileEvent getEvent (int i)
    {
        return this.getEvents()[i];
    }

    public DictEventRule getEventRule (int i)
    {
        return this.getEventRules()[i];
    }

    /**
     * Indexes into the array cached by getFields. For example, getField(0) followed by getField(3)
     * costs one super call in total.
     */
    public DictFileField getField (int i)
    {
        return this.getFields()[i];
    }

    /**
     * Works like getConditionNbr but searches the cached fields array that getField also reads.
     */
    public int getFieldNbr (String pName)
    {
        return DictUtil.find(pName, this.getFields());
    }

    public DictIndex getIndex (int i)
    {
        return this.getIndexes()[i];
    }

    public DictIndexField getIndexField (int i)
    {
        return this.getIndexFields()[i];
    }

    public DictFilePrd getPrd (int i)
    {
        return this.getPrds()[i];
    }

    public DictFileRelation getRelation (int i)
    {
        return this.getRelations()[i];
    }

    /**
     * Relation lookup, again a DictUtil.find search over the array that getRelation indexes.
     */
    public int getRelationNbr (String pName)
    {
        return DictUtil.find(pName, this.getRelations());
    }

    /**
     * relationFields is kept apart from the other DictValueField caches, so reading relation
     * fields never returns condition or string elements.
     */
    public DictValueField getRelationField (int i)
    {
        return this.getRelationFields()[i];
    }

    public DictFileRule getRule (int i)
    {
        return this.getRules()[i];
    }

    public DictRuleNode getRuleNode (int i)
    {
        return this.getRuleNodes()[i];
    }

    public DictSetOfField getSetOfField (int i)
    {
        return this.getSetOfFields()[i];
    }

    public DictFileState getState (int i)
    {
        return this.getStates()[i];
    }

    public DictStpRules getStpRule (int i)
    {
        return this.getStpRules()[i];
    }

    public DictStringField getStringField (int i)
    {
        return this.getStringFields()[i];
    }

    /**
     * Reads the DictValueField cache filled by getStringFieldElements, not the relation or
     * condition ones with the same element type.
     */
    public DictValueField getStringFieldElement (int i)
    {
        return this.getStringFieldElements()[i];
    }

    public DictSubType getSubType (int i)
    {
        return this.getSubTypes()[i];
    }

    public DictSumField getSumField (int i)
    {
        return this.getSumFields()[i];
    }

    public DictIndexCondition getIndexCondition (int i)
    {
        return this.getIndexConditions()[i];
    }

    public DictFieldConditionNode getIndexConditionNode (int i)
    {
        return this.getIndexConditionNodes()[i];
    }

    public DictIndexConditionElement getIndexConditionElement (int i)
    {
        return this.getIndexConditionElements()[i];
    }

    /**
     * This class has no field for rfd indexes, so getRfdIndexes here is the inherited DictFile
     * method and no caching is added at this level.
     */
    public DictRfdIndex getRfdIndex(int i)
    {
        return this.getRfdIndexes()[i];
    }

    /**
     * Likewise, getRfdIndexFields is not overridden in this class, so each call reaches the
     * DictFile method directly.
     */
    public DictRfdIndexField getRfdIndexField (int i)
    {
        return this.getRfdIndexFields()[i];
    }

    /**
     * The first call fetches from DictFile and keeps the reference. Two calls in a row return the
     * identical array object, and the second makes no super call.
     */
    public DictArrayValueField[] getArrayValueFields()
    {
        if (arrayValueFields == null)
        {
            arrayValueFields = super.getArrayValueFields();
        }
        return arrayValueFields;
    }

    public DictFieldCondition[] getConditions()
    {
        if (conditions == null)
        {
            conditions = super.getConditions();
        }
        return conditions;
    }

    public DictFieldConditionElement[] getFieldConditionElements()
    {
        if (fieldConditionElements == null)
        {
            fieldConditionElements = super.getFieldConditionElements();
        }
        return fieldConditionElements;
    }

    public DictConditionField[] getConditionFields()
    {
        if (conditionFields == null)
        {
            conditionFields = super.getConditionFields();
        }
        return conditionFields;
    }

    public DictValueField[] getConditionFieldElements()
    {
        if (conditionFieldElements == null)
        {
            conditionFieldElements = super.getConditionFieldElements();
        }
        return conditionFieldElements;
    }

    public DictFieldConditionNode[] getConditionNodes()
    {
        if (conditionNodes == null)
        {
            conditionNodes = super.getConditionNodes();
        }
        return conditionNodes;
    }

    public DictFileCompute[] getComputes()
    {
        if (computes == null)
        {
            computes = super.getComputes();
        }
        return computes;
    }

    public DictFileComputeField[] getComputeFields()
    {
        if (computeFields == null)
        {
            computeFields = super.getComputeFields();
        }
        return computeFields;
    }

    public DictFileComputeNode[] getComputeNodes()
    {
        if (computeNodes == null)
        {
            computeNodes = super.getComputeNodes();
        }
        return computeNodes;
    }

    /**
     * From here on the getters qualify the field with this., which reads the same instance field
     * as the unqualified form used above.
     */
    public DictFileDBField[] getDBFields()
    {
        if (this.dBFields == null)
        {
            this.dBFields = super.getDBFields();
        }
        return this.dBFields;
    }

    public DictFileEvent[] getEvents()
    {
        if (this.events == null)
        {
            this.events = super.getEvents();
        }
        return this.events;
    }

    public DictEventRule[] getEventRules()
    {
        if (this.eventRules == null)
        {
            this.eventRules = super.getEventRules();
        }
        return this.eventRules;
    }

    /**
     * getField and getFieldNbr both read this array, so looking a field up by name and then
     * fetching it by number still costs only one super call.
     */
    public DictFileField[] getFields()
    {
        if (this.fields == null)
        {
            this.fields = super.getFields();
        }
        return this.fields;
    }

    public DictIndex[] getIndexes()
    {
        if (this.indexes == null)
        {
            this.indexes = super.getIndexes();
        }
        return this.indexes;
    }

    public DictIndexField[] getIndexFields()
    {
        if (this.indexFields == null)
        {
            this.indexFields = super.getIndexFields();
        }
        return this.indexFields;
    }

    public DictFilePrd[] getPrds()
    {
        if (this.prds == null)
        {
            this.prds = super.getPrds();
        }
        return this.prds;
    }

    public DictFileRelation[] getRelations()
    {
        if (this.relations == null)
        {
            this.relations = super.getRelations();
        }
        return this.relations;
    }

    public DictValueField[] getRelationFields()
    {
        if (this.relationFields == null)
        {
            this.relationFields = super.getRelationFields();
        }
        return this.relationFields;
    }

    public DictFileRule[] getRules()
    {
        if (this.rules == null)
        {
            this.rules = super.getRules();
        }
        return this.rules;
    }

    public DictRuleNode[] getRuleNodes()
    {
        if (this.ruleNodes == null)
        {
            this.ruleNodes = super.getRuleNodes();
        }
        return this.ruleNodes;
    }

    public DictSetOfField[] getSetOfFields()
    {
        if (this.setOfFields == null)
        {
            this.setOfFields = super.getSetOfFields();
        }
        return this.setOfFields;
    }

    public DictFileState[] getStates()
    {
        if (this.states == null)
        {
            this.states = super.getStates();
        }
        return this.states;
    }

    public DictStpRules[] getStpRules()
    {
        if (this.stpRules == null)
        {
            this.stpRules = super.getStpRules();
        }
        return this.stpRules;
    }

    public DictStringField[] getStringFields()
    {
        if (this.stringFields == null)
        {
            this.stringFields = super.getStringFields();
        }
        return this.stringFields;
    }

    public DictValueField[] getStringFieldElements()
    {
        if (this.stringFieldElements == null)
        {
            this.stringFieldElements = super.getStringFieldElements();
        }
        return this.stringFieldElements;
    }

    public DictSubType[] getSubTypes()
    {
        if (subTypes == null)
        {
            subTypes = super.getSubTypes();
        }
        return subTypes;
    }

    public DictSumField[] getSumFields()
    {
        if (sumFields == null)
        {
            sumFields = super.getSumFields();
        }
        return sumFields;
    }

    /**
     * Index conditions are cached separately from the field conditions in getConditions, so
     * loading one kind never fills the other.
     */
    public DictIndexCondition[] getIndexConditions()
    {
        if (this.indexConditions == null)
        {
            this.indexConditions = super.getIndexConditions();
        }
        return this.indexConditions;
    }

    /**
     * Kept apart from conditionNodes even though the element type matches, so index condition
     * nodes and field condition nodes never overwrite each other's cache.
     */
    public DictFieldConditionNode[] getIndexConditionNodes()
    {
        if (this.indexConditionNodes == null)
        {
            this.indexConditionNodes = super.getIndexConditionNodes();
        }
        return this.indexConditionNodes;
    }

    public DictIndexConditionElement[] getIndexConditionElements()
    {
        if (this.indexConditionElements == null)
        {
            this.indexConditionElements = super.getIndexConditionElements();
        }
        return this.indexConditionElements;
    }
}
