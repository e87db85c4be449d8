package com.sina;

import java.security.GeneralSecurityException;

/**
 * The cipher behind AppUtils' hidden strings. This build carries no key for them, so nothing is
 * encoded or decoded: both calls fail, and AppUtils' callers get null as they already allow.
 */
public class CipherHelper {

	public String encrypt(String value, String key, String iv) throws GeneralSecurityException {
		throw new GeneralSecurityException("no cipher key in this build");
	}

	public String decrypt(String value, String key, String iv) throws GeneralSecurityException {
		throw new GeneralSecurityException("no cipher key in this build");
	}
}
