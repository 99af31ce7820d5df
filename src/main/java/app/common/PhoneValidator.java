/*
 * Accepts exactly 11 digits starting with 1 and then 3 to 9; null fails.
 */
package app.common;

import java.util.regex.Pattern;

/** Checks an 11-digit mainland mobile number. */
public class PhoneValidator {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isValid(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Same result as isValid.
	 */
	public static boolean isValidPhone(String mobile) {
		return isValid(mobile);
	}
}
