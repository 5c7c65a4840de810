// Stand-in for the CodeGuard SDK's guard.core.util.LogReader (vendor library, no Maven artifact):
// a thread that reads the device log ("logcat -v time") and hands each line to onLine.
package guard.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public abstract class LogReader extends Thread {
    private volatile boolean running = true;
    private Process process;

    public LogReader(String name) {
        super(name);
    }

    public abstract void onLine(String line);

    public abstract void onLine(String messages, Throwable ex);

    @Override
    public void run() {
        try {
            process = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while (running && (line = reader.readLine()) != null)
                onLine(line);
            reader.close();
        } catch (Exception e) {
            onLine(e.getMessage(), e);
        }
    }

    public void finish() {
        running = false;
        if (process != null)
            process.destroy();
        interrupt();
    }
}
