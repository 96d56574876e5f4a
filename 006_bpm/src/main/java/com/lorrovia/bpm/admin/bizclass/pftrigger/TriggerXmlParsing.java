/*
 * Turns a trigger request in XML into a TriggerInput by running a validating SAX parser with the
 * nested MyHandler. The handler tracks which element it is inside through boolean flags and copies
 * element text and attributes into the TriggerInput as the parse proceeds. One factory is shared
 * by all instances and configured once in the static block, and each instance builds its own
 * parser in the constructor and reuses it for every getTriggerInput call. Each call makes a fresh
 * handler, and so a fresh TriggerInput, and any parse failure reaches the caller as a
 * ParsingException. When the debug system property is true, the input is echoed to standard output
 * and the handler reprints the elements it sees.
 */
package com.lorrovia.bpm.admin.bizclass.pftrigger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

public class TriggerXmlParsing {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/TriggerXmlParsing.java,v 1.1.12.1 2006/12/19 18:49:31 jdoe Exp $";
    // Create a SAX parser object
    SAXParser parser;  
    /**
     * Shared by every instance, so its settings must be applied in the static block before any
     * constructor asks it for a parser.
     */
    static SAXParserFactory factory = SAXParserFactory.newInstance();

    /**
     * Read once at class load; Boolean.valueOf gives true only for the text "true" in any letter
     * case, so an unset property leaves debug off.
     */
    static boolean debug = Boolean.valueOf(System.getProperty("debug")).booleanValue();

