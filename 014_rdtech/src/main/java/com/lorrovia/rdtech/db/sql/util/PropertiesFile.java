/*
 * Loads a Java properties file once, in the constructor, and offers one accessor per upper-case
 * keyword, so callers never touch the raw Properties object. Plain string getters trim the value
 * and return null when the key is absent. Database type getters also lower-case the value. The two
 * delimiters and the degree of parallelism fall back to built-in defaults. Flag accessors are true
 * only when the trimmed value is exactly "TRUE". Properties lookups are case-sensitive, so a file
 * line such as "trace=TRUE" does not match the TRACE keyword.
 */
package com.lorrovia.rdtech.db.sql.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PropertiesFile {

    //
    // all keywords must be upper-case strings
    //

    private final String PF_SRCDATAAREA                = "SRCDATAAREA";
    private final String PF_DSTDATAAREA                = "DSTDATAAREA";
    private final String PF_DATAAREA                   = "DATAAREA";
    private final String PF_SRCSCHEMA                  = "SRCSCHEMA";
    private final String PF_DSTSCHEMA                  = "DSTSCHEMA";
    private final String PF_SRCDBTYPE                  = "SRCDBTYPE";
    private final String PF_DSTDBTYPE                  = "DSTDBTYPE";
    private final String PF_DBTYPE                     = "DBTYPE";
    private final String PF_HOST                       = "HOST";
    private final String PF_SRCHOST                    = "SRCHOST";
    private final String PF_DSTHOST                    = "DSTHOST";
    private final String PF_CHARFIELDDEL               = "CHARFIELDDELIMITER";
    private final String PF_FIELDDEL                   = "FIELDDELIMITER";
    private final String PF_RECREATETABLE              = "RECREATETABLE";
    private final String PF_LOGGINGDIRECTORY           = "LOGGINGDIRECTORY";
    private final String PF_PARSEDIRECTORY             = "PARSEDIRECTORY";
    private final String PF_DIRECTIVESFILE             = "DIRECTIVESFILE";
    private final String PF_WORKFILELIST               = "WORKFILELIST";
    private final String PF_DEGREEOFPARALLELISM        = "DEGREEOFPARALLELISM";
    private final String PF_OVERRIDE                   = "OVERRIDE";
    private final String PF_DBLINK                     = "DATABASELINK";
    private final String PF_DONOTEXECUTE               = "DONOTEXECUTE";
    private final String PF_7XISERIES                  = "7XISERIES";
    private final String PF_FIELDDATFILE               =  "FIELDDATFILE";
    private final String PF_TRACE                      =  "TRACE";
    private final String PF_PARSE_WORKFILES            =  "PARSE_WORKFILES";
    private final String PF_KEEP_WORKFILES             =  "KEEP_WORKFILES";
    private final String PF_LOAD_DATA_ONLY             =  "LOAD_DATA_ONLY";
    private final String PF_UNLOAD_DATA_ONLY           =  "UNLOAD_DATA_ONLY";
    private final String PF_RECREATE_TABLE_ONLY        =  "RECREATE_TABLE_ONLY";
    private final String PF_UPDATE_ONLY                =  "UPDATE_ONLY";
    private final String PF_STATISTICS                 =  "STATISTICS";

    /**
     * These defaults are used only when the key is absent. A key that is present with an empty
     * value yields "" rather than the default, because getProperty applies its default only to
     * missing keys.
     */
    private final String default_charFieldDel          = "~";
    private final String default_fieldDel              = "|";
    private final String default_degreeOfParallelism   = "1";

    /**
     * Kept only so that verifyEntries can name the file in its error message.
     */
    private String filename;
    /**
     * Filled once by the constructor and only read afterwards. Every getter consults it on each
     * call.
     */
    private Properties props;

    /**
     * A missing file surfaces as FileNotFoundException and a read error as IOException, so no
     * half-built instance is returned. Properties.load handles comments, escapes and the
     * "key=value" or "key: value" forms.
     */
    public PropertiesFile( String filename ) throws FileNotFoundException, IOException {
        this.filename = filename;
        props = new Properties();
        props.load( new FileInputStream( filename ) );
    }

    /**
     * Shared by every boolean accessor. An absent key gives false rather than null, so callers
     * need no null check.
     */
    private boolean getFlag( String keyword ) {
        String trueValue = "TRUE";
        boolean flag = false;
        String value = props.getProperty( keyword, null );
        // The comparison is case-sensitive after trimming. " TRUE " gives true, but "true", "True"
        // or "yes" all give false.
        if( value != null && value.trim().equals( trueValue ) ) {
            flag = true;
        }
        return( flag );
    }

    // getters

    public String getSrcDA() {
        // The same pattern is used by all the plain string getters below. Surrounding blanks are
        // removed, but an entry of only blanks comes back as "". Only a missing key gives null.
        String srcDA = props.getProperty( PF_SRCDATAAREA );
        if( srcDA != null ) {
            srcDA = srcDA.trim();
        }
        return( srcDA );
    }

    public String getDestDA() {
        String destDA = props.getProperty( PF_DSTDATAAREA );
        if( destDA != null ) {
            destDA = destDA.trim();
        }
        return( destDA );
    }
    
    public String getDataArea() {
        String dataArea = props.getProperty( PF_DATAAREA );
        if( dataArea != null ) {
            dataArea = dataArea.trim();
        }
        return( dataArea );
    }
    
    public String getSrcSchema() {
        String srcSchema = props.getProperty( PF_SRCSCHEMA );
        if( srcSchema != null ) {
            srcSchema = srcSchema.trim();
        }
        return( srcSchema );
    }

    public String getDestSchema() {
        String destSchema = props.getProperty( PF_DSTSCHEMA );
        if( destSchema != null ) {
            destSchema = destSchema.trim();
        }
        return( destSchema );
    }
    
    public String getDbType() {
        String dbType = props.getProperty( PF_DBTYPE );
        if( dbType != null ) {
            // Lower-casing lets callers compare against lower-case names, so " IBM " in the file
            // is returned as "ibm". The source and destination variants below do the same.
            dbType = dbType.trim().toLowerCase();
        }
        return( dbType );
    }

    public String getSrcDbType() {
        String srcDbType = props.getProperty( PF_SRCDBTYPE );
        if( srcDbType != null ) {
            srcDbType = srcDbType.trim().toLowerCase();
        }
        return( srcDbType );
    }

    public String getDestDbType() {
        String destDbType = props.getProperty( PF_DSTDBTYPE );
        if( destDbType != null ) {
            destDbType = destDbType.trim().toLowerCase();
        }
        return( destDbType );
    }
    
    public String getHost() {
        String host = props.getProperty( PF_HOST );
        if( host != null ) {
            host = host.trim();
        }
        return( host );
    }

    public String getSrcHost() {
        String srcHost = props.getProperty( PF_SRCHOST );
        if( srcHost != null ) {
            srcHost = srcHost.trim();
        }
        return( srcHost );
    }

    public String getDestHost() {
        String destHost = props.getProperty( PF_DSTHOST );
        if( destHost != null ) {
            destHost = destHost.trim();
        }
        return( destHost );
    }
    
    public String getDbLink() {
        String dbLink = props.getProperty( PF_DBLINK );
        if( dbLink != null ) {
            dbLink = dbLink.trim();
        }
        return( dbLink );
    }

    public String getCharFieldDel() {
        // The trim also applies to a value read from the file. A delimiter written as a space or
        // tab therefore becomes "", and the default "~" is not used in that case.
        String charFieldDel = props.getProperty( PF_CHARFIELDDEL, default_charFieldDel ).trim();
        return( charFieldDel );
    }

    public String getFieldDel() {
        String fieldDel = props.getProperty( PF_FIELDDEL, default_fieldDel ).trim();
        return( fieldDel );
    }

    public int getDegreeOfParallelism() {
        String degreeOfParallelism = props.getProperty( PF_DEGREEOFPARALLELISM, default_degreeOfParallelism ).trim();
        // The value "4" gives 4, and an absent key gives 1. A value that does not parse as an
        // integer, or an empty one, throws NumberFormatException to the caller.
        return( Integer.valueOf( degreeOfParallelism ).intValue() );
    }

    /**
     * Each of these boolean accessors is a one-line call to getFlag with its own keyword. They
     * share its rule that only "TRUE" counts.
     */
    public boolean recreateTable() {
        return( getFlag( PF_RECREATETABLE ) );
    }

    public boolean override() {
        return( getFlag( PF_OVERRIDE ) );
    }

    public boolean donotexecute() {
        return( getFlag( PF_DONOTEXECUTE ) );
    }

    public boolean is7xIseries() {
        return( getFlag( PF_7XISERIES ) );
    }

    public boolean enableStatistics() {
        return( getFlag( PF_STATISTICS ) );
    }

    public boolean trace() {
        return( getFlag( PF_TRACE ) );
    }

    public boolean parseWorkFiles() {
        return( getFlag( PF_PARSE_WORKFILES ) );
    }

    public boolean keepWorkFiles() {
        return( getFlag( PF_KEEP_WORKFILES ) );
    }

    public boolean loadDataOnly() {
        return( getFlag( PF_LOAD_DATA_ONLY ) );
    }

      public boolean updateOnly() {
        return( getFlag( PF_UPDATE_ONLY ) );
    }

    public boolean unloadDataOnly() {
        return( getFlag( PF_UNLOAD_DATA_ONLY ) );
    }

    public boolean recreateTableOnly() {
        return( getFlag( PF_RECREATE_TABLE_ONLY ) );
    }

    /**
     * Directory and file names are returned as written, apart from the trim. No check is made that
     * the path exists.
     */
    public String getLoggingDirectory() {
        String loggingDirectory = props.getProperty( PF_LOGGINGDIRECTORY );
        if( loggingDirectory != null ) {
            loggingDirectory = loggingDirectory.trim();
        }
        return( loggingDirectory );
    }

    public String getParseDirectory() {
        String parseDirectory = props.getProperty( PF_PARSEDIRECTORY );
        if( parseDirectory != null ) {
            parseDirectory = parseDirectory.trim();
        }
        return( parseDirectory );
    }

    public String getDirectivesFile() {
        String directivesFile = props.getProperty( PF_DIRECTIVESFILE );
        if( directivesFile != null ) {
            directivesFile = directivesFile.trim();
        }
        return( directivesFile );
    }

    public String getWorkFileList() {
        String workFileList = props.getProperty( PF_WORKFILELIST );
        if( workFileList != null ) {
            workFileList = workFileList.trim();
        }
        return( workFileList );
    }

    public String getFdf() {
        String fdf = props.getProperty( PF_FIELDDATFILE );
        if( fdf != null ) {
            fdf = fdf.trim();
        }
        return( fdf );
    }

    /**
     * Prints an error naming the key and the file, then returns false, when the char field
     * delimiter lookup yields null. In every other case it returns true.
     */
    public boolean verifyEntries() {
        if( getCharFieldDel() == null ) {
            Message.println( "Error: missing or invalid " + PF_CHARFIELDDEL + " entry in properties file \"" + filename + "\"", null, false );
            return( false );
        }
        return( true );
    }

}
