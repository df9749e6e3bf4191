package com.garnorio.sdk.impl.logging;

/**
 * How much of each SOAP message is logged when codecenter.sdk.debug is set. The external level is
 * the value the property takes for each.
 */
public enum WsseLoggingLevel {
	/**
	 * Each external level must stay unique, because lookup returns the first match.
	 */
	COMPACT_PRETTY("0"), COMPACT("1"), VERBOSE_SECURE("2"), VERBOSE_SECURE_PRETTY("3"), VERBOSE("4");

	private final String externalLevel;

	private WsseLoggingLevel(String externalLevel) {
		this.externalLevel = externalLevel;
	}

	/**
	 * Gets the value of codecenter.sdk.debug that selects this level.
	 * 
	 * @return external level, "0" to "4"
	 */
	public String getExternalLevel() {
		return externalLevel;
	}

	/**
	 * Gets the level for a value of codecenter.sdk.debug.
	 * 
	 * @param externalLevel
	 *            "0" to "4"
	 * @return the level with that external level
	 * @throws IllegalArgumentException
	 *             if no level has that external level
	 */
	public static WsseLoggingLevel createFromExternalLevel(String externalLevel) {
		for (WsseLoggingLevel level : values()) {
			// The comparison is exact and case-sensitive, so "01" or " 1" match nothing. A null
			// argument ends in the exception below.
			if (level.externalLevel.equals(externalLevel)) {
				return level;
			}
		}
		// Any unmatched value, for example "verbose", ends here.
		throw new IllegalArgumentException("Unknown logging level: " + externalLevel);
	}
}
