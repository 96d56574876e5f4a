package com.lorrovia.bpm.webservices;

import java.util.Vector;

/*
	This class tracks the namespaces used within the newly-generated document,
	assigning each namespace URI a prefix as it is encountered.
*/
public class GlobalNamespaceTracker implements Cloneable
{
    private Vector namespaces = new Vector();
    private String defaultNamespaceURI = null;

    protected Object clone()
    {
    	GlobalNamespaceTracker theClone = null;
    	try {
	    	// Vector.clone copies only the list, so both trackers share the same NamespaceElement
	    	// entries.
	    	theClone = (GlobalNamespaceTracker)super.clone();
	    	//-- Need to clone the vector too, since otherwise it's just a reference to the same one
	    	//-- and new additions to the original will affect it and vice-versa
	    	theClone.namespaces = (Vector)theClone.namespaces.clone();
	    } catch (CloneNotSupportedException e) {e.printStackTrace();}
    	
    	return theClone;
    }

    public boolean isDefaultNamespaceURI(String aUri)
    {
        if (defaultNamespaceURI != null) {
            return aUri.equals(defaultNamespaceURI);
        } else {
            return false;
        }
    }

    public String getDefaultNamespaceURI() {
    	return defaultNamespaceURI;
    }
    public void setDefaultNamespaceURI(String defUri) {
    	defaultNamespaceURI = defUri;
    }
    /*
    	Put the namespace on the global list if it's not there already.
    	Returns the prefix of what was added, or retrieved by uri.
    */
    public String getPrefixAddNamespace(String aUri, String aPrefix)
    {
    	String myPrefix = null;
		
		// The XML namespace always maps to the reserved "xml" prefix and is never stored in the
		// list.
		if (aUri != null  &&  aUri.equals("http://www.w3.org/XML/1998/namespace")) {
			return "xml";
		} else if (aUri == null  ||  aUri.length() == 0) {
			// Null or empty URIs get no prefix and add nothing.
			return null;
		}
    	
    	NamespaceElement existingElem = findNamespaceByUri(aUri);
    	// A URI keeps the prefix it was first given; the requested prefix is ignored on later
    	// calls.
    	if (existingElem != null) {
	    	return existingElem.getPrefix();
    	}
    	
    	// The requested prefix is used only if no other URI holds it; otherwise a generated one is
    	// chosen below.
    	if (aPrefix != null  &&  findNamespaceByPrefix(aPrefix) == null) {
	    	NamespaceElement newNodeElement = new NamespaceElement(aPrefix, aUri);
			namespaces.insertElementAt(newNodeElement, namespaces.size());
    		// The first URI ever added becomes the default namespace unless one was already set.
    		if (defaultNamespaceURI == null) {
    			defaultNamespaceURI = aUri;
    		}
    		return aPrefix;
    	}
    	
		NamespaceElement existingPrefElem = null;
		int index = 1;
		// Tries "ns", then "ns2", "ns3" and so on, taking the first unused one; with "ns" and
		// "ns2" taken the result is "ns3". There is never an "ns1".
		do {
			if (index == 1) {
				myPrefix = "ns";
			} else {
				myPrefix = "ns"+index;
			}
			existingPrefElem = findNamespaceByPrefix(myPrefix);
			index++;
		} while (existingPrefElem != null);
    	NamespaceElement newNodeElement = new NamespaceElement(myPrefix, aUri);
    	namespaces.insertElementAt(newNodeElement, namespaces.size());
    	if (defaultNamespaceURI == null) {
    		defaultNamespaceURI = aUri;
    	}
    	return newNodeElement.getPrefix();
    }
    
    public String getURIFromPrefix(String aPrefix) {
    	// "xml" resolves without a list entry, matching getPrefixAddNamespace.
    	if (aPrefix.equals("xml")) {
    		return "http://www.w3.org/XML/1998/namespace";
    	}
    	
    	NamespaceElement result = findNamespaceByPrefix(aPrefix);
    	if (result == null) {
    		return null;
    	} else {
	    	return result.getUri();
	    }
    }
    
    public NamespaceElement[] getNamespaceElements() {
    	NamespaceElement[] result = new NamespaceElement[namespaces.size()];
    	
    	for (int i = 0;  i < result.length;  i++) {
    		result[i] = (NamespaceElement)namespaces.elementAt(i);
    	}
    	
    	return result;
    }
    
    /*
    	Produce a list of the namespaces seen so far formatted suitably for an attribute of an XML element.
    */
    public String toXmlAttributeString()
    {
    	StringBuffer result = new StringBuffer();
    	// A default URI added through this tracker appears twice, once as xmlns and once with its
    	// prefix. Every declaration, including the last, ends with a space.
    	if (defaultNamespaceURI != null) {
    		result.append("xmlns=\""+defaultNamespaceURI+"\" ");
    	}
    	
    	int loop;
    	for (loop = 0;  loop < namespaces.size();  loop++) {
    		NamespaceElement element = (NamespaceElement)namespaces.elementAt(loop);
    		result.append("xmlns:"+element.getPrefix()+"=\""+element.getUri()+"\" ");
    	}

    	return result.toString();
    }
    
    private NamespaceElement findNamespaceByUri(String anUri)
    {
		for (int loop = 0;  loop < namespaces.size();  loop++) {
			NamespaceElement currNode = (NamespaceElement)namespaces.elementAt(loop);
			if (currNode.getUri().equals(anUri)) {
				return currNode;
			}
		}
		
		return null;
    }

    private NamespaceElement findNamespaceByPrefix(String aPrefix) {
		for (int loop = 0;  loop < namespaces.size();  loop++) {
			NamespaceElement currNode = (NamespaceElement)namespaces.elementAt(loop);
			if (currNode.getPrefix().equals(aPrefix)) {
				return currNode;
			}
		}
		
		return null;
    }
}
