package com.galsaria.controller;

/**
 * Hook for an iOS "made for iPhone" pad; an iOS launcher hands one in.
 */
public class MFIController {
}
