/*
 * Supplies the name column text: a rack access lock control shows its own label, and any other
 * element gets null text.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.snmprackaccess;

import com.netbotz.devicecontrol.model.RackAccessLockControl;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class RackAccessLockControlLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {

        if (element instanceof RackAccessLockControl) {
            return ((RackAccessLockControl)element).getLabel();
        }
        return null;
    }

}
