// Stand-in for Play Core's InstallStateUpdatedListener: written from this app's calls.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
