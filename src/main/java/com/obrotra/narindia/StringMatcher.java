package com.obrotra.narindia;

public class StringMatcher {

	// Looks for pattern as a contiguous run in text; gives up at the first mismatch after a partial match
	public static boolean match(String text, String pattern) {

		boolean flag = false;
		if (!(text == null || pattern == null)) {
			if ((pattern.length()) > (text.length()))
				return flag;
			else {
				int i = 0, j = 0;
				while (i < text.length() && j < pattern.length()) {
					if (pattern.charAt(j) == text.charAt(i)) {
						i++;
						j++;
					} else if (j > 0)
						break;
					else
						i++;
				}

				if (j == pattern.length())
					flag = true;

			}
		}
		return flag;

	}

}
