/*
 * IOException subtype that carries only a detail message, so callers can catch it separately from
 * other I/O failures.
 */
package com.sysavex.bouncycastle.util.io;

import java.io.IOException;

public class StreamOverflowException extends IOException
{
    public StreamOverflowException(String msg)
    {
        super(msg);
    }
}
