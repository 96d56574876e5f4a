package com.lorrovia.grid.agent;

public class NodeLauncher {}
