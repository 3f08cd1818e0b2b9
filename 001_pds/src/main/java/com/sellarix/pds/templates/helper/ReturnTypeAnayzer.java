package com.sellarix.pds.templates.helper;

public final class ReturnTypeAnayzer {
	/**
	 * Enum for the 4GL data types
	 */
	private enum DataTypeEnum {
		/**
		 * The prefixes are not unique: CLOB and LONG_CHAR both give "cl".
		 */
		BLOB("blob", "bl"), CHARACTER("character", "c"), CLOB("clob", "cl"), COM_HANDLE("com-handle", "ch"),
		DECIMAL("decimal", "d"), HANDLE("handle", "h"), INTEGER("integer", "i"), IMAGE("image", "s"),
		LOGICAL("logical", "l"), LONG_CHAR("long-char", "cl"), MEMPTR("memptr", "m"), OOABL("ooabl", "o"),
		ROWID("rowid", "r"), DATE("date", "t"), DATETIME("datetime", "td"), DATETIME_TZ("datetime-tz", "tz");

		private String dataType;
		private String prefix;

		private DataTypeEnum(String dataType, String prefix) {
			this.dataType = dataType;
			this.prefix = prefix;
		}

		@Override
		public String toString() {
			return dataType;
		}

		public String getPrefix() {
			return prefix;
		}

	}

	private ReturnTypeAnayzer() {}

	/**
	 * Get the prefix depending on the dataType
	 *
	 * @param dataType
	 *            of the variable by reflection
	 * @return prefix for the return variable
	 */
	public static String getPrefixForDataType(String dataType) {
		// default is OOABL
		DataTypeEnum dataTypeEnum = null;
		try {
			// Maps a 4GL type name to a constant name, so "datetime-tz" becomes DATETIME_TZ. A
			// null dataType throws NullPointerException.
			dataTypeEnum = DataTypeEnum.valueOf(dataType.toUpperCase().replace("-", "_"));
		} catch (IllegalArgumentException e) {
			// Unknown names, including class names, fall back to the OOABL prefix "o".
			dataTypeEnum = DataTypeEnum.OOABL;
		}
		return dataTypeEnum.getPrefix();
	}

}
