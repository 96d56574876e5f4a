package com.lorrovia.ios.agent;

/**
 * Formats an exception as the IOS error element:
 * <pre>
 * (empty line)
 * &lt;ERROR key="..."&gt;&lt;MSG&gt;message&lt;/MSG&gt;&lt;DETAILS&gt;class: message (cause)&lt;/DETAILS&gt;&lt;/ERROR&gt;
 * </pre>
 * The servlets put their own XML declaration before it or embed it in their answer; the ERROR
 * element starts the second line, where the clients of the services look for it.
 */
public final class ExceptionXmlFormat {

    private ExceptionXmlFormat() {}

    public static String format(Throwable t) {
        StringBuilder sb = new StringBuilder("\n<ERROR");
        if (t instanceof AgentException && ((AgentException) t).getKey() != null)
            sb.append(" key=\"").append(escape(((AgentException) t).getKey())).append('"');
        sb.append("><MSG>").append(escape(String.valueOf(t.getMessage()))).append("</MSG><DETAILS>");
        sb.append(escape(t.getClass().getName() + ": " + t.getMessage()));
        for (Throwable c = t.getCause(); c != null && c != c.getCause(); c = c.getCause())
            sb.append(escape(" / " + c.getClass().getName() + ": " + c.getMessage()));
        return sb.append("</DETAILS></ERROR>\n").toString();
    }

    /** Escapes the five XML special characters. */
    public static String escape(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
