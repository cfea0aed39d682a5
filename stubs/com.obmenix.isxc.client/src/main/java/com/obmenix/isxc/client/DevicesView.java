package com.obmenix.isxc.client;

import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.Collection;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the client's Devices view: the site's devices and their
 * sensors, labelled through the workbench decorator manager, with the
 * selection published and a context menu open to contributions.
 */
public class DevicesView extends ViewPart {
	public static final String ID = "com.obmenix.isxc.device.ui.views.DevicesView"; //$NON-NLS-1$

	private TreeViewer viewer;
	private final ISensorServiceListener refresher = new ISensorServiceListener() {
		@Override
		public void sensorsAdded(Collection<Sensor> sensors) {
		}

		@Override
		public void sensorsRemoved(Collection<Sensor> sensors) {
		}

		@Override
		public void sensorsUpdated(Collection<Sensor> sensors) {
			viewer.getControl().getDisplay().asyncExec(() -> {
				if (!viewer.getControl().isDisposed()) {
					viewer.refresh();
				}
			});
		}
	};

	@Override
	public void createPartControl(Composite parent) {
		Site site = Site.get();
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				return site.getTopLevelDevices().toArray();
			}

			@Override
			public Object[] getChildren(Object parent) {
				return parent instanceof Device ? site.getTreeChildren((Device) parent).toArray() : new Object[0];
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				return getChildren(element).length > 0;
			}
		});
		viewer.setLabelProvider(new DecoratingLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Sensor) {
					Sensor sensor = (Sensor) element;
					return sensor.getLabel() + ": " + sensor.getDisplayValue(null, null, null, null); //$NON-NLS-1$
				}
				return ((Device) element).attr("label") + " - " + site.getHostname((Device) element); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator()));
		viewer.setInput(site);
		site.addListener(refresher);

		MenuManager menu = new MenuManager();
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
		getSite().setSelectionProvider(viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		Site.get().removeListener(refresher);
		super.dispose();
	}
}
