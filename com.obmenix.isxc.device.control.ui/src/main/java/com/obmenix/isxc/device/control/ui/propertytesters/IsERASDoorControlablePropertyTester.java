/*
 * Decides whether a selection list holds rack access door hardware. Each Device in the list is
 * kept as it is, and each Sensor is mapped to its pod device through the device service. The
 * collected devices are then checked by both the ERAS bot model and the PXHID model, and the test
 * is true when either one reports rack access sensors.
 */
package com.obmenix.isxc.device.control.ui.propertytesters;

import com.obmenix.isxc.device.control.ui.rackaccess.bot.ERASControlModel;
import com.obmenix.isxc.device.control.ui.rackaccess.pxhid.PXHIDERASModel;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class IsERASDoorControlablePropertyTester extends PropertyTester {

    @Override
    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
        boolean result = false;
        // A receiver that is not a List gives false. The property, args and expected value are
        // never read.
        if( receiver instanceof List<?>){
            List<Device> deviceList = new ArrayList<>();
            List<?> list = (List<?>) receiver;
            for( Object first: list){
                Device device =null;
                if( first instanceof Device){
                    device = (Device) first;
                } else if( first instanceof Sensor){
                    IDeviceService deviceService =  PlatformUI.getWorkbench().getService(IDeviceService.class);
                    device = deviceService.getDevice(((Sensor)first).getPodId());
                }

                // Items that are neither a Device nor a Sensor are left out, and so is a sensor
                // whose pod lookup yields null.
                if( device != null){
                    deviceList.add(device);
                }

            }
            // An empty list, or one where no item maps to a device, is still passed on to both
            // checks as an empty list.
            result = ERASControlModel.doesContainRackAccessSensors(deviceList)
                    || PXHIDERASModel.doesContainRackAccessSensors(deviceList);
        }
        return result;
    }
}
