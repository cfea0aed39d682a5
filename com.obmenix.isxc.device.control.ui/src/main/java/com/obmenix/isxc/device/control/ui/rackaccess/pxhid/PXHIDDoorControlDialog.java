/*
 * Opens a door-control dialog for one device whose rack access sensors are handled by a
 * PXHIDERASModel. The constructor loads the device's sensors into the model under a non-cancelable
 * progress dialog and records the outcome in rackBotsFound. It then shows the device as the single
 * input root of a PXHIDSensorContentProvider that reads door sensors from the same model.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.pxhid;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.control.ui.rackaccess.DoorControlDialog;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.varlib.model.devices.Device;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Shell;

public class PXHIDDoorControlDialog extends DoorControlDialog {

	private final Device pxhid;
		
	public PXHIDDoorControlDialog(final Shell parentShell, Device device) {
		
		super(parentShell, new PXHIDERASModel());		
		// Set before the progress run because the runnable passes pxhid to initData.
		this.pxhid = device;

		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		try {
			pmd.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.ERASControlLoadingSensors, IProgressMonitor.UNKNOWN);
					// The model's collection overload uses only the first element, so the
					// one-element list carries the device. The result is true when a front lock
					// sensor was found.
					rackBotsFound = erasModel.initData(Arrays.asList(pxhid));
					monitor.done();
				}
			});
		} catch(InvocationTargetException e) {
			Logger.getInstance().logError(null, e);
		} catch(InterruptedException e) {
			Logger.getInstance().logError(null, e);
		}
	}
	
	@Override
	protected IContentProvider getContentProvider() {
		return new PXHIDSensorContentProvider((PXHIDERASModel)erasModel);
	}

	@Override
	protected Object getInput() {
		return new Object[]{pxhid};
	}
}
