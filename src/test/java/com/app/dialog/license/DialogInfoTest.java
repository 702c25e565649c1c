package com.app.dialog.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.app.dialog.license.DialogInfo.DialogButton;
import com.app.dialog.license.DialogInfo.DialogFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogInfoTest {

    @Test
    public void installStoreDialogComesFromTheStringsAsset() throws Exception {
        // The texts and the store link come from the strings asset. The negative button carries no
        // action.
        DialogInfo dialog = DialogFactory.createInstallAppStoreDialog(RuntimeEnvironment.getApplication());
        assertEquals("Licence check", new JSONObject(dialog.toString()).getString("title"));
        assertEquals("This app needs the store app. Please install the store to go on.", dialog.getMessage());
        assertEquals("Install", dialog.getPosButton().getLabel());
        assertEquals("market://details?id=com.example.market", dialog.getPosButton().getAction());
        assertEquals("Exit", dialog.getNegButton().getLabel());
        assertNull(dialog.getNegButton().getAction());
    }

    @Test
    public void jsonRoundTripKeepsTextsButtonsAndFlag() {
        // The third button has an action but no label. The round trip must keep each null field
        // null.
        DialogInfo dialog = new DialogInfo("T", "M", new DialogButton("Yes", "act://yes"), new DialogButton("No", null), new DialogButton(null, "act://later"));
        // The flag is set explicitly so the round trip is checked for it too.
        dialog.setShouldShowNotification(false);
        DialogInfo back = DialogFactory.buildResponseDialog(dialog.toString());
        assertEquals(dialog.toString(), back.toString());
        assertFalse(back.isShouldShowNotification());
    }

    @Test
    public void badInputGivesNull() {
        assertNull(DialogFactory.buildResponseDialog(null));
        // A button with neither label nor action parses to null.
        assertNull(DialogInfo.parseButton("{}"));
        // A button that gives null leaves the dialog without that button, and the rest of the
        // parse still succeeds.
        assertNull(DialogFactory.buildResponseDialog("{\"posActionButton\":\"{}\"}").getPosButton());
        // A flag that is not a boolean fails the whole parse, which then gives null.
        assertNull(DialogFactory.buildResponseDialog("{\"message\":\"M\",\"shouldShowNotification\":\"yes\"}"));
    }
}
