package net.dalsalor.leshifu.util.validator;

public class GenericValidator {

	/** True when the text parses as an int; false for null. */
	public static boolean isInt(String value) {
		if (value == null)
			return false;
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
