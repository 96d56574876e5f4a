/*
 * getRules gives one flat list of {owner, rule} pairs per product line and locale, taken from the
 * cache or built by load. getObjRuleCollection hands the whole list on, and ObjRuleCollection
 * keeps the non-form rules of one file. getFormRuleCollection keeps the KnRule entries whose owner
 * is the system code. Emptying the cache makes the next call read the file again.
 */
package com.lorrovia.ios.drill.driller;

import com.lorrovia.ios.agent.AgentException;
import com.lorrovia.ios.drill.rule.DrillRule;
import com.lorrovia.ios.drill.rule.FunctionRef;
import com.lorrovia.ios.drill.rule.KnDetail;
import com.lorrovia.ios.drill.rule.KnExit;
import com.lorrovia.ios.drill.rule.KnRule;
import com.lorrovia.ios.drill.rule.KnSelect;
import com.lorrovia.ios.drill.rule.KnView;
import com.lorrovia.ios.drill.rule.ObjView;
import com.lorrovia.ios.drill.rule.RuleKey;
import com.lorrovia.ios.drill.rule.RuleType;
import com.lorrovia.ios.util.cache.LawsonCacheManager;
import com.lorrovia.rdtech.shared.action.exception.ActionException;
import com.lorrovia.rdtech.util.Lawson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The drill rules of a product line, read from $LAWDIR/productline/drill/LOCALE/drillrules.xml
 * (else drill/default/drillrules.xml; the product line in lower case, as for the forms) and kept
 * in the IOS cache "drillRuleCache" until it is refreshed. Each RULE element has type (a RuleType), id, fileName and title; object rules name
 * their file (file), OBJVIEW also relatedFileName and relationName; form rules name their system
 * code (system) and key number (trigger), with KEY nbr and FUNCTION ref children as key list.
 */
public final class DrillRuleCache {

    public static final String CACHE_NAME = "drillRuleCache";

    private static final DrillRuleCache instance = new DrillRuleCache();

    private DrillRuleCache() {}

    public static DrillRuleCache getInstance() {
        return instance;
    }

    public ObjRuleCollection getObjRuleCollection(String productLine, String locale) throws ActionException {
        return new ObjRuleCollection(getRules(productLine, locale));
    }

    public FormRuleCollection getFormRuleCollection(String productLine, String systemCode, String locale)
            throws ActionException {
        List<KnRule> rules = new ArrayList<KnRule>();
        for (Object[] r : getRules(productLine, locale))
            if (r[1] instanceof KnRule && systemCode.equalsIgnoreCase((String) r[0]))
                rules.add((KnRule) r[1]);
        return new FormRuleCollection(rules);
    }

    /** Each rule with the file (object rules) or system code (form rules) it belongs to. */
    @SuppressWarnings("unchecked")
    private List<Object[]> getRules(String productLine, String locale) throws ActionException {
        Ehcache cache = LawsonCacheManager.getInstance().getCache(CACHE_NAME);
        // The key is case-sensitive: "PROD/en_US" and "prod/en_US" are cached apart, even though
        // load reads the same file for both.
        String key = productLine + "/" + locale;
        Element e = cache.get(key);
        // There is no lock: callers that miss at the same time each load the file, and the last
        // put wins.
        if (e != null)
            return (List<Object[]>) e.getObjectValue();
        List<Object[]> rules = load(productLine, locale);
        cache.put(new Element(key, rules));
        return rules;
    }

    private static List<Object[]> load(String productLine, String locale) throws ActionException {
        File file = null;
        // Example: lawdir /law, product line PROD and locale en_US try
        // /law/prod/drill/en_US/drillrules.xml, then /law/prod/drill/default/drillrules.xml. If
        // neither exists, the default path is left in file and named in the error.
        for (String dir : new String[] {locale, "default"}) {
            file = new File(Lawson.lawdir + File.separator + productLine.toLowerCase() + File.separator + "drill"
                    + File.separator + dir + File.separator + "drillrules.xml");
            if (file.isFile())
                break;
        }
        if (!file.isFile())
            throw new AgentException("FILE_NOT_FOUND", new String[] {file.getPath()});
        List<Object[]> rules = new ArrayList<Object[]>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getDocumentElement().getElementsByTagName("RULE");
            for (int i = 0; i < nodes.getLength(); i++) {
                org.w3c.dom.Element el = (org.w3c.dom.Element) nodes.item(i);
                // A missing or unknown type (getAttribute gives "") makes valueOf throw. The catch
                // below then fails the whole file, and nothing is cached.
                RuleType type = RuleType.valueOf(el.getAttribute("type"));
                DrillRule rule;
                switch (type) {
                    case OBJVIEW:
                        ObjView ov = new ObjView();
                        ov.relatedFileName = el.getAttribute("relatedFileName");
                        ov.relationName = el.getAttribute("relationName");
                        rule = ov;
                        break;
                    case SELECT: rule = new KnSelect(); break;
                    case DETAIL: rule = new KnDetail(); break;
                    case KNVIEW: rule = new KnView(); break;
                    case FIELD_EXIT: rule = new KnExit(); break;
                    // OBJWIN, COMMENT and URL become plain DrillRule objects.
                    default: rule = new DrillRule(type);
                }
                rule.id = el.getAttribute("id");
                rule.fileName = el.getAttribute("fileName");
                rule.title = el.getAttribute("title");
                String owner = el.getAttribute("file");
                // For the four KnRule subclasses, the owner is the system attribute in place of
                // file.
                if (rule instanceof KnRule) {
                    KnRule kn = (KnRule) rule;
                    kn.trigger = el.getAttribute("trigger");
                    owner = el.getAttribute("system");
                    // Only direct children are read. Text and other elements are skipped, and KEY
                    // and FUNCTION keep their mixed order in the key list.
                    for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if ("KEY".equals(n.getNodeName()))
                            kn.addKeyListMember(new RuleKey(((org.w3c.dom.Element) n).getAttribute("nbr")));
                        else if ("FUNCTION".equals(n.getNodeName()))
                            kn.addKeyListMember(new FunctionRef(((org.w3c.dom.Element) n).getAttribute("ref")));
                    }
                }
                rules.add(new Object[] {owner, rule});
            }
        } catch (Exception ex) {
            // A parse error is wrapped with the file path; since nothing was cached, the next call
            // tries again.
            throw new AgentException("FILE_READ_ERROR", new String[] {file.getPath()}, ex);
        }
        return rules;
    }
}
