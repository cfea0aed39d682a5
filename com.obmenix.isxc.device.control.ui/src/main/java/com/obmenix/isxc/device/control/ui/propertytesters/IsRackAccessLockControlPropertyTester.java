/*
 * Reports true when at least one selected item belongs to a device in the control service's set of
 * controllable rack access devices. A Device is matched by its own id, and a Sensor is first
 * mapped to its device id through the sensor service. Both services are taken from the workbench
 * when the tester is built, and the test ignores the property, args and expected value.
 */
package com.obmenix.isxc.device.control.ui.propertytesters;

import com.obmenix.isxc.device.control.model.IDeviceControlService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.sensors.Sensor;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.PlatformUI;

public class IsRackAccessLockControlPropertyTester extends PropertyTester {

    private final IDeviceControlService deviceControlService =   PlatformUI.getWorkbench().getService(IDeviceControlService.class);
    private final ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);

    @Override
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedvalue) {

        boolean returnValue = false;
        // Anything other than a non-empty list yields false without any service call.
        if ((receiver instanceof List<?>) && !((List<?>)receiver).isEmpty()) {
            final List<?> devices = (List<?>)receiver;

            for(Object item: devices){
                if(item instanceof Device){
                    Device device = (Device) item;

                    // The controllable rack access set is fetched once per item, and the first hit
                    // ends the loop.
                    if( deviceControlService.getControllableRackAccessDevices().contains(device.getId())){
                        returnValue = true;
                        break;
                    }
                } else if( item instanceof Sensor){
                    Sensor sensor = (Sensor) item;
                    String deviceId = sensorService.getDeviceId(sensor.getId());
                    if( deviceControlService.getControllableRackAccessDevices().contains(deviceId)){
                        returnValue = true;
                        break;
                    }
                }
            }
        }

        return returnValue;
    }

}
