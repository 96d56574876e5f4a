/*
 * Pairs the old and new version of an object definition with a diff code (one of the constants
 * below) and the attribute changes between them.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.List;

class RMObjectDefPair {
	IRMObjectDef					old_obj;
	IRMObjectDef					new_obj;
	int							_diff;
	AttributeChange[]				_attrChanges;

	public final static int		NO_CHANGE		= 0;
	public final static int		OBJECTADDED		= 1;
	public final static int		OBJECTREMOVED	= 2;
	public final static int		ATTR_CHANGE		= 3;

	RMObjectDefPair(IRMObjectDef oldobj, IRMObjectDef newobj,
					List attrChanges,
					int diff) {
		old_obj = oldobj;
		new_obj = newobj;
		_diff = diff;
		// The list must hold only AttributeChange items, or the array store fails.
		_attrChanges = (AttributeChange[]) attrChanges.
					   toArray(new AttributeChange[0]);
	}
}
