package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.ui.meta.widget.CardPanel;

import java.util.List;

/**
 * Interface that identifies a special {@link InputController} that can control {@link CardPanel} instances that are
 * sub-components of a {@link Panel}.
 */
@API
public interface CardController extends InputParam {
    public boolean hasControlled();

    public void addControlled(CardPanel cp);

    /**
     * Controlled CardPanels are identified by their ids.
     */
    public List<String> getControlledIds();
    
    public String getSelectedId();
}
