package com.galsaria.controller;

/**
 * PlayStation 4 pad on macOS; it reports the same numbers as on the other systems.
 */
public class PS4OSX extends PS4 {
}
