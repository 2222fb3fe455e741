/*
 * Computes the MD5 digest of every byte passed to update and returns it from digestHex as 32
 * lowercase hex characters. Input accumulates in the DigestState held in context. processUpdate
 * feeds each complete 64-byte block to transformBlock, which mixes it into the four-word state,
 * and parks any shorter tail in the state's buffer until more bytes arrive. finish pads a separate
 * DigestState built from context, adding the padding table and the message length in bits. It
 * caches that result in finalState until the next update clears it, so digestHex can be called
 * repeatedly.
 */
package app.util;

public final class Md5Digest {

  /**
   * Padding source with 64 entries: the first byte has only its high bit set and the rest are
   * zero. finish takes between 1 and 64 bytes from its start, so the table length must stay 64.
   */
  private static byte[] padding = new byte[] {
      -128, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0,
      0
  };

  /**
   * Lowercase nibble-to-character table; digestHex indexes it with values 0 to 15.
   */
  private static final char[] hexDigits = new char[] {
      '0', '1', '2', '3', '4',
      '5', '6', '7', '8', '9',
      'a', 'b', 'c', 'd', 'e', 'f'
  };

  /**
   * Running state that update appends to; finish only reads it to build its own padded state.
   */
  private DigestState context;
  /**
   * Cached padded state from the last finish; processUpdate sets it to null so the next digest is
   * recomputed.
   */
  private DigestState finalState;


  /**
   * Called only from the constructor here; it starts a fresh DigestState and drops any cached
   * result.
   */
  private synchronized void reset() {
    this.context = new DigestState();
    this.finalState = null;
  }


  public Md5Digest() {
    this.reset();
  }

  // Reads 16 little-endian words from the block starting at offset.
  private static void bytesToWords(final byte[] bytes, final int offset, final int[] words) {
    // The top byte is not masked with 255 because shifting it left by 24 pushes its sign-extension
    // bits out of the int; the other three bytes need the mask, or a negative byte would set all
    // the higher bits.
    words[0] = bytes[offset] & 255 | (bytes[offset + 1] & 255) << 8 | (bytes[offset + 2] & 255) << 16 | bytes[offset + 3] << 24;
    words[1] = bytes[offset + 4] & 255 | (bytes[offset + 5] & 255) << 8 | (bytes[offset + 6] & 255) << 16 | bytes[offset + 7] << 24;
    words[2] = bytes[offset + 8] & 255 | (bytes[offset + 9] & 255) << 8 | (bytes[offset + 10] & 255) << 16 | bytes[offset + 11] << 24;
    words[3] = bytes[offset + 12] & 255 | (bytes[offset + 13] & 255) << 8 | (bytes[offset + 14] & 255) << 16 | bytes[offset + 15] << 24;
    words[4] = bytes[offset + 16] & 255 | (bytes[offset + 17] & 255) << 8 | (bytes[offset + 18] & 255) << 16 | bytes[offset + 19] << 24;
    words[5] = bytes[offset + 20] & 255 | (bytes[offset + 21] & 255) << 8 | (bytes[offset + 22] & 255) << 16 | bytes[offset + 23] << 24;
    words[6] = bytes[offset + 24] & 255 | (bytes[offset + 25] & 255) << 8 | (bytes[offset + 26] & 255) << 16 | bytes[offset + 27] << 24;
    words[7] = bytes[offset + 28] & 255 | (bytes[offset + 29] & 255) << 8 | (bytes[offset + 30] & 255) << 16 | bytes[offset + 31] << 24;
    words[8] = bytes[offset + 32] & 255 | (bytes[offset + 33] & 255) << 8 | (bytes[offset + 34] & 255) << 16 | bytes[offset + 35] << 24;
    words[9] = bytes[offset + 36] & 255 | (bytes[offset + 37] & 255) << 8 | (bytes[offset + 38] & 255) << 16 | bytes[offset + 39] << 24;
    words[10] = bytes[offset + 40] & 255 | (bytes[offset + 41] & 255) << 8 | (bytes[offset + 42] & 255) << 16 | bytes[offset + 43] << 24;
    words[11] = bytes[offset + 44] & 255 | (bytes[offset + 45] & 255) << 8 | (bytes[offset + 46] & 255) << 16 | bytes[offset + 47] << 24;
    words[12] = bytes[offset + 48] & 255 | (bytes[offset + 49] & 255) << 8 | (bytes[offset + 50] & 255) << 16 | bytes[offset + 51] << 24;
    words[13] = bytes[offset + 52] & 255 | (bytes[offset + 53] & 255) << 8 | (bytes[offset + 54] & 255) << 16 | bytes[offset + 55] << 24;
    words[14] = bytes[offset + 56] & 255 | (bytes[offset + 57] & 255) << 8 | (bytes[offset + 58] & 255) << 16 | bytes[offset + 59] << 24;
    words[15] = bytes[offset + 60] & 255 | (bytes[offset + 61] & 255) << 8 | (bytes[offset + 62] & 255) << 16 | bytes[offset + 63] << 24;
  }


