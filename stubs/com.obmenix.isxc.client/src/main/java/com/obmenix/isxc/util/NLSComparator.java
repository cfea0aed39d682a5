package com.obmenix.isxc.util;

import java.text.Collator;

/**
 * Stand-in for the client's locale-aware string comparator.
 */
public final class NLSComparator {
	private static final NLSComparator INSTANCE = new NLSComparator();
	private final Collator collator = Collator.getInstance();

	private NLSComparator() {
	}

	public static NLSComparator getInstance() {
		return INSTANCE;
	}

	public int compare(String first, String second) {
		return collator.compare(first, second);
	}
}
