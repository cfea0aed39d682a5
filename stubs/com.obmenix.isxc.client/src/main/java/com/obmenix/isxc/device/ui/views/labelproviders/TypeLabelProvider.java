package com.obmenix.isxc.device.ui.views.labelproviders;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the client's label provider of device types: one image for
 * every device.
 */
public class TypeLabelProvider extends LabelProvider {

	public void setUseImageDecoration(boolean useImageDecoration) {
		// the stand-in has no image decorations
	}

	@Override
	public Image getImage(Object element) {
		return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	}
}