  /**
   * Runs four rounds of 16 steps on one 64-byte block, read as 16 words into temp. The caller
   * supplies temp so that one array is reused across blocks, and block must hold at least offset +
   * 64 bytes. All additions wrap modulo 2^32 through int overflow, and each rotation is written as
   * (x << n | x >>> (32 - n)).
   */
  private void transformBlock(final DigestState state, final byte[] block, final int offset, final int[] temp) {
    int step1 = state.state[0];
    int step2 = state.state[1];
    int step3 = state.state[2];
    int step4 = state.state[3];
    bytesToWords(block, offset, temp);
    // Round one takes the message words in order 0 to 15 and rotates by 7, 12, 17 and 22. Its
    // function picks bits of the third variable where the second is set and of the fourth
    // elsewhere. The four variables take turns as the target, in the order step1, step4, step3,
    // step2.
    step1 += (step2 & step3 | ~step2 & step4) + temp[0] - 680876936;
    step1 = (step1 << 7 | step1 >>> 25) + step2;
    step4 += (step1 & step2 | ~step1 & step3) + temp[1] - 389564586;
    step4 = (step4 << 12 | step4 >>> 20) + step1;
    step3 += (step4 & step1 | ~step4 & step2) + temp[2] + 606105819;
    step3 = (step3 << 17 | step3 >>> 15) + step4;
    step2 += (step3 & step4 | ~step3 & step1) + temp[3] - 1044525330;
    step2 = (step2 << 22 | step2 >>> 10) + step3;
    step1 += (step2 & step3 | ~step2 & step4) + temp[4] - 176418897;
    step1 = (step1 << 7 | step1 >>> 25) + step2;
    step4 += (step1 & step2 | ~step1 & step3) + temp[5] + 1200080426;
    step4 = (step4 << 12 | step4 >>> 20) + step1;
    step3 += (step4 & step1 | ~step4 & step2) + temp[6] - 1473231341;
    step3 = (step3 << 17 | step3 >>> 15) + step4;
    step2 += (step3 & step4 | ~step3 & step1) + temp[7] - 45705983;
    step2 = (step2 << 22 | step2 >>> 10) + step3;
    step1 += (step2 & step3 | ~step2 & step4) + temp[8] + 1770035416;
    step1 = (step1 << 7 | step1 >>> 25) + step2;
    step4 += (step1 & step2 | ~step1 & step3) + temp[9] - 1958414417;
    step4 = (step4 << 12 | step4 >>> 20) + step1;
    step3 += (step4 & step1 | ~step4 & step2) + temp[10] - 42063;
    step3 = (step3 << 17 | step3 >>> 15) + step4;
    step2 += (step3 & step4 | ~step3 & step1) + temp[11] - 1990404162;
    step2 = (step2 << 22 | step2 >>> 10) + step3;
    step1 += (step2 & step3 | ~step2 & step4) + temp[12] + 1804603682;
    step1 = (step1 << 7 | step1 >>> 25) + step2;
    step4 += (step1 & step2 | ~step1 & step3) + temp[13] - 40341101;
    step4 = (step4 << 12 | step4 >>> 20) + step1;
    step3 += (step4 & step1 | ~step4 & step2) + temp[14] - 1502002290;
    step3 = (step3 << 17 | step3 >>> 15) + step4;
    step2 += (step3 & step4 | ~step3 & step1) + temp[15] + 1236535329;
    step2 = (step2 << 22 | step2 >>> 10) + step3;
    // Round two selects bits by the fourth variable rather than the second, takes words (1 + 5i)
    // mod 16 (1, 6, 11, 0, …) and rotates by 5, 9, 14 and 20.
    step1 += (step2 & step4 | ~step4 & step3) + temp[1] - 165796510;
    step1 = (step1 << 5 | step1 >>> 27) + step2;
    step4 += (step1 & step3 | ~step3 & step2) + temp[6] - 1069501632;
    step4 = (step4 << 9 | step4 >>> 23) + step1;
    step3 += (step4 & step2 | ~step2 & step1) + temp[11] + 643717713;
    step3 = (step3 << 14 | step3 >>> 18) + step4;
    step2 += (step3 & step1 | ~step1 & step4) + temp[0] - 373897302;
    step2 = (step2 << 20 | step2 >>> 12) + step3;
    step1 += (step2 & step4 | ~step4 & step3) + temp[5] - 701558691;
    step1 = (step1 << 5 | step1 >>> 27) + step2;
    step4 += (step1 & step3 | ~step3 & step2) + temp[10] + 38016083;
    step4 = (step4 << 9 | step4 >>> 23) + step1;
    step3 += (step4 & step2 | ~step2 & step1) + temp[15] - 660478335;
    step3 = (step3 << 14 | step3 >>> 18) + step4;
    step2 += (step3 & step1 | ~step1 & step4) + temp[4] - 405537848;
    step2 = (step2 << 20 | step2 >>> 12) + step3;
    step1 += (step2 & step4 | ~step4 & step3) + temp[9] + 568446438;
    step1 = (step1 << 5 | step1 >>> 27) + step2;
    step4 += (step1 & step3 | ~step3 & step2) + temp[14] - 1019803690;
    step4 = (step4 << 9 | step4 >>> 23) + step1;
    step3 += (step4 & step2 | ~step2 & step1) + temp[3] - 187363961;
    step3 = (step3 << 14 | step3 >>> 18) + step4;
    step2 += (step3 & step1 | ~step1 & step4) + temp[8] + 1163531501;
    step2 = (step2 << 20 | step2 >>> 12) + step3;
    step1 += (step2 & step4 | ~step4 & step3) + temp[13] - 1444681467;
    step1 = (step1 << 5 | step1 >>> 27) + step2;
    step4 += (step1 & step3 | ~step3 & step2) + temp[2] - 51403784;
    step4 = (step4 << 9 | step4 >>> 23) + step1;
    step3 += (step4 & step2 | ~step2 & step1) + temp[7] + 1735328473;
    step3 = (step3 << 14 | step3 >>> 18) + step4;
    step2 += (step3 & step1 | ~step1 & step4) + temp[12] - 1926607734;
    step2 = (step2 << 20 | step2 >>> 12) + step3;
    // Round three XORs the three other variables, takes words (5 + 3i) mod 16 (5, 8, 11, 14, …)
    // and rotates by 4, 11, 16 and 23.
    step1 += (step2 ^ step3 ^ step4) + temp[5] - 378558;
    step1 = (step1 << 4 | step1 >>> 28) + step2;
    step4 += (step1 ^ step2 ^ step3) + temp[8] - 2022574463;
    step4 = (step4 << 11 | step4 >>> 21) + step1;
    step3 += (step4 ^ step1 ^ step2) + temp[11] + 1839030562;
    step3 = (step3 << 16 | step3 >>> 16) + step4;
    step2 += (step3 ^ step4 ^ step1) + temp[14] - 35309556;
    step2 = (step2 << 23 | step2 >>> 9) + step3;
    step1 += (step2 ^ step3 ^ step4) + temp[1] - 1530992060;
    step1 = (step1 << 4 | step1 >>> 28) + step2;
    step4 += (step1 ^ step2 ^ step3) + temp[4] + 1272893353;
    step4 = (step4 << 11 | step4 >>> 21) + step1;
    step3 += (step4 ^ step1 ^ step2) + temp[7] - 155497632;
    step3 = (step3 << 16 | step3 >>> 16) + step4;
    step2 += (step3 ^ step4 ^ step1) + temp[10] - 1094730640;
    step2 = (step2 << 23 | step2 >>> 9) + step3;
    step1 += (step2 ^ step3 ^ step4) + temp[13] + 681279174;
    step1 = (step1 << 4 | step1 >>> 28) + step2;
    step4 += (step1 ^ step2 ^ step3) + temp[0] - 358537222;
    step4 = (step4 << 11 | step4 >>> 21) + step1;
    step3 += (step4 ^ step1 ^ step2) + temp[3] - 722521979;
    step3 = (step3 << 16 | step3 >>> 16) + step4;
    step2 += (step3 ^ step4 ^ step1) + temp[6] + 76029189;
    step2 = (step2 << 23 | step2 >>> 9) + step3;
    step1 += (step2 ^ step3 ^ step4) + temp[9] - 640364487;
    step1 = (step1 << 4 | step1 >>> 28) + step2;
    step4 += (step1 ^ step2 ^ step3) + temp[12] - 421815835;
    step4 = (step4 << 11 | step4 >>> 21) + step1;
    step3 += (step4 ^ step1 ^ step2) + temp[15] + 530742520;
    step3 = (step3 << 16 | step3 >>> 16) + step4;
    step2 += (step3 ^ step4 ^ step1) + temp[2] - 995338651;
    step2 = (step2 << 23 | step2 >>> 9) + step3;
    // Round four uses c ^ (b | ~d), takes words 7i mod 16 (0, 7, 14, 5, …) and rotates by 6, 10,
    // 15 and 21.
    step1 += (step3 ^ (step2 | ~step4)) + temp[0] - 198630844;
    step1 = (step1 << 6 | step1 >>> 26) + step2;
    step4 += (step2 ^ (step1 | ~step3)) + temp[7] + 1126891415;
    step4 = (step4 << 10 | step4 >>> 22) + step1;
    step3 += (step1 ^ (step4 | ~step2)) + temp[14] - 1416354905;
    step3 = (step3 << 15 | step3 >>> 17) + step4;
    step2 += (step4 ^ (step3 | ~step1)) + temp[5] - 57434055;
    step2 = (step2 << 21 | step2 >>> 11) + step3;
    step1 += (step3 ^ (step2 | ~step4)) + temp[12] + 1700485571;
    step1 = (step1 << 6 | step1 >>> 26) + step2;
    step4 += (step2 ^ (step1 | ~step3)) + temp[3] - 1894986606;
    step4 = (step4 << 10 | step4 >>> 22) + step1;
    step3 += (step1 ^ (step4 | ~step2)) + temp[10] - 1051523;
    step3 = (step3 << 15 | step3 >>> 17) + step4;
    step2 += (step4 ^ (step3 | ~step1)) + temp[1] - 2054922799;
    step2 = (step2 << 21 | step2 >>> 11) + step3;
    step1 += (step3 ^ (step2 | ~step4)) + temp[8] + 1873313359;
    step1 = (step1 << 6 | step1 >>> 26) + step2;
    step4 += (step2 ^ (step1 | ~step3)) + temp[15] - 30611744;
    step4 = (step4 << 10 | step4 >>> 22) + step1;
    step3 += (step1 ^ (step4 | ~step2)) + temp[6] - 1560198380;
    step3 = (step3 << 15 | step3 >>> 17) + step4;
    step2 += (step4 ^ (step3 | ~step1)) + temp[13] + 1309151649;
    step2 = (step2 << 21 | step2 >>> 11) + step3;
    step1 += (step3 ^ (step2 | ~step4)) + temp[4] - 145523070;
    step1 = (step1 << 6 | step1 >>> 26) + step2;
    step4 += (step2 ^ (step1 | ~step3)) + temp[11] - 1120210379;
    step4 = (step4 << 10 | step4 >>> 22) + step1;
    step3 += (step1 ^ (step4 | ~step2)) + temp[2] + 718787259;
    step3 = (step3 << 15 | step3 >>> 17) + step4;
    step2 += (step4 ^ (step3 | ~step1)) + temp[9] - 343485551;
    step2 = (step2 << 21 | step2 >>> 11) + step3;
    // Adds the round results back onto the state as it was before this block, so each block builds
    // on all earlier ones.
    state.state[0] += step1;
    state.state[1] += step2;
    state.state[2] += step3;
    state.state[3] += step4;
  }


