package com.galsaria.social;

/**
 * Shown when the application closes, where the platform offers a newsletter sign-up.
 */
public interface NewsletterPopup {
	void handlePopup();
}
