package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

/**
 * Will calculate a checksum of text that is added to it. It also maintains a count of characters.
 * Checksum calculation skips CR and LF characters.
 * 
 * Formula: checksum[i] = 31*checksum[i-1] + ch[i].
 */
public final class ChecksumCalculator {
	private static final int MAGIC_NUMBER = 31;
	private static final int HALF_BITS_PER_LONG = 32;

	private int numberOfCharacters = 0;
	private int checksum = 0;

	/**
	 * Establish a new checksum
	 */
	public ChecksumCalculator() {
	}

	/**
	 * @return the checksum taken as a whole long value
	 */
	public long getChecksum() {
		// The character count goes in the high 32 bits and the checksum in the low 32. The mask
		// stops a negative int checksum from sign-extending over the count. Example: "ab" gives
		// count 2 and checksum 97*31+98 = 3105, so the result is 8589937697.
		return (long) numberOfCharacters << HALF_BITS_PER_LONG | checksum
				& 0x00000000FFFFFFFFL;
	}

	/**
	 * Add a string to the checksumCalculator
	 * 
	 * @param string
	 *            to add
	 */
	public void addString(String string) {
		final int strLen = string.length();
		for (int i = 0; i < strLen; i++) {
			addChar(string.charAt(i));
		}
	}

	/**
	 * Add a character to the checksumCalculator. Does not include CR or LF in the checksumCalculator.
	 * 
	 * @param ch
	 *            character to add; CR and LF characters are skipped
	 */
	public void addChar(char ch) {
		if (ch == '\n' || ch == '\r') {
			// do nothing
		} else {
			// Overflow wraps silently in int arithmetic. The count rises only for characters that
			// reach the checksum, so CR and LF change neither value.
			checksum = checksum * MAGIC_NUMBER + ch;
			numberOfCharacters++;
		}
	}

}
