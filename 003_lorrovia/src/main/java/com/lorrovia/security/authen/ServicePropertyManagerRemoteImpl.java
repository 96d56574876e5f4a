/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.lorrovia.security.authen;

class ServicePropertyManagerRemoteImpl
{
}
