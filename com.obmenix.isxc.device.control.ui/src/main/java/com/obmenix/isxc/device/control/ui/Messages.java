/*
 * Loads the user-visible strings of the device control UI through Eclipse NLS. On class load, the
 * static block reads the messages bundle in this package and assigns each public static String
 * field from the key with the same name. Callers read the fields directly. Some are plain labels,
 * such as button and column text. Others are patterns filled in by MessageFormat or NLS.bind, such
 * as the no-selection texts formatted with the control type and the progress and controllable
 * labels bound with one argument.
 */
package com.obmenix.isxc.device.control.ui;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	/**
	 * A base name: NLS resolves it to messages.properties in this package, plus any locale
	 * variants.
	 */
	private static final String BUNDLE_NAME = "com.obmenix.isxc.device.control.ui.messages"; //$NON-NLS-1$

	static {
		// Runs once, when the class is first used, so every field is filled before any of them is
		// read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * A private constructor, so no instances are made; only the static fields are used.
	 */
	private Messages() {
	}

	public static String nameColumn;
	public static String statusColumn;

	public static String actionComboLabel;

	public static String configuration;

	public static String outletConfigurationTitle;
	public static String outletConfigurationMessage;
	/**
	 * Both are MessageFormat patterns with one argument: the title gets the control type with each
	 * word capitalized, the message gets it in lower case.
	 */
	public static String noControlsSelectedTitle;
	public static String noControlsSelectedMessage;

	public static String actionConfirmationTitle;
	public static String outletStateChangeConfirmationMessage;
	public static String lockStateChangeConfirmationMessage;

	public static String numbers;

	public static String setStateToLabel;
	public static String changeStateLabel;
	public static String selectDeselectAll;

	/**
	 * Bound with the selected state's label and used both as the progress dialog's title and as
	 * its task name.
	 */
	public static String performingCommandProgressMessage;

	public static String outletControlTitle;
	public static String outletControlMessage;

	/**
	 * Bound by ControllableDecorator with the element's original label text as its only argument.
	 */
	public static String controllableLabel;

	public static String outletGroupNote;
	public static String outletGroupNoteIfVersion;

	/**
	 * Wrapped in anchor tags by the dialog, so the text should carry no markup of its own.
	 */
	public static String statusRefreshButton;

	public static String deviceOfflineTitle;
	public static String deviceOfflineMessage;

	// ERAS Control

	public static String ERASControlAuthFailureMessage;
	public static String ERASControlAuthFailureTitle;
	public static String ERASControlColDoorState;
	public static String ERASControlColHandleState;
	public static String ERASControlCollapse;
	public static String ERASControlColLockState;
	public static String ERASControlExpand;
	public static String ERASControlLoadingSensors;
	public static String ERASControlLock;
	public static String ERASControlLockLock;
	public static String ERASControlLockOnPrefix;
	public static String ERASControlMessage;
	public static String ERASControlNoBotMessage;
	public static String ERASControlNoBotTitle;
	public static String ERASControlPXHIDFailureToSendCommandMessage;
	public static String ERASControlPXHIDFailureToSendCommandTitle;
	public static String ERASControlPXHIDFrontLock;
	public static String ERASControlPXHIDRearLock;
	public static String ERASControlSharedSuffix;
	public static String ERASControlTitle;
	public static String ERASControlUnlikelyMessage;
	public static String ERASControlUnlikelyTitle;
	public static String ERASControlUnlock;
	public static String ERASControlUnlockLock;

	// Rack Access Control

	public static String RackAccessControlCommLostMessage;
	public static String RackAccessControlCommLostTitle;
	
	public static String outletControlType;
	public static String rackaccessControlType;
}
