/*
 * Receives the outcome of a sign-in or a Graph request: success with its Result, cancellation by
 * the user, an error the service answered with, or a failure (an exception) on the way.
 */
package com.prinovel.bts_world.canada.gbfacebook;

public interface GBFacebookCallback {

	void onSuccess(Result result);

	void onError(GBFacebookError error);

	void onCancel();

	void onFail(Throwable t);
}
