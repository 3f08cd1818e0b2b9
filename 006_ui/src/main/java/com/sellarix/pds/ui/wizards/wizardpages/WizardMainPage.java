/*
 * Collects the name, location, parent class, descriptions and version for a new source file in a
 * JFace wizard page. The page is driven by one of several named WizardMainPageConfiguration
 * entries and checked against repository lookups and the workspace. Each time the page is shown,
 * setVisible fills the variant combo and calls initialize, which copies the active configuration's
 * rules into fields, resets author, version and container, and loads the parent-class list. Losing
 * focus on the file name runs validateFileName, which refreshes product, module, path, existence
 * and parent class before calling validateInput; modify events on the other edited fields call
 * validateInput directly. validateInput runs ordered checks, the first failure becoming the page
 * error through updateStatus, and getSettings packs the values for the owning wizard.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.PaVersionParser;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.Instance;
import com.sellarix.pds.paconnector.repository.RepositoryDelegate;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.ui.util.IPaVersionCheck;
import com.sellarix.pds.ui.util.IPaVersionCheckResult;

import java.net.URL;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This wizard page provides all information required to create a new Progress Element.
 */
public class WizardMainPage extends WizardPage implements IpaWizardPage {
	private static final Logger logger = LoggerFactory.getLogger(WizardMainPage.class);
	/**
	 * Collaborators handed in by the constructor: repositoryInformations answers the per-file-name
	 * lookups (product, module, path, class, existence) and startparameterReader supplies the
	 * default container folder.
	 */
	private PaProject paProject;
	private RepositoryDelegate repositoryDelegate;
	private RepositoryInformations repositoryInformations;
	private StartparameterReader startparameterReader;

	/** Class configuration: */

	private Combo programVariant;
	private Text containerText;
	private Text fileText;
	private Text relativePathText;
	/**
	 * Key of the active entry in configList; starts as the first key and changes when another
	 * variant is picked in programVariant.
	 */
	private String currConfig;

	/**
	 * Must be a LinkedHashMap at run time, because setVisible casts it to one; its key order is
	 * the order of the variant combo.
	 */
	private Map<String, WizardMainPageConfiguration> configList;

	/**
	 * These flags are copied from the active configuration by initialize and read by
	 * validateInput, so they hold false until initialize has run.
	 */
	private boolean checkRepository;
	private boolean supportRepositoryCreateButton;
	private boolean supportShortDescription;
	private boolean supportDescription;
	private boolean checkFileNameLength;
	private boolean checkLowerCase;

	/**
	 * Set from the project in initialize and replaced on each successful parse in validateVersion;
	 * a failed parse leaves the previous value, which is what getSettings returns.
	 */
	private PaVersion version = null;
	/**
	 * Null means no version rule applies and validateVersion accepts any parsable version.
	 */
	private IPaVersionCheck versionCheck = null;

	/**
	 * End class configuration ---------------------------
	 */

	private Combo parentClassCombo;

	/**
	 * Class whose subclasses fill parentClassCombo; it is also the default selection and the class
	 * named in the missing-parent error.
	 */
	private String rootClass;
	private Text shortDescriptionText;
	private Text descriptionText;
	private Button buttonCreateObject;

	private Text productText;

	private Text versionText;
	private Text authorText;
	private List<String> extensionList;
	private Text productDescriptionText;
	private Text moduleDescriptionText;
	private Text moduleText;

	/**
	 * Whether the current file name is already known to the repository; recomputed by
	 * checkFileExisting and forced to false when checkRepository is off.
	 */
	private Boolean isFileExisting = false;
	/**
	 * False until the first initialize completes; afterwards every initialize ends by validating.
	 */
	private boolean isInitialized = false;

	/**
	 * Required character at index 2 of the file name; an empty string turns the check off.
	 */
	private String thirdDigit;
	/**
	 * Maps each subclass name to its class group code; initialize fills it only when rootClass is
	 * OOABL, otherwise it stays empty and lookups give null.
	 */
	private HashMap<String, String> classGroupCode = new HashMap<String, String>();

	private static final String OO_ABL = "OOABL";

	/** Event class: */

