/*
 * Lists the kinds of instance listener, each paired with a fixed string id that getId returns.
 */
package com.sellarix.pds.ui.listener;

public enum InstanceListenerType {

	WIDGETS("Widgets"), 
	UI_PROCEDURE("UIProcedure"), 
	BROWSE("Browse"), 
	PRINT_OR_FILTER_DIALOG("PrintOrFilterDialog"), 
	WINDOW("Window"), 
	DB_TRIGGER_PROCEDURE("DBTriggerProcedure");

	private String id = "";

	private InstanceListenerType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
