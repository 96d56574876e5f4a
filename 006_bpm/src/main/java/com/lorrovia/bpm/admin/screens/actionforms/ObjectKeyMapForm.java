package com.lorrovia.bpm.admin.screens.actionforms;

import com.lorrovia.bpm.admin.screens.actions.ObjectKeyMapAction;
import com.lorrovia.bpm.admin.screens.common.KeyCheck;
import com.lorrovia.bpm.admin.screens.common.RequiredCheck;
import com.lorrovia.bpm.db.model.helper.ObjectKeyMapDetail;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

/**
 * Form bean for the object key map screen. Every field holds the raw String the user typed, and
 * the *Value accessors give numeric views of keyFields and keySize1 to keySize10. There are always
 * ten key slots, numbered 1 to 10, and each slot has its own field, getter, setter and reset map
 * entry.
 */
public class ObjectKeyMapForm extends BaseForm {

    public static String version = 
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/actionforms/Attic/ObjectKeyMapForm.java,v 1.1.8.1 2006/12/19 18:49:35 devuser Exp $" ;
    // fields (keys)
    private String objectName;
    private String product;
    private String dataArea;
    // fields (non-key)
    private String description;
    private String keyFields;
    private String keyName1;
    private String keyName2;
    private String keyName3;
    private String keyName4;
    private String keyName5;
    private String keyName6;
    private String keyName7;
    private String keyName8;
    private String keyName9;
    private String keyName10;
    private String keySize1;
    private String keySize2;
    private String keySize3;
    private String keySize4;
    private String keySize5;
    private String keySize6;
    private String keySize7;
    private String keySize8;
    private String keySize9;
    private String keySize10;
    private String fieldType1;
    private String fieldType2;
    private String fieldType3;
    private String fieldType4;
    private String fieldType5;
    private String fieldType6;
    private String fieldType7;
    private String fieldType8;
    private String fieldType9;
    private String fieldType10;
    
    // Reset Maps
    private static Map nonPrimaryKeyFieldsResetMap = new HashMap();
    /**
     * Both reset maps are static, so every instance of this form shares them, and the map
     * accessors hand out these same objects. The keys are bean property names, so renaming a
     * property means renaming its key here as well.
     */
    private static Map resetMap = new HashMap();

