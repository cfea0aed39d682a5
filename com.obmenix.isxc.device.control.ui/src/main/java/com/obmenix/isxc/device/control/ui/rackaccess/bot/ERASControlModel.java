/*
 * Caches sensor data for a set of bots and uses it to find door sensors on rack-access pods, map
 * each door to its handle and lock sensors by rewriting IDs, and switch locks. initData resolves
 * the bots and fills two caches: loadSwitchSensors stores switch NbSensors per Bot, and
 * loadAllSensors stores every sensor of each bot's children by bot ID. All lookups read these
 * caches. toggleDoorLock sends a switch command and then blocks on a latch that
 * SensorServiceListener releases when the matching sensor update arrives. With refresh enabled,
 * the listener also reloads on updates, a single-thread scheduler reloads every 60 seconds, and
 * unload stops both.
 */
package com.obmenix.isxc.device.control.ui.rackaccess.bot;

import com.obmenix.isxc.device.control.ui.Messages;
import com.obmenix.isxc.device.control.ui.rackaccess.IERASControlModel;
import com.obmenix.isxc.device.control.ui.rackaccess.ISensorUpdatedListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.logging.Logger;
import com.obmenix.isxc.sensors.model.sensors.IDeviceSensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorHelperService;
import com.obmenix.isxc.sensors.model.sensors.ISensorService;
import com.obmenix.isxc.sensors.model.sensors.ISensorServiceListener;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.sensors.Sensor;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.UInt32Type;
import com.netbotz.parser.variable.sensor.NbSensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

public class ERASControlModel implements IERASControlModel {

	/**
	 * Matched with matches(), so the whole ID must be at least one character, then "_DOOR_" and
	 * exactly one digit: "X_DOOR_1" matches, "X_DOOR_12" does not.
	 */
	private static Pattern PXHID_PATTERN = Pattern.compile(".+_DOOR_[0-9]");  
	
	private static final String BOT_HANDLE_ID_PART = "HNDL";  //$NON-NLS-1$
	private static final String BOT_DOOR_ID_PART = "RADR";  //$NON-NLS-1$
	private static final String BOT_LOCK_ID_PART = "LOCK";  //$NON-NLS-1$

	/**
	 * Number suffixes pair up by index: door "_63" goes with handle "_65" and lock "_67", and door
	 * "_64" goes with handle "_66" and lock "_68".
	 */
	private static final String DOOR_0_NUMBER = "_63";  //$NON-NLS-1$
	private static final String DOOR_1_NUMBER = "_64";  //$NON-NLS-1$
	private static final String HANDLE_0_NUMBER = "_65";  //$NON-NLS-1$
	private static final String HANDLE_1_NUMBER = "_66";  //$NON-NLS-1$
	private static final String LOCK_0_NUMBER = "_67";  //$NON-NLS-1$
	private static final String LOCK_1_NUMBER = "_68";  //$NON-NLS-1$
	
	private static final String PXHID_LOCK_ID_PART = "_LOCK_";  //$NON-NLS-1$
	private static final String PXHID_HANDLE_ID_PART = "_HANDLE_"; //$NON-NLS-1$
	private static final String PXHID_DOOR_ID_PART = "_DOOR_";  //$NON-NLS-1$
	
	private static final String RMT_DOOR_CLASSPATH = "/nbSensor/nbStateSensor/nbBoolSensor/nbDoorSensor/nbRmtDoorSensor";  //$NON-NLS-1$
	public static final String RMT_SENSOR_CLASSPATH = "/nbSensor/nbStateSensor/nbRmtStateSensor";  //$NON-NLS-1$
	public static final String RA_DOOR_CLASSPATH = "/nbSensor/nbStateSensor/nbBoolSensor/nbDoorSensor/nbAlinkRADoorSensor";  //$NON-NLS-1$
	
	public static final String RACK_ACCESS_MODEL = "NBPD0170"; //$NON-NLS-1$
	public static final String PXHID_MODEL = "AP9361"; //$NON-NLS-1$
	
	public static final int UNLOCKED = 0;
	public static final int LOCKED = 1;
	
