/*
 * Generates the Java source text of a class of static constant definitions from a metadata XML
 * string. getNewBootStrapClassSrc writes the file header and class shell and calls
 * writeBootMetaCode, which parses the XML into an RMMetaData. It then emits attribute definitions,
 * then for each object definition its attributes followed by the object definition, and finally
 * the metadata constant. Each emitter pairs a fixed array of reflected getters with appendParams,
 * which renders each getter's result as a constructor argument. Constants are written before any
 * constant that refers to them by name, because Java rejects forward references by simple name in
 * static field initializers.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.RMXmlUtil;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class RMStaticDefinitions {
	public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMStaticDefinitions.java,v 1.3.6.1 2006/12/19 18:55:10 devuser Exp $";
	public static final String version=":@(#)$Header";
	
	/**
	 * Writes one complete compilation unit to out: a comment block, the package line, the class
	 * declaration, member constants indented by tabs+1, and the closing brace.
	 */
	public static void getNewBootStrapClassSrc(String xmlIn,Writer out, int tabs) throws IOException{
		// This comment block is emitted verbatim at the top of the generated source.
		out.write("/*\n");
		out.write(" *********************************************************\n");
		out.write(" *                                                       *\n");
		out.write(" *             PROPRIETARY PROGRAM MATERIAL              *\n");
		out.write(" *                                                       *\n");
		out.write(" *   THIS MATERIAL IS PROPRIETARY TO EXAMPLE VENDOR      *\n");
		out.write(" *   CORP.,  AND IS NOT TO BE REPRODUCED  OR  DISCLOSED  *\n");
		out.write(" *   EXCEPT   IN  ACCORDANCE  WITH  SOFTWARE  CONTRACT   *\n");
		out.write(" *   PROVISIONS  OR  UPON WRITTEN AUTHORIZATION BY:      *\n");
		out.write(" *                                                       *\n");
		out.write(" *      Example Vendor Corp.                             *\n");
		out.write(" *      100 Example Avenue                               *\n");
		out.write(" *                                                       *\n");
		out.write(" *   COPYRIGHT (C) 2002 Example Vendor Corp.             *\n");
		out.write(" *                      Exampleville, XX 00000           *\n");
		out.write(" *                                                       *\n");
		out.write(" *********************************************************\n");
		out.write(" */\n\n");
		out.write("package com.lorrovia.lawrm.rmMetaMgr;\n\n");
		out.write("public class RMBootStrapMetaData {\n");
		// Both prefix constants are emitted with the same literal value.
		RMXmlUtil.addTabs(tabs+1,out).write("public static final String version = \":@(#)$Header\";\n");
		RMXmlUtil.addTabs(tabs+1,out).write("public static final String bootStrapAttrPrefix = \"" + "lwsnrmboot" + "\";\n");
		RMXmlUtil.addTabs(tabs+1,out).write("public static final String bootStrapObjPrefix = \"" + "lwsnrmboot" + "\";\n");
		writeBootMetaCode(xmlIn,out,tabs+1);		
		
		out.write("}\n");
	}		
	
	/**
	 * Emits one IRMAttributeDef constant whose constructor arguments are the eleven getter
	 * results, in array order; no trailing newline is written, so the caller adds it.
	 */
	public static void  writeBasicAttributeDefCode (IRMAttributeDef def, Writer out, int tabs) throws IOException{
		String name = null;
		Method meths[] = null;
		try{
			name = def.getName();
			// getMethod with a null parameter array finds the no-argument getter; the array order
			// is the argument order of the emitted constructor call.
			meths = new Method[] {
				IRMAttributeDef.class.getMethod("getName",null),
				IRMAttributeDef.class.getMethod("getDefaultValue",null),
				IRMAttributeDef.class.getMethod("getDisplayName",null),
				IRMAttributeDef.class.getMethod("getLength",null),
				IRMAttributeDef.class.getMethod("getOwner",null),
				IRMAttributeDef.class.getMethod("getDataType",null),
				IRMAttributeDef.class.getMethod("getReletedObject",null),
				IRMAttributeDef.class.getMethod("getPermissions",null),
				IRMAttributeDef.class.getMethod("getDisplayable",null),
				IRMAttributeDef.class.getMethod("isMultiValue",null),
				IRMAttributeDef.class.getMethod("getListValues",null)
			};
		}catch(Exception x){
			// If the name or any getter lookup fails, nothing is written for this definition.
			x.printStackTrace();
			return;
		}	
		// For a definition named "status" this produces "public static final IRMAttributeDef
		// ATTRDEF_STATUS = new BasicRMAttributeDef(...);", the name appendParams later uses to
		// refer to it.
		RMXmlUtil.addTabs(tabs,out).write("public static final IRMAttributeDef ATTRDEF_");
		out.write(name.toUpperCase());
		out.write(" = new BasicRMAttributeDef(");
		RMStaticDefinitions.appendParams(meths,def,out);
		out.write(");");
	}

	/**
	 * Emits one IRMAttribute constant named FROMOBJECT_ATTR_NAME, so attribute "id" from object
	 * "person" becomes PERSON_ATTR_ID; appendParams builds the same name when an object definition
	 * lists its attributes.
	 */
	public static void  getBasicAttributeCode (IRMAttribute def, Writer out, int tabs) throws IOException{
		String name = null;
		Method meths[] = null;
		String fromObject=null;
		try{
			name = def.getName();
			meths = new Method[] {
				IRMAttribute.class.getMethod("getDefaultValue",null),
				IRMAttribute.class.getMethod("getDisplayName",null),
				IRMAttribute.class.getMethod("getMapping",null),
				IRMAttribute.class.getMethod("isRequired",null),
				IRMAttribute.class.getMethod("getAttributeDef",null),
				IRMAttribute.class.getMethod("getFromObject",null)
			};
			// Read inside the try so a failing getter skips this attribute without writing
			// anything.
			fromObject = def.getFromObject();
		}catch(Exception x){
			x.printStackTrace();
			return;
		}
		RMXmlUtil.addTabs(tabs,out).write("public static final IRMAttribute ");
		out.write(fromObject.toUpperCase());
		out.write("_ATTR_");
		out.write(name.toUpperCase());
		out.write(" = new BasicRMAttribute(");
		RMStaticDefinitions.appendParams(meths,def,out);
		out.write(");");
	}
	
	/**
	 * Emits one IRMObjectDef constant; the nine getter results are followed by one extra argument
	 * naming the superior's constant, or null when there is no superior.
	 */
	public static void  getBasicObjectDefCode (IRMObjectDef def, IRMObjectDef superior, Writer out, int tabs) throws IOException{
		String name = null;
		Method meths[] = null;
		String supName=null;
		
		try{
			name = def.getName();
			if (superior !=null)
				supName =superior.getName();
			meths = new Method[] {
				IRMObjectDef.class.getMethod("getKeyField",null), //1 Key field
				IRMObjectDef.class.getMethod("getName",null), // 2 name
				IRMObjectDef.class.getMethod("getStructuralClass",null), // 3 structural class
				IRMObjectDef.class.getMethod("getPostCreateURI",null), // 4 post create 
				IRMObjectDef.class.getMethod("getPreStoreURI",null), // 5 pre store
				IRMObjectDef.class.getMethod("getDefaultPersistenceLocation",null), // 6 default persistent location
				IRMObjectDef.class.getMethod("getSuperiorDefinition",null), // 7 superior definition
				IRMObjectDef.class.getMethod("getRMObjectClass",null), // 8 java object class
				IRMObjectDef.class.getMethod("getDefinedAttributes",null), // 9 defined attributes
			};
			
		}catch(Exception x){
			x.printStackTrace();
			return;
		}	
		RMXmlUtil.addTabs(tabs,out).write("public static final IRMObjectDef ");
		out.write(name.toUpperCase());
		out.write(" = new BasicRMObjectDef(");
		RMStaticDefinitions.appendParams(meths,def,out);
		// Object "user" with superior "person" ends as "new BasicRMObjectDef(...,PERSON);", a
		// reference to the superior's constant rather than a string.
		if (supName !=null){
			out.write(",");
			out.write(supName.toUpperCase());
		}else{
			out.write(",null");
		}	
		out.write(");");
	}

	/**
	 * Emits the metadata constant; its collections of object and attribute definitions become
	 * arrays of references to constants written earlier.
	 */
	public static void getBasicMetaDataCode(RMMetaData rmMetaData, Writer out, int tabs) throws IOException{
		String name = null;
		Method meths[] = null;
		try{
			name = rmMetaData.getName();
			meths = new Method[] {
				IRMMetaData.class.getMethod("getVersion",null),
				IRMMetaData.class.getMethod("getName",null),
				IRMMetaData.class.getMethod("getAllRMObjectDefs",null),
				IRMMetaData.class.getMethod("getAllRMAttributeDefs",null),
			};
		}catch(Exception x){
			x.printStackTrace();
			return;
		}	
		RMXmlUtil.addTabs(tabs,out).write("public static final IRMMetaData ");
		out.write(name.toUpperCase());
		out.write(" = new BasicRMMetaData(");
		RMStaticDefinitions.appendParams(meths,rmMetaData,out);
		out.write(");");
	}
				
	// writes each getter's result on obj as a Java source argument, comma separated
	public static void appendParams(Method[] meths, Object obj, Writer out) throws IOException{
		for (int x=0; x<meths.length; x++){
			Object tmp=null;
			try{
				// A null argument array calls the no-argument getter; on a reflection failure the
				// trace is printed and no further arguments are written.
				tmp = meths[x].invoke(obj,null);
			}catch(IllegalAccessException e){
				e.printStackTrace();
				return;
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				return;
			}catch(InvocationTargetException e){
				e.printStackTrace();
				return;
			}
			// The branch is chosen by the getter's declared return type, not by the runtime class
			// of the value.
			Class retType = meths[x].getReturnType();
			if (tmp != null){ //check for null  and nullify
				// The string is written between quotes exactly as returned.
				if (retType == String.class){
					out.write("\"");
					out.write((String)tmp);
					out.write("\"");
				}else if (retType == boolean.class){
					if (((Boolean)tmp ).booleanValue()){
						out.write("true");
					}else{
						out.write("false");
					}
				}else if (retType == List.class){
					List l=(List) tmp;
					// An empty list becomes an empty Object array; otherwise the first element
					// decides the type, e.g. ["a","b"] becomes new String[] {"a","b"}.
					if (l.size() ==0){
						out.write("new Object[]{}");
					}else if (l.get(0) instanceof String){
						out.write("new String[] {");
						Iterator it = l.iterator();
						while (it.hasNext()){
							String s = (String) it.next();
							out.write("\"");
							out.write(s);
							out.write("\"");
							if (it.hasNext())
								out.write(",");
						}	
						out.write("}");
					}
					
				}else if (retType == Map.class){
					Map m = (Map) tmp;
					if (m.size()>0){
						List l = new ArrayList(m.values());
						if (l.get(0) instanceof IRMAttribute){
							out.write("new IRMAttribute[] {");
							Iterator it = l.iterator();
							while (it.hasNext()){
								IRMAttribute attr = (IRMAttribute) it.next();
								try{
									// An attribute whose object or name cannot be read writes
									// nothing between its commas.
									out.write(attr.getFromObject().toUpperCase());
									out.write("_ATTR_");
									out.write(attr.getName().toUpperCase());
								}catch(Exception e){
									/*no name, just ignore */
								}
								if (it.hasNext())
									out.write(",");
							}	
							out.write("}");
						}
					}else{	
						out.write("new Object[]{}");
					}
				}else if (retType == IRMAttributeDef.class){
					IRMAttributeDef def = (IRMAttributeDef) tmp;
					try{
						out.write("ATTRDEF_");
						out.write(def.getName().toUpperCase());
					}catch(Exception e){
						/*no name, just ignore */
					}	
				}else if (retType == Collection.class){
					Collection c = (Collection) tmp;
					if (c.size()>0){
						List l = new ArrayList(c);
						if (l.get(0) instanceof IRMObjectDef){
							out.write("new IRMObjectDef[] {");
							Iterator it = l.iterator();
							while (it.hasNext()){
								IRMObjectDef objDef = (IRMObjectDef) it.next();
								try{
									out.write(objDef.getName().toUpperCase());
								}catch(Exception e){
									/*no name, just ignore */
								}
								if (it.hasNext())
									out.write(",");
							}	
							out.write("}");
						}else if (l.get(0) instanceof IRMAttributeDef){
							out.write("new IRMAttributeDef[] {");
							Iterator it = l.iterator();
							while (it.hasNext()){
								IRMAttributeDef attrDef = (IRMAttributeDef) it.next();
								try{
									out.write("ATTRDEF_");
									out.write(attrDef.getName().toUpperCase());
								}catch(Exception e){
									/*no name, just ignore */
								}
								if (it.hasNext())
									out.write(",");
							}	
							out.write("}");
						}
					}else{
						out.write("new Object[]{}");
					}										   
				}
			}else{
				// A null result is written as the literal null, whatever the declared type.
				out.write("null");
			}
			if (x+1 < meths.length) // last param has no trailing comma
				out.write(",");
		}
	}
	
	/**
	 * Parses xmlIn, loads it through RMDomPersister into an RMMetaData, and writes every constant
	 * in dependency order; a parse or load failure prints the trace and writes no members.
	 */
	public static void  writeBootMetaCode (String xmlIn, Writer out, int tabs) throws IOException{
		String superiorName = null;
		Iterator definedAttributeIterator=null;
		RMMetaData rmMetaData=null;
		Collection l=null;
		IRMObjectDef sup= null;
		Iterator objectDefIterator = null;
		Iterator attributeDefIterator = null;
		
		try {
			Document d = RMXmlUtil.stringToDOM(xmlIn);
			rmMetaData = new RMMetaData(
						new RMDomPersister (RMBootStrapMetaData.RMMETADATA,
					        				d.getDocumentElement(),
					        				RMBootStrapMetaData.LWSNRMMETA
					        ));
			// Both collections are read inside the try so that a failure stops output before any
			// constant is written.
			l=rmMetaData.getAllRMAttributeDefs();
			objectDefIterator = rmMetaData.getAllRMObjectDefs().iterator();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Attribute definitions come first because attribute and object constants refer to their
		// ATTRDEF_ names.
		attributeDefIterator = l.iterator();
		while (attributeDefIterator.hasNext()){
			IRMAttributeDef def = (IRMAttributeDef) attributeDefIterator.next();
			RMStaticDefinitions.writeBasicAttributeDefCode (def, out,1);
			out.write("\n");
		}	
		while (objectDefIterator.hasNext()){
			IRMObjectDef objDef;
			// These are reset on each pass so that values from a previous object definition never
			// carry into one whose lookups fail.
			sup=null;
			superiorName=null;
			definedAttributeIterator=null;
			objDef = (IRMObjectDef) objectDefIterator.next();
			try{
				superiorName = objDef.getSuperiorDefinition();
				definedAttributeIterator = objDef.getDefinedAttributes().values().iterator();
				// The superior is resolved by name in the same metadata so that
				// getBasicObjectDefCode can name its constant.
				if (superiorName !=null)
					sup = rmMetaData.getRMObjectDef(superiorName);
			}catch(Exception e){
					e.printStackTrace();
					// An object definition whose superior or attributes cannot be read is skipped
					// completely, along with its attributes.
					continue;
			}	
			// An object's attributes are written before the object itself because the object's map
			// argument refers to their constants.
			while (definedAttributeIterator.hasNext()){
						IRMAttribute attr = (IRMAttribute) definedAttributeIterator.next();
						RMStaticDefinitions.getBasicAttributeCode(attr,out,tabs);
						out.write("\n");
			}
			RMStaticDefinitions.getBasicObjectDefCode (objDef,sup,out,tabs);
			out.write("\n");
		}
			// for all IRM Attribute Definition, write attributes
			// for all IRM Object Definitions write defined attributes and then attributes.
			// write meta data
			RMStaticDefinitions.getBasicMetaDataCode(rmMetaData,out,tabs);
			out.write("\n");
	}							
}
