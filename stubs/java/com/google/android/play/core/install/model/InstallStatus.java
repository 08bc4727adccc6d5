// Stand-in for Play Core's InstallStatus: written from this app's calls.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int DOWNLOADED = 11;
}
