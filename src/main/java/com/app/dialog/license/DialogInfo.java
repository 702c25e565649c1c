/*
 * Holds the title, message and up to three buttons of a dialog, built either from keys in the
 * localized strings file or from a JSON string, and written back to the same JSON shape by
 * toString. Each button is a label plus an optional action string. The factory methods fill these
 * from StringsLoader lookups, so a missing key leaves a null label or message. buildResponseDialog
 * reads title, message, the three action-button keys and shouldShowNotification, and each button
 * value is itself a JSON string read by parseButton, matching what DialogButton.toString writes.
 * The notification flag defaults to true both in the constructor and in parsing.
 */
package com.app.dialog.license;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogInfo {


    private final String message;
    private final DialogButton posButton;
    private final DialogButton negButton;
    private final DialogButton neuButton;
    private final String title;
    /**
     * Prefix for log messages written by this class and its factory.
     */
    public static final String TAG = "b";
    /**
     * The only mutable field. It starts true in the constructor and is changed only through
     * setShouldShowNotification, as buildResponseDialog does after construction.
     */
    private boolean shouldShowNotification;


    /**
     * The shorter constructors pass null for the buttons they lack, so getNegButton returns null
     * for a one-button dialog.
     */
    public DialogInfo(String title, String message, DialogButton posButton) {
        this(title, message, posButton, null, null);
    }

    public DialogInfo(String title, String message, DialogButton posButton, DialogButton negButton) {
        this(title, message, posButton, negButton, null);
    }

    public DialogInfo(String title, String message, DialogButton posButton, DialogButton negButton, DialogButton neuButton) {
        this.title = title;
        this.message = message;
        this.shouldShowNotification = true;
        this.posButton = posButton;
        this.negButton = negButton;
        this.neuButton = neuButton;
    }

    public static class DialogFactory {


        public static DialogInfo createAssetsErrorDialog() {
            // A null action leaves the button with only its label. The text here is fixed, so
            // unlike the other factories no Context or strings file is read.
            DialogButton exitButton = new DialogButton("Exit", null);
            return new DialogInfo("Application Error", "Failed to load or find assets files.", exitButton);
        }

        public static DialogInfo createInstallAppStoreDialog(Context ctx) {
            String title = StringsLoader.getString(ctx, "MOBIROO_TITLE");
            String message = StringsLoader.getString(ctx, "MOBIROO_INSTALL_APP_STORE_MESSAGE");
            // The store link becomes the positive button's action, while the negative button
            // carries no action.
            String store_url = StringsLoader.getString(ctx, "MOBIROO_STORE_URL");
            DialogButton posButton = new DialogButton(StringsLoader.getString(ctx, "MOBIROO_INSTALL_APP_STORE_MESSAGE_POS_BTN_TEXT"), store_url);
            DialogButton negButton = new DialogButton(StringsLoader.getString(ctx, "MOBIROO_INSTALL_APP_STORE_MESSAGE_NEG_BTN_TEXT"), null);
            return new DialogInfo(title, message, posButton, negButton);
        }

        /**
         * Returns null for null input or for any parse failure, such as malformed JSON or a
         * non-boolean shouldShowNotification, after logging it; absent keys simply stay null.
         * Example: {"title":"T","posActionButton":"{\"label\":\"OK\"}"} gives title T, a null
         * message, a positive button labelled OK with a null action, and the flag true.
         */
        public static DialogInfo buildResponseDialog(final String str) {

            if (str == null) {
                Logger.error(TAG + ": buildResponseDialog: String IS NULL");
                return null;
            }
            try {
                JSONObject json = new JSONObject(str);

                String title, message;
                title = message = null;
                DialogButton posButton, negButton, neuButton;
                posButton = negButton = neuButton = null;

                if (json.has("title")) title = json.getString("title");
                if (json.has("message")) message = json.getString("message");
                if (json.has("posActionButton")) {
                    // The value is read as a string and handed to parseButton, which returns null
                    // for a bad one, so a broken button drops out without failing the whole
                    // dialog.
                    posButton = DialogInfo.parseButton(json.getString("posActionButton"));
                }
                if (json.has("negActionButton")) {
                    negButton = DialogInfo.parseButton(json.getString("negActionButton"));
                }
                if (json.has("neuActionButton")) {
                    neuButton = DialogInfo.parseButton(json.getString("neuActionButton"));
                }

                boolean shouldShowNotificationValue = true;

                if (json.has("shouldShowNotification")) {
                    shouldShowNotificationValue = json.getBoolean("shouldShowNotification");
                }
                DialogInfo info = new DialogInfo(title, message, posButton, negButton, neuButton);
                // Set after construction because the constructor always starts the flag at true.
                info.setShouldShowNotification(shouldShowNotificationValue);
                return info;
            } catch (Exception e) {
                Logger.error(TAG + ": buildResponseDialog: Exception: " + e);
                Logger.logException(e);
            }
            return null;

        }

        public static DialogInfo createRegistrationHelpDialog(Context ctx) {
            String title = StringsLoader.getString(ctx, "MOBIROO_TITLE");
            String message = StringsLoader.getString(ctx, "MOBIROO_REGISTRATION_ERROR");
            // Same message as the registration error dialog below, but with a help button that
            // carries a fixed action alongside the exit button.
            DialogButton posButton = new DialogButton(StringsLoader.getString(ctx, "MOBIROO_LABEL_HELP"), "mma://contact");
            DialogButton negButton = new DialogButton(StringsLoader.getString(ctx, "MOBIROO_LABEL_EXIT"), null);
            return new DialogInfo(title, message, posButton, negButton);
        }

        public static DialogInfo createRegistrationErrorDialog(Context ctx) {

            String title = StringsLoader.getString(ctx, "MOBIROO_TITLE");
            String message = StringsLoader.getString(ctx, "MOBIROO_REGISTRATION_ERROR");
            DialogButton exitButton = new DialogButton(StringsLoader.getString(ctx, "MOBIROO_LABEL_EXIT"), null);
            return new DialogInfo(title, message, exitButton);
        }


    }

    /**
     * Returns a button when at least one of label and action is present, otherwise null. Invalid
     * JSON is logged and also gives null. Example: {"action":"x"} gives a button with a null label
     * and action x.
     */
    public static DialogButton parseButton(final String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            String button_label = null;
            String button_action = null;
            if (jsonObject.has("label")) {
                button_label = jsonObject.getString("label");
            }

            if (jsonObject.has("action")) {
                button_action = jsonObject.getString("action");
            }

            if (button_label == null && button_action == null) {
                return null;
            }
            return new DialogButton(button_label, button_action);
        } catch (Exception e) {
            Logger.logException(e);
            Logger.error(TAG + ": Exception: " + e);
        }
        return null;
    }

    /**
     * Null fields are left out rather than written as null. Each button is nested as its own JSON
     * string through DialogButton.toString, which is the form buildResponseDialog and parseButton
     * read back.
     */
    private String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (title != null) json.put("title", title);
        if (message != null) json.put("message", message);
        if (posButton != null) json.put("posActionButton", posButton.toString());
        if (negButton != null) json.put("negActionButton", negButton.toString());
        if (neuButton != null) json.put("neuActionButton", neuButton.toString());
        json.put("shouldShowNotification", shouldShowNotification);
        return json.toString();
    }

    public void setShouldShowNotification(boolean shouldShowNotification) {
        this.shouldShowNotification = shouldShowNotification;
    }

    public boolean isShouldShowNotification() {
        return this.shouldShowNotification;
    }

    public String getMessage() {
        return this.message;
    }

    public DialogButton getPosButton() {
        return this.posButton;
    }

    public DialogButton getNegButton() {
        return this.negButton;
    }

    /**
     * Falls back to Object.toString only if building the JSON throws.
     */
    @Override
    public String toString() {
        try {
            return this.toJson();
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return super.toString();
    }

    /**
     * Label and action pair, either of which may be null, fixed at construction.
     */
    public static class DialogButton {
        private final String label;
        private final String action;

        public DialogButton(String label, String action) {
            this.label = label;
            this.action = action;
        }

        /**
         * Uses the same keys parseButton reads, so a button survives a round trip through
         * toString.
         */
        private String toJson() throws JSONException {
            JSONObject json = new JSONObject();
            if (label != null) json.put("label", label);
            if (action != null) json.put("action", action);
            return json.toString();
        }

        public String getLabel() {
            return this.label;
        }

        public String getAction() {
            return this.action;
        }

        @Override
        public String toString() {
            try {
                return this.toJson();
            } catch (JSONException e) {
                Logger.logException(e);
            }
            return super.toString();
        }


    }
}
