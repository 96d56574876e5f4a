package com.lorrovia.rdtech.db.sql.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

/** This class represents a directives file.
*/
public class DirectivesFile {
  private HashMap datLocationsMap;
  private HashMap lawFilesMap;
  private boolean allLawFilesSpecified   = false;
  
  /** Default constructor.
  */
  public DirectivesFile () {
    this.datLocationsMap = new HashMap ();  // used to keep track of .DAT files to include or exclude
    this.lawFilesMap     = new HashMap ();  // used to keep track of Lawson files to include or exclude
  }
  
  /** Returns the Data locations map.
  * @return the data locations map.
  */
  public HashMap getDatLocationsMap() {
    return datLocationsMap;
  }

  /** Returns the Lawson files map.
  * @return the Lawson files map.
  */
  public HashMap getLawFilesMap () {
    return lawFilesMap;
  }

  /** Indicates whether the files of interest in the output directory have been specified in the directives file.
  * @return the flag indicating output files of interest have been specified
  */
  public boolean allLawFilesSpecified () {
    return allLawFilesSpecified;
  }
  
  /**
  * Reads the directives file and fills <c>datLocationsMap</c> and <c>lawFilesMap</c> with
  * the D or F directives.
  * @param directivesFileName the name of the directives file
  */
  public void readDirectiveEntries (String directivesFileName) {
    boolean errorDetected = false;
    boolean allFilesDirectiveEntryFound = false;
    try {
      BufferedReader br = new BufferedReader (new FileReader (directivesFileName));
      String recordIn = "";
      int lineCnt = 0;
      try {
        String delimiters = " \t";
        // Processing stops at the first invalid line. Entries read before that line stay in the
        // maps.
        while ((recordIn = br.readLine()) != null) {
          lineCnt++;
          String[] tokens = StringManipulation.split (recordIn, delimiters, false);
          // Comment lines are tested after splitting, so their token count is never checked.
          if (recordIn.trim().startsWith("#")) {
            continue;
          }
          else if (recordIn.trim().startsWith("A")) {
            if (tokens.length != 2) {
              errorDetected = true;
              break;
            }
            allFilesDirectiveEntryFound = true;
            String recordIn1 = tokens[1].toLowerCase();  // second token on the line "Y" or "N"
            if (recordIn1.equals("y")) {
              allLawFilesSpecified = true;
            }
            else if (recordIn1.equals("n")) {
              allLawFilesSpecified = false;
            }
            else {
              errorDetected = true;
              break;
            }
          }
          else {
            if (tokens.length != 3) {
              errorDetected = true;
              break;
            }
            // "D" and "F" are case-sensitive, while the action and key are lowercased.
            String recordIn0 = tokens[0].trim();  // [0] is "D" | "F"
            HashMap someMap = null;
            if (recordIn0.equals("D")) {
               someMap = datLocationsMap;
            }
            else if (recordIn0.equals("F")) {
               someMap = lawFilesMap;
            }
            else {
               errorDetected = true;
               break;
            }
            String recordIn1 = tokens[1].toLowerCase();  // action
            String recordIn2 = tokens[2].toLowerCase();  // key
            if (!(recordIn1.equals("include") || recordIn1.equals("exclude"))) {
               errorDetected = true;
               break;
            }
            // When a key appears more than once, the first directive wins and later ones are
            // ignored.
            if (!someMap.containsKey(recordIn2)) {
              someMap.put(recordIn2, recordIn1);
            }
          }
        }
      }
      finally {
        // Close the file and report an invalid entry, if any
        br.close();
        // The report gives the failing line number and text. No exception is raised to the caller.
        if (errorDetected) {
          Message.println ("Error: invalid entry in the directives file \"" + directivesFileName + "\" at line " + lineCnt + Message.lineSep + " --> " + recordIn, null, true);
        }
      }
      if (errorDetected) {
        // After an invalid entry, the missing all-files check is skipped.
        return;
      }
    }
    catch (Exception e) {
      // An open or read failure is only reported. The missing all-files message then follows as
      // well.
      Message.println ("Error: could not open input file \"" + directivesFileName + "\"" + Message.lineSep + e.getMessage(), null, true);
    }
    if (!allFilesDirectiveEntryFound) {
      Message.println ("Error: must specify \"A[llFiles] <Y | N>\" in the directives file \"" + directivesFileName + "\"", null, true);
    }
  }
}
