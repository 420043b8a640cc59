package com.elnorix.dara.nightmode;

import android.app.ActionBar;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import java.util.List;

@SuppressWarnings("deprecation")
public class MyPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getActionBar can return null, for example under a no-title theme. The empty catch
            // covers that case.
            ActionBar bar = getActionBar();
            bar.hide();
        } catch (Exception ex) {
        }


        // Display the fragment as the main content.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }

    /**
     * No headers are built. The settings fragment is shown directly as the content.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {

    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return SettingsFragment.class.getName().equals(fragmentName);
    }
}
