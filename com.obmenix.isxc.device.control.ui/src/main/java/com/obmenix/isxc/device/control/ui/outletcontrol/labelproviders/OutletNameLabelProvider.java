/*
 * Supplies the name column text: the OutletControl's label, or null for any other element.
 */
package com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders;

import com.netbotz.devicecontrol.model.OutletControl;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class OutletNameLabelProvider extends ColumnLabelProvider
{
  @Override
  public String getText(Object element)
  {
    if (element instanceof OutletControl)
    {
      return ((OutletControl) element).getLabel();
    }
    return null;
  }
}
