package com.lorrovia.search.client.managed;

import com.lorrovia.search.client.UserData;

import java.io.InputStream;

/**
 * Builds a definition from a config stream; the other two methods take such a definition.
 */
public interface ManagedImplementationFactory {

    HitProcessor createHitProcessor(IndexableDefinition indexable);

    Indexable createIndexable(
            IndexableDefinition indexable, UserData userData);

    IndexableDefinition createIndexableDefinition(
            InputStream configStream, String type);
}
