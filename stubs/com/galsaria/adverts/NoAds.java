package com.galsaria.adverts;

/**
 * Stand-in for an ad network's banner: there is no ad network, so nothing is shown or hidden.
 */
public class NoAds implements Advertising {
	public void hideBanner() {
	}
}
