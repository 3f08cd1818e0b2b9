package com.sellarix.pds.templates.wizards.wizardpages;

import com.openedge.pdt.project.OEProject;
import com.sellarix.pds.paconnector.ProjectHandler;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.Instance;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * Wizard page that collects name, container, description and repository data for a new file and
 * validates them on every change; the page is complete only when validateInput reaches its last
 * step.
 */
public class WizardMainPage extends WizardPage implements IpaWizardPage
{
	// active open edge project
	private OEProject oeproject;

	// bridge to sellaRix
	private RunProgramInPa bridge;

	// communication with repository
	private RepositoryDelegate repositoryDelegate;
	private RepositoryInformations repositoryInformations;
	private StartparameterReader startparameterReader;

	// container in which the file is created
	private Text containerText;

	// File name to create
	private Text fileText;
	private Text relativePathText;
	private boolean checkRepository;
	private boolean supportRepositoryCreateButton;
	private boolean checkFileNameLength;
	private boolean checkLowerCase;

	private Combo parentClassCombo;
	// ab 5.2 aktuelle Root Klasse
	private String rootClass;

	// Short description of new file
	private Text shortDescriptionText;

	// Description stored in the file itself
	private Text descriptionText;

	private Button buttonCreateObject;
	private Text productText;
	private Text versionText;
	private Text authorText;

	// list with all file extension which ca be created by this wizard
	private List<String> extensionList;

	/**
	 * All four arguments are dereferenced here or later, so the factory must have found an open
	 * project; a null delegate fails at the cache refresh below.
	 */
	public WizardMainPage(WizardMainPageConfiguration configuration, RepositoryDelegate repositoryDelegate, RepositoryInformations repositoryInformations, StartparameterReader startparameterReader)
	{
		super("WizardMainPage");
		setTitle(configuration.getWizardTitle());
		setDescription(configuration.getWizardDescription());

		checkRepository = configuration.isCheckRepository();
		extensionList = configuration.getExtensionList();
		// thirdDigit must not be null, because validateInput calls length() on it; an empty string
		// turns the third-character check off.
		thirdDigit = configuration.getThirdDigit();
		// Starts as "not in repository" until validateFileName asks the repository.
		isFileExisting = false;

		this.repositoryDelegate = repositoryDelegate;
		this.repositoryInformations = repositoryInformations;
		this.startparameterReader = startparameterReader;

		// store the current active oe project
		ProjectHandler projectHandler = new ProjectHandler();
		oeproject = projectHandler.getActiveOEProject();

		bridge = new RunProgramInPa(oeproject);

		// Refreshed once per page construction, before any repository lookups by initialize or
		// validateFileName.
		repositoryDelegate.refreshChache();

		// Version text starting with "5.1" disables the parent class features; any other version,
		// including "5.10", counts as newer.
		if ( bridge.getSellaRixVersion().startsWith("5.1") )
		{
			// 5.1 not supported
			rootClass = "";
			supportRepositoryCreateButton = false;
			activeProjectGreaterThan51 = false;
		}
		else
		{
			// ab 5.2 as the sellaRix version
			rootClass = configuration.getRootClass();
			// ab 5.2 as wizard if object can be created in repository
			supportRepositoryCreateButton = configuration.isSupportRepositoryCreateButton();
			activeProjectGreaterThan51 = true;
		}
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);

		// Three columns: label, field, button or filler; every row must add exactly three cells or
		// later rows shift.
		GridLayout layout = new GridLayout(3, false);
		container.setLayout(layout);

		// use this modify listener for all changed fields
		ValidateModifyListener modifyListener = new ValidateModifyListener();

		// first line
		createLabel(container, "&File name:", SWT.NONE);
		fileText = createTextField(container, "Physical File Name");
		fileText.addModifyListener(modifyListener);
		fileText.setFocus();

		// validate the file as soon as the user leaves the text field
		fileText.addFocusListener(new FileNameFocusAdapter());

