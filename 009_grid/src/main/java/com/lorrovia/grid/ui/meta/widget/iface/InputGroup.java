package com.lorrovia.grid.ui.meta.widget.iface;

import com.lorrovia.grid.meta.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Groups inputs under an id that defaults to a random UUID. The inputs are transient, so resolve
 * must run before serialization to capture their ids and literal values into the serialized
 * fields.
 */
@API
public class InputGroup implements InputParam {

    private static final long serialVersionUID = 1L;

    static final String FILE_VERSION = "$Revision: 7155 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-ui/src/main/java/com/lorrovia/grid/ui/meta/widget/iface/InputGroup.java $";
    private static final char MARKER = '>';
    /**
     * Not serialized. After deserialization only group and literalValues hold the contents.
     */
    private final transient List<InputParam> inputs = new ArrayList<InputParam>();
    private String id = UUID.randomUUID().toString();
    private final List<String> group = new ArrayList<String>();
    private Map<String, String> literalValues = new HashMap<String, String>();

    /**
     * Get the id of the group (used by client to identify the group).
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get all the InputGroups found within this InputGroup.
     */
    public List<InputGroup> getChildGroups() {
        List<InputGroup> children = new ArrayList<InputGroup>();
        for (InputParam ip : inputs) {
            if (ip instanceof InputGroup) {
                children.add((InputGroup) ip);
            }
        }
        return children;
    }

    /**
     * The literal values directly within this InputGroup in the form of id-value pairs.
     */
    public Map<String, String> getLiteralValues() {
        return literalValues;
    }

    /**
     * Add an InputParam to this group. The inputs are held in a transient list and thus not serialized.
     */
    public <T extends InputParam> T add(T input) {
        inputs.add(input);
        return input;
    }

    /**
     * This method should be called (on the server) after the page layout generation
     * to resolve all the inputs and groups within this group and any child groups.
     */
    public void resolve() {
        for (InputParam input : inputs) {
            // Ids are read at resolve time, and each call appends them again, so resolve once.
            group.add(input.getId());
            if (input instanceof LiteralParam) {
                // Keyed by the param's id; a repeated id keeps the last value.
                this.literalValues.put(input.getId(), ((LiteralParam) input).getValue());
            } else if (input instanceof InputGroup) {
                ((InputGroup) input).resolve();
            }
        }
    }

    /**
     * Get the Input IDs (including child group ids) contained within this group.
     */
    public List<String> getGroupIds() {
        return group;
    }

    /**
     * Encode the parameters as length-prefixed key and value strings.
     */
    public static String encode(Map<String, String> parameters) {
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // Entries with a null key or null value are skipped.
            if (entry.getKey() != null && entry.getValue() != null) {
                encodeString(sb, entry.getKey());
                encodeString(sb, entry.getValue());
            }
        }
        return sb.toString();
    }

    private static void encodeString(StringBuilder sb, String str) {
        // The format is the decimal length, the '>' marker, then the raw text. For example, {"ab":
        // "x>y"} encodes as "2>ab3>x>y". Because of the length prefix, text may itself contain
        // '>'.
        sb.append(str.length()).append(MARKER).append(str);
    }

    private static String decodeString(String encodedValue, int[] fromIndex) {
        // Reads the length up to the next marker, takes that many characters, and moves fromIndex
        // past them. For example, in "2>ab3>x>y" starting at 0, the marker is at 1, the length is
        // 2, the result is "ab", and the next index is 4. Malformed input throws a runtime
        // exception.
        int lengthEndMarker = encodedValue.indexOf(MARKER, fromIndex[0]);
        int length = Integer.parseInt(encodedValue.substring(fromIndex[0], lengthEndMarker));
        fromIndex[0] = lengthEndMarker + length + 1; //skip marker
        return encodedValue.substring(lengthEndMarker + 1, lengthEndMarker + length + 1);
    }

    /**
     * Decode the parameters produced by {@link #encode(Map)}.
     */
    public static Map<String, String> decode(String parameter) {
        // LinkedHashMap keeps the encoded order, which decodeValues relies on. A repeated key
        // keeps its first position but takes the latest value. An empty string gives an empty map.
        final Map<String, String> result = new LinkedHashMap<String, String>();
        // A one-element array lets decodeString advance the shared read position.
        final int[] index = new int[] { 0 };
        while (index[0] < parameter.length()) {
            final String key = decodeString(parameter, index);
            final String value = decodeString(parameter, index);
            result.put(key, value);
        }
        return result;
    }

    /**
     * Decode only the parameter values produced by {@link #encode(Map)}.
     */
    public static String[] decodeValues(String parameter) {
        Map<String, String> result = decode(parameter);
        if (result != null) {
            return result.values().toArray(new String[result.size()]);
        }
        return null;
    }
}
