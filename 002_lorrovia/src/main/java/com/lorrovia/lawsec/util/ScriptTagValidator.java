/*
 * Flags a string as likely script or markup injection by running it through checks in a fixed
 * order and returning true at the first one that hits. Only a value that passes every check gets
 * false. The checks are a lowercase substring scan against the tag list, then four
 * case-insensitive patterns. The patterns are compiled once into static fields and each call makes
 * its own matchers, so instances hold no state.
 */
package com.lorrovia.lawsec.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptTagValidator implements IInjectionValidator {

    // list of invalid tags
    private static final String tags[] = {"<script", "</script>", "javascript:", "<html",
            "</html>", "<body>", "</body>", "<iframe", "</iframe>", "vbscript", "<applet", "<meta",
            "<frame", "<frameset", "<a", "<object", "<img", "<embed", "href", "script:", "fromcharcode", "expression(",
            "<xml", "[CDATA[", "<isindex", "<input", "<bgsound", "<layer", "<link", "<span"};
    // regex to match anything that begin with either %3C or <
    private static final String tags2 = "(.*(((\\%253C)|(\\%3C)|<|&lt;)(script|html|body|iframe|applet|meta|frameset|frame|a|object|img|embed|xml|isindex|input|bgsound|layer|link|span)))";

    /**
     * Covers the whole value when it has an opening "<", "%3C", "%253C" or "&lt;", then optional
     * slashes or "%2F", word characters or "%", then ">", "%3E" or "&gt;". The leading and
     * trailing ".*" let matches() accept text around the tag, so "x<b>y" matches.
     */
    private static final String _tagsRegEx = "(.*((\\%253C)|(\\%3C)|<|&lt;)((\\%2F)|\\/)*[\\w\\%]+((\\%3E)|>|&gt;).*)";

    /**
     * Used with matches(), so the value must be exactly one script, embed or object tag, or an
     * anchor whose href calls a "javascript:" function. For example, "<script src=x>" matches.
     */
    private static final String _tagsRegEx2 = "(?i)<[\\s]*/?script.*?>|<[\\s]*/?embed.*?>|<[\\s]*/?object.*?>|<[\\s]*a[\\s]*href[^>]*javascript[\\s]*:[^(^)^>]*[(][^)]*[)][^>]*>[^<]*(<[\\s]*/[\\s]*a[^>]*>)*";

    private static final Pattern _tags2Pattern = Pattern.compile(tags2, Pattern.CASE_INSENSITIVE);
    // compile the search pattern
    private static final Pattern _tagsPattern = Pattern.compile(_tagsRegEx, Pattern.CASE_INSENSITIVE);
    private static final Pattern _tagsPattern2 = Pattern.compile(_tagsRegEx2, Pattern.CASE_INSENSITIVE);

    // event handler, script keyword and script protocol patterns
    private static final String _tagsRegEx3 = "(.*(.*(a(ctivexobject|lert\\W*?)))|(on(errorupdate|error))|(.*(on((mo(use(o(ver|ut)|down|enter|leave|move|up|wheel)|ve(end|start)|ve)|key(press|down|up)|c(hange|lick)|selectstart|s((elec|ubmi|tar)t|top)|load|dragdrop|unload|resize|blur|bounce|cellchange|contextmenu|controlselect|copy|cut)\\W*?|abort|activate|after(print|update)|filterchange|finish|focus(in|out)|focus|layoutcomplete|losecapture|paste|propertychange|readystatechange|help|before(activate|copy|cut|deactivate|editfocus|paste|print|update))))|(.*(dataavailable|dataset(changed|complete)|dblclick|deactivate|drag(end|enter|leave|over|start|drop)|drag))|(.*(re(set|size(end|start)|size)|eval|row(enter|exit|sdelete|sinserted|scroll|selectionchange)))|(.*(l(owsrc\\W*?|((java|vb)script|shell)|ivescript)|(href|url)\\W*?((java|vb)script|shell)|mocha):|type\\W*?(text(\\W*?(j(ava)?|ecma)script|[vbscript])|application\\W*?x-(java|vb)script)|s((tyle\\W*=.*expression\\W*|ettimeout\\W*?)|rc\\W*?((java|vb)script|shell|http):)|(c(opyparentfolder|reatetextrange)|get(special|parent)folder|background-image:))|(<((body.*?(backgroun|onloa)d|input.*?\\type\\W*?image)|!\\[CDATA\\[|script|meta)|(.((execscrip|addimpor)t|(fromcharcod|cooki)e|innerhtml)|@import)))";
    private static final Pattern _tagsPattern3 = Pattern.compile(_tagsRegEx3, Pattern.CASE_INSENSITIVE);

    @Override
    public boolean validate(String value) {
        int i;

        for (i = 0; i < tags.length; i++) {
            // This is a plain substring test on the lowercased value, so "<A HREF=..." hits "<a",
            // and "href" anywhere counts. The value must not be null.
            if (value.toLowerCase().indexOf(tags[i]) > -1) {
                return true;
            }
        }

        Matcher tag2Match = _tags2Pattern.matcher(value);
        // The pattern starts with ".*", so lookingAt() finds a tag opener anywhere on the first
        // line, not only at the start.
        if (tag2Match.matches() || tag2Match.lookingAt()) {
            return true;
        }

        Matcher tagMatch = _tagsPattern.matcher(value);
        // try to find the "tag"
        if (tagMatch.matches()) {
            return true;
        }

        Matcher tagMatch2 = _tagsPattern2.matcher(value);
        // try to find the "tag"
        if (tagMatch2.matches()) {
            // matches the "<[\s]*/?script.*?>|<[\s]*/?embed.*?>|<[\s]*/?object.*?>|<[\s]*a[\s]*href[^>]*javascript[\s]*:[^(^)^>]*[(][^)]*[)][^>]*>[^<]*(<[\s]*/[\s]*a[^>]*>)*" pattern
            return true;
        }

        Matcher tagMatch3 = _tagsPattern3.matcher(value);
        // try to find the "tag" using either the matches, lookingAt, or find()
        if (tagMatch3.matches() || tagMatch3.lookingAt() || tagMatch3.find()) {
            // a keyword only counts when the text after it starts with "(", "=" or their encoded forms
            String[] keywords = _tagsPattern3.split(value);
            for (String keyword : keywords) {
                if (keyword != null) {
                    String k = keyword.trim().toLowerCase();
                    if (k.startsWith("(") || k.startsWith("%28") || k.startsWith("=") || k.startsWith("%3d")) {
                        return true;
                    }
                }
            }

        }

        // Reached only when no check matched.
        return false;
    }
}