  /**
   * Appends length bytes of block, starting at offset, to state. It first completes a partly
   * filled buffer, then transforms each further whole 64-byte block straight from block, and keeps
   * the tail in state.buffer. finish turns byteCount into bits.
   */
  private void processUpdate(DigestState state, byte[] block, int offset, int length) {
    int processedBytes;
    // Any new input makes the cached digest stale. finish also goes through here, but it assigns
    // finalState only after its two calls.
    this.finalState = null;
    if (length - offset > block.length) {
      length = block.length - offset;
    }
    // Counts the bytes already waiting in the buffer from earlier calls; the value must be read
    // before byteCount grows.
    int bufferedBytes = (int) (state.byteCount & 63);
    state.byteCount += length;
    // The number of bytes needed to complete the buffered block. For example, with 10 bytes
    // buffered, 54 more are needed.
    int workOffset = 64 - bufferedBytes;

    if (length >= workOffset) {
        int[] tempBuffer = new int[16];
        // With an empty buffer, whole blocks are taken straight from block starting at offset, and
        // nothing is copied first.
        if (workOffset == 64) {
            workOffset = 0;
        } else {
            // Fills the buffer up to 64 bytes and transforms it. With 10 bytes buffered and 100
            // supplied, 54 bytes are copied here, no whole block follows, and the last 46 bytes
            // become the new tail, matching (10 + 100) & 63 = 46.
            int copied = 0;
            while (copied < workOffset) {
                state.buffer[copied + bufferedBytes] = block[offset + copied];
                ++copied;
            }
            this.transformBlock(state, state.buffer, 0, tempBuffer);
        }
        processedBytes = workOffset;
        // Runs while at least 64 bytes remain from processedBytes.
        while (processedBytes + 63 < length) {
            this.transformBlock(state, block, processedBytes + offset, tempBuffer);
            processedBytes += 64;
        }
        // The buffer was emptied by the block or blocks just transformed, so the tail is written
        // from its start.
        bufferedBytes = 0;
    }
    else {
        processedBytes = 0;
    }
    // Keep the remaining bytes for the next block
    if (processedBytes < length) {
        int start = processedBytes;
        while (processedBytes < length) {
            // Writes the tail after any bytes already buffered. When the input is too short to
            // complete a block, bufferedBytes is unchanged, so 20 bytes added to 10 buffered land
            // in buffer[10..29].
            state.buffer[processedBytes + bufferedBytes - start] = block[processedBytes + offset];
            ++processedBytes;
        }
    }

  }


