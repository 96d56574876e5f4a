/*
 * Creates a progress and logging context that starts out labelled with the given state text.
 */
package com.lorrovia.grid.config.client;

public interface ContextFactory {
    ModelManager.LocalContext create(String statetext);
}
