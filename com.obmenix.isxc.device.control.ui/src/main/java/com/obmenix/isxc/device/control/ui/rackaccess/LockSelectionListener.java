/*
 * Runs when a lock or unlock control is selected. It takes the Sensors checked in the tree, lets
 * the model approve the batch, and then calls lockDoor or unlockDoor for each one inside a
 * cancellable progress dialog. The loop stops if the user cancels or if the model reports an
 * authentication failure. The checks are then cleared.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.varlib.model.sensors.Sensor;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

public class LockSelectionListener extends SelectionAdapter {

	private final IERASControlModel erasModel;
	private final ContainerCheckedTreeViewer treeviewer;
	private final boolean lock;
	private final String taskName;

	public LockSelectionListener(IERASControlModel erasModel,
			ContainerCheckedTreeViewer treeviewer, boolean lock) {
		this.erasModel = erasModel;
		this.treeviewer = treeviewer;
		this.lock = lock;
		// taskName serves as the progress task title, as the prefix for each door's name, and as
		// the argument of the authentication-failure message.
		this.taskName = lock ? Messages.ERASControlLockLock
				: Messages.ERASControlUnlockLock;
	}

	public void widgetSelected(SelectionEvent e) {
		// The container viewer can also report parent items as checked, so only Sensor elements
		// are kept.
		Object[] checked = this.treeviewer.getCheckedElements();
		if (checked.length > 0) {
			final List<Sensor> doorsToLock = new ArrayList<Sensor>();
			for (int i = 0; i < checked.length; i++) {
				Object object = checked[i];
				if (object instanceof Sensor) {
					doorsToLock.add((Sensor) object);
				}
			}

			if (!doorsToLock.isEmpty()) {

				// If the model refuses the batch, nothing is run, but the checks below are still
				// cleared.
				if (erasModel.shouldLockOrUnlock(doorsToLock, this.lock)) {
					try {

						ProgressMonitorDialog pmd = new ProgressMonitorDialog(
								this.treeviewer.getControl().getShell());
						// The first true runs the loop on a worker thread, and the second makes
						// the dialog's Cancel button active.
						pmd.run(true, true, new IRunnableWithProgress() {

							public void run(final IProgressMonitor monitor)
									throws InvocationTargetException,
									InterruptedException {

								// Three doors give three units of work. A single door gives
								// UNKNOWN, which shows an indeterminate bar instead of a bar that
								// jumps from empty to full.
								int todo = doorsToLock.size() > 1 ? doorsToLock
										.size() : IProgressMonitor.UNKNOWN;
								monitor.beginTask(taskName, todo);

								int result = IERASControlModel.NO_ERROR;
								for (final Sensor ds : doorsToLock) {
									monitor.setTaskName(taskName
											+ erasModel.getSensorName(ds));
									if (lock) {
										result = erasModel.lockDoor(ds);
									} else {
										result = erasModel.unlockDoor(ds);
									}
									monitor.worked(1);

									// Cancellation is checked only after a door's call returns, so
									// the door in progress is always finished and only the doors
									// after it are skipped.
									if (monitor.isCanceled()) {
										break;
									}

									// Only ERROR_AUTH_FAILURE stops the batch and is reported.
									// Other codes, such as ERROR_IGNORING, let the loop go on
									// silently.
									if (result == IERASControlModel.ERROR_AUTH_FAILURE) {
										// syncExec is needed because this code runs on the worker
										// thread. It also blocks the loop until the dialog is
										// closed.
										Display.getDefault().syncExec(
												new Runnable() {

													@Override
													public void run() {
														MessageDialog.openError(
																Display.getDefault()
																		.getActiveShell(),
																Messages.ERASControlAuthFailureTitle,
																NLS.bind(
																		Messages.ERASControlAuthFailureMessage,
																		taskName));
													}
												});

										break;
									}
								}

								monitor.done();
							}

						});
					} catch (Exception e1) {
						// Failures or interruptions of the run are only logged, and the user is
						// not told.
						Logger.getInstance().logWarning("", e1);
					}
				}

			}
			// The checks are cleared whenever something was checked, whatever the outcome of the
			// operation.
			treeviewer.setCheckedElements(new Object[0]);
		}

	}

}
