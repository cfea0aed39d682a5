/*
 * Opens a door-control dialog for a set of bots, backed by an ERASControlModel that the inherited
 * dialog keeps as erasModel. The constructor loads sensor data for the given bots under a
 * non-cancelable progress dialog and stores in rackBotsFound whether rack access hardware was
 * found. The viewer then gets the bots as its input and an ERASControlContentProvider built on the
 * same model.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.bot;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.control.ui.rackaccess.DoorControlDialog;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.varlib.model.devices.Bot;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Shell;

public class ERASDoorControlDialog extends DoorControlDialog {
	
	private final Collection<Bot> botList;
	
	public ERASDoorControlDialog(final Shell parentShell, final Collection<Bot> bots) {
		super(parentShell, new ERASControlModel());

		// Assigned before the progress run below because the forked runnable reads botList.
		this.botList = bots;

		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		try {
			// Fork is true, so initData runs off the UI thread while the progress dialog stays
			// responsive, and the task cannot be cancelled.
			pmd.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.ERASControlLoadingSensors, IProgressMonitor.UNKNOWN);
					rackBotsFound = erasModel.initData(botList);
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
		return new ERASControlContentProvider((ERASControlModel)erasModel);
	}

	@Override
	protected Object getInput() {
		return botList.toArray();
	}
}
