package app.util;

/**
 * Running MD5 state: the four chaining words, the byte count so far and the partial block.
 */
final class DigestState {

	int[] state = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476 };
	long byteCount = 0;
	byte[] buffer = new byte[64];

	DigestState() {
	}

	DigestState(DigestState from) {
		System.arraycopy(from.state, 0, state, 0, 4);
		byteCount = from.byteCount;
		System.arraycopy(from.buffer, 0, buffer, 0, 64);
	}
}
