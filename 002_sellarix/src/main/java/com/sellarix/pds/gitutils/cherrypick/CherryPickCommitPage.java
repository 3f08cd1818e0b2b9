/*
 * Wizard page that lists the commits a cherry-pick will apply, as a flat four-column tree showing
 * the short id, the message on one line, the author name and the committer date. createControl
 * builds the viewer and columns. setCommitsfound later replaces the input with a new list of
 * RevCommit objects. CommitProvider turns that list into top-level rows with no children, and each
 * column has its own label provider that formats one field of a commit. The page marks itself
 * complete as soon as its control exists.
 */
package com.sellarix.pds.gitutils.cherrypick;

import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class CherryPickCommitPage extends WizardPage {

	/**
	 * The last list given to setCommitsfound; createControl hands it to the viewer as input, and
	 * null yields no rows because getElements accepts only a List.
	 */
	List<RevCommit> commitsfound; 
	TreeViewer treeViewer;
	
	/**
	 * Create the wizard.
	 */
	public CherryPickCommitPage() {

		super(CherryPickCommitPage.class.getName());
		this.setTitle("Sellarix CherryPick");
		setMessage("The following commits get picked into your Repository", IMessageProvider.INFORMATION);
		URL url = FileLocator.find(Platform.getBundle("com.sellarix.pds.gitutils"), new Path("icons/pA-logox72.png"),
		    Collections.emptyMap());
		setImageDescriptor(ImageDescriptor.createFromURL(url));
		setDescription("Wizard Page description");
		

	}

	/**
	 * Uses treeViewer directly, so it requires createControl to have run first.
	 */
	public void setCommitsfound(List<RevCommit> commitsfound) {
		this.commitsfound = commitsfound;
		treeViewer.setInput(commitsfound);
		treeViewer.refresh();
	}
	
	/**
	 * Create contents of the wizard.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		
		treeViewer = new TreeViewer(container, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		// The container has no layout set, so the tree keeps these fixed pixel bounds of 574 by
		// 334.
		tree.setBounds(0, 0, 574, 334);
		tree.setHeaderVisible(true);
		
		// Columns appear in creation order, so the id column comes first even though its variables
		// carry the highest suffix.
		TreeViewerColumn treeViewerColumn_2 = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnNewColumn_2 = treeViewerColumn_2.getColumn();
		trclmnNewColumn_2.setWidth(80);
		trclmnNewColumn_2.setText("CommitID");
		trclmnNewColumn_2.setAlignment(SWT.LEFT);
		// The delegating provider lets a plain IStyledLabelProvider render a column; each column
		// gets its own provider instance.
		treeViewerColumn_2.setLabelProvider(new DelegatingStyledCellLabelProvider(new NameLabelProvider()));
		
		TreeViewerColumn treeViewerColumn_1 = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnNewColumn_1 = treeViewerColumn_1.getColumn();
		trclmnNewColumn_1.setWidth(300);
		trclmnNewColumn_1.setText("Message");
		trclmnNewColumn_1.setAlignment(SWT.LEFT);
		treeViewerColumn_1.setLabelProvider(new DelegatingStyledCellLabelProvider(new MessageLabelProvider()));
		
		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnNewColumn = treeViewerColumn.getColumn();
		trclmnNewColumn.setWidth(100);
		trclmnNewColumn.setText("Author");
		trclmnNewColumn.setAlignment(SWT.LEFT);
		treeViewerColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new AuthorLabelProvider()));
		
		TreeViewerColumn dateColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnDateColumn = dateColumn.getColumn();
		trclmnDateColumn.setWidth(70);
		trclmnDateColumn.setText("Date");
		trclmnDateColumn.setAlignment(SWT.LEFT);
		dateColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new DateLabelProvider()));
		
		// The content provider is set before the input because JFace requires one to be present
		// when setInput is called.
		treeViewer.setContentProvider(new CommitProvider());
		treeViewer.setInput(commitsfound);
		treeViewer.getTree().setHeaderVisible(true);
		treeViewer.getTree().setLinesVisible(true);
		
		// Complete immediately, since the page only displays commits and asks for no choice.
		setPageComplete(true);
	}
	
	/**
	 * @see IStructuredContentProvider
	 */
	public class CommitProvider implements ITreeContentProvider{

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {	
		}
		public void dispose() {}

		/**
		 * Flattens the input list into top-level rows; any other input, including null, gives an
		 * empty table.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				return ((List) inputElement).toArray();
			}
			return new Object[0];
		}

		/**
		 * Together with hasChildren returning false, every commit is shown as a leaf with no
		 * expand control.
		 */
		public Object[] getChildren(Object parentElement) {
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}

		
		
		
	}
	
	 class NameLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		 public StyledString getStyledText(Object element) {
			 if (element instanceof RevCommit) {
				 RevCommit commit = (RevCommit) element;
				 // Shows the first 8 of the 40 hex digits of the object id, so an id starting
				 // 1a2b3c4d5e is displayed as 1a2b3c4d.
				 return new StyledString(commit.getName().substring(0,8));
			 }
			 // Elements that are not commits get no text.
			 return null;
		 }    
	 }
	 class MessageLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		 public StyledString getStyledText(Object element) {
			 if (element instanceof RevCommit) {
				 RevCommit commit = (RevCommit) element;
				 // Only \n is replaced, so a message such as "Fix\n\nDetails" becomes "Fix
				 // Details" with two spaces and fits on one row.
				 return new StyledString(commit.getFullMessage().replace("\n", " "));
			 }
			 return null;
		 }    
	 }
	 class AuthorLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		 public StyledString getStyledText(Object element) {
			 if (element instanceof RevCommit) {
				 RevCommit commit = (RevCommit) element;
				 // Uses the author identity, while the date column uses the committer identity, so
				 // the two can come from different people.
				 return new StyledString(commit.getAuthorIdent().getName());
			 }
			 return null;
		 }    
	 }
	 
	 class DateLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

		 /**
		  * getDateInstance uses the default style and locale, so only the day is shown and its
		  * format follows the JVM locale.
		  */
		 private DateFormat dateLabelFormat = DateFormat.getDateInstance();
		 
		 public DateLabelProvider()
		 {

		 }
		 
		 public StyledString getStyledText(Object element) {
			 if (element instanceof RevCommit) {
				 RevCommit commit = (RevCommit) element;
				 // Committer time, which can differ from the authoring time of the same commit.
				 return new StyledString(dateLabelFormat.format(commit.getCommitterIdent().getWhen()));
			 }
			 return null;
		 }    
	 }
	 

}
