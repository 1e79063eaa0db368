package com.velnetix.potenzadrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velnetix.potenzadrive.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWithTheLicenceDialogWhenTheServerRefuses() throws Exception {
        MainActivity home = AppHost.startApp();

        assertTrue(MainActivity.dialog.isShowing());
        assertEquals(1, MainActivity.dialogState);
        TextView text = MainActivity.dialog.findViewById(R.id.piracy_checker_description);
        assertEquals(home.getString(R.string.piracy_checker_unlicensed_app), text.getText().toString());
    }
}
