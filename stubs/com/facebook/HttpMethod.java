// Stand-in for the Facebook SDK 3 Graph request method: a sign-in service, not rebuilt here.
package com.facebook;

public enum HttpMethod {
	/**
	 * No DELETE, unlike the SDK.
	 */
	GET, POST
}
