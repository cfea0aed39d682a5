package com.obmenix.isxc.settings.model.network;

/**
 * Stand-in for the client's network settings service (a workbench service).
 */
public interface INetworkSettingsService {
}
