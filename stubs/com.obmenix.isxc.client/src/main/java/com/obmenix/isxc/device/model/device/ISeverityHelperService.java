package com.obmenix.isxc.device.model.device;

/**
 * Stand-in for the client's severity helper service (a workbench service).
 */
public interface ISeverityHelperService {
	boolean isBadSeverity(int severity);

	boolean isWarning(int severity);
}
