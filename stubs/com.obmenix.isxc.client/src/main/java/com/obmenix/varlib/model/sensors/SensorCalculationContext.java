package com.obmenix.varlib.model.sensors;

/**
 * Stand-in for the client's sensor calculation context.
 */
public class SensorCalculationContext {
}
