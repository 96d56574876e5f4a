/*
 * Turns an LDD (one header plus an optional detail) into a type-tree XML document written to the
 * caller's Writer. LDDToMTS writes the parts in a fixed order: the root, the Field category, one
 * ITEM per header field then per detail field, the Group and Record categories, and a GROUP named
 * after the LDD token. The NEWTREE and TTMAKER elements opened in writeStartAndRoot stay open
 * until LDDToMTS closes them at the end, so the steps cannot be reordered or skipped. Every field
 * name passes through validMercatorFieldName both where the ITEM is declared and where the GROUP
 * refers to it, which keeps the two names matching.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.io.Writer;
import java.util.Vector;

public class MTSWriter {

		public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/MTSWriter.java,v 1.3.6.1 2006/12/19 18:51:48 devuser Exp $";

		/**
		 * Element 0 of subItems must be an LDDHeader and element 1, if present, an LDDDetail, or
		 * the casts throw ClassCastException. An empty subItems fails in elementAt(0). The Writer
		 * is neither flushed nor closed here, so the caller keeps ownership of it.
		 */
		public static void LDDToMTS(
			LDD i_ldd,
			Writer i_writer) throws Exception {
	
				// Used only as the Filename attribute of NEWTREE.
				String reference = "temp.mtt";
			
				// get the LDD name
				String recFormName = i_ldd.token;
	
				// There can be a max of two sub-items - LDDHeader and LDDDetail
				if (i_ldd.subItems.size() > 2)
					throw new Exception("LDD must contain just one LDDHeader and an optional LDDDetail.");
	
				// Get the header level fields
				LDDHeader hdr = (LDDHeader)i_ldd.subItems.elementAt(0);			    			
				Vector hdrFields = hdr.subItems;
			    			
				// Get the detail level fields
				Vector detFields = null;
				LDDDetail det = null;
				// A detail is optional; without one, detFields stays null and only header ITEMs
				// are written.
				if (i_ldd.subItems.size() > 1) {
					det = (LDDDetail)i_ldd.subItems.elementAt(1);				
					detFields = det.subItems;
				}
	
				// Write starting part of the document
				writeStartAndRoot(i_writer,reference);
							
				// Write field category
				writeFieldCategory(i_writer);
			
				// Write all header fields
				writeItems(i_writer,hdrFields);				
			
				// Write all detail fields
				if (detFields != null) writeItems(i_writer,detFields);				
			
				// Write group category
				writeGroupCategory(i_writer);
		
				// Write record category
				writeRecordCategory(i_writer);
		
				// Write form group
				writeFormGroup(i_writer,hdrFields,recFormName);
				
				// Write end part of the document
				i_writer.write("</NEWTREE>\n");					
				// ROOT, each CATEGORY and the GROUP close themselves, so only the two wrappers
				// opened in writeStartAndRoot are left to close.
				i_writer.write("</TTMAKER>\n");					
		
		}	
	
		/**
		 * Writes the XML declaration and doctype, opens TTMAKER and NEWTREE, and writes a complete
		 * ROOT element of unbounded native text. NEWTREE is deliberately left open.
		 */
		private static void writeStartAndRoot(
			Writer i_writer,
			String i_reference) throws java.io.IOException {
	
				i_writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");			
				i_writer.write("<!DOCTYPE TTMAKER SYSTEM \"ttmaker60.dtd\">\n");						
				i_writer.write("<TTMAKER Version=\"6.0\"><NEWTREE Filename=\"" + 
					i_reference + 
					"\"><ROOT SimpleTypeName=\"CopyBook\" Description=\"Actually not a COBOL copy book imported on ----\" SetUpProperties=\"DEFAULT\" SetUpComponents=\"DELETE\"><Sequence partition=\"NO\"><Implicit/></Sequence>\n");
				i_writer.write("<CharTextWestern><Size Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("<Western CharSet=\"NATIVE\"/>\n");
				i_writer.write("<ValueRestrictions IgnoreCase=\"NO\" Rule=\"INCLUDE\"></ValueRestrictions>\n");
				i_writer.write("</CharTextWestern>\n");					
				i_writer.write("</ROOT>\n");					
	
		}
	
		private static void writeFieldCategory(
			Writer i_writer) throws java.io.IOException {
	
				i_writer.write("<CATEGORY SimpleTypeName=\"Field\" CategoryParent=\"CopyBook\" Description=\"Fields are components of Groups and Records\" OrderSubtypes=\"ASCENDING\"><Sequence partition=\"NO\"><Implicit/></Sequence>\n");
				i_writer.write("<CharTextWestern><Size Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("<Western CharSet=\"NATIVE\"/>\n");
				i_writer.write("<ValueRestrictions IgnoreCase=\"NO\" Rule=\"INCLUDE\"></ValueRestrictions>\n");
				i_writer.write("</CharTextWestern>\n");					
				i_writer.write("</CATEGORY>\n");					
	
		}
		
		/**
		 * Only hyphens are replaced, for example "PAY-CODE" becomes "PAY_CODE". Other characters
		 * pass through unchanged, and a null name throws NullPointerException.
		 */
		public static String validMercatorFieldName(String i_name) {
			return i_name.replace('-', '_');
		}
	
		/**
		 * Writes one ITEM per element, in vector order. Every element must be an LDDField. An
		 * empty vector writes nothing.
		 */
		public static void writeItems(
			Writer i_writer,
			Vector i_fields) throws java.io.IOException {
			
				for (int i=0;i<i_fields.size();i++) {
	
					LDDField fld = (LDDField)i_fields.elementAt(i);
					
					// Field types 2 and 4 are written as integers, all others as text
					if (fld.tp != 2 && fld.tp != 4)
					{
						// For example, tp 1 or 3 gives a text item, while tp 2 or 4 takes the
						// integer branch.
						writeAlphaItem(i_writer,fld.name, fld.size);
					}
					else
					{
						writeIntegerItem(i_writer,fld.name, fld.size);
					}
				}
		    
		}	
	
		/**
		 * Declares a text item of at most i_size characters, left-justified and padded with spaces
		 * to exactly i_size. For example, size 10 gives Max="10" and Length="10".
		 */
		private static void writeAlphaItem(
			Writer i_writer, 
			String i_fieldName,
			int i_size) throws java.io.IOException {

				i_writer.write("<ITEM SimpleTypeName=\"" + validMercatorFieldName(i_fieldName) + "\" CategoryOrItemParent=\"Field CopyBook\" Description=\"\" partition=\"NO\" OrderSubtypes=\"ASCENDING\"><CharTextWestern><Size Min=\"0\" Max=\"" + i_size + "\"/>\n");
				i_writer.write("<PadText Justify=\"LEFT\" ApplyPad=\"ANYCONTEXT\"><PadValue>&lt;SP&gt;</PadValue>\n");
				i_writer.write("<PaddedToFixedSize Length=\"" + i_size + "\"/>\n");
				i_writer.write("</PadText>\n");					
				i_writer.write("<Western CharSet=\"NATIVE\"/>\n");
				i_writer.write("<ValueRestrictions IgnoreCase=\"NO\" Rule=\"INCLUDE\"></ValueRestrictions>\n");
				i_writer.write("</CharTextWestern>\n");					
				i_writer.write("</ITEM>\n");															
	    			
		}
		
		/**
		 * Declares a numeric item of at most i_size digits, right-justified and filled with zeros
		 * before the digits up to a fixed length of i_size. The integer format string is the same
		 * whatever the size.
		 */
		private static void writeIntegerItem(
			Writer i_writer, 
			String i_fieldName,
			int i_size) throws java.io.IOException {
	
				i_writer.write("<ITEM SimpleTypeName=\"" + validMercatorFieldName(i_fieldName) + "\" CategoryOrItemParent=\"Field CopyBook\" Description=\"\" partition=\"NO\" OrderSubtypes=\"ASCENDING\"><CharNumber><CharInt><TotalDigits Min=\"0\" Max=\"" + i_size + "\"/>\n");
				i_writer.write("<PadNumber Justify=\"RIGHT\" ApplyPad=\"ANYCONTEXT\" Fill=\"BEFORE\"><PadValue>0</PadValue>\n");
				i_writer.write("<PaddedToFixedSize Length=\"" + i_size + "\"/>\n");
			    i_writer.write("</PadNumber>\n");
			    i_writer.write("<IntegerFormatString>{######}</IntegerFormatString>\n");
			    i_writer.write("</CharInt>\n");
			    i_writer.write("<Western CharSet=\"NATIVE\"/>\n");
				i_writer.write("<ValueRestrictions IgnoreCase=\"NO\" Rule=\"INCLUDE\"></ValueRestrictions>\n");
				i_writer.write("</CharNumber>\n");					
				i_writer.write("</ITEM>\n");															
            
		}
	
		/**
		 * The Group category allows any number of Field components, which lets writeFormGroup
		 * place fields inside a group.
		 */
		private static void writeGroupCategory(
			Writer i_writer) throws java.io.IOException {

				i_writer.write("<CATEGORY SimpleTypeName=\"Group\" CategoryParent=\"CopyBook\" Description=\"Groups are components of other Groups and Records\" OrderSubtypes=\"ASCENDING\"><Sequence partition=\"NO\"><Implicit/><SequenceComponent><RelativeTypeName>Field</RelativeTypeName>\n");
				i_writer.write("<Range Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("</SequenceComponent>\n");					
				i_writer.write("</Sequence>\n");					
				i_writer.write("<CharTextWestern><Size Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("<Western CharSet=\"NATIVE\"/>\n");
				i_writer.write("<ValueRestrictions IgnoreCase=\"NO\" Rule=\"INCLUDE\"></ValueRestrictions>\n");
				i_writer.write("</CharTextWestern>\n");					
				i_writer.write("</CATEGORY>\n");					
	
		}
	
		/**
		 * The Record category allows any number of Groups and Fields, and it is the parent
		 * category named by the form GROUP.
		 */
		private static void writeRecordCategory(
			Writer i_writer) throws java.io.IOException {
	    		
				i_writer.write("<CATEGORY SimpleTypeName=\"Record\" CategoryParent=\"CopyBook\" Description=\"Records are components of files\" OrderSubtypes=\"ASCENDING\"><Sequence partition=\"NO\"><Implicit/><SequenceComponent><RelativeTypeName>Group</RelativeTypeName>\n");
				i_writer.write("<Range Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("</SequenceComponent>\n");					
				i_writer.write("<SequenceComponent><RelativeTypeName>Field</RelativeTypeName>\n");
				i_writer.write("<Range Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("</SequenceComponent>\n");					
				i_writer.write("</Sequence>\n");					
				i_writer.write("<CharTextWestern><Size Min=\"0\" Max=\"S\"/>\n");
				i_writer.write("<Western CharSet=\"NATIVE\"/>\n");
				i_writer.write("<ValueRestrictions IgnoreCase=\"NO\" Rule=\"INCLUDE\"></ValueRestrictions>\n");
				i_writer.write("</CharTextWestern>\n");					
				i_writer.write("</CATEGORY>\n");					
	
		}
		
		/**
		 * Lists each field of i_fields exactly once (Range 1 to 1) and in vector order. LDDToMTS
		 * passes only the header fields, so detail ITEMs are declared but not referenced by this
		 * group.
		 */
		private static void writeFormGroup(
			Writer i_writer,
			Vector i_fields,
			String i_formName) throws java.io.IOException {

				i_writer.write("<GROUP SimpleTypeName=\"" + i_formName + "\" CategoryOrGroupParent=\"Record CopyBook\" Description=\"\" OrderSubtypes=\"ASCENDING\"><Sequence partition=\"NO\"><Implicit/>\n");
				for (int i=0;i<i_fields.size();i++) {
					LDDField fld = (LDDField)i_fields.elementAt(i);
					// The referenced name must equal the ITEM SimpleTypeName written by
					// writeAlphaItem or writeIntegerItem, followed by its category "Field". That
					// is why the same name conversion is applied here.
					i_writer.write("<SequenceComponent><RelativeTypeName>" + validMercatorFieldName(fld.name) + " Field</RelativeTypeName>\n");
					i_writer.write("<Range Min=\"1\" Max=\"1\"/>\n");
					i_writer.write("</SequenceComponent>\n");
				}
				i_writer.write("</Sequence>\n");					
				i_writer.write("</GROUP>\n");					
	
		}
		
}
