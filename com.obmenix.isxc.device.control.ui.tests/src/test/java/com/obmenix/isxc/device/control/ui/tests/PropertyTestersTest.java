/*
 * Each tester must hold for the device kinds and sensors it covers and fail for env1.
 * isOutletControl covers a PDU and its sensor, isRackAccessLockControl covers two rack-access
 * devices, and isERASDoorControlable covers appliances, pods, handles and their sensors.
 */
package com.obmenix.isxc.device.control.ui.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.TestExpression;
import org.junit.jupiter.api.Test;

/**
 * The property testers, evaluated as plugin.xml names them, with the list of
 * selected objects as the default variable.
 */
public class PropertyTestersTest {

	/**
	 * Allows plugin activation and forces it in the expression, so the tester's bundle may be
	 * started on first use. There are no args and no expected value. Only EvaluationResult.TRUE
	 * counts as holding; FALSE and NOT_LOADED both give false.
	 */
	private static boolean holds(String property, Object selected) throws Exception {
		EvaluationContext context = new EvaluationContext(null, List.of(selected));
		context.setAllowPluginActivation(true);
		return new TestExpression("com.obmenix.isxc.device.control.ui", property, null, null, true)
				.evaluate(context) == EvaluationResult.TRUE;
	}

	@Test
	public void eachTesterHoldsForItsKindOfDeviceAndSensorAndNotForThePlainDevice() throws Exception {
		// env1 is the single negative case shared by all three testers.
		Object plain = Ui.device("env1");
		assertEquals(List.of(true, true, false), List.of(holds("isOutletControl", Ui.device("pdu1")),
				holds("isOutletControl", Ui.sensor("pdu1_LOAD")), holds("isOutletControl", plain)));
		assertEquals(List.of(true, true, false), List.of(holds("isRackAccessLockControl", Ui.device("ra1")),
				holds("isRackAccessLockControl", Ui.device("ra2")), holds("isRackAccessLockControl", plain)));
		assertEquals(List.of(true, true, true, true, true, false),
				List.of(holds("isERASDoorControlable", Ui.device("bot1")),
						holds("isERASDoorControlable", Ui.device("bot1_pod1")),
						holds("isERASDoorControlable", Ui.sensor("bot1_pod1_67_LOCK")),
						holds("isERASDoorControlable", Ui.device("pxhid1")),
						holds("isERASDoorControlable", Ui.sensor("pxhid1_FRONT_DOOR_STATE")),
						holds("isERASDoorControlable", plain)));
	}
}
