package com.torroza.morelike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import com.google.firebase.auth.FirebaseAuth;
import com.hbb20.CountryCodePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Starts the backend stand-in of stubs/server for each test and points the JVM's proxy setting at
 * it, so the app's own server URLs reach this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    private HttpServer faulty;

    @Before
    public void startBackend() throws Exception {
        startBackend(new String[0]);
        FirebaseAuth.getInstance().signOut();
    }

    /** Restarts the stand-in with some settings changed, as "key=value". */
    protected void startBackend(String... overrides) throws Exception {
        if (backend != null) backend.stop();
        Path data = Files.createTempDirectory("backend");
        Files.copy(new File("stubs/server/instagram.txt").toPath(), data.resolve("instagram.txt"));
        List<String> settings = Files.readAllLines(new File("stubs/server/settings.properties").toPath());
        settings.addAll(List.of(overrides));
        Files.write(data.resolve("settings.properties"), settings);
        backend = new Backend(0, data.toFile());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    /** Points the app at a faulty server that answers each request's form with reply(form), each on its own thread. */
    protected HttpServer answerWith(Function<String, String> reply) throws IOException {
        faulty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        faulty.setExecutor(Executors.newCachedThreadPool());
        faulty.createContext("/", exchange -> {
            byte[] body = reply.apply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        faulty.start();
        System.setProperty("http.proxyPort", String.valueOf(faulty.getAddress().getPort()));
        return faulty;
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (faulty != null) faulty.stop(0);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the app's background requests go on. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Creates, starts and resumes a screen of the given class, with no intent. */
    @SuppressWarnings("unchecked")
    protected static ActivityController<Activity> open(Class<?> screen) {
        return Robolectric.buildActivity((Class<Activity>) screen).setup();
    }

    /** Starts the activity that the given one started last, with its intent, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity of the manifest, started with the launcher's intent. */
    protected static KayitOl launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull(intent);
        assertEquals(KayitOl.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KayitOl.class, intent).setup().get();
    }

    /** Phone entry and verification from the launcher, up to the code screen with the code sent. */
    protected static NumaraDogrulama enterPhone(String countryCode, String number) {
        KayitOl kayitOl = launch();
        ((CountryCodePicker) kayitOl.findViewById(R.id.countryCodePicker)).setCountryForPhoneCode(Integer.parseInt(countryCode));
        type(kayitOl, R.id.etNumber, number);
        click(kayitOl, R.id.txtTalepOlustur);
        NumaraDogrulama dogrulama = next(kayitOl, NumaraDogrulama.class);
        shadowOf(Looper.getMainLooper()).idle();
        return dogrulama;
    }

    /** The code that the sign-in stand-in "sent" by SMS, read from the log as a phone's inbox. */
    protected static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        assertNotNull(sms);
        String msg = sms.get(sms.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** Signs in from the launcher and returns the home screen that the member check opens. */
    protected MainActivity signIn() {
        NumaraDogrulama dogrulama = enterPhone("90", "5321234567");
        type(dogrulama, R.id.txtDogrulamaKodu, smsCode());
        click(dogrulama, R.id.txtGonder);
        waitFor(() -> shadowOf(dogrulama).peekNextStartedActivity() != null);
        return next(dogrulama, MainActivity.class);
    }

    protected static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return context().getString(id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Types a username or link, taps the look-up, and waits for the answer: a new count or a toast. */
    protected static void lookUp(Activity screen, int field, String text) {
        String before = latestToast(), count = text(screen, R.id.tvLikeSayisi);
        type(screen, field, text);
        click(screen, R.id.lytPhotoSec);
        waitFor(() -> !text(screen, R.id.tvLikeSayisi).equals(count) || latestToast() != before);
    }

    /** Taps send, confirms, and on the "order received" dialog taps OK, which opens the orders screen. */
    protected static SiparislerActivity placeOrder(Activity screen) {
        click(screen, R.id.llBegeniGonder);
        AlertDialog confirm = latestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a progress dialog may come first
        waitFor(() -> string(R.string.order_received).equals(String.valueOf(shadowOf(latestDialog()).getTitle())));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(screen, SiparislerActivity.class);
    }

    /** The orders screen's rows as "amount piece type", newest first. */
    protected static List<String> orderRows(SiparislerActivity orders) {
        ViewGroup zemin = orders.findViewById(R.id.llSiparisZemin);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < zemin.getChildCount(); i++) {
            rows.add(((TextView) ((ViewGroup) zemin.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return rows;
    }

    protected static int balance() {
        return context().getSharedPreferences("likeBoss", 0).getInt("kredi", -1);
    }

    /** From the home screen, a tile's onClick, to the screen it starts. */
    protected static <T extends Activity> T openTile(MainActivity home, int tile, Class<T> screen) {
        click(home, tile);
        return next(home, screen);
    }
}
