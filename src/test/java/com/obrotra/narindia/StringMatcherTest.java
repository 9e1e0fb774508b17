package com.obrotra.narindia;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringMatcherTest {

	@Test
	public void findsAPatternThatStandsAsARunInTheText() {
		assertTrue(StringMatcher.match("Baner Road, Pune", "Pune"));
		assertTrue(StringMatcher.match("Baner Road, Pune", "Road"));
		assertFalse(StringMatcher.match("Baner Road, Pune", "Delhi"));
		assertTrue(StringMatcher.match("Pune", ""));
	}

	@Test
	public void refusesALongerPatternNullsAndAMismatchAfterAPartialMatch() {
		assertFalse(StringMatcher.match("Pune", "Pune West"));
		assertFalse(StringMatcher.match(null, "Pune"));
		// gives up at the first mismatch after a partial match, as its comment says
		assertFalse(StringMatcher.match("aab", "ab"));
	}
}
