/*
 * Input base that also acts as a CardController, keeping the ids of the CardPanels it controls.
 */
package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.CardPanel;

import java.util.ArrayList;
import java.util.List;

@API
public abstract class InputController extends Input implements CardController {

    static final String FILE_VERSION = "$Revision: 6326 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/InputController.java $";
    private static final long serialVersionUID = 1L;
    private List<String> controlled; //NOSONAR Serializable
    
    public boolean hasControlled() {
        return controlled != null && controlled.size() > 0;
    }
    
    public void addControlled(CardPanel cp) {
        if (controlled == null) {
            controlled = new ArrayList<String>();
        }
        // The panel id is read now, so an id set on the panel later is not seen here.
        controlled.add(cp.getId());
    }
    
    /**
     * Creates the list lazily so callers always get a non-null, live list; adding to it changes
     * what hasControlled reports.
     */
    public List<String> getControlledIds() {
        if (controlled == null) {
            controlled = new ArrayList<String>();
        }
        return controlled;
    }
}
