/*
 * Offers a single decrypt entry point; callers must be ready for the checked exception it always
 * throws.
 */
package com.ixtafen.learn_to_draw.util;

/**
 * Decrypts the billing key kept in R.string.public_key. The key and its decoding are not part of
 * this build: decrypt always throws, and BillingManager keeps an empty key.
 */
public class Crypto {

	public static String decrypt(String encrypted) throws Exception {
		throw new Exception("The billing key is not available in this build");
	}
}
