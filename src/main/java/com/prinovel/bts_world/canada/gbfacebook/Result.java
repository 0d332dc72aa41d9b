/*
 * A successful answer handed to GBFacebookCallback.onSuccess: a SignInResult after a sign-in, a
 * JsonResult after a Graph request.
 */
package com.prinovel.bts_world.canada.gbfacebook;

public interface Result {
}
