package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.coreutils.Utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Rewrites an AGS query string into Tesla form. Pairs whose field is judged a detail repeater or
 * list limit field become the DetailField's Tesla name and value. Every other pair is copied
 * unchanged and keeps its position.
 */
public class AGSConversion {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/AGSConversion.java,v 1.1.8.1 2006/12/19 18:50:24 devuser Exp $";
    
    // FC Types
    private static int FC_NONE    = 0;
    private static int FC_ADD     = 1;
    private static int FC_CHG     = 2;
    private static int FC_DEL     = 3;
    private static int FC_INQ     = 4;
    private static int FC_OTHER   = 5;
    /**
     * Indexed by the FC_ constants above, so the order of these names must match their values 0 to
     * 5.
     */
    public static String[] FCTYPES = { "FC_NONE", "FC_ADD", "FC_CHG", "FC_DEL", "FC_INQ", "FC_OTHER" };
    
    private String agsQueryString;
    private String teslaQueryString = "";
    private boolean bConversionPerformed = false;
    
    private Vector pairsList = null; // List of strings to output
    private Hashtable possibleDetailFieldHashTable; // Pairs list index, DetailField object
    
    private Hashtable referencedLineFC = new Hashtable();  // Line Num, DetailField object (where lineFC is used)
    
    /**
     * Set from the "FC" pair while parsing. It stays FC_NONE when there is no such pair or its
     * value is empty. If several FC pairs appear, the last one wins.
     */
    private int fc = FC_NONE;
    
    // Determines if "field" used for detail repeater fields, or list limit.
    // Rows are indexed by FC type (NONE, ADD, CHG, DEL, INQ, OTHER),
    // columns by the line FC type of the referenced detail line.
    private boolean[][] detailState = new boolean[][] {
        {  false, false, false, false, false },
        {  true,  true,  false, false, false },
        {  false, true,  true,  true,  true  },
        {  false, false, false, false, false },
        {  false, false, false, false, false },
        {  false, true,  true,  true,  true  }
    };
    
    
    /**
     * A null query string skips parsing. The Tesla string then stays "", isConverted() is false,
     * and possibleDetailFieldHashTable stays null, so displayConversionInfo() must not be called.
     */
    public AGSConversion(String queryString) {
        this.agsQueryString = queryString;
        if( agsQueryString != null ) processQuery();
    }
    
    public String getAGSQueryString()   { return agsQueryString;   }
    public String getTeslaQueryString() { return teslaQueryString; }
    public boolean isConverted()        { return bConversionPerformed; }
    
    // Return true if there are any fields that could be detail fields.
    public boolean hasPossibleDetailFields() {
        if( (possibleDetailFieldHashTable != null) && possibleDetailFieldHashTable.keys().hasMoreElements() ) {
            return true;
        }
        return false;
    }
    
    ////// Forms not supported by TESLA: _TKN values starting with WF or RD30
    public static boolean isNotSupportedForm( String formQueryString ) {
        // Only pairs that split into exactly a name and a value are examined. The first _tkn pair
        // that matches returns true straight away.
        String name;
        String value;
        String _tkn_value = "";
        String _tkn_value_upperCase = "";
        boolean isInvalidForm = false;
        
        Vector v = Utils.split( formQueryString, "&" );
        for( int i=0; i<v.size(); i++ ) {
            Vector s = Utils.split( (String)v.elementAt(i), "=" );
            if( s.size() == 2 ) {
                name = (String)s.elementAt(0);
                value = (String)s.elementAt(1);
                
                name = Util.decode( name );
                value = Util.decode( value );
                // Upper-cased so that lower-case values such as "wf..." or "rd30..." also match.
                value = value.toUpperCase();
                if( name.equalsIgnoreCase("_tkn") ) {
                    if( value.startsWith("WF") || value.startsWith("RD30") ) {
                        return true;  // Stop executing, exit if _TKN name/value pattern found
                    }
                }
            }
        }
        return isInvalidForm;
    }
    
    
    /**
     * Only the first character counts, in either case, so "Add", "a" and "ADD" all give FC_ADD.
     * Any other non-empty value gives FC_OTHER.
     */
    private void determineFC(String fcValue) {
        if( fcValue != null && fcValue.length() > 0 ) {
            char ch = fcValue.toUpperCase().charAt(0);
            if( ch == 'A' )      fc = FC_ADD;
            else if( ch == 'C' ) fc = FC_CHG;
            else if( ch == 'D' ) fc = FC_DEL;
            else if( ch == 'I' ) fc = FC_INQ;
            else                 fc = FC_OTHER;
        } else {
            fc = FC_NONE;
        }
    }
    
    // Converts the queryString to Tesla style. Assumes pairsList and possibleDetailFieldHashTable have 
    // already been filled in.
    private String convertToTesla() {
        String s,s2;
        DetailField df;
        StringBuffer sb = new StringBuffer();
        // Walks the pairs by position. The map keys are the pair indexes stored in processQuery,
        // so the order of the output matches the input.
        for( int i=0; i<pairsList.size(); i++ ) {
            s = (String)pairsList.elementAt(i);
            df = (DetailField)possibleDetailFieldHashTable.get(new Integer(i));
            if( df == null ) s2 = s;               // Not possible detail field
            else if( isDetailField(df) ) s2 = df.getTeslaFieldName() + "=" + df.getFieldValue();
            else                         s2 = s;   // Not a detail field
            
            // A separator goes before every pair except the first.
            if( sb.length() > 0 ) sb.append('&');  // Add separator
            sb.append(s2);
        }
        return sb.toString();
    }
    
