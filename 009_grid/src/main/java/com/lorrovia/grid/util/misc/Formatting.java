/*
 * Turns raw numbers and strings into display text and checks them. Byte counts are scaled to the
 * largest binary unit not above them, and millisecond spans become day, hour, minute and second
 * text at a chosen precision. Host strings are resolved or checked label by label, and host:port
 * strings are split and joined. File-name checks pass straight through to FileUtils. Every method
 * is static and no state is kept.
 */
package com.lorrovia.grid.util.misc;

import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.meta.API;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Utility class for formatting numbers. Useful things like byte sizes and time formatting
 */
@API
public class Formatting
{
    static final String FILE_VERSION = "$Revision: 7504 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/misc/Formatting.java $";

    /**
     * Units are declared in ascending order, each 1024 times the one before; byteSizeToText(long,
     * int) relies on this order when it walks values().
     */
    public enum SizeUnit
    {
        B(1),
        KB(1024),
        MB(1048576),
        GB(1073741824),
        TB(1099511627776L);

        private final long bytes;

        SizeUnit(long bytes)
        {
            this.bytes = bytes;
        }

        public long bytes()
        {
            return bytes;
        }
    }

    public static String byteSizeToText(long size)
    {
        return byteSizeToText(size, 2);
    }

    /**
     * Finds the first unit larger than size and takes the one before it; if none is larger the
     * preset TB stays. Example: 1536 is not below KB (1024) but is below MB, so KB is chosen, and
     * with 2 decimals the text is 1.50 KB, with the separator following the default locale.
     */
    public static String byteSizeToText(long size, int decimals)
    {
        SizeUnit su = SizeUnit.TB;

        for (int i = 1; i < SizeUnit.values().length; i++)
        {
            if (size < SizeUnit.values()[i].bytes())
            {
                su = SizeUnit.values()[i-1];
                break;
            }
        }

        return byteSizeToText(size, su, decimals);
    }

    public static String byteSizeToText(long size, SizeUnit unit)
    {
        return byteSizeToText(size, unit, 2);
    }

    /**
     * Plain bytes print as an integer; other units divide as doubles and format with the given
     * decimals, e.g. 3221225472 with GB and 1 decimal gives 3.0 GB.
     */
    public static String byteSizeToText(long size, SizeUnit unit, int decimals)
    {
        if (unit == SizeUnit.B) return (String.format("%d", size)) + " bytes";
        double d = (double)size / (double)unit.bytes();
        return String.format("%." + String.valueOf(decimals) + "f", d) + " " + unit.name();
    }

    public static enum Precision
    {
        /** Include minutes only **/
        MINUTES,
        /** Include seconds **/
        SECONDS,
        /** Millisecond accuracy **/
        MILLIS
    }

    /**
     * Splits the span into days, hours, minutes, seconds and millis by repeated modulo and
     * division. Leading zero fields are dropped, but once one field prints, every smaller field
     * down to the precision follows, zero-padded. Example: 3723004 ms at MILLIS gives 01h 02m 03s
     * 004ms, and at MINUTES gives 01h 02m. MINUTES always prints minutes and SECONDS always prints
     * seconds, so 0 ms gives 00m or 00s. Days are not padded.
     */
    public static String millisToText(long timems, Precision precision)
    {
        int millis = (int)(timems % 1000);
        int delta = (int) (timems / 1000); // should now be seconds
        int s = delta % 60;
        delta = delta / 60; // should now be minutes
        int m = delta % 60;
        delta = delta / 60; // should now be hours
        int h = delta % 24;
        delta = delta / 24; // should now be days
        int d = delta;

        StringBuilder sb = new StringBuilder();
        boolean prev = false;

        if (d > 0)
        {
            sb.append(d);
            sb.append("d");
            prev = true;
        }

        if ((h > 0) || prev)
        {
            if (prev) sb.append(" ");
            sb.append(two(h));
            sb.append("h");
            prev = true;
        }

        if ((m > 0) || prev || (precision == Precision.MINUTES))
        {
            if (prev) sb.append(" ");
            sb.append(two(m));
            sb.append("m");
            prev = true;
        }

        if (precision != Precision.MINUTES)
        {
            if ((s > 0) || prev || (precision == Precision.SECONDS))
            {
                if (prev) sb.append(" ");
                sb.append(two(s));
                sb.append("s");
                prev = true;
            }

            if (precision == Precision.MILLIS)
            {
                if (prev) sb.append(" ");
                sb.append(three(millis));
                sb.append("ms");
            }
        }

        return sb.toString();
    }

    public static String toFileName(String s)
    {
        return FileUtils.toFileName(s);
    }

    public static boolean isValidFileName(String s)
    {
        return FileUtils.isValidFileName(s);
    }


    /**
     * A leading or doubled dot yields an empty label, which fails the match.
     */
    public static boolean isValidFQDN(String s)
    {
        String[] labels = s.split("\\.");

        // each label starts with a letter, may contain letters, digits and hyphens, and does not end with a hyphen
        for (String label : labels)
            if (!label.matches("[a-zA-Z]+[a-zA-Z0-9-]*[a-zA-Z0-9]+"))
                return false;

        return true;
    }

    /**
     * A name InetAddress resolves, such as an IP literal or a name known to the resolver, counts
     * as valid. An unresolvable name falls back to the syntax check, and any other throwable
     * yields false.
     */
    public static boolean isValidHost(String s)
    {
        try
        {
            InetAddress.getByName(s);
            return true;
        }
        catch (UnknownHostException uhe)
        {
            // check domain name
            return isValidFQDN(s);
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /**
     * Pads the hour, minute and second fields, which are below 60 here, to two digits.
     */
    private static String two(int i)
    {
        if (i < 10)
            return "0" + i;
        return String.valueOf(i);
    }

    /**
     * Pads milliseconds (0 to 999) to three digits, e.g. 7 becomes 007 and 42 becomes 042.
     */
    private static String three(int i)
    {
        if (i < 10)
            return "00" + i;
        if (i < 100)
            return "0" + i;

        return String.valueOf(i);
    }

    /**
     * Splits at the last colon, writes the parsed port into port[0] and returns the host, e.g.
     * node1:4711 gives node1 and 4711. Returns null when there is no colon, when the colon is the
     * first character, or when the port text is not an int. port[0] is written only on success,
     * and port needs at least one element.
     */
    public static String splitConnectionString(String connectString, int[] port)
    {
        int splitIndex = connectString.lastIndexOf(':');

        if (splitIndex > 0)
        {
            try
            {
                port[0] = Integer.parseInt(connectString.substring(splitIndex + 1));
            }
            catch(NumberFormatException nfe)
            {
                return null;
            }

            return connectString.substring(0, splitIndex);
        }

        return null;
    }

    public static String getConnectionString(String host, int port)
    {
        return host + ':' + String.valueOf(port);
    }

    /**
     * With addEllipsis, and both the value length and maxLength above 3, the last three kept
     * characters become "...", so abcdefgh with 6 gives abc.... A null value, or one short enough,
     * is returned as is.
     */
    public static String truncated(String value, int maxLength, boolean addEllipsis)
    {
        if ((value != null) && (value.length() > maxLength))
        {
            if (!addEllipsis || (value.length() <= 3) || (maxLength <= 3))
                return value.substring(0, maxLength);
            else
                return value.substring(0, maxLength - 3) + "...";
        }
        else
            return value;
    }
}
