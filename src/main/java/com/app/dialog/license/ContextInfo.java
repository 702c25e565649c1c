/*
 * Builds a flat string-to-string description of the running app and of the Context it is given,
 * ready to be sent as JSON. collectInfo reads package data through PackageUtils, classifies the
 * Context with ContextType and, for services, with ServiceType, and adds two fixed library version
 * literals. toJson copies that map into a JSONObject. Nothing is cached, so each call queries the
 * package manager again.
 */
package com.app.dialog.license;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.app.job.JobService;
import android.content.Context;
import android.inputmethodservice.AbstractInputMethodService;
import android.inputmethodservice.InputMethodService;
import android.location.SettingInjectorService;
import android.media.midi.MidiDeviceService;
import android.media.tv.TvInputService;
import android.net.VpnService;
import android.nfc.cardemulation.HostApduService;
import android.nfc.cardemulation.OffHostApduService;
import android.os.Build;
import android.printservice.PrintService;
import android.service.carrier.CarrierMessagingService;
import android.service.carrier.CarrierService;
import android.service.chooser.ChooserTargetService;
import android.service.dreams.DreamService;
import android.service.media.CameraPrewarmService;
import android.service.media.MediaBrowserService;
import android.service.notification.NotificationListenerService;
import android.service.textservice.SpellCheckerService;
import android.service.voice.VoiceInteractionService;
import android.service.voice.VoiceInteractionSessionService;
import android.service.wallpaper.WallpaperService;
import android.speech.RecognitionService;
import android.speech.tts.TextToSpeechService;
import android.telecom.ConnectionService;
import android.telecom.InCallService;
import android.widget.RemoteViewsService;

