package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' result of a call: its status.
 */
public interface Result {
	Status getStatus();
}
