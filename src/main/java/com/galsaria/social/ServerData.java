package com.galsaria.social;

/**
 * Placeholder for server-side data a platform may hand in.
 */
public class ServerData {
}
