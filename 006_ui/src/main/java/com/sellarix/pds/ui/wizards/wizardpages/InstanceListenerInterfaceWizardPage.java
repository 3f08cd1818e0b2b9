/*
 * Builds a wizard page with one checkbox per instance listener type, each tied to an interface
 * template. A checked box adds its template to selectedTemplates, and getSettings turns those
 * templates into using statements, interface names and template names. A box whose interface .cls
 * file is missing from the project propath stays disabled. Each time the page is shown it reads
 * the target instances from the linked InstanceListenerTargetPage and disables types the
 * repository reports those instances do not publish. The "Generate Examples" box is enabled only
 * while a template is selected, and its state is kept in dialog settings. Types passed to
 * addListenerType before createControl start checked.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.data.OOInterfaceTemplate;
import com.sellarix.pds.templates.data.OOType;
import com.sellarix.pds.ui.Activator;
import com.sellarix.pds.ui.listener.InstanceListenerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;

public class InstanceListenerInterfaceWizardPage extends WizardPage implements IpaWizardPage {

	/**
	 * Key of the sample checkbox state in this page's dialog settings section; on first use it is
	 * absent, so initState keeps the default of true.
	 */
	private static final String GENERATE_SAMPLES_INIT_VALUE = "GENERATE_SAMPLES_INIT_VALUE";
	/**
	 * Supplies the propath that createInterfaceButton searches, so it must be set before
	 * createControl runs.
	 */
	private PaProject paProject = null;

	/**
	 * Templates of the currently checked listener boxes, kept in step by each box's selection
	 * listener; its size alone decides whether the sample checkbox is enabled.
	 */
	private Set<OOInterfaceTemplate> selectedTemplates = new HashSet<OOInterfaceTemplate>();
	private Button generateSamplesButton = null;
	/**
	 * Mirrors the sample checkbox; getSettings appends the additional template names only while it
	 * is true.
	 */
	private boolean generateSamples = true;
	private RepositoryInformations repositoryInformations = null;
	/**
	 * Source of the target instance names; while it is null, targetInstances keeps its last value.
	 */
	private InstanceListenerTargetPage instanceListenerTargetPage = null;

	/**
	 * Filled by the create*Group methods, one button per type; enabling, preselection and
	 * getSelectedListenerTypes all work through this map.
	 */
	private Map<InstanceListenerType, Button> listenerTypeButtonMap = new HashMap<InstanceListenerType, Button>();

	/**
	 * Buttons whose interface .cls file was not found on the project propath.
	 */
	private Set<Button> missingOnPropathButtons = new HashSet<Button>();

	/**
	 * Starts empty, so enableInterfaceButtons takes its no-target branch until the target page
	 * supplies names.
	 */
	private String[] targetInstances = new String[0];

	/**
	 * Types requested through addListenerType; initState reads it once, so later additions do not
	 * check any box.
	 */
	private Set<InstanceListenerType> listenerTypes = new HashSet<InstanceListenerType>();

	/**
	 * The page starts complete, so the wizard can finish with no listener type selected.
	 */
	public InstanceListenerInterfaceWizardPage(PaProject paProject, RepositoryInformations repositoryInformations) {
		super("InstanceListenerWizardPage");
		this.repositoryInformations = repositoryInformations;
		this.paProject = paProject;
		setTitle("Instance Listener Options");
		setDescription("Select Instance Listener types to implement");
		setPageComplete(true);
	}

	/**
	 * The groups must be built before initState, because the selection listeners it fires call
	 * updateSampleButtonState, which needs generateSamplesButton.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		createUserInterfaceGroup(container);
		createDatabaseTriggerGroup(container);
		createSampleGroup(container);



		setControl(container);
		container.computeSize(SWT.DEFAULT, 400);
		setControl(container);

		initState();
	}

	private void initState() {
		// The section is created on first access by getDialogSettings, so settings is not null
		// here.
		IDialogSettings settings = getDialogSettings();
		if (settings.get(GENERATE_SAMPLES_INIT_VALUE) != null) {
			generateSamples = settings.getBoolean(GENERATE_SAMPLES_INIT_VALUE);
		}

		generateSamplesButton.setSelection(generateSamples);

		for (InstanceListenerType listenerType : listenerTypes) {
			Button listenerTypeButton = listenerTypeButtonMap.get(listenerType);
			if (listenerTypeButton != null) {
				listenerTypeButton.setSelection(true);
				// fire the selection listener so the template gets registered
				listenerTypeButton.notifyListeners(SWT.Selection, new Event());
			}
			// A preset database trigger type forces the sample checkbox on, overriding the stored
			// choice both on screen and in the generateSamples field.
			if (listenerType == InstanceListenerType.DB_TRIGGER_PROCEDURE) {
				generateSamplesButton.setSelection(true);
				generateSamples = true;
			}
		}
		updateSampleButtonState();
	}

	/**
	 * Target instances are reread before the page is shown, so returning after editing the target
	 * page refreshes which boxes are enabled.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			updateTargetInstances();
		}
		super.setVisible(visible);
	}

	public void addListenerType(InstanceListenerType listenerType) {
		this.listenerTypes.add(listenerType);
	}

	private void updateTargetInstances() {
		if (getInstanceListenerTargetPage() != null) {
			InstanceListenerTargetPage targetInstancePage = getInstanceListenerTargetPage();
			Map<String, Object> config = targetInstancePage.getSettings();
			// The cast relies on the target page storing a String[] under this key; an empty
			// target list gives a zero-length array and so the no-target branch.
			this.targetInstances = (String[]) config.get("ListenerTargetInstances");
		}
		enableInterfaceButtons();
	}

	private void enableInterfaceButtons() {
		// With no targets, every button is enabled instead, except those disabled on the propath
		// check done in createInterfaceButton().
		if (targetInstances.length > 0) {
			// The repository answer is split on commas and each part is compared with a type's
			// getId; if it names two ids, at most the two matching boxes stay enabled.
			Set<String> listenerTypes = new HashSet<>(Arrays.asList(getSupprtedListenerTypes().split(",")));
			int supportedTypeCount = 0;
			for (Map.Entry<InstanceListenerType, Button> listenerTypeEntry : listenerTypeButtonMap.entrySet()) {
				InstanceListenerType listenerType = listenerTypeEntry.getKey();
				Button listenerButton = listenerTypeEntry.getValue();

				boolean isSupported = listenerTypes.contains(listenerType.getId());
				// A box stays enabled only when its type is supported and its interface file was
				// found on the propath.
				listenerButton.setEnabled(isSupported && !missingOnPropathButtons.contains(listenerButton));
				if (!listenerButton.isEnabled()) {
					// Firing the listener drops the template of the cleared box as well.
					listenerButton.setSelection(false);
					listenerButton.notifyListeners(SWT.Selection, new Event());
				}
				if (isSupported) {
					supportedTypeCount++;
				}
			}
			// Supported types are counted whether or not they are on the propath, so the error
			// appears only when the repository reports no type at all.
			if (supportedTypeCount == 0) {
				setErrorMessage("None of the selected instances publishes listener events!");
			} else {
				setErrorMessage(null);
			}
		} else {
			for (Button listenerButton : listenerTypeButtonMap.values()) {
				listenerButton.setEnabled(!missingOnPropathButtons.contains(listenerButton));
			}
		}
		updateSampleButtonState();
	}

	private String getSupprtedListenerTypes() {
		// All target names go into one query joined by ';', so targets "a" and "b" are sent as
		// "a;b".
		return repositoryInformations.getSupportedListenerTypesForPublishers(String.join(";", this.targetInstances));
	}

	/**
	 * Returns the ids of checked boxes whether or not they are enabled; the map is a HashMap, so
	 * the array order is not fixed.
	 */
	private String[] getSelectedListenerTypes() {
		List<String> selectedListeners = new ArrayList<String>();
		for (Map.Entry<InstanceListenerType, Button> listenerTypeEntry : listenerTypeButtonMap.entrySet()) {
			InstanceListenerType listenerType = listenerTypeEntry.getKey();
			Button listenerButton = listenerTypeEntry.getValue();

			if (listenerButton.getSelection()) {
				selectedListeners.add(listenerType.getId());
			}
		}
		return selectedListeners.toArray(new String[selectedListeners.size()]);
	}

	private void createDatabaseTriggerGroup(Composite parent) {
		Group databaseTriggerGroup = new Group(parent, SWT.NONE);
		databaseTriggerGroup.setText("Database Trigger");
		databaseTriggerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		databaseTriggerGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		databaseTriggerGroup.setLayout(new RowLayout(SWT.VERTICAL));

		// Each template pairs the interface type with its implementation template and sample
		// template names; the type's relative name also drives the propath check in
		// createInterfaceButton.
		Button databaseTriggerEventButton = createInterfaceButton(databaseTriggerGroup, "Database Trigger Events", new OOInterfaceTemplate(
				new OOType("adm.method.cls", "DMITriggerProcedureLst"), "paOOAblInterfaceImplDMITriggerProcedureLst",
				new String[] { "paOOAblTriggerEventSubscriptionMethodSample" }));
		listenerTypeButtonMap.put(InstanceListenerType.DB_TRIGGER_PROCEDURE, databaseTriggerEventButton);
	}

	private void createUserInterfaceGroup(Composite parent) {
		Group userInterfaceGroup = new Group(parent, SWT.NONE);
		userInterfaceGroup.setText("User Interface");
		userInterfaceGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		userInterfaceGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		userInterfaceGroup.setLayout(new RowLayout(SWT.VERTICAL));

		Button windowEventButton = createInterfaceButton(userInterfaceGroup, "Window Events", new OOInterfaceTemplate(
				new OOType("adm.method.cls", "DMIWindowEventLst"), "paOOAblInterfaceImplDMIWindowEventLst",
				new String[] { "paOOAblWindowEventSubscriptionMethodSample" }));
		listenerTypeButtonMap.put(InstanceListenerType.WINDOW, windowEventButton);

		Button widgetEventButton = createInterfaceButton(userInterfaceGroup, "Widget Events", new OOInterfaceTemplate(
				new OOType("adm.method.cls", "DMIWidgetEventLst"), "paOOAblInterfaceImplDMIWidgetEventLst",
				new String[] { "paOOAblWidgetEventSubscriptionMethodSample" }));
		listenerTypeButtonMap.put(InstanceListenerType.WIDGETS, widgetEventButton);

		Button uiProcedureEventsButton = createInterfaceButton(userInterfaceGroup, "UI Procedure Events", new OOInterfaceTemplate(
				new OOType("adm.method.cls", "DMIUIProcedureEventLst"), "paOOAblInterfaceImplDMIUIProcedureEventLst",
				new String[] { "paOOAblUIProcedureEventSubscriptionMethodSample" }));
		listenerTypeButtonMap.put(InstanceListenerType.UI_PROCEDURE, uiProcedureEventsButton);

		Button browseEventButton = createInterfaceButton(userInterfaceGroup, "Browse Events", new OOInterfaceTemplate(
				new OOType("adm.method.cls", "DMIBrowseEventLst"), "paOOAblInterfaceImplDMIBrowseEventLst",
				new String[] { "paOOAblBrowseEventSubscriptionMethodSample" }));
		listenerTypeButtonMap.put(InstanceListenerType.BROWSE, browseEventButton);

		Button printOrFilterDialogEventButton = createInterfaceButton(userInterfaceGroup, "Print or Filter Dialog Events", new OOInterfaceTemplate(
				new OOType("adm.method.cls", "DMIPrintOrFilterDialogEventLst"), "paOOAblInterfaceImplDMIPrintOrFilterDialogEventLst",
				new String[] { "paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample" }));
		listenerTypeButtonMap.put(InstanceListenerType.PRINT_OR_FILTER_DIALOG, printOrFilterDialogEventButton);
	}



	/**
	 * Only builds the checkbox; its initial selection is set later by initState.
	 */
	private void createSampleGroup(Composite parent) {
		Group sampleGroup = new Group(parent, SWT.NONE);
		sampleGroup.setText("Examples");
		sampleGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
		sampleGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		sampleGroup.setLayout(new RowLayout(SWT.VERTICAL));
		generateSamplesButton = new Button(sampleGroup, SWT.CHECK);
		generateSamplesButton.setText("Generate Examples");
		generateSamplesButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each toggle is saved at once, so the choice carries over to the next time the
				// wizard opens.
				generateSamples = generateSamplesButton.getSelection();
				IDialogSettings settings = getDialogSettings();
				settings.put(GENERATE_SAMPLES_INIT_VALUE, generateSamples);
			}
		});
	}

	/**
	 * The selection listener is added before the propath check, so a disabled box still updates
	 * selectedTemplates when it is cleared and notified by enableInterfaceButtons.
	 */
	private Button createInterfaceButton(final Composite parent, String labelText, final OOInterfaceTemplate sampleTemplate) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(labelText);
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reading getSelection rather than the event lets the same code serve user clicks
				// and the notifyListeners calls made after setSelection.
				if (button.getSelection()) {
					selectedTemplates.add(sampleTemplate);
				} else {
					selectedTemplates.remove(sampleTemplate);
				}
				updateSampleButtonState();
			}
		});
		// The interface file is looked up as the type's relative name plus ".cls"; a null result
		// means it was not found.
		String relativeName = sampleTemplate.getOoType().getRelativeName().concat(".cls");
		IPath ooTypePath = paProject.getOeProject().getPropath().search(relativeName, false);

		button.setEnabled(ooTypePath != null);
		if (ooTypePath == null) {
			// Remembered so enableInterfaceButtons never re-enables this box, whatever the targets
			// support.
			missingOnPropathButtons.add(button);
		}
		return button;
	}

	/**
	 * Disabling leaves generateSamples as it was; with no templates selected, getSettings has
	 * nothing to append anyway.
	 */
	private void updateSampleButtonState() {
		generateSamplesButton.setEnabled(selectedTemplates.size() > 0);
	}

	/**
	 * The TreeSets sort their entries and drop duplicates, so templates sharing a package give one
	 * using entry. Implementation template names come first, then sample names if generateSamples
	 * is set; the order within each part follows the HashSet.
	 */
	@Override
	public Map<String, Object> getSettings() {
		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();
		Set<String> selectedInterfaces = new TreeSet<String>();
		Set<String> selectedUsingStatements = new TreeSet<String>();
		List<String> selectedTemplatesNames = new ArrayList<String>();
		for (OOInterfaceTemplate ooTypeSampleTemplate : selectedTemplates) {
			selectedInterfaces.add(ooTypeSampleTemplate.getOoType().getTypeName());
			selectedUsingStatements.add(ooTypeSampleTemplate.getOoType().getPackageName() + ".*");
			selectedTemplatesNames.add(ooTypeSampleTemplate.getImplementationTemplateName());
		}
		if (generateSamples) {
			for (OOInterfaceTemplate ooTypeSampleTemplate : selectedTemplates) {
				selectedTemplatesNames.addAll(ooTypeSampleTemplate.getAdditionalTemplateNames());
			}
		}
		wizardSettings.put("UsingStatements", selectedUsingStatements);
		wizardSettings.put("ImplementedInterfaces", selectedInterfaces);
		wizardSettings.put("MethodSnippetTemplates", selectedTemplatesNames);
		wizardSettings.put("ListenerTypes", getSelectedListenerTypes());
		return wizardSettings;
	}

	/**
	 * The section is named after the page name "InstanceListenerWizardPage" and lives in the
	 * plug-in's dialog settings.
	 */
	protected IDialogSettings getDialogSettings() {
		IDialogSettings dialogSettings = Activator.getDefault().getDialogSettings();
		return DialogSettings.getOrCreateSection(dialogSettings, getName());
	}

	public InstanceListenerTargetPage getInstanceListenerTargetPage() {
		return instanceListenerTargetPage;
	}

	/**
	 * Must be called before the page is first shown for the supported-type filtering to take
	 * effect.
	 */
	public void setInstanceListenerTargetPage(InstanceListenerTargetPage instanceListenerTargetPage) {
		this.instanceListenerTargetPage = instanceListenerTargetPage;
	}

}
