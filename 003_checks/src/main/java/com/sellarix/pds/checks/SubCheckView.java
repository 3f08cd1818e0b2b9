/*
 * Shows the log entries of a consistency subcheck picked in CheckTreeView as a sortable table, and
 * the fields of the picked entry in a details form below it. Workbench selection events reach
 * selectionChanged, which clears both sections, takes the project name and filter settings from
 * the tree view, then fills the table from the subcheck's source entries, or from its repository
 * entries when there are no source entries. Selecting a row fills the details; double-clicking a
 * source entry finds its file under the project's src folder and opens it at the reported line.
 * The context menu passes the selected rows to the mail and codecheckedby helpers, and clicking a
 * column header reorders the SWT rows in place. createPartControl must run before any listener or
 * clear method, since they all use the widgets it builds.
 */
package com.sellarix.pds.checks;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc;
import com.sellarix.pds.checks.util.AddToCodeCheckedBy;
import com.sellarix.pds.checks.util.SendCheckInfoEmail;

import java.io.File;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

public class SubCheckView extends ViewPart implements ISelectionListener {

	public static final String ID = "com.sellarix.pds.checks.SubCheckView";

	private FormToolkit toolkit;
	private Form form;
	private Text lastUser;
	private Text reported;
	private Text objectID;
	private Text line;
	private Text module;
	private Text description;
	private TableViewer viewer;
	private Text codeFragment;
	private Hyperlink backgroundInfoUrl;

	/**
	 * Gives the part title image for a loaded subcheck and the default image after
	 * clearTableSection.
	 */
	private ConsistencyChecksImageProvider imageProvider = new ConsistencyChecksImageProvider();
	/**
	 * Null until CheckTreeView first delivers a non-empty structured selection; the double-click
	 * handler and both context menu actions read it.
	 */
	private String selectedProjectName;
	/**
	 * Created in createTableSection and given team, module and common-modules settings each time
	 * CheckTreeView sends a non-empty structured selection.
	 */
	private CheckFilter filter;
	/**
	 * This image and codecheckedbyImage are built from bundled resources in addContextMenu, so
	 * this view owns them and frees them in dispose.
	 */
	private Image mailImage;

	private Image codecheckedbyImage;

	/**
	 * Frees the two menu images this view created, and removes the page listener added in
	 * createPartControl so the page stops calling selectionChanged on a disposed view.
	 */
	@Override
	public void dispose() {
		if (mailImage != null) {
			mailImage.dispose();
		}
		if (codecheckedbyImage != null) {
			codecheckedbyImage.dispose();
		}
		getViewSite().getPage().removeSelectionListener(this);
		super.dispose();
	}

	/**
	 * Empties every detail field and the URL link; used for clicks below the rows, a new tree
	 * selection, multi-row selections and rows that are neither entry type.
	 */
	private void clearDetailSection() {
		setLastUser("");
		setReported("");
		setObjectID("");
		setLine("");
		setModule("");
		setDescription("");
		setCodeFragment("");
		backgroundInfoUrl.setText("");
	}

	/**
	 * Skipped once the table is disposed; otherwise also resets the part name and title image to
	 * their defaults.
	 */
	private void clearTableSection() {
		if (!viewer.getTable().isDisposed()) {
			viewer.getTable().removeAll();
			viewer.setInput(null);
			viewer.refresh(true);
			setPartName("Consistency Subchecks");
			setTitleImage(imageProvider.getDefaultImage());
		}
	}

