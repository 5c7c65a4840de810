/*
 * Sends each message to logcat and also appends it as "[tag]message" on its own line to ml_log.txt
 * in the app's external files directory. setConext must be called first: until then, file output
 * is skipped. Each call to setConext deletes the earlier log.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FileLogger {

    /**
     * A weak reference does not keep the Context from being collected.
     */
    private static WeakReference<Context> contextRef;

    private static void writeToFile(String message)
    {
        if (contextRef == null)
        {
            return;
        }
        File logfile = new File( contextRef.get().getExternalFilesDir( null).getAbsolutePath()+"/ml_log.txt");
        if (!logfile.exists())
        {
            try
            {
                logfile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            //true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logfile, true));
            buf.append(message);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
        writeToFile("["+tag+"]"+msg);
    }

    public static void e(String tag, String msg)
    {
        Log.e(tag, msg);
        writeToFile("["+tag+"]"+msg);
    }

    public static void i(String tag, String msg)
    {
        Log.i(tag,msg);
        writeToFile("["+tag+"]"+msg);
    }

    public static void setConext(Context context){
        contextRef = new WeakReference<>(context);
        //remove old log
        File oldFile = new File( contextRef.get().getExternalFilesDir( null).getAbsolutePath()+"/ml_log.txt");
        // The log line below is written after the deletion, so it becomes the first entry of the
        // new file.
        if(oldFile.delete())
            FileLogger.d("IZ","Log initializeed");
    }

    public static void v(String tag, String msg)
    {
        Log.v(tag,msg);
        writeToFile("["+tag+"]"+msg);
    }
}
