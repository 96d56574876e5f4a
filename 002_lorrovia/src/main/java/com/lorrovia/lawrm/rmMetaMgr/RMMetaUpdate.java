package com.lorrovia.lawrm.rmMetaMgr;

import java.util.Iterator;
import java.util.Map;

public class RMMetaUpdate {
	static public final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMMetaUpdate.java,v 1.4.6.1 2006/12/19 18:55:10 devuser Exp $";

	/**
	 * Brings oldDef in line with objDef. Equal attributes are skipped, changed ones are updated
	 * from the revised XML, and attributes only in oldDef are removed.
	 */
	private static void updateAllAttributes(RMObjectDef objDef, RMObjectDef oldDef)
		throws Exception {
		Map oldAttrs = oldDef.getAllAttributes();
		Iterator i = objDef.getAllAttributes().values().iterator();
		while (i.hasNext()) {
			RMAttribute revAttr = (RMAttribute) i.next();
			RMAttribute oldAttr = (RMAttribute) oldAttrs.get(revAttr.getName());
			if (revAttr.equals(oldAttr)) {
				// attr's are same, don't update 
				oldAttrs.remove(revAttr.getName());
				continue;
			} else {
				if (oldAttr == null)
					// New attr
					oldDef.addRMAttribute(revAttr);
				else
					// Check for updated Attr Def
					oldAttr.updateFromXml(
						RmOutputFormater
							.toXml(revAttr, new StringBuffer(), 0)
							.toString());
			}
			// Every name seen here is removed, so only attributes absent from objDef remain for
			// the loop below.
			oldAttrs.remove(revAttr.getName());
		}
		// At This point all of the attributes that are left only exist on
		// the server. Therefore they need to be removed from the objectDef
		i = oldAttrs.keySet().iterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			oldDef.removeRMAttribute(name);
		}
	}
}