import com.calladex.info.util.PackageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextInfo {

	/**
	 * Prefix for every Logger message written by ServiceType.fromService.
	 */
	public static final String TAG = "r";

	/**
	 * Coarse split of a Context in which Activity is tested before Service; anything else, such as
	 * an Application context, yields UNKNOWN.
	 */
	enum ContextType {
		ACTIVITY, SERVICE, UNKNOWN;
		public static ContextType fromContext(Context context) {
			if (context instanceof Activity) {
				return ACTIVITY;
			} else if (context instanceof Service) {
				return SERVICE;
			}
			return UNKNOWN;
		}
	}

	enum ServiceType {
		ABSTRACT_INPUT_METHOD_SERVICE, ACCESSIBILITY_SERVICE, CAMERA_PRE_WARM_SERVICE,
		CARRIER_MESSAGING_SERVICE, CARRIER_SERVICE, CHOOSER_TARGET_SERVICE, CONNECTION_SERVICE,
		CUSTOM_TABS_SERVICE, DREAM_SERVICE, HOST_APDU_SERVICE,
		IN_CALL_SERVICE, INTENT_SERVICE, JOB_SERVICE, MEDIA_BROWSER_SERVICE, MEDIA_ROUTE_PROVIDER_SERVICE,
		MIDI_DEVICE_SERVICE, NOTIFICATION_COMPAT_SIDE_CHANNEL_SERVICE,
		NOTIFICATION_LISTENER_SERVICE, OFF_HOST_APDU_SERVICE,
		PRINT_SERVICE, RECOGNITION_SERVICE, REMOTE_VIEWS_SERVICE, SETTING_INJECTOR_SERVICE, SPELL_CHECKER_SERVICE,
		TEXT_TO_SPEECH_SERVICE, TV_INPUT_SERVICE, VOICE_INTERACTION_SERVICE, VOICE_INTERACTION_SESSION_SERVICE,
		VPN_SERVICE, WALLPAPER_SERVICE,
		INPUT_METHOD_SERVICE, SERVICE;

		// Falls back to SERVICE when no known subclass matches or a class is missing on this device
		public static ServiceType fromService(Service service) {
			Logger.debug(TAG + ":getServiceType: service: " + service);
			try {
				// Each branch checks the SDK level before its instanceof and short-circuits on a
				// lower level, so a type from a later API level is only tested on devices at or
				// above that level. For example, on API 21 every M-level branch is skipped.
				int sdk_version = Build.VERSION.SDK_INT;
				Logger.debug(TAG + ":getServiceType: sdk_version: " + sdk_version);
				if (sdk_version >= Build.VERSION_CODES.CUPCAKE && service instanceof IntentService) {
					return INTENT_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.CUPCAKE && service instanceof InputMethodService) {
					return INPUT_METHOD_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.CUPCAKE && service instanceof AbstractInputMethodService) {
					return ABSTRACT_INPUT_METHOD_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.DONUT && service instanceof AccessibilityService) {
					return ACCESSIBILITY_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.ECLAIR_MR1 && service instanceof WallpaperService) {
					return WALLPAPER_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.FROYO && service instanceof RecognitionService) {
					return RECOGNITION_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.HONEYCOMB && service instanceof RemoteViewsService) {
					return REMOTE_VIEWS_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && service instanceof SpellCheckerService) {
					return SPELL_CHECKER_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && service instanceof TextToSpeechService) {
					return TEXT_TO_SPEECH_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && service instanceof VpnService) {
					return VPN_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.JELLY_BEAN_MR1 && service instanceof DreamService) {
					return DREAM_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.JELLY_BEAN_MR2 && service instanceof NotificationListenerService) {
					return NOTIFICATION_LISTENER_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.KITKAT && service instanceof HostApduService) {
					return HOST_APDU_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.KITKAT && service instanceof OffHostApduService) {
					return OFF_HOST_APDU_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.KITKAT && service instanceof PrintService) {
					return PRINT_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.KITKAT && service instanceof SettingInjectorService) {
					return SETTING_INJECTOR_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.LOLLIPOP && service instanceof JobService) {
					return JOB_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.LOLLIPOP && service instanceof MediaBrowserService) {
					return MEDIA_BROWSER_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.LOLLIPOP && service instanceof TvInputService) {
					return TV_INPUT_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.LOLLIPOP && service instanceof VoiceInteractionService) {
					return VOICE_INTERACTION_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.LOLLIPOP && service instanceof VoiceInteractionSessionService) {
					return VOICE_INTERACTION_SESSION_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.LOLLIPOP_MR1 && service instanceof CarrierMessagingService) {
					return CARRIER_MESSAGING_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.M && service instanceof CameraPrewarmService) {
					return CAMERA_PRE_WARM_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.M && service instanceof CarrierService) {
					return CARRIER_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.M && service instanceof ChooserTargetService) {
					return CHOOSER_TARGET_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.M && service instanceof ConnectionService) {
					return CONNECTION_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.M && service instanceof InCallService) {
					return IN_CALL_SERVICE;
				} else if (sdk_version >= Build.VERSION_CODES.M && service instanceof MidiDeviceService) {
					return MIDI_DEVICE_SERVICE;
				}
			} catch (NoClassDefFoundError e) {
				// Errors are logged here and not rethrown, so collectInfo never sees a failure
				// from classification.
				Logger.logException(e);
				Logger.error(TAG + ": getServiceType: NoClassDefFoundError: " + e);
			} catch (Exception e) {
				Logger.logException(e);
				Logger.error(TAG + ": getServiceType: Exception: " + e);
			}
			// Reached when no branch matched or after a caught error.
			return SERVICE;
		}
	}

	/**
	 * Gathers twelve entries, each stored as a string, and each key is always present in the map.
	 * Values come from PackageUtils, which turns lookup failures into "" (app name, signature),
	 * "-1" (version code) or null (version name) instead of exceptions.
	 */
	public static Map<String, String> collectInfo(Context ctx) {
		Map<String, String> info = new HashMap<String, String>();
		String packageName = ctx.getPackageName();
		String versionCode = PackageUtils.getVersionCodeString(ctx);
		String versionName = PackageUtils.getVersionName(ctx);
		String appName = PackageUtils.getAppName(ctx);
		String signature = PackageUtils.getSignatureHash(ctx);
		// Fixed literals, independent of the host app; they change only when edited here.
		String drmLibCode = Integer.toString(138);
		String drmLibName = "1.0.3.8";
		String ctxName = ctx.getClass().getName();
		String ctxTypeName = ContextType.fromContext(ctx).name();
		// The flags are stored as the strings "true" or "false" because the map holds only
		// strings.
		String isService = ctx instanceof Service ? "true" : "false";
		String isActivity = ctx instanceof Activity ? "true" : "false";
		// Only a Service is classified. An IntentService subclass gives "INTENT_SERVICE", while an
		// Activity or any other Context gives "".
		String serviceType = ctx instanceof Service ? ServiceType.fromService((Service) ctx).name() : "";
		//collect info
		info.put("app_package_name", packageName);
		info.put("app_version_code", versionCode);
		info.put("app_version_name", versionName);
		info.put("app_name", appName);
		info.put("app_signature", signature);
		info.put("drm_library_version_code", drmLibCode);
		info.put("drm_library_version_name", drmLibName);
		info.put("context_class_name", ctxName);
		info.put("context_type", ctxTypeName);
		info.put("is_service", isService);
		info.put("service_type", serviceType);
		info.put("is_activity", isActivity);
		return info;
	}

	/**
	 * Serialises collectInfo's map into a compact JSON object string. Key order follows HashMap
	 * iteration and is not fixed. A null value, such as a failed version name lookup, makes
	 * JSONObject.put remove that key, so the field is left out of the JSON.
	 */
	public static String toJson(Context ctx) {
		Map<String, String> info = collectInfo(ctx);
		Iterator<String> it = info.keySet().iterator();
		JSONObject json = new JSONObject();
		while (it.hasNext()) {
			String key = it.next();
			String value = info.get(key);
			try {
				json.put(key, value);
			} catch (JSONException e) {
				// A failed put is logged and skipped, so one bad entry does not lose the rest.
				Logger.logException(e);
			}
		}
		return json.toString();
	}

}
