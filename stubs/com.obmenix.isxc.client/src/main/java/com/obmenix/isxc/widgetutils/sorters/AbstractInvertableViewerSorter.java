package com.obmenix.isxc.widgetutils.sorters;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * Stand-in for the client's viewer sorter that can sort in reverse order.
 */
public abstract class AbstractInvertableViewerSorter extends ViewerComparator {
	private boolean inverted;

	void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	@Override
	public void sort(Viewer viewer, Object[] elements) {
		super.sort(viewer, elements);
		if (inverted) {
			Collections.reverse(Arrays.asList(elements));
		}
	}
}
