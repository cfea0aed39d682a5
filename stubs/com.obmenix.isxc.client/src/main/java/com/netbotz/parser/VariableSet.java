package com.netbotz.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetBotz parser's set of variables.
 */
public class VariableSet {
	private final List<?> variables;

	public VariableSet(List<?> variables) {
		this.variables = variables;
	}

	public <T> List<T> getVariableList(Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Object variable : variables) {
			if (type.isInstance(variable)) {
				list.add(type.cast(variable));
			}
		}
		return list;
	}
}
