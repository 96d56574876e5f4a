package com.lorrovia.rdtech.util;

/**
*Marker interface; there is nothing to implement.
*/

public interface Sortable 
{

}
