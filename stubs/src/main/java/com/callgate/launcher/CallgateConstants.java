// Stand-in for the Callgate launcher SDK (vendor SDK, not on any registry).
package com.callgate.launcher;

public class CallgateConstants {
    public static final int CALLGATE_PRODUCTION_SERVER = 0;
}
