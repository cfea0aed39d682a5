package com.obmenix.isxc.client;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Stand-in for the client's monitoring perspective: the Devices view alone.
 */
public class MonitoringPerspective implements IPerspectiveFactory {
	public static final String ID = "com.obmenix.isxc.monitoring.monitoringperspective"; //$NON-NLS-1$

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		layout.addView(DevicesView.ID, IPageLayout.LEFT, 0.95f, layout.getEditorArea());
	}
}
