// Stand-in for the Facebook SDK 3 Graph request: the Graph service is not rebuilt here. A POST
// from an open session holding publish_actions is kept in memory, in posted, and answered
// without error; any other request is answered with an error.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {
	public static final List<Request> posted = Collections.synchronizedList(new ArrayList<Request>());

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public Bundle getParameters() {
		return parameters;
	}

	Callback getCallback() {
		return callback;
	}

	/**
	 * Package-private and sends nothing, unlike the SDK's public call to the Graph API.
	 */
	Response executeAndWait() {
		if (httpMethod == HttpMethod.POST && session != null && session.isOpened()
				&& session.getPermissions().contains("publish_actions")) {
			posted.add(this);
			return new Response(null);
		}
		return new Response(new FacebookRequestError("No open session with publish_actions"));
	}
}
