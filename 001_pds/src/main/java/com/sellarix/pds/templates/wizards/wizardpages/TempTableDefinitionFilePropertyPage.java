/*
 * Wizard page that collects a temp-table name plus four option checkboxes (no-undo, before-table,
 * reference-only, like a database table) and the name of the table used in the like clause. Every
 * edit funnels into dialogChanged, which validates the name prefix and the like table against
 * RepositoryInformations, writes a file description onto the shared WizardMainPage, and sets the
 * error message and page completion together. Typing a name whose remainder after the first two
 * characters exists in the repository fills the like-table field automatically. getSettings turns
 * the final widget state into string-valued entries for the wizard.
 */
package com.sellarix.pds.templates.wizards.wizardpages;

import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.HashMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TempTableDefinitionFilePropertyPage extends WizardPage implements
        IpaWizardPage {

    /**
     * One field reused for every label created in createControl; each block overwrites it, so it
     * only holds the last label.
     */
    private Label label;
    private Button noundoToggle;
    private Button beforeTableToggle;
    private Button isReferenceOnly;
    private Text likeTableText;
    private Button likeDBTableToggle;
    private Text ttNameText;

    /**
     * Must be set through setWizardMainPage before createControl runs, because dialogChanged
     * writes the description onto it during control creation.
     */
    private WizardMainPage wizardMainPage;
    private final RepositoryInformations repositoryInformations;

    /**
     * Constructor for TempTableDefinitionFilePropertyPage.
     *
     * @param repositoryInformations
     */
    public TempTableDefinitionFilePropertyPage(
            RepositoryInformations repositoryInformations) {
        super("TempTableDefinitionFilePropertyPage");
        setTitle("sellaRix Temp-Table Definition File");
        setDescription("Please enter Temp-Table Definition File specific Properties");
        this.repositoryInformations = repositoryInformations;

        RunProgramInPa bridge = this.repositoryInformations.getbridge();

        // The user sees the error dialog, then the exception aborts construction, so the caller
        // must handle IllegalStateException.
        if (!bridge.isproALPHAAvailable()) {
            MessageDialog.openError(this.getShell(),
                    "Connect to version control failed",
                    "The version control is not available.");
            throw new IllegalStateException(
                    "Version control is not available");
        }
    }

    public RepositoryInformations getRepositoryInformations() {
        return this.repositoryInformations;
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */

    @SuppressWarnings("unused")
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Setting numColumns after setLayout still takes effect because the layout is only read
        // when the container is laid out; two columns give one label cell and one input cell per
        // row.
        layout.numColumns = 2;

        //--------------------------------------------------------------------------------------
        // Temp-Table Name
        //--------------------------------------------------------------------------------------
        {
            label = new Label(container, SWT.NULL);
            label.setText("Temp-Table Name:");

            GridData ttNameTextLData = new GridData();
            ttNameTextLData.grabExcessHorizontalSpace = true;
            ttNameTextLData.horizontalAlignment = GridData.FILL;

            ttNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
            ttNameText.setLayoutData(ttNameTextLData);
            ttNameText.setToolTipText("Temp-Table Name");
            ttNameText.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    // Only names longer than two characters are looked up, so the bare default
                    // "tt" triggers no repository query, and substring(2) cannot fail.
                    if (ttNameText.getText().length() > 2) {
                        // The first two characters are dropped before lookup, e.g. "ttCustomer"
                        // checks "Customer"; when found, the like field is overwritten, which
                        // fires that field's own modify listener and a further validation.
                        if (repositoryInformations.exitsTableInRepository(ttNameText
                                .getText().substring(2))) {

                            // The table information is requested with the same stripped name
                            // that was used for the existence check.
                            likeTableText
                                    .setText(repositoryInformations.getTableInformation(ttNameText.getText().substring(2),
                                            "DRC_Table_ID"));
                        }
                    }
                    // Validation runs on every change, whether or not the repository lookup
                    // matched.
                    dialogChanged();
                }
            });
        }

        //--------------------------------------------------------------------------------------
        // "no-undo" Option
        //--------------------------------------------------------------------------------------
        {
            // An empty label fills the first column so the checkbox lands in the input column of
            // the two-column grid.
            label = new Label(container, SWT.NULL);
            noundoToggle = new Button(container, SWT.CHECK | SWT.LEFT);

            GridData noundoToggleLData = new GridData();
            noundoToggleLData.horizontalSpan = 2;

            noundoToggle.setText("no-undo");
            noundoToggle
                    .setToolTipText("Define Temp-Table with the \"no-undo\" option?");
        }
        //--------------------------------------------------------------------------------------
        // "before-table" Option
        //--------------------------------------------------------------------------------------
        {
            label = new Label(container, SWT.NULL);
            beforeTableToggle = new Button(container, SWT.CHECK | SWT.LEFT);

            GridData beforetabletoggeLData = new GridData();
            beforetabletoggeLData.horizontalSpan = 2;

            beforeTableToggle.setText("has Before Table");
            beforeTableToggle
                    .setToolTipText("Define Temp-Table with the \"before-table\" option? (This should be used for Temp-Tables in ProDataSets only)");
        }
        //--------------------------------------------------------------------------------------
        // "reference-only" Option
        //--------------------------------------------------------------------------------------
        {
            label = new Label(container, SWT.NULL);
            isReferenceOnly = new Button(container, SWT.CHECK | SWT.LEFT);

            GridData isReferenceOnlyLData = new GridData();
            isReferenceOnlyLData.horizontalSpan = 2;

            isReferenceOnly.setText("reference-only");
            isReferenceOnly
                    .setToolTipText("Define Temp-Table with the \"reference-only\" option?");
        }
        //--------------------------------------------------------------------------------------
        // "like" Option
        //--------------------------------------------------------------------------------------
        {
            label = new Label(container, SWT.NULL);
            likeDBTableToggle = new Button(container, SWT.CHECK | SWT.LEFT);

            GridData liketoggleLData = new GridData();
            liketoggleLData.horizontalSpan = 2;

            likeDBTableToggle.setText("like Database Table");
            likeDBTableToggle
                    .setToolTipText("Define Temp-Table \"like\" an already existing Database Table?");

            likeDBTableToggle.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent evt) {
                    // The like-table field is editable only while the toggle is checked, and
                    // revalidation follows because the like-table rules depend on the toggle.
                    likeTableText.setEnabled(likeDBTableToggle.getSelection());
                    dialogChanged();
                }
            });
        }
        //--------------------------------------------------------------------------------------
        // The field that specifies the database table used in the "like" definition
        //--------------------------------------------------------------------------------------
        {
            label = new Label(container, SWT.NULL);
            label.setText("Like Table:");

            GridData likeTableTextLData = new GridData();
            likeTableTextLData.grabExcessHorizontalSpace = true;
            likeTableTextLData.horizontalAlignment = GridData.FILL;

            likeTableText = new Text(container, SWT.BORDER | SWT.SINGLE);
            likeTableText.setLayoutData(likeTableTextLData);
            likeTableText
                    .setToolTipText("Name of the Database Table that is used in the \"like\" Definition");
            likeTableText.addModifyListener(new ModifyListener() {
                @Override
                public void modifyText(ModifyEvent e) {
                    dialogChanged();
                }
            });
        }
        {
            // Adds one more empty cell after the like-table row.
            label = new Label(container, SWT.NULL);
        }
        // Setting the name text fires the name's modify listener before the toggles are set, so
        // dialogChanged already runs once inside initialize with the like toggle still unchecked;
        // this is why the main page must be known before this point.
        initialize();
        /*
         * Call the dialogChanged() method to update the wizard state
         */
        dialogChanged();
        setControl(container);
    }

    /**
     * Validates the entered values and updates the page status.
     */

    private void dialogChanged() {
        //--------------------------------------------------------------------------------------
        // Check ttName
        //--------------------------------------------------------------------------------------
        String ttName = this.ttNameText.getText();

        // The check is case-sensitive: "TTorder" fails, and so does an empty name; the first
        // failing rule wins and later rules are skipped.
        if (!ttName.startsWith("tt")) {
            updateStatus("Temp-Table Name should begin with 'tt'");
            return;
        }

        //--------------------------------------------------------------------------------------
        // Check Like Table
        //--------------------------------------------------------------------------------------
        if (this.likeDBTableToggle.getSelection()) {
            // Like-table checks only apply when the toggle is checked; after initialize the toggle
            // is on and the field empty, so the page starts incomplete with this message.
            if (this.likeTableText.getText().length() == 0) {
                updateStatus("Like Table has to be specified");
                return;
            } else {
                // Unlike the name listener, the like-table text is looked up as typed, without
                // stripping any prefix.
                if (!repositoryInformations
                        .exitsTableInRepository(this.likeTableText.getText())) {
                    updateStatus("Like Table does not exist");
                    return;
                }
            }
        }

        // Reached only when every rule passes, e.g. name "ttOrder" with the toggle off yields
        // "Definition of Temp-Table ttOrder" and a complete page.
        this.wizardMainPage.setFileDescriptionText("Definition of Temp-Table "
                + ttName);
        updateStatus(null);
    }

    private void updateStatus(String message) {

        setErrorMessage(message);
        // A null message both clears the error and marks the page complete; any text blocks
        // completion.
        this.setPageComplete(message == null);
    }

    private void initialize() {
        // Defaults: name prefix "tt" and all four options checked.
        this.ttNameText.setText("tt");
        this.noundoToggle.setSelection(true);
        this.beforeTableToggle.setSelection(true);
        this.isReferenceOnly.setSelection(true);
        this.likeDBTableToggle.setSelection(true);
    }

    public String getTtName() {
        return this.ttNameText.getText();
    }

    public boolean getNoUndo() {
        return this.noundoToggle.getSelection();
    }

    public boolean getBeforeTable() {
        return this.beforeTableToggle.getSelection();
    }

    public boolean getReferenceOnly() {
        return this.isReferenceOnly.getSelection();
    }

    public String getLikeTable() {
        return this.likeTableText.getText();
    }

    public boolean getLikeDBTable() {
        return this.likeDBTableToggle.getSelection();
    }

    /**
     * Must be called before createControl, since validation during control creation writes to this
     * page.
     */
    public void setWizardMainPage(WizardMainPage wizardMainPage) {
        this.wizardMainPage = wizardMainPage;
    }

    @Override
    public HashMap<String, Object> getSettings() {
        HashMap<String, Object> wizardSettings = new HashMap<String, Object>();

        wizardSettings.put("TempTableName", getTtName());
        // Booleans are stored as the strings "true" and "false", not as Boolean objects.
        wizardSettings.put("isNoUndo", getNoUndo() == true ? "true" : "false");
        wizardSettings.put("hasBeforeTable", getBeforeTable() == true ? "true"
                : "false");
        wizardSettings.put("isReferenceOnly",
                getReferenceOnly() == true ? "true" : "false");
        wizardSettings.put("isLikeDB", getLikeDBTable() == true ? "true"
                : "false");
        // The like-table name is only passed on while the toggle is checked; otherwise an empty
        // string is stored even if the field holds text.
        if (getLikeDBTable() == true) {
            wizardSettings.put("LikeDBTableName", getLikeTable());
        } else {
            wizardSettings.put("LikeDBTableName", "");
        }

        return wizardSettings;
    }
}