	/**
	 * A four-column grid that SWT fills row by row in creation order, so each label appears above
	 * the widget created four cells after it: a row of four labels, then the four fields below
	 * them.
	 */
	private void createDetailSection() {
		Section sectionDetails = toolkit.createSection(form.getBody(), ExpandableComposite.TWISTIE
				| ExpandableComposite.TITLE_BAR);
		sectionDetails.setText("Details");
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		sectionDetails.setLayout(layout);
		sectionDetails.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sectionDetails.setExpanded(true);

		Composite compositeDetails = toolkit.createComposite(sectionDetails);
		compositeDetails.setLayout(layout);
		sectionDetails.setClient(compositeDetails);

		toolkit.createLabel(compositeDetails, "Last User");
		toolkit.createLabel(compositeDetails, "Reported");
		toolkit.createLabel(compositeDetails, "Line");
		toolkit.createLabel(compositeDetails, "Module");

		lastUser = toolkit.createText(compositeDetails, "");
		lastUser.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		reported = toolkit.createText(compositeDetails, "");
		reported.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		line = toolkit.createText(compositeDetails, "");
		line.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		module = toolkit.createText(compositeDetails, "");
		module.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// The three blank labels fill the rest of this row so the hyperlink starts a row of its
		// own and spans all four columns.
		toolkit.createLabel(compositeDetails, "URL");
		toolkit.createLabel(compositeDetails, "");
		toolkit.createLabel(compositeDetails, "");
		toolkit.createLabel(compositeDetails, "");

		backgroundInfoUrl = toolkit.createHyperlink(compositeDetails, "", SWT.WRAP | SWT.MULTI);
		backgroundInfoUrl.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// An empty label does nothing; otherwise Program.launch hands the text to the
				// program the operating system associates with it, such as a browser for a web
				// address.
				if (!e.getLabel().isEmpty()) {
					Program.launch(e.getLabel());
				}
			}
		});
		GridData urlGridData = new GridData(GridData.FILL_BOTH);
		urlGridData.horizontalSpan = 4;
		backgroundInfoUrl.setLayoutData(urlGridData);

		toolkit.createLabel(compositeDetails, "Object");
		toolkit.createLabel(compositeDetails, "Description");
		toolkit.createLabel(compositeDetails, "Code Fragment");
		// The blank fourth label sits over the second column of the code fragment, which spans two
		// columns.
		toolkit.createLabel(compositeDetails, "");

		objectID = toolkit.createText(compositeDetails, "", SWT.MULTI | SWT.WRAP);

		GridData objectIDData = new GridData();
		objectIDData.horizontalSpan = 1;
		objectIDData.heightHint = 100;
		objectIDData.widthHint = 100;
		objectIDData.horizontalAlignment = GridData.FILL;
		objectID.setLayoutData(objectIDData);

		GridData descData = new GridData();
		descData.horizontalSpan = 1;
		descData.heightHint = 100;
		descData.horizontalAlignment = GridData.FILL;
		description = toolkit.createText(compositeDetails, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		description.setLayoutData(descData);

		codeFragment = toolkit.createText(compositeDetails, "", SWT.MULTI | SWT.V_SCROLL);
		GridData codeFragmentData = new GridData();
		codeFragmentData.horizontalSpan = 2;
		codeFragmentData.heightHint = 100;
		codeFragmentData.horizontalAlignment = GridData.FILL;
		codeFragment.setLayoutData(codeFragmentData);
		// The font is fetched from the JFace font registry by this key; JFace returns its default
		// font when the key is not registered.
		codeFragment.setFont(JFaceResources.getFont("Courier New"));
	}

	/**
	 * The table section is built before the details so it sits above them in the one-column form
	 * body, and the page listener is added last, once the viewer and fields that selectionChanged
	 * touches exist.
	 */
	@Override
	public void createPartControl(Composite parent) {
		toolkit = new FormToolkit(parent.getDisplay());
		form = toolkit.createForm(parent);
		GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 1;
		form.getBody().setLayout(formLayout);
		form.getBody().setLayoutData(new GridData(GridData.FILL_BOTH));

		IToolBarManager toolBarMgr = getViewSite().getActionBars().getToolBarManager();
		toolBarMgr.update(true);

		createTableSection();
		createDetailSection();
		
		// Makes this table the view's selection provider, so selected entries are published to the
		// workbench page.
		getSite().setSelectionProvider(viewer);
		getViewSite().getPage().addSelectionListener(this);
	}

	private void createTableSection() {

		Section tableSection = toolkit.createSection(form.getBody(), Section.NO_TITLE);
		tableSection.setExpanded(true);
		tableSection.setLayout(new GridLayout());
		GridData sectionTableData = new GridData(GridData.FILL_BOTH);
		sectionTableData.minimumHeight = 100;
		tableSection.setLayoutData(sectionTableData);

		Composite compositeTable = toolkit.createComposite(tableSection);
		compositeTable.setLayout(new GridLayout());
		compositeTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		tableSection.setClient(compositeTable);

		viewer = new TableViewer(compositeTable, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessVerticalSpace = true;

		table.setLayoutData(data);

		// Fixes the column order: Last User, Reported, Object, Line, Module, Description at
		// indexes 0 to 5, which the sort listeners rely on when they copy six cells.
		configureTable(table);

		// a click into the empty area below the rows clears selection and details
		table.addListener(SWT.MouseDown, event -> {
			TableItem item = table.getItem(new Point(event.x, event.y));
			if (item == null) {
				table.deselectAll();
				clearDetailSection();
			}
		});

		addContextMenu(table);

		viewer.setContentProvider(new ArrayContentProvider());
		// Only source entries open a file: the project is looked up by the stored name, its src
		// folder is searched depth-first for the entry's file name, and the first match is opened.
		viewer.addDoubleClickListener(event -> {
			TableViewer source = (TableViewer) event.getSource();
			IStructuredSelection selection = ((IStructuredSelection) source.getSelection());
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof TtDSLogEntrySrc) {
				if (selectedProjectName != null) {
					IProject selectedProject = ResourcesPlugin.getWorkspace().getRoot().getProject(selectedProjectName);
					if (selectedProject != null) {
						String sourceFileName = ((TtDSLogEntrySrc) firstElement).getSourceFileName();
						File fileToOpen = searchFile(selectedProject.getFolder("src").getLocation().toFile(), sourceFileName);
						if (fileToOpen != null && fileToOpen.isFile()) {
							Integer sourceFileLine = ((TtDSLogEntrySrc) firstElement).getSourceFileLine();
							int lineToJump = sourceFileLine != null ? sourceFileLine.intValue() - 1 : 0;
							openFileInEditor(lineToJump, fileToOpen);
						}
					}
				}
			}
		});
		// An emptied selection has a null first element, which updateDetailSection treats as a
		// reason to clear.
		viewer.addSelectionChangedListener(event -> {
			ISelection selection = event.getSelection();
			if (selection instanceof IStructuredSelection) {
				updateDetailSection(((IStructuredSelection) selection).getFirstElement());
			}
		});

		filter = new CheckFilter();
		viewer.addFilter(filter);
	}

	/**
	 * Opens the file through its local file-system store, so the file need not be a workspace
	 * resource, and moves the caret only if the editor is a text editor.
	 */
	private void openFileInEditor(int lineToJump, File fileToOpen) {
		try {
			IFileStore fileStore = EFS.getLocalFileSystem().getStore(fileToOpen.toURI());
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			IEditorPart editor = IDE.openEditorOnFileStore(page, fileStore);
			if (editor instanceof ITextEditor) {
				IDocumentProvider provider = ((ITextEditor) editor).getDocumentProvider();
				IDocument document = provider.getDocument(editor.getEditorInput());
				int start = 0;
				// A reported line of 0 arrives here as -1, so it is clamped to the first line.
				if (lineToJump < 0) {
					lineToJump = 0;
				}
				// A line past the end of the document throws BadLocationException, which is caught
				// below; the editor then stays open at its default position.
				start = document.getLineOffset(lineToJump);
				((ITextEditor) editor).selectAndReveal(start, 0);
			}
		} catch (PartInitException | BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the right-click menu with the mail and codecheckedby actions; both act on the
	 * viewer's current selection when chosen.
	 */
	private MenuItem addContextMenu(final Table table) {
		Menu tableContextMenu = new Menu(table);
		table.setMenu(tableContextMenu);

		MenuItem sendAsMailMenuItem = new MenuItem(tableContextMenu, SWT.NONE);
		sendAsMailMenuItem.setText("Send as Mail");
		mailImage = ImageDescriptor.createFromURL(this.getClass().getResource("/images/mail.png")).createImage();
		sendAsMailMenuItem.setImage(mailImage);
		MenuItem addToCodeCheckedBy = new MenuItem(tableContextMenu, SWT.NONE);
		addToCodeCheckedBy.setText("Add to codecheckedby.xml");
		codecheckedbyImage = ImageDescriptor.createFromURL(this.getClass().getResource("/images/bug_green.png")).createImage();
		addToCodeCheckedBy.setImage(codecheckedbyImage);

		sendAsMailMenuItem.addListener(SWT.Selection, event -> {
			SendCheckInfoEmail mail = new SendCheckInfoEmail();
			// The mail gets a fixed placeholder project label when no tree selection has set a
			// project name yet.
			mail.send(viewer.getSelection(), selectedProjectName != null ? selectedProjectName : "Unknown project");
		});

		addToCodeCheckedBy.addListener(SWT.Selection, event -> {
			AddToCodeCheckedBy addToCCB = new AddToCodeCheckedBy();
			// Unlike the mail action, the project name is passed even when it is still null.
			addToCCB.add(viewer.getSelection(), selectedProjectName);
		});

		// With no selected row the menu is suppressed via doit; otherwise the codecheckedby item
		// is enabled as soon as any selected row is a repository entry.
		table.addListener(SWT.MenuDetect, e -> {
			if (table.getSelectionCount() > 0) {
				Iterator<?> it = ((IStructuredSelection) viewer.getSelection()).iterator();
				while (it.hasNext()) {
					Object object = it.next();
					// The loop returns at the first repository entry, so [source, repository] ends
					// enabled and [source, source] ends disabled.
					if (object instanceof DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos) {
						addToCodeCheckedBy.setEnabled(true);
						return;
					} else {
						addToCodeCheckedBy.setEnabled(false);
					}
				}
			} else {
				e.doit = false;
			}
		});
		return addToCodeCheckedBy;
	}

	// depth-first search for the first file with the given name
	private File searchFile(File file, String search) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			for (File f : children) {
				File found = searchFile(f, search);
				if (found != null) {
					return found;
				}
			}
			return null;
		} else if (file.getName().equals(search)) {
			return file;
		} else {
			return null;
		}
	}

	private void configureTable(Table table) {
		createLastUserColum(table);
		createReportedColumn(table);
		createObjectColumn(table);
		createLineColumn(table);
		createModuleColumn(table);
		createDescriptionColumn(table);
	}

	/**
	 * Source entries show their file name and repository entries their owning ID; any other
	 * element falls back to ColumnLabelProvider text, which is "" for null.
	 */
	private void createObjectColumn(Table table) {
		TableColumn objectColumn = createTableColumn(table, "Object");
		TableViewerColumn objectViewerColumn = new TableViewerColumn(viewer, objectColumn);
		objectViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String resultText = super.getText(element);
				if (element instanceof TtDSLogEntrySrc) {
					resultText = ((TtDSLogEntrySrc) element).getSourceFileName();
				} else if (element instanceof TtDSLogEntryRepos) {
					resultText = ((TtDSLogEntryRepos) element).getOwningID();
				}
				return resultText;
			}
		});
		objectColumn.addListener(SWT.Selection, createSortListener(table));
	}

	private void createLineColumn(Table table) {
		TableColumn lineColumn = createTableColumn(table, "Line");
		TableViewerColumn lineViewerColumn = new TableViewerColumn(viewer, lineColumn);
		lineViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String resultText = super.getText(element);
				if (element instanceof TtDSLogEntrySrc) {
					// String.valueOf on a missing Integer yields "null", which lineNumber later
					// reads as 0 when sorting.
					resultText = String.valueOf(((TtDSLogEntrySrc) element).getSourceFileLine());
				} else if (element instanceof TtDSLogEntryRepos) {
					resultText = "";
				}
				return resultText;
			}
		});
		lineColumn.addListener(SWT.Selection, createSortIntListener(table));
	}

	private void createModuleColumn(Table table) {
		TableColumn moduleColumn = createTableColumn(table, "Module");
		TableViewerColumn moduleViewerColumn = new TableViewerColumn(viewer, moduleColumn);
		moduleViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String resultText = super.getText(element);
				if (element instanceof TtDSLogEntrySrc) {
					resultText = ((TtDSLogEntrySrc) element).getModule();
				} else if (element instanceof TtDSLogEntryRepos) {
					resultText = ((TtDSLogEntryRepos) element).getModule();
				}
				return resultText;
			}
		});
		moduleColumn.addListener(SWT.Selection, createSortListener(table));
	}

	private void createDescriptionColumn(Table table) {
		TableColumn descriptionColumn = createTableColumn(table, "Description");
		TableViewerColumn descriptionViewerColumn = new TableViewerColumn(viewer, descriptionColumn);
		descriptionViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String resultText = super.getText(element);
				if (element instanceof TtDSLogEntrySrc) {
					resultText = ((TtDSLogEntrySrc) element).getLogEntryDescription();
				} else if (element instanceof TtDSLogEntryRepos) {
					resultText = ((TtDSLogEntryRepos) element).getLogEntryDescription();
				}
				return resultText;
			}
		});
		descriptionColumn.addListener(SWT.Selection, createSortListener(table));
	}

	/**
	 * Rows without a first-reported date show an empty cell; the pattern here must stay equal to
	 * the one createSortDateListener parses.
	 */
	private void createReportedColumn(Table table) {
		TableColumn reportedColumn = createTableColumn(table, "Reported");
		TableViewerColumn reportedViewerColumn = new TableViewerColumn(viewer, reportedColumn);
		reportedViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String resultText = "";
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				GregorianCalendar calendar = null;
				if (element instanceof TtDSLogEntrySrc && ((TtDSLogEntrySrc) element).getReportedFirst() != null) {
					calendar = ((TtDSLogEntrySrc) element).getReportedFirst().toGregorianCalendar();
				} else if (element instanceof TtDSLogEntryRepos && ((TtDSLogEntryRepos) element).getReportedFirst() != null) {
					calendar = ((TtDSLogEntryRepos) element).getReportedFirst().toGregorianCalendar();
				}
				if (calendar != null) {
					// Formatting in the calendar's own zone keeps the time of day as stored, so a
					// value with offset +02:00 shows the same hour on any machine.
					dateFormat.setTimeZone(calendar.getTimeZone());
					resultText = dateFormat.format(calendar.getTime());
				}
				return resultText;
			}
		});
		reportedColumn.addListener(SWT.Selection, createSortDateListener(table));
	}

	private void createLastUserColum(Table table) {
		TableColumn lastUserColumn = createTableColumn(table, "Last User");
		TableViewerColumn lastUserViewerColumn = new TableViewerColumn(viewer, lastUserColumn);
		lastUserViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				String resultText = super.getText(element);
				if (element instanceof TtDSLogEntrySrc) {
					resultText = ((TtDSLogEntrySrc) element).getLastUser();
				} else if (element instanceof TtDSLogEntryRepos) {
					resultText = ((TtDSLogEntryRepos) element).getLastUser();
				}
				return resultText;
			}
		});
		lastUserColumn.addListener(SWT.Selection, createSortListener(table));
	}

	/**
	 * Insertion sort on the SWT rows: each row i is compared with the already ordered rows before
	 * it, and at the first j where it does not belong after row j it is rebuilt at position j.
	 */
	private Listener createSortListener(Table table) {
		return new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableItem[] items = table.getItems();
				TableColumn column = (TableColumn) e.widget;
				int direction = getSortDirection(table, column);
				int index = getColumnIndex(table, column);

				// Ascending on [b, a, c]: a is not after b, so it moves to index 0 giving [a, b,
				// c]; c is after both and stays.
				if (index >= 0) {
					// A locale-aware Collator orders text by the default locale's rules rather
					// than by raw character codes.
					Collator collator = Collator.getInstance(Locale.getDefault());
					for (int i = 0; i < items.length; i++) {
						String value1 = items[i].getText(index);
						for (int j = 0; j < i; j++) {
							String value2 = items[j].getText(index);
							if (collator.compare(value1, value2) * direction > 0) {
								continue;
							}
							// Only the six cell texts and the data object survive the move; the
							// data holds the entry, so the viewer's selection still yields entry
							// objects afterwards.
							String[] itemValues = new String[] { items[i].getText(0), items[i].getText(1), items[i].getText(2),
									items[i].getText(3), items[i].getText(4), items[i].getText(5) };
							Object itemData = items[i].getData();
							items[i].dispose();
							TableItem item = new TableItem(table, SWT.NONE, j);
							item.setText(itemValues);
							item.setData(itemData);
							// Disposing and inserting changes the row list, so the array is read
							// again before the next row.
							items = table.getItems();
							break;
						}
					}
				}
			}

			// Finds the clicked column by header text; the six headers are distinct, so this gives
			// the same index as Table.indexOf.
			private int getColumnIndex(Table table, TableColumn column) {
				int index = 0;
				for (TableColumn tableColumn : table.getColumns()) {
					if (tableColumn.getText().equals(column.getText())) {
						return index;
					}
					index++;
				}
				return -1;
			}
		};
	}

	/**
	 * Same insertion scheme as createSortListener, but cells are parsed back into dates with the
	 * Reported label pattern so that they compare in time order.
	 */
	private Listener createSortDateListener(Table table) {
		return new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableItem[] items = table.getItems();
				TableColumn column = (TableColumn) e.widget;
				int direction = getSortDirection(table, column);
				int index = table.indexOf(column);
				if (index >= 0) {
					SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
					for (int i = 0; i < items.length; i++) {
						Date value1;
						try {
							value1 = dateFormatter.parse(items[i].getText(index));
						} catch (ParseException e1) {
							// An empty or unparsable cell counts as the current time, so rows
							// without a date sort as if reported now.
							value1 = new Date();
						}
						for (int j = 0; j < i; j++) {
							Date value2;
							try {
								value2 = dateFormatter.parse(items[j].getText(index));
							} catch (ParseException e1) {
								value2 = new Date();
							}
							if (value1.compareTo(value2) * direction > 0) {
								continue;
							}
							String[] itemValues = new String[] { items[i].getText(0), items[i].getText(1), items[i].getText(2),
									items[i].getText(3), items[i].getText(4), items[i].getText(5) };
							Object itemData = items[i].getData();
							items[i].dispose();
							TableItem item = new TableItem(table, SWT.NONE, j);
							item.setText(itemValues);
							item.setData(itemData);
							items = table.getItems();
							break;
						}
					}
				}
			}
		};
	}

	/**
	 * The Line cell of a repository entry is empty and the source label shows "null" for a missing
	 * line; such cells count as line 0.
	 */
	private static int lineNumber(String cell) {
		// Only plain digit strings are parsed, so "-1" also counts as 0; a digit string too long
		// for an int would throw NumberFormatException.
		return cell.matches("\\d+") ? Integer.parseInt(cell) : 0;
	}

	/**
	 * Same insertion scheme, comparing line numbers as ints so that "9" comes before "10", unlike
	 * text order.
	 */
	private Listener createSortIntListener(Table table) {
		return new Listener() {
			@Override
			public void handleEvent(Event e) {
				TableItem[] items = table.getItems();
				TableColumn column = (TableColumn) e.widget;
				int direction = getSortDirection(table, column);
				int index = table.indexOf(column);
				if (index >= 0) {
					for (int i = 0; i < items.length; i++) {
						int value1 = lineNumber(items[i].getText(index));
						for (int j = 0; j < i; j++) {
							int value2 = lineNumber(items[j].getText(index));
							if (Integer.compare(value1, value2) * direction > 0) {
								continue;
							}
							String[] itemValues = new String[] { items[i].getText(0), items[i].getText(1), items[i].getText(2),
									items[i].getText(3), items[i].getText(4), items[i].getText(5) };
							Object itemData = items[i].getData();
							items[i].dispose();
							TableItem item = new TableItem(table, SWT.NONE, j);
							item.setText(itemValues);
							item.setData(itemData);
							items = table.getItems();
							break;
						}
					}
				}
			}
		};
	}

	// cycles the sort indicator up -> down -> none and returns the matching comparison factor
	private int getSortDirection(Table table, TableColumn column) {
		// The sort direction is kept per table, not per column, so after column A is left at UP a
		// first click on column B sets DOWN and returns -1.
		table.setSortColumn(column);
		int direction = table.getSortDirection();
		if (direction == SWT.UP) {
			table.setSortDirection(SWT.DOWN);
			direction = -1;
		} else if (direction == SWT.DOWN) {
			table.setSortDirection(SWT.NONE);
			direction = 0;
		} else {
			table.setSortDirection(SWT.UP);
			direction = 1;
		}
		return direction;
	}

	/**
	 * Starts every column at 100 pixels; updateTableSection later packs them to their contents.
	 */
	private TableColumn createTableColumn(final Table table, String header) {
		final TableColumn column = new TableColumn(table, SWT.NONE);
		column.setText(header);
		column.setWidth(100);
		column.setResizable(true);
		return column;
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Tree view selections reload this view; a selection from any other part only clears the
	 * details when it holds more than one element.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (part != null && selection != null) {
			if ((part instanceof CheckTreeView) && !viewer.getTable().isDisposed()) {
				clearDetailSection();
				clearTableSection();
				// A subcheck loads the table, a single entry goes straight to the details, and an
				// empty or non-structured selection leaves both sections cleared.
				if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
					if (part instanceof CheckTreeView) {
						selectedProjectName = ((CheckTreeView) part).getSelectedProject();
						filter.setSearchFilter(((CheckTreeView) part).getCurrentTeam(), ((CheckTreeView) part).getCurrentModule(),
								((CheckTreeView) part).getCurrentShowCommonModulesStatus());
					}
					IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					Object firstSelectedElement = structuredSelection.getFirstElement();
					if (firstSelectedElement instanceof TtDSSubCheck) {
						updateTableSection((TtDSSubCheck) firstSelectedElement);
					} else if (firstSelectedElement instanceof TtDSLogEntrySrc || firstSelectedElement instanceof TtDSLogEntryRepos) {
						updateDetailSection(firstSelectedElement);
					}
				}
			} else {
				// Because this table is the site's selection provider, the page also reports
				// multi-row selections made in this view here, and they clear the details.
				if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
					IStructuredSelection structuredSelection = (IStructuredSelection) selection;
					if (structuredSelection.size() > 1) {
						clearDetailSection();
					}
				}
			}
		}
	}

	/**
	 * Source entries win, and repository entries are shown only when a subcheck has no source
	 * entries; if both lists are empty nothing changes, leaving the state set by the earlier
	 * clears.
	 */
	private void updateTableSection(TtDSSubCheck subcheck) {
		Boolean hasInput = FALSE;
		Object viewerInput = null;
		if (!subcheck.getTtDSLogEntrySrc().isEmpty()) {
			viewerInput = subcheck.getTtDSLogEntrySrc().toArray();
			hasInput = TRUE;
		} else if (!subcheck.getTtDSLogEntryRepos().isEmpty()) {
			viewerInput = subcheck.getTtDSLogEntryRepos();
			hasInput = TRUE;
		}
		if (TRUE.equals(hasInput)) {
			viewer.getTable().removeAll();
			viewer.setInput(viewerInput);
			viewer.refresh(true);
			// Columns are packed after the input is set so each width fits the new rows and
			// header.
			for (TableColumn column : viewer.getTable().getColumns()) {
				column.pack();
			}
			setUrl(subcheck.getBackgroundInfoURL());
			setPartName(subcheck.getDSSubCheckID());
			setTitleImage(imageProvider.getImage(subcheck));
		}
	}

	/**
	 * Each setter turns null into "" because SWT's Text.setText and Hyperlink.setText reject null.
	 */
	private void setUrl(String url) {
		backgroundInfoUrl.setText(url != null ? url : "");
	}

	private void setDescription(String text) {
		description.setText(text != null ? text : "");
	}

	private void setLastUser(String text) {
		lastUser.setText(text != null ? text : "");
	}

	private void setLine(String text) {
		line.setText(text != null ? text : "");
	}

	private void setCodeFragment(String text) {
		codeFragment.setText(text != null ? text : "");
	}

	private void setModule(String text) {
		module.setText(text != null ? text : "");
	}

	private void setLogEntryReposDetails(TtDSLogEntryRepos entryRepos) {
		setLastUser(entryRepos.getLastUser());
		setReported(entryRepos.getReportedFirst());
		// Splitting the owning ID list at ", " gives one ID per line in the multi-line Object
		// field: "A, B" becomes "A," and "B" on two lines.
		setObjectID(entryRepos.getOwningID().replace(", ", ",\n"));
		// Repository entries carry no line or code fragment, so those fields are emptied rather
		// than left from an earlier row.
		setLine("");
		setModule(entryRepos.getModule());
		setDescription(entryRepos.getLogEntryDescription());
		setCodeFragment("");
	}

	private void setLogEntrySrcDetails(TtDSLogEntrySrc entrySrc) {
		setLastUser(entrySrc.getLastUser());
		setReported(entrySrc.getReportedFirst());
		setObjectID(entrySrc.getSourceFileName());
		// A missing line becomes the text "null" through String.valueOf.
		setLine(String.valueOf(entrySrc.getSourceFileLine()));
		setModule(entrySrc.getModule());
		setDescription(entrySrc.getLogEntryDescription());
		setCodeFragment(entrySrc.getStatement());
	}

	private void setObjectID(String text) {
		objectID.setText(text != null ? text : "");
	}

	private void setReported(String text) {
		reported.setText(text != null ? text : "");
	}

	/**
	 * Builds day, month and year from the calendar's int fields with no zero padding and no time,
	 * so day 5 and month 3 give "5.3." followed by the year, unlike the padded table column.
	 */
	private void setReported(XMLGregorianCalendar calendar) {
		if (calendar != null) {
			setReported(new StringBuilder(String.valueOf(calendar.getDay())).append(".").append(calendar.getMonth()).append(".")
					.append(calendar.getYear()).toString());
		} else {
			setReported("");
		}
	}

	/**
	 * Null, as from an emptied selection, or any other type clears the details instead of leaving
	 * stale values.
	 */
	private void updateDetailSection(Object entry) {
		if (entry instanceof TtDSLogEntrySrc) {
			setLogEntrySrcDetails((TtDSLogEntrySrc) entry);
		} else if (entry instanceof TtDSLogEntryRepos) {
			setLogEntryReposDetails((TtDSLogEntryRepos) entry);
		} else {
			clearDetailSection();
		}
	}
}
