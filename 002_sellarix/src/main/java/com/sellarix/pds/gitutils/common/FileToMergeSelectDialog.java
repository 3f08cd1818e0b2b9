/*
 * Shows a modal shell listing conflicted file paths as a sorted checklist with every row checked
 * at first, and on Ok hands the checked paths to a MergetoolJob. open() builds the widgets through
 * createContents, then runs the SWT event loop until the shell is disposed. Ok and Cancel both end
 * that loop by closing the parent shell, which disposes this child shell with it. Select All and
 * Deselect All only toggle the checkboxes, and the shell resizes itself each time it is activated.
 */
package com.sellarix.pds.gitutils.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class FileToMergeSelectDialog extends Dialog {
	
	private Object result;
	/**
	 * The dialog's own shell: created in createContents and polled by the loop in open().
	 */
	private Shell shlSelectconflictedfilestomerge;
	/**
	 * Paths shown as rows; the list is sorted in place when the contents are built, so the
	 * caller's list changes order too.
	 */
	private List<String> fileList;
	private Table table;
	/**
	 * Repository metadata directory; its parent directory becomes the working directory handed to
	 * MergetoolJob.
	 */
	private File repositoryPath;

	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public FileToMergeSelectDialog(Shell parent, int style, final File repositoryPath, List<String> fileList) {
		super(parent, style);
		this.repositoryPath = repositoryPath;
		this.fileList = fileList;
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Widgets must exist before the shell is opened and laid out, so contents are built first.
		createContents();
		shlSelectconflictedfilestomerge.open();
		shlSelectconflictedfilestomerge.layout();
		Display display = getParent().getDisplay();
		// Dispatch pending events, sleep when there are none, and return only once the shell is
		// disposed by Ok, Cancel or the close box.
		while (!shlSelectconflictedfilestomerge.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlSelectconflictedfilestomerge = new Shell(getParent(), getStyle());
		shlSelectconflictedfilestomerge.setText("Select conflicted files to merge");
		shlSelectconflictedfilestomerge.setLayout(new GridLayout(2, false));
		shlSelectconflictedfilestomerge.addShellListener(new ShellListener() {

			@Override
			public void shellIconified(ShellEvent e) {
			}

			@Override
			public void shellDeiconified(ShellEvent e) {
			}

			@Override
			public void shellDeactivated(ShellEvent e) {
			}

			@Override
			public void shellClosed(ShellEvent e) {
			}

			// Runs on every activation, not just the first, so the size is reset whenever the
			// dialog regains focus. Frame thickness is shell size minus client area; e.g. a shell
			// 560 wide with a client area 550 wide gives frameX 10, so the client area ends up
			// exactly 550 by 450. A 1000 by 800 parent shell puts the top-left corner at 500, 400.
			@Override
			public void shellActivated(ShellEvent e) {
				// calculate border size
				int frameX = shlSelectconflictedfilestomerge.getSize().x - shlSelectconflictedfilestomerge.getClientArea().width;
        		int frameY = shlSelectconflictedfilestomerge.getSize().y - shlSelectconflictedfilestomerge.getClientArea().height;
        		// define shell size (Window)
        		shlSelectconflictedfilestomerge.setSize(550 + frameX, 450 + frameY);
        		// position dialog window at half the parent's size
        		shlSelectconflictedfilestomerge.setLocation((shlSelectconflictedfilestomerge.getParent().getShell().getSize().x) / 2, (shlSelectconflictedfilestomerge.getParent().getShell().getSize().y) / 2);
			}
		});
		
		// Spans both grid columns and grows both ways, so the file list takes all space above the
		// button row.
		ScrolledComposite scrolledComposite = new ScrolledComposite(shlSelectconflictedfilestomerge, SWT.BORDER);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		CheckboxTableViewer checkboxTableViewer = CheckboxTableViewer.newCheckList(scrolledComposite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		table = checkboxTableViewer.getTable();
		
		checkboxTableViewer.setContentProvider(new ArrayContentProvider());
		// Sorting before setInput makes the rows appear in alphabetical order, since
		// ArrayContentProvider yields the list's elements in list order.
		Collections.sort(fileList);
		checkboxTableViewer.setInput(fileList);
		// Every file starts checked, so pressing Ok straight away merges all conflicts.
		checkboxTableViewer.setAllChecked(true);
		
		// With expansion set in both directions, the table fills the scrolled viewport.
		scrolledComposite.setContent(table);
		
		Composite compositeContainer = new Composite(shlSelectconflictedfilestomerge, SWT.NONE);
		compositeContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		// Three columns: the select group on the left, a spacer that takes spare width, and
		// Ok/Cancel pushed to the right.
		compositeContainer.setLayout(new GridLayout(3, false));
		
		Composite compositeSelectAll = new Composite(compositeContainer, SWT.NONE);
		compositeSelectAll.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 1));
		compositeSelectAll.setLayout(new GridLayout(2, true));
		
		Button btnSelectAll = new Button(compositeSelectAll, SWT.NONE);
		btnSelectAll.setText("Select All");
		btnSelectAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnSelectAll.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkboxTableViewer.setAllChecked(true);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Button btnDeselectAll = new Button(compositeSelectAll, SWT.NONE);
		btnDeselectAll.setText("Deselect All");
		btnDeselectAll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnDeselectAll.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				checkboxTableViewer.setAllChecked(false);
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Composite compositeSpacer = new Composite(compositeContainer, SWT.NONE);
		// Grabbing excess horizontal space here is what pushes the Ok/Cancel group to the right
		// edge.
		compositeSpacer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		compositeSpacer.setLayout(new GridLayout(1, false));
		
		Composite compositeOkCancel = new Composite(compositeContainer, SWT.NONE);
		compositeOkCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false, 1, 1));
		compositeOkCancel.setLayout(new GridLayout(2, true));
		
		Button btnOk = new Button(compositeOkCancel, SWT.NONE);
		btnOk.setText("Ok");
		btnOk.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnOk.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				List<String> checkedItems = new ArrayList<String>();
				for (TableItem item : checkboxTableViewer.getTable().getItems()) {
					if (item.getChecked()) {
						checkedItems.add(item.getText());
					}
				}
				// The job is scheduled and runs on its own; the dialog closes without waiting for
				// the merge tool.
				MergetoolJob job = new MergetoolJob(repositoryPath.getParentFile(), checkedItems);
				job.schedule();
				// Closing the parent shell also disposes this dialog's shell, which ends the loop
				// in open().
				getParent().close();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
		Button btnCancel = new Button(compositeOkCancel, SWT.NONE);
		btnCancel.setText("Cancel");
		btnCancel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		btnCancel.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Same shutdown as Ok, but no job is scheduled.
				getParent().close();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}

		});
	}
}
