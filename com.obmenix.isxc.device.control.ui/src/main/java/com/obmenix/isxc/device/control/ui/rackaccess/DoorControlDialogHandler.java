/*
 * Opens the matching door control dialog for the current menu selection. It resolves the selection
 * to devices, prefers a Bot among them, and stops with an error if the chosen device is offline.
 * It then opens the ERAS bot dialog or the PXHID dialog, or shows an information message,
 * depending on which model finds rack access sensors on the device. When the first selected
 * element is a sensor, the selected sensors are passed to preSelect before the dialog opens.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.control.ui.rackaccess.bot.ERASControlModel;
import com.obmenix.isxc.device.control.ui.rackaccess.bot.ERASDoorControlDialog;
import com.obmenix.isxc.device.control.ui.rackaccess.pxhid.PXHIDDoorControlDialog;
import com.obmenix.isxc.device.control.ui.rackaccess.pxhid.PXHIDERASModel;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class DoorControlDialogHandler extends AbstractHandler {

    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException {

        StructuredSelection sel = (StructuredSelection) HandlerUtil.getActiveMenuSelection(event);
        Shell shell = HandlerUtil.getActiveShell(event);

        IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

        // The device service is asked first with true, and again with false only if that yields an
        // empty list.
        List<Device> deviceList = deviceService.getDeviceListFromCurrentSelection(sel, true);
        if( deviceList.isEmpty()){
            deviceList = deviceService.getDeviceListFromCurrentSelection(sel, false);
        }

        // The first device is the default, and it is replaced by the first Bot in the list. For
        // example, a pod, a bot and a second bot give the first bot.
        Device selectedDevice = deviceList.get(0);
        for (Device device : deviceList) {
            if( device instanceof Bot){
                selectedDevice = device;
                break;
            }
        }

        // The online check applies only to the chosen device, not to the rest of the list.
        if ( !selectedDevice.getStatus().isOnline()){
            MessageDialog.openError(shell, Messages.RackAccessControlCommLostTitle,
                    Messages.RackAccessControlCommLostMessage);
            return null;
        }


        // ERAS is tested before PXHID, so a device that both models accept opens the ERAS dialog.
        if (ERASControlModel.doesContainRackAccessSensors(selectedDevice)) {
            // It's a ERAS device

            Collection<Bot> bots = getBots(sel);
            if (bots.isEmpty()) {
                MessageDialog.openInformation(shell, Messages.ERASControlNoBotTitle, Messages.ERASControlNoBotMessage);
            } else {
                ERASDoorControlDialog controlDialog = new ERASDoorControlDialog(shell, bots);
                if( containsSensor(sel)){
                    controlDialog.preSelect(getSensors(sel));
                }

                // open itself can still show an error and abort when the dialog's rackBotsFound
                // flag is false.
                controlDialog.open();
            }
        } else if (PXHIDERASModel.doesContainRackAccessSensors(selectedDevice)) {
            // It's a PXHID device

            PXHIDDoorControlDialog controlDialog = new PXHIDDoorControlDialog(shell, selectedDevice);

            if( containsSensor(sel)){
                controlDialog.preSelect(getSensors(sel));
            }
            controlDialog.open();
        } else  {
            MessageDialog.openInformation(shell, "No Rack Access Device Selected", "No Rack Access device has been selected.");
        }

        return null;
    }

    private boolean containsSensor(StructuredSelection sel) {
        boolean contains = false;
        // Only the first element is inspected, so a selection that starts with a device gets no
        // preselection even if it contains sensors.
        if( sel.getFirstElement() != null && sel.getFirstElement() instanceof Sensor){
            contains = true;
        }
        return contains;
    }

    /**
     * With no selection, all bots are returned, with false passed to the service. Otherwise the
     * bots come from the selection. If there are none, the first element is resolved to a device,
     * a sensor through its pod id, and the bot with that device's bot id is added.
     */
    private Collection<Bot> getBots(StructuredSelection sel) {

        IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);

        Collection<Bot> botList = new ArrayList<>();
        if (sel == null) {
            botList = deviceService.getAllBotz(false);
        } else {
            botList = deviceService.getBotzFromSelection(sel);
            if (botList.isEmpty()) {
                Object element = sel.getFirstElement();
                Device device = null;
                if (element instanceof Sensor) {
                    device = deviceService.getDevice(((Sensor) element).getPodId());
                } else if (element instanceof Device) {
                    device = (Device) element;
                }

                if (device != null) {
                    Device bot = deviceService.getDevice(device.getBotId());
                    if (bot != null) {
                        botList.add((Bot) bot);
                    }
                }
            }
        }
        return botList;
    }

    private Collection<Sensor> getSensors(StructuredSelection sel) {
        Collection<Sensor> sensors = new ArrayList<>();

        // Elements that are not sensors are ignored.
        for (Object o : sel.toList()) {
            if (o instanceof Sensor) {
                sensors.add((Sensor) o);
            }
        }
        return sensors;
    }

}
