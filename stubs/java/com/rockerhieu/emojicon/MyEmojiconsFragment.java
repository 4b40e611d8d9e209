package com.rockerhieu.emojicon;

/**
 * Stand-in for the emojicon library (not served): the app's emoji panel.
 */
public class MyEmojiconsFragment extends EmojiconsFragment {

    public static MyEmojiconsFragment newInstance(boolean useSystemDefault) {
        return new MyEmojiconsFragment();
    }
}
