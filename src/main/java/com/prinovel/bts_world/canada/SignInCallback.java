/*
 * Handles the outcome of a Facebook sign-in for FacebookManager. On success it chains a Graph
 * request for the user's id, name and 60 by 60 picture, answered by a UserDataCallback that gets
 * the same two flags. The other outcomes unblock the friends display's input as their rules allow,
 * show a message only when the display is dirty, and clear the manager's picture, friends and
 * auto-sign-in flags.
 */
package com.prinovel.bts_world.canada;

import com.prinovel.bts_world.canada.gbfacebook.GBFacebookCallback;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookError;
import com.prinovel.bts_world.canada.gbfacebook.GBFacebookGraphRequest;
import com.prinovel.bts_world.canada.gbfacebook.Result;
import com.prinovel.bts_world.canada.gbfacebook.SignInResult;

class SignInCallback implements GBFacebookCallback {
  
  final FacebookManager owner;
  final boolean showProgress;
  final boolean requestUserData;
  
  SignInCallback(final FacebookManager owner, final boolean showProgress, final boolean requestUserData) {
    this.owner = owner;
    this.showProgress = showProgress;
    this.requestUserData = requestUserData;
  }

  /**
   * Cancel is the only outcome that clears signingIn, and it does not sign out.
   */
  @Override
  public void onCancel() {
    if (owner.friendsDisplay != null) {      
      owner.friendsDisplay.setInputBlocked(false);
      if (owner.friendsDisplay.dirty)
        owner.friendsDisplay.window.requestErrorMessage("Facebook sign-in was cancelled");
    }    
    
    owner.pictureLoading = false;
    owner.friendsLoaded = false;
    owner.signingIn = false;
    owner.autoSignIn = false;
  }
  
  @Override
  public void onError(final GBFacebookError error) {
    // Error signs out and unblocks input regardless of showProgress.
    owner.signOut(false, false, true);    
    
    if (owner.friendsDisplay != null) {      
      owner.friendsDisplay.setInputBlocked(false);
      if (owner.friendsDisplay.dirty)
        owner.friendsDisplay.window.requestErrorMessage("Facebook sign-in was terminated with an error. Error: "+error);
    }
        
    owner.pictureLoading = false;
    owner.friendsLoaded = false;
    owner.autoSignIn = false;
  }
  
  @Override
  public void onFail(final Throwable t) {
    // Failure passes showProgress to signOut and unblocks input only when showProgress is set.
    owner.signOut(true, true, showProgress);
        
    t.printStackTrace();
    
    if (owner.friendsDisplay != null) {
      if (showProgress)
        owner.friendsDisplay.setInputBlocked(false);
      if (owner.friendsDisplay.dirty)
        owner.friendsDisplay.window.requestErrorMessage("Facebook sign-in was failed. Error: "+t);
    }
    
    owner.pictureLoading = false;
    owner.friendsLoaded = false;
    owner.autoSignIn = false;
  }
  
  @Override
  public void onSuccess(final Result result) {
    final SignInResult signInResult = (SignInResult) result;
    
    // Ask for the signed-in user's id, name and picture
    final GBFacebookGraphRequest request = new GBFacebookGraphRequest().setNode("me").useCurrentAccessToken();
    request.putField("fields", "id,name,picture.width(60).height(60)");
    // The requestUserData flag reaches UserDataCallback as its requestPicture.
    owner.facebook.newGraphRequest(request, new UserDataCallback(owner, showProgress, requestUserData));
    
    if (owner.friendsDisplay != null) {
      // Input is blocked as the user-data request starts. UserDataCallback's error path always
      // releases it, while its cancel and failure paths release it only when showProgress is set.
      owner.friendsDisplay.setInputBlocked(true);
    }
  }
}
