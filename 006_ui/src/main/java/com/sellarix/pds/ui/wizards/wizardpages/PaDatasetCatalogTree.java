/*
 * Shows dataset catalog entries as a flat, filterable two-column table inside an Eclipse
 * FilteredTree, with a filter text box above it. The viewer's input is expected to be a List of
 * DatasetCatalogEntry objects, which the content provider turns into top-level rows without
 * children. Both column label providers read each entry's name or description and give custom
 * datasets a yellow background. The pattern filter decides which rows are visible by matching the
 * typed text against each entry's name, description and definition file.
 */
package com.sellarix.pds.ui.wizards.wizardpages;

import com.sellarix.pds.paconnector.repository.DatasetCatalogEntry;

import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;

public class PaDatasetCatalogTree extends FilteredTree
{
	/**
	 * Display.getCurrent() returns a display only on a UI thread, so this class must first be
	 * loaded from the UI thread or initialising this constant throws.
	 */
	private static final Color COLOR_YELLOW = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
	private static final int TREE_STYLE = SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER;

	private TreeViewer treeViewer = null;

	public PaDatasetCatalogTree(Composite parent)
	{
		// init() runs after the superclass constructor because it needs the viewer that
		// getViewer() returns.
		super(parent, TREE_STYLE, new DatasetFilter(), true, true);
		init();
	}

	private void init()
	{
		this.treeViewer = getViewer();
		// Hash lookup finds rows by element quickly and relies on the entries' equals and
		// hashCode.
		this.treeViewer.setUseHashlookup(true);
		this.treeViewer.setExpandPreCheckFilters(true);

		Tree tree = treeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(false);

		this.treeViewer.setContentProvider(new DatasetTreeContentProvider());

		TreeViewerColumn treeViewerColumn1 = new TreeViewerColumn(treeViewer, SWT.LEFT);
		{
			treeViewerColumn1.setLabelProvider(new ColumnLabelProvider()
			{
				@Override
				public String getText(Object element)
				{
					// Elements are cast without a check, so the input list must hold only
					// DatasetCatalogEntry objects.
					return ((DatasetCatalogEntry) element).getName();
				}

				@Override
				public Color getBackground(Object element)
				{
					// Custom datasets are coloured the same way in both columns, so the whole row
					// stands out.
					if (((DatasetCatalogEntry) element).isCustomDataset())
					{
						return COLOR_YELLOW;
					}
					return super.getForeground(element);
				}
			});
			TreeColumn treeColumn1 = treeViewerColumn1.getColumn();
			treeColumn1.setAlignment(SWT.LEFT);
			treeColumn1.setText("Dataset Name");
			treeColumn1.setWidth(250);
		}
		TreeViewerColumn treeViewerColumn2 = new TreeViewerColumn(treeViewer, SWT.LEFT);
		{
			treeViewerColumn2.setLabelProvider(new ColumnLabelProvider()
			{
				@Override
				public String getText(Object element)
				{
					return ((DatasetCatalogEntry) element).getDescription();
				}

				@Override
				public Color getBackground(Object element)
				{
					if (((DatasetCatalogEntry) element).isCustomDataset())
					{
						return COLOR_YELLOW;
					}
					return super.getForeground(element);
				}
			});
			TreeColumn treeColumn2 = treeViewerColumn2.getColumn();
			treeColumn2.setAlignment(SWT.LEFT);
			treeColumn2.setText("Description");
			treeColumn2.setWidth(250);
		}
	}

	/**
	 * Provides the entries of a list input as a flat tree without children.
	 */
	private static class DatasetTreeContentProvider implements ITreeContentProvider
	{
		private static Object[] noElements = new Object[0];

		@Override
		public Object[] getElements(Object inputElement)
		{
			// Any input other than a List, including null, yields an empty table.
			if (inputElement instanceof List<?>)
			{
				List<?> list = (List<?>) inputElement;
				return list.toArray();
			}
			else
			{
				return noElements;
			}
		}

		@Override
		public Object[] getChildren(Object parentElement)
		{
			// Entries never have children, so the tree stays one level deep and shows no expand
			// arrows.
			return noElements;
		}

		@Override
		public Object getParent(Object element)
		{
			return null;
		}

		@Override
		public boolean hasChildren(Object element)
		{
			return false;
		}
	}

	/**
	 * Matches the filter text against the name, description and definition file of the dataset entries.
	 */
	private static class DatasetFilter extends PatternFilter
	{
		public DatasetFilter()
		{
			super();
			// A leading wildcard lets the text match inside a word: for example, 'omer' finds an
			// entry named 'Customer', not only words that start with the typed text.
			setIncludeLeadingWildcard(true);
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.ui.dialogs.PatternFilter#isElementVisible(org.eclipse.jface.viewers.Viewer, java.lang.Object)
		 */
		@Override
		public boolean isElementVisible(Viewer viewer, Object element)
		{
			// Only these three entry texts decide visibility; any element that is not a
			// DatasetCatalogEntry is hidden.
			if (element instanceof DatasetCatalogEntry)
			{
				DatasetCatalogEntry ce = (DatasetCatalogEntry) element;

				if (wordMatches(ce.getName()) || wordMatches(ce.getDescription()) || wordMatches(ce.getDefinitionFile()))
				{
					return true;
				}
			}

			return false;
		}
	}
}
