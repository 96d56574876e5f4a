/*
 * Flags a value as markup when any of several checks hits, tried in a fixed order so the first hit
 * returns true: a lowercase substring list, an encoded-tag prefix regex, two whole-value tag
 * regexes, then script keywords followed by "(" or "=". All patterns are static and compiled once
 * at class load, so calls share no changing state.
 */
package com.lorrovia.security.xssvalidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScriptTagValidator implements IInjectionValidator {

	/**
	 * Compared against the lowercased value, so entries must stay lowercase; short ones such as
	 * "<a" and "href" hit any value containing them, e.g. "<abbr>".
	 */
	private static final String[] HTMLTtags = { "<script", "</script>", "javascript:", "<html", "</html>", "<body>", "</body>",
												"<iframe", "</iframe>", "vbscript", "<applet", "<meta", "<frame", "<frameset", 
												"<a","<object", "<img", "<embed", "href", "script:", "fromcharcode", "expression(", 
												"<xml", "[cdata[", "<isindex", "<input", "<bgsound", "<layer", "<link", "<span"
												};
	/**
	 * Ends at the tag name with no trailing wildcard, so validate relies on lookingAt: "x%3Cimg
	 * src" hits through "x%3Cimg", covering encoded forms the substring list misses.
	 */
	private static final String encodedHTMLTagsRegex = 
						"(.*(((\\%253C)|(\\%3C)|<|&lt;)(script|html|body|iframe|applet|meta|frameset|frame|a|object|img|embed|xml|isindex|input|bgsound|layer|link|span)))";
	private static final Pattern encodedHTMLTags = Pattern.compile(
			encodedHTMLTagsRegex,Pattern.CASE_INSENSITIVE);
	
	/**
	 * Used with matches(): e.g. "a %3Cb%3E c" fits, since an encoded bracket, word characters and
	 * an encoded closing bracket appear within it.
	 */
	private static final String anythingBetweenTagsRegex = 
						"(.*((\\%253C)|(\\%3C)|<|&lt;)((\\%2F)|\\/)*[\\w\\%]+((\\%3E)|>|&gt;).*)";
	private static final Pattern anythingBetweenTags = Pattern.compile(
			anythingBetweenTagsRegex,Pattern.CASE_INSENSITIVE);

	
	/**
	 * Also used with matches(), so the whole value must be one tag; "< script >" hits here though
	 * the substring list misses it because of the space.
	 */
	private static final String moreTagsRegex = 
		"(?i)<[\\s]*/?script.*?>|<[\\s]*/?embed.*?>|<[\\s]*/?object.*?>|<[\\s]*a[\\s]*href[^>]*javascript[\\s]*:[^(^)^>]*[(][^)]*[)][^>]*>[^<]*(<[\\s]*/[\\s]*a[^>]*>)*";
	private static final Pattern moreTags = Pattern.compile(
			moreTagsRegex,Pattern.CASE_INSENSITIVE);
	
	
	private static final String[] javascriptRegex = {
		"(a(ctivexobject|lert\\W*?))",
		"(on(errorupdate|error)\\W*?)",
		"(on((mo(use(o(ver|ut)|down|enter|leave|move|up|wheel)|ve(end|start)|ve)|key(press|down|up)|c(hange|lick)|selectstart|s((elec|ubmi|tar)t|top)|scroll|load|drop|dragdrop|unload|blur|bounce|cellchange|contextmenu|controlselect|copy|cut)\\W*?|abort|activate|after(print|update)|filterchange|finish|focus(in|out)|focus|layoutcomplete|losecapture|paste|propertychange|readystatechange|help|before(activate|copy|cut|deactivate|editfocus|paste|print|unload|update)))",
		"(dataavailable|dataset(changed|complete)|dblclick|deactivate|drag(end|enter|leave|over|start|drop)|drag)",
		"(re(set|size(end|start)|size)|eval|row(enter|exit|sdelete|sinserted|scroll|selectionchange))",
		"(l(owsrc\\W*?|((java|vb)script|shell)|ivescript)|(href|url)\\W*?((java|vb)script|shell)|mocha):|type\\W*?(text(\\W*?(j(ava)?|ecma)script|[vbscript])|application\\W*?x-(java|vb)script)|s((tyle\\W*=.*expression\\W*|ettimeout\\W*?)|rc\\W*?((java|vb)script|shell|http):)|(c(opyparentfolder|reatetextrange)|get(special|parent)folder|background-image:)(<((body.*?(backgroun|onloa)d|input.*?\\type\\W*?image)|!\\[CDATA\\[|script|meta)|(.((execscrip|addimpor)t|(fromcharcod|cooki)e|innerhtml)|@import))"
	};
	/**
	 * One compiled, case-insensitive pattern per javascriptRegex entry, in the same order.
	 */
	private static final Pattern[] javascriptPatterns = createJavaScriptPatterns(javascriptRegex);
		
	private static Pattern[] createJavaScriptPatterns(String[] regexes){
		Pattern[] patterns = new Pattern[regexes.length];
		Pattern p = null;
		int index = 0;
		
		for (String regex:regexes){
			p = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
			patterns[index] = p;
			index++;
		}
		
		return patterns;
	}
	
	
	/**
	 * value must be non-null, since toLowerCase and the matchers dereference it.
	 */
	public boolean validate(String value){
		for (int i=0; i < HTMLTtags.length; i++){
			if ((value.toLowerCase().indexOf(HTMLTtags[i])) > -1) return true;
		}
		
		Matcher tag2Match = encodedHTMLTags.matcher(value);
		if (tag2Match.matches()||tag2Match.lookingAt()) return true;
		
		Matcher tagMatch = anythingBetweenTags.matcher(value);
		if (tagMatch.matches()) return true;
		
		Matcher tagMatch2 = moreTags.matcher(value);
		if (tagMatch2.matches()) return true;
		
		// A scripting keyword only counts when it is directly followed by "(" or "="
		Matcher tagMatch3 = null;
		for (Pattern p:javascriptPatterns){
			tagMatch3 = p.matcher(value);
			if ((tagMatch3.matches()||tagMatch3.lookingAt()||tagMatch3.find())){
				
				// Splitting on the keyword leaves the text around each match; e.g. "alert (1)"
				// gives "" and " (1)", which trims to "(1)" and hits, while "alerts" leaves "s"
				// and does not hit here. The text before the first keyword is tested too.
				String[] keywords = p.split(value);
				for (String s:keywords){
					if (s != null){
						s = s.trim().toLowerCase();
						// The piece is already lowercased, so "%3d" also catches "%3D".
						if (s.startsWith("(") || (s.startsWith("%28")) || (s.startsWith("=")) || (s.startsWith("%3d"))){ //found "keyword" followed by "(" or "="
							return true;
						}
					}
				}
			}
		}
		
		// Reached only when no check hit.
		return false;
	}
}