	/**
	 * Keyed by Bot; the NbSensor IDs are relative to the bot, so the full sensor ID is the bot ID,
	 * "_" and the NbSensor ID.
	 */
	private Map<Bot,List<NbSensor>> botToSwitchSensors;
	/**
	 * Keyed by bot ID; each value holds every sensor of that bot's child devices, and all ID-based
	 * lookups search across every entry.
	 */
	private Map<String,Collection<Sensor>> botIdToAllSensors;
	/**
	 * These three volatile fields are set by toggleDoorLock on the caller's thread and read by the
	 * sensor listener; all are null whenever no toggle is in progress.
	 */
	private volatile NbSensor togglingLock;
	private volatile CountDownLatch lockbarrier;
	private volatile Bot parentBotOfTogglingLock; 
	private SensorServiceListener sslistener;
	  
	
	
	
	private ISensorService sensorService = 
			PlatformUI.getWorkbench().getService(ISensorService.class);

	private IDeviceService deviceService =
			PlatformUI.getWorkbench().getService(IDeviceService.class);
	
	private List <Bot> botList;
	private IDeviceSensorService sensorDeviceService = PlatformUI.getWorkbench().getService(IDeviceSensorService.class);
	private ISensorUpdatedListener sensorUpdateListener = null;

	private ScheduledExecutorService executor;

	public ERASControlModel(){
		this(true);
	}
	
