// Stand-in for Fast Android Networking's Priority: written from this app's calls.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
