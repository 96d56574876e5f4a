package com.lorrovia.rdtech.io;

/**
 * An attempt to read from a buffer has exceeded the buffer`s boundary.
 */
public class BufferUnderflowException extends RuntimeException
{
}