	/**
	 * With refresh false, no sensor listener is registered and no executor is created, so the
	 * cached data changes only through initData or reloadData.
	 */
	public ERASControlModel(boolean refresh) {
		botToSwitchSensors = new ConcurrentHashMap<Bot,List<NbSensor>>();
		botIdToAllSensors = new ConcurrentHashMap<String,Collection<Sensor>>();
		if (refresh){
			sslistener = new SensorServiceListener();
			sensorService.addListener(sslistener);
			
			executor = Executors.newScheduledThreadPool(1);
			final Runnable sensorsUpdater = new UpdateSensorsNow();
	        // The first periodic reload runs 60 seconds after construction, not at once.
	        executor.scheduleAtFixedRate(sensorsUpdater, 60, 60, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * A Pod whose model is neither rack-access model is rejected at once. A Bot qualifies if any
	 * child qualifies through recursion; otherwise its own sensors are checked. Every other device
	 * goes straight to doesContain.
	 */
	public static boolean doesContainRackAccessSensors(Device device){
		boolean hasSensors = false;
		if (device instanceof Pod){
			if (!device.getModel().equals(RACK_ACCESS_MODEL)
					&& !device.getModel().equals(PXHID_MODEL)){
				return hasSensors;
			}
		}
		
		if (device instanceof Bot){
			Bot b = (Bot) device;
			IDeviceService ds = PlatformUI.getWorkbench().getService(IDeviceService.class);
			List<Device> children = ds.getChildren(b);
			for (Device d : children){
				hasSensors = doesContainRackAccessSensors(d);
				if (hasSensors){
					return  hasSensors;
				}
			}
		}
		
		return doesContain(device);
	}

	/**
	 * True only when every device shares one bot ID and each one qualifies. The loop stops at the
	 * first failure, and an empty list gives false. For example, [pod on B1 that qualifies, pod on
	 * B2] gives false at the second element, whatever it contains. A Bot's own ID serves as its
	 * bot ID.
	 */
	public static boolean doesContainRackAccessSensors(List<Device> deviceList){
		boolean result = false;
		String botId = null;
		String bid;
		for (Device device : deviceList){
			if (device instanceof Bot){
				bid = device.getId();
			} else {
				bid = device.getBotId();
			}
			
			if (botId == null){
				botId = bid;
				result = doesContainRackAccessSensors(device);
				if (result){
					continue;
				}
				break;
			} else if (botId.equals(bid)){
				result = doesContainRackAccessSensors(device);
				if (result){
					continue;
				}
				break;
			} else {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns true on the first sensor of the device that isDoor accepts, using the sensor
	 * service's IDs and classpaths rather than the cached data.
	 */
	private static boolean doesContain(Device device) {
		boolean containsDoor = false;
		
		ISensorService ss = 
				PlatformUI.getWorkbench().getService(ISensorService.class);
		
		Collection<String> sensorIds = ss.getSensorIds(device.getId(), true);
		
		for (String sid : sensorIds){
			String classpath = ss.getSensorClasspath(sid, device.getId());
			containsDoor = isDoor(device, classpath, sid);
			if (containsDoor){
				break;
			}
		}
		
		return containsDoor;
	}
	
	/**
	 * Returns true if at least one bot produced a VariableSet. A bot with a null set is logged and
	 * skipped, which leaves any entry stored for it earlier in place.
	 */
	private boolean loadSwitchSensors(Collection<Bot> botList) {
		boolean success = false;
		VariableSet varSet;
		for (Bot bot : botList) {
			varSet = sensorDeviceService.getNbSwitchSensors(bot);
			if (varSet == null) {
				Logger.getInstance().logError("VariableSet is null: No NbSwitch Sensors"); //$NON-NLS-1$
				continue;
			}
			List<NbSensor> sensors = varSet.getVariableList(NbSensor.class);
			botToSwitchSensors.put(bot,sensors);
			success = true;

		}
		return success;
	}
	
	/**
	 * With direct, sensors come from getSensorsDirect over the bot's children, and a null result
	 * skips that bot. Without it, they come from the sensor service by child device IDs. Returns
	 * true if any bot got an entry.
	 */
	private boolean loadAllSensors(Collection<Bot> botList, boolean direct) {
		boolean success = false;
		for (Bot bot : botList) {
			List<Device> children = new ArrayList<Device>();
			children.addAll(deviceService.getChildren(bot));
			if (direct) {
				Collection<Sensor> sensors = sensorDeviceService.getSensorsDirect(children);
				if (sensors == null) {
					Logger.getInstance().logError("No sensors returned."); //$NON-NLS-1$
					continue;
				}	
				botIdToAllSensors.put(bot.getId(), sensors);
			} else {
				List<String> ids = new ArrayList<String>();
				for (Device device : children) {
					ids.add(device.getId());
				}
				botIdToAllSensors.put(bot.getId(), sensorService.getSensors(ids) );
			}
			success = true;
		}
		return success;
	}
	
	public List<Sensor> getDoorsForDevice(Device d) {
		List<Sensor> doorSensors = new ArrayList<Sensor>();
		// The cache is keyed by bot ID but looked up with the device's parent ID, so doors are
		// found only when the parent ID is the bot ID; otherwise an empty list is returned.
		Collection<Sensor> sensors = this.botIdToAllSensors.get(d.getParentId());
		if (sensors != null) {
			for (Sensor sensor : sensors) {
				if (isDoor(d, sensor.getClassPath(), sensor.getId())) {
					if(sensor.getPodId().equals(d.getId())) {
						doorSensors.add(sensor);
					}
				}
			}
		}
		return doorSensors;
	}
	
	/**
	 * Remote pods accept two forms: the remote state classpath with an ID matching PXHID_PATTERN,
	 * or the remote door classpath with an ID containing "_63_RADR" or "_64_RADR". For other
	 * devices, only the rack-access door classpath counts.
	 */
	private static boolean isDoor(Device d, String sensorClasspath, String sensorId){
		boolean result = false;
		if (d instanceof Pod && ((Pod)d).isRemote()) {
			Matcher m = PXHID_PATTERN.matcher(sensorId);
			
			if (sensorClasspath.equals(RMT_SENSOR_CLASSPATH) && m.matches()) {
				result = true;
			} else 	if (sensorClasspath.equals(RMT_DOOR_CLASSPATH) 
					&& (sensorId.contains(DOOR_0_NUMBER + "_" + BOT_DOOR_ID_PART) //$NON-NLS-1$
							|| sensorId.contains(DOOR_1_NUMBER + "_" + BOT_DOOR_ID_PART))) { //$NON-NLS-1$
				result = true;
			} 
		} else {
			if (sensorClasspath.equals(RA_DOOR_CLASSPATH)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * The handle ID is derived from the door ID, then looked up across all cached bots. For
	 * example, "X_DOOR_1" becomes "X_HANDLE_1". If neither door number is present, both replace
	 * arguments are empty and only RADR becomes HNDL. Returns null when no cached sensor has that
	 * ID.
	 */
	public Sensor getHandleForDoor(Sensor door){
		String handleId = null;

		String doorId = door.getId();

		if (door.getClassPath().equals(ERASControlModel.RMT_SENSOR_CLASSPATH)){
			handleId = doorId.replaceFirst(ERASControlModel.PXHID_DOOR_ID_PART, 
					ERASControlModel.PXHID_HANDLE_ID_PART);
		} else {
			// e.g. ..._63_RADR maps to ..._65_HNDL
			
			String lookfor="";
			String contains="";
			
			if(doorId.contains(ERASControlModel.DOOR_0_NUMBER)) {
				lookfor = ERASControlModel.HANDLE_0_NUMBER;
				contains = ERASControlModel.DOOR_0_NUMBER;
			} else if(doorId.contains(ERASControlModel.DOOR_1_NUMBER)){
				lookfor = ERASControlModel.HANDLE_1_NUMBER;
				contains = ERASControlModel.DOOR_1_NUMBER;
			}
		
			handleId = doorId.replace(contains, lookfor);
			handleId = handleId.replace(ERASControlModel.BOT_DOOR_ID_PART, 
					ERASControlModel.BOT_HANDLE_ID_PART);
		}
		
		for (Collection<Sensor> sensors : botIdToAllSensors.values()) {
			for (Sensor sensor : sensors) {
				if (sensor.getId().equals(handleId)) {
					return sensor;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same derivation as for the handle, with lock parts: "..._63_RADR" becomes "..._67_LOCK", and
	 * "X_DOOR_1" becomes "X_LOCK_1" through the first "_DOOR_".
	 */
	public Sensor getLockForDoor(Sensor door){
		String lockId = null;
		String doorId = door.getId();

		if (door.getClassPath().equals(ERASControlModel.RMT_SENSOR_CLASSPATH)){
			lockId = doorId.replaceFirst(ERASControlModel.PXHID_DOOR_ID_PART, 
					ERASControlModel.PXHID_LOCK_ID_PART);
		} else {

			String lookfor="";
			String contains="";
			
			if(doorId.contains(ERASControlModel.DOOR_0_NUMBER)) {
				lookfor = ERASControlModel.LOCK_0_NUMBER;
				contains = ERASControlModel.DOOR_0_NUMBER;
			} else if(doorId.contains(ERASControlModel.DOOR_1_NUMBER)){
				lookfor = ERASControlModel.LOCK_1_NUMBER;
				contains = ERASControlModel.DOOR_1_NUMBER;
			}
		
			lockId = doorId.replace(contains, lookfor);
			lockId = lockId.replace(ERASControlModel.BOT_DOOR_ID_PART, 
					ERASControlModel.BOT_LOCK_ID_PART);
		}
		
		for (Collection<Sensor> sensors : botIdToAllSensors.values()) {
			for (Sensor sensor : sensors) {
				if (sensor.getId().equals(lockId)) {
					return sensor;
				}
			}
		}
		
		return null;
	}

	/**
	 * The value must be a UInt32Type or the cast throws; the result is compared with UNLOCKED (0)
	 * and LOCKED (1).
	 */
	public int getLockStateForLock(NbSensor lock){
		return ((UInt32Type) lock.getValue()).intValue();
	}

	public int getDoorStateForDoor(NbSensor door){
		return ((UInt32Type) door.getValue()).intValue();
	}
	
	
	/**
	 * Returns NO_ERROR only when the lock and its NbSensor are found, the value is not var-null
	 * and the lock is UNLOCKED; then it toggles, blocking for up to a minute. A non-null nbLock
	 * implies lock was found, because getNbLockForLock returns null for a null lock.
	 */
	public int lockDoor(Sensor ds){
		int result = NO_ERROR;
		Sensor lock = getLockForDoor(ds);
		NbSensor nbLock = getNbLockForLock(lock);
		if (nbLock != null && !lock.getValue().isVarNull()){
			int state = getLockStateForLock(nbLock);
			if (state == UNLOCKED){
				toggleDoorLock(nbLock);
			} else {
				result = ERROR_IGNORING;
			}
		} else {
			result = ERROR_IGNORING;
		}
		
		return result;
	}
	
	/**
	 * Mirror of lockDoor: toggles only when the lock currently reads LOCKED, and otherwise returns
	 * ERROR_IGNORING.
	 */
	public int unlockDoor(Sensor ds){
		int result = NO_ERROR;
		Sensor lock = getLockForDoor(ds);
		NbSensor nbLock = getNbLockForLock(lock);
		
		if (nbLock != null && !lock.getValue().isVarNull()){
			int state = getLockStateForLock(nbLock);
			if (state == LOCKED){
				toggleDoorLock(nbLock);
			} else {
				result = ERROR_IGNORING;
			}
		} else {
			result = ERROR_IGNORING;
		}
		return result;
	}

	/**
	 * Matches on the composed ID. For example, lock "B1_S7" matches NbSensor "S7" stored under a
	 * bot whose ID is "B1".
	 */
	private NbSensor getNbLockForLock(Sensor lock) {
		if (lock == null) {
			return null;
		}
		for (Entry<Bot, List<NbSensor>> entry : this.botToSwitchSensors.entrySet()){
			for (NbSensor nbSensor : entry.getValue()){
				if (lock.getId().equals(entry.getKey().getId() + "_" +nbSensor.getId())){ //$NON-NLS-1$
					return nbSensor;
				}
			}
		}
		return null;
	}
	
	/**
	 * Only one toggle may run at a time. If one is already pending or no cached bot owns the lock,
	 * this returns at once and does nothing. The break leaves only the inner loop, so if several
	 * bots hold the same NbSensor ID, the last one iterated wins.
	 */
	public void toggleDoorLock(NbSensor lock){
			
		IDeviceSensorService sensorDeviceService = PlatformUI.
				getWorkbench().getService(IDeviceSensorService.class);
		
		Bot parentBot = null;
		List<NbSensor> values;
		for (Entry<Bot, List<NbSensor>> entry : this.botToSwitchSensors.entrySet()){
			values = entry.getValue();
			for (NbSensor s : values){
				if (s.getId().equals(lock.getId())){
					parentBot = entry.getKey();
					break;
				}
			}
		}
		if (parentBot != null 
				&& togglingLock == null 
				&& lockbarrier == null){
			this.togglingLock = lock;
			this.parentBotOfTogglingLock = parentBot;
			// released by the sensor listener once the lock reports its update
			this.lockbarrier = new CountDownLatch(1);
			// The pending-toggle fields are set before the command is sent, so an update that
			// arrives quickly can still release the latch.
			sensorDeviceService.setSwitchState(lock, parentBot);
			try {
				// Waits at most one minute; whether the latch timed out is not checked. finally
				// clears the fields so that a later toggle can start.
				lockbarrier.await(1, TimeUnit.MINUTES);
			} catch (InterruptedException e) {
				Logger.getInstance().logError(null,e);
				Thread.currentThread().interrupt();
			} finally {
				this.togglingLock = null;
				this.lockbarrier = null;
				this.parentBotOfTogglingLock = null;
			}
		}
	}


	private class SensorServiceListener implements ISensorServiceListener {
		@Override
		public void sensorsAdded(Collection<Sensor> sensors) {			
		}
		
		@Override
		public void sensorsRemoved(Collection<Sensor> sensors) {
		}
		
		@Override
		public void sensorsUpdated(Collection<Sensor> sensors) {
			Set<String> botIdsUpdated = new HashSet<String>();
			for (Sensor sensor : sensors) {
				// Each volatile field is read once into a local, so a concurrent clear in
				// toggleDoorLock's finally cannot null a value between the check and its use.
				NbSensor lock = togglingLock;
				CountDownLatch barrier = lockbarrier;
				Bot parentBot = parentBotOfTogglingLock;
				if (lock != null && barrier != null && parentBot != null
						&& sensor.getId().equals(parentBot.getId() + "_" + lock.getId())){ //$NON-NLS-1$
					barrier.countDown();
				}
				
				Device dev = deviceService.getDevice(sensor.getPodId());
				// Reloads only when an updated sensor's pod belongs to a bot already in the cache.
				// The reload uses the non-direct sensor service path.
				if(dev != null && botIdToAllSensors.containsKey(dev.getBotId())) {
					botIdsUpdated.add(dev.getBotId());
				}
			}
			if (!botIdsUpdated.isEmpty()) {
				reloadData(false);
				updateListener();
			}
		}
	}

	@Override
	public void unload() {
		this.sensorService.removeListener(sslistener);
		if (this.executor != null){
			this.executor.shutdownNow();
		}
	}

	private void updateListener() {
		if (sensorUpdateListener != null){
			sensorUpdateListener.sensorUpdated();
		}
	}

	@Override
	public void addSensorUpdatedListener(ISensorUpdatedListener listener) {
		// Holds a single listener; each call replaces the previous one.
		sensorUpdateListener = listener;
	}

	@Override
	public boolean initData(Collection<? extends Device> devices) {
		return initData(devices, true);
	}
	
	/**
	 * Synchronized together with reloadData so that reloads from the scheduler, the listener and
	 * callers do not interleave. Non-Bot devices are resolved to their bot through getBotId.
	 * Because of the && short-circuit, sensors are loaded only if switch sensors loaded. With no
	 * switch sensors, it unloads, which stops the listener and scheduler, and returns false.
	 */
	private synchronized boolean initData(Collection<? extends Device> devices, boolean direct) {
		if (devices == null) {
			return false;
		}
		botList = new ArrayList<Bot>();
		Device b;
		for (Device device : devices) {
			if (device instanceof Bot){
				botList.add((Bot) device);
			} else {
				b = deviceService.getDevice(device.getBotId());
				if (!botList.contains(b)){
					botList.add((Bot) b);
				}
			}
		}
		List<NbSensor> allSwitch = new CopyOnWriteArrayList<NbSensor>();

		if (loadSwitchSensors(botList) && loadAllSensors(botList, direct)) {
			for (Entry<Bot, List<NbSensor>> entry : botToSwitchSensors
					.entrySet()) {
				allSwitch.addAll(entry.getValue());
			}
		}
		if (allSwitch.isEmpty()) {
			unload();
		}
		return !allSwitch.isEmpty();
	}

	@Override
	public void reloadData() {
		reloadData(true);
	}
	
	/**
	 * Reruns initData on the bots resolved last time. Before any initData call, botList is null
	 * and initData returns false without changing anything.
	 */
	private synchronized void reloadData(boolean direct) {
		initData(botList, direct);
	}

	/**
	 * Inverse of getLockForDoor: "..._67_LOCK" becomes "..._63_RADR", and "X_LOCK_1" becomes
	 * "X_DOOR_1".
	 */
	public Sensor getDoorForLock(Sensor lock){
		String doorId = null;
		String lockId = lock.getId();

		if (lock.getClassPath().equals(ERASControlModel.RMT_SENSOR_CLASSPATH)){
			doorId = lockId.replaceFirst(ERASControlModel.PXHID_LOCK_ID_PART, 
					ERASControlModel.PXHID_DOOR_ID_PART);
		} else {

			String lookfor="";
			String contains="";
			
			if(lockId.contains(ERASControlModel.LOCK_0_NUMBER)) {
				lookfor = ERASControlModel.DOOR_0_NUMBER;
				contains = ERASControlModel.LOCK_0_NUMBER;
			} else if(lockId.contains(ERASControlModel.LOCK_1_NUMBER)){
				lookfor = ERASControlModel.DOOR_1_NUMBER;
				contains = ERASControlModel.LOCK_1_NUMBER;
			}
		
			doorId = lockId.replace(contains, lookfor);
			doorId = doorId.replace(ERASControlModel.BOT_LOCK_ID_PART, 
					ERASControlModel.BOT_DOOR_ID_PART);
		}
		
		for (Collection<Sensor> sensors : botIdToAllSensors.values()) {
			for (Sensor sensor : sensors) {
				if (sensor.getId().equals(doorId)) {
					return sensor;
				}
			}
		}
		
		return null;
	}
	

	@Override
	public String getSensorName(Sensor element) {
		ISensorHelperService sensorHelperService = 
				PlatformUI.getWorkbench().getService(ISensorHelperService.class);

		return NLS.bind(Messages.ERASControlLockOnPrefix, sensorHelperService.getSensorName(element));
	}
	

	/**
	 * Runs on the scheduler thread and does a direct reload, sharing the model's lock with
	 * initData.
	 */
	class UpdateSensorsNow implements Runnable {

		@Override
		public void run() {
			reloadData(true);
		}
	}

	@Override
	public boolean shouldLockOrUnlock(List<Sensor> doorsToLock, boolean lock) {
		boolean should = false;
		// current state a lock must have for the requested action to change it
		int desiredState= (lock)?UNLOCKED:LOCKED;
		for (Sensor sensor : doorsToLock) {
			Sensor l = getLockForDoor(sensor);
			NbSensor nbl = getNbLockForLock(l);
			if (nbl == null) {
				continue;
			}
			int lockstate = getLockStateForLock(nbl);
			if (lockstate == desiredState && !l.getValue().isVarNull()){
				should = true;
				break;
			}
		}
		return should;
	}
}
