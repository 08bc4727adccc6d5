// Stand-in for Play Core's InstallState: written from this app's calls.
package com.google.android.play.core.install;

public abstract class InstallState {

    public abstract int installStatus();
}
