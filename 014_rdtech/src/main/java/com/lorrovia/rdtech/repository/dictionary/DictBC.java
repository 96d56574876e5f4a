package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;

import java.io.IOException;

/**
* Class for dictionary business class information
*/

public class DictBC
{
	public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBC.java,v 1.12.8.1 2006/12/19 20:02:27 devuser Exp $";

/** name of blocitem used as BC strings */
	static final short BCStrings      = 0;

/** name of blocitem used as BC info */
	static final short BCInfo         = 1;

/** name of blocitem used as BC attributes */
	static final short BCAttribute    = 2;

/** name of blocitem used as BC methods */
	static final short BCMethod       = 3;

/** name of blocitem used as BC associations */
	static final short BCAssociation  = 4;

/** name of blocitem used as BC access paths */
	static final short BCAccessPath   = 5;

/** name of blocitem used as BC interfaces */
	static final short BCInterface    = 6;

	private DictBloc items;

	/**
	 * Wraps the bloc of one business class. Each getter builds new objects on every call; nothing
	 * is cached.
	 */
	DictBC(DictBloc items) throws IOException
	{
		this.items = items;
	}

	public void print(String indent) throws IOException
	{
		getInfo().print(indent + "Info.");

		DictBCAttribute[] attributes = getAttributes();
		for(int i = 0; i < attributes.length; i++)
			attributes[i].print(indent + "Attributes[" + i + "].");

		DictBCMethod[] methods = getMethods();
		for(int i = 0; i < methods.length; i++)
			methods[i].print(indent + "Methods[" + i + "].");

		DictBCAssociation[] associations = getAssociations();
		for(int i = 0; i < associations.length; i++)
			associations[i].print(indent + "Associations[" + i + "].");

		DictBCAccessPath[] accessPaths = getAccessPaths();
		for(int i = 0; i < accessPaths.length; i++)
			accessPaths[i].print(indent + "AccessPaths[" + i + "].");

		DictBCInterface[] interfaces = getInterfaces();
		for(int i = 0; i < interfaces.length; i++)
			interfaces[i].print(indent + "Interfaces[" + i + "].");
	}

	/** get the BC strings block as a byte array */
	public byte[] getStrings() throws IOException
	{
		// The whole strings item is returned, sized from its item size.
		return items.getItem(BCStrings,0).getBytes(items.getItemSize(BCStrings));
	}

	/**
	 * offset counts from the start of the strings item, as the *NameOffset fields of the BC
	 * entries do.
	 */
	public String getString(int offset) throws IOException
	{
		BlocItem bc = items.getItem(BCStrings,0);
		bc.skip(offset);
		return bc.getString();
	}

	public DictBCInfo getInfo() throws IOException
	{
		// Only item 0 of the info group is read.
		return new DictBCInfo(items.getItem(BCInfo,0));
	}

	/**
	* Gets a list of DictBCAttribute.
	*
	* @return array containing the BC attributes
	 */

	public DictBCAttribute[] getAttributes() throws IOException
	{
		// The item count of each group sets the array size, so a group with no items gives an
		// empty array, never null.
		int count = items.getItemCount(BCAttribute);
		DictBCAttribute[] attributes = new DictBCAttribute[count];
		for(int i = 0; i < count; i++)
			attributes[i] = new DictBCAttribute(items.getItem(BCAttribute,i));
		return attributes;
	}

	/**
	* Gets a list of DictBCMethod.
	*
	* @return array containing the BC methods
	*/

	public DictBCMethod[] getMethods() throws IOException
	{
		int count = items.getItemCount(BCMethod);
		DictBCMethod[] methods = new DictBCMethod[count];
		for(int i = 0; i < count; i++)
			methods[i] = new DictBCMethod(items.getItem(BCMethod,i));
		return methods;
	}

	public DictBCAssociation[] getAssociations() throws IOException
	{
		int count = items.getItemCount(BCAssociation);
		DictBCAssociation[] associations = new DictBCAssociation[count];
		for(int i = 0; i < count; i++)
			associations[i] = new DictBCAssociation(items.getItem(BCAssociation,i));
		return associations;
	}

	public DictBCAccessPath[] getAccessPaths() throws IOException
	{
		int count = items.getItemCount(BCAccessPath);
		DictBCAccessPath[] accessPaths = new DictBCAccessPath[count];
		for(int i = 0; i < count; i++)
			accessPaths[i] = new DictBCAccessPath(items.getItem(BCAccessPath,i));
		return accessPaths;
	}

	public DictBCInterface[] getInterfaces() throws IOException
	{
		int count = items.getItemCount(BCInterface);
		DictBCInterface[] interfaces = new DictBCInterface[count];
		for(int i = 0; i < count; i++)
			interfaces[i] = new DictBCInterface(items.getItem(BCInterface,i));
		return interfaces;
	}
}
