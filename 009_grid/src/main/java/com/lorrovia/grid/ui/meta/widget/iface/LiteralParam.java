package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

/**
 * Class that represents a piece of literal text to be sent client-side as a parameter.
 */
@API
public class LiteralParam implements InputParam {
	
    private static final long serialVersionUID = 1L;

    static final String FILE_VERSION = "$Revision: 7111 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/LiteralParam.java $";

    /**
     * The value is fixed at construction. The id starts equal to it and can be changed with setId
     * without touching the value.
     */
    private String idValue;
    private String id;

    public static LiteralParam from(String value) {
        return new LiteralParam(value);
    }
    
    public static LiteralParam from(int value) {
        // Stored as decimal text; for example, 42 becomes "42". Booleans become "true" or "false".
        return new LiteralParam(String.valueOf(value));
    }

    public static LiteralParam from(boolean value) {
        return new LiteralParam(String.valueOf(value));
    }

    /**
     * Create a literal param whose id and value are both the given value.
     */
    public LiteralParam(String value) {
        idValue = value;
        id = value;
    }

    @Override
    public String getId() {
        return id;
    }
    
    /**
     * Set the id of this parameter (used by the client as the parameter name).
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get the literal value of this parameter (used by the client as the parameter value).
     */
    public String getValue() {
        return idValue;
    }

}
