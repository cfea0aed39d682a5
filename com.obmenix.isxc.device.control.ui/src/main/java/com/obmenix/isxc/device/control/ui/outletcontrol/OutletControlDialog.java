/*
 * Specializes DeviceStateControlDialog for outlet controls. It loads the device's OutletControl
 * entries into the inherited controls list, builds the confirmation text, and sets up a
 * three-column tree of number, name and status, first sorted by outlet number. The number column
 * shows each control's 1-based position in a set of IDs ordered by the number DeviceControlUtils
 * parses from the ID, so the shown number and the number sorter agree. getControlLabels reads the
 * first loaded control, so it needs getControls to have found at least one.
 */
package com.obmenix.isxc.device.control.ui.outletcontrol;

import com.obmenix.isxc.device.control.ui.DeviceControlUtils;
import com.obmenix.isxc.device.control.ui.DeviceStateControlDialog;
import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders.OutletNameLabelProvider;
import com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders.OutletNumberLabelProvider;
import com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders.OutletNumberSorter;
import com.obmenix.isxc.device.control.ui.outletcontrol.labelproviders.OutletStatusLabelProvider;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.devicecontrol.model.Control;
import com.netbotz.devicecontrol.model.ControlType;
import com.netbotz.devicecontrol.model.OutletControl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class OutletControlDialog extends DeviceStateControlDialog<OutletControl>
{

  private static final String TITLE = Messages.outletControlTitle;
  private static final String NOTE = Messages.outletGroupNote;

  public OutletControlDialog(Shell parent, Device device)
  {
    super(parent, device, TITLE, NOTE);
  }

  @Override
  protected void getControls()
  {
    controls = new ArrayList<OutletControl>();
    // The service is asked for OutletControl entries, but the collection is typed as Control, so
    // the instanceof filter keeps only real OutletControl objects.
    Collection<Control> deviceControls = deviceControlService.getControlsForDevice(device.getId(), ControlType.OutletControl);
    for (Object control : deviceControls)
    {
      if (control instanceof OutletControl)
      {
        controls.add((OutletControl) control);
      }
    }
  }

  @Override
  protected String getConfirmationMessage(String state, int count)
  {
    // The count first fills Messages.numbers; that text, the state and the count then fill the
    // confirmation template, which follows the group note and a blank line.
    String numbers = MessageFormat.format(Messages.numbers, count);

    StringBuilder sb = new StringBuilder();
    sb.append(Messages.outletGroupNoteIfVersion);
    sb.append("\n");
    sb.append("\n");
    sb.append(MessageFormat.format(Messages.outletStateChangeConfirmationMessage, numbers, state, count));
    return sb.toString();
  }

  @Override
  protected String getControlType()
  {
    return Messages.outletControlType;
  }

  @Override
  protected void setupColumns()
  {
    // IDs are ordered by parsed outlet number, e.g. numbers 3, 1, 2 give the order 1, 2, 3.
    // Because a TreeSet drops elements that compare equal, two IDs that parse to the same number
    // keep only the first one added.
    SortedSet<String> sortedList = new TreeSet<String>(new Comparator<String>()
    {
      @Override
      public int compare(String arg0, String arg1)
      {
        int number1 = DeviceControlUtils.getOutletNumber(arg0);
        int number2 = DeviceControlUtils.getOutletNumber(arg1);
        return number1 - number2;
      }
    });

    for (OutletControl control : controls)
    {
      sortedList.add(control.getID());
    }

    // The four arrays are aligned by index, so entry i of each describes column i; the name and
    // status sorters compare the text from the label providers at the same positions.
    ColumnLabelProvider[] clps = {
        new OutletNumberLabelProvider(sortedList.toArray(new String[sortedList.size()])),
        new OutletNameLabelProvider(),
        new OutletStatusLabelProvider()
    };

    AbstractInvertableViewerSorter[] aivs = {
        new OutletNumberSorter(),
        new GenericTextSorter(clps[1]),
        new GenericTextSorter(clps[2])
    };
    String[] titles = { "#", Messages.nameColumn, Messages.statusColumn };
    int[] widths = { 70, 150, 150 };
    // For each of the column specification arrays above, create a new tree column.
    for (int i = 0; i < clps.length; i++)
    {
      ColumnLabelProvider columnLabelProvider = clps[i];
      String title = titles[i];
      /* Add a tree column and the single label provider for its cell contents. */
      TreeViewerColumn tvc = new TreeViewerColumn(treeviewer, SWT.LEFT);
      tvc.setLabelProvider(columnLabelProvider);
      // Add the column header and specify its width and whether it should be user configurable.
      tvc.getColumn().setText(title);
      tvc.getColumn().setWidth(widths[i]);
      tvc.getColumn().setMoveable(true);
      TreeSortSelectionListener tssl = new TreeSortSelectionListener(treeviewer, tvc.getColumn(), aivs[i], SWT.DOWN, false);
      // chooseColumnForSorting is called only for column 0, so the dialog opens sorted by outlet
      // number.
      if (i == 0)
      {
        tssl.chooseColumnForSorting();
      }
    }
  }

  @Override
  protected String[] getControlLabels()
  {
    // The labels are taken from the first control, so every outlet is treated as having the same
    // labels; an empty list makes next() throw NoSuchElementException.
    return controls.iterator().next().getControlLabels();
  }

}
