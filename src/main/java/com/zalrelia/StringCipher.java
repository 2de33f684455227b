package com.zalrelia;

import com.zalrelia.security.Digest;
import com.zalrelia.security.Md5Digest;
import com.zalrelia.security.TripleCipher;

/**
 * In both methods, s is the passphrase and key is the text.
 */
public class StringCipher
{
	/**
	 * Encrypt string with key.
	 *
	 * @param s key string, hashed into the cipher key.
	 * @param key string to be encrypted.
	 *
	 * @return encrypted string.
	 */
	public static String encrypt(String s, String key)
	{
		// get key
		byte[] keyHash;
		Digest md5 = new Md5Digest();
		md5.update(s.getBytes());
		keyHash = md5.digest();
		// 16 hash bytes plus 8 zero bytes make a 24-byte key block.
		byte[] keyBlock = new byte[keyHash.length + 8];
		System.arraycopy(keyHash, 0, keyBlock, 0, keyHash.length);

		// pad source
		byte[] source;
		byte[] sourceBytes = CharsetUtil.toUnicodeBytes(key);
		// This parses as (8 - length) & 7, since - binds tighter than &. Length 6 pads by 2 to 8;
		// length 8 pads by 0. An empty string stays empty.
		source = new byte[sourceBytes.length + (8 - sourceBytes.length & 7)];  // 7, i.e. 111
		System.arraycopy(sourceBytes, 0, source, 0, sourceBytes.length);

		// encrypt
		TripleCipher encryptedTripleCipher = new TripleCipher();
		encryptedTripleCipher.setKey(keyBlock);

		// encode
		return Base64Codec.encodeToString(encryptedTripleCipher.encrypt(source));
	}

	/**
	 * Decrypt string for key.
	 *
	 * @param s key string, hashed into the cipher key.
	 * @param key string to be decrypted.
	 *
	 * @return decrypted string.
	 */
	public static String decrypt(String s, String key)
	{
		// get key
		byte[] keyHash;
		Digest md5 = new Md5Digest();
		md5.update(s.getBytes());
		keyHash = md5.digest();
		byte[] keyBlock = new byte[keyHash.length + 8];
		System.arraycopy(keyHash, 0, keyBlock, 0, keyHash.length);

		// decrypt
		TripleCipher decryptedTripleCipher = new TripleCipher();
		decryptedTripleCipher.setKey(keyBlock);

		// decode
		byte[] cipherText = decryptedTripleCipher.decrypt(Base64Codec.decodeString(key));

		// stripe of trailing padding
		int pad = 0;
		// Every trailing zero byte counts as padding. If the count left is odd, fromUnicodeBytes
		// drops its last byte.
		for (int i = cipherText.length; i > 0 && cipherText[i - 1] == 0; --i)
			pad++;

		// remove padding
		return CharsetUtil.fromUnicodeBytes(cipherText, 0, cipherText.length - pad);
	}
}