    static {
        // Validation errors go to the handler's error callback, and MyHandler keeps HandlerBase's
        // empty version of it, so only fatal errors such as malformed XML stop the parse.
        factory.setValidating( true );  // XML must be valid
        factory.setNamespaceAware( false );
        // Each feature is set in its own try, so a parser that rejects one still gets the other; a
        // rejection is only printed and the factory stays in use.
        try {
            // Do not resolve external general entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Do not resolve external parameter entities
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no parser can be made, the error is printed and parser stays null; the later parse call
     * then throws NullPointerException, which getTriggerInput wraps in a ParsingException.
     */
    public TriggerXmlParsing () {
      super();
       // Create a SAX parser object parser
       try {
         parser = factory.newSAXParser();
      } catch (ParserConfigurationException e) {
       e.printStackTrace();
        System.out.println("The underlying parser does not support the requested features.");
      } catch (FactoryConfigurationError e) {
       e.printStackTrace();
        System.out.println("Error occurred obtaining SAX Parser Factory.");
      } catch (Exception e) {
        e.printStackTrace();
      }
    } //end constructor

   /**
    * Reads with the platform default charset. readLine strips line terminators and none are added
    * back, so lines are joined directly; on a read error the exception is printed and the text
    * read so far is returned.
    */
   private String readAll(InputStream inputStream) {
      BufferedReader in;
      String line = null;
      StringBuffer strBuf = new StringBuffer();
      in = new BufferedReader(new InputStreamReader(inputStream));
      try {
         while (( line = in.readLine() ) != null)  strBuf.append(line);
      } catch (Exception e) {
         e.printStackTrace();
      }
     return strBuf.toString();
   }

  /**
   * A new handler is made per call so no state from an earlier document leaks into the result. Any
   * exception from parsing, including a SAXException thrown by the handler, is printed and
   * rethrown as a ParsingException that carries it as the nested cause.
   */
  public TriggerInput getTriggerInput(InputStream inputStream) throws ParsingException{
        MyHandler myHandler = null; 
        
        try  {
            // Set up output stream
            myHandler = new MyHandler(this);
            if(debug == true){
               //Parse the input
               String triggerXml = readAll(inputStream); 
               System.out.println("Trigger xml received = " + triggerXml);
               parser.parse( new ByteArrayInputStream(triggerXml.getBytes()), myHandler);
            }else{
               //Parse the input
                parser.parse( inputStream, myHandler);
            }
       } catch (Exception e) {
            e.printStackTrace();
            throw new ParsingException ("Error: Unable to parse trigger xml.", e);
       }
      return myHandler.getTriggerInput();
    } 

    /**
     * Parses the one file named in args and prints the resulting TriggerInput; any other argument
     * count prints usage and exits with status 1.
     */
    public static void main(String[] args) {
        if (args.length != 1) {
            System.err.println ("Usage: java TriggerXmlParsing [filename]");
            System.exit (1);
        }
	String fileName = args[0];
        InputStream inputStream= null;
	try {
	    inputStream = new FileInputStream (fileName);

            TriggerXmlParsing tp = new TriggerXmlParsing();
            TriggerInput tInput = tp.getTriggerInput(inputStream);
            String tr= tInput.toString();
	    System.out.println ("tr=" + tr);
	    System.out.println ("Hit Return:");
        
	} catch (Exception e) {
	    e.printStackTrace();
	}

    } // main

     /**
      * Receives SAX1 callbacks, which give plain element names, and fills one TriggerInput.
      * startElement sets an element's inside flag and endElement clears it, and characters reads
      * the flags to choose which field gets the text. The flags are independent, so a name element
      * feeds a variable name inside a variable and a folder name inside a folder.
      */
     static class MyHandler extends HandlerBase {
      /**
       * Created only when debug is on; print checks debug before writing, so it is not used while
       * null.
       */
      Writer out;
      private TriggerInput tr;
      private Folder fd;
      private final TriggerXmlParsing owner;

      public MyHandler (TriggerXmlParsing pOwner)  throws SAXException {
        this.owner = pOwner;
       //
       // Set up output stream
       //
       tr = new TriggerInput();
       // A failure to open the UTF8 writer is rethrown as SAXException, which aborts construction
       // of the handler.
       if(TriggerXmlParsing.debug == true){
          try {
              out = new OutputStreamWriter (System.out, "UTF8");
          } catch (IOException e) {
              throw new SAXException("Error getting output handle.", e);
          }
       }
     }

        //Root element
        static final String BPM_TRIGGER_INPUT = "bpm-trigger-input";
        boolean insideBpmTriggerInput;
	static final String NAME_ATTRIBUTE = "name";
	static final String EVENT_TYPE_ATTRIBUTE = "eventType";
	static final String FUNCTION_ATTRIBUTE = "function";
        //Title
        static final String WORK_TITLE = "work-title";
        boolean insideWorkTitle;
        //Product
        static final String PRODUCT = "product";
        boolean insideProduct;
        //Data Area
        static final String DATA_AREA = "data-area";
        boolean insideDataArea;
        //User
        static final String USER = "user";
        boolean insideUser;
        //Category value
        static final String CATEGORY_VALUE = "category-value";
        boolean insideCategoryValue;
        //Business Criterias
        static final String BUSINESS_CRITERIAS = "business-criterias";
        boolean insideBusinessCriterias;
        static final String BUSINESS_CRITERIA = "business-criteria";
        boolean insideBusinessCriteria;
	/**
	 * Counts business-criteria start tags across the whole document to pick bizCrit1, 2 or 3; it
	 * is never reset, and each document gets a new handler, so counting restarts at zero.
	 */
	int businessCriteriaIndex;
        //Variables
        static final String VARIABLES = "variables";
        boolean insideVariables;
        static final String VARIABLE = "variable";
        boolean insideVariable;
	int variableIndex;
        static final String NAME = "name";
        boolean insideName;
	/**
	 * Holds the last variable name text until the matching value element ends, so name must come
	 * before value inside a variable for the pair to be recorded.
	 */
	String saveVariableName;
        static final String VALUE = "value";
        boolean insideValue;
        //Folders
        static final String FOLDERS = "folders";
        boolean insideFolders;
        static final String FOLDER = "folder";
        boolean insideFolder;
	int folderIndex;
        static final String TYPE = "type";
        boolean insideType;
        static final String KEY_STRING = "key-string";
        boolean insideKeyString;
        /**
         * Text of the current element, gathered across character chunks. Cleared on each start tag.
         */
        StringBuffer text = new StringBuffer();

	public TriggerInput getTriggerInput () {
	    return tr;
	}

        public void startDocument() throws SAXException {
	   if (TriggerXmlParsing.debug == true) {
               print ("<?xml version=\"1.0\"?>\n");
          }
        }
	/**
	 * startElement
	 *
	 *
	 * @param name
	 * @param attributes
	 *
	 * @exception SAXException
	 */
        public void startElement(String name, AttributeList attributes)
            throws SAXException {
          text.setLength(0);
	  if(TriggerXmlParsing.debug == true){
            print ("<" + name);
            if (attributes != null) {
                 int len = attributes.getLength();
                 for (int i = 0; i < len; i++) {
                     print (" " + attributes.getName(i) +
                            "=\"" + attributes.getValue(i) + "\"");
                 }
            }
            print (">");
          }
	  if (BPM_TRIGGER_INPUT.equals(name)) {
             insideBpmTriggerInput= true;
             // A missing attribute gives null from getValue, so function, type or name then stays
             // null in the TriggerInput.
             if (attributes != null) {
                 tr.setFunction(attributes.getValue(FUNCTION_ATTRIBUTE)); 
		 tr.setType(attributes.getValue(EVENT_TYPE_ATTRIBUTE));
                 tr.setName(attributes.getValue(NAME_ATTRIBUTE));
             }
	  }
	  else if (WORK_TITLE.equals(name)) {insideWorkTitle= true;}
	  else if (PRODUCT.equals(name)) {
	      insideProduct= true;
                  // Starting at the empty string means a product element that is present but empty
                  // yields "" rather than null; data-area below does the same.
                  tr.setProduct("");
	  }
	  else if (DATA_AREA.equals(name)) {
	      insideDataArea= true;
                  tr.setDataArea("");
	  }
	  else if (USER.equals(name)) {insideUser= true;}
	  else if (CATEGORY_VALUE.equals(name)) {insideCategoryValue= true;}
	  else if (BUSINESS_CRITERIAS.equals(name)) {insideBusinessCriterias= true;}
	  else if (BUSINESS_CRITERIA.equals(name)) {
	           businessCriteriaIndex++;
	           insideBusinessCriteria= true;
                   // The first criterion fills bizCrit1, the second bizCrit2 and the third
                   // bizCrit3. From the fourth on, the default branch clears bizCrit3 to "", but
                   // characters writes only when the index is exactly 3, so text from later
                   // criteria is not kept.
                   switch (businessCriteriaIndex) {
                      case 1:
                         tr.setBizCrit1("");
                         break;
                      case 2:
                         tr.setBizCrit2("");
                         break;
                      default:
                         tr.setBizCrit3("");
                                 break;
                       }
	  }
	  else if (VARIABLES.equals(name)) {insideVariables= true;}
	  else if (VARIABLE.equals(name)) {insideVariable= true;}
	  else if (NAME.equals(name)) {insideName= true;}
	  else if (VALUE.equals(name)) {insideValue= true;}
	  else if (FOLDERS.equals(name)) {insideFolders= true;}
	  else if (FOLDER.equals(name)) {insideFolder= true;}
	  else if (TYPE.equals(name)) {insideType= true;}
	  else if (KEY_STRING.equals(name)) {insideKeyString= true;}

           
        }
	/**
	 * endElement
	 *
	 *
	 * @param name
	 *
	 * @exception SAXException
	 */
        public void endElement(String name) throws SAXException {
	    if (TriggerXmlParsing.debug == true) {
                print ("</" + name + ">\n");
	    }
	    if (BPM_TRIGGER_INPUT.equals(name)) {insideBpmTriggerInput= false;}
	    else if (WORK_TITLE.equals(name)) {insideWorkTitle= false;}
	    else if (PRODUCT.equals(name)) {insideProduct= false;}
	    else if (DATA_AREA.equals(name)) {insideDataArea= false;}
	    else if (USER.equals(name)) {insideUser= false;}
	    else if (CATEGORY_VALUE.equals(name)) {insideCategoryValue= false;}
	    else if (BUSINESS_CRITERIAS.equals(name)) {insideBusinessCriterias= false;}
	    else if (BUSINESS_CRITERIA.equals(name)) {insideBusinessCriteria= false;}
	    else if (VARIABLES.equals(name)) {insideVariables= false;}
	    else if (VARIABLE.equals(name)) {insideVariable= false;}
	    else if (NAME.equals(name)) {insideName= false;}
	    else if (VALUE.equals(name)) {
	        // Only a non-empty value is recorded, through addVariableNameValuePair, which also
	        // drops a null or empty name. An empty value element adds nothing and leaves
	        // saveVariableName set until the next name replaces it.
	        if (insideVariable && text.length() > 0) {
	            tr.addVariableNameValuePair(saveVariableName, text.toString());
	            saveVariableName= null;
	        }
	        insideValue= false;}
	    else if (FOLDERS.equals(name)) {insideFolders= false;}
	    else if (FOLDER.equals(name)) {insideFolder= false;}
	    else if (TYPE.equals(name)) {insideType= false;}
	    else if (KEY_STRING.equals(name)) {
	        // With empty key-string text nothing is added, and fd is left until the next folder
	        // name replaces it; addFolder in turn drops a folder whose name is empty.
	        if (insideFolder && text.length() > 0) {
	            tr.addFolder(fd);
	            fd= null;
	        }
	        insideKeyString= false;}
        }
	/**
	 * characters
	 *
	 *
	 * @param buf
	 * @param offset
	 * @param len
	 *
	 * @exception SAXException
	 */
        public void characters(char buf [], int offset, int len)
            throws SAXException 
	{
            // SAX may split one element's text across several calls, so each chunk is appended to
            // text and every setter receives the whole text so far. Chunks "Ord" and "er 5" give
            // setTitle("Ord") and then setTitle("Order 5"), leaving the full title.
            String s = new String(buf, offset, len);
	  if(TriggerXmlParsing.debug == true){
               print(s);
          }
          text.append(s);
          s = text.toString();
	  if (insideBpmTriggerInput) {
	  }
	  if (insideWorkTitle) {
	      tr.setTitle(s);
          }
	  if (insideProduct) {
	      tr.setProduct(s);
	  }
	  if (insideDataArea) {
	      tr.setDataArea(s);
	  }
	  if (insideUser) {
	      tr.setUser(s);
	  }
	  if (insideCategoryValue) {
	      tr.setCatValue(s);
	  }
	  if (insideBusinessCriterias) {
	  }
	  if (insideBusinessCriteria && businessCriteriaIndex == 1) {
	      tr.setBizCrit1(s);
	  }
	  if (insideBusinessCriteria && businessCriteriaIndex == 2) {
	      tr.setBizCrit2(s);
	  }
	  if (insideBusinessCriteria && businessCriteriaIndex == 3) {
	      tr.setBizCrit3(s);
	  }
	  if (insideVariables) {
	  }
	  if (insideVariable) {
	  }
	  if (insideVariable && insideName) {
              saveVariableName= s;
	  }
	  if (insideVariable && insideValue) {
	  }
	  if (insideFolders) {
	  }
	  if (insideFolder) {
	  }
	  // A folder's name must come first, because only the name text creates the Folder. Type or
	  // key-string text arriving before any Folder exists throws NullPointerException. The folder
	  // is added to the input when its key-string element ends.
	  if (insideFolder && insideName) {
	      // A folder name split into several chunks builds a new Folder per chunk; each holds the
	      // full text so far, and the last one is kept.
	      fd= new Folder();
	      fd.setName(s);
	  }
	  if (insideFolder && insideType) {
	      fd.setType(s);
	  }
	  if (insideFolder && insideKeyString) {
	      fd.setKeyString(s);
	  }

        } //end some characters

        /**
         * An IOException from the debug writer becomes a SAXException, which stops the parse and
         * reaches the caller as a ParsingException.
         */
        private void print(String s) throws SAXException {
            try {
		if(TriggerXmlParsing.debug == true){
                   out.write(s);
                   out.flush();
		}
            } catch (IOException e) {
                throw new SAXException("IO Error Occurred.", e);
            }
        }

    } //end MyHandler

}
