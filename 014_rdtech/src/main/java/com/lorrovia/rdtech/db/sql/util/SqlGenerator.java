package com.lorrovia.rdtech.db.sql.util;

import com.lorrovia.rdtech.db.sql.common.SqlColumn;

import java.io.PrintStream;
import java.util.Stack;
import java.util.Vector;

/**
 * Base generator. Most hooks return "" or their input unchanged, so a subclass overrides only what
 * its database needs. parseInsertAsSelectValue and sqlTypeText throw unless overridden.
 */
public class SqlGenerator {

    private SqlDictCompare dictCompare;

    String minDate = "00000000";
    String maxDate = "99999999";
    String minTime = "00:00:00";
    String maxTime = "24:00:00";
    /**
     * The component bounds and dateSep stay empty unless a subclass assigns them.
     */
    String minYear = "";            // minimum year ( low bound )
    String minMonth = "";           // minimum month ( low bound )
    String minDay = "";             // minimum day ( low bound )
    String maxYear = "";            // maximum year ( high bound )
    String maxMonth = "";           // maximum month ( high bound )
    String maxDay = "";             // maximum day ( high bound )
    String minHour = "";            // minimum hour ( low bound )
    String minMinutes = "";         // minimum minutes ( low bound )
    String minSeconds = "";         // minimum seconds ( low bound )
    String maxHour = "";            // maximum hour ( high bound )
    String maxMinutes = "";         // maximum minutes ( high bound )
    String maxSeconds = "";         // maximum seconds ( high bound )
    String dateSep = "";            // character used to separate date components
    String timeSep = ":";           // character used to separate time components

    public SqlGenerator( SqlDictCompare sqlDictCompare ) {
        // store away argument values
        this.dictCompare = sqlDictCompare;
    }

    //
    // methods used to parse table column arguments
    //

    public String[] parseArgs( String s ) {
        // Splits on commas outside parentheses, for example "a,substr(b,1,2),c" becomes ["a",
        // "substr(b,1,2)", "c"]. Spaces are kept, so "a, b" gives " b". A stray ')' throws
        // EmptyStackException. Text after an unclosed '(' is dropped, and an empty string yields
        // an empty array.
        Vector v = new Vector( 10 );
        String token = "";
        Stack stack = new Stack();

        for( int i = 0; i < s.length(); i++ ) {
            // push anything between parentheses onto stack
            if( s.charAt( i ) == '(' ) stack.push( "" );
            // pop stack when we reach a ')' character
            if( s.charAt( i ) == ')' ) stack.pop();
            // if a ',' character or end-of-string reached and
            //   stack is empty, then we are done with a token
            if( ( s.charAt( i ) == ',' || i == s.length()-1 ) && stack.empty() ) {
                // The last character is appended here because the loop ends after it. A trailing
                // comma therefore stays attached: "a," gives ["a,"].
                if( i == s.length()-1 ) token += s.charAt( i );
                v.add( token );
                token = "";
            }
            else {
                // append character to token we are building
                token += s.charAt( i );
            }
        }
        String[] a = new String[ v.size() ];
        for( int i = 0; i < v.size(); i++ ) {
            a[i] = (String)v.get(i);
        }
        return( a );
    }

    /**
     * Subclasses must override this, because the base always throws.
     */
    public String parseInsertAsSelectValue( String value, SqlColumn column ) throws Exception {
        throw new Exception( "Invalid subclass for SqlGenerator" );
    }

    // misc APIs

    //    start hints functions, return default or provides sub-classed hint

    public String getTableLockHintClause() {
    	return( "" );
    }

    public String getNoLockHintClause() {
    	return( "" );
    }

    /**
     * The default puts the semicolon on its own line.
     */
    public String getSqlTerminator() {
    	return( "\n;" );
    }
    
    public String getDisableLoggingStmt( String tableName ) {
        return( "" );
    }
    
    public String getEnableLoggingStmt( String tableName ) {
        return( "" );
    }

