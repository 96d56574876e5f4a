/*
 * An empty class with no fields, methods or state.
 */
package com.lorrovia.bpm.inbasket.result;

public class OptionsInfo {}
