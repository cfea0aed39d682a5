/*
 * Shows one device's state controls, of one StateControl subtype, in a checkable flat tree, and
 * pushes a single chosen state to the checked ones. Subclasses fill `controls` from the
 * constructor and supply the state labels, columns, control type and confirmation text. The dialog
 * registers as a device control listener when built and unregisters in close. Listener callbacks
 * edit `controls` and re-set the viewer input through Display.syncExec. A state change sends the
 * command, then a progress dialog waits up to five seconds on a latch that stateControlUpdated
 * counts down once per awaited control id.
 */
package com.obmenix.isxc.device.control.ui;

import com.obmenix.isxc.device.control.model.IDeviceControlService;
import com.obmenix.isxc.device.control.model.IDeviceStateControlListener;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.widgetutils.dialogs.CompactProgressMonitorDialog;
import com.obmenix.isxc.widgetutils.dialogs.NoteAreaDialog;
import com.obmenix.isxc.widgetutils.views.BaseCountableTreeContentProvider;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.devicecontrol.model.StateControl;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog used to control a specific {@link StateControl} subclass
 * 
 * 
 * @param <T>
 *            the state control type
 */
public abstract class DeviceStateControlDialog<T extends StateControl> extends
		NoteAreaDialog implements IDeviceStateControlListener {
	/**
	 * Only a descriptor; the image itself is created in the constructor and disposed in close.
	 */
	private final ImageDescriptor changeStateDesc = AbstractUIPlugin
			.imageDescriptorFromPlugin("com.obmenix.isxc.device.control.ui", //$NON-NLS-1$
					"resources/images/go48.png"); //$NON-NLS-1$
	/**
	 * Owned by this dialog: created once in the constructor and disposed in close.
	 */
	private final Image changeStateButtonImage;

	/**
	 * Its id filters incoming listener events and is the target of every command and rescan.
	 */
	protected Device device;

	private final IDeviceHelperService deviceHelperservice;
	protected IDeviceControlService deviceControlService;

	private final String title;

	private final String note;

	protected ContainerCheckedTreeViewer treeviewer;

	private DeviceControlContentProvider contentProvider;

	/**
	 * Filled by the subclass in getControls and used as the viewer input. It must be non-null
	 * before the dialog area is created, before okPressed runs and before any listener event
	 * arrives.
	 */
	protected Collection<T> controls;

	/**
	 * A label's index in this array is the state number passed to the service and to
	 * getControlLabel.
	 */
	private String[] controlLabels;

	/**
	 * Keys are the same state indices as controlLabels, so the selected radio button's key is the
	 * command number.
	 */
	private final Map<Integer, Button> buttonMap;

	private Button selectAllButton;

	/**
	 * Volatile because it is set on the UI thread in performCommand and is read and cleared by the
	 * forked progress runnable and by stateControlUpdated.
	 */
	private volatile CountDownLatch countDown;

	/**
	 * Control ids still awaited after a command. It is synchronized because the listener callbacks
	 * and the progress runnable touch it as well as the UI thread.
	 */
	private final Collection<String> waitingFor = Collections
			.synchronizedCollection(new ArrayList<String>());

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent shell
	 * @param device
	 *            device
	 * @param title
	 *            dialog title
	 * @param note
	 *            dialog note
	 */
	public DeviceStateControlDialog(Shell parent, Device device, String title,
			String note) {
		super(parent);
		// Modal to the application and resizable, so the tree can grow beyond its small initial
		// height.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.MAX | SWT.RESIZE);
		this.device = device;
		this.title = title;
		this.note = note;

		deviceHelperservice = PlatformUI.getWorkbench().getService(
				IDeviceHelperService.class);

		deviceControlService = PlatformUI.getWorkbench().getService(
				IDeviceControlService.class);
		// Paired with the removal in close; an instance that is never closed stays registered with
		// the service.
		deviceControlService.addDeviceControlListener(this);

		// Runs from the superclass constructor, before the subclass's own field initializers and
		// constructor body. Implementations may rely only on what is already set here: device,
		// title, note and the two services.
		getControls();

		controlLabels = getControlLabels();
		// A null result from the subclass is treated as having no states. No radio buttons are
		// then created, and the selected state stays 0.
		if (controlLabels == null) {
			controlLabels = new String[] {};
		}
		buttonMap = new HashMap<Integer, Button>();

		changeStateButtonImage = changeStateDesc.createImage();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The only button uses the OK id, so pressing Close goes through okPressed and triggers a
		// rescan.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	public void create() {
		// The title area exists only after super.create, so the title, message and note are set
		// afterwards.
		super.create();
		// set title(wizard title) and default message(gray text)
		setTitle(title);

		final StringBuilder label = new StringBuilder();
		// The message reads as the device type, then " - ", then its host name.
		label.append(deviceHelperservice.getType(device));
		label.append(" - "); //$NON-NLS-1$
		label.append(deviceHelperservice.getHostname(device));

		setMessage(label.toString());

		// An empty note hides the note area instead of showing an empty warning line.
		if (!note.isEmpty()) {
			setNote(note, DLG_IMG_MESSAGE_WARNING);
		} else {
			hideNoteArea();
		}

		// force get shell to repack if the note ends up being shown
		getShell().pack();

	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Sets the window title and attaches the outlet control help context to the shell.
		newShell.setText(title);

		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(newShell,
						"com.obmenix.isxc.device.control.ui.OutletControlDialogContextId");
	}

	@Override
	public boolean close() {
		// The image is disposed and the listener removed before the shell closes, so later events
		// no longer reach this dialog.
		changeStateButtonImage.dispose();
		deviceControlService.removeDeviceControlListener(this);
		return super.close();
	}

	@Override
	protected void okPressed() {
		// Closing asks the service to rescan every listed control of this device, not just the
		// checked ones.
		List<String> controlIds = new ArrayList<String>();
		for (T control : controls) {
			controlIds.add(control.getID());
		}
		deviceControlService.scanControls(controlIds, device.getId());
		super.okPressed();
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// A two-column grid holds the tree on the left and the state buttons on the right. The
		// third child, the bottom row, wraps into the first column of a second row, under the
		// tree.
		Composite contents = new Composite(parent, SWT.NONE);
		contents.setLayout(new GridLayout(2, false));
		contents.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true));

		Composite treeContents = new Composite(contents, SWT.NONE);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		treeContents.setLayout(gl);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// The height hint keeps the tree's initial size small; GridData.FILL lets it grow when the
		// shell is resized.
		gd.heightHint = 100;
		treeContents.setLayoutData(gd);

		// create viewer
		treeviewer = new ContainerCheckedTreeViewer(treeContents, SWT.BORDER
				| SWT.FULL_SELECTION);
		// The content provider turns the input collection into a flat list; see
		// DeviceControlContentProvider below.
		contentProvider = new DeviceControlContentProvider();
		treeviewer.setContentProvider(contentProvider);

		treeviewer.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, true));
		treeviewer.getTree().setHeaderVisible(true);

		// Columns must exist before the input is set so that each one gets its label provider.
		setupColumns();

		// The input is the live `controls` collection. The listener callbacks re-set it after
		// editing it so the viewer rebuilds its rows.
		treeviewer.setInput(controls);
		treeviewer.expandAll();

		// Any manual check change recomputes the select-all box, so it stays checked only while
		// every row is checked.
		treeviewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				syncSelectDeselectAll();
			}
		});

		// contents for the right side of the dialog
		Composite buttonComposite = new Composite(contents, SWT.NONE);
		GridLayout gl2 = new GridLayout(1, false);
		gl2.marginHeight = 0;
		buttonComposite.setLayout(gl2);
		buttonComposite.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, false, false));

		// group for the values of the control state
		Group commandsGroup = new Group(buttonComposite, SWT.NONE);
		commandsGroup.setText(Messages.setStateToLabel);
		GridLayout cgl = new GridLayout(1, false);
		commandsGroup.setLayout(cgl);
		GridData cgd = new GridData(GridData.FILL, GridData.FILL, true, true);
		commandsGroup.setLayoutData(cgd);

		int index = 0;
		// Each label becomes a radio button in the same group, so exactly one state can be
		// selected. For example, labels On and Off give buttons 0 and 1.
		for (String label : controlLabels) {
			Button stateButton = new Button(commandsGroup, SWT.RADIO);
			stateButton.setText(label);
			buttonMap.put(index, stateButton);
			index++;
		}

		// Preselects the first state whenever at least one label exists.
		if (buttonMap.get(0) != null) {
			buttonMap.get(0).setSelection(true);
		}

		// button to initiate the state change
		Button changeStateButton = new Button(buttonComposite, SWT.PUSH);
		changeStateButton.setText(Messages.changeStateLabel);
		changeStateButton.setImage(changeStateButtonImage);
		setButtonLayoutData(changeStateButton);

		changeStateButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only StateControl elements are kept and cast to T; any other checked element is
				// ignored.
				final Object[] checkedElements = treeviewer
						.getCheckedElements();
				// This local list shadows the `controls` field, so the field is reached below
				// through DeviceStateControlDialog.this.
				final ArrayList<T> controls = new ArrayList<T>();
				for (Object o : checkedElements) {
					if (o instanceof StateControl) {
						controls.add((T) o);
					}
				}

				// Finds the selected radio's key. With labels On and Off and Off selected,
				// selectedState is 1. With no buttons it stays 0.
				int selectedState = 0;
				for (Map.Entry<Integer, Button> entry : buttonMap.entrySet()) {
					if (entry.getValue().getSelection()) {
						selectedState = entry.getKey();
					}
				}
				// The state text comes from whichever control iterates first in the full list, not
				// from a checked one. It is null only when the dialog has no controls at all.
				final String state = DeviceStateControlDialog.this.controls.isEmpty() ? null
						: DeviceStateControlDialog.this.controls
						.iterator().next().getControlLabel(selectedState);

				// With nothing checked, only an information box is shown. Its title capitalizes
				// each word of the control type, and its message uses the type in lower case.
				if (controls.isEmpty()) {
					final String title = MessageFormat.format(
							Messages.noControlsSelectedTitle,
							uppercaseFirstLetter(getControlType()));
					final String message = MessageFormat.format(
							Messages.noControlsSelectedMessage,
							getControlType().toLowerCase());
					MessageDialog.openInformation(getShell(), title, message);
				} else {

					// The OK label is index 0 and is also the default button, which is what the
					// check of open() relies on.
					final MessageDialog dialog = new MessageDialog(
							getShell(),
							Messages.actionConfirmationTitle,
							null,
							getConfirmationMessage(state, controls.size()),
							MessageDialog.WARNING,
							new String[] { IDialogConstants.OK_LABEL,
									IDialogConstants.CANCEL_LABEL }, 0);
					// open() returns the index of the pressed button, so only OK sends the
					// command.
					if (dialog.open() == 0) {
						// performCommand blocks until the progress dialog finishes. Only then are
						// all checks and the select-all box cleared.
						performCommand(controls, selectedState, state);
						selectAll(false);
						selectAllButton.setSelection(false);
					}
				}

			}
		});

		final Composite bottomButtonContents = new Composite(contents, SWT.NONE);
		final GridLayout bbgl = new GridLayout(2, false);
		bbgl.marginHeight = 0;
		bbgl.marginWidth = 0;
		bottomButtonContents.setLayout(bbgl);
		bottomButtonContents.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, true, false));

		// Toggling this checks or unchecks every row at once; syncSelectDeselectAll keeps it in
		// step with manual changes.
		selectAllButton = new Button(bottomButtonContents, SWT.CHECK);
		selectAllButton.setText(Messages.selectDeselectAll);
		selectAllButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP,
				true, true));

		selectAllButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				selectAll(selectAllButton.getSelection());
			}
		});

		final Link refreshButton = new Link(bottomButtonContents, SWT.PUSH);
		refreshButton.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true,
				true));
		// The anchor tags make the Link render its text as a clickable hyperlink.
		refreshButton.setText("<a>" + Messages.statusRefreshButton + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$

		refreshButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Refresh rescans every control of the device, the same request that okPressed
				// makes. Focus then moves to the parent composite.
				List<String> controlIds = new ArrayList<String>();
				for (T control : controls) {
					controlIds.add(control.getID());
				}
				deviceControlService.scanControls(controlIds, device.getId());
				refreshButton.getParent().setFocus();
			}
		});
		return contents;
	}

	private void syncSelectDeselectAll() {
		// The box ends up checked only when every top-level item is checked. For example, three
		// rows with two checked give false, and an empty tree also gives false.
		boolean foundSelectedItem = true;
		TreeItem[] treeItems = treeviewer.getTree().getItems();
		if (treeItems.length > 0) {
			for (int i = 0; i < treeItems.length; i++) {
				if (!treeItems[i].getChecked()) {
					foundSelectedItem = false;
					break;
				}
			}
		} else {
			// if the list is empty, the select/deselect all checkbox should
			// also be unchecked
			foundSelectedItem = false;
		}
		selectAllButton.setSelection(foundSelectedItem);
	}

	private void selectAll(boolean selectAll) {
		// Redraw is switched off during the bulk check update and restored afterwards, so the tree
		// repaints once instead of per item.
		treeviewer.getTree().setRedraw(false);
		final TreeItem[] treeItems = treeviewer.getTree().getItems();
		for (TreeItem item : treeItems) {
			treeviewer.setSubtreeChecked(item.getData(), selectAll);
		}

		treeviewer.getTree().setRedraw(true);
	}

	/**
	 * Populate the collection used by the treeviewer labelled 'controls'
	 */
	protected abstract void getControls();

	/**
	 * Does the actual work for the command selected by the user. Waits for some
	 * time for the command complete.
	 * 
	 * @param controls
	 *            the outlets to affect
	 * @param command
	 *            the command
	 * @param label
	 *            the label
	 */
	private void performCommand(Collection<T> controls, int command,
			final String label) {
		// The checked controls are copied into a Collection of StateControl, the element type the
		// service call takes.
		Collection<StateControl> stateControls = new ArrayList<StateControl>();
		stateControls.addAll(controls);

		// The latch is sized to the awaited ids and created before the command is sent, so updates
		// that arrive quickly still count down.
		waitingFor.clear();
		for (StateControl control : controls) {
			waitingFor.add(control.getID());
		}
		countDown = new CountDownLatch(waitingFor.size());
		deviceControlService.setStateControlsForDevice(device.getId(),
				stateControls, command);

		final String taskname = NLS.bind(
				Messages.performingCommandProgressMessage, label);
		// use compact progress dialog, since we don't need to cancel it
		final ProgressMonitorDialog progdialog = new CompactProgressMonitorDialog(
				PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				taskname, taskname);
		try {
			// With fork true, the runnable waits on a worker thread while the UI thread keeps
			// running the listeners' syncExec updates. With cancelable false, the user cannot cut
			// the wait short.
			progdialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					monitor.beginTask(taskname, IProgressMonitor.UNKNOWN);
					// Waits at most five seconds and then carries on either way. Clearing the
					// latch and waitingFor afterwards stops late updates from counting down.
					countDown.await(5, TimeUnit.SECONDS);
					countDown = null;
					waitingFor.clear();
					monitor.done();
				}
			});
		} catch (Exception e1) {
			// A failure of the progress run is only logged; the user sees no message.
			Logger.getInstance().logError("Error", e1);
		}
	}

	/**
	 * Construct the confirmation message shown to the user before sending the
	 * command
	 * 
	 * @param label
	 *            Command label
	 * @param numSelected
	 *            Number of elements selected
	 * @return the confirmation message
	 */
	protected abstract String getConfirmationMessage(String label,
			int numSelected);

	/**
	 * The type of control (outlet, lock, etc)
	 * 
	 * @return the control type
	 */
	protected abstract String getControlType();

	/**
	 * Uppercase the first character on each word
	 * 
	 * @param string
	 *            the string to uppercase
	 * @return string in which it's words start with a capital letter
	 */
	private String uppercaseFirstLetter(String string) {
		// uppercase first letter
		StringBuilder b = new StringBuilder(string);
		// Capitalizes position 0 and each character that follows a space. For "rack access": 'r'
		// at 0 is raised, the space at 4 moves i to 5, 'a' is raised, then indexOf returns -1, i
		// becomes 0 and the loop ends, giving "Rack Access".
		int i = 0;
		do {
			b.replace(i, i + 1, b.substring(i, i + 1).toUpperCase());
			i = b.indexOf(" ", i) + 1; //$NON-NLS-1$
		} while (i > 0 && i < b.length());
		return b.toString();
	}

	/**
	 * Setup the columns desired and associate a label provider with each column
	 */
	protected abstract void setupColumns();

	/**
	 * The labels of the control states. i.e. On, Off, etc
	 * 
	 * @return the control labels
	 */
	protected abstract String[] getControlLabels();

	@Override
	public void stateControlAdded(StateControl control) {
		// Only events for this dialog's device are applied. syncExec makes the calling thread wait
		// until the viewer has been updated on the UI thread.
		if (control.getDeviceID().equals(device.getId())) {
			controls.add((T) control);
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					treeviewer.setInput(controls);
				}
			});
		}
	}

	@Override
	public void stateControlDeleted(StateControl control) {
		// Controls are matched by id, not by identity; when several match, the last one iterated
		// is removed.
		if (control.getDeviceID().equals(device.getId())) {
			StateControl found = null;
			for (StateControl c : controls) {
				if (c.getID().equals(control.getID())) {
					found = c;
				}
			}
			if (found != null) {
				controls.remove(found);
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						treeviewer.setInput(controls);
					}
				});
			}
		}
	}

	@Override
	public void stateControlUpdated(StateControl control) {
		// The stored instance is swapped for the incoming one so the viewer shows its new state.
		// Updates for ids not already listed are not added.
		if (control.getDeviceID().equals(device.getId())) {
			StateControl found = null;
			for (StateControl c : controls) {
				if (c.getID().equals(control.getID())) {
					found = c;
				}
			}
			if (found != null) {
				controls.remove(found);
				controls.add((T) control);
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						treeviewer.setInput(controls);
					}
				});
			}

			// The latch is read once into a local because the progress runnable may clear the
			// field at the same moment. Removing the id makes repeated updates for one control
			// count only once.
			if (waitingFor.contains(control.getID())) {
				CountDownLatch latch = countDown;
				if (latch != null) {
					waitingFor.remove(control.getID());
					latch.countDown();
				}
			}

		}
	}

	/**
	 * Presents the input as a flat list. getElements hands the collection to the base class's
	 * updateData and returns filteredInput, and hasChildren is always false. Input that is not a
	 * Collection yields null.
	 */
	private static class DeviceControlContentProvider extends
			BaseCountableTreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof Collection<?>) {
				updateData((Collection<?>) inputElement);
				return filteredInput.toArray();
			}

			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
		 */
		@Override
		public boolean hasChildren(Object element) {
			return false;
		}
	}
}
