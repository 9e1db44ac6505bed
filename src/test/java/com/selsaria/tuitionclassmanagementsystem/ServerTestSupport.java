package com.selsaria.tuitionclassmanagementsystem;

import static epic.education.tuitionapp.TestData.*;

import com.selsaria.tuitionclassmanagementsystem.pojo.User;
import com.selsaria.tuitionclassmanagementsystem.retrofit.ApiUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import tuitionserver.TuitionServer;

/**
 * The server stand-in in-process on a free loopback port, the app pointed at it through the
 * "tuition.server" property; plus waiting on the main looper for the app's network answers.
 */
public final class ServerTestSupport {

    public final TuitionServer server;
    /** The server's data folder: users/ and databases/&lt;tuition_id&gt;.db. */
    public final File data;

    public ServerTestSupport() throws IOException {
        data = Files.createTempDirectory("tuition-server").toFile();
        server = new TuitionServer(0, data);
        server.start();
        System.setProperty("tuition.server", server.getBaseUrl());
    }

    public void stop() {
        server.stop();
        System.clearProperty("tuition.server");
    }

    /** Registers a manager on the server as SignupAct does; answers the new tuitionClassesManagement_id. */
    public int register(String name, String email, String signupDate) throws IOException {
        return ApiUtils.getService().StoreUser(name, "+919876543210", email, "Bright Academy", signupDate,
                "null", "null", "null", "+91", "12 Main Road").execute().body().getTuitionClassesManagementId();
    }

    /** The manager's record as the server now holds it (CheckUser). */
    public User user(String email) throws IOException {
        return ApiUtils.getService().VaidateUser(email).execute().body().getUser();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
