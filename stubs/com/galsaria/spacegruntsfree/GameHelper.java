package com.galsaria.spacegruntsfree;

import android.app.Activity;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sign-in helper: signs in at once when asked, with no account
 * picker and no network.
 */
public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	GoogleApiClient client=new GoogleApiClient();
	GameHelperListener listener;
	boolean signedIn=false;

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void enableDebugLog(boolean enabled) {
	}

	public void setup(GameHelperListener listener) {
		this.listener=listener;
	}

	public void onStart(Activity activity) {
	}

	/** Signing out is what the helper does when the activity stops. */
	public void onStop() {
		signedIn=false;
	}

	public void beginUserInitiatedSignIn() {
		signedIn=true;
		listener.onSignInSucceeded();
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}
}
