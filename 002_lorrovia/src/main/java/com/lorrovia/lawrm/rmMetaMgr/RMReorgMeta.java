/*
 * Pairs the old and new version of an object definition with the ChangeCause entries describing
 * how it changed.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class RMReorgMeta {
	IRMObjectDef					old_obj;
	IRMObjectDef					new_obj;
	ChangeCause[]					_changes;

	public final static int		NO_CHANGE		= 0;
	public final static int		OBJECTADDED		= 1;
	public final static int		OBJECTREMOVED	= 2;
	public final static int		ATTR_CHANGE		= 3;

	RMReorgMeta(IRMObjectDef oldobj, IRMObjectDef newobj,
					List attrChanges) {
		old_obj = oldobj;
		new_obj = newobj;
		_changes = (ChangeCause[]) attrChanges.toArray(new ChangeCause[0]);
	}

	public Iterator getChangeIterator() {
		// Iterates over a fixed-size list backed by the array, so remove is not supported.
		return Arrays.asList(_changes).iterator();
	}
}
