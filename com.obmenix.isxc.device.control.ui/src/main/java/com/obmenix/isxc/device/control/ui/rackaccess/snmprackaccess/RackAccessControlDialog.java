/*
 * Dialog that lists one device's rack access lock controls in a two-column tree, showing name and
 * status, and lets the shared device state control dialog base change their state. The base class
 * calls the overridden hooks: getControls fills the inherited controls list from the device
 * control service, setupColumns builds sortable columns, getControlLabels supplies the state
 * labels, and getConfirmationMessage and getControlType supply the wording. The title comes from
 * the message bundle and the note passed to the base is empty.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.snmprackaccess;

import com.obmenix.isxc.device.control.ui.DeviceStateControlDialog;
import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.widgetutils.sorters.AbstractInvertableViewerSorter;
import com.obmenix.isxc.widgetutils.sorters.GenericTextSorter;
import com.obmenix.isxc.widgetutils.sorters.TreeSortSelectionListener;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.devicecontrol.model.Control;
import com.netbotz.devicecontrol.model.ControlType;
import com.netbotz.devicecontrol.model.RackAccessLockControl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class RackAccessControlDialog extends DeviceStateControlDialog<RackAccessLockControl> {

    private static final String TITLE = Messages.ERASControlTitle;
    private static final String NOTE = ""; //$NON-NLS-1$

    /**
     * Creates a new rack access control dialog.
     * 
     * @param parent
     *            the parent shell for this dialog.
     * @param device
     *            the device whose rack access locks are controlled.
     */
    public RackAccessControlDialog(final Shell parent,
            final Device device) {
        super(parent, device, TITLE, NOTE);
    }

    @Override
    protected void getControls() {
        // A new list replaces the old one on each call, and the service result is filtered by
        // type, so only RackAccessLockControl instances end up in it even if the returned
        // collection holds other Control types.
        controls = new ArrayList<RackAccessLockControl>();
        Collection<Control> deviceControls = deviceControlService.getControlsForDevice(device.getId(),
                ControlType.RackAccessLockControl);
        for (Object control : deviceControls) {
            if (control instanceof RackAccessLockControl) {
                controls.add((RackAccessLockControl) control);
            }
        }
    }

    @Override
    protected void setupColumns() {
        // The four arrays are parallel: index i holds the label provider, sorter, title and width
        // of column i, so every array must have as many entries as clps.
        ColumnLabelProvider[] clps = {
                new RackAccessLockControlLabelProvider(),
                new RackAccessLockStatusLabelProvider()
        };
        AbstractInvertableViewerSorter[] aivs = {
                new GenericTextSorter(clps[0]),
                new GenericTextSorter(clps[1])
        };
        String[] titles = {
                Messages.nameColumn, Messages.statusColumn
        };
        int[] widths = {
                200, 150
        };

        for (int i = 0; i < clps.length; ++i) {

            ColumnLabelProvider columnLabelProvider = clps[i];
            String title = titles[i];

            final TreeViewerColumn tvc = new TreeViewerColumn(treeviewer, SWT.LEFT);
            tvc.setLabelProvider(columnLabelProvider);
            tvc.getColumn().setText(title);
            tvc.getColumn().setWidth(widths[i]);
            tvc.getColumn().setMoveable(true);

            TreeSortSelectionListener tssl = new TreeSortSelectionListener(treeviewer, tvc.getColumn(),
                    aivs[i], SWT.DOWN, false);

            // Only the name column is chosen for sorting at start, so rows first appear ordered by
            // name in the SWT.DOWN direction handed to its listener.
            if (i == 0) { // first column...
                tssl.chooseColumnForSorting();
            }

        }
    }

    @Override
    protected String[] getControlLabels() {
        // The labels come from the first control alone, so all controls are expected to share the
        // same labels, and the list must hold at least one control.
        return controls.iterator().next().getControlLabels();
    }

    @Override
    protected String getConfirmationMessage(String state, int count) {
        // The count is formatted first through the numbers pattern, then that text, the state and
        // the raw count are passed to the confirmation pattern as arguments 0, 1 and 2.
        String numbers = MessageFormat.format(Messages.numbers, count);
        StringBuilder sb = new StringBuilder();
        sb.append(MessageFormat.format(Messages.lockStateChangeConfirmationMessage,
                numbers,
                state,
                count
                ));
        return sb.toString();
    }
    
    @Override
    protected String getControlType() {
        return Messages.rackaccessControlType;
    }
}