    // methods used to generate SQL statements

    public String sqlTypeText( int sqlTypeInt, int width, int scale ) throws Exception {
        throw new Exception( "Invalid subclass for SqlGenerator" );
    }

    //
    // load/unload methods
    //
    
    //
    //    start hints functions, return default or provides sub-classed hint
    //

    public String getEnableParallelStmt() {
        return( "" );
    }
    
    public String getParallelHintClause( String tableName ) {
        return( "" );
    }
    
    /**
     * The default "" means no unload command for this database. The load command below uses the
     * same convention.
     */
    public String getUnloadCommand( String tableName, String schema,
				    String dbname, String srcTableName, String destTableName,
				    String columnRange, String destHostName, String option,
				    Object[][] colInfo, String[] primaryKeys,
				    PrintStream log, PropertiesFile properties,
                    SqlGenerator srcSqlGenerator ) throws Exception {
        return( "" );
    }

   
    public String getLoadCommand( String tableName, String schema,
				  String dbname, String useTable,
				  String srcTableName, String verify,
				  String filterEndingCloseQuote, String fixDateTime,
				  PrintStream log, PropertiesFile properties,
				  Object[][] colInfo, String[] primaryKeys ) throws Exception {
	return( "" );
    }

    //
    // min & max values for date/time columns
    //

    public String getMinDate() {
        return( minDate );
    }

    public String getMinTime() {
        return( minTime );
    }

    public String getMaxDate() {
        return( maxDate );
    }

    public String getMaxTime() {
        return( maxTime );
    }

    public String getTimeSep() {
        return ( timeSep );
    }

    public String getMinYear() {
        return( minYear );
    }

    public String getMinMonth() {
        return( minMonth );
    }

    public String getMinDay() {
        return( minDay );
    }

    public String getMaxYear() {
        return( maxYear );
    }

    public String getMaxMonth() {
        return( maxMonth );
    }

    public String getMaxDay() {
        return( maxDay );
    }

    public String getMinHour() {
        return( minHour );
    }

    public String getMinMinutes() {
        return( minMinutes );
    }

    public String getMinSeconds() {
        return( minSeconds );
    }

    public String getMaxHour() {
        return( maxHour );
    }

    public String getMaxMinutes() {
        return( maxMinutes );
    }

    public String getMaxSeconds() {
        return( maxSeconds );
    }

    public String getDateSep() {
        return( dateSep );
    }
    
    //
    // method to generate a date-to-char conversion clause
    // argument is a column name
    // 

    public String getDateToCharClause( String fieldname ) {
        return( "" );
    }
    
    //
    // method to generate a date-part extraction clause
    // argument is a column name
    //

    public String getDatePartClause( String fieldname ) {
        return( "" );
    }
    
    //
    // method that replaces a character expression in a substring
    // arguments: columnName, stringToReplace, replacement
    //

    public String getReplaceClause( String fieldname, String stringToReplace, String replacement  ) {
        // The default returns the column unchanged, with no replacement applied.
        return( fieldname );
    }
    
    //
    // method to generate SQL text to create a time function
    // arguments: funcName, functionOwner
    //

    public String getCreateTimeFunction( String funcName, String functionOwner ) {
        return( "" );
    }
    
    //
    // method to generate SQL text to create a date function
    // arguments: funcName, functionOwner
    //

    public String getCreateDateFunction( String funcName, String functionOwner ) {
        return( "" );
    }
    
    //
    // method to generate SQL text to drop specific functions
    //
    
    public String getDropFunctionsCommand( String functionOwner ) {
        return( "" );
    }

    //
    // method to generate SQL text to create specific functions
    //
    
    public String getCreateFunctionsCommand( SqlGenerator destSqlGenerator, String functionOwner ) {
        return( "" );
    }
    
    //
    // method to convert a date column to the date type of the target database
    // argument is the source column to be converted
    // 

    public String getCastDate( String column ) {
        // The default applies no cast.
        return( column );
    }
}
