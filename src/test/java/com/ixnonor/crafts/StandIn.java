package com.ixnonor.crafts;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

/**
 * The host's part for runs against the content servers' stand-in: starts stubs/server/Server.java
 * on a data folder (on this machine's ports 443 and 80, where stubs/server/hosts sends the app's
 * hosts) and stops it on close; and does at app start what a device does and Robolectric doesn't.
 */
public final class StandIn implements AutoCloseable {
    /**
     * This path is passed to the server as its second argument and deleted before each start, so
     * nothing is left over from an earlier run.
     */
    public static final String RECEIVED = "target/stand-in-received.txt";
    private final Process server;

    public StandIn(String dataFolder) throws Exception {
        new File(RECEIVED).delete();
        server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/Server.java", dataFolder, RECEIVED)
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        // Up to 200 tries 100 ms apart, about 20 seconds in all, stopping early if the process has
        // died.
        for (int i = 0; i < 200; i++) {
            // A successful connect means the server is listening; the socket is closed at once.
            try (Socket ignored = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException notYet) {
                if (!server.isAlive()) break;
                Thread.sleep(100);
            }
        }
        // Reached on timeout or early exit; the process is destroyed so none is left running.
        server.destroy();
        throw new IllegalStateException("the stand-in did not start: see target/stand-in.log");
    }

    @Override
    public void close() throws InterruptedException {
        server.destroy();
        // Blocks until the process has exited, so its ports are free once close returns.
        server.waitFor();
    }

    /** Lets the network answer and the main looper deliver it, for ten seconds at most, until done. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms, each idling the main looper so that posted callbacks run. On
        // timeout it returns silently, so callers must check the condition themselves.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * As a device does when the app starts: runs the manifest's content providers, higher
     * initOrder first, and gives Retrofit the main-thread callbacks it picks on Dalvik.
     */
    @SuppressWarnings("unchecked")
    public static void startApp(Context context) throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initialising the class now, while the property reads Dalvik, makes Retrofit's
            // platform check see Dalvik; the finally block restores the real name even if loading
            // fails.
            Class.forName("retrofit2.Platform", true, StandIn.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        // Sorted by initOrder in descending order; for example, 100 is created before 0.
        Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
        for (ProviderInfo provider : providers) {
            // Each provider class is loaded by name and created with its own ProviderInfo.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }
}
