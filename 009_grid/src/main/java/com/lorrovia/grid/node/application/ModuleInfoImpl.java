package com.lorrovia.grid.node.application;

public class ModuleInfoImpl implements ModuleInfo {}
