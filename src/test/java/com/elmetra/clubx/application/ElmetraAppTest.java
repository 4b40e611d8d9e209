/*
 * Checks the application Robolectric builds from the manifest: ElmetraApp.getContext and
 * BaseKit.getApplication both return that instance, start-up has created the step-log and GPS
 * image cache directories, and the screen width is known.
 */
package com.elmetra.clubx.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.elmetra.clubx.base.BaseKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ElmetraAppTest {

    @Test
    public void applicationStartsFromTheManifest() {
        ElmetraApp app = ElmetraApp.getContext();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, BaseKit.getApplication());
        // isDirectory is true only if the directory exists, so this checks that start-up created
        // it.
        assertTrue(new File(ElmetraApp.logStepCacheDir).isDirectory());
        assertTrue(new File(ElmetraApp.imgGPSCacheDir).isDirectory());
        assertTrue(app.getScreenWidth() > 0);
    }
}