		// Filler cell that keeps the file name row at three columns.
		createEmptyLabel(container, SWT.NONE);

		createLabel(container, "&Parent Class:", SWT.NONE);
		parentClassCombo = new Combo(container, SWT.NONE);
		parentClassCombo.addModifyListener(modifyListener);
		buttonCreateObject = createButton(container, "Create in Repository");
		buttonCreateObject.addSelectionListener(new CreateInRepositorySelectionAdapter());

		// second line
		createLabel(container, "&Container:", SWT.NONE);
		containerText = createTextField(container, "Parent Directory");
		containerText.addModifyListener(modifyListener);

		Button buttonBrowseForContainer = createButton(container, "Browse...");
		buttonBrowseForContainer.setToolTipText("Browse Directories in current Project");
		buttonBrowseForContainer.addSelectionListener(new BrowseButtonSelectionAdapter());

		// 3rd line
		createLabel(container, "Author:", SWT.NONE);
		authorText = createTextField(container, "Author");

		createEmptyLabel(container, SWT.NONE);

		// 4th line
		createLabel(container, "Version:", SWT.NONE);
		versionText = createTextField(container, "Current sellaRix Version");

		createEmptyLabel(container, SWT.NONE);

		// 5th line
		createLabel(container, "Product:", SWT.NONE);

		productText = createReadOnlyTextField(container, "sellaRix Product Key");
		// The product key and its description share one row, so no filler is needed.
		productDescriptionText = createReadOnlyTextField(container, "sellaRix Product Description");

		// 6th line
		createLabel(container, "Module:", SWT.NONE);
		moduleText = createReadOnlyTextField(container, "sellaRix Sub Module Key");
		moduleDescriptionText = createReadOnlyTextField(container, "sellaRix Sub Module Description");

		// 7th line
		createLabel(container, "Relative Path:", SWT.NONE);
		relativePathText = createReadOnlyTextField(container, "Relative Path of File");
		// Spans both remaining columns, which is why no filler label follows.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(relativePathText);

		// 8th line
		createLabel(container, "Short Description:", SWT.NONE);
		shortDescriptionText = createTextField(container, "Short Description");
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(shortDescriptionText);
		shortDescriptionText.addModifyListener(modifyListener);
		shortDescriptionText.setTextLimit(80);

		// last line - multi line field with wrapping and vertical scroll bar
		Label descriptionLabel = createLabel(container, "Description:", SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(descriptionLabel);

		descriptionText = createTextField(container, "Description", SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).span(2, 1).applyTo(descriptionText);
		descriptionText.addModifyListener(modifyListener);
		descriptionText.setTextLimit(800);

		// initialize and validateInput come after setControl, so that status updates have a
		// created page to report to.
		setControl(container);

		// initialize the dialog with the passed information
		initialize();

		// validate the combination of the fields
		validateInput();
	}

	private Button createButton(Composite composite, String string)
	{
		Button newButton = new Button(composite, SWT.PUSH);
		newButton.setText(string);
		return newButton;
	}

