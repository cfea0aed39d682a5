package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the client's progress dialog with a title of its own.
 */
public class CompactProgressMonitorDialog extends ProgressMonitorDialog {
	private final String title;

	public CompactProgressMonitorDialog(Shell parent, String title, String message) {
		super(parent);
		this.title = title;
		this.message = message;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}
}
