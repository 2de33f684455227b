package com.zalrelia;

public class SerialKey extends SequenceCounter
{
	/**
	 * Generator value.
	 */
	private int serial;

	/**
	 * Buffer for key bytes.
	 */
	private byte[] keyBytes;

	/**
	 * Constructor.
	 *
	 * @param serialString string for atom, show in decimial.
	 */
	public SerialKey(String serialString)
	{
		try
		{
			// Tries decimal first, then base-63. Either result is cut to int.
			serial = Integer.parseInt(serialString);
		}
		catch (Exception e)
		{
			serial = (int) LongParser.decodeBase63(serialString);
		}
	}

	/**
	 * Free all referenced objects before destroy.
	 */
	public void finalize()
	{
		this.keyBytes = null;
	}

	/**
	 * Obtain based on fields.
	 *
	 * @return key combined bytes.
	 */
	public synchronized byte[] toBytes()
	{
		int i;

		// computing serial key
		keyBytes = new byte[10];
		// Each field is low byte first. Bytes 7..9 hold the low 24 bits of serial, 3..6 the clock
		// value, and 0..2 the low 24 bits of the counter.
		for (i = 0; i < 3; ++i)
			keyBytes[10 - i - 1] = (byte) (serial >> (3 - i - 1) * 8);

		Clock clock = new Clock();
		int tv = clock.toCompact();
		for (i = 0; i < 4; ++i)
			keyBytes[7 - i - 1] = (byte) (tv >> (4 - i - 1) * 8);

		long v = super.nextLong();
		for (i = 0; i < 3; ++i)
			keyBytes[3 - i - 1] = (byte) (v >> (3 - i - 1) * 8);

		return keyBytes;
	}
}
