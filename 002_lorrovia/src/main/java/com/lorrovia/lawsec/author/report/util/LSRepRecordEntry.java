package com.lorrovia.lawsec.author.report.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The LSRepRecordEntry class models the record entries to be shown in a table on a 
 * report page.
 *
 * @see com.lorrovia.lawsec.author.report.ReportMgr
 */
class LSRepRecordEntry 
{
	private int recordEntryCount ; 
	private ArrayList recordEntryList;
	
	//hashmap for holding values with multiple entries
	//List is used to hold multiple entries for the column
	private HashMap mulValRecords;
	//Sorted data
	private ArrayList sortedMulValRec;
	
	//Flag for holding is multi valud is present
	private boolean isMultiValued = false;
	
	private Comparator multiValComp = null;
	
	/**
	 * Constructor. Creates an LSRepRecordEntry instance.
	 * 
	 * @param recordCount the number of columns in a record
	 */
	public LSRepRecordEntry(int recordCount) 
	{
		this.recordEntryCount = recordCount;
		this.recordEntryList = new ArrayList();
		mulValRecords = new HashMap();
		sortedMulValRec = new ArrayList();
		
		//Comparator for sorting the highest number of values across a multiple column
		multiValComp = new Comparator()
		{
			// Larger lists sort first. Subtracting two sizes cannot overflow since both are
			// non-negative.
			public int compare(Object o1, Object o2)
			{
				if(o1 instanceof ArrayList && o2 instanceof ArrayList)
				{
					ArrayList firstData = (ArrayList)o1;
					ArrayList secondData = (ArrayList)o2;
					
					//Comparison based on descending order of size  
					return  secondData.size() - firstData.size();
					
				}
				else
				{
					//Non-list values are treated as equal
					return 0;
				}
			}
		};
		
	}

	/**
	 * Models a column entry in a record.
	 * 
	 * @param colEntryCount column number / position in the record
	 * @param colEntryValue the column data value
	 */
	public void addRecordEntry(int colEntryCount, String colEntryValue) 
	{
		// Inserts at the index and shifts later entries. The index must lie between 0 and the
		// current size, or IndexOutOfBoundsException is thrown, so columns are added from 0
		// without gaps.
		recordEntryList.add( colEntryCount, colEntryValue);
	}
	
	
	/**
	 * Add a list as a multi valued record entry at the specified location.
	 * The lists are maintained in a hashmap with the location as key and the collected
	 * lists as value.
	 * 
	 * @param location the column location of the multi valued entry
	 * @param multiValues the split values
	 */
	public void addMultiValRecEntry(int location , List multiValues)
	{
		//list of (list) containing the split values get the originial value
		List setOfMultiValues = (List)mulValRecords.get(new Integer(location));

		// The first list at a location creates its collection, and later lists at that location
		// are appended to it.
		if(setOfMultiValues ==  null)
		{
			setOfMultiValues = new ArrayList();
		}
		//Add the split multi valued list to the collection.
		setOfMultiValues.add(multiValues);
		// Once set, the flag is never cleared.
		isMultiValued = true;
		mulValRecords.put(new Integer(location), setOfMultiValues);
	}
	
	/**
	 * Returns the list of column values in the record entry
	 * 
	 * @return ArrayList - the column value list
	 */
	public ArrayList getRecordEntryList()
	{
		return recordEntryList;
	}
	
	/**
	 * Sort the multiple values tracked in the report XML across the multi columns.
	 */
	public List sortMulValRecords()
	{
		// Each map value is the collection of lists added at one location. Sorting therefore ranks
		// locations by how many lists were added there, not by the split values inside each.
		List listOfArrays = new ArrayList();
		List listValues; 

		Iterator iterate = mulValRecords.values().iterator();
		while(iterate.hasNext())
		{
			//Get the list of values from the hash map
			listValues = (ArrayList)iterate.next();
			
			listOfArrays.add(listValues);

		}
		//Sort the lists in descending order of size
		Collections.sort(listOfArrays, multiValComp);
		// Empty when no multi-valued entry was added, in which case getHighestMultiValuedCount()
		// fails on get(0).
		return listOfArrays;
	}
	
	/**
	 * Return the multi valued list which has the highest number of entries
	 * present in a record entry
	 * @return List
	 */
	public List getHighestMultiValuedCount()
	{
		
		//sort the multi valued list
	 return (List)(sortMulValRecords().get(0));// the list at top
		                                   //holds the highest number of split values
		
	}
	
	/**
	 * Returns the location of a multivalued record in the map 
	 * @param ArrayList listOfMultiVal
	 * @return int
	 */
	public int getMultiValLocation(ArrayList listOfMultiVal){

		Iterator entries = mulValRecords.entrySet().iterator();
		while(entries.hasNext())
		{
			Map.Entry entry = (Map.Entry)entries.next();
			List values = (List)entry.getValue();
			if(values.equals(listOfMultiVal) || values.contains(listOfMultiVal))
			{
				return ((Integer)entry.getKey()).intValue();
			}
		}
		throw new IllegalArgumentException("No multi valued entry for the given list");
		
	}
	
	
	/**
	 * Returns the multivalued record stored at the location in the map 
	 * @param location the column location
	 * @return List
	 */
	public List getMultiValEntry(int location){

		// null when nothing was added at the location.
		return (List)mulValRecords.get(new Integer(location));
		
	}
	
	/**
	 * Flag containing if the current record entry is multi valued
	 * @return boolean 
	 */
	public boolean isMultiValued(){
		return this.isMultiValued;
	}
	
}//END note class
