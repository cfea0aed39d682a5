package com.obmenix.isxc.device.ui.views.labelproviders;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the client's label provider of device groups: one image for
 * every group.
 */
public class GroupListLabelProvider extends LabelProvider {

	public void setUseDecoration(boolean useDecoration) {
		// the stand-in has no decorations
	}

	@Override
	public Image getImage(Object element) {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);
	}
}
