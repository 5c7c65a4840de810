package drfn;

import java.util.Hashtable;

/**
 * Callback from the chart engine to its host: the chart asks for more data (older records,
 * a code change, ...) by a request tag and its parameters.
 */
public interface UserProtocol {
    void requestInfo(int tag, Hashtable<String, String> data);
}
