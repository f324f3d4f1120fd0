// Stand-in for the Facebook SDK 3 session: a sign-in service, not rebuilt here. There is no
// login, so no session is active unless a test's own call to setActiveSession sets one, and a
// request for more permissions is never granted.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class Session {
	private static Session activeSession;
	private final SessionState state;
	private final List<String> permissions;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}
	}

	public Session(SessionState state, List<String> permissions) {
		this.state = state;
		this.permissions = permissions;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/**
	 * Grants nothing and opens no dialog, unlike the SDK.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}

	/**
	 * Always false; the SDK completes a login here.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
