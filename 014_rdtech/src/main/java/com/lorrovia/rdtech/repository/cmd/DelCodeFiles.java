/*
 * Command-line tool that removes every file definition belonging to one system code within a data
 * area. main parses and checks two positional arguments, then builds an instance holding the
 * upper-cased data area and code plus the database user. deleteFiles confirms the data area in
 * prodline and walks the sysfile rows for that data area and code. For each file name it clears
 * the related rows in the field, index, relation and filedef tables through delete, then removes
 * the sysfile row. Any argument error prints usage and ends the process with status 1.
 */
package com.lorrovia.rdtech.repository.cmd;

import com.lorrovia.lawsec.authen.LawsonUtil;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.db.api.DBField;
import com.lorrovia.rdtech.db.api.DBFile;
import com.lorrovia.rdtech.db.api.DBKey;
import com.lorrovia.rdtech.db.api.DBRecord;
import com.lorrovia.rdtech.db.api.DBUser;

import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/** Delete all the files for a system code
*
*/

public class DelCodeFiles
{

	private String dataarea = null;
	private String code = null;

	private DBUser dbUser = null;

	private static String[] usage = {
		"",
		"    Usage:  delete all files in a system code",
		"    Syntax: delcodefiles dataarea systemcode",
		""
	};

	/**
	 * Upper-cases both values so every key built later from dataarea and code uses the same case,
	 * whatever the user typed.
	 */
	DelCodeFiles(String dataArea, String systemCode, DBUser dbUser)
	{
		dataarea = dataArea.toUpperCase();
		code = systemCode.toUpperCase();
		this.dbUser = dbUser;
	}

	public static void main(String args[]) throws ClassNotFoundException, Exception, IOException
	{
		String profilePrefix = null;
		String profile = null;
		String dataArea = null;
		String systemCode = null;

		CommandLineParser parser = new PosixParser();

		CommandLine commandLine = null;

		try
		{
			commandLine = parser.parse(new Options(), args);
		}
		catch (ParseException pe)
		{
			printUsage(null);
		}

		// skip a leading %ARGS% placeholder
		int argIdx = 0;
		// The parser is given an empty Options, so argIdx counts any leading tokens it consumed.
		// For args PROD AP it is 0; for %ARGS% PROD AP it is 0, then 1 after the placeholder
		// check.
		argIdx = args.length - commandLine.getArgList().size();
		if (args.length != argIdx && args[argIdx].equals("%ARGS%"))
		{
			argIdx++;
		}

		if (args.length == argIdx)
		{
			printUsage("Missing dataarea");
		}
		dataArea = args[argIdx++];

		if (args.length == argIdx)
		{
			printUsage("Missing systemcode");
		}
		systemCode = args[argIdx++];

		if (args.length > argIdx)
		{
			printUsage("Too many parameters\n");
		}

		// Example: AP passes, while A or APX stops here with status 1.
		if (systemCode.length() != 2)
		{
			printUsage("System code must be 2 characters");
		}

		if (dataArea != null && dataArea.length() > 14)
		{
			printUsage("productline must be 14 characters or less");
		}

		DBUser user = DBUser.makeUser(LawsonUtil.getRmIdForCurrentUser());

		DelCodeFiles dcf = new DelCodeFiles(dataArea, systemCode, user);

		dcf.deleteFiles();
	}

	/**
	 * The message goes to standard error and the usage lines to standard output; the exit means
	 * callers never continue after a bad argument.
	 */
	private static void printUsage(String message)
	{
		if (message != null)
		{
			System.err.println(message);
		}

		for (int x = 0; x < usage.length; x++)
		{
			System.out.println(usage[x]);
		}

		System.exit(1);
	}

