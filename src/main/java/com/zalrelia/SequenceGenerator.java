package com.zalrelia;

import java.util.Calendar;

public class SequenceGenerator extends SequenceCounter
{
	/**
	 * Generator value.
	 */
	private int sequence;

	/**
	 * Obtain next unique.
	 *
	 * @return generated unique.
	 */
	public synchronized int nextSequence()
	{
		// computing seqence
		int key = 0;

		// update clock
		this.refresh();

		// Packs 5+5+6+6+10 = 32 bits: day, hour, minute, second, then the low 10 bits of the
		// counter. Days 16 and up set bit 31, so the int goes negative. Values recur each month.
		key = key << 5 | this.get(Calendar.DAY_OF_MONTH);
		key = key << 5 | this.get(Calendar.HOUR_OF_DAY);
		key = key << 6 | this.get(Calendar.MINUTE);
		key = key << 6 | this.get(Calendar.SECOND);
		key = key << 10 | (int) (super.nextLong() & 0x3ff);

		this.sequence = key;

		return this.sequence;
	}

}
