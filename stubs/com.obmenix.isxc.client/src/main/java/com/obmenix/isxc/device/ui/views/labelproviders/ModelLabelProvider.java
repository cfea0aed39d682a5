package com.obmenix.isxc.device.ui.views.labelproviders;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Stand-in for the client's label provider of device models.
 */
public class ModelLabelProvider extends LabelProvider {
}
