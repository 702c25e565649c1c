package com.app.dialog.license;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.fenlerel.fontsv4.MyIntentService;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextInfoTest {

    @Test
    public void describesTheServiceAndItsJson() throws Exception {
        // The version and name expected below come from the app's own manifest, the same values
        // PackageUtilsTest reads.
        MyIntentService service = Robolectric.buildService(MyIntentService.class).create().get();
        Map<String, String> info = ContextInfo.collectInfo(service);
        assertEquals("SERVICE", info.get("context_type"));
        assertEquals("INTENT_SERVICE", info.get("service_type"));
        assertEquals("true", info.get("is_service"));
        assertEquals("4", info.get("app_version_code"));
        assertEquals("4.0", info.get("app_version_name"));
        assertEquals("Fonts v4", info.get("app_name"));
        // The JSON holds exactly the keys of collectInfo, each with the same string value.
        JSONObject json = new JSONObject(ContextInfo.toJson(service));
        assertEquals(info.size(), json.length());
        for (Map.Entry<String, String> pair : info.entrySet()) {
            assertEquals(pair.getValue(), json.getString(pair.getKey()));
        }
    }

    @Test
    public void anApplicationIsUnknownWithNoServiceType() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> info = ContextInfo.collectInfo(app);
        assertEquals("UNKNOWN", info.get("context_type"));
        // A plain Application has an empty service_type, not a missing key.
        assertEquals("", info.get("service_type"));
        assertEquals("false", info.get("is_service"));
    }
}