    // True if df is used as a detail repeater or list limit field.
    private boolean isDetailField(DetailField df) {
        // With no line FC fields in the query, the FC_ADD rule decides alone. Otherwise a field is
        // converted only when its line number is 0 or more and a line FC entry exists for that
        // line.
        boolean answer = false;
        int lineNum, lineFCType;
        DetailField lineFCType_df;
        
        if( referencedLineFC.isEmpty() ) { // If no LineFCs used, need to use FC_ADD exception
            answer = (fc==FC_ADD);         // If this was an ADD transaction, then assume it used detail  
        } else {
            lineNum = df.getOrigDetailLineNum();
            if( lineNum >= 0 ) {
                lineFCType_df = (DetailField)referencedLineFC.get(new Integer(lineNum));
                if( lineFCType_df != null ) {  // Found detail line#/LineFC reference for df
                    lineFCType = lineFCType_df.getLineFC();
                    // fc picks a row from 0 to 5. The line FC type picks a column, so it must lie
                    // between 0 and 4.
                    answer = detailState[fc][lineFCType];
                }
            }
        }
        return answer;
    }
    
    
    ////// Debugging
    private void showDebugInfo() {
        // Needs possibleDetailFieldHashTable to be built. It is reached only from processQuery
        // after the parse loop.
        System.out.println();
        System.out.println("-------------------------");
        System.out.println(agsQueryString);
        System.out.println();
        System.out.println("FC = "+FCTYPES[fc]);
        System.out.println();
        Enumeration e = referencedLineFC.keys();
        if( e.hasMoreElements() ) {
            System.out.println("referencedLineFC:");
            Integer key;
            DetailField df;
            while( e.hasMoreElements() ) {
                key = (Integer)e.nextElement();
                df = (DetailField)referencedLineFC.get(key);
                System.out.println("  "+key.intValue()+" - "+df.getOrigName()+" / "+DetailField.LINEFCTYPES[df.getLineFC()]);
            }
            System.out.println();
        } else {
            System.out.println("referencedLineFC: empty");
            System.out.println();
        }
        
        e = possibleDetailFieldHashTable.keys();
        if( e.hasMoreElements() ) {
            System.out.println("possibleDetailFieldHashTable:");
            Integer key;
            DetailField df;
            boolean isDetailField;
            while( e.hasMoreElements() ) {
                key = (Integer)e.nextElement();
                df = (DetailField)possibleDetailFieldHashTable.get(key);
                isDetailField = isDetailField(df);
                System.out.print("  "+key.intValue()+" - "+df.getFieldNamePrefix()+" / "+df.getOrigDetailLineNum()+" / "+df.getFieldValue());
                System.out.println(isDetailField ? " <- Detail" : "");
            }
        } else {
            System.out.println("possibleDetailFieldHashTable: empty");
        }
        System.out.println("-------------------------");
        System.out.println();
    }

    /**
     * Hashtable enumeration order is not defined, so these lines need not follow the order of the
     * query.
     */
    public void displayConversionInfo() {
        Enumeration e = possibleDetailFieldHashTable.keys();
        if( e.hasMoreElements() ) {
            System.out.println("AGS detail field conversion info:");
            Integer key;
            DetailField df;
            while( e.hasMoreElements() ) {
                key = (Integer)e.nextElement();
                df = (DetailField)possibleDetailFieldHashTable.get(key);
                if( isDetailField(df) ) {
                    System.out.println("  "+df.getOrigName()+" -> "+df.getTeslaFieldName());
                } else {
                    System.out.println("  "+df.getOrigName()+" -> (not converted)");
                }
            }
            System.out.println();
        }
    }


    ////// Process query string
    private void processQuery() {
        String name;
        String value;
        String _tkn_value = "";
        String _tkn_value_upperCase = "";
        
        pairsList = Utils.split( agsQueryString, "&" );
        possibleDetailFieldHashTable = new Hashtable(pairsList.size());
        
        // Examine query string, unescaping names/values, but retaining
        // escaping when creating tesla query string.
        for( int i=0; i<pairsList.size(); i++ ) {
            Vector s = Utils.split( (String)pairsList.elementAt(i), "=" );
            if( s.size() == 2 ) {
                name = (String)s.elementAt(0);
                value = (String)s.elementAt(1);
                
                // Decoded only for matching. DetailField receives the raw, still-escaped parts.
                name = Util.decode( name );
                value = Util.decode( value );
                
                // The "FC" name is matched case-insensitively.
                if( name.equalsIgnoreCase("FC") ) {
                    determineFC(value);
                } else if( DetailField.isPosibleDetailField(name) ) {
                    // Build up list of possible detail fields
                    DetailField df = new DetailField( (String)s.elementAt(0), (String)s.elementAt(1) );
                    // Keyed by pair index so convertToTesla can find the field by its position in
                    // pairsList.
                    possibleDetailFieldHashTable.put(new Integer(i), df);
                    
                    if( df.isLineFC() ) {
                        // One entry per detail line number. A later line FC for the same line
                        // replaces the earlier one.
                        referencedLineFC.put(new Integer(df.getOrigDetailLineNum()), df);
                    }
                }
            }
        }
        // Debugging
        if( Util.isDebugMode() ) {
            showDebugInfo();
        }
        teslaQueryString = convertToTesla();
        bConversionPerformed = !agsQueryString.equals(teslaQueryString); // Set to true only if conversion was done
    }

}
