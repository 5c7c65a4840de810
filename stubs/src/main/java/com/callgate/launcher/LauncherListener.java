// Stand-in for the Callgate launcher SDK (vendor SDK, not on any registry).
package com.callgate.launcher;

public interface LauncherListener {
    void recvLauncherResult(int resultCode, String resultMessage);
}
