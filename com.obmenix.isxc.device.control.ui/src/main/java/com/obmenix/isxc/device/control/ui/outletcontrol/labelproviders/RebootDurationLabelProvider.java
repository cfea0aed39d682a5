package com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Gives the fixed text "5" for String elements and null for anything else.
 */
public class RebootDurationLabelProvider extends ColumnLabelProvider
{
  @Override
  public String getText(Object element)
  {
    if (element instanceof String)
    {
      return "5";
    }
    return null;
  }
}
