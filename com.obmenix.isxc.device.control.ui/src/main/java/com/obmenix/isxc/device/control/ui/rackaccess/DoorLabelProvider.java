/*
 * Supplies the icon, text and font for the name column of the door control tree. It handles device
 * groups, devices, enclosures, door sensors and plain sensors. Icons and most text come from the
 * existing device view label providers and the sensor helper service, while sensor names come from
 * the ERAS model passed in. Services are fetched from the workbench when the provider is built.
 */
package com.obmenix.isxc.device.control.ui.rackaccess;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.ui.views.labelproviders.GroupListLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.HostnameLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.LabelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.ModelLabelProvider;
import com.obmenix.isxc.device.ui.views.labelproviders.TypeLabelProvider;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.parser.variable.NbEnclosure;
import com.netbotz.parser.variable.sensor.NbDoorSensor;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class DoorLabelProvider extends ColumnLabelProvider {

    private final IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
    private final TypeLabelProvider deviceTypeLabelProvider;
    private final GroupListLabelProvider groupListLabelProvider;
    private final ISensorHelperService sensorHelperService = PlatformUI.getWorkbench().getService(ISensorHelperService.class);
    private final ModelLabelProvider modelLabelProvider;
    private final LabelLabelProvider labellabelProvider;
    private final IDeviceService deviceService =   PlatformUI.getWorkbench().getService(IDeviceService.class);
    private final HostnameLabelProvider hostnameLabelProvider;
    private final ISensorService sensorService = PlatformUI.getWorkbench().getService(ISensorService.class);
    private final IERASControlModel erasModel;


    public DoorLabelProvider(IERASControlModel erasModel) {
        super();

        deviceTypeLabelProvider = new TypeLabelProvider();
        // Image decoration is turned off for both the type and group providers, so rows show plain
        // icons.
        deviceTypeLabelProvider.setUseImageDecoration(false);
        groupListLabelProvider = new GroupListLabelProvider();
        groupListLabelProvider.setUseDecoration(false);
        modelLabelProvider = new ModelLabelProvider();
        labellabelProvider = new LabelLabelProvider();
        hostnameLabelProvider = new HostnameLabelProvider();

        this.erasModel = erasModel;
    }

    @Override
    public Image getImage(Object element) {
        Image result = null;
        // The branches are tested in order, and the first matching type decides the icon. Other
        // elements get null.
        if( element instanceof DeviceGroup){
            result = groupListLabelProvider.getImage(element);
        }else if (element instanceof Device){
            result = deviceTypeLabelProvider.getImage(element);
        }else if( element instanceof NbDoorSensor){
            NbDoorSensor door = (NbDoorSensor) element;
            // Door sensors are converted to model sensors, so they get their icon from the same
            // source as plain Sensor rows.
            Sensor sensor = sensorService.getSensorFromNbSensor(door);
            return sensorHelperService.getImage(sensor, null, false);
        }else if( element instanceof NbEnclosure){
            NbEnclosure enc = (NbEnclosure) element;
            // An enclosure shows the icon of the device whose id equals the enclosure's guid.
            Device dev = deviceService.getDevice(enc.getGuid());
            result = deviceTypeLabelProvider.getImage(dev);
        } else if( element instanceof Sensor){
            return sensorHelperService.getImage( (Sensor)element, null, false);
        }
        return result;
    }

    @Override
    public String getText(Object element) {
        String result = null;

        if( element instanceof DeviceGroup){
            DeviceGroup group = (DeviceGroup) element;
            if (groupService.isRoot(group)) {
                result = groupService.getRootLabel();
            } else {
                result = group.getLabel();
            }
        }else if (element instanceof Device){
            Device device = (Device) element;
            // A device with a non-empty parent id that differs from the server id shows only its
            // label. Otherwise the label is followed by " - " and the hostname, so label "Rack 1"
            // with hostname "host1" gives "Rack 1 - host1".
            if( device.getParentId() != null && !deviceService.getServer().getId().equals(device.getParentId()) && !device.getParentId().isEmpty()){
                result = labellabelProvider.getText(element);
            } else {
                result = labellabelProvider.getText(element) + " - " + hostnameLabelProvider.getText(element);
            }
        } else if( element instanceof Sensor){
            result = erasModel.getSensorName( (Sensor)element);
        } else if( element instanceof NbEnclosure){
            NbEnclosure enc = (NbEnclosure) element;
            String label = enc.getDisplayLabel();
            // When an enclosure id contains "nbRmtEnclosure", the shared suffix is appended to its
            // display label.
            if( enc.getId().contains("nbRmtEnclosure")){
                label += Messages.ERASControlSharedSuffix;
            }
            result = label;
        } else if( element instanceof NbDoorSensor){
            NbDoorSensor door = (NbDoorSensor) element;
            result = door.getDisplayLabel();
        }
        // The text is null for any element type not handled above.
        return result;
    }

    /**
     * Listener registration does nothing, so this provider never sends label change events to the
     * viewer.
     */
    @Override
    public void addListener(final ILabelProviderListener listener) {
    }

    @Override
    public boolean isLabelProperty(final Object element, final String property) {
        // Returning false means no property change alone causes a row to be relabelled.
        return false;
    }

    @Override
    public void removeListener(final ILabelProviderListener listener) {
    }

    @Override
    public void dispose() {
        groupListLabelProvider.dispose();
        deviceTypeLabelProvider.dispose();
        modelLabelProvider.dispose();
    }

    @Override
    public Font getFont(final Object element) {
        // Devices in maintenance mode use the italic default font, and every other element uses
        // the inherited font.
        if ((element instanceof Device) && (((Device) element).getMaintenanceMode())) {
            return JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
        }
        return super.getFont(element);
    }
}
