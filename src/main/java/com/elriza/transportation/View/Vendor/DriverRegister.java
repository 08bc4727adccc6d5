/*
 * Activity that only inflates the activity_driver_profile_screen layout, with no views bound,
 * listeners set or data loaded.
 */
package com.elriza.transportation.View.Vendor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elriza.transportation.R;

public class DriverRegister extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile_screen);
    }
}
