package com.lorrovia.grid.ui.client.controller;

import com.lorrovia.grid.ui.meta.framework.UIClientRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of history navigation requests. 
 *
 */
public class HistoryHandler {
	static final String FILE_VERSION="$Revision: 6118 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/client/controller/HistoryHandler.java $";

	private List<UIClientRequest> history = new ArrayList<UIClientRequest>();
	
	private int currentPos = -1;
	
	private boolean currentIsSynthetic = false;
	
	private boolean forwardEnabled=false;
	private boolean backEnabled=false;

	public boolean isForwardEnabled() {
		return forwardEnabled;
	}

	public boolean isBackEnabled() {
		return backEnabled;
	}

	/**
	 * Equal only when sizes match and every key maps to an equal value. A null value matches only
	 * a missing or null entry. Both maps must be non-null.
	 */
	private boolean mapsAreEqual(Map<String, String> m1, Map<String, String> m2) {
		boolean allSame = m1.size() == m2.size();
		if( allSame ) {
			for( Map.Entry<String, String> e : m1.entrySet() ) {
				String value= e.getValue();
				String otherValue= m2.get(e.getKey());
				if( value==null ) {
					if( otherValue!=null ) {
						allSame = false;
						break;
					}
				} else {
					if( !value.equals(otherValue) ) {
						allSame = false;
						break;
					}
				}
			}
		}
		return allSame;
	}
	
	/**
	 * Add an entry to history. The synthetic flag marks the new entry as replaceable: it is removed again when the
	 * next non-synthetic entry is added (e.g. a selection event in the current view)
	 * 
	 * If the current history entry equals the given request, the given request will be ignored and no changes will be made.
	 */
	public void addHistory(UIClientRequest req, boolean synthetic) {
		// check if current is identical to "new" request
		UIClientRequest current= currentPos >= 0 ? getCurrent() : null;
		// Action is not compared, so a repeat of the same navigation with a different action adds
		// no entry.
		if( current!=null && current.getNavClass() != null && current.getNavClass().equals(req.getNavClass()) &&
			mapsAreEqual(current.getRoutingInfo(), req.getRoutingInfo()) &&
			mapsAreEqual(current.getNavParameters(), req.getNavParameters()) ) {
			
			// same main navigation class, routing info and nav params
			return;
		}
		
		// drop the entries after the current position
		if( history.size() > currentPos+1 ) {
			// The list becomes a view of its first currentPos+1 entries. Later adds and removes go
			// through this view. Example: four entries at position 1 leave two.
			history = history.subList(0, currentPos+1);
		}

		// When the last added entry was synthetic, a non-synthetic one takes its place. Example:
		// [A, B*] at position 1, adding C gives [A, C].
		if( currentIsSynthetic && !synthetic ) {
			history.remove(currentPos);
			currentPos--;
 		}
		
		currentPos++;
		currentIsSynthetic = synthetic;
		
		// Stored entries never carry an action.
		req.removeAction();
		history.add(req);
		backEnabled = currentPos > 0;
		forwardEnabled=false;
	}

	public void historyBack() {
		if( currentPos > 0  ) {
			currentPos--;
			currentIsSynthetic = false;
			backEnabled = currentPos > 0;
			forwardEnabled=true;
		}
	}

	public void historyForward() {
		if( currentPos < history.size()-1 ) {
			currentPos++;
			backEnabled = true;
			forwardEnabled = currentPos < history.size()-1;
		}
	}

	public boolean hasCurrent() {
		return getCurrent() != null;
	}
	
	public UIClientRequest getCurrent() {
		// Null while empty, when currentPos is -1.
		return currentPos < history.size() && currentPos >= 0 ? history.get(currentPos) : null;
	}

}