	private class BrowseButtonSelectionAdapter extends SelectionAdapter {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt. events.SelectionEvent)
		 */
		@Override
		public void widgetSelected(SelectionEvent event) {
			// The false argument keeps the dialog from accepting a typed new container name, so
			// only existing workspace containers can be chosen.
			ContainerSelectionDialog dialog =
					new ContainerSelectionDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), false, "Select new file container");
			if (dialog.open() == ContainerSelectionDialog.OK) {
				Object[] result = dialog.getResult();
				// Only a single selected container is taken; setting containerText fires its
				// modify listener, which revalidates.
				if (result.length == 1) {
					containerText.setText(((Path) result[0]).toString());
				}
			}
		}
	}

	/**
	 * Registers the entered file as a new repository instance built from the page fields, then
	 * rechecks existence so the "unknown to Repository Manager" error can clear.
	 */
	private class CreateInRepositorySelectionAdapter extends SelectionAdapter {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt. events.SelectionEvent)
		 */
		@Override
		public void widgetSelected(SelectionEvent event) {
			String Name = getFileName();
			String Description = getFileDescription();
			String ShortDescription = getShortDescription();
			String ParentClass = parentClassCombo.getText();
			Instance dummy = repositoryDelegate.getEmptyInstance();
			dummy.setName(Name);
			dummy.setDescription(Description);
			dummy.setShortDescription(ShortDescription);
			dummy.setParentClass(ParentClass);
			repositoryDelegate.createRepositoryEntryforInstance(dummy);
			// The information dialog appears only when the project has no custom level and its
			// major version is 9 or higher.
			if (paProject.getCustomLevel().equals("") && paProject.getVersion().getMajorVersionNo()>=9) {
				String new_message = "A new object has been created in the repository. some attributes might still be missing or empty. These will be filled over the weekend with a separate issue during the reconcile.";
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), "Repository object created", new_message);
			}
			// checkFileExisting must come first, because validateInput reads isFileExisting to
			// decide the repository errors and the button state.
			checkFileExisting(getFileName());
			validateInput();
		}

	}

	private class FileNameFocusAdapter extends FocusAdapter {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events .FocusEvent)
		 */
		@Override
		public void focusLost(FocusEvent event) {
			// The repository lookups for the file name run on focus loss rather than on each
			// keystroke; typing only triggers validateInput through the modify listener.
			validateFileName();
		}
	}

	private class ValidateModifyListener implements ModifyListener {
		/*
		 * (non-Javadoc)
		 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events .ModifyEvent)
		 */
		@Override
		public void modifyText(ModifyEvent e) {
			// isVisible is false until the page and its ancestors are shown, so the setText calls
			// made by initialize before super.setVisible do not start validation.
			if (programVariant.isVisible())
				validateInput();
		}
	}

	/**
	 * Constructor for WizardPage.
	 * 
	 * @param paProject
	 * @param configs
	 */
	public WizardMainPage(PaProject paProject, Map<String, WizardMainPageConfiguration> configs, RepositoryDelegate repositoryDelegate,
							RepositoryInformations repositoryInformations, StartparameterReader startparameterReader) {
		// configs must contain at least one entry, since the first key is read with next(), which
		// throws NoSuchElementException on an empty map.
		super("WizardMainPage");
		// Incomplete until its checks pass, also while a page before it is shown.
		setPageComplete(false);

		URL iconUrl =
				FileLocator.find(Platform.getBundle("com.sellarix.pds.ui"), new Path("icons/pA-logox72.png"), Collections.emptyMap());
		setImageDescriptor(ImageDescriptor.createFromURL(iconUrl));

		this.paProject = paProject;
		this.configList = configs;
		currConfig = configs.entrySet().iterator().next().getKey();

		this.repositoryDelegate = repositoryDelegate;
		this.repositoryInformations = repositoryInformations;
		this.startparameterReader = startparameterReader;
		repositoryDelegate.refreshChache();
	}

	@Override
	public void createControl(Composite parent) {
		// Three-column grid: every row adds a label, a field and a third cell (button, empty label
		// or second read-only field), so each row must add exactly three cells to stay aligned.
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		container.setLayout(layout);

		ModifyListener modifyListener = new ValidateModifyListener();

		createLabel(container, "Program &Variant:", SWT.NONE);
		programVariant = new Combo(container, SWT.READ_ONLY);

		GridData gd_programVariant = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_programVariant.widthHint = convertWidthInCharsToPixels(10);
		programVariant.setLayoutData(gd_programVariant);
		programVariant.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Reselecting the current variant does nothing; a different one reloads rules and
				// defaults through initialize.
				if (!currConfig.equals(programVariant.getText())) {
					currConfig = programVariant.getText();
					initialize();
				}
			};
		});

		// Filler for the third column of this row.
		createEmptyLabel(container, SWT.NONE);

		createLabel(container, "&File name:", SWT.NONE);
		fileText = createTextField(container, "Physical File Name");
		fileText.addModifyListener(modifyListener);
		fileText.addFocusListener(new FileNameFocusAdapter());
		createEmptyLabel(container, SWT.NONE);

		createLabel(container, "&Parent Class:", SWT.NONE);
		parentClassCombo = new Combo(container, SWT.READ_ONLY);
		GridData gd_parentClassCombo = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_parentClassCombo.widthHint = convertWidthInCharsToPixels(10);
		parentClassCombo.setLayoutData(gd_parentClassCombo);
		parentClassCombo.addModifyListener(modifyListener);

		buttonCreateObject = createButton(container, "Create in Repository");
		buttonCreateObject.addSelectionListener(new CreateInRepositorySelectionAdapter());

		createLabel(container, "&Container:", SWT.NONE);
		containerText = createTextField(container, "Parent Directory");
		containerText.addModifyListener(modifyListener);

		Button buttonBrowseForContainer = createButton(container, "Browse...");
		buttonBrowseForContainer.setToolTipText("Browse Directories in current Project");
		buttonBrowseForContainer.addSelectionListener(new BrowseButtonSelectionAdapter());

		createLabel(container, "Author:", SWT.NONE);
		authorText = createTextField(container, "Author");

		createEmptyLabel(container, SWT.NONE);
		createLabel(container, "Version:", SWT.NONE);
		versionText = createTextField(container, "Current Sellarix Version");
		versionText.addModifyListener(modifyListener);

		createEmptyLabel(container, SWT.NONE);

		createLabel(container, "Product:", SWT.NONE);
		productText = createReadOnlyTextField(container, "Sellarix Product Key");
		productDescriptionText = createReadOnlyTextField(container, "Sellarix Product Description");

		createLabel(container, "Module:", SWT.NONE);
		moduleText = createReadOnlyTextField(container, "Sellarix Sub Module Key");
		moduleDescriptionText = createReadOnlyTextField(container, "Sellarix Sub Module Description");

		createLabel(container, "Relative Path:", SWT.NONE);
		relativePathText = createReadOnlyTextField(container, "Relative Path of File");
		// Spanning two columns uses the field and third-column cells, since this row has no second
		// control.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(relativePathText);
		createLabel(container, "Short Description:", SWT.NONE);
		shortDescriptionText = createTextField(container, "Short Description");
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(shortDescriptionText);
		shortDescriptionText.addModifyListener(modifyListener);
		// Short description is capped at 80 characters and the description at 800.
		shortDescriptionText.setTextLimit(80);

		Label descriptionLabel = createLabel(container, "Description:", SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).applyTo(descriptionLabel);
		descriptionText = createTextField(container, "Description", SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).span(2, 1).applyTo(descriptionText);
		descriptionText.addModifyListener(modifyListener);
		descriptionText.setTextLimit(800);

		setControl(container);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(final boolean visible) {
		// Runs on every showing, so coming back to the page resets author, version, container and
		// parent class, while file name and short description survive because initialize fills
		// them only when empty.
		if (visible) {
			programVariant.setItems(getConfigKeys((LinkedHashMap<String, WizardMainPageConfiguration>) configList));
			// With zero or one variant there is nothing to choose, so the combo is disabled.
			if (programVariant.getItemCount() <= 1)
				programVariant.setEnabled(false);

			programVariant.setText(currConfig);
			// initialize runs before super.setVisible, while the controls still report invisible,
			// which keeps ValidateModifyListener from validating half-filled fields.
			initialize();
		}
		super.setVisible(visible);
	}

	private Button createButton(Composite composite, String text) {
		Button newButton = new Button(composite, SWT.PUSH);
		newButton.setText(text);
		return newButton;
	}

	private Text createReadOnlyTextField(Composite composite, String tooltip) {
		return createTextField(composite, tooltip, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);
	}

	private Text createTextField(Composite composite, String tooltip) {
		return createTextField(composite, tooltip, SWT.BORDER | SWT.SINGLE);
	}

	/**
	 * Each text field takes one grid column and grabs spare horizontal space.
	 */
	private Text createTextField(Composite composite, String tooltip, int styleBits) {
		Text newText = new Text(composite, styleBits);
		newText.setToolTipText(tooltip);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(newText);
		return newText;
	}

	private Label createEmptyLabel(Composite composite, int styleBits) {
		return createLabel(composite, "", styleBits);
	}

	private Label createLabel(Composite composite, String text, int styleBits) {
		Label newLabel = new Label(composite, styleBits);
		newLabel.setText(text);
		return newLabel;
	}

	/**
	 * Applies the configuration named by currConfig to the page, loads the parent-class choices
	 * and decides whether to validate at once.
	 */
	private void initialize() {
		// The author defaults to the operating-system user from the user.name system property.
		authorText.setText(System.getProperty("user.name"));

		// The project version is shown as text; validateVersion later parses the text back, so
		// edits by the user replace it.
		version = paProject.getVersion();
		versionText.setText(version.toString());

		WizardMainPageConfiguration config = configList.get(currConfig);

		this.setTitle(config.getWizardTitle());
		this.setDescription(config.getWizardDescription());

		checkRepository = config.isCheckRepository();
		extensionList = config.getExtensionList();
		thirdDigit = config.getThirdDigit();
		rootClass = config.getRootClass();
		extensionList = config.getExtensionList();
		checkFileNameLength = config.isCheckFileNameLength();
		checkLowerCase = config.isCheckLowerCase();

		supportRepositoryCreateButton = config.isSupportRepositoryCreateButton();
		supportShortDescription = config.isSupportShortDescription();
		supportDescription = config.isSupportDescription();
		versionCheck = config.getVersionCheck();

		// The container is reset to the working directory's full workspace path on each call.
		IFolder workingDirectory = startparameterReader.getWorkingDirectory();
		containerText.setText(workingDirectory.getFullPath().toString());

		// Kept disabled until validateInput decides the create conditions hold.
		buttonCreateObject.setEnabled(false);

		// Without a repository check there is no class to choose.
		if (!checkRepository)
			parentClassCombo.setEnabled(false);
		else {
			// If the starting the wizard even if an error exit was displayed the variable "subClasses" will be empty
			String subClasses = repositoryInformations.getListOFSubClasses(rootClass);
			// The repository returns subclasses as one comma-separated string; for example "A,B"
			// gives two combo items.
			if (subClasses != null && !subClasses.isEmpty()) {
				String[] subClassesArr = subClasses.split(",");
				parentClassCombo.setItems(subClassesArr);
				if (parentClassCombo.getItemCount() <= 1)
					parentClassCombo.setEnabled(false);
				parentClassCombo.setText(rootClass);
				classGroupCode = new HashMap<String, String>();
				// Class group codes are fetched only for the OOABL root, with one repository call
				// per subclass.
				if (rootClass.equals(OO_ABL)) {
					for (String s : subClassesArr) {
						String objectClassCode = repositoryInformations.getClassGroupOf(s);
						classGroupCode.put(s, objectClassCode);
					}
				}
			}
		}

		// On the first run validation happens only if the configuration supplied a default below;
		// on later runs it always happens.
		boolean validate = isInitialized;

		// Defaults fill only empty fields, so text the user typed survives a variant switch.
		if (fileText.getText().isEmpty())
			if (config.getFilename() != null) {
				fileText.setText(config.getFilename());
				validate = true;
			}

		if (shortDescriptionText.getText().isEmpty())
			if (config.getShortDescritpion() != null) {
				shortDescriptionText.setText((config.getShortDescritpion()));
				validate = true;
			}

		// validateFileName ends in validateInput; otherwise the page stays incomplete until the
		// user edits something.
		if (validate)
			// will trigger also a validate input
			validateFileName();
		else
			setPageComplete(false);

		isInitialized = true;

	}

	/**
	 * Ensures all content is valid.
	 */
	private void validateInput() {
		// Checks run in a fixed order and the first failing one reports through updateStatus and
		// returns; passing them all clears the message. An unavailable project returns without
		// touching the status, and any exception is only logged, leaving the status as it was.
		try {
			if (!paProject.isAvailable())
				return;

			// A failed version check has already set its own error.
			if (validateVersion()) {
				// ok
			} else
				return;

			String fileName = getFileName();

			// The create button needs a repository check with the create feature, a short
			// description, a file not yet in the repository, and either major version 9 or higher
			// or a custom level. Later extension and class-code failures disable it again; the
			// other failures leave this value.
			buttonCreateObject.setEnabled(
					checkRepository && supportRepositoryCreateButton && !shortDescriptionText.getText().equals("") && !isFileExisting &&(paProject.getVersion().getMajorVersionNo()>=9|| !paProject.getCustomLevel().equals("")));
			shortDescriptionText.setEnabled(supportShortDescription);
			// Clearing a field that the configuration does not support fires its modify listener,
			// which reruns this validation.
			if (!supportShortDescription && !shortDescriptionText.getText().isEmpty())
				shortDescriptionText.setText("");
			descriptionText.setEnabled(supportDescription);
			if (!supportDescription && !descriptionText.getText().isEmpty())
				descriptionText.setText("");

			// The parent class can only be changed for a new file with several choices; an
			// existing file's class comes from the repository.
			parentClassCombo.setEnabled(checkRepository && parentClassCombo.getItemCount() > 1 && !isFileExisting);
			// An existing file's short description is locked, since validateFileName loads it from
			// the repository.
			shortDescriptionText.setEnabled(!checkRepository || !isFileExisting);

			// findMember returns null when nothing exists at the container path, which the
			// container check below reports.
			IResource container =
					ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getContainerName()));

			// validate file name
			int dotLoc = fileName.lastIndexOf('.');
			// The extension is the text after the last dot; "abcdefgh.p" gives "p" and "a.b.cls"
			// gives "cls", which must appear in extensionList.
			if (dotLoc != -1) {
				String ext = fileName.substring(dotLoc + 1);
				if (!extensionList.contains(ext)) {
					updateStatus("Invalid File Extension \"" + ext + "\"", IMessageProvider.ERROR);
					buttonCreateObject.setEnabled(false);
					return;
				}
			} else {
				updateStatus("File extension must be specified", IMessageProvider.ERROR);
				buttonCreateObject.setEnabled(false);
				return;
			}

			if (getContainerName().length() == 0) {
				updateStatus("File container must be specified", IMessageProvider.ERROR);
				return;
			}
			// The container must resolve to a project or folder; the bitmask test rejects files.
			if (container == null
					|| (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
				updateStatus("File container must exist", IMessageProvider.ERROR);
				return;
			}
			if (!container.isAccessible()) {
				updateStatus("Project must be writable", IMessageProvider.ERROR);
				return;
			}
			if (fileName.length() == 0) {
				updateStatus("File name must be specified", IMessageProvider.ERROR);
				return;
			}
			// After turning backslashes into slashes, a separator from index 1 on rejects the
			// name, so "dir/x.p" fails while a separator at index 0 is not caught here.
			if (fileName.replace('\\', '/').indexOf('/', 1) > 0) {
				updateStatus("File name must be valid", IMessageProvider.ERROR);
				return;
			}
			// Name must be in lower case
			if (checkLowerCase && !fileName.toLowerCase().equals(fileName)) {
				updateStatus("File name must be lower case", IMessageProvider.ERROR);
				return;
			}
			// check length
			String fileNameWithoutExtension = fileName.substring(0, dotLoc);
			// Length excludes the extension: "abcdefgh.p" passes with 8 characters, "abc.p" fails
			// with 3.
			if (checkFileNameLength && (fileNameWithoutExtension.length() != 8)) {
				updateStatus("File name must have a length of 8 digits", IMessageProvider.ERROR);
				return;
			}

			// Third Character must fit to thirdDigit
			if (thirdDigit.length() > 0)
				if (!fileName.substring(2, 3).equals(thirdDigit)) {
					// substring(2, 3) is the third character, so with thirdDigit "x" the name
					// "abxdefgh.p" passes and "abcdefgh.p" fails.
					updateStatus("Thirdt Digit of File name must be \"" + thirdDigit + "\"", IMessageProvider.ERROR);
					return;
				}

			// Files not starting with "_" need a module assignment
			if (!fileName.startsWith("_") && moduleText.getText().equals("")) {
				// moduleText is filled by validateFileName from the repository; names starting
				// with an underscore are exempt.
				updateStatus("The file must be assigned to a module.", IMessageProvider.ERROR);
				return;

			}

			if (supportShortDescription) {
				if (shortDescriptionText.getText().length() == 0) {
					updateStatus("Short description must be specified", IMessageProvider.ERROR);
					return;
				}
			}

			// Class files get extra checks on case and on the class group code of the chosen
			// parent class.
			if (fileName.endsWith(".cls")) {

				String parentClass = parentClassCombo.getText();

				// classGroupCode is only filled when initialize() found subclasses; if the
				// repository returned none it is empty here and the lookup gives null.
				String objectClassCode = classGroupCode.get(parentClass);

				// first three char of the .cls should be uppercase in all circumstances
				for (int c = 0; c < 3; c++) {
					// Only lowercase letters fail; digits and symbols in the first three positions
					// pass.
					if (Character.isLowerCase(fileName.charAt(c))) {
						updateStatus("The first three characters must be uppercase.",
								IMessageProvider.ERROR);
						return;
					}
				}

				// If object class code is a ?, it should not be tested to fileName (later rename inf case)
				if (objectClassCode == null || objectClassCode.contains("?"))
					objectClassCode = "";

				// The check will be made with typical 3-digit object class code
				// ex:New Classname test.xxx.cls
				if (!fileName.contains(objectClassCode + ".cls") && !parentClassCombo.getText().equals(OO_ABL)) {
					// With a code of "ABC", "XYZfooABC.cls" passes and "XYZfoo.cls" fails. A null
					// or "?" code was turned into an empty string, which every .cls name contains,
					// so no error arises then.
					updateStatus("You selected the following parent Class: " + parentClass
							+ "Your Classname does not contain the dedicated Class Group Code: *" + objectClassCode
							+ ".cls", IMessageProvider.ERROR);
					buttonCreateObject.setEnabled(false);
					return;
				} else if (!fileName.contains(objectClassCode + ".cls") && parentClassCombo.getText().equals(OO_ABL)) {

					// Automatic removing if the selected parentClass is OOABL
					fileText.setText(fileName.replace(objectClassCode, ""));
					// For an OOABL parent the code is removed from every place in the name;
					// setText fires the modify listener, which validates the new name, so this
					// pass stops here.
					return;
				}

			}

			// With a repository check, a new file needs a chosen parent class.
			if (checkRepository && (parentClassCombo.getText().equals("") && !isFileExisting)) {
				updateStatus("Object should be member of Class \"" + rootClass + "\"", IMessageProvider.ERROR);
				return;
			}

			// With a repository check, the file must already be in the repository, which the
			// create button can arrange.
			if (checkRepository && !isFileExisting) { // Check file against Repository
				updateStatus("File unknown to Repository Manager.", IMessageProvider.ERROR);
				return;
			}

			// These cases are warnings, and updateStatus marks the page complete for warnings, so
			// the user can still finish.
			if (parentClassCombo.getItemCount() > 1 && "Listener".equals(parentClassCombo.getText())) {
				updateStatus("For instance listeners, use the dedicated \"Sellarix Instance Listener\" wizard",
						IMessageProvider.WARNING);
				return;
			} else if (parentClassCombo.getItemCount() > 1 && "OO Request Handler".equals(parentClassCombo.getText())) {
				updateStatus("For request handlers, use the dedicated \"Sellarix Request Handler\" wizard",
						IMessageProvider.WARNING);
				return;
			}
			// All checks passed: clears error and message and completes the page.
			updateStatus(null, IMessageProvider.NONE);
		} catch (Exception e) {
			// Exceptions are only logged; page status and button stay as the last completed step
			// left them.
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Parses the version text into the version field, then applies the configured check if there
	 * is one; either failure reports an error, disables the create button and returns false.
	 */
	private boolean validateVersion() {
		try {
			version = PaVersionParser.parseVersionString(getVersion());
		} catch (ParseException e) {
			updateStatus(e.getMessage(), IMessageProvider.ERROR);
			buttonCreateObject.setEnabled(false);
			return false;
		}

		if (versionCheck == null)
			// If no test is defined then the version is valid
			return true;
		// Analyse version:
		IPaVersionCheckResult checkResult = versionCheck.checkVersion(version);
		if (checkResult.isValidVersion()) {
			return true;
		} else {
			updateStatus(checkResult.getVersionMismatchMessage(), IMessageProvider.ERROR);
			buttonCreateObject.setEnabled(false);
			return false;
		}
	}

	/**
	 * An error with a message marks the page incomplete, an error with null marks it complete, and
	 * any other type clears the error, shows the message and completes the page.
	 */
	private void updateStatus(String message, int messageType) {
		if (messageType == IMessageProvider.ERROR) {
			this.setErrorMessage(message);
			setPageComplete(message == null);
		} else {
			this.setErrorMessage(null);

			this.setMessage(message, messageType);
			setPageComplete(true);
		}

	}

	public String getContainerName() {
		return containerText.getText();
	}

	public String getFileName() {
		return fileText.getText();
	}

	/**
	 * Setting the name from outside runs the full lookup and validation, as if the field had lost
	 * focus.
	 */
	public void setFileName(String fileName) {
		fileText.setText(fileName);
		validateFileName();
	}

	public String getAuthor() {
		return authorText.getText();
	}

	public String getShortDescription() {
		return shortDescriptionText.getText();
	}

	private String getFileDescription() {
		return descriptionText.getText();
	}

	public String getProduct() {
		return productText.getText();
	}

	public String getProductDescription() {
		return productDescriptionText.getText();
	}

	public String getRelativePath() {
		return relativePathText.getText();
	}

	public String getVersion() {
		return versionText.getText();
	}

	public String getModule() {
		return moduleText.getText();
	}

	public String getModuleDescription() {
		return moduleDescriptionText.getText();
	}

	/**
	 * "Description" holds the short description and "FileDescription" the long one; "Version"
	 * holds the parsed version object rather than the text, and "TemplateName" comes from the
	 * active configuration.
	 */
	@Override
	public Map<String, Object> getSettings() {
		HashMap<String, Object> wizardSettings = new HashMap<String, Object>();

		wizardSettings.put("Author", getAuthor());
		wizardSettings.put("ContainerName", getContainerName());
		wizardSettings.put("Description", getShortDescription());
		wizardSettings.put("FileName", getFileName());
		wizardSettings.put("FileDescription", getFileDescription());

		wizardSettings.put("Product", getProduct());
		wizardSettings.put("ProductDescription", getProductDescription());
		wizardSettings.put("RelativePath", getRelativePath());
		wizardSettings.put("Module", getModule());
		wizardSettings.put("ModuleDescription", getModuleDescription());
		wizardSettings.put("Version", version);

		wizardSettings.put("ParentObject", getParentClass());

		WizardMainPageConfiguration config = configList.get(currConfig);
		wizardSettings.put("TemplateName", config.getTemplateName());

		return wizardSettings;

	}

	/**
	 * Falls back to OOABL when the controls have not been created yet.
	 */
	private String getParentClass() {
		return (parentClassCombo != null) ? parentClassCombo.getText() : OO_ABL;
	}

	/**
	 * Writes the short description, not the long one, and does nothing before the controls exist.
	 */
	public void setFileDescriptionText(String fileDescriptionptText) {
		if (shortDescriptionText != null)
			shortDescriptionText.setText(fileDescriptionptText);
	}

	/**
	 * @return the checkFileNameLength
	 */
	public boolean isCheckFileNameLength() {
		return checkFileNameLength;
	}

	/**
	 * @param checkFileNameLength the checkFileNameLength to set
	 */
	public void setCheckFileNameLength(boolean checkFileNameLength) {
		// initialize overwrites this from the configuration, so a value set here lasts only until
		// the next initialize.
		this.checkFileNameLength = checkFileNameLength;
	}

	/**
	 * @return the checkLowerCase
	 */
	public boolean isCheckLowerCase() {
		return checkLowerCase;
	}

	/**
	 * @param checkLowerCase the checkLowerCase to set
	 */
	public void setCheckLowerCase(boolean checkLowerCase) {
		this.checkLowerCase = checkLowerCase;
	}

	/**
	 * Without a repository check no file counts as existing, which disables the repository-based
	 * errors in validateInput.
	 */
	private void checkFileExisting(final String fileName) {
		if (checkRepository) {
			isFileExisting = repositoryInformations.existsInstanceInRepository(fileName);
		} else {
			isFileExisting = false;
		}
	}

	/**
	 * Refreshes every value derived from the file name, then validates; validateInput runs last
	 * because it reads the fields set here.
	 */
	private void validateFileName() {

		if (!paProject.isAvailable())
			return;

		final String fileName = getFileName();

		checkFileExisting(fileName);

		// An empty name clears the derived fields instead of querying the repository.
		if (fileName.length() > 0) {
			productText.setText(repositoryInformations.getProductName(fileName));
			productDescriptionText.setText(repositoryInformations.getProductDescription(fileName));
			moduleText.setText(repositoryInformations.getModule(fileName));
			moduleDescriptionText.setText(repositoryInformations.getModuleDescription(fileName));
			relativePathText.setText(repositoryInformations.getRelativePath(fileName));
		} else {
			productText.setText("");
			productDescriptionText.setText("");
			moduleText.setText("");
			moduleDescriptionText.setText("");
			relativePathText.setText("");
		}

		// For a known file the repository's short description replaces whatever was typed.
		if (isFileExisting) {
			String progDesc = repositoryInformations.getProgramShortDesc(fileName);
			shortDescriptionText.setText(progDesc);
		}

		// An existing file takes its parent class from the repository; a new name containing
		// ".cls" gets one guessed from its class group code; an empty result leaves the combo
		// unchanged.
		if (checkRepository) {
			String parentClass = "";
			if (isFileExisting)
				parentClass = repositoryInformations.getClassName(repositoryInformations.getClassOBJ(fileName));
			else if (fileName.contains(".cls"))
				parentClass = retrieveParentClass();

			if (!parentClass.isEmpty())
				parentClassCombo.setText(parentClass);
		}

		validateInput();

	}

	// Returns the parent class whose 3-digit class group code is contained in the file name
	private String retrieveParentClass() {
		// Only codes of exactly three characters are tried, each as code plus ".cls"; with code
		// "ABC", "XYZfooABC.cls" matches and its subclass name is returned.
		String fileName = getFileName();
		for (Map.Entry<String, String> entry : classGroupCode.entrySet()) {
			String classCodeNumber = entry.getValue();
			if (classCodeNumber != null && !classCodeNumber.isEmpty() ) {
				if (classCodeNumber.length() == 3) { // must be 3
					
					classCodeNumber = classCodeNumber + ".cls";
					if (fileName.contains(classCodeNumber))
						return entry.getKey();

				}
			}
		}
		// If no entry matches, OOABL is returned
		return OO_ABL;

	}

	/**
	 * Returns the keys in the map's insertion order, which becomes the order of the variant combo.
	 */
	private String[] getConfigKeys(LinkedHashMap<String, WizardMainPageConfiguration> configList) {
		return configList.keySet().stream().toArray(String[]::new);

	}

}
