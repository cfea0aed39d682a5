/*
 * Gives the status column text: status 0 shows the label of the control's current value, any other
 * status shows that status's own label, and other elements get null.
 */
package com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders;

import com.netbotz.devicecontrol.model.OutletControl;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class OutletStatusLabelProvider extends ColumnLabelProvider
{
  @Override
  public String getText(Object element)
  {
    if (element instanceof OutletControl)
    {
      OutletControl control = (OutletControl) element;
      if (control.getStatus() == 0)
      {
        return control.getValueLabel(control.getValue());
      }
      return control.getStatusLabel(control.getStatus());
    }
    return null;
  }
}
