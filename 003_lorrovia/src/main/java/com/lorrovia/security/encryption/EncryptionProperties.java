package com.lorrovia.security.encryption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * The class <code>EncryptionProperties</code> is a component for reading an encryption properties file.
 * Each section is a name followed by braces holding <code>property=value</code> pairs separated by semicolons.
 * Lines starting with # are comments. The first occurrence of a section or property wins.
 *
 * Example:
 * #Localizations
 * {
 * 	CLIENT=Client;
 *  APPLYDEFAULTENCRYPTION=Flag;
 * }
 * 
 */
public class EncryptionProperties {
	private String _propFileName = "";
	private HashMap propHash = new HashMap();
	
	private EncryptionProperties(){
		
	}
	public EncryptionProperties(String propFileName) throws IOException{
		_propFileName = propFileName;
		loadProperties();
	}
	
	private void loadProperties() throws IOException{
		BufferedReader input = null;
		String line;
		String contents;
		
		try{
			input =  new BufferedReader(new FileReader(new File(_propFileName)));
			line = "";
			contents = "";
		}catch(FileNotFoundException fnfe){
			return; //a missing file leaves the properties unchanged
		}
		
		try{
			while ( (line = input.readLine()) != null){
				if(!line.trim().startsWith("#"))
					contents += line.trim();
			}
		}finally{
			input.close();
		}

		//parse the "name{prop=value;...}" sections
		int firstBraceIdx = 0;
		int secondBraceIdx = 0;
		String space;
		String propString;
		String[] props;
		String propName;
		String propVal;
		while(contents.length() > 0){
			//split off the next section
			firstBraceIdx = contents.indexOf("{");
			secondBraceIdx = contents.indexOf("}");
			space = contents.substring(0, firstBraceIdx);
			propString = contents.substring(firstBraceIdx + 1, secondBraceIdx);
			contents = contents.substring(secondBraceIdx + 1);
			if(propHash.get(space) == null){
				props = propString.split(";");
				HashMap parsedProps = new HashMap();
				for(int i = 0; i < props.length; i++){
					int equalIdx = props[i].indexOf("=");
					propName = props[i].substring(0, equalIdx);
					propVal = props[i].substring(equalIdx + 1);
					if(parsedProps.get(propName) == null){
						parsedProps.put(propName, propVal);
					}
				}
				propHash.put(space, parsedProps);
			}
		}
	}
	
	public String getValue(String space, String key) throws IOException{
		boolean loadedProp = false;
		if(propHash.get(space) == null && !loadedProp){
			loadProperties();
			loadedProp = true;
			if(propHash.get(space) == null){
				return null;
			}
		}
		
		if(((HashMap)propHash.get(space)).get(key) == null && !loadedProp){
			loadProperties();
			loadedProp = true;
			if(((HashMap)propHash.get(space)).get(key) == null){
				return null;
			}
		}
		return (String)((HashMap)propHash.get(space)).get(key);
	}
}
