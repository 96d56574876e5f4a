/*
 * Turns repository search hits into client search hits by re-reading each hit's record through a
 * TableIndexDao bound to the definition and the user. createHitProcessor checks the definition
 * type and builds a ServerHitProcessor. processHits then fills one value map per record and
 * derives description, details, properties and navigation links from it.
 */
package com.lorrovia.ios.search;

import com.lorrovia.ios.agent.UserProfile;
import com.lorrovia.ios.search.deploy.AbstractIndexableDefinition;
import com.lorrovia.ios.search.deploy.DefinitionField;
import com.lorrovia.ios.search.deploy.NavigationLinkDefinition;
import com.lorrovia.ios.search.deploy.TableIndexDao;
import com.lorrovia.search.client.NavigationLinkImpl;
import com.lorrovia.search.client.SearchHit;
import com.lorrovia.search.client.SearchHitImpl;
import com.lorrovia.search.client.UserDataImpl;
import com.lorrovia.search.client.managed.IndexableDefinition;
import com.lorrovia.search.client.managed.IndexableDocument;
import com.lorrovia.search.client.managed.IndexableElement;
import com.lorrovia.search.client.managed.RepositoryHit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the server-side hit processor of a definition. It reads the record of each repository hit
 * from the definition's table and makes the search hit: the description fields as description,
 * the detail fields as details, the record's fields as properties and the definition's navigation
 * links. A hit whose record is gone is left out.
 */
public final class HitProcessorFactory {

    private HitProcessorFactory() {}

    /** The hit processor of one definition, for one user. */
    public static class ServerHitProcessor {
        private final AbstractIndexableDefinition m_definition;
        private final TableIndexDao m_dao;

        ServerHitProcessor(AbstractIndexableDefinition definition, UserProfile user) {
            m_definition = definition;
            // The user must not be null, since its ID is read here for the DAO.
            m_dao = TableIndexDao.newBuilder().setDefinition(definition).setUser(new UserDataImpl(user.getUserId())).build();
        }

        public List<SearchHit> processHits(List<RepositoryHit> hits) {
            List<SearchHit> results = new ArrayList<SearchHit>();
            List<String> keyFields = m_dao.getKeyFields();
            for (RepositoryHit hit : hits) {
                IndexableDocument doc = m_dao.fetchRecord(hit.getDocumentId());
                if (doc == null) continue;
                Map<String, String> values = new HashMap<String, String>();
                // The document ID holds the key values joined by =, and the limit -1 keeps
                // trailing empty values. So "1=42" with key fields COMPANY, EMPLOYEE gives
                // COMPANY=1 and EMPLOYEE=42.
                String[] keys = doc.getDocumentId().split("=", -1);
                for (int i = 0; i < keys.length && i < keyFields.size(); i++) values.put(keyFields.get(i).toUpperCase(), keys[i]);
                // Element values go in after the key values, so an element with the same name
                // replaces a key value; a null content becomes the string "null".
                for (IndexableElement e : doc) values.put(e.getDefinition().getName(), String.valueOf(e.getContent()));
                StringBuilder description = new StringBuilder(), details = new StringBuilder();
                for (DefinitionField f : m_definition.getDescriptionFields())
                    description.append(description.length() > 0 ? " " : "").append(value(values, f.getName()));
                for (DefinitionField f : m_definition.getDetailFields())
                    details.append(details.length() > 0 ? "; " : "").append(f.getLabel()).append(": ").append(value(values, f.getName()));
                // With no description fields, or only empty values, the description stays empty
                // and the document ID is used instead.
                SearchHitImpl result = new SearchHitImpl(description.length() > 0 ? description.toString() : doc.getDocumentId(),
                        hit.getScore(), details.toString());
                result.addAllProperties(values);
                for (NavigationLinkDefinition l : m_definition.getNavigationLinks()) {
                    NavigationLinkImpl link = new NavigationLinkImpl(l.getLinkType(), l.getDisplayText());
                    link.addProperty("PROD", m_definition.getDataArea());
                    link.addProperty("FILE", m_definition.getTableName());
                    // Each link carries the data area and table as PROD and FILE, plus the named
                    // fields, which become empty strings when the record lacks them.
                    for (String name : l.getFieldNames()) link.addProperty(name, value(values, name));
                    result.addLink(link);
                }
                results.add(result);
            }
            return results;
        }

        private static String value(Map<String, String> values, String name) {
            // Lookups upper-case the name, matching how the key fields are stored above.
            String v = values.get(name.toUpperCase());
            return v == null ? "" : v;
        }
    }

    public static ServerHitProcessor createHitProcessor(IndexableDefinition definition, UserProfile user) {
        // Only definitions extending AbstractIndexableDefinition are accepted; any other type, or
        // null, gives an IllegalArgumentException.
        if (!(definition instanceof AbstractIndexableDefinition))
            throw new IllegalArgumentException("No hit processor for definition type " + (definition == null ? null : definition.getClass().getName()));
        return new ServerHitProcessor((AbstractIndexableDefinition) definition, user);
    }
}
