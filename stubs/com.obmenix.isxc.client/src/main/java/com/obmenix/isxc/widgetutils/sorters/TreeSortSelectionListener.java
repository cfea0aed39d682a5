package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Stand-in for the client's listener that sorts a tree by the column whose
 * header is clicked; a second click reverses the order.
 */
public class TreeSortSelectionListener extends SelectionAdapter {
	private final TreeViewer viewer;
	private final TreeColumn column;
	private final AbstractInvertableViewerSorter sorter;
	private final int defaultDirection;

	public TreeSortSelectionListener(TreeViewer viewer, TreeColumn column, AbstractInvertableViewerSorter sorter,
			int defaultDirection, boolean keepDirection) {
		this.viewer = viewer;
		this.column = column;
		this.sorter = sorter;
		this.defaultDirection = defaultDirection;
		column.addSelectionListener(this);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean sorted = viewer.getTree().getSortColumn() == column;
		int direction = viewer.getTree().getSortDirection();
		sort(sorted ? (direction == SWT.UP ? SWT.DOWN : SWT.UP) : defaultDirection);
	}

	public void chooseColumnForSorting() {
		sort(defaultDirection);
	}

	private void sort(int direction) {
		viewer.getTree().setSortColumn(column);
		viewer.getTree().setSortDirection(direction);
		sorter.setInverted(direction == SWT.UP);
		viewer.setComparator(null);
		viewer.setComparator(sorter);
	}
}
