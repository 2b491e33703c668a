/*
 * Checks under Robolectric that the app starts as ProjectApplication and that its static mContext
 * and appversion are filled in with the expected name and version.
 */
package com.cyvevel.yilinli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.galrario.struct.ProjectApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSetupTest {

    @Test
    public void applicationIsProjectApplicationWithItsResources() {
        // Passes only if the manifest names ProjectApplication as the application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        assertEquals("yilinli", ProjectApplication.mContext.getString(R.string.app_name));
        assertEquals("1.0", ProjectApplication.appversion);
    }
}
