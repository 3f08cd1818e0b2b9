/*
 * Shows check boxes for event listener interfaces, grouped under user interface and database
 * trigger, plus a check box to generate examples. Each interface box adds its template to the
 * shared selectedTemplates set or removes it, and the examples box is enabled only while that set
 * holds at least one template. getSettings turns the set into sorted interface names, package
 * wildcard using statements and a list of template names, and adds sample templates when examples
 * are requested. The examples choice is saved in a dialog settings section named after the page
 * and restored when the controls are built.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.templates.data.OOInterfaceTemplate;
import com.sellarix.pds.templates.data.OOType;
import com.sellarix.pds.ui.Activator;

import java.util.ArrayList;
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
import org.eclipse.swt.widgets.Group;

public class InstanceListenerWizardPage extends WizardPage implements IpaWizardPage {

  /**
   * Key for the examples choice inside this page's own settings section.
   */
  private static final String GENERATE_SAMPLES_INIT_VALUE = "GENERATE_SAMPLES_INIT_VALUE";

  private PaProject paProject = null;

  /**
   * A HashSet does not keep the order in which boxes were ticked, so the order of template names
   * built from it in getSettings does not follow the screen layout.
   */
  private Set<OOInterfaceTemplate> selectedTemplates = new HashSet<>();

  private Button generateSamplesButton = null;

  /**
   * Defaults to true and is replaced by a stored value in initState when one exists.
   */
  private boolean generateSamples = true;

  /**
   * Create the wizard page.
   * 
   * @param project PaProject
   */
  public InstanceListenerWizardPage(PaProject project) {
    super("InstanceListenerWizardPage");
    paProject = project;
    setTitle("Instance Listener Options");
    setDescription("Select Instance Listener types to implement");
    // The page counts as complete from the start, so the wizard can finish with nothing ticked;
    // getSettings then returns three empty collections.
    setPageComplete(true);
  }

  /**
   * Create contents of the wizard page.
   * 
   * @param parent
   */
  @Override
  public void createControl(Composite parent) {
    Composite container = new Composite(parent, SWT.NULL);
    container.setLayout(new GridLayout(1, false));

    createUserInterfaceGroup(container);
    createDatabaseTriggerGroup(container);
    createSampleGroup(container);

    setControl(container);
    // This must run after createSampleGroup, because it reads and changes generateSamplesButton,
    // which is null until that group is built.
    initState();
  }

  private void initState() {
    IDialogSettings settings = getDialogSettings();
    // get returns null when nothing has been stored yet, so on first use the default of true is
    // kept.
    if (settings.get(GENERATE_SAMPLES_INIT_VALUE) != null) {
      generateSamples = settings.getBoolean(GENERATE_SAMPLES_INIT_VALUE);
    }
    generateSamplesButton.setSelection(generateSamples);
    // No interface is ticked right after creation, so the examples box starts disabled even when
    // its stored value is true.
    updateSampleButtonState();
  }

  private void createDatabaseTriggerGroup(Composite parent) {

    Group databaseTriggerGroup = new Group(parent, SWT.NONE);
    databaseTriggerGroup.setText("Database Trigger");
    databaseTriggerGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
    databaseTriggerGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    databaseTriggerGroup.setLayout(new RowLayout(SWT.VERTICAL));

    // Pairs the interface type with its implementation template and its one sample template; the
    // sample is added in getSettings only when examples are on.
    final OOInterfaceTemplate sampleTemplate =
        new OOInterfaceTemplate(new OOType("adm.method.cls", "DMITriggerProcedureLst"),
            "paOOAblInterfaceImplDMITriggerProcedureLst",
            new String[] {"paOOAblTriggerEventSubscriptionMethodSample"});

    createInterfaceButton(databaseTriggerGroup, "Database Trigger Events", sampleTemplate);
  }

  private void createUserInterfaceGroup(Composite parent) {

    Group userInterfaceGroup = new Group(parent, SWT.NONE);
    userInterfaceGroup.setText("User Interface");
    userInterfaceGroup.setBackgroundMode(SWT.INHERIT_DEFAULT);
    userInterfaceGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
    userInterfaceGroup.setLayout(new RowLayout(SWT.VERTICAL));

    OOInterfaceTemplate interfaceTemplate =
        new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIWindowEventLst"),
            "paOOAblInterfaceImplDMIWindowEventLst",
            new String[] {"paOOAblWindowEventSubscriptionMethodSample"});
    createInterfaceButton(userInterfaceGroup, "Window Events", interfaceTemplate);

    interfaceTemplate = new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIWidgetEventLst"),
        "paOOAblInterfaceImplDMIWidgetEventLst",
        new String[] {"paOOAblWidgetEventSubscriptionMethodSample"});
    createInterfaceButton(userInterfaceGroup, "Widget Events", interfaceTemplate);

    interfaceTemplate =
        new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIUIProcedureEventLst"),
            "paOOAblInterfaceImplDMIUIProcedureEventLst",
            new String[] {"paOOAblUIProcedureEventSubscriptionMethodSample"});
    createInterfaceButton(userInterfaceGroup, "UI Procedure Events", interfaceTemplate);

    interfaceTemplate = new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIBrowseEventLst"),
        "paOOAblInterfaceImplDMIBrowseEventLst",
        new String[] {"paOOAblBrowseEventSubscriptionMethodSample"});
    createInterfaceButton(userInterfaceGroup, "Browse Events", interfaceTemplate);

    interfaceTemplate =
        new OOInterfaceTemplate(new OOType("adm.method.cls", "DMIPrintOrFilterDialogEventLst"),
            "paOOAblInterfaceImplDMIPrintOrFilterDialogEventLst",
            new String[] {"paOOAblDMIPrintOrFilterDialogEventSubscriptionMethodSample"});
    createInterfaceButton(userInterfaceGroup, "Print or Filter Dialog Events", interfaceTemplate);
  }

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
        // The choice is stored on every toggle, not when the wizard finishes, so it is kept even
        // if the wizard is cancelled.
        generateSamples = generateSamplesButton.getSelection();
        IDialogSettings settings = getDialogSettings();
        settings.put(GENERATE_SAMPLES_INIT_VALUE, generateSamples);
      }
    });
  }

  private Button createInterfaceButton(Composite parent, String labelText,
      OOInterfaceTemplate sampleTemplate) {
    Button button = new Button(parent, SWT.CHECK);
    button.setText(labelText);
    button.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The set is updated on each toggle, so ticking and then unticking a box leaves no trace
        // in getSettings.
        if (button.getSelection()) {
          selectedTemplates.add(sampleTemplate);
        } else {
          selectedTemplates.remove(sampleTemplate);
        }
        // Called after each change so that the examples box follows whether any interface is
        // selected.
        updateSampleButtonState();
      }
    });

    // Only enable the option if the interface type can be found on the propath
    String relativeName = sampleTemplate.getOoType().getRelativeName().concat(".cls");
    IPath ooTypePath = paProject.getOeProject().getPropath().search(relativeName, false);
    // A box whose type is not found stays disabled and cannot be ticked, so its template never
    // enters selectedTemplates.
    button.setEnabled(ooTypePath != null);

    return button;
  }

  private void updateSampleButtonState() {
    // For example, ticking Window Events enables the box, and unticking it again brings the size
    // back to zero and disables it.
    generateSamplesButton.setEnabled(selectedTemplates.size() > 0);
  }

  /**
   * Returns the using statements, implemented interfaces and method snippet templates of the
   * selected interfaces.
   * 
   * @return settings map
   */
  @Override
  public Map<String, Object> getSettings() {
    HashMap<String, Object> wizardSettings = new HashMap<String, Object>();

    Set<String> selectedInterfaces = new TreeSet<String>();
    Set<String> selectedUsingStatements = new TreeSet<String>();
    List<String> selectedTemplatesNames = new ArrayList<String>();

    for (OOInterfaceTemplate ooTypeSampleTemplate : selectedTemplates) {
      // TreeSet keeps the interface names sorted and without duplicates.
      selectedInterfaces.add(ooTypeSampleTemplate.getOoType().getTypeName());
      // Several templates that share a package give a single using statement here, because the
      // TreeSet drops the repeated text.
      selectedUsingStatements
          .add(String.valueOf(ooTypeSampleTemplate.getOoType().getPackageName()).concat(".*"));
      selectedTemplatesNames.add(ooTypeSampleTemplate.getImplementationTemplateName());
    }

    // Sample names are added in a second loop, so they always come after all implementation
    // template names. Turning examples off does not clear the selected interfaces.
    if (generateSamples) {
      for (OOInterfaceTemplate ooTypeSampleTemplate : selectedTemplates) {
        selectedTemplatesNames.addAll(ooTypeSampleTemplate.getAdditionalTemplateNames());
      }
    }

    wizardSettings.put("UsingStatements", selectedUsingStatements);
    wizardSettings.put("ImplementedInterfaces", selectedInterfaces);
    wizardSettings.put("MethodSnippetTemplates", selectedTemplatesNames);

    return wizardSettings;
  }

  protected IDialogSettings getDialogSettings() {
    IDialogSettings dialogSettings = Activator.getDefault().getDialogSettings();
    // The section name comes from getName, which is the name passed to super in the constructor.
    // The section is created on first access and reused afterwards.
    return DialogSettings.getOrCreateSection(dialogSettings, getName());
  }
}
