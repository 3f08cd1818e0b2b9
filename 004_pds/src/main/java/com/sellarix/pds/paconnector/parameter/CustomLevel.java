package com.sellarix.pds.paconnector.parameter;

/**
 * The customizing levels of sellaRix, declared from the lowest to the highest. The value is the
 * level's letter (start parameter CustomLevel); custom level classes carry it as their first
 * character and as the suffix before ".cls", standard classes the suffix "Std".
 */
public enum CustomLevel {
	/**
	 * The declaration order is the ranking used by compareTo; inserting a level shifts every
	 * comparison.
	 */
	STANDARD(""), COUNTRY("C"), INDUSTRY("U"), COMPONENT("Q"), PARTNER("X"), CUSTOMER("Y");

	private static final String STANDARD_CLASS_SUFFIX = "Std";

	private final String value;

	private CustomLevel(String value) {
		this.value = value;
	}

	/**
	 * Returns the level of the value, ignoring case; an empty, unknown or null value gives STANDARD.
	 */
	public static CustomLevel getByValue(String value) {
		for (CustomLevel customLevel : values()) {
			// STANDARD is skipped, so an empty value never matches it directly; equalsIgnoreCase
			// gives false for null.
			if (customLevel != STANDARD && customLevel.value.equalsIgnoreCase(value)) {
				return customLevel;
			}
		}
		return STANDARD;
	}

	/**
	 * Returns the level whose ident char is the given first character of a class name; any other
	 * character means a standard class.
	 */
	public static CustomLevel getByIdentChar(String identChar) {
		for (CustomLevel customLevel : values()) {
			// Case-sensitive, unlike getByValue: "u" gives STANDARD, as does null.
			if (customLevel != STANDARD && customLevel.value.equals(identChar)) {
				return customLevel;
			}
		}
		return STANDARD;
	}

	public String getValue() {
		return value;
	}

	public String getIdentChar() {
		// The ident char and the value are the same letter.
		return value;
	}

	public String getClassSuffix() {
		return this == STANDARD ? STANDARD_CLASS_SUFFIX : value;
	}

	public boolean isHigherOrEqualThan(CustomLevel other) {
		return compareTo(other) >= 0;
	}

	public boolean isLowerThan(CustomLevel other) {
		return compareTo(other) < 0;
	}

	public boolean isLowerOrEqualThan(CustomLevel other) {
		return compareTo(other) <= 0;
	}
}
