/*
 * Wraps Android logging so that each call, hex dumps included, prints only while the static FLAG
 * is true. printHex is the public way in to the dump, which shows 16 bytes per line as uppercase
 * hex pairs and then a printable-character column.
 */
package app.debug;

import android.util.Log;

public class DebugLog {
    private static DebugLog INSTANCE = new DebugLog();
    private DebugLog()
    {
    }

    public static DebugLog getInstance()
    {
        return INSTANCE;
    }

    /**
     * Public and mutable, so any code can switch output on or off at run time.
     */
    public static boolean FLAG = false;

    public static void d(String tag, String msg)
    {
        if(FLAG)
        {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if(FLAG)
        {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if(FLAG)
        {
            Log.i(tag,msg);
        }
    }

    public static void v(String tag, String msg)
    {
        if(FLAG)
        {
            Log.v(tag,msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if(FLAG)
        {
            Log.w(tag,msg);
        }
    }

    /**
     * Treats characters below 0x20 and those from 0x7F to 0x9F as non-printable, so the dump shows
     * them as dots.
     */
    private static boolean isControlChar(char ch)
    {
        if (ch > 0x9F)
            return false;
        if (ch < 0x20)
            return true;
        return (ch >= 0x7F);
    }

    /**
     * Returns char 0 when i or the radix is out of range. Otherwise 0x30 plus i gives '0' to '9'
     * and 0x57 plus i gives lowercase letters; for example, 11 becomes 'b'.
     */
    private static char toHexChar(int i, int radix)
    {
        char retValue = 0;

        if ((i < radix) && (i >= 0))
        {
            if ((radix >= 2) && (radix <= 36))
            {
                if (i < 10)
                    retValue = (char)(0x30 + i);
                else
                    retValue = (char)(0x57 + i);
            }
        }

        return retValue;
    }

    private static void dumpHex(byte[] b)
    {
        if(FLAG)
        {
            int bytePerLine = 16;
            int size = b.length;
            // Integer division plus the inclusive loop below give one extra pass; when the length
            // is a multiple of 16, that pass has no bytes and prints only filler.
            int line = size / bytePerLine;

            Log.v("hexdump", "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
            Log.v("hexdump", "> ===============================================    ================");
            String text;

            for (int i = 0; i <= line; i++)
            {
                StringBuffer sb = new StringBuffer(83);
                char ch0, ch1;

                int j = bytePerLine * i;
                int k = 0;
                int loop = Math.min(bytePerLine, size - j);

                for (k = 0; k < loop; k++)
                {
                    ch0 = toHexChar(((int) b[j + k] >> 4) & 0xf, 16);
                    ch1 = toHexChar(b[j + k] & 0xf, 16);
                    sb.append(Character.toUpperCase(ch0));
                    sb.append(Character.toUpperCase(ch1));
                    sb.append(':');
                }

                // Appends 16 minus loop plus one blocks of three spaces; a 10-byte last row gets
                // 7, which keeps the character column aligned.
                for (k = bytePerLine; k >= loop; k--)
                {
                    sb.append("   ");
                }

                for (k = 0; k < loop; k++)
                {
                    char ch = ((char) b[j + k]);
                    char c = isControlChar(ch) ? '.' : ch;
                    sb.append(c);
                }

                text = "> " + sb.toString();
                Log.v("hexdump", text);
            }
        }
    }

    public static void printHex(String header, byte[] byteData)
    {
        // byteData.length is read only inside the guarded block, so a null array never reaches it.
        boolean bFlag = FLAG & (header != null) & (byteData != null);

        if(bFlag)
        {
            Log.v("hexdump", "> [" + header + "] " + byteData.length+"byte");
            dumpHex(byteData);
        }
    }
}
