/*
 * Supplies the status column text for rack access lock controls, and null text for any other
 * element.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.snmprackaccess;

import com.netbotz.devicecontrol.model.RackAccessLockControl;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class RackAccessLockStatusLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof RackAccessLockControl) {
            RackAccessLockControl control = (RackAccessLockControl)element;
            // A status of 0 shows the control's current value through its value label; any other
            // status code is shown through its status label instead.
            if (control.getStatus() == 0) {
                return control.getValueLabel(control.getValue());
            }
            return control.getStatusLabel(control.getStatus());
        }
        return null;
    }

}
