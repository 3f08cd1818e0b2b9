/*
 * Checks that CustomLevel declares its six levels from standard to customer and that the
 * comparisons follow that order, with equality counted by the or-equal checks only. It also checks
 * lookups by stored value and by identifying character, and the class suffix each level gives.
 */
package com.sellarix.pds.paconnector.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarix.pds.paconnector.parameter.CustomLevel;

import org.junit.Test;

/**
 * The order of the custom levels and their lookups, which the class name and inherits rules of
 * the generators rest on.
 */
public class CustomLevelTest {

	@Test
	public void levelsAreOrderedFromStandardToCustomer() {
		// values() returns the declaration order, which pins the order the comparisons below are
		// checked against.
		assertArrayEquals(new CustomLevel[] { CustomLevel.STANDARD, CustomLevel.COUNTRY, CustomLevel.INDUSTRY,
				CustomLevel.COMPONENT, CustomLevel.PARTNER, CustomLevel.CUSTOMER }, CustomLevel.values());
		assertTrue(CustomLevel.PARTNER.isHigherOrEqualThan(CustomLevel.COMPONENT));
		assertTrue(CustomLevel.PARTNER.isHigherOrEqualThan(CustomLevel.PARTNER));
		assertFalse(CustomLevel.PARTNER.isLowerThan(CustomLevel.PARTNER));
		assertTrue(CustomLevel.STANDARD.isLowerThan(CustomLevel.COUNTRY));
		assertTrue(CustomLevel.CUSTOMER.isLowerOrEqualThan(CustomLevel.CUSTOMER));
		assertFalse(CustomLevel.CUSTOMER.isLowerOrEqualThan(CustomLevel.PARTNER));
	}

	@Test
	public void lookupsAndSuffixes() {
		// Lookup by value: x gives PARTNER, while both the empty string and null fall back to
		// STANDARD.
		assertEquals(CustomLevel.PARTNER, CustomLevel.getByValue("x"));
		assertEquals(CustomLevel.STANDARD, CustomLevel.getByValue(""));
		assertEquals(CustomLevel.STANDARD, CustomLevel.getByValue(null));
		assertEquals(CustomLevel.INDUSTRY, CustomLevel.getByIdentChar("U"));
		// a standard class name starts with any other character
		assertEquals(CustomLevel.STANDARD, CustomLevel.getByIdentChar("D"));
		// STANDARD stores an empty value but still has the suffix Std.
		assertEquals("Std", CustomLevel.STANDARD.getClassSuffix());
		assertEquals("Q", CustomLevel.COMPONENT.getClassSuffix());
		assertEquals("", CustomLevel.STANDARD.getValue());
	}
}
