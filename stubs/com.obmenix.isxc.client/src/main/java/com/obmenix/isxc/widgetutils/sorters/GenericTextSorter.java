package com.obmenix.isxc.widgetutils.sorters;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Stand-in for the client's sorter by the text of a column.
 */
public class GenericTextSorter extends AbstractInvertableViewerSorter {
	private final ColumnLabelProvider labelProvider;

	public GenericTextSorter(ColumnLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public int compare(Viewer viewer, Object first, Object second) {
		return getComparator().compare(String.valueOf(labelProvider.getText(first)),
				String.valueOf(labelProvider.getText(second)));
	}
}
