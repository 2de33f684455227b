package com.zalrelia;

import static org.junit.Assert.*;

import org.junit.Test;

/** StringCipher as UniwiseGateway writes its headers: Base64 of the Triple DES of the padded UCS-2 text. */
public class StringCipherTest
{
	@Test
	public void encryptDecryptRoundTrip()
	{
		String text = "SP901234 中文";   // 11 chars, 22 bytes: padded to 24
		String encrypted = StringCipher.encrypt("password", text);
		// 24 bytes are 8 groups of 3, giving 32 Base64 characters and no '=' padding.
		assertEquals(32, encrypted.length());   // 24 bytes in Base64
		// The same text under another password must encrypt differently.
		assertNotEquals(encrypted, StringCipher.encrypt("other", text));
		assertEquals(text, StringCipher.decrypt("password", encrypted));
	}
}
