package com.obmenix.varlib.model.sensors;

/**
 * Stand-in for the client's user format request of a sensor value.
 */
public class UserSensorFormatRequest {
}
