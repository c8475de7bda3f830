package com.pribedex.mdsws.access;

/**
 * A binary value of the metadata web service, such as a dictionary id.
 */
public final class MetaBinaryArray
{
	private final byte[] bytes;

	public MetaBinaryArray(byte[] bytes)
	{
		this.bytes = bytes.clone();
	}

	/**
	 * @return the bytes as upper-case hexadecimal text, two digits a byte
	 */
	public String getStringArray()
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

}
