/*
 * Runs Facebook SDK login for the host app as a plugin. onStart builds a CallbackManager, a
 * ProfileTracker and a LoginManager callback. invoke either starts a read-permission login for one
 * action or reports the login state for another. onActivityResult must pass the login activity's
 * result to the CallbackManager so that the registered callback fires. Outcomes reach the
 * LoginCallback given to invoke as 1 for success, 0 for cancel and -1 for error, and toasts are
 * shown for cancel, error and profile changes.
 */
package app.facebook;

import android.content.Intent;
import android.widget.Toast;

import com.engine.platform.host.Application;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.ProfileTracker;
import com.facebook.Profile;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.LoginManager;
import com.facebook.FacebookCallback;

import java.util.Arrays;

import callback.LoginCallback;
import event.Event;
import plugin.Plugin;
import strings.StringPool;

public class FacebookLogin extends Plugin {

    /**
     * Created in startLogin and cleared in dispose; while it is null, activity results are not
     * forwarded to any login callback.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    /**
     * Stays null until invoke receives a LoginCallback; while null, outcomes are shown only as
     * toasts, and a success shows nothing here.
     */
    private LoginCallback callback = null;

    private void startLogin() {
        StringPool.load();

        try {
            callbackManager = CallbackManager.Factory.create();

            // Stops the tracker left by an earlier onStart before replacing it, so that an old
            // tracker does not keep showing toasts of its own.
            if (profileTracker != null) {
                profileTracker.stopTracking();
            }
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                    // Shows a toast with the new profile's name on each change to a profile; a
                    // log-out (no new profile) shows none.
                    if (newProfile == null) {
                        return;
                    }
                    String name = newProfile.getName();
                    Toast.makeText(context, name + " Login Success!", Toast.LENGTH_SHORT).show();
                }
            };

            // The "rerequest" auth type makes the login dialog ask again for permissions the user
            // declined before.
            LoginManager.getInstance().setAuthType("rerequest");
            LoginManager.getInstance().registerCallback(
                    callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            if (callback != null) {
                                callback.onResult(1);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onResult(0);
                            }
                            Toast.makeText(context, "Login Cancel", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (callback != null) {
                                callback.onResult(-1);
                            }
                            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        } catch (Exception e) {
            // A failure during setup is only printed, so the fields keep whatever state they had
            // reached.
            e.printStackTrace();
        }
    }

    private boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Logged in means a current token exists and its isExpired() is false.
        return accessToken != null && !accessToken.isExpired();
    }

    @Override
    public void onStart() {
        startLogin();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null before onStart or after dispose, in which case the result is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEvent(Event event, Object argument) {

    }

    @Override
    public String getName() {
        return StringPool.values[58];
    }

    @Override
    public Object invoke(Object action, Object... arg) {
        try {
            if (StringPool.values[56].equals(action)) {
                // The callback is replaced only when the first argument is a LoginCallback;
                // otherwise the earlier one stays in use.
                if (arg != null && arg.length > 0 && arg[0] instanceof LoginCallback) {
                    callback = (LoginCallback) arg[0];
                }
                // When already logged in, no login starts and the callback is not called.
                if (!isLoggedIn()) {
                    LoginManager.getInstance().logInWithReadPermissions(
                            context,
                            Arrays.asList("public_profile")
                    );
                } else {
                    Toast.makeText(context, "Has LoggedIn!", Toast.LENGTH_SHORT).show();
                }
            } else if (StringPool.values[57].equals(action)) {
                // Returns one of two pooled strings chosen by login state; any other action falls
                // through to return null.
                return isLoggedIn() ? StringPool.values[17] : StringPool.values[18];
            }
        } catch (Exception e) {
            // Exceptions are printed and the method returns null, the same as for an unknown
            // action.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void dispose() {
        callbackManager = null;
        // Stopping the tracker ends the profile toasts until the next onStart creates a new one.
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    @Override
    public void onInit(Application parent) {
        super.onInit(parent);
    }

}
