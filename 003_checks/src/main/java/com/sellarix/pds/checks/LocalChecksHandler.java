/*
 * Handles an Eclipse command by updating its radio state, then returning a value that depends on
 * the triggering SWT event's data. An OpenEdge project yields the ConsistencyCheck.xml file in its
 * runtime temp directory, other data yields the command, and a non-event trigger or exception
 * yields null.
 */
package com.sellarix.pds.checks;

import com.openedge.pdt.project.IOpenEdgeProject;

import java.io.File;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.handlers.HandlerUtil;

public class LocalChecksHandler extends AbstractHandler
{
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		try
		{		
			//update radio button state
			HandlerUtil.updateRadioState(event.getCommand(), null);
			
			Object trigger = event.getTrigger();
			
			// Only an SWT Event carries the data field read below.
			if(!(trigger instanceof Event))
			{
				return null;
			}
			Object eventData = ((Event)trigger).data;
			
			if(eventData instanceof IOpenEdgeProject)
			{
				return getXMLFile( (IOpenEdgeProject) eventData);
			}
				
			// Any other data, including null, returns the command object itself.
			return event.getCommand();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	private File getXMLFile(IOpenEdgeProject currProj)
	{
		try
		{
			// Without a runtime configuration there is no temp directory, so the method falls
			// through to the empty-path result.
			if(currProj.getRuntime().getConfiguration() != null)
			{
				IPath pathToXMLFile = currProj.getRuntime().getConfiguration().getTempDirectory();
				String fileName = "ConsistencyCheck.xml";
					
				return pathToXMLFile.append(fileName).toFile();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
				
		// Reached when the configuration is null or the lookup throws, so callers get an
		// empty-path File rather than null.
		return new File("");
	}
}
