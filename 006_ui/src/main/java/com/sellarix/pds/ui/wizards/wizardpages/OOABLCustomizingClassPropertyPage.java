/*
 * Builds a wizard page asking whether a new class should be customizable, with a label, a checkbox
 * and a read-only explanation placed at fixed pixel positions. The repository cache is filled when
 * the page is constructed, not when it is shown. The checkbox starts checked through initialize,
 * which createControl calls. The choice is read through getCustomizingValue; getSettings returns
 * an empty map.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.repository.RepositoryDelegate;

import java.util.HashMap;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OOABLCustomizingClassPropertyPage extends WizardPage implements IpaWizardPage {
	private Label lproAlphaFile;
	private Text tDescription;
	private Button cCustomizableClass;

	public OOABLCustomizingClassPropertyPage(RepositoryDelegate repositoryDelegate) {
		super("OOABLCustomizingClassPropertyPage");
		setTitle("Sellarix Customizing Class ");
		// Runs on construction, so the cache is filled even if the page is never displayed.
		repositoryDelegate.fillRepositoryCache();
	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		FormLayout parentLayout = new FormLayout();
		container.setLayout(parentLayout);

		tDescription = new Text(container, SWT.WRAP | SWT.MULTI);
		FormData tDescriptionLData = new FormData();
		tDescriptionLData.width = 277;
		tDescriptionLData.height = 131;
		// With numerator 0 over denominator 1000 the attachment is at the left edge, and the
		// offset places the text 12 pixels in; the top offsets 29, 55 and 77 stack the label, the
		// checkbox and this text.
		tDescriptionLData.left = new FormAttachment(0, 1000, 12);
		tDescriptionLData.top = new FormAttachment(0, 1000, 77);
		tDescription.setLayoutData(tDescriptionLData);
		tDescription.setText(
				"Customizable Classes can get enhanced within the different Custom Levels. By Creating a customizable Class you create a normal class and a specialiced class for your custom level. Within the standard you create a class with the extension std. The first class inherits the second class. In the Partner Custom Level you create a normal Class, which inherits a X Class. The X Class inherits then the Std Class.");
		// Disabled so the explanation cannot be edited.
		tDescription.setEnabled(false);

		cCustomizableClass = new Button(container, SWT.CHECK | SWT.LEFT);
		FormData cCustomizableClassLData = new FormData();
		cCustomizableClassLData.width = 84;
		cCustomizableClassLData.height = 16;
		cCustomizableClassLData.left = new FormAttachment(0, 1000, 12);
		cCustomizableClassLData.top = new FormAttachment(0, 1000, 55);
		cCustomizableClass.setLayoutData(cCustomizableClassLData);
		cCustomizableClass.setText("Customizable");

		lproAlphaFile = new Label(container, SWT.NONE);
		FormData lproAlphaFileLData = new FormData();
		lproAlphaFileLData.width = 295;
		lproAlphaFileLData.height = 26;
		lproAlphaFileLData.left = new FormAttachment(0, 1000, 12);
		lproAlphaFileLData.top = new FormAttachment(0, 1000, 29);
		lproAlphaFile.setLayoutData(lproAlphaFileLData);
		lproAlphaFile.setText("Do you want to create a customizable Class");

		initialize();
		setControl(container);
	}

	public void initialize() {
		cCustomizableClass.setSelection(true);
	}

	public void setWizardMainPage(WizardMainPage wizardMainPage) {
		
	}

	/**
	 * Reads the checkbox directly, so it works only after createControl has created it.
	 */
	public boolean getCustomizingValue() {
		return cCustomizableClass.getSelection();
	}



	/**
	 * Returns a new empty map each time; this page's only choice is reported through
	 * getCustomizingValue.
	 */
	@Override
	public HashMap<String, Object> getSettings() {
		return new HashMap<String, Object>();
	}
}
