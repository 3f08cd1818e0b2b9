package com.sellarix.pds.templates.data;

/**
 * An OOABL type (class or interface) by package and name, e.g. adm.method.cls and
 * DMIWindowEventLst.
 */
public class OOType {

	private final String packageName;
	private final String typeName;

	public OOType(String packageName, String typeName) {
		this.packageName = packageName;
		this.typeName = typeName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * @return e.g. adm.method.cls.DMIWindowEventLst
	 */
	public String getQualifiedName() {
		// Neither part is checked, so a null package gives "null." before the type name.
		return packageName + "." + typeName;
	}

	/**
	 * @return the path of the type's source without ".cls", e.g. adm/method/cls/DMIWindowEventLst
	 */
	public String getRelativeName() {
		// Every dot becomes a slash, e.g. adm.method.cls.DMIWindowEventLst becomes
		// adm/method/cls/DMIWindowEventLst.
		return getQualifiedName().replace('.', '/');
	}
}
