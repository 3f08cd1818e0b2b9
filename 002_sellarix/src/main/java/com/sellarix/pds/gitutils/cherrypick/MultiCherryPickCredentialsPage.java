/*
 * Modal dialog that asks for a Bitbucket user name and password, laid out as a label and a text
 * field per row. Pressing OK copies both field texts into plain fields before the dialog closes;
 * pressing Cancel sets both to empty strings. getUser and getPassword are meant to be read after
 * the dialog has closed, and return null if neither button handler has run.
 */
package com.sellarix.pds.gitutils.cherrypick;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class MultiCherryPickCredentialsPage extends TitleAreaDialog {
	private Text txtUser;
	private Text txtPassword;
	private String user;
	private String password;

	public MultiCherryPickCredentialsPage(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public void create() {
		super.create();
		setTitle("Credentials for Bitbucket");
		setMessage("Please Enter the bitbucket credentials", IMessageProvider.INFORMATION);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns place each label beside its field; createUser and createPassword each add
		// exactly one label and one text, in that order.
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		createUser(container);
		createPassword(container);
		return area;
	}

	private void createUser(Composite container) {
		Label lbtFirstName = new Label(container, SWT.NONE);
		lbtFirstName.setText("Username:");

		GridData dataUser = new GridData();
		// Grabbing excess space widens the text fields when the resizable dialog grows.
		dataUser.grabExcessHorizontalSpace = true;
		dataUser.horizontalAlignment = GridData.FILL;

		txtUser = new Text(container, SWT.BORDER);
		txtUser.setLayoutData(dataUser);
	}

	private void createPassword(Composite container) {
		Label lbtLastName = new Label(container, SWT.NONE);
		lbtLastName.setText("Password");

		GridData dataPassword = new GridData();
		dataPassword.grabExcessHorizontalSpace = true;
		dataPassword.horizontalAlignment = GridData.FILL;
		// SWT.PASSWORD masks the typed characters.
		txtPassword = new Text(container, SWT.PASSWORD | SWT.BORDER);
		txtPassword.setLayoutData(dataPassword);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	// save content of the Text fields because they get disposed
	// as soon as the Dialog closes
	private void saveInput() {
		user = txtUser.getText();
		password = txtPassword.getText();
	}

	@Override
	protected void okPressed() {
		// Must come before super.okPressed, which closes the dialog and disposes the text widgets.
		saveInput();
		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		// An empty user name looks the same whether the user cancelled or left the field blank, so
		// the dialog's return code is what tells them apart.
		password = "";
		user = "";
		super.cancelPressed();
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

}