	/**
	 * filedef is keyed by data area, a fixed 0 and the file name, so it takes a three-part key
	 * instead of the two-part key used for the other tables.
	 */
	private void deleteFileDef(String fileName, DBDataArea da) throws IOException
	{
		Object[] keys = new Object[3];
		keys[0] = dataarea;
		keys[1] = new Integer(0);
		keys[2] = fileName;

		delete("filedef", da, keys);
	}

	/**
	 * Opens the named table, builds a key from the primary index fields and deletes inside its own
	 * transaction. Only the first keys.length entries of rangeKeys are filled, so with the two
	 * keys from deleteFiles the call gets the data area and file name for the leading index fields
	 * and null for the rest. String values go through makeKey; others, such as the Integer from
	 * deleteFileDef, go through makeKeyFromValue.
	 */
	private void delete(String fileName, DBDataArea da, Object[] keys)  throws IOException
	{
		DBFile file = da.openFile(fileName, 0);

		da.beginTransaction();

		int index = file.getPrimaryIndex();
		DBField rangeFlds[] = file.getIndexFields(index);
		DBKey rangeKeys[] = new DBKey[rangeFlds.length];

		for (int x = 0; x < keys.length; x++)
		{
			if (keys[x] instanceof String)
			{
				rangeKeys[x] = rangeFlds[x].makeKey((String)keys[x]);
			}
			else
			{
				rangeKeys[x] = rangeFlds[x].makeKeyFromValue(keys[x]);
			}
		}

		file.delete(index, rangeKeys);

		da.endTransaction();

		file.close();
	}

	private void deleteFiles() throws IOException
	{
		DBDataArea sysDa = DBDataArea.open("gen", "delcodefiles", dbUser);

		if (!checkDA(sysDa))
		{
			System.exit(1);
		}

		DBFile file = sysDa.openFile("sysfile", 0);

		int index = file.getPrimaryIndex();
		DBField rangeFlds[] = file.getIndexFields(index);
		// The first two index fields of sysfile are the data area and the system code, so this
		// range covers all files of the code.
		DBKey rangeKeys[] = new DBKey[2]; //dataarea, code

		rangeKeys[0] = rangeFlds[0].makeKey(dataarea);
		rangeKeys[1] = rangeFlds[1].makeKey(code);

		DBRecord rec = file.firstRange(index, rangeKeys);

		if (rec == null)
		{
			System.out.println("System code " + code + " does not exist");
		}
		else
		{
			Object[] keys = new Object[2];
			keys[0] = dataarea;

			while(rec != null)
			{
				keys[1] = file.getField("filename").getString(rec, 0);

				System.out.println("Remove File: " + (String)keys[1]);

				// Dependent tables are cleared before the sysfile row, each in its own
				// transaction; if a step fails, the sysfile row remains and a rerun finds the file
				// again.
				this.delete("filerelfld", sysDa, keys);
				this.delete("filerel", sysDa, keys);
				this.delete("fileindfld", sysDa, keys);
				this.delete("fileind", sysDa, keys);
				this.delete("filefld", sysDa, keys);
				this.deleteFileDef((String)keys[1], sysDa);

				sysDa.beginTransaction();
				file.delete(rec);
				sysDa.endTransaction();

				rec = file.nextRange(0); //next record
			}
		}

		file.close();
		sysDa.close();
	}

	/**
	 * Returns false and prints a message when the data area has no prodline row; deleteFiles then
	 * exits with status 1.
	 */
	private boolean checkDA(DBDataArea sysDa)  throws IOException
	{
		DBFile file = sysDa.openFile("prodline", 0);

		int index = file.getPrimaryIndex();
		DBField rangeFlds[] = file.getIndexFields(index);
		DBKey rangeKeys[] = new DBKey[1];

		rangeKeys[0] = rangeFlds[0].makeKey(dataarea);

		DBRecord rec = file.find(index, rangeKeys);

		if (file.find(index, rangeKeys) == null)
		{
			System.out.println("dataarea " + dataarea + " does not exist");
		}

		file.close();

		return (rec != null);
	}

}
