package com.galsaria.adverts;

/**
 * Advertising banner of a platform that shows ads.
 */
public interface Advertising {
	void hideBanner();
}
