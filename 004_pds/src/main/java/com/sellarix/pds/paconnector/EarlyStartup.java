package com.sellarix.pds.paconnector;

import org.eclipse.ui.IStartup;

public class EarlyStartup implements IStartup
{

	/**
	 * Called at workbench startup; creates the project manager so that
	 * sellaRix projects are registered early.
	 */
	@Override
	public void earlyStartup() {
		
		// Only the side effect of creating the project manager matters here; the returned value is
		// deliberately ignored.
		Activator.getDefault().getProjectManager();	
		
	}
	
}
