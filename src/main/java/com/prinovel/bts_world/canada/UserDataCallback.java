/*
 * Reads the Graph response for the signed-in user and records the name, id and profile picture on
 * FacebookManager, then starts loading friends and turns auto sign-in on. Any failure, whether
 * reported or thrown while reading, signs out. It then unblocks input as its flags allow, shows a
 * message when the display is dirty, and clears the picture-loading, friends and auto-sign-in
 * flags.
 */
package com.prinovel.bts_world.canada;

import com.badlogic.gdx.utils.JsonValue;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookCallback;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookError;
import com.prinovel.bts_world.canada.gbfacebook.JsonResult;
import com.prinovel.bts_world.canada.gbfacebook.Result;

class UserDataCallback implements GBFacebookCallback {
  
  final FacebookManager owner;
  final boolean showProgress;
  final boolean requestPicture;
  
  UserDataCallback(final FacebookManager owner, final boolean showProgress, final boolean requestPicture) {
    this.owner = owner;
    this.showProgress = showProgress;
    this.requestPicture = requestPicture;
  }
  
  /**
   * Cancel and failure unblock input only when showProgress is set; error always does.
   */
  @Override
  public void onCancel() {    
    owner.signOut(true, true, showProgress);
    
    if (owner.friendsDisplay != null) {
      if (showProgress)
        owner.friendsDisplay.setInputBlocked(false);
      if (owner.friendsDisplay.dirty)
        owner.friendsDisplay.window.requestErrorMessage("Retrieving Facebook User data is cancelled");
    }
    
    owner.pictureLoading = false;
    owner.friendsLoaded = false;
    owner.autoSignIn = false;
  }
  
  @Override
  public void onError(final GBFacebookError error) {
    // Error signs out with fixed arguments, unlike cancel and failure, which pass showProgress.
    owner.signOut(false, false, true);
    
    if (owner.friendsDisplay != null) {      
      owner.friendsDisplay.setInputBlocked(false);
      if (owner.friendsDisplay.dirty)
        owner.friendsDisplay.window.requestErrorMessage("Retrieving Facebook user data is terminated with an error. Error: "+error);
    }    
    
    owner.pictureLoading = false;
    owner.friendsLoaded = false;
    owner.autoSignIn = false;
  }
  
  @Override
  public void onFail(final Throwable t) {
    owner.signOut(true, true, showProgress);
    
    t.printStackTrace();
    
    if (owner.friendsDisplay != null) {
      if (showProgress)
        owner.friendsDisplay.setInputBlocked(false);
      if (owner.friendsDisplay.dirty)
        owner.friendsDisplay.window.requestErrorMessage("Retrieving Facebook user data is failed. Error: "+t);
    }
    
    owner.pictureLoading = false;
    owner.friendsLoaded = false;
    owner.autoSignIn = false;
  }
  
  @Override
  public void onSuccess(final Result result) {
    
    final JsonResult jsonResult = (JsonResult) result;
    try {
      final JsonValue u = jsonResult.getJsonValue();      
      owner.selfLabel = u.getString("name");
      owner.currentUserId = u.getString("id");
      
      // libGDX's getChild returns the first child of the named value, so data is the object nested
      // inside picture, where url is read.
      JsonValue data = u.getChild("picture");
      data.getBoolean("is_silhouette");
      
      final String profilePictureUrl = data.getString("url");
      // A null url falls back to the manager's default region instead of loading a picture.
      if (profilePictureUrl != null) {
        FacebookManager.loadProfilePicture(owner, profilePictureUrl);
      } else
        owner.currentPicture = owner.defaultRegion;
      
      // This runs after the id, name and picture are set, passing showProgress and requestPicture
      // on.
      FacebookManager.loadFriends(owner, showProgress, requestPicture);
      owner.setAutoSignIn(true);
      owner.pictureLoading = false;      
      // readyForFriends is set only on this success path.
      owner.readyForFriends = true;
    } catch (Throwable t) {
      
      // Any exception thrown while reading or acting on the response lands here. Unlike onError,
      // this path unblocks input only when showProgress is set.
      owner.signOut(false, false, true);
      
      if (owner.friendsDisplay != null) {
        if (showProgress)
          owner.friendsDisplay.setInputBlocked(false);
        
        if (owner.friendsDisplay.dirty)
          owner.friendsDisplay.window.requestErrorMessage("Error occurred while reading Facebook user data. Facebook is signed-out. Error: "+t);
      }
      
      owner.pictureLoading = false;
      owner.friendsLoaded = false;
      owner.autoSignIn = false;
    }      
  }
  
}
