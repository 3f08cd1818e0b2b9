/*
 * Wizard page that asks whether a new class should be customizable, showing a fixed explanation
 * and a checkbox that starts checked. The constructor aborts unless the repository bridge reports
 * availability and fills the repository cache before any widget exists; callers read the choice
 * through getCustomizingValue, since the settings map stays empty.
 */
package com.sellarix.pds.templates.wizards.wizardpages;

import com.sellarix.pds.paconnector.repository.RepositoryDelegate;

import java.util.HashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OOABLCustomizingClassPropertyPage extends WizardPage implements
        IpaWizardPage {

	private Label lproAlphaFile;
	private Text tDescription;
	private Button cCustomizableClass;

	/**
	 * Constructor for OOABLCustomizingClassPropertyPage.
	 * 
	 * @param repositoryDelegate
	 */
	public OOABLCustomizingClassPropertyPage(
            RepositoryDelegate repositoryDelegate) {
		super("OOABLCustomizingClassPropertyPage");
		setTitle("sellaRix Customizing Class ");
		// The user sees the error dialog, then the exception aborts construction, so whoever
		// creates the page must handle IllegalStateException; the cache is never filled in that
		// case.
		if (!repositoryDelegate.getpabridge().isproALPHAAvailable()) {
			MessageDialog.openError(this.getShell(),
					"Connect to version control failed",
					"The version control is not available.");
			throw new IllegalStateException(
					"Version control is not available");
		}

		repositoryDelegate.fillRepositoryCache();
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		FormLayout parentLayout = new FormLayout();
		container.setLayout(parentLayout);

		{
			tDescription = new Text(container, SWT.MULTI | SWT.WRAP);
			FormData tDescriptionLData = new FormData();
			tDescriptionLData.width = 277;
			tDescriptionLData.height = 131;
			// Numerator 0 over denominator 1000 plus an offset pins the edge at a fixed pixel
			// distance, so the widgets are stacked by absolute top offsets 29, 55 and 77.
			tDescriptionLData.left = new FormAttachment(0, 1000, 12);
			tDescriptionLData.top = new FormAttachment(0, 1000, 77);
			tDescription.setLayoutData(tDescriptionLData);

			String description = "Customizable Classes can get enhanced "
					+ "within the different Custom Levels. By Creating a "
					+ "customizable Class you create a normal class and "
					+ "a specialiced class for your custom level. "
					+ "Within the standard you create a class with the "
					+ "extension std. The first class inherits the second "
					+ "class. In the Partner Custom Level you create a normal "
					+ "Class, which inherits a X Class. The X Class inherits "
					+ "then the Std Class.";

			tDescription.setText(description);
			// Disabled so the explanation is display-only.
			tDescription.setEnabled(false);
		}

		{
			cCustomizableClass = new Button(container, SWT.CHECK | SWT.LEFT);
			FormData cCustomizableClassLData = new FormData();
			cCustomizableClassLData.width = 84;
			cCustomizableClassLData.height = 16;
			cCustomizableClassLData.left = new FormAttachment(0, 1000, 12);
			cCustomizableClassLData.top = new FormAttachment(0, 1000, 55);
			cCustomizableClass.setLayoutData(cCustomizableClassLData);
			cCustomizableClass.setText("Customizable");

		}

		{
			lproAlphaFile = new Label(container, SWT.NULL);
			FormData lproAlphaFileLData = new FormData();
			lproAlphaFileLData.width = 295;
			lproAlphaFileLData.height = 26;
			lproAlphaFileLData.left = new FormAttachment(0, 1000, 12);
			lproAlphaFileLData.top = new FormAttachment(0, 1000, 29);
			lproAlphaFile.setLayoutData(lproAlphaFileLData);
			lproAlphaFile.setText("Do you want to create a customizable Class");
		}

		// Defaults must be applied after the checkbox exists, since initialize dereferences it.
		initialize();
		setControl(container);
	}

	/**
	 * Sets the default values of the page.
	 */
	public void initialize() {
		// default: it is a customizable class
		cCustomizableClass.setSelection(true);
	}

	public void setWizardMainPage(WizardMainPage wizardMainPage) {
		// not needed
	}

	/**
	 * Reads the widget live, so it is only valid after createControl and before disposal.
	 */
	public boolean getCustomizingValue() {
		return cCustomizableClass.getSelection();
	}

	/**
	 * Returns a new empty map on each call; this page adds no settings.
	 */
	@Override
	public HashMap<String, Object> getSettings() {
		return new HashMap<String, Object>();
	}

}
