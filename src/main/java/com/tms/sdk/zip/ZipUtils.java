/*
 * Static helpers for compression: one extracts a ZIP archive file into a directory, and the others
 * GZIP-compress a string to bytes or decompress such bytes back to a string. Each method works on
 * its own streams and keeps no state between calls.
 */
package com.tms.sdk.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	/**
	 * Returns false for null arguments or for any exception during extraction, printing the stack
	 * trace. Files written before a failure stay on disk.
	 */
	public static boolean unzip(final String zipFile, final String dstPath) {
		if (zipFile == null || dstPath == null)
			return false;
		String filename;
		File file;

		ZipInputStream zis = null;
		byte[] buffer = new byte[4096];

		try {
			file = new File(dstPath);
			if (!file.exists()) {
				file.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			zis = new ZipInputStream(new FileInputStream(zipFile));

			ZipEntry ze;
			int size;
			do {
				// unzip
				ze = zis.getNextEntry();
				if (ze == null) break;
				filename = ze.getName();
				// Create the output file
				File outFile = new File(dstPath + "/" + filename);
				// Reject entries that would be written outside the destination directory
				if (!outFile.getCanonicalPath().startsWith(new File(dstPath).getCanonicalPath() + File.separator)) {
					throw new IOException("Zip entry outside target directory: " + filename);
				}
				if (ze.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				File parent = outFile.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream fout = new FileOutputStream(outFile);
				// read returns -1 at the end of the current entry, not at the end of the archive,
				// so this loop copies exactly one entry.
				while ((size = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, size);
				}
				fout.close();
			} while (true);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// If opening the archive threw, zis is still null; the exception raised here is
				// then caught and printed, and the method still returns false.
				zis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Expects GZIP data such as zipStringToBytes produces; other input makes the GZIPInputStream
	 * constructor throw IOException. Bytes are copied in 100-byte chunks until read returns -1.
	 */
	public static String unzipStringFromBytes(byte[] bytes) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		GZIPInputStream gstream = new GZIPInputStream(byteStream);
		BufferedInputStream bstream = new BufferedInputStream(gstream);
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		byte[] data = new byte[100];
		int count = 0;
		while ((count = bstream.read(data)) > 0) {
			writer.write(data, 0, count);
		}
		bstream.close();
		gstream.close();
		byteStream.close();
		writer.close();
		// toString decodes with the platform default charset, so text from zipStringToBytes
		// round-trips only where that default matches the encoding used to compress it.
		return writer.toString();
	}

	public static byte[] zipStringToBytes(String data, String encoding) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		GZIPOutputStream gstream = new GZIPOutputStream(byteStream);
		BufferedOutputStream bstream = new BufferedOutputStream(gstream);
		bstream.write(data.getBytes(encoding));
		// Closing the buffered stream flushes it and closes the GZIPOutputStream, which writes the
		// GZIP trailer. Reading the bytes before this point would give truncated output.
		bstream.close();
		byteStream.close();
		return byteStream.toByteArray();
	}

	/**
	 * Uses UTF-8.
	 */
	public static byte[] zipStringToBytes(String data) throws IOException {
		return zipStringToBytes(data, "UTF-8");
	}
}
