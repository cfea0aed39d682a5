package com.obmenix.isxc.widgetutils.dialogs;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the client's title area dialog with a note (an image and a
 * text) above its buttons.
 */
public class NoteAreaDialog extends TitleAreaDialog {
	private Composite noteArea;
	private Label noteImage;
	private Label noteText;

	public NoteAreaDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		noteArea = new Composite(parent, SWT.NONE);
		noteArea.setLayout(new GridLayout(2, false));
		noteArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		noteImage = new Label(noteArea, SWT.NONE);
		noteText = new Label(noteArea, SWT.WRAP);
		noteText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return super.createButtonBar(parent);
	}

	public void setNote(String text, String imageKey) {
		noteImage.setImage(JFaceResources.getImage(imageKey));
		noteText.setText(text);
	}

	public void hideNoteArea() {
		((GridData) noteArea.getLayoutData()).exclude = true;
		noteArea.setVisible(false);
	}
}
