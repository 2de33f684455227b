/*
 * Checks that TripleCipher encrypts exactly as the JCE's DESede in ECB mode without padding, and
 * that decrypt restores the plaintext.
 */
package com.zalrelia.security;

import static org.junit.Assert.*;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Test;

/** Triple DES (EDE, three 8-byte keys) of the cipher stages. */
public class TripleCipherTest
{
	@Test
	public void encryptsAsDesedeAndDecryptsBack() throws Exception
	{
		// 24 ASCII bytes give three 8-byte keys, and the 24-byte plaintext is three whole blocks,
		// which NoPadding requires.
		byte[] key = "0123456789abcdefFEDCBA98".getBytes("US-ASCII");
		byte[] plain = "3 blocks of 8 bytes here".getBytes("US-ASCII");

		TripleCipher cipher = new TripleCipher();
		cipher.setKey(key);
		byte[] encrypted = cipher.encrypt(plain);
		assertFalse(Arrays.equals(plain, encrypted));

		Cipher desede = Cipher.getInstance("DESede/ECB/NoPadding");
		desede.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		assertArrayEquals(desede.doFinal(plain), encrypted);

		assertArrayEquals(plain, cipher.decrypt(encrypted));
	}
}
