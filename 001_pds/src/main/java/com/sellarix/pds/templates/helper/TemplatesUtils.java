/*
 * Generates ABL source fragments from a return type, a return variable name, parameters and
 * extents. The return helpers emit nothing, or only the line break, when the type resolves to
 * VOID. generateExtent is shared by variable and parameter definitions.
 */
package com.sellarix.pds.templates.helper;

import com.openedge.core.metadata.DataTypes;
import com.openedge.core.metadata.IDataType;
import com.openedge.core.reflect.IParameter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplatesUtils {

	public static String generateReturnStatement(String returnType, String returnValue, String NL) {
		StringBuilder buf = new StringBuilder();
		if (! isVoid(returnType)) {
			buf.append("RETURN ");
			buf.append(returnValue);
			buf.append(".");
		}
		buf.append(NL);
		return buf.toString();
	}

	public static String generateReturnVariableComment(String returnType, String returnValue, String NL) {
		StringBuilder buf = new StringBuilder();
		if (! isVoid(returnType)) {
			buf.append("/* ");
			buf.append(returnValue);
			buf.append(" method return value                                       */");
		}
		return buf.toString();
	}

	/**
	 * For type "integer", value "iResult" and extent 3, this yields "DEFINE VARIABLE iResult AS
	 * integer NO-UNDO EXTENT 3.".
	 */
	public static String generateReturnVariable(String returnType, String returnValue, String NL, Integer extent) {
		StringBuilder buf = new StringBuilder();
		if (! isVoid(returnType)) {
			buf.append("DEFINE VARIABLE ");
			buf.append(returnValue);
			buf.append(" AS ");
			buf.append(returnType);
			buf.append(" NO-UNDO");
			buf.append(TemplatesUtils.generateExtent(extent));
			buf.append(".");
		}
		return buf.toString();
	}

	public static String generateParameter(IParameter parameter, String NL) {
		StringBuilder buf = new StringBuilder();
		buf.append(parameter.getMode());
		buf.append(" ");
		buf.append(parameter.getName());
		buf.append(" AS ");
		buf.append(parameter.getDataType());
		buf.append(TemplatesUtils.generateExtent(parameter.getExtent()));
		return buf.toString();
	}

	/**
	 * extent is unboxed here, so it must not be null; zero or a negative value adds nothing.
	 */
	public static String generateExtent(Integer extent) {
		StringBuilder buf = new StringBuilder();
		if (extent > 0) {
			buf.append(" EXTENT ");
			buf.append(extent);
		}
		return buf.toString();
	}

	/**
	 * A type name that DataTypes cannot resolve counts as non-void.
	 */
	private static Boolean isVoid(String returnType) {
		IDataType dataType = DataTypes.getDataType(returnType);
		if (dataType != null && dataType.equals(DataTypes.VOID))
			return true;
		return false;
	}

	public static Boolean isFileUserExitInclude(String fileName) {
		// This is a case-insensitive full match: the name must end with a dot and exactly three
		// characters whose middle one is x. So "a.bxc" matches and "a.abc" does not.
		Pattern pattern = Pattern.compile(".*\\..{1}x.{1}", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(fileName);
		return matcher.matches();
	}

}
