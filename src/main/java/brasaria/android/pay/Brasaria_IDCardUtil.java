/*
 * Validates an 18-character ID number in three stages, each able to reject early: the character
 * pattern, a strict birth-date parse of characters 6 to 13, then a weighted checksum of the first
 * 17 digits compared with the last character.
 */
package brasaria.android.pay;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * ID number check: 18-character mainland ID number, 17 digits then a digit or X, a real birth date
 * yyyyMMdd at [6,14) and the ISO 7064 MOD 11-2 check character.
 */
public class Brasaria_IDCardUtil {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static boolean isIDCard(String idCard) {
		// The pattern only accepts exactly 18 characters, so every later index (substring to 14,
		// charAt(17)) is safe.
		if (idCard == null || !idCard.matches("[0-9]{17}[0-9Xx]")) {
			return false;
		}
		String birth = idCard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// With lenient parsing off, impossible dates such as month 13 or day 30 of February fail
		// instead of rolling into the next month.
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		// The index check rejects a date that parses from only a prefix of the eight characters.
		if (format.parse(birth, pos) == null || pos.getIndex() != birth.length()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// For example, a sum of 178 gives 178 % 11 = 2, so the last character must be
		// CHECK_CODES.charAt(2). Lowercase x is accepted through toUpperCase.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
