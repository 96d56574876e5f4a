package com.lorrovia.lawsec.external;

/**
 * How one attribute of a service is shown in the user interface: its name, and whether it may be
 * edited, is masked when shown and is required.
 */
public class ServiceAttributeDef
{
    private String _name;
    private boolean _editable;
    private boolean _masked;
    private boolean _required;

    public void setName(String name) { _name = name; }
    public void setEditable(boolean editable) { _editable = editable; }
    public void setMasked(boolean masked) { _masked = masked; }
    public void setRequired(boolean required) { _required = required; }
    public boolean isRequired() { return _required; }
}
