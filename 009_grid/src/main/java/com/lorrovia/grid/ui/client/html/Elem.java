/*
 * Builds a small HTML element tree in memory and writes it out as markup. An Elem is either a text
 * node, with no type and its text written verbatim, or a tagged element with optional classes,
 * attributes, inline styles and ordered children. dump walks the tree recursively. An element with
 * two or more children puts each child on its own indented line, while an element with one child
 * or none is written inline.
 */
package com.lorrovia.grid.ui.client.html;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Elem {
	private Map<String,String> styles;
	private Map<String,String> attribs;
	private String type;
	
	private String classes=null;
	private List<Elem> children;
	private String text;
	
	public Elem( String type ) {
		this.type= type;
	}

	public static Elem text( String text ) { 
		// A text node ignores indenting, and dump writes its text unescaped.
		Elem elem= new Elem(null);
		elem.text = text;
		return elem;
	}
	public Elem setValue( String v ) {
		// Appends a text child rather than replacing content, so repeated calls add more text.
		addChild(text(v));
		return this;
	}
	
	/**
	 * Classes build up as one space-separated string: addClass("a","b") then addClass("c") gives
	 * "a b c". Duplicates are kept.
	 */
	public Elem addClass( String ...html_class ) {
		for( String c : html_class ) {
			if( classes==null ) {
				classes= c;
			} else {
				classes = classes+" "+c;
			}
		}
		return this;
	}
	
	public void setStyle(String name, int value) {
		setStyle( name, String.valueOf(value));
	}

	public void setStyle(String name, String value) {
		if( styles==null ) {
			// LinkedHashMap writes entries in the order they were first set; setting a name again
			// replaces its value in place.
			styles= new LinkedHashMap<String,String>();
		}
		styles.put(name,value);
	}

	public void setAttribute(String name, String value) {
		if( attribs==null ) {
			attribs= new LinkedHashMap<String,String>();
		}
		attribs.put(name,value);
	}

	/**
	 * A null value is written as a bare attribute name with no "=".
	 */
	public void setAttribute(String name) {
		setAttribute(name,null);
	}
	public Elem addChild(Elem child) {
		if( child!=null ) {
			if( children==null ) {
				children= new ArrayList<Elem>();
			}
			children.add(child);
		}
		// Returns the child rather than this, so chained calls continue on the new element; a null
		// child is ignored and null is returned.
		return child;
	}

	public Elem addChild( String childElemType ) {
		return addChild(new Elem(childElemType));
	}

	public void dump(Writer out) throws IOException {
		dump(out,0,true);
	}

	public void dump(Writer out, int indent, boolean doIndent) throws IOException {
		if( text!=null ) {
			out.write(text);
		} else {
			if( doIndent ) {
				for( int i=0; i < indent; i++) {
					out.write("  ");
				}
			}
			out.write("<");
			out.write(type);
			
			if( classes!=null ) {
				// Classes go into the attribute map at write time, overriding any "class"
				// attribute that was set directly.
				setAttribute("class", classes);
			}
			
			if( attribs!=null ) {
				for( Map.Entry<String,String> entry : attribs.entrySet() ) {
					out.write(" ");
					out.write(entry.getKey());
					if( entry.getValue()!=null ) {
						out.write("=\"");
						// Only double quotes are escaped in attribute values.
						out.write(entry.getValue().replaceAll("\"","&quot;"));
						out.write("\"");
					}
				}
			}
			
			if( styles!=null ) {
				out.write(" style=\"");
				for( Map.Entry<String,String> entry : styles.entrySet() ) {
					out.write(";");
					out.write(entry.getKey());
					out.write(":");
					out.write(entry.getValue());
				}
				out.write("\"");
			}
			out.write(">");
			
			// With indent 1 and three children, the children are written at indent 2 on separate
			// lines and the closing tag at indent 1. With one child, the child is written straight
			// after the opening tag, without indenting.
			boolean newLine = children!=null && children.size()!=1;
			if( newLine ) {
				out.write("\n");
			}
			
			if( children!=null ) {
				for( Elem kid : children ) {
					kid.dump(out,indent+ (newLine ? 1 : 0),newLine);
				}
			}
			
			if( newLine ) {
				for( int i=0; i < indent; i++) {
					out.write("  ");
				}
			}
			out.write("</");
			out.write(type);
			out.write(">");
			
			// The line break is written only when this element was itself indented, so inline
			// elements end without one.
			if( doIndent ) {
				out.write("\n");
			}
		}
	}

	public void setAttribute(String name, int size) {
		setAttribute(name, String.valueOf(size));
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getAttribute(String key) {
		if( attribs!=null ) {
			return attribs.get(key);
		} 
		return null;
	}

}
