/*
 * Gets the controllable label decorator from the workbench's decorator manager by its id, then
 * decorates three labels on the display thread. The PDU device and its load sensor should gain "
 * (controllable)", and the env1 device's label should come back unchanged.
 */
package com.obmenix.isxc.device.control.ui.tests;

import static com.obmenix.isxc.device.control.ui.tests.Ui.device;
import static com.obmenix.isxc.device.control.ui.tests.Ui.sensor;
import static com.obmenix.isxc.device.control.ui.tests.Ui.sync;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The "controllable" label, through the workbench's decorator manager.
 */
public class ControllableDecoratorTest {

	@Test
	public void labelsControllableDevicesAndTheirSensorsOnly() {
		// The lookup runs through sync because the decorator manager is a workbench service. The
		// one decorator it returns is reused for all three labels below.
		ILabelDecorator decorator = sync(() -> PlatformUI.getWorkbench().getDecoratorManager()
				.getLabelDecorator("com.obmenix.isxc.device.control.ui.controllableDecorator"));
		assertEquals(List.of("PDU (controllable)", "Load (controllable)", "Env"),
				sync(() -> List.of(decorator.decorateText("PDU", device("pdu1")),
						decorator.decorateText("Load", sensor("pdu1_LOAD")),
						decorator.decorateText("Env", device("env1")))));
	}
}
