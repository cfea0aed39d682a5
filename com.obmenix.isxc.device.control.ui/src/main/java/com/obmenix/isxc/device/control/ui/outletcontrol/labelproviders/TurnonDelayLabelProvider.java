package com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Gives the fixed text "0" for String elements and null otherwise.
 */
public class TurnonDelayLabelProvider extends ColumnLabelProvider
{
  @Override
  public String getText(Object element)
  {
    if (element instanceof String)
    {
      return "0";
    }
    return null;
  }
}
