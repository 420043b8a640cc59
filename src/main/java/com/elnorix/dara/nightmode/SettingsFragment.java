/*
 * Preference fragment that builds its settings items from the fragment_preference XML resource
 * when it is created.
 */
package com.elnorix.dara.nightmode;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.fragment_preference);

    }
}
