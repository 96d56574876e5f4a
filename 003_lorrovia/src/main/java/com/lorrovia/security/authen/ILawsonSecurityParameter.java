package com.lorrovia.security.authen;

/**
 * Holds a product line, a parameter name and a value, all as plain Strings. The manager looks
 * parameters up by product line and name.
 */
public interface ILawsonSecurityParameter extends ILawsonModel {
    /**
     * Gets the product line
     *
     * @return String
     */
    public String getProductLine();

    /**
     * Gets the param
     *
     * @return String
     */
    public String getParam();

    /**
     * Gets the value
     *
     * @return String
     */
    public String getValue();

    /**
     * Sets the product line
     *
     * @param value the product line
     */
    public void setProductLine(String value);

    /**
     * Sets the param
     *
     * @param value the param
     */
    public void setParam(String value);

    /**
     * Sets the value
     *
     * @param value the value
     */
    public void setValue(String value);
}
