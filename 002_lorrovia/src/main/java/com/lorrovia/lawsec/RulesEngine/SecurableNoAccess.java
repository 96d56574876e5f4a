/*
 * Scriptable type that adds nothing to LawsonScriptableObject.
 */
package com.lorrovia.lawsec.RulesEngine;

public class SecurableNoAccess extends LawsonScriptableObject
{
}
