/*
 * Turns RM object definitions and object instances into several text formats: a screen-layout XML
 * document and a transaction XML document built from a definition's attributes, an LDAP schema
 * objectClasses line, a nested XML dump of formattable objects, and LDIF add or modify records.
 * The XML and LDIF writers recurse. toXml calls appendContainedXml, which calls toXml for each
 * contained object, and convertToLdif calls toLdif for each child the persister lists, passing the
 * parent's DN down. The screen-layout builder collects label and field elements in lists carrying
 * a position placeholder, which getStringValsFromArrayList replaces with row numbers as it flushes
 * each list. LDIF output is a modify record when a DirContext is supplied and an add record
 * otherwise, and in modify mode that context is queried to skip object classes and attributes the
 * entry already has.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.api.RMSecuredDataObject;
import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMXmlUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class RmOutputFormater
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RmOutputFormater.java,v 1.3.6.1 2006/12/19 18:55:10 devuser Exp $";
    /**
     * Shared by the layout and transaction XML builders; the toXml path writes its own UTF-8
     * declaration instead.
     */
    private static final String xmlDeclaration = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>";
    private static final String RELEASE_ID = "9000000";
    /**
     * Written into the top attribute of every LABEL and input element; getStringValsFromArrayList
     * replaces it with a computed row number when the element is appended to the output.
     */
    private static final String POS_HOLDER = "!POSITION_TOP!";
    /**
     * Width given to an input element whose attribute has a null length.
     */
    private static final String DEFAULT_FIELD_SIZE = "20";

    //------------------------------------------------------------------------------
    public static StringBuffer toQuickPaintXml( IRMObjectDef object,
                                                boolean doPretty,
                                                String namespace )
    throws Exception
    {
        // Uses the definition's own name as the program code, so the entity name, transaction id,
        // data source and phrase keys all derive from it.
        return toQuickPaintXml( object, doPretty, object.getName(), namespace );
    }    
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    public static StringBuffer toQuickPaintXml( IRMObjectDef object,
    											boolean doPretty,
                                                String pgmCode, 
                                                String namespace )
    throws Exception
    {
        StringBuffer retVal = new StringBuffer( xmlDeclaration );
        // Falls back to the object name when pgmCode is null; this prefix builds every pId, phrase
        // key and dSource value below.
        String pgmPrfx = ( pgmCode != null ? pgmCode : object.getName() );
        retVal.append( "<UI entityname=\""+ pgmCode +"\" type=\"1\" component=\""
                                +pgmCode+"\" releaseid=\""+ RELEASE_ID +
                                        "\" erp=\"0\" componenttype=\"1\" category=\"1\">" );
        if ( doPretty )
            retVal.append( "\n" );
        retVal.append( "<TRANS>" );
        if ( doPretty )
            retVal.append( "\n" );
        retVal.append( "<TRAN id=\""+ pgmCode +"\" />" );
        if ( doPretty )
            retVal.append( "\n" );
        retVal.append( "</TRANS>" );
        if ( doPretty )
            retVal.append( "\n" );
        ArrayList required = new ArrayList();
        ArrayList layout = new ArrayList();
        // Buttons btn1 to btn4 point at phrase keys pgmPrfx_2 to pgmPrfx_5, which are the Add,
        // Change, Delete and Inquire phrases created below, while pgmPrfx_1 names the layout with
        // the object name.
        StringBuffer layouthdr = new StringBuffer( "<LAYOUT id=\"layout1\" pId=\"" ); 
        layouthdr.append( pgmPrfx +"_1\" type=\"o\" height=\"22\" width=\"80\" gHeight=\"25\" gWidth=\"10\">" );
        layouthdr.append( "<TOOLBAR id=\"tBar1\" dSource=\""+ pgmPrfx +".1\" dField=\"FC\" sel=\"1\">" );
        layouthdr.append( "<BTN id=\"btn1\" onclick=\"001\" action=\"A\" pId=\""+ pgmPrfx +"_2\"/>" );
        layouthdr.append( "<BTN id=\"btn2\" onclick=\"001\" action=\"C\" pId=\""+ pgmPrfx +"_3\"/>" );
        layouthdr.append( "<BTN id=\"btn3\" onclick=\"001\" action=\"D\" pId=\""+ pgmPrfx +"_4\"/>" );
        layouthdr.append( "<BTN id=\"btn4\" onclick=\"001\" action=\"I\" pId=\""+ pgmPrfx +"_5\"/>" );
        layouthdr.append( "</TOOLBAR>" );
        retVal.append( layouthdr.toString() );
        // Numbers the behavior ids behav1 to behav3, incremented after each one.
        int btn = 1;
        ArrayList behave = new ArrayList();
        StringBuffer behavior = new StringBuffer( "<BEHAV>" );
        // behave ends up holding the opening tag, one string with all three behaviors, and the
        // closing tag added after the attribute loop.
        behave.add( behavior.toString() );
        behavior = new StringBuffer( "" );
        behavior.append( "<BEHAVIOR id=\"behav"+ btn +"\" name=\"Transaction\" " + 
                            "function=\"lawformDoFunction\"><PARM attr=\"action\" />" +
                            "</BEHAVIOR>" );
        if ( doPretty )
            behavior.append( "\n" );
        btn++;
        behavior.append( "<BEHAVIOR id=\"behav"+ btn +"\" name=\"Focus\" " + 
                                "function=\"lawformDoFocus\"/>" );
        if ( doPretty )
            behavior.append( "\n" );
        btn++;
        behavior.append( "<BEHAVIOR id=\"behav"+ btn +"\" name=\"Blur\" " + 
                                "function=\"lawformDoBlur\"/>" );
        if ( doPretty )
            behavior.append( "\n" );
        btn++;
        behave.add( behavior.toString() );
        // Every phrase uses trsegkey as its key attribute and context="1".
        String phraseId = "trsegkey";
        String phraseType = "context";
		ArrayList lang = new ArrayList();
        lang.add( "<LANG code=\"english\">" );
		// Running phrase number; after the five fixed phrases it reaches 6, the first key free for
		// attribute labels.
		int i = 1;
		String phrase = "<PHRASE "+ phraseId +"=\""+ pgmPrfx +"_"+ i +"\" "+
									phraseType +"=\"1\"><![CDATA["+
									object.getName() +"]]></PHRASE>";
		lang.add( phrase );
		i++;
		phrase = "<PHRASE "+ phraseId +"=\""+ pgmPrfx +"_"+ i +"\" "+
									phraseType +"=\"1\"><![CDATA[Add]]></PHRASE>";
		lang.add( phrase );
		i++;
		phrase = "<PHRASE "+ phraseId +"=\""+ pgmPrfx +"_"+ i +"\" "+
									phraseType +"=\"1\"><![CDATA[Change]]></PHRASE>";
		lang.add( phrase );   
		i++;
		phrase = "<PHRASE "+ phraseId +"=\""+ pgmPrfx +"_"+ i +"\" "+
									phraseType +"=\"1\"><![CDATA[Delete]]></PHRASE>";
		lang.add( phrase ); 
		i++;
		phrase = "<PHRASE "+ phraseId +"=\""+ pgmPrfx +"_"+ i +"\" "+
									phraseType +"=\"1\"><![CDATA[Inquire]]></PHRASE>";
		lang.add( phrase ); 
		i++;
		// Each attribute yields a label phrase, a LABEL element and a TEXT or LIST element; j
		// numbers the label, text and list ids from 0, while i keeps numbering phrases from 6.
		Map m = object.getAllAttributes();
		Iterator it = m.keySet().iterator();
		int j = 0;
		while ( it.hasNext() ) {
			String pId = pgmPrfx +"_"+ i;
			String lId = "label"+ j;
			String tId = "text"+ j;
            String liId = "list"+ j;
			String key = (String) it.next();
			IRMAttribute attrs = (IRMAttribute) m.get( key );
			// Required attributes go to the required list and all others to layout, so required
			// fields are placed above the divider line.
			boolean isReq = attrs.isRequired();
			String phVal = ( ( attrs.getDisplayName() == null ) ? attrs.getName()
					: attrs.getDisplayName() );
			phrase = "<PHRASE "+ phraseId +"=\""+ pId +"\" "+
											phraseType +"=\"1\"><![CDATA["+
											phVal +"]]></PHRASE>";
			lang.add( phrase );
			StringBuffer addVal = new StringBuffer();
			addVal.append( "<LABEL id=\"" );
			addVal.append( lId );
			addVal.append( "\" pId=\"" + pId + "\" top=\"" + POS_HOLDER + "\" left=\"3\" " +
			                "width=\"25\" al=\"right\"/>" );
			// The label and then its field go into the same list, so each list alternates label
			// and field, which is the pairing getStringValsFromArrayList relies on to give both
			// the same row.
			if ( isReq )
				required.add( addVal.toString() );
			else
				layout.add( addVal.toString() );
			addVal = new StringBuffer();
            // Any attribute with at least one list value becomes a LIST element, anything else a
            // TEXT element.
            String inpType = ( (attrs.getListValues().size() > 0) ? "LIST" : "TEXT" );
			addVal.append( "<"+ inpType +" id=\"" );
			addVal.append( tId ); 
			addVal.append( "\" dSource=\"" );
			addVal.append( pgmPrfx ); 
			addVal.append( "\" dField=\"" );
			addVal.append( attrs.getName());  
			addVal.append( "\" top=\"" );
			addVal.append( POS_HOLDER ); 
			addVal.append( "\" left=\"30\" height=\"1\"" ); 
			String size = ( ( attrs.getLength() == null ) ? DEFAULT_FIELD_SIZE
					: attrs.getLength() ) ;
			addVal.append( " width=\""+ size +"\"" ); 
			addVal.append( " al=\"left\" sel=\"" ); 
			String relObj = attrs.getRelatedObject();
			// A non-empty related object takes precedence over list values: the element gets
			// sel="1" and keynbr set to the related object name, and no options are written.
			if ( ( relObj != null ) && (  relObj.length() > 0 ) ) {
				addVal.append( "1\" keynbr=\"" );
				addVal.append( (relObj + "\"") );
				addVal.append( " drill=\"0\"/>" ); 
			} else if ( attrs.getListValues().size() > 0 ) {
				addVal.append( "1\"" ); 
				addVal.append( " drill=\"0\">" );
				Iterator lvIt = attrs.getListValues().iterator();
				addVal.append( pgmPrfx +"_"+ attrs.getName() +"\">" );
                if ( doPretty ) addVal.append( "\n" );
				int y = 0;
				// Options take consecutive phrase numbers after the label's. Example: label phrase
				// pgmPrfx_6 and three values; the first pass bumps i to 7, options use 7, 8 and 9,
				// the loop exits with i at 10, the decrement sets 9, and the final increment gives
				// 10 for the next attribute.
				while ( lvIt.hasNext() ) {	
					if ( y == 0 )
						i++;	
					String thisPhrase = pgmPrfx +"_"+ i;
					phrase = "<PHRASE "+ phraseId +"=\""+ thisPhrase +"\" "+
											phraseType +"=\"1\"><![CDATA["+
											lvIt.next() + "]]></PHRASE>";
					lang.add( phrase );
					addVal.append( "<OPTION id=\"option" );
					addVal.append( i );
					addVal.append( "\"" );
					addVal.append( " pId=\""+ thisPhrase +"\"" );
					addVal.append( " dpId=\""+ thisPhrase +"\"/>" );
                    if ( doPretty ) addVal.append( "\n" );
					i++;
					y++;
				}
				i = i - 1;
				addVal.append( "</LIST>" );
                if ( doPretty ) addVal.append( "\n" );
			} else {
				// Plain text fields with no related object or list values get sel="0".
				addVal.append( "0\"" ); 
				addVal.append( " drill=\"0\"/>" ); 
			}
			if ( isReq )
				required.add( addVal.toString() );
			else
				layout.add( addVal.toString() );
			// Advances to the next free phrase number and the next element index.
			i++;
			j++;
		}
        // Closing tags are added last so they are emitted after each list's content when the lists
        // are flushed.
        behave.add( "</BEHAV>" );
        layout.add( "</LAYOUT>" );
        lang.add( "</LANG>" );
        if ( doPretty )
            retVal.append( "\n" );
        // Required rows start at top 1. Example: three required attributes give six entries on
        // rows 1 to 3; linetop is 6/2+1 = 4, placing the divider below them, and optional rows
        // start at 6/2+2 = 5.
        getStringValsFromArrayList( required, doPretty, retVal, 1 );
        int linetop = (( required.size() / 2 ) + 1);
        retVal.append( "<LINE id=\"line1\" top=\""+ linetop +
                            "\" left=\"0\" height=\"1\" width=\"80\" typ=\"horiz\"/>" );
        if ( doPretty )
            retVal.append( "\n" );
        // The layout list ends with the closing LAYOUT tag, which has no placeholder and is
        // appended unchanged.
        getStringValsFromArrayList( layout, doPretty, retVal, ((required.size()/2) + 2) );
        // Behavior and phrase strings hold no placeholder, so the start index 0 is never
        // substituted.
        getStringValsFromArrayList( behave, doPretty, retVal, 0 );
        getStringValsFromArrayList( lang, doPretty, retVal, 0 );
        if ( doPretty )
            retVal.append( "\n" );
        retVal.append( "</UI>" );
        return retVal;
    }
    //------------------------------------------------------------------------------

    
    //------------------------------------------------------------------------------
    public static StringBuffer toTransactionXml( IRMObjectDef obj,
    													boolean doPretty,
                                                    String namespace )
    throws Exception
    {
        // Servlet paths, version and function-code sets are fixed; only the namespace varies,
        // written as the data attribute.
        String tServVal = "/servlet/Router/Transaction";
        String dServVal = "/servlet/Router/Drill";
        String dataId = namespace;
        String ver = "mainline";
        String kcFCs = "CD";
        String drFCs = "AC";
        String dbxmitFCs = "D";
        String addFCs = "A"; 
        String dFCs = "D";
        String cFCs = "C";
        String iFCs = "I";

        Map m = obj.getAllAttributes();
        // Field ids run _f0 for TC, _f1 for FC, _f2 onward for attributes, and the final _HK field
        // lands at index size+2, the value written as HKFldNbr. Example: four attributes use _f2
        // to _f5, HK is _f6, and lastField is "6".
        String lastField = new Integer( ( m.size() + 2 ) ).toString();

        StringBuffer retVal = new StringBuffer( xmlDeclaration );
        if ( doPretty )
            retVal.append( "\n" );
        retVal.append( "<TRANS>" );
        if ( doPretty )
            retVal.append( "\n\t" );
        retVal.append( "<TRAN id=\""+ obj.getName() +"\" tServ=\""+ tServVal +"\" dServ=\""+
                            dServVal +"\" iossub=\"rm\"" );
        retVal.append( " data=\""+ dataId +"\" sys=\"RM\" ver=\""+ ver +"\" " );
        retVal.append( "SCREEN=\"rd30\" PGMCODE=\"RD30\" " );
        retVal.append( "FCFldNbr=\"1\" HKFldNbr=\""+ lastField +"\" KeyCheckFCs=\""+ kcFCs +"\" uselfn=\"0\"" );
        retVal.append( " DataReqFCs=\""+ drFCs +"\" DblXmitFCs=\""+ dbxmitFCs +
        							"\" AddFCs=\""+ addFCs +
        							"\" DelFCs=\""+ dFCs +
        							"\" ChgFCs=\""+ cFCs +
        							"\" InqFCs=\""+ iFCs +"\">" );
        if ( doPretty )
            retVal.append( "\n\t\t" );
        int j = 0;
        retVal.append( "<!--i don't yet know the meaning of this FLD tag... LEAVING IT HARD CODED FOR NOW -->" );
        if ( doPretty )
            retVal.append( "\n\t\t" );
        retVal.append( "<FLD id=\"_f"+ j +"\" name=\"TC\" sz=\"6\" tp=\"AL\" ts=\"0\" req=\"1\" hasFN=\"1\" />" );
        j++;
        
        if ( doPretty )
            retVal.append( "\n\t\t" );
        retVal.append( "<!--this one is mostly HARD CODED FOR NOW too-->" );
        if ( doPretty )
            retVal.append( "\n\t\t" );
        // The function-code field lists one VALS per transaction code A, C, D and I, matching the
        // Add, Change, Delete and Inquire sets on the TRAN element.
        retVal.append( "<FLD id=\"_f"+ j +"\" name=\"FC\" sz=\"1\" tp=\"A\" ts=\"8\" fc=\"1\" req=\"1\" hasFN=\"1\">" );
        j++;
        if ( doPretty )
            retVal.append( "\n\t\t\t" );
        retVal.append( "<VALS tran=\"A\"/>" );
        if ( doPretty )
            retVal.append( "\n\t\t\t" );
        retVal.append( "<VALS tran=\"C\"/>" );
        if ( doPretty )
            retVal.append( "\n\t\t\t" );
        retVal.append( "<VALS tran=\"D\"/>" );
        if ( doPretty )
            retVal.append( "\n\t\t\t" );
        retVal.append( "<VALS tran=\"I\"/>" );
        if ( doPretty )
            retVal.append( "\n\t\t\t" );
        retVal.append( "</FLD>" );


        // Each attribute gives one FLD; name, sz and tp appear only when non-empty, while req and
        // hasFN are always written.
        Iterator i = m.keySet().iterator();
        while ( i.hasNext() ) {
            if ( doPretty )
                retVal.append( "\n\t\t" );
            retVal.append( "<FLD id=\"_f"+ j +"\" " );
            String key = (String) i.next();
            IRMAttribute attrs = (IRMAttribute) m.get( key );
            String l = attrs.getName();
            if ( (l != null) && (l.length() > 0) ) {
                retVal.append( makeAttr("name",l) );
                // set the key attribute only for the ID attribute
                if ( l.equalsIgnoreCase( "ID" ) )
                    retVal.append( "key=\"1\" " );
            }
            l = attrs.getLength();
            if ( (l != null) && (l.length() > 0) )
                retVal.append( makeAttr("sz",l) );
            l = attrs.getDataType();
            if ( (l != null) && (l.length() > 0) )
                retVal.append( makeAttr("tp",l) );
            if ( attrs.isRequired() )
                retVal.append( makeAttr("req","1") );
            else
                retVal.append( makeAttr("req","0") );
            // hasFN is 1 only when the attribute has a non-empty display name.
            l = attrs.getDisplayName();
            if ( (l != null) && (l.length() > 0) )
                retVal.append( makeAttr("hasFN","1") );
            else
                retVal.append( makeAttr("hasFN","0") );

            // With list values the FLD stays open and holds one VALS per value; otherwise it
            // self-closes. getListValues must not return null here.
            List ll = attrs.getListValues();
            if ( ll.size() == 0 ) {
                retVal.append( "/>" );
            }
            else {
                retVal.append( ">" );
                if ( doPretty )
                    retVal.append( "\n\t\t\t" );
                for ( int x = 0; x < ll.size(); x++ ) {
                    // In pretty mode the first VALS is already indented by the newline written
                    // after the opening tag, so only later ones add their own.
                    if ( doPretty && (x > 0) )
                        retVal.append( "\n\t\t\t" );
                    retVal.append( "<VALS tran=\""+ ll.get( x ) +"\"/>" );
                }
                if ( doPretty )
                    retVal.append( "\n\t\t" );
                retVal.append( "</FLD>" );
            }
            j++;
        }
        if ( doPretty )
            retVal.append( "\n\t\t" );
        retVal.append( "<!--i don't yet know the meaning of the \"HK\" FLD tag... LEAVING IT HARD CODED FOR NOW -->" +
        					"<FLD id=\"_f"+ j +"\" name=\"_HK\" sz=\"17\" tp=\"A\" ts=\"1960\" req=\"1\"/>" );
        if ( doPretty )
            retVal.append( "\n\t" );
        retVal.append( "</TRAN>" );
        if ( doPretty )
            retVal.append( "\n" );
        retVal.append( "</TRANS>" );

        return retVal;
    }
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    private static String makeAttr( String attrName,
                                    String s )
    {
        // Produces name="value" with a trailing space so consecutive calls concatenate directly;
        // the value is written exactly as given.
        return (attrName +"=\""+ s +"\" ");
    }
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    private static void getStringValsFromArrayList( ArrayList arL,
                                                    boolean doPretty,
                                                    StringBuffer sBuf,
                                                    int stIx )
    {
        // Appends entries in list order, adding a newline to each in pretty mode, and replaces a
        // placeholder with the current stIx. Entries 0 and 1 share stIx, 2 and 3 get stIx+1, and
        // so on. Example: start 1 with four entries gives tops 1, 1, 2, 2.
        Iterator arIt = arL.iterator();
        int i = 0;
        while ( arIt.hasNext() ) {
            String lineTxt = ( doPretty ? (((String) arIt.next()) + "\n")
                                            : (String) arIt.next() );
            // Only the first placeholder occurrence is replaced; each built element carries one.
            if ( lineTxt.indexOf( POS_HOLDER ) > -1 ) {
                StringBuffer x = new StringBuffer( lineTxt );
                x.replace( (lineTxt.indexOf(POS_HOLDER)), 
                            (lineTxt.indexOf(POS_HOLDER) + POS_HOLDER.length()),
                            (new Integer( stIx )).toString() );
                lineTxt = x.toString();
            }
            sBuf.append( lineTxt );
            // each row holds a label and a field, so the top position advances every second entry
            if ( (i % 2) != 0 )
                stIx++;
            i++;
        }
    }
    //------------------------------------------------------------------------------

    
	
    //------------------------------------------------------------------------------
    public static String toIplanetLdif( IRMObjectDef obj )
    throws Exception
    {
    	// Builds one schema line of the form objectClasses: ( oid NAME SUP STRUCTURAL MUST ( ... )
    	// MAY ( ... ) X-ORIGIN ), putting the lwsnrmgen prefix on the class name, its oid, a named
    	// superior and every attribute name.
    	StringBuffer out = new StringBuffer();
    	
    	out.append( "objectClasses: " );
    	out.append( "( lwsnrmgen" + obj.getName() + "-oid " );
    	out.append( "NAME 'lwsnrmgen" + obj.getName() + "' " );
    	
    	// With no superior definition the class inherits from top.
    	String sup = obj.getSuperiorDefinition();
    	if ( sup == null ) {
    		out.append( "SUP top " );
    	} else {
    		out.append( "SUP lwsnrmgen" + sup + " " );
    	}
    	
    	out.append( "STRUCTURAL " );
    	
    	Vector must = new Vector();
    	Vector may = new Vector();
    	// Uses getDefinedAttributes, whereas the XML builders use getAllAttributes.
    	Map m = obj.getDefinedAttributes();
    	Iterator it = m.keySet().iterator();
    	
    	while ( it.hasNext() ) {
    		IRMAttribute a = ( IRMAttribute )m.get(( String )it.next() );
    		if ( a.isRequired() ) {
    			must.add( a );
    		} else {
    			may.add( a );
    		}
    	}
    	
    	// Names are separated by "$ "; an empty group still prints as "MUST ( ) " or "MAY ( ) ".
    	out.append( "MUST ( " );
    	it = must.iterator();
    	while ( it.hasNext() ) {
    		IRMAttribute a = ( IRMAttribute )it.next();
    		out.append( "lwsnrmgen" + a.getName() + " " );
    		if ( it.hasNext() ) {
    			out.append( "$ " );
    		}
    	}
    	out.append( ") " );
    	
    	out.append( "MAY ( " );
    	it = may.iterator();
    	while ( it.hasNext() ) {
    		IRMAttribute a = ( IRMAttribute )it.next();
    		out.append( "lwsnrmgen" + a.getName() + " " );
    		if ( it.hasNext() ) {
    			out.append( "$ " );
    		}
    	}
    	out.append( ") " );
    	
    	out.append( "X-ORIGIN 'user defined' )\n" );
    	
    	return out.toString();
    }
    //------------------------------------------------------------------------------
    

    //------------------------------------------------------------------------------
    public static void toXml( IRMXmlFormatable obj, Writer out )
    	throws Exception
    {
    	// Writes a UTF-8 declaration, then the element tree at indent level zero.
    	out.write( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" );
    	toXml( obj, out, 0 );
    }
    //------------------------------------------------------------------------------
   	

	//------------------------------------------------------------------------------
	public static void toXml( IRMXmlFormatable obj, Writer out, int tabLevel )
		throws Exception
	{
		// A null object writes nothing. Otherwise it writes the upper-cased root tag with its
		// attributes, one child element per tag-value entry, the contained objects one level
		// deeper, then the closing tag.
		if ( obj != null ) {
			
			boolean blnSecuredObj = false;
			boolean isObjSecured = false;
			
			// Only RMSecuredDataObject instances get a secured attribute; other objects get none.
			if ( obj instanceof RMSecuredDataObject ) {
				blnSecuredObj = true;
				isObjSecured = ( ( RMSecuredDataObject )obj ).isSecured();
			}
			
			String rootTag = ( obj.getRootTag() ).toUpperCase();
    		RMXmlUtil.addTabs( tabLevel, out );
    		out.write("<");
    		out.write( rootTag );

    		if ( blnSecuredObj ) {
    			if ( isObjSecured ) {
        			out.write(" secured=\"true\"");
    			}
    			else {
        			out.write(" secured=\"false\"");
    			}
    		}
    		
    		// The upper-cased root tag is the lookup key for getTagAttributes, while
    		// listToXmlString looks up with the tag name as given.
    		appendElementAttributes( obj, out, rootTag );
    		out.write(">\n");


    		// A null map skips value elements; each entry's value must be a List of strings.
    		Map attrs = obj.getTagValueMap();

    		
    		if ( attrs != null ) {
	    		Iterator keys = attrs.keySet().iterator();
	    		while ( keys.hasNext() ) {
	    			String name = ( String )keys.next();
	    			List tmpVec = ( List )attrs.get(name);
	    			listToXmlString( out, obj, name, tmpVec,  tabLevel+1 );
	    		}
    		}
    		
    		
    		// Recursion depth follows the nesting of contained objects, each level indented one
    		// step further.
    		appendContainedXml( obj, out, (tabLevel + 1) );
    		
    		RMXmlUtil.addTabs( tabLevel, out );
    		out.write("</");
    		out.write( rootTag );
    		out.write(">\n");
    		
		}
	}
	//------------------------------------------------------------------------------   	
	
    
    //------------------------------------------------------------------------------
	public static StringBuffer toXml( IRMObject obj )
		throws Exception
	{
		// Writes the full document, declaration included, into an in-memory writer and returns
		// that writer's own buffer.
		StringWriter out = new StringWriter();
		toXml( obj, out );
		return out.getBuffer();
	}
	//------------------------------------------------------------------------------   	
   	
    
	//------------------------------------------------------------------------------
	public static StringBuffer toXml( IRMXmlFormatable obj, StringBuffer out, int tabLevel )
		throws Exception
	{
		// Renders without a declaration at the given indent level and appends the text to the
		// caller's buffer, which is returned for chaining.
		StringWriter sw = new StringWriter();
		toXml( obj, sw, tabLevel );
		out.append( sw.toString() );
		return out;
	}
	//------------------------------------------------------------------------------

	
	//------------------------------------------------------------------------------
	public static StringBuffer toXml( IRMObject obj, StringBuffer out, int tabLevel )
		throws Exception
	{
		// Same as the overload above; the call resolves to the Writer-based toXml.
		StringWriter sw = new StringWriter();
		toXml( obj, sw, tabLevel );
		out.append( sw.toString() );
		return out;
	}
	//------------------------------------------------------------------------------
	
	
	//------------------------------------------------------------------------------
	public static void appendElementAttributes( IRMXmlFormatable obj, Writer out,
			String tag )
		throws IOException
	{
		// Entries with a null value are skipped; values are passed through getSafeAttributeString,
		// keys are written as given.
		Map m = obj.getTagAttributes( tag );
		if ( m != null ) {
			Iterator it = m.keySet().iterator();
			while ( it.hasNext() ) {
				String key = ( String )it.next();
				Object value = m.get( key );
				if ( value != null ) {
					out.write( " " );
					out.write( key );
					out.write( "=\"" );
					out.write( RMXmlUtil.getSafeAttributeString( value.toString() ) );
					out.write( "\"" );
				}
			}
		}
	}
	//------------------------------------------------------------------------------
	
	
	//------------------------------------------------------------------------------
	public static void appendContainedXml( IRMXmlFormatable obj,
		Writer out, int tabLevel )   	
		throws Exception
	{
		// Contained objects are written in list order; the list must not be null.
		List l = obj.getContainedXmlObjects();
		Iterator it = l.iterator();
		while ( it.hasNext() ) {
			IRMXmlFormatable ob = ( IRMXmlFormatable )it.next();
			toXml( ob, out, tabLevel );
		}
	}   	
	//------------------------------------------------------------------------------  	
	
	
	//------------------------------------------------------------------------------
	public static void appendContainedXml( IRMObject obj,
		StringBuffer out, int tabLevel )
			throws Exception
	{
		// Walks the persister's listed objects rather than getContainedXmlObjects, appending each
		// through the StringBuffer-based toXml.
		Map m = obj.getPersister().listObjects();
		Iterator it = m.values().iterator();
		while ( it.hasNext() ) {
			IRMObject ob = ( IRMObject )it.next();
			toXml( ob, out, tabLevel );
		}
	}
	
	//-------------------------------------------------------------------------------
	public static StringBuffer toLdif( IRMObject obj,
									   String parentName,
									   StringBuffer out,
									   DirContext dnCtx ) throws Exception {
		// The DN is the mapped key attribute equal to the escaped object name, followed by the
		// parent DN when given. Example: mapped name cn, object name A, parent ou=x gives
		// cn=A,ou=x. The record is appended to out, which is returned.
		IRMObjectDef def = obj.getPersister().getObjectDef();
		String n = obj.getName();
		String namingAttr = def.mapAttribute( def.getKeyField() );
		
		StringBuffer dn = new StringBuffer();
		dn.append( namingAttr ).append( "=" ).append( RMLdapUtil.getSafeDNString( n ) );
		if ( parentName != null ) {
			dn.append( "," ).append( parentName );
		}
		
		StringBuffer sb = convertToLdif( obj, dnCtx, dn.toString() );
		return out.append( sb );
	}
	//-------------------------------------------------------------------------------
	
	
	//-------------------------------------------------------------------------------
	public static StringBuffer toLdif( IRMObject obj, DirContext dnCtx ) throws Exception {
		// The DN is the context's own full name; without a context nothing is built and null is
		// returned, so callers must check.
		String dn = null;
		StringBuffer sb = null;
		if ( dnCtx != null ) {
			dn = dnCtx.getNameInNamespace();
			sb = convertToLdif( obj, dnCtx, dn );
		}
		return sb;
	}
	//-------------------------------------------------------------------------------
	
	
	//-------------------------------------------------------------------------------
	private static StringBuffer convertToLdif( IRMObject obj, DirContext ctx, String dn ) throws Exception,
																								 IOException,
																								 NamingException {
		// Builds this entry's header, object classes and attributes, a blank line, then the
		// records of its children, which are kept even when this entry is dropped.
		StringBuffer tmpOut = new StringBuffer();
		boolean hasChanged = false;
		IRMObjectDef def = obj.getPersister().getObjectDef();
		
		tmpOut.append("dn: ").append( dn ).append( "\n" );
		tmpOut.append( "changetype: " );
		// A supplied context means the entry exists, so a modify record is produced; otherwise an
		// add record.
		boolean isModify = ctx != null;
		if ( isModify ) {
			tmpOut.append( "modify" );
		} else {
			tmpOut.append( "add" );
		}
		tmpOut.append( "\n" );

		// The case-insensitive comparator keeps the classes sorted and drops any that differ only
		// in case.
		Set objClasses = new TreeSet( new Comparator() {
						@Override
						public int compare( Object o1, Object o2 ) {
								return o1.toString().toUpperCase().compareTo(
											o2.toString().toUpperCase() );
							} } );
		objClasses.addAll( def.getRMObjectClass() );
		
		String structClass = def.getStructuralClass();
		// For add records a structural class other than the literal STRUCTURAL is included; the
		// switch to a HashSet also means add output no longer follows sorted order.
		if ( ! "STRUCTURAL".equalsIgnoreCase( structClass ) && structClass != null &&
				! isModify ) {
			objClasses = new HashSet( objClasses );
			objClasses.add( structClass );
		}
		
		List orderedObjClasses = new ArrayList();
		if ( isModify ) {
			// In modify mode the prefixed superior classes are removed from the set and placed
			// first in superior-chain order, followed by the rest; RMLdapUtil then orders them
			// against the context, and this list is used when it returns null or empty.
			List supObjClasses = def.getSuperiorChain();
			Hashtable env = null;
			env = Configuration.getEnv( null );
			String prefix = ( String )env.get( "com.lorrovia.lawrm.rmMetaMgr.LdapObjPrefix" );
			Iterator it = supObjClasses.iterator();
			while ( it.hasNext() ) {
				String o = ( String )it.next();
				objClasses.remove( prefix + o );
			}
			
			List ocList = new ArrayList();
			Iterator it1 = supObjClasses.iterator();
			while ( it1.hasNext() ) {
				ocList.add( prefix + ( String )it1.next() );
			}
			ocList.addAll( objClasses );
			orderedObjClasses = RMLdapUtil.getAddOrderForObjClasses( ocList, ctx );
			if ( orderedObjClasses == null || orderedObjClasses.isEmpty() ) {
				orderedObjClasses = new ArrayList( ocList );
			}
		} else {
			orderedObjClasses.addAll( objClasses );
		}
		
		// With no object classes the whole record, children included, is skipped and an empty
		// buffer returned.
		if ( orderedObjClasses.isEmpty() ) {
			return new StringBuffer();
		}
		
		Iterator i = orderedObjClasses.iterator();
		while ( i.hasNext() ) {
			String val = ( String )i.next();
			// With a null context the check returns false, so add records list every class; modify
			// records add only classes the entry lacks, each in its own block ending with a dash
			// line.
			if ( ! doesObjHaveThisObjClass( val, ctx ) ) {
				if ( isModify ) {
					tmpOut.append( "add: objectclass\n" );
				}
				tmpOut.append("objectclass: ").append( val ).append( "\n" );
				if ( isModify ) {
					tmpOut.append( "-\n" );
				}
				hasChanged = true;
			}
		}
		
		Map attrs = obj.getPersister().getAttributesMap();
		Iterator keys = attrs.keySet().iterator();
		// Remembers the length so any attribute text written below marks the entry changed.
		int tmpOutLen = tmpOut.length();
		while ( keys.hasNext() ) {
			String rmName = ( String )keys.next();
			String ldapName = def.mapAttribute( rmName );
			List tmpVec = ( List )attrs.get( rmName );
			StringWriter wOut = new StringWriter();
			if ( isModify ) {
				// In modify mode an attribute already present on the entry is skipped entirely, so
				// its existing values are neither replaced nor extended.
				if ( ! isAttrAlreadyInLdap( ldapName, ctx ) ) {
					writeLdifAttribute( tmpVec, ldapName, wOut, isModify );
				}
			} else {
				writeLdifAttribute( tmpVec, ldapName, wOut, isModify );
			}
			tmpOut.append( wOut.toString() );
		}
		
		hasChanged = ( tmpOut.length() > tmpOutLen ? true : false ) || hasChanged;
		tmpOut.append("\n");		
		// Marks where children's output starts, after this entry's terminating blank line, so an
		// unchanged entry can be cut off here.
		int childStart = tmpOut.length();
		
		// children of RMAttribute definitions are not written
		if ( ! def.getName().equalsIgnoreCase( "RMAttribute" ) ) {
			Map mm = obj.getPersister().listObjects();
			Iterator it = mm.values().iterator();
			while ( it.hasNext() ) {
				IRMObject oobj = ( IRMObject )it.next();
				DirContext dnCtx2 = null;
				if ( ctx != null ) {
					// A child gets its own context only when the parent has one, so children of an
					// added entry are added too. The child is looked up below the parent's context.
					dnCtx2 = RMLdapUtil.getContextForDn( "", ctx, oobj );
				}
				// Child LDIF goes into tmpOut after this entry's blank line. It is kept when
				// this entry itself has no change.
				toLdif( oobj, dn.toString(), tmpOut, dnCtx2 );
			}
		}
		
		StringBuffer sb = new StringBuffer();
		// An unchanged entry drops its own DN and changetype, but keeps its children's output.
		if ( hasChanged ) {
			sb.append( tmpOut.toString() );
		} else {
			sb.append( tmpOut.substring( childStart ) );
		}
		
		return sb;
	}
	//-------------------------------------------------------------------------------
	
	
	//-------------------------------------------------------------------------------
	public static boolean isAttrAlreadyInLdap( String attrName, DirContext dnCtx ) {
		// Reads all attributes of the context's own entry; a naming failure counts as the
		// attribute being absent. The context must not be null.
		Attribute at = null;
		try {
			Attributes attrs = dnCtx.getAttributes("");
			at = attrs.get( attrName );
		} catch ( NamingException ne ) {
			at = null;
		}
		return ( at != null );
	}
	//-------------------------------------------------------------------------------
	
	
	//-------------------------------------------------------------------------------
	public static boolean doesObjHaveThisObjClass( String oc, DirContext dnCtx ) {
		// A null context or a naming failure gives false; otherwise it checks the entry's
		// objectclass values for the given name.
		Attribute at = null;
		boolean retVal = false;
		if ( dnCtx != null ) {
			try {
				Attributes attrs = dnCtx.getAttributes("");
				at = attrs.get( "objectclass" );
				retVal = at.contains( oc );
			} catch ( NamingException ne ) {
				retVal = false;
			}
		}
		return retVal;
	}
	//-------------------------------------------------------------------------------
	
	
	//-------------------------------------------------------------------------------
	public static void writeLdifAttribute( Collection values, String attrName, Writer out )
	 throws IOException {
		// Writes plain attribute lines with no modify blocks.
		writeLdifAttribute( values, attrName, out, false );
	}
	//-------------------------------------------------------------------------------
	
	
	//-------------------------------------------------------------------------------
	public static void writeLdifAttribute( Collection values,
										   String attrName,
										   Writer out,
										   boolean isModify ) throws IOException {
		// One line per value; values needing encoding are written base64 with a double colon as
		// LDIF requires. In modify mode each value gets its own add block ending with a dash line.
		// Example: two values in modify give two blocks.
		Iterator it = values.iterator();
		while ( it.hasNext() ) {
			String val = ( String )it.next();
			if ( isModify ) {
				out.write( "add: " );
				out.write( attrName );
				out.write( "\n" );
			}
			if ( RMLdapUtil.needsEncoding( val ) ) {
				val = RMLdapUtil.encodeAttrValueToBase64( val, true );					
				out.write( attrName );
				out.write( ":: " );
				out.write( val );
				out.write( "\n" );
			} else {
				out.write( attrName );
				out.write( ": " );
				out.write( val );
				out.write( "\n" );
			}
			if ( isModify ) {
				out.write( "-\n" );
			}
		}
	}
	//-------------------------------------------------------------------------------
	
	
	//------------------------------------------------------------------------------
	public static void listToXmlString( Writer out, IRMXmlFormatable obj,
				String tagName, List tmpVec, int tabLevel )
		throws IOException
	{
		// The element name is upper-cased. An empty list writes nothing, a single value becomes
		// one element holding it, and several values become a wrapper with one VALUE child each.
		String name = tagName.toUpperCase();
		if ( tmpVec.size() > 0 ){
			RmOutputFormater.addTabs( tabLevel, out);
			if ( tmpVec.size() > 1 ) {
				out.write("<");
	    		out.write(name);
	    		// Attribute lookup uses the tag name as given, not the upper-cased one.
	    		appendElementAttributes( obj, out, tagName );
	    		out.write(">");
	    		out.write("\n");
	    		for ( int i = 0; i < tmpVec.size(); i++ ) {  
	    			RmOutputFormater.addTabs( tabLevel+1, out);
	    			String sval = (String)tmpVec.get(i);

	    			out.write("<");
	    			out.write("VALUE");
	    			// A null value gives an empty element with no CDATA; a value needing encoding
	    			// is marked base64 and written encoded inside CDATA.
	    			if (( sval != null ) && ( RMLdapUtil.needsEncoding( sval )) ) {
		    			out.write( " encoding=\"base64\"" );
	    			}
	    			out.write(">");
	    			
	    			if ( sval != null ) {
	    				out.write( "<![CDATA[" );
	    				if ( RMLdapUtil.needsEncoding( sval ) ) {
	    					sval = RMLdapUtil.encodeAttrValueToBase64( sval, false );
	    				}
	    				out.write(sval);
	    				out.write( "]]>" );
	    			}
	    			out.write("</");
	    			out.write("VALUE");
	    			out.write(">");
	    			out.write("\n");
	    		}
	    		 RmOutputFormater.addTabs( tabLevel,out);
	    		 out.write("</");
	    		 out.write(name);
	    		 out.write(">");
	    		 out.write("\n");
	    	} else {
	    		// No indentation here because the tabs were already written before the size check.
	    		out.write("<");
	    		out.write(name);
				appendElementAttributes( obj, out, tagName );
	    		String sval = (String)tmpVec.get(0);
	    		if (( sval != null ) && ( RMLdapUtil.needsEncoding( sval )) ) {
	    				out.write( " encoding=\"base64\"" );
	    		}
	    		out.write(">");
	    			
				if ( sval != null ) {
	    			out.write( "<![CDATA[" );
	    			if ( RMLdapUtil.needsEncoding( sval ) ) {
	    				sval = RMLdapUtil.encodeAttrValueToBase64( sval, false );
	    			}
	    			out.write(sval);
	    			out.write( "]]>" );
	    		}
	    		out.write("</");
	    		out.write(name);
	    		out.write(">");
	    		out.write("\n");
	    	}
		}
	}
	//------------------------------------------------------------------------------

	//------------------------------------------------------------------------------
	public static Writer addTabs( int nTabs , Writer out) throws IOException{
		// Writes four spaces per level and returns the same writer so calls can be chained.
		for(int x =0;x<nTabs;x++)
			out.write("    ");
		return out;
	}
	//-------------------------------------------------------------------------------
}
