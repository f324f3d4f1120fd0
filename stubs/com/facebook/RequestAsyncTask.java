// Stand-in for the Facebook SDK 3 request task: the Graph service is not rebuilt here. Runs the
// request off the main thread and hands its response to the request's callback.
package com.facebook;

import android.os.AsyncTask;

/**
 * One request only, unlike SDK batches.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		request.getCallback().onCompleted(response);
	}
}
