/*
 * Sorts outlet rows by the number DeviceControlUtils parses from each control's ID, the same key
 * OutletControlDialog uses to number the rows.
 */
package com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders;

import com.obmenix.isxc.device.control.ui.DeviceControlUtils;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.netbotz.devicecontrol.model.OutletControl;

import org.eclipse.jface.viewers.Viewer;

public class OutletNumberSorter extends AbstractInvertableViewerSorter
{
  @Override
  public int compare(Viewer viewer, Object e1, Object e2)
  {
    // The casts are unconditional, so every viewer element must be an OutletControl.
    OutletControl o1 = (OutletControl) e1;
    OutletControl o2 = (OutletControl) e2;
    String id1 = o1.getID();
    String id2 = o2.getID();
    int number1 = DeviceControlUtils.getOutletNumber(id1);
    int number2 = DeviceControlUtils.getOutletNumber(id2);
    return number1 - number2;
  }
}
