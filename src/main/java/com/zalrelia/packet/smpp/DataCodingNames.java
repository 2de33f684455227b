/*
 * Maps an SMPP data_coding value to a readable alphabet name for dumps. Only the low byte is used,
 * and any code not listed gives "reserved".
 */
package com.zalrelia.packet.smpp;

public class DataCodingNames {

	public static String getName(int dataCoding) {
		// The mask undoes sign extension. For example, a byte 0xF0 passed in as -16 becomes 0xF0
		// and falls to "reserved".
		switch(dataCoding & 0xFF) {
			case 0x00: return "SMSC default alphabet";
			case 0x01: return "IA5 (CCITT T.50) / ASCII (ANSI X3.4)";
			case 0x02: return "octet unspecified (8-bit binary)";
			case 0x03: return "latin 1 (ISO-8859-1)";
			// 0x02 and 0x04 intentionally share one name.
			case 0x04: return "octet unspecified (8-bit binary)";
			case 0x05: return "JIS (X 0208-1990)";
			case 0x06: return "cyrillic (ISO-8859-5)";
			case 0x07: return "latin/hebrew (ISO-8859-8)";
			case 0x08: return "UCS2 (ISO/IEC-10646)";
			case 0x09: return "pictogram encoding";
			case 0x0A: return "ISO-2022-JP (music codes)";
			case 0x0D: return "extended kanji JIS (X 0212-1990)";
			case 0x0E: return "KS C 5601";
		}
		return "reserved";
	}
}
