// Stand-in for the V-Guard antivirus SDK's kr.co.sdk.vguard2.VGuard (vendor SDK, no Maven artifact):
// the engine handle; the app only asks whether it exists before a realtime root scan.
package kr.co.sdk.vguard2;

public class VGuard {
    private static final VGuard INSTANCE = new VGuard();

    public static VGuard getInstance() {
        return INSTANCE;
    }
}
