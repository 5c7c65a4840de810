// Stand-in for the CodeGuard SDK's guard.core.util.LogFileWriter (vendor library, no Maven artifact):
// writes collected log lines to a temporary file.
package guard.core.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class LogFileWriter {
    private static File current;

    public static File createFile() {
        try {
            current = File.createTempFile("codeguard_log", ".txt");
            return current;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean write(File file, List<String> lines) {
        if (file == null)
            return false;
        try (FileWriter w = new FileWriter(file)) {
            for (String line : lines)
                w.write(line + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void release() {
        if (current != null)
            current.delete();
        current = null;
    }
}
