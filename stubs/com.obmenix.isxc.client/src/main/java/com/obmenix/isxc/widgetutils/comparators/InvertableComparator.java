package com.obmenix.isxc.widgetutils.comparators;

import java.text.Collator;

/**
 * Stand-in for the client's comparator base class.
 */
public abstract class InvertableComparator<T> {
	protected final Collator collator = Collator.getInstance();

	protected abstract int compareObjs(T first, T second);
}
