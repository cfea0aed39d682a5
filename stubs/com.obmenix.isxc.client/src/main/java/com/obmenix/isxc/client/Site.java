package com.obmenix.isxc.client;

import com.netbotz.devicecontrol.model.Control;
import com.netbotz.devicecontrol.model.ControlType;
import com.netbotz.devicecontrol.model.OutletControl;
import com.netbotz.devicecontrol.model.RackAccessLockControl;
import com.netbotz.devicecontrol.model.StateControl;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.UInt32Type;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.isxc.device.control.model.IDeviceControlService;
import com.obmenix.isxc.device.control.model.IDeviceStateControlListener;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.isxc.settings.model.network.INetworkSettingsService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.UserSensorFormatRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the ISX Central server and the client's model services: one
 * site (devices, sensors, controls) read from a plain data file (site.txt in
 * this bundle, or the file named by the system property isxc.site) and held in
 * memory. A command changes the state it names, and the server reports the
 * change to the listeners from another thread a moment later.
 */
public final class Site implements IDeviceService, IDeviceHelperService, ISeverityHelperService, IUnitsService,
		IDeviceGroupService, IDeviceControlService, ISensorService, ISensorHelperService, IDeviceSensorService,
		INetworkSettingsService {

	private static final long REPORT_DELAY_MS = 300;
	private static Site instance;

	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final Map<String, Sensor> sensors = new LinkedHashMap<String, Sensor>();
	private final Map<String, StateControl> controls = new LinkedHashMap<String, StateControl>();
	private final Map<String, DoorHandle> handles = new HashMap<String, DoorHandle>();
	private final Device server = new Device("isxc-server", Map.of()); //$NON-NLS-1$
	private final DeviceGroup root = new DeviceGroup("All Devices"); //$NON-NLS-1$
	private final List<ISensorServiceListener> sensorListeners = new CopyOnWriteArrayList<ISensorServiceListener>();
	private final List<IDeviceStateControlListener> controlListeners = new CopyOnWriteArrayList<IDeviceStateControlListener>();
	private final ScheduledExecutorService reporter = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "isxc-server-stand-in"); //$NON-NLS-1$
		thread.setDaemon(true);
		return thread;
	});

	public static synchronized Site get() {
		if (instance == null) {
			String file = System.getProperty("isxc.site"); //$NON-NLS-1$
			try (InputStream in = file == null ? Site.class.getResourceAsStream("/site.txt") //$NON-NLS-1$
					: Files.newInputStream(Path.of(file))) {
				instance = new Site(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	private Site(String text) throws IOException {
		for (String line : text.split("\n")) { //$NON-NLS-1$
			String[] fields = line.trim().split(" ", 3); //$NON-NLS-1$
			if (fields.length < 3 || fields[0].startsWith("#")) { //$NON-NLS-1$
				continue;
			}
			Map<String, String> attributes = new HashMap<String, String>();
			for (String pair : fields[2].split(";")) { //$NON-NLS-1$
				String[] keyValue = pair.split("=", 2); //$NON-NLS-1$
				attributes.put(keyValue[0].trim(), keyValue[1].trim());
			}
			String id = fields[1];
			switch (fields[0]) {
			case "device" -> devices.put(id, new Device(id, attributes)); //$NON-NLS-1$
			case "bot" -> devices.put(id, new Bot(id, attributes)); //$NON-NLS-1$
			case "pod" -> devices.put(id, new Pod(id, attributes)); //$NON-NLS-1$
			case "sensor" -> sensors.put(id, new Sensor(id, attributes)); //$NON-NLS-1$
			case "outlet" -> controls.put(id, new OutletControl(id, withDevice(attributes))); //$NON-NLS-1$
			case "lock" -> controls.put(id, new RackAccessLockControl(id, withDevice(attributes))); //$NON-NLS-1$
			default -> throw new IOException("Unknown site record: " + line); //$NON-NLS-1$
			}
		}
		for (Device device : devices.values()) {
			if (device.attr("handleuser") != null) { //$NON-NLS-1$
				URI web = URI.create(device.attr("web")); //$NON-NLS-1$
				DoorHandle handle = new DoorHandle(web.getHost(), web.getPort(), device.attr("handleuser"), //$NON-NLS-1$
						device.attr("handlepassword")); //$NON-NLS-1$
				handles.put(device.getId(), handle);
				for (Sensor sensor : getSensors(List.of(device.getId()))) {
					if (sensor.attr("handlelock") != null) { //$NON-NLS-1$
						handle.locked[Integer.parseInt(sensor.attr("handlelock"))] = sensor.getValue().getValue() == 2; //$NON-NLS-1$
					}
				}
			}
		}
	}

	/** Controls take the state, command and status labels of their device. */
	private Map<String, String> withDevice(Map<String, String> attributes) {
		Device device = devices.get(attributes.get("device")); //$NON-NLS-1$
		for (String key : new String[] { "values", "commands", "statuses" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			attributes.putIfAbsent(key, device.attr(key));
		}
		return attributes;
	}

	private void later(Runnable report) {
		reporter.schedule(report, REPORT_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	private void reportSensors(Collection<Sensor> updated) {
		later(() -> sensorListeners.forEach(listener -> listener.sensorsUpdated(updated)));
	}

	// IDeviceService

	@Override
	public Device getDevice(String id) {
		return id == null ? null : devices.get(id);
	}

	@Override
	public Device getServer() {
		return server;
	}

	@Override
	public List<Device> getDeviceListFromCurrentSelection(StructuredSelection selection, boolean devicesOnly) {
		Collection<Device> list = new LinkedHashSet<Device>();
		for (Object element : selection.toList()) {
			if (element instanceof Device) {
				list.add((Device) element);
			} else if (!devicesOnly && element instanceof Sensor) {
				list.add(getDevice(((Sensor) element).getPodId()));
			}
		}
		return new ArrayList<Device>(list);
	}

	@Override
	public Collection<Bot> getAllBotz(boolean includeOffline) {
		Collection<Bot> bots = new ArrayList<Bot>();
		for (Device device : devices.values()) {
			if (device instanceof Bot && (includeOffline || device.getStatus().isOnline())) {
				bots.add((Bot) device);
			}
		}
		return bots;
	}

	@Override
	public Collection<Bot> getBotzFromSelection(StructuredSelection selection) {
		Collection<Bot> bots = new ArrayList<Bot>();
		for (Object element : selection.toList()) {
			if (element instanceof Bot) {
				bots.add((Bot) element);
			}
		}
		return bots;
	}

	@Override
	public List<Device> getChildren(Bot bot) {
		List<Device> children = new ArrayList<Device>();
		for (Device device : devices.values()) {
			if (bot.getId().equals(device.getParentId())) {
				children.add(device);
			}
		}
		return children;
	}

	@Override
	public Collection<Device> getBotzAndChildren(DeviceGroup group) {
		Collection<Device> all = new ArrayList<Device>();
		for (Bot bot : getAllBotz(true)) {
			all.add(bot);
			all.addAll(getChildren(bot));
		}
		return all;
	}

	/** Reads the state of the devices' door handles back into their sensors; reports those that changed. */
	@Override
	public void scanDevices(List<String> deviceIds) {
		Collection<Sensor> changed = new ArrayList<Sensor>();
		for (Sensor sensor : getSensors(deviceIds)) {
			DoorHandle handle = handles.get(sensor.getPodId());
			if (handle != null && sensor.attr("handlelock") != null) { //$NON-NLS-1$
				long value = handle.locked[Integer.parseInt(sensor.attr("handlelock"))] ? 2 : 1; //$NON-NLS-1$
				if (value != sensor.getValue().getValue()) {
					sensor.setValue(value);
					changed.add(sensor);
				}
			}
		}
		if (!changed.isEmpty()) {
			reportSensors(changed);
		}
	}

	// IDeviceHelperService

	@Override
	public String getType(Device device) {
		return device.attr("type"); //$NON-NLS-1$
	}

	@Override
	public String getHostname(Device device) {
		return device.attr("host"); //$NON-NLS-1$
	}

	// ISeverityHelperService

	@Override
	public boolean isBadSeverity(int severity) {
		return severity >= 2;
	}

	@Override
	public boolean isWarning(int severity) {
		return severity == 1;
	}

	// IUnitsService

	@Override
	public UserSensorFormatRequest getUserSensorFormatRequest(Sensor sensor) {
		return new UserSensorFormatRequest();
	}

	@Override
	public SensorCalculationContext getSensorCalculationContext(Sensor sensor) {
		return new SensorCalculationContext();
	}

	@Override
	public Object getSensorValueCalculator() {
		return null;
	}

	// IDeviceGroupService

	@Override
	public boolean isRoot(DeviceGroup group) {
		return group == root;
	}

	@Override
	public String getRootLabel() {
		return root.getLabel();
	}

	@Override
	public DeviceGroup getRoot() {
		return root;
	}

	@Override
	public List<DeviceGroup> getChildGroups(DeviceGroup group) {
		return new ArrayList<DeviceGroup>();
	}

	// IDeviceControlService

	@Override
	public Collection<String> getControllableOutletDevices() {
		return controllableDevices(ControlType.OutletControl);
	}

	@Override
	public Collection<String> getControllableRackAccessDevices() {
		return controllableDevices(ControlType.RackAccessLockControl);
	}

	private Collection<String> controllableDevices(ControlType type) {
		Collection<String> ids = new LinkedHashSet<String>();
		for (StateControl control : controls.values()) {
			if (control.getClass().getSimpleName().equals(type.name())) {
				ids.add(control.getDeviceID());
			}
		}
		return ids;
	}

	@Override
	public void addDeviceControlListener(IDeviceStateControlListener listener) {
		controlListeners.add(listener);
	}

	@Override
	public void removeDeviceControlListener(IDeviceStateControlListener listener) {
		controlListeners.remove(listener);
	}

	@Override
	public void scanControls(List<String> controlIds, String deviceId) {
		reportControls(controlIds);
	}

	@Override
	public void setStateControlsForDevice(String deviceId, Collection<StateControl> commanded, int command) {
		List<String> ids = new ArrayList<String>();
		for (StateControl control : commanded) {
			StateControl own = controls.get(control.getID());
			if (own != null && own.getDeviceID().equals(deviceId)) {
				own.perform(command);
				ids.add(own.getID());
			}
		}
		reportControls(ids);
	}

	private void reportControls(List<String> controlIds) {
		later(() -> {
			for (String id : controlIds) {
				controlListeners.forEach(listener -> listener.stateControlUpdated(controls.get(id)));
			}
		});
	}

	@Override
	public Collection<Control> getControlsForDevice(String deviceId, ControlType type) {
		Collection<Control> found = new ArrayList<Control>();
		for (StateControl control : controls.values()) {
			if (control.getDeviceID().equals(deviceId) && control.getClass().getSimpleName().equals(type.name())) {
				found.add(control);
			}
		}
		return found;
	}

	// ISensorService

	@Override
	public String getDeviceId(String sensorId) {
		return sensors.get(sensorId).getPodId();
	}

	@Override
	public Collection<String> getSensorIds(String deviceId, boolean includeChildren) {
		Collection<String> ids = new ArrayList<String>();
		for (Sensor sensor : getSensors(List.of(deviceId))) {
			ids.add(sensor.getId());
		}
		return ids;
	}

	@Override
	public String getSensorClasspath(String sensorId, String deviceId) {
		return sensors.get(sensorId).getClassPath();
	}

	@Override
	public Collection<Sensor> getSensors(List<String> deviceIds) {
		Collection<Sensor> found = new ArrayList<Sensor>();
		for (Sensor sensor : sensors.values()) {
			if (deviceIds.contains(sensor.getPodId())) {
				found.add(sensor);
			}
		}
		return found;
	}

	@Override
	public void addListener(ISensorServiceListener listener) {
		sensorListeners.add(listener);
	}

	@Override
	public void removeListener(ISensorServiceListener listener) {
		sensorListeners.remove(listener);
	}

	@Override
	public Sensor getSensorFromNbSensor(NbSensor sensor) {
		return sensors.get(sensor.getId());
	}

	@Override
	public String getSensorLabel(String sensorId) {
		return sensors.get(sensorId).getLabel();
	}

	// ISensorHelperService

	@Override
	public Image getImage(Sensor sensor, Object overlay, boolean decorate) {
		return null;
	}

	@Override
	public String getSensorName(Sensor sensor) {
		return sensor.getLabel();
	}

	// IDeviceSensorService

	/** @return the appliance's switches: one for each lock sensor that names one */
	@Override
	public VariableSet getNbSwitchSensors(Bot bot) {
		List<NbSensor> switches = new ArrayList<NbSensor>();
		for (Sensor sensor : sensors.values()) {
			if (sensor.attr("switch") != null && bot.getId().equals(devices.get(sensor.getPodId()).getBotId())) { //$NON-NLS-1$
				switches.add(new NbSensor(sensor.attr("switch"), new UInt32Type((int) sensor.getValue().getValue()))); //$NON-NLS-1$
			}
		}
		return new VariableSet(switches);
	}

	@Override
	public Collection<Sensor> getSensorsDirect(List<Device> children) {
		List<String> ids = new ArrayList<String>();
		for (Device device : children) {
			ids.add(device.getId());
		}
		return getSensors(ids);
	}

	/** Toggles the lock driven by the switch; its lock sensor is named after the appliance and the switch. */
	@Override
	public void setSwitchState(NbSensor switchSensor, Bot bot) {
		Sensor lock = sensors.get(bot.getId() + "_" + switchSensor.getId()); //$NON-NLS-1$
		lock.setValue(1 - lock.getValue().getValue());
		reportSensors(List.of(lock));
	}

	/** The stand-in Devices view's top level: the devices with no parent. */
	Collection<Device> getTopLevelDevices() {
		Collection<Device> top = new ArrayList<Device>();
		for (Device device : devices.values()) {
			if (device.getParentId() == null) {
				top.add(device);
			}
		}
		return top;
	}

	/** The stand-in Devices view's children of a device: its child devices and its sensors. */
	Collection<Object> getTreeChildren(Device device) {
		Collection<Object> children = new ArrayList<Object>();
		if (device instanceof Bot) {
			children.addAll(getChildren((Bot) device));
		}
		children.addAll(getSensors(List.of(device.getId())));
		return children;
	}
}
