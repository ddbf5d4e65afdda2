package com.beldevel.ui.apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in applicant (uid 10001), links opened as the app opens them, the backend's application. */
final class ApplyTestSupport {

    /**
     * Signs in with mobile 13800000001, which the login screen later still has after the backend
     * drops the session.
     */
    static void signIn() throws Exception {
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson(
                "{\"uid\":\"10001\",\"sessionId\":\"s-10001\",\"mobile\":\"13800000001\"}", UserProfile.class));
    }

    static JsonObject application() throws Exception {
        // The backend's live JSON, so a property added here changes what the next request sees.
        return BackendServer.start().state().getAsJsonObject("loanApplications").getAsJsonObject("10001");
    }

    static <T extends Activity> T open(String link, Class<T> expected) {
        // A plain running activity to launch from, since the link is started from an Activity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleLauncher.getInstance().launch(from, link);
        return follow(from, expected);
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the next started intent and fails if the link opened some other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() brings the screen to resumed, as the user would see it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens the step the backend's application is at, through the apply entry. */
    static <T extends Activity> T enterStep(String step, Class<T> expected) throws Exception {
        // The step must be set before the entry loads the application.
        application().addProperty("currentStep", step);
        AuditStepActivity entry = open("huanbei://huanbeiApply", AuditStepActivity.class);
        // The entry finishes once it has read the application and forwarded.
        BackendServer.idleMainLooperUntil(entry::isFinishing);
        return follow(entry, expected);
    }

    /** What the stand-in camera sees next: <files>/camera/name. */
    static void camera(String name, byte[] content) throws Exception {
        // Files go under the app's files dir, where the camera screen looks them up by name.
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "camera/" + name);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), content);
    }

    static byte[] picture() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // An 8x5 RGB picture, which is enough for a valid PNG.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** A picture of a card side with its printed text (the PNG's iTXt entries). */
    static byte[] printedCard(String... keysAndTexts) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 5, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName("png").next();
        javax.imageio.metadata.IIOMetadata metadata = writer.getDefaultImageMetadata(
                javax.imageio.ImageTypeSpecifier.createFromRenderedImage(image), writer.getDefaultWriteParam());
        javax.imageio.metadata.IIOMetadataNode text = new javax.imageio.metadata.IIOMetadataNode("iTXt");
        // Arguments come in pairs of keyword then text. An odd count throws on the missing text.
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            javax.imageio.metadata.IIOMetadataNode entry = new javax.imageio.metadata.IIOMetadataNode("iTXtEntry");
            entry.setAttribute("keyword", keysAndTexts[i]);
            // Uncompressed iTXt, so the text is stored as written.
            entry.setAttribute("compressionFlag", "FALSE");
            entry.setAttribute("compressionMethod", "0");
            // All six attributes are set so mergeTree accepts the entry.
            entry.setAttribute("languageTag", "");
            entry.setAttribute("translatedKeyword", "");
            entry.setAttribute("text", keysAndTexts[i + 1]);
            text.appendChild(entry);
        }
        javax.imageio.metadata.IIOMetadataNode root = new javax.imageio.metadata.IIOMetadataNode("javax_imageio_png_1.0");
        root.appendChild(text);
        // Merged into the writer's default metadata so the PNG header fields stay filled.
        metadata.mergeTree("javax_imageio_png_1.0", root);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The stream is closed before toByteArray so all bytes have reached png.
        try (javax.imageio.stream.ImageOutputStream out = javax.imageio.ImageIO.createImageOutputStream(png)) {
            writer.setOutput(out);
            writer.write(new javax.imageio.IIOImage(image, null, metadata));
        }
        return png.toByteArray();
    }

    /** Runs the device screen the activity started for a result (a stand-in) and hands its result back. */
    static void deliverResult(Activity activity) throws Exception {
        // A one-slot array lets the lambda set the result.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = {null};
        BackendServer.idleMainLooperUntil(() -> {
            // the activities started without a result (the screens opened so far) are passed over
            while (started[0] == null && shadowOf(activity).peekNextStartedActivityForResult() != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                // startActivity records a negative requestCode, so only a real result request is
                // taken.
                if (next.requestCode >= 0) started[0] = next;
            }
            return started[0] != null;
        });
        Intent intent = started[0].intent;
        // Built from the intent's component, so whatever screen was requested is the one run.
        Activity device = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The screen must finish before its result code and intent are final.
        BackendServer.idleMainLooperUntil(device::isFinishing);
        // Delivers the result as onActivityResult would receive it, with the original intent.
        shadowOf(activity).receiveResult(intent, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
    }

    static String dialogMessage() throws Exception {
        // Waits for a dialog that has a message view, passing over others.
        BackendServer.idleMainLooperUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(cn.solleza.foundation.R.id.dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(cn.solleza.foundation.R.id.dialog_message)).getText().toString();
    }

    static void clickNext(ApplyBaseActivity activity) {
        // The Next button is the first child of the last group in bottomActionsContainer, so a
        // layout change there breaks this.
        android.view.ViewGroup bottom = activity.bottomActionsContainer;
        ((android.view.ViewGroup) bottom.getChildAt(bottom.getChildCount() - 1)).getChildAt(0).performClick();
    }
}
