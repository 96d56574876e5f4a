/*
 * Reads a binary dictionary file and exposes its sections as typed wrappers. open follows redirect
 * headers from a data ID dictionary to a data area dictionary to the structure dictionary. It
 * keeps the structure bloc as ddItems and the data area bloc as daItems, along with the resolved
 * names and the stamp. The getters read item groups out of ddItems by the numbers below, while
 * getElm, getFile and getBC seek the shared RandomAccessFile to an offset taken from an entry and
 * parse a new bloc there. File and BC entry arrays are cached after the first read, and close
 * drops the file and the blocs.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Dict
{
	public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/Dict.java,v 1.38.8.1 2006/12/19 20:02:27 devuser Exp $";

	/** name of blocitem used as dictionary data */
	static final short DDDictData         = 0;
	/** name of blocitem used as dictionary file index */
	static final short DDFileInd          = 1;
	/** name of blocitem used as dictionary system index */
	static final short DDSystems          = 2;
	/** name of blocitem used as dictionary files by system */
	static final short DDFilesBySystem    = 3;
	/** name of blocitem used as Field group names */
	static final short DDFldGrps          = 4;
	/** name of blocitem used as Index paths */
	static final short DDPathInd          = 5;
	/** name of blocitem used as File Prefixs */
	static final short DDFilePfx          = 6;
	/** name of blocitem used as BC index */
	static final short DDBCInd            = 7;

	private String dictName;
	private String plName;
	private String daName;
	private long stamp;
	private RandomAccessFile file = null;
	/**
	 * Structure dictionary bloc; all the item group numbers above index into it.
	 */
	private DictBloc ddItems = null;
	/**
	 * Data area bloc, read from a redirecting data area dictionary or, when a structure dictionary
	 * is opened directly, from the offset stored in its first item.
	 */
	private DictBloc daItems = null;
	/**
	 * Caches filled lazily by getFileEntries and getBCEntries; the copy constructor does not carry
	 * them over, so a copy rebuilds them on first use.
	 */
	private DictFileEntry[] files = null;
	private DictBCIndex[] bcs = null;

	private Dict(String dictName, String plName, String daName, RandomAccessFile file, DictBloc ddItems, DictBloc daItems, int stamp)
	{
		this.dictName = dictName;
		this.plName = plName;
		this.daName = daName;
		this.file = file;
		this.ddItems = ddItems;
		this.daItems = daItems;
		this.stamp = stamp;
	}

	/**
	 * Takes over the other dictionary's open file and blocs. The other's file is nulled before its
	 * close, so the handle stays open for this copy, while close clears the other's bloc
	 * references.
	 */
	Dict(Dict other)
	{
		dictName = other.dictName;
		plName = other.plName;
		daName = other.daName;
		file = other.file;
		ddItems = other.ddItems;
		daItems = other.daItems;
		stamp = other.stamp;

		other.file = null;
		other.close();
	}

	/**
	 * Loops over headers until it reaches a structure dictionary. Example: NAME is a data ID
	 * dictionary whose first item names DA1, and DA1 is a data area dictionary naming product line
	 * PL1 with stamp 7, so the loop then opens PL1.7. ddName always stays the name given; plName
	 * and daName keep that name unless a redirect replaces them. Any exception while reading is
	 * printed and rethrown as FileNotFoundException.
	 */
	public static Dict open(String name, String rootPath) throws FileNotFoundException, IOException
	{
		String ddName = name;
		String plName = name;
		String daName = name;

		DictBloc pldd = null;

		String path = rootPath + "/dict/";
		String fname = path + name.toUpperCase();
	
		DictHeader header = new DictHeader();

		while(true)
		{
			RandomAccessFile file = new RandomAccessFile(fname, "r");
			DictBloc dd = null;

			try
			{
				header.read(file);

				// Redirecting dictionaries are closed before the next pass; a header of none of
				// the three kinds ends the open with FileNotFoundException.
				if(!header.isStructDict())
				{
					if(header.isDataIDDict())
					{
						daName = new DictBloc(file).getItem((short)0,0).getString(14);
						fname = path + daName;
					}
					else if(header.isDataAreaDict())
					{
						pldd = new DictBloc(file);
						plName = pldd.getItem((short)0,0).getString(14);
						fname = path + plName + "." + header.getStamp();
					}
					else
					{
						file.close();
						throw new FileNotFoundException(fname);
					}
					file.close();
					continue;
				}
				dd = new DictBloc(file);
			}
			catch(Exception ex)
			{
				file = null;
				System.out.println(ex);
				throw new FileNotFoundException();
			}

			try
			{
				// No data area dictionary was passed through, so the data area bloc lives inside
				// this file: the int after the first 4 bytes of item 0 gives its offset.
				if(pldd == null) // Structure dictionary
				{
					BlocItem pos = dd.getItem((short)0,0);
					pos.skip(4);
					file.seek(pos.getInt());
					pldd = new DictBloc(file);
				}
				// Its result is discarded; it runs inside the try, so an exception here is
				// reported as FileNotFoundException like the reads above.
				dd.getItemCount ((short)1);
			}
			catch(Exception ex)
			{
                            file = null;
                            System.out.println(ex);
                            throw new FileNotFoundException();
			}
			return new Dict(ddName, plName, daName, file, dd, pldd, header.getStamp());
		}
	}

	/**
	 * Uses the LADBDIR system property as the root directory, so files are looked up under its
	 * dict subdirectory.
	 */
	static Dict open(String name) throws FileNotFoundException, IOException
	{
		return open(name, System.getProperty("LADBDIR"));
	}

	/**
	 * Exceptions from closing are ignored, and a second call does nothing more because file is
	 * then null. Methods that seek, such as getElm, getFile and getBC, need the file open.
	 */
	public void close()
	{
		if (file != null)
			try {file.close();} catch (Exception e) { }
		file = null;
		ddItems = null;
		daItems = null;
	}

	public void print(String indent) throws IOException
	{
		getData().print(indent + "Data.");

		DictFileEntry[] fileEntries = getFileEntries();
		for(int i = 0; i < fileEntries.length; i++)
			fileEntries[i].print(indent + "FileEntries[" + i + "].");

		DictSystem[] systems = getSystems();
		for(int i = 0; i < systems.length; i++)
			systems[i].print(indent + "Systems[" + i + "].");

		short[] filesBySystems = getFilesBySystems();
		for(int i = 0; i < filesBySystems.length; i++)
			System.out.println(indent + "FilesBySystems[" + i + "] = " + filesBySystems[i]);

		DictFieldGroupName[] fieldGroups = getFieldGroups();
		for(int i = 0; i < fieldGroups.length; i++)
			fieldGroups[i].print(indent + "FieldGroups[" + i + "].");

		DictPath[] pathIndexes = getPathIndexes();
		for(int i = 0; i < pathIndexes.length; i++)
			pathIndexes[i].print(indent + "PathIndexes[" + i + "].");

		DictFilePrefix[] filePrefexes = getFilePrefexes();
		for(int i = 0; i < filePrefexes.length; i++)
			filePrefexes[i].print(indent + "FilePrefexes[" + i + "].");

		DictBCIndex[] bcEntries = getBCEntries();
		for(int i = 0; i < bcEntries.length; i++)
			bcEntries[i].print(indent + "BCEntries[" + i + "].");
	}

	public DictData getData() throws IOException
	{
		return new DictData(ddItems.getItem(DDDictData,0));
	}

	/**
	* Gets the index list.
	*
	* @return Dictionary file index as a list of DictFileEntry.
	*/
	public DictFileEntry[] getFileEntries()
	{
		// Returns the same cached array on later calls, so callers share it.
		if (files != null)
		{
			return files;
		}

		int count = ddItems.getItemCount(DDFileInd);
		DictFileEntry[] f = new DictFileEntry[count];

		for(int i = 0; i < count; i++)
		{
			f[i] = new DictFileEntry(ddItems.getItem(DDFileInd,i));
		}

		files = f;

		return f;
	}

	public DictSystem[] getSystems() throws IOException
	{
		int count = ddItems.getItemCount(DDSystems);
		DictSystem[] systems = new DictSystem[count];
		for(int i = 0; i < count; i++)
			systems[i] = new DictSystem(ddItems.getItem(DDSystems,i));
		return systems;
	}

	public short[] getFilesBySystems() throws IOException
	{
		// Each item in this group is read as a single short.
		int count = ddItems.getItemCount(DDFilesBySystem);
		ddItems.getItemSize(DDFilesBySystem);
		short[] filesBySystems = new short[count];
		for(int i = 0; i < count; i++)
			filesBySystems[i] = ddItems.getItem(DDFilesBySystem,i).getShort();
		return filesBySystems;

	}

	public DictElm getElm() throws IOException
	{
		DictData d = this.getData();
		// An offset of zero or less means the dictionary has no element buffer. Otherwise the bloc
		// is parsed at that offset, which moves the shared file position.
		if(d.getEbBlocOffset() <= 0)
			return null; // No Elm Buffer
		file.seek(d.getEbBlocOffset());
		return new DictElm(new DictBloc(file));
	}

	public DictFieldGroupName[] getFieldGroups() throws IOException
	{
		int count = ddItems.getItemCount(DDFldGrps);
		DictFieldGroupName[] groups = new DictFieldGroupName[count];
		for(int i = 0; i < count; i++)
			groups[i] = new DictFieldGroupName(ddItems.getItem(DDFldGrps,i));
		return groups;
	}

	public DictPath[] getPathIndexes() throws IOException
	{
		int count = ddItems.getItemCount(DDPathInd);
		DictPath[] indexes = new DictPath[count];
		for(int i = 0; i < count; i++)
			indexes[i] = new DictPath(ddItems.getItem(DDPathInd, i));
		return indexes;
	}

	public DictFilePrefix[] getFilePrefexes() throws IOException
	{
		int count = ddItems.getItemCount(DDFilePfx);
		DictFilePrefix[] prefixes = new DictFilePrefix[count];
		for(int i = 0; i < count; i++)
			prefixes[i] = new DictFilePrefix(ddItems.getItem(DDFilePfx, i));
		return prefixes;
	}

	public DictBCIndex[] getBCEntries() throws IOException
	{
		if (bcs != null)
		{
			return bcs;
		}
		
		int count = ddItems.getItemCount(DDBCInd);
		DictBCIndex[] entries = new DictBCIndex[count];
		for(int i = 0; i < count; i++)
			entries[i] = new DictBCIndex(ddItems.getItem(DDBCInd,i));

		bcs = entries;

		return entries;
	}

	public int getFileCount()
	{
		return ddItems.getItemCount(DDFileInd);
	}

	public short getFileNbr(String name)
	{
                return DictUtil.find(name, getFileEntries());
	}

	/**
	 * Out-of-range numbers give an empty string, whereas getFile and getBC throw
	 * FileNotFoundException; with three entries, nbr 3 or -1 returns "".
	 */
	public String getFileName(int nbr)
	{
		DictFileEntry[] entries = getFileEntries();
		if( nbr >= entries.length || nbr < 0)
			return "";
		return entries[nbr].getName();
	}

	/**
	 * Seeks to the entry's offset and parses the bloc there; the number is also passed on to the
	 * DictFile.
	 */
	public DictFile getFile(int nbr) throws IOException
	{
		DictFileEntry[] entries = getFileEntries();
		if( nbr >= entries.length || nbr < 0)
			throw new FileNotFoundException();
		file.seek(entries[nbr].getOffset());
		return new DictFile(new DictBloc(file), entries[nbr].getName(), nbr);
	}

  /**
   * given a business class name return a short that represents the index of
   * the BC, which can then be used in a call to getBC.
   *
   * @param name value used to determine the index
   * @return short representing the internal index of the BC
   */

	public short getBCNbr(String name) throws IOException
	{
		return DictUtil.find(name, getBCEntries());
	}

	public DictBC getBC(int nbr) throws IOException // use getBCNbr to get it from a name
	{
		DictBCIndex[] entries = getBCEntries();
		if( nbr >= entries.length || nbr < 0)
			throw new FileNotFoundException();
		file.seek(entries[nbr].getOffset());
		return new DictBC(new DictBloc(file));
	}

	/**
	 * Wraps the data area bloc held in daItems, not the structure bloc.
	 */
	public DictDataArea getDataArea() throws IOException
	{
		return new DictDataArea(daItems);
	}

	public String getDictName()
	{
		return dictName;
	}

	public String getProductLineName()
	{
		return plName;
	}

	public String getDataAreaName()
	{
		return daName;
	}

	/**
	 * Holds the stamp from the structure dictionary's header, widened from the int passed to the
	 * constructor.
	 */
	public long getStamp()
	{
		return stamp;
	}

}