    static {
        // create full reset map
        // set up key fields
        resetMap.put("objectName",null);
        // objectName, product and dataArea are the key fields. They go only into resetMap, not
        // into nonPrimaryKeyFieldsResetMap.
        resetMap.put("product",null);
        resetMap.put("dataArea",null);

        // set up non primary key fields
        nonPrimaryKeyFieldsResetMap.put("description",null);
        // Every non-key property is listed here with a null value. resetMap takes its non-key
        // entries from this map, so a field left out here is missing from both reset maps.
        nonPrimaryKeyFieldsResetMap.put("keyFields",null);
        nonPrimaryKeyFieldsResetMap.put("keyName1",null);
        nonPrimaryKeyFieldsResetMap.put("keyName2",null);
        nonPrimaryKeyFieldsResetMap.put("keyName3",null);
        nonPrimaryKeyFieldsResetMap.put("keyName4",null);
        nonPrimaryKeyFieldsResetMap.put("keyName5",null);
        nonPrimaryKeyFieldsResetMap.put("keyName6",null);
        nonPrimaryKeyFieldsResetMap.put("keyName7",null);
        nonPrimaryKeyFieldsResetMap.put("keyName8",null);
        nonPrimaryKeyFieldsResetMap.put("keyName9",null);
        nonPrimaryKeyFieldsResetMap.put("keyName10",null);
        nonPrimaryKeyFieldsResetMap.put("keySize1",null);
        nonPrimaryKeyFieldsResetMap.put("keySize2",null);
        nonPrimaryKeyFieldsResetMap.put("keySize3",null);
        nonPrimaryKeyFieldsResetMap.put("keySize4",null);
        nonPrimaryKeyFieldsResetMap.put("keySize5",null);
        nonPrimaryKeyFieldsResetMap.put("keySize6",null);
        nonPrimaryKeyFieldsResetMap.put("keySize7",null);
        nonPrimaryKeyFieldsResetMap.put("keySize8",null);
        nonPrimaryKeyFieldsResetMap.put("keySize9",null);
        nonPrimaryKeyFieldsResetMap.put("keySize10",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType1",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType2",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType3",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType4",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType5",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType6",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType7",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType8",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType9",null);
        nonPrimaryKeyFieldsResetMap.put("fieldType10",null);

        // add non-key fields to the full reset map
        resetMap.putAll(nonPrimaryKeyFieldsResetMap);
    }

    ///////////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Getter for objectName property.
     * @return String
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * Getter for product property.
     * @return String
     */
    public String getProduct() {
        return product;
    }

    /**
     * Getter for dataArea property.
     * @return String
     */
    public String getDataArea() {
        return dataArea;
    }

    /**
     * Getter for description property.
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * Getter for keyFields property.
     * @return String
     */
    public String getKeyFields() {
        return keyFields;
    }

    /**
     * Getter for keyName1 property.
     * @return String
     */
    public String getKeyName1() {
        return keyName1;
    }

    /**
     * Getter for keyName2 property.
     * @return String
     */
    public String getKeyName2() {
        return keyName2;
    }

    /**
     * Getter for keyName3 property.
     * @return String
     */
    public String getKeyName3() {
        return keyName3;
    }

    /**
     * Getter for keyName4 property.
     * @return String
     */
    public String getKeyName4() {
        return keyName4;
    }

    /**
     * Getter for keyName5 property.
     * @return String
     */
    public String getKeyName5() {
        return keyName5;
    }

    /**
     * Getter for keyName6 property.
     * @return String
     */
    public String getKeyName6() {
        return keyName6;
    }

    /**
     * Getter for keyName7 property.
     * @return String
     */
    public String getKeyName7() {
        return keyName7;
    }

    /**
     * Getter for keyName8 property.
     * @return String
     */
    public String getKeyName8() {
        return keyName8;
    }

    /**
     * Getter for keyName9 property.
     * @return String
     */
    public String getKeyName9() {
        return keyName9;
    }

    /**
     * Getter for keyName10 property.
     * @return String
     */
    public String getKeyName10() {
        return keyName10;
    }

    /**
     * Getter for keySize1 property.
     * @return String
     */
    public String getKeySize1() {
        return keySize1;
    }

    /**
     * Getter for keySize2 property.
     * @return String
     */
    public String getKeySize2() {
        return keySize2;
    }

    /**
     * Getter for keySize3 property.
     * @return String
     */
    public String getKeySize3() {
        return keySize3;
    }

    /**
     * Getter for keySize4 property.
     * @return String
     */
    public String getKeySize4() {
        return keySize4;
    }

    /**
     * Getter for keySize5 property.
     * @return String
     */
    public String getKeySize5() {
        return keySize5;
    }

    /**
     * Getter for keySize6 property.
     * @return String
     */
    public String getKeySize6() {
        return keySize6;
    }

    /**
     * Getter for keySize7 property.
     * @return String
     */
    public String getKeySize7() {
        return keySize7;
    }

    /**
     * Getter for keySize8 property.
     * @return String
     */
    public String getKeySize8() {
        return keySize8;
    }

    /**
     * Getter for keySize9 property.
     * @return String
     */
    public String getKeySize9() {
        return keySize9;
    }

    /**
     * Getter for keySize10 property.
     * @return String
     */
    public String getKeySize10() {
        return keySize10;
    }

    /**
     * Getter for fieldType1 property.
     * @return String
     */
    public String getFieldType1() {
        return fieldType1;
    }

    /**
     * Getter for fieldType2 property.
     * @return String
     */
    public String getFieldType2() {
        return fieldType2;
    }

    /**
     * Getter for fieldType3 property.
     * @return String
     */
    public String getFieldType3() {
        return fieldType3;
    }

    /**
     * Getter for fieldType4 property.
     * @return String
     */
    public String getFieldType4() {
        return fieldType4;
    }

    /**
     * Getter for fieldType5 property.
     * @return String
     */
    public String getFieldType5() {
        return fieldType5;
    }

    /**
     * Getter for fieldType6 property.
     * @return String
     */
    public String getFieldType6() {
        return fieldType6;
    }

    /**
     * Getter for fieldType7 property.
     * @return String
     */
    public String getFieldType7() {
        return fieldType7;
    }

    /**
     * Getter for fieldType8 property.
     * @return String
     */
    public String getFieldType8() {
        return fieldType8;
    }

    /**
     * Getter for fieldType9 property.
     * @return String
     */
    public String getFieldType9() {
        return fieldType9;
    }

    /**
     * Getter for fieldType10 property.
     * @return String
     */
    public String getFieldType10() {
        return fieldType10;
    }

    ///////////////////////////////////////////////////////////////////////////
    // GETTERS (Data Type Accessor methods)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Getter as Integer for keyFields property.
     * @return Integer
     */
    public Integer getKeyFieldsValue() {
        // Numeric view of keyFields. Null or blank text gives null. Surrounding spaces are trimmed
        // first, so " 12 " gives 12. Text that is not a decimal int, such as "abc" or "3000000000"
        // (above 2147483647), gives Integer.MIN_VALUE instead of throwing. That lets callers tell
        // empty input (null) from bad input.
        if(keyFields == null || keyFields.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keyFields.trim()));
            }
            catch (NumberFormatException e) {
                // Integer.MIN_VALUE marks unparseable text. A typed "-2147483648" parses to the
                // same value and cannot be told apart from it.
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize1 property.
     * @return Integer
     */
    public Integer getKeySize1Value() {
        // Same rules as getKeyFieldsValue. Null or blank gives null, and trimmed decimal text
        // gives its int. Anything else, including values outside the int range, gives
        // Integer.MIN_VALUE.
        if(keySize1 == null || keySize1.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize1.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize2 property.
     * @return Integer
     */
    public Integer getKeySize2Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize2 == null || keySize2.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize2.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize3 property.
     * @return Integer
     */
    public Integer getKeySize3Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize3 == null || keySize3.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize3.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize4 property.
     * @return Integer
     */
    public Integer getKeySize4Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize4 == null || keySize4.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize4.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize5 property.
     * @return Integer
     */
    public Integer getKeySize5Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize5 == null || keySize5.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize5.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize6 property.
     * @return Integer
     */
    public Integer getKeySize6Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize6 == null || keySize6.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize6.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize7 property.
     * @return Integer
     */
    public Integer getKeySize7Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize7 == null || keySize7.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize7.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize8 property.
     * @return Integer
     */
    public Integer getKeySize8Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize8 == null || keySize8.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize8.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize9 property.
     * @return Integer
     */
    public Integer getKeySize9Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize9 == null || keySize9.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize9.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    /**
     * Getter as Integer for keySize10 property.
     * @return Integer
     */
    public Integer getKeySize10Value() {
        // Same parsing as getKeySize1Value: blank gives null, and bad or out-of-range text gives
        // Integer.MIN_VALUE.
        if(keySize10 == null || keySize10.trim().length() == 0) {
            return null;
        }
        else {
            try{
                return (new Integer(keySize10.trim()));
            }
            catch (NumberFormatException e) {
                return (new Integer(Integer.MIN_VALUE));
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // SETTERS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Setter for objectName property.
     * @param objectName String
     */
    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Setter for product property.
     * @param product String
     */
    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * Setter for dataArea property.
     * @param dataArea String
     */
    public void setDataArea(String dataArea) {
        this.dataArea = dataArea;
    }

    /**
     * Setter for description property.
     * @param description String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Setter for keyFields property.
     * @param keyFields String
     */
    public void setKeyFields(String keyFields) {
        this.keyFields = keyFields;
    }

    /**
     * Setter for keyName1 property.
     * @param keyName1 String
     */
    public void setKeyName1(String keyName1) {
        this.keyName1 = keyName1;
    }

    /**
     * Setter for keyName2 property.
     * @param keyName2 String
     */
    public void setKeyName2(String keyName2) {
        this.keyName2 = keyName2;
    }

    /**
     * Setter for keyName3 property.
     * @param keyName3 String
     */
    public void setKeyName3(String keyName3) {
        this.keyName3 = keyName3;
    }

    /**
     * Setter for keyName4 property.
     * @param keyName4 String
     */
    public void setKeyName4(String keyName4) {
        this.keyName4 = keyName4;
    }

    /**
     * Setter for keyName5 property.
     * @param keyName5 String
     */
    public void setKeyName5(String keyName5) {
        this.keyName5 = keyName5;
    }

    /**
     * Setter for keyName6 property.
     * @param keyName6 String
     */
    public void setKeyName6(String keyName6) {
        this.keyName6 = keyName6;
    }

    /**
     * Setter for keyName7 property.
     * @param keyName7 String
     */
    public void setKeyName7(String keyName7) {
        this.keyName7 = keyName7;
    }

    /**
     * Setter for keyName8 property.
     * @param keyName8 String
     */
    public void setKeyName8(String keyName8) {
        this.keyName8 = keyName8;
    }

    /**
     * Setter for keyName9 property.
     * @param keyName9 String
     */
    public void setKeyName9(String keyName9) {
        this.keyName9 = keyName9;
    }

    /**
     * Setter for keyName10 property.
     * @param keyName10 String
     */
    public void setKeyName10(String keyName10) {
        this.keyName10 = keyName10;
    }

    /**
     * Setter for keySize1 property.
     * @param keySize1 String
     */
    public void setKeySize1(String keySize1) {
        this.keySize1 = keySize1;
    }

    /**
     * Setter for keySize2 property.
     * @param keySize2 String
     */
    public void setKeySize2(String keySize2) {
        this.keySize2 = keySize2;
    }

    /**
     * Setter for keySize3 property.
     * @param keySize3 String
     */
    public void setKeySize3(String keySize3) {
        this.keySize3 = keySize3;
    }

    /**
     * Setter for keySize4 property.
     * @param keySize4 String
     */
    public void setKeySize4(String keySize4) {
        this.keySize4 = keySize4;
    }

    /**
     * Setter for keySize5 property.
     * @param keySize5 String
     */
    public void setKeySize5(String keySize5) {
        this.keySize5 = keySize5;
    }

    /**
     * Setter for keySize6 property.
     * @param keySize6 String
     */
    public void setKeySize6(String keySize6) {
        this.keySize6 = keySize6;
    }

    /**
     * Setter for keySize7 property.
     * @param keySize7 String
     */
    public void setKeySize7(String keySize7) {
        this.keySize7 = keySize7;
    }

    /**
     * Setter for keySize8 property.
     * @param keySize8 String
     */
    public void setKeySize8(String keySize8) {
        this.keySize8 = keySize8;
    }

    /**
     * Setter for keySize9 property.
     * @param keySize9 String
     */
    public void setKeySize9(String keySize9) {
        this.keySize9 = keySize9;
    }

    /**
     * Setter for keySize10 property.
     * @param keySize10 String
     */
    public void setKeySize10(String keySize10) {
        this.keySize10 = keySize10;
    }

    /**
     * Setter for fieldType1 property.
     * @param fieldType1 String
     */
    public void setFieldType1(String fieldType1) {
        this.fieldType1 = fieldType1;
    }

    /**
     * Setter for fieldType2 property.
     * @param fieldType2 String
     */
    public void setFieldType2(String fieldType2) {
        this.fieldType2 = fieldType2;
    }

    /**
     * Setter for fieldType3 property.
     * @param fieldType3 String
     */
    public void setFieldType3(String fieldType3) {
        this.fieldType3 = fieldType3;
    }

    /**
     * Setter for fieldType4 property.
     * @param fieldType4 String
     */
    public void setFieldType4(String fieldType4) {
        this.fieldType4 = fieldType4;
    }

    /**
     * Setter for fieldType5 property.
     * @param fieldType5 String
     */
    public void setFieldType5(String fieldType5) {
        this.fieldType5 = fieldType5;
    }

    /**
     * Setter for fieldType6 property.
     * @param fieldType6 String
     */
    public void setFieldType6(String fieldType6) {
        this.fieldType6 = fieldType6;
    }

    /**
     * Setter for fieldType7 property.
     * @param fieldType7 String
     */
    public void setFieldType7(String fieldType7) {
        this.fieldType7 = fieldType7;
    }

    /**
     * Setter for fieldType8 property.
     * @param fieldType8 String
     */
    public void setFieldType8(String fieldType8) {
        this.fieldType8 = fieldType8;
    }

    /**
     * Setter for fieldType9 property.
     * @param fieldType9 String
     */
    public void setFieldType9(String fieldType9) {
        this.fieldType9 = fieldType9;
    }

    /**
     * Setter for fieldType10 property.
     * @param fieldType10 String
     */
    public void setFieldType10(String fieldType10) {
        this.fieldType10 = fieldType10;
    }

    ///////////////////////////////////////////////////////////////////////////
    // SETTERS (Data Type Accessor methods)
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Setter as Integer for keyFields property.
     * @param value Integer
     */
    public void setKeyFieldsValue(Integer value) {
        // Null is stored as an empty string rather than null, and getKeyFieldsValue reads it back
        // as null. A number round-trips through its decimal text: 42 is stored as "42" and read
        // back as 42.
        if(value == null) {
            setKeyFields("");
        }
        else {
            setKeyFields(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize1 property.
     * @param value Integer
     */
    public void setKeySize1Value(Integer value) {
        // Null becomes "" and a number becomes its decimal text, so getKeySize1Value reads back
        // the value that was set.
        if(value == null) {
            setKeySize1("");
        }
        else {
            setKeySize1(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize2 property.
     * @param value Integer
     */
    public void setKeySize2Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize2("");
        }
        else {
            setKeySize2(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize3 property.
     * @param value Integer
     */
    public void setKeySize3Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize3("");
        }
        else {
            setKeySize3(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize4 property.
     * @param value Integer
     */
    public void setKeySize4Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize4("");
        }
        else {
            setKeySize4(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize5 property.
     * @param value Integer
     */
    public void setKeySize5Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize5("");
        }
        else {
            setKeySize5(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize6 property.
     * @param value Integer
     */
    public void setKeySize6Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize6("");
        }
        else {
            setKeySize6(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize7 property.
     * @param value Integer
     */
    public void setKeySize7Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize7("");
        }
        else {
            setKeySize7(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize8 property.
     * @param value Integer
     */
    public void setKeySize8Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize8("");
        }
        else {
            setKeySize8(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize9 property.
     * @param value Integer
     */
    public void setKeySize9Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize9("");
        }
        else {
            setKeySize9(value.toString());
        }
    }

    /**
     * Setter as Integer for keySize10 property.
     * @param value Integer
     */
    public void setKeySize10Value(Integer value) {
        // Same conversion as setKeySize1Value: null is stored as "", and numbers as decimal text.
        if(value == null) {
            setKeySize10("");
        }
        else {
            setKeySize10(value.toString());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Map Accessors
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Map Accessor for the reset map.
     */
    public Map getResetMap() {
        // Returns the shared static map itself, so changes made through it affect every instance
        // of this form.
        return resetMap;
    }

    /**
     * Map Accessor for the non primary key fields reset map.
     */
    public Map getNonPrimaryKeyFieldsResetMap() {
        // This is also the shared static map, and it holds only the non-key fields.
        return nonPrimaryKeyFieldsResetMap;
    }

    /**
     * Sets form defaults; this form has none.
     */
    protected void setFormDefaults() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // FRAMEWORK METHODS
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Return the form name.
     * @return String
     */
    public String getFormName() {
        // This name is also the prefix of the label message keys looked up in validateForm, for
        // example objectKeyMapForm.objectName.label.
        return "objectKeyMapForm";
    }

    /**
     * Validate form.
     * @param errors ActionErrors
     * @param request HttpServletRequest
     */
    protected void validateForm(ActionErrors errors,HttpServletRequest request) {
        // Only objectName is registered as a required key here. Product and dataArea are not
        // checked by this method.
        KeyCheck chk = new KeyCheck();

        // key field(s) are required
        chk.addKeyInfo(new RequiredCheck.RequiredFieldInfo(getObjectName(),"objectName",Resources.getMessage(
            request,"objectKeyMapForm.objectName.label")));

        // Commands that act on one record need every registered key filled in, so they run the
        // full check. Next and Previous run only the partial check. Any other command skips the
        // key check.
        if(isAddCommand() || isChangeCommand() || isDeleteCommand()
                || isInquireCommand() || isWizardNextCommand()
                || isWizardFinishCommand()) {
            chk.checkFull(errors);
        }
        else if(isNextCommand() || isPreviousCommand()) {
            chk.checkPartial(errors);
        }
    }

    /**
     * Determine the index.
     */
    public void determineIndex() {
        // This form always uses the first index set.
        setIndex(ObjectKeyMapDetail.Key.INDEX_SET_1);
    }

    /**
     * Determine if the data is modified.
     * @return boolean
     */
    public boolean isDataModified() {
        // get a fresh detail
        ObjectKeyMapDetail temp = new ObjectKeyMapDetail.Key((String) null,(String) null,(String) null,null).getDetail();

        // put the data into the detail
        ObjectKeyMapAction.populateDetailFromBean(temp,this);

        // compare temp against the saved detail
        return (! temp.equals(getSavedDetail()));
    }
}
