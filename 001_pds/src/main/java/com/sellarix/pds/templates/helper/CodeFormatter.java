package com.sellarix.pds.templates.helper;

import java.util.Arrays;

public final class CodeFormatter {
	
	private CodeFormatter() {}
	
	private static final int RIGHTMARGIN = 80;
	
	public static String SingleLineComment(String Line) {
		return SingleLineComment(Line, 1);
	}

	/**
	 * Pads to 74 minus the indent, wraps, then indents; "abc" at StartColumn 1 gets 71 spaces,
	 * giving exactly 80 characters. Longer lines get no padding and run past column 80.
	 */
	public static String SingleLineComment(String Line, int StartColumn) {
        int length = Line.length();
        for (int i=0;i<(RIGHTMARGIN - 6) - length - (StartColumn-1); i++)
        	Line += " ";
        Line = (new StringBuilder("/* ")).append(Line).append(" */").toString();

        for (int i=0;i<(StartColumn-1); i++)
        	Line = " "+Line;
        return Line;
    }
	
	public static String MultiLineComment(String CommentText) {
		return MultiLineComment(CommentText, 1);
	}
	
    public static String MultiLineComment(String CommentText, int StartColumn) {
        String content="";
        int counter = 0;
        String lineSeparator = System.getProperties().getProperty("line.separator");
        // split takes a regex and drops trailing empty lines, and no separator follows the last
        // line.
        String[] commentLineSepArray = CommentText.split(lineSeparator);
    	for (String s : commentLineSepArray) {
    		content += SingleLineComment(s, StartColumn);
    		if (commentLineSepArray.length-1 > counter)
    			content += lineSeparator;
    		counter++;
    	}
        return content;
    }
    
    public static String pad(String src, int padTo, char padChar) {
        int numPad = padTo - src.length();
        if (numPad > 0) {
        	StringBuffer sb = new StringBuffer();
            char[] pad = new char[numPad];
            Arrays.fill(pad, padChar);
        	sb.append(src);
        	sb.append(pad);
        	return sb.toString();
        } else {
            return src;
        }
    }

}
