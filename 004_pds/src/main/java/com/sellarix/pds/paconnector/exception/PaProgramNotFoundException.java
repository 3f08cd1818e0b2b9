/*
 * Checked I/O exception for a program name that cannot be found under a plugin ID; both
 * constructors build the same message and keep the two values for the getters.
 */
package com.sellarix.pds.paconnector.exception;

import java.io.IOException;

public class PaProgramNotFoundException extends IOException
{
    /**
     * Both constructors overwrite these empty defaults, so a null argument is stored as null.
     */
    private String pluginID = "";
    private String programName = "";
    
    public PaProgramNotFoundException(String pluginID, String programName, Throwable e)
    {
        super(getMessage(pluginID, programName), e);
        this.pluginID = pluginID;
        this.programName = programName;
    }
    
    public PaProgramNotFoundException(String pluginID, String programName)
    {
        super(getMessage(pluginID, programName));
        this.pluginID = pluginID;
        this.programName = programName;
    }
    
    /**
     * For plugin P and program X this gives: Program "X" was not found for "P".
     */
    private static String getMessage(String pluginID, String programName)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Program \"");
        sb.append(programName);
        sb.append("\" was not found for \"");
        sb.append(pluginID);
        sb.append("\"");
        return sb.toString();
    }

    public String getPluginID()
    {
        return pluginID;
    }

    public String getProgramName()
    {
        return programName;
    }
}