	private Text createReadOnlyTextField(Composite composite, String descriptionString)
	{
		return createTextField(composite, descriptionString, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
	}

	private Text createTextField(Composite composite, String descriptionString)
	{
		return createTextField(composite, descriptionString, SWT.SINGLE | SWT.BORDER);
	}

	private Text createTextField(Composite composite, String descriptionString, int style)
	{
		Text newText = new Text(composite, style);
		newText.setToolTipText(descriptionString);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(newText);
		return newText;
	}

	private Label createEmptyLabel(Composite composite, int style)
	{
		return createLabel(composite, "", style);
	}

	private Label createLabel(Composite composite, String text, int style)
	{
		Label newLabel = new Label(composite, style);
		newLabel.setText(text);
		return newLabel;
	}

	/**
	 * Fills the fields with the start parameters and the repository
	 * information. Does nothing if sellaRix isn't available.
	 */
	private void initialize()
	{
		// nothing to do without sellaRix
		if ( !bridge.isproALPHAAvailable() )
			return;

		authorText.setText(startparameterReader.getAuthor());

		versionText.setText(bridge.getSellaRixVersion());

		// Set container
		IFolder workingDirectory = startparameterReader.getWorkingDirectory();
		containerText.setText(workingDirectory.getFullPath().toString());

		// The parent class combo is filled only when the repository is checked on a version after
		// 5.1; otherwise it stays disabled.
		if ( checkRepository && activeProjectGreaterThan51 )
		{
			// ab 5.2
			String subClasses = repositoryInformations.getListOFSubClasses(rootClass);
			if ( subClasses != null && !subClasses.isEmpty() )
			{
				// Subclasses arrive as one comma separated string, for example "OOABL,A,B" gives
				// three items.
				String[] subClassesArray = subClasses.split(",");
				parentClassCombo.setItems(subClassesArray);
				// The root class is preselected even when it is not among the split items.
				parentClassCombo.setText(rootClass);

				// Verzeichnis erzeugen, um OBJECTCLASS zu OBJECTCLASSCODE
				// zu mappen
				classGroupCode = new HashMap<String, String>();
				// The class group codes are loaded only for the OOABL root and not on 5.2.
				// Otherwise the map stays empty, so retrieveParentClass falls back to "OOABL" and
				// validateInput uses an empty code.
				if ( rootClass.equals("OOABL") && !bridge.getSellaRixVersion().startsWith("5.2") )
				{
					for (String className : subClassesArray)
					{
						String objectClassCode = repositoryInformations.getClassGroupOf(className);
						classGroupCode.put(className, objectClassCode);
					}
				}
			}
		}
		else
		{
			parentClassCombo.setEnabled(false);
		}
	}

	private String thirdDigit;
	private HashMap<String, String> classGroupCode = new HashMap<String, String>();
	/**
	 * A Boxed Boolean that is set only in the constructor.
	 */
	private Boolean activeProjectGreaterThan51;
	private Text productDescriptionText;
	private Text moduleDescriptionText;
	private Text moduleText;
	/**
	 * Boxed flag, set by checkFileExisting; it drives enablement of the create button, the combo
	 * and the short description.
	 */
	private Boolean isFileExisting;

	/**
	 * Validate the combination of the current values.
	 */
	private void validateInput()
	{
		// Any exception is only printed, which leaves the previous status and page completion
		// unchanged.
		try
		{
			if ( !bridge.isproALPHAAvailable() )
				return;

			String fileName = getFileName();
			// Button and field states are set before the checks, so they update even when an early
			// check returns.
			buttonCreateObject.setEnabled(checkRepository && supportRepositoryCreateButton && !shortDescriptionText.getText().equals("") && activeProjectGreaterThan51 && !isFileExisting);
			// With exactly one item there is nothing to choose, so the combo is disabled.
			parentClassCombo.setEnabled(checkRepository && parentClassCombo.getItemCount() != 1 && activeProjectGreaterThan51 && !isFileExisting);
			shortDescriptionText.setEnabled(!(checkRepository && activeProjectGreaterThan51 && isFileExisting));

			// Resolved before the checks because the container checks below need the result; an
			// empty name resolves against the workspace root.
			IResource container = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getContainerName()));

			// test if the file has a valid extension
			int dotLoc = fileName.lastIndexOf('.');
			if ( dotLoc == -1 )
			{
				updateStatus("File extension must be specified");
				buttonCreateObject.setEnabled(false);
				return;
			}
			else
			{
				// Text after the last dot, so "a.b.cls" gives "cls"; a trailing dot gives "",
				// which must be in the list to pass.
				String ext = fileName.substring(dotLoc + 1);
				if ( !extensionList.contains(ext) )
				{
					updateStatus("Invalid File Extension " + "\"" + ext + "\"");
					buttonCreateObject.setEnabled(false);
					return;
				}
				else
					buttonCreateObject.setEnabled(checkRepository && supportRepositoryCreateButton && !shortDescriptionText.getText().equals("") && activeProjectGreaterThan51 && !isFileExisting);
			}

			// validate if the container is valid
			if ( getContainerName().length() == 0 )
			{
				updateStatus("File container must be specified");
				return;
			}
			if ( container == null || (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0 )
			{
				updateStatus("File container must exist");
				return;
			}
			if ( !container.isAccessible() )
			{
				updateStatus("Project must be writable");
				return;
			}

			// validate if the file name is valid
			if ( fileName.length() == 0 )
			{
				updateStatus("File name must be specified");
				return;
			}
			// A separator at index 0 is tolerated; "/x.p" passes, while "a/x.p" and "a\x.p" fail.
			if ( fileName.replace('\\', '/').indexOf('/', 1) > 0 )
			{
				updateStatus("File name must be valid");
				return;
			}

			// validate if lower case is required
			if ( checkLowerCase && !fileName.toLowerCase().equals(fileName) )
			{
				updateStatus("File name must be lower case");
				return;
			}

			// validate if the length of the filename is correct
			String fileBody = fileName.substring(0, dotLoc);
			// The name part before the last dot, so "abcdefgh.p" has 8 characters and passes.
			if ( checkFileNameLength && fileBody.length() != 8 )
			{
				updateStatus("File name must have a length of 8 digits");
				return;
			}

			// Compares only the single character at index 2; if the name is shorter than 3
			// characters an exception is printed and the status stays unchanged.
			if ( thirdDigit.length() > 0 )
			{
				// validate if the third digit has the correct value
				if ( !fileName.substring(2, 3).equals(thirdDigit) )
				{
					updateStatus("Thirdt Digit of File name must be " + "\"" + thirdDigit + "\"");
					return;
				}
			}

			// validate if the module is set
			if ( !fileName.startsWith("_") && moduleText.getText().equals("") )
			{
				updateStatus("The file must be assigned to a module.");
				return;
			}

			// validate if short description is supplied
			if ( shortDescriptionText.getText().length() == 0 )
			{
				updateStatus("Short description must be specified");
				return;
			}
			// ab 5.2

			if ( fileName.endsWith(".cls") )
			{
				String parentClass = parentClassCombo.getText();
				// The map stays empty when initialize gets no subclasses, so the lookup then
				// gives null.
				String objectClassCode = classGroupCode.get(parentClass);

				// Prüfe, ob die ersten drei Zeichen Großbuchstaben sind
				for (int i = 0; i < 3; i++)
				{
					// Looks at indexes 0 to 2 only; digits and symbols pass, and a name shorter
					// than 3 characters ends in the caught exception.
					if ( Character.isLowerCase(fileName.charAt(i)) )
					{
						updateStatus("The first three characters must be uppercase.");
						return;
					}
				}

				// A missing code or one containing "?" counts as no code, so only ".cls" needs to
				// match.
				if ( objectClassCode == null || objectClassCode.contains("?") )
				{
					// OOABL
					objectClassCode = "";
				}

				if ( !fileName.contains(objectClassCode + ".cls") && !parentClassCombo.getText().equals("OOABL") )
				{

					updateStatus("You selected the following parent Class: " + parentClass + "Your Classname does not contain the dedicated Class Group Code: *" + objectClassCode + ".cls");
					buttonCreateObject.setEnabled(false);
					return;
				}
				else if ( !fileName.contains(objectClassCode + ".cls") && parentClassCombo.getText().equals("OOABL") )
				{
					// Setting the text fires the modify listener again, which re-runs validation
					// on the new name; this call returns without updating the status itself.
					fileText.setText(fileName.replace(objectClassCode, ""));
					return;
				}
			}

			// ab 5.2 prüfe ob eine Klasse ausgewählt wurde
			if ( checkRepository && parentClassCombo.getText().equals("") && !isFileExisting )
			{
				updateStatus("Object should be member of Class " + "\"" + rootClass + "\"");
				return;
			}

			// validate if the file is registered in the repository
			if ( checkRepository && activeProjectGreaterThan51 && !isFileExisting )
			{
				// With the repository check on, the page cannot complete until the file is
				// registered, for example through "Create in Repository".
				updateStatus("File unknown to Repository Manager");
				return;
			}

			// everything is ok - return no messages
			updateStatus(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Update the status line depending on the message.
	 * 
	 * @param message
	 *            to show
	 */
	private void updateStatus(String message)
	{
		setErrorMessage(message);
		// A null message marks the page complete and clears the error.
		setPageComplete(message == null);
	}

	public String getContainerName()
	{
		return containerText.getText();
	}

	public String getFileName()
	{
		return fileText.getText();
	}

	public void setFileName(String fileName)
	{
		fileText.setText(fileName);
		// Programmatic names also trigger the repository lookup, and not only the modify-listener
		// validation.
		validateFileName();
	}

	public String getAuthor()
	{
		return authorText.getText();
	}

	public String getShortDescription()
	{
		return shortDescriptionText.getText();
	}

	private String getFileDescription()
	{
		return descriptionText.getText();
	}

	public String getProduct()
	{
		return productText.getText();
	}

	public String getProductDescription()
	{
		return productDescriptionText.getText();
	}

	public String getRelativePath()
	{
		return relativePathText.getText();
	}

	public String getVersion()
	{
		return versionText.getText();
	}

	public String getModule()
	{
		return moduleText.getText();
	}

	public String getModuleDescription()
	{
		return moduleDescriptionText.getText();
	}

	/**
	 * Returns a Map with all wizard relevant informations and values.
	 */
	public HashMap<String, Object> getSettings()
	{
		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();
		wizardSettings.put("Author", getAuthor());
		wizardSettings.put("ContainerName", getContainerName());
		wizardSettings.put("Description", getShortDescription());
		wizardSettings.put("FileName", getFileName());
		wizardSettings.put("Product", getProduct());
		wizardSettings.put("ProductDescription", getProductDescription());
		wizardSettings.put("RelativePath", getRelativePath());
		wizardSettings.put("Module", getModule());
		wizardSettings.put("ModuleDescription", getModuleDescription());
		wizardSettings.put("Version", getVersion());
		wizardSettings.put("ParentObject", getParentClass());
		return wizardSettings;
	}

	private Object getParentClass()
	{
		return parentClassCombo.getText();
	}

	public void setFileDescriptionText(String text)
	{
		// May be called before createControl; it does nothing until the field exists.
		if ( shortDescriptionText != null )
			shortDescriptionText.setText(text);
	}

	/**
	 * Runs the repository lookups only when the field loses focus, not on every keystroke.
	 */
	private class FileNameFocusAdapter extends FocusAdapter
	{
		@Override
		public void focusLost(FocusEvent e)
		{
			validateFileName();
		}
	}

	private class ValidateModifyListener implements ModifyListener
	{
		// listen for any change on any field to validate the selection
		public void modifyText(ModifyEvent e)
		{
			validateInput();
		}
	}

	private class BrowseButtonSelectionAdapter extends SelectionAdapter
	{

		public void widgetSelected(SelectionEvent e)
		{
			ContainerSelectionDialog dialog = new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), false, "Select new file container");
			if ( dialog.open() == Window.OK )
			{
				Object[] result = dialog.getResult();
				// Only a single selection is taken; the result element is cast to Path.
				if ( result.length == 1 )
				{
					containerText.setText(((Path) result[0]).toString());
				}
			}
		}
	}

	public boolean isCheckFileNameLength()
	{
		return checkFileNameLength;
	}

	public void setCheckFileNameLength(boolean checkFileNameLength)
	{
		this.checkFileNameLength = checkFileNameLength;
	}

	public boolean isCheckLowerCase()
	{
		return checkLowerCase;
	}

	public void setCheckLowerCase(boolean checkLowerCase)
	{
		this.checkLowerCase = checkLowerCase;
	}

	/**
	 * check if current filename is already existing in repository.
	 * 
	 * @param fileName
	 *            name of the file to check
	 */
	private void checkFileExisting(String fileName)
	{
		// any type of change needs to be matched with the repository
		if ( checkRepository )
			isFileExisting = repositoryInformations.existsInstanceInRepository(fileName);
		else
			isFileExisting = false;
	}

	/*
	 * allow only one repository check process on changed filename due to
	 * multiple calls on repositoryInformations
	 */
	private void validateFileName()
	{

		// nothing to do without sellaRix
		if ( !bridge.isproALPHAAvailable() )
			return;

		// Lookup order matters: isFileExisting must be set before the fields and parent class
		// below depend on it.
		String fileName = getFileName();
		checkFileExisting(fileName);

		// Only retrieve product information when a filename exists.

		if ( fileName.length() > 0 )
		{
			// query repository information from repository
			productText.setText(repositoryInformations.getProductName(fileName));
			productDescriptionText.setText(repositoryInformations.getProductDescription(fileName));
			moduleText.setText(repositoryInformations.getModule(fileName));
			moduleDescriptionText.setText(repositoryInformations.getModuleDescription(fileName));
			relativePathText.setText(repositoryInformations.getRelativePath(fileName));
		}
		else
		{
			// reset everything
			productText.setText("");
			productDescriptionText.setText("");
			moduleText.setText("");
			moduleDescriptionText.setText("");
			relativePathText.setText("");
		}

		if ( isFileExisting )
		{
			// update in wizard only when retrieved file
			shortDescriptionText.setText(repositoryInformations.getProgramShortDesc(fileName));
		}

		if ( checkRepository && activeProjectGreaterThan51 )
		{
			// ab 5.2
			String parentClass = "";

			if ( isFileExisting )
			{
				String classOBJ = repositoryInformations.getClassOBJ(fileName);
				parentClass = repositoryInformations.getClassName(classOBJ);
			}
			else
			{
				// Any name containing ".cls", even in the middle, takes the class code guess.
				if ( fileName.contains(".cls") )
				{
					parentClass = retrieveParentClass();
				}
			}

			// An empty result leaves the current combo choice unchanged.
			if ( !parentClass.isEmpty() )
			{
				parentClassCombo.setText(parentClass);
			}
		}

		// Re-validates after the lookups so that the new flag and module values take effect.
		validateInput();
	}

	private class CreateInRepositorySelectionAdapter extends SelectionAdapter
	{

		// create a new entry in the repository with the given parameters
		public void widgetSelected(SelectionEvent event)
		{
			String fileName = getFileName();
			String description = getFileDescription();
			String shortDescription = getShortDescription();
			String parentClass = parentClassCombo.getText();

			Instance instance = repositoryDelegate.getEmptyInstance();
			instance.setName(fileName);
			instance.setDescription(description);
			instance.setShortDescription(shortDescription);
			instance.setParentClass(parentClass);

			repositoryDelegate.createRepositoryEntryforInstance(instance);

			// revalidate the existing state of the file
			checkFileExisting(getFileName());
			validateInput();
		}
	}

	/**
	 * Returns the first class whose 3-character code plus ".cls" occurs in the file name, or
	 * "OOABL" if none matches. HashMap order decides between several matches.
	 */
	private String retrieveParentClass()
	{
		String parentClass = "OOABL";

		String fileName = getFileName();
		String classCode;

		for (Map.Entry<String, String> cgco : classGroupCode.entrySet())
		{
			classCode = cgco.getValue();
			if ( classCode != null && !classCode.isEmpty() && classCode.length() == 3 )
			{
				classCode += ".cls";
				if ( fileName.contains(classCode) )
				{
					return cgco.getKey();
				}
			}
		}
		return parentClass;
	}
}
