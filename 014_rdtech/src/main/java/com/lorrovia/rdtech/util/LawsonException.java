package com.lorrovia.rdtech.util;

/**
 * Marker interface.
 */

public interface LawsonException
{
}
