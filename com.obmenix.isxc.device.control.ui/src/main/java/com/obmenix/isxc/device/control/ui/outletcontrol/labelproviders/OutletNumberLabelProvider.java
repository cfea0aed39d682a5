/*
 * Shows an outlet's 1-based position in the given ID array, which OutletControlDialog passes
 * sorted by outlet number.
 */
package com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders;

import com.netbotz.devicecontrol.model.OutletControl;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class OutletNumberLabelProvider extends ColumnLabelProvider
{
  private final String[] sortedIds;

  public OutletNumberLabelProvider(String[] sortedIds)
  {
    this.sortedIds = sortedIds;
  }

  @Override
  public String getText(Object element)
  {
    if (element instanceof OutletControl)
    {
      String id = ((OutletControl) element).getID();
      int i = 0;
      // Linear search; the element's ID must be in the array, or the index runs past its end.
      while (!id.equals(sortedIds[i]))
      {
        i++;
      }
      return String.valueOf(i + 1);
    }
    return null;
  }
}
