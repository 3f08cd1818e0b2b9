/*
 * Defines the single wizard page where the user enters the two Git revisions, the repository path
 * and the PDO output directory. createControl builds one group of label and text rows and prefills
 * the repository path passed in at construction. getData snapshots the current field contents into
 * a model for the wizard.
 */
package com.sellarix.pds.gitutils.generate_pdos;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class GeneratePDOView extends WizardPage {
    private Text commitTo;
    private Text commitFrom;
    private Text repositoryPath;
    private Text pdoDirPath;
    /**
     * Holds the path from the handler, which may be empty, and is applied to the text field only
     * once the controls exist.
     */
    private final String initialrepositoryPath;

    protected GeneratePDOView(String pageName, String intialRepoPath) {
        super(pageName);
        this.initialrepositoryPath = intialRepoPath;
        setTitle("Generate PDOs");
        // An empty message keeps the header area clear of any default description.
        setMessage("");
    }
    
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		// A one-column grid, so the group below takes the full width.
		container.setLayout(new GridLayout(1, false));
		
		Group group = new Group(container, SWT.NONE);
		GridData cInput = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		group.setLayoutData(cInput);
		group.setText("Generate PDOs");
		
		// In this two-column grid each label is followed by its text field, so the creation order
		// sets the row order.
		group.setLayout(new GridLayout(2, false));
		Label commitFromlbl = new Label(group, SWT.NULL);
		commitFromlbl.setText("Revision From:");
		commitFromlbl.setToolTipText("Git revision (Branch name or commit)");
		commitFrom = new Text(group, SWT.BORDER);
		commitFrom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label commitTolbl = new Label(group, SWT.NULL);
		commitTolbl.setText("Revision To:");
		commitTolbl.setToolTipText("Git revision (Branch name or commit)");
		commitTo = new Text(group, SWT.BORDER);
		commitTo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label repositoryPathlbl = new Label(group, SWT.NULL);
		repositoryPathlbl.setText("Repository Path:");
		repositoryPathlbl.setToolTipText("Path to the local repository containing the revisions.");
		repositoryPath = new Text(group, SWT.BORDER);
		repositoryPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label pdoDirPathlbl = new Label(group, SWT.NULL);
		pdoDirPathlbl.setText("PDO Directory:");
		pdoDirPathlbl.setToolTipText("Path to the directory where the pdos should be saved");
		pdoDirPath = new Text(group, SWT.BORDER);
		pdoDirPath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Only the repository field is prefilled, and the revision and directory fields start
		// empty.
		repositoryPath.setText(this.initialrepositoryPath);
		// WizardPage requires setControl, or the wizard cannot show this page.
		setControl(container);
	}
	
    /**
     * The text fields are assigned only in createControl, so this may be called only after the
     * page's controls were created. Values are returned untrimmed and unvalidated.
     */
    public GeneratePDOModel getData() {
		return new GeneratePDOModel(repositoryPath.getText(), commitFrom.getText(), commitTo.getText(), pdoDirPath.getText());
    }

}
