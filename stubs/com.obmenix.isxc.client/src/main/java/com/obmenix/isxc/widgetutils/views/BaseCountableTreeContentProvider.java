package com.obmenix.isxc.widgetutils.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Stand-in for the client's tree content provider base: keeps the elements
 * last given ({@link #input}) and those of them that pass every filter
 * ({@link #filteredInput}).
 */
public class BaseCountableTreeContentProvider implements ITreeContentProvider {
	protected List<Object> input;
	protected Collection<Object> filteredInput = new ArrayList<Object>();
	protected final Map<Object, IFilter> filters = new HashMap<Object, IFilter>();

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		Object[] children = getChildren(element);
		return children != null && children.length > 0;
	}

	protected void updateData(Collection<?> data) {
		input = new ArrayList<Object>(data);
		dataChanged();
	}

	protected void dataChanged() {
		Collection<Object> filtered = new ArrayList<Object>();
		if (input != null) {
			for (Object element : input) {
				if (filter(element)) {
					filtered.add(element);
				}
			}
		}
		filteredInput = filtered;
	}

	protected boolean filter(Object element) {
		for (IFilter filter : filters.values()) {
			if (!filter.select(element)) {
				return false;
			}
		}
		return true;
	}
}
