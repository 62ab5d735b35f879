package com.ss.android.essay.joke;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * A base for a test class of the started app (EssayApplication named in its @Config) that only needs
 * StartedApp's usual round: what the JVM shares kept before the class's application is made and put
 * back after the class, and per test the local server named to the app (app) and stopped afterwards.
 */
public abstract class StartedAppBase {
    protected StartedApp app;

    @BeforeClass
    public static void keepShared() {
        StartedApp.keepShared();
    }

    @AfterClass
    public static void putShared() {
        StartedApp.putBackShared();
    }

    @Before
    public void startServer() throws Exception {
        app = StartedApp.start();
    }

    @After
    public void stopServer() {
        app.stop();
    }
}
