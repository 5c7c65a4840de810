/*
 * Exposes one shared TransKeyCMVP through getInstance and wraps its seed-key, random, encrypt and
 * decrypt calls. Every encryptData and decryptData call passes cipher mode 2 and block size 16.
 * initilze_Module sets the initialized flag from the result of InitModule, and isInitialized
 * reports that flag. Debug log lines are written only while Global.debug is set.
 */
package com.quarira.transkey.cmvp;

import android.content.Context;
import android.util.Log;

import com.quarira.transkey.Global;
import com.quarira.transkey.RecycleUtils;
import com.quarira.transkey.StringDecoder;

public class CMVP_Wrapper
{
	private TransKeyCMVP transKey = null;
	private Boolean initialized = false;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares the same TransKeyCMVP.
	 */
	private static CMVP_Wrapper instance = new CMVP_Wrapper();
	private static int cipherMode   = 2;
	private static int blockSize    = 16; 

	private CMVP_Wrapper()
	{
		if(transKey == null)
			transKey = new TransKeyCMVP();
	}

	public static CMVP_Wrapper getInstance()
	{
		return instance;
	}

	public byte[] GenerateSecureKey()
	{
		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
		}

		return transKey.GenerateSeedKey();
	}

	/**
	 * Reads the bytes big-endian. For example, {0x00,0x00,0x01,0x02} gives 258. Arrays of any
	 * length other than 2 or 4 return 0.
	 */
	public int byteArrayToInt ( byte[] b )
	{
		int val = 0;

		if (b.length == 4)
		{
			// b[0] is left unmasked because shifting it by 24 pushes its sign-extended bits out,
			// so its top bit becomes the int's sign bit. The 2-byte branch always yields 0..65535.
			val = (b[0] << 24)
					| ((b[1] & 0xff) << 16)
					| ((b[2] & 0xff) << 8)
					| (b[3] & 0xff);
		}
		else
		{
			if (b.length == 2)
			{
				val = 0
						| ((b[0] & 0xff) << 8)
						| (b[1] & 0xff);
			}
		}

		return val;
	}

	public byte[] decryptData(byte[] data, int dataSize, byte[] secKey)
	{
		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
		}

		return transKey.decryptData(data, dataSize, cipherMode, secKey, blockSize);
	}

	public byte[] encryptData(byte[] data, int dataSize, byte[] secKey) throws NullPointerException
	{
		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
		}

		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
		}

		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode("") + data);
			Log.d(StringDecoder.decode(""), RecycleUtils.decode("") + dataSize);
			Log.d(StringDecoder.decode(""), RecycleUtils.decode("") + secKey);
			Log.d(StringDecoder.decode(""), RecycleUtils.decode("") + blockSize);
		}

		byte[] retArray = transKey.encryptData(data, dataSize, cipherMode, secKey, blockSize);

		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
		}

		return retArray;
	}

	public byte[] getRandomData(int requiredDataLength)
	{
		return transKey.getRandom(requiredDataLength);
	}

	public int getRandomIntData(int gen_range)
	{
		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode(""));
		}

		// Turns 4 random bytes into an int and takes its absolute value modulo gen_range. For
		// example, bytes forming 258 with gen_range 10 give 8. A gen_range of 0 throws
		// ArithmeticException.
		int num = Math.abs(byteArrayToInt(transKey.getRandom(4)));

		return (num % gen_range);
	}

	public Boolean initilze_Module(Context context)
	{
		String rootPath = transKey.getRootPath(context);

		if(Global.debug)
		{
			Log.d(StringDecoder.decode(""), RecycleUtils.decode("") + rootPath);
		}

		int InitReturn = transKey.InitModule(rootPath);

		// Only a return value of 1 counts as success. Any other value clears the flag, so a failed
		// repeat call also resets a previous success.
		if(InitReturn == 1)
			initialized = true;
		else
			initialized = false;

		
		return initialized;
	}

	public Boolean isInitialized()
	{
		return initialized;
	}
}