  /**
   * Processes the whole array; a null block fails on block.length.
   */
  public final void update(byte[] block) {
    this.processUpdate(this.context, block, 0, block.length);
  }


  /**
   * Writes each word as four bytes, low byte first. length must be a multiple of 4 and no more
   * than four times the number of words, or the loop indexes past an array.
   */
  private static byte[] wordsToBytes(final int[] words, final int length) {
      final byte[] bytes = new byte[length];
      int pos = 0;
      int wordIndex = 0;

      while (pos < length) {
          bytes[pos] = (byte)words[wordIndex];
          bytes[pos + 1] = (byte)(words[wordIndex] >>> 8);
          bytes[pos + 2] = (byte)(words[wordIndex] >>> 16);
          bytes[pos + 3] = (byte)(words[wordIndex] >>> 24);
          pos += 4;
          ++wordIndex;
      }
      return bytes;
  }


  /**
   * Synchronized with reset so the check and the assignment of finalState happen together. Padding
   * is applied to a DigestState built from context rather than to context itself.
   */
  private synchronized byte[] finish() {
    if (this.finalState == null) {
        DigestState state = new DigestState(this.context);
        // Splits the bit count (bytes × 8) into low and high 32-bit words; 100 bytes gives {800,
        // 0}.
        int[] lenWords = new int[]{(int)(state.byteCount << 3), (int)(state.byteCount >> 29)};
        byte[] lenBytes = wordsToBytes(lenWords, 8);
        int buffered = (int)(state.byteCount & 63);
        // Pads so the buffered count reaches 56 mod 64, leaving room for the 8 length bytes. With
        // 36 bytes buffered, 20 are added; with 60 buffered, 60 are added, making 120, and the
        // length then completes a 128-byte total.
        int padLength = buffered < 56 ? 56 - buffered : 120 - buffered;
        // The total length of the padding and the length bytes always ends on a block boundary, so
        // after these two calls the buffer is empty and the state holds the final value.
        this.processUpdate(state, padding, 0, padLength);
        this.processUpdate(state, lenBytes, 0, 8);
        this.finalState = state;
    }
    // The four state words become 16 bytes, low byte of each word first.
    return wordsToBytes(this.finalState.state, 16);
  }


  /**
   * Each byte becomes two characters, giving 32 for the 16-byte digest.
   */
  public final String digestHex() {
    byte[] hashBytes = this.finish();
    char[] hashChars = new char[hashBytes.length << 1];
    int pos = 0;
    for (int i = 0; i < hashBytes.length; i++) {
        // A negative byte sign-extends to an int, but the & 15 after the shift keeps only the high
        // nibble; byte -1 gives 15 twice, producing "ff".
        hashChars[pos++] = hexDigits[hashBytes[i] >>> 4 & 15];
        hashChars[pos++] = hexDigits[hashBytes[i] & 15];
    }
    return new String(hashChars);
  }
}
