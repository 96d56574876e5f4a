package com.lorrovia.grid.ui;

/**
 * HTML helpers for the renderers.
 */
public class HTMLUtil {

    /** Escapes &amp;, &lt;, &gt; and the quotes so that text shows as text in HTML. Null stays null. */
    public static String HTMLEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
