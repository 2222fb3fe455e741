/*
 * Inflates a whole gzip byte array in memory: decode reads the stream in 4096-byte chunks until
 * read stops returning a positive count, collects them and returns all the inflated bytes.
 */
package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks gzip data, such as the downloaded *.m3g.gz maps.
 */
public final class ByteDecoder {

	public static byte[] decode(byte[] data) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
