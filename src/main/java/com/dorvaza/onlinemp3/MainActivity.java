package com.dorvaza.onlinemp3;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaza.fragments.DashboardFragment;
import com.marsbhojpuri.bhojpurionlinesong.R;

/**
 * The online catalogue: the dashboard in R.id.fragment, under a toolbar whose title the fragments set.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // On recreation the fragment manager restores the dashboard itself, and adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, new DashboardFragment()).commit();
        }
    }
}
