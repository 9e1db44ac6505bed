package com.selsaria.tuitionclassmanagementsystem.retrofit;

public class ApiUtils {

    /**
     * Every RestApi endpoint path resolves relative to this base URL: the system property
     * "tuition.server" when set, else the code's own server.
     */
    public static RestApi getService() {
        return RetrofitClient.getClient(getBaseUrl()).
                create(RestApi.class);
    }

    public static String getBaseUrl() {
        return System.getProperty("tuition.server", "https://tuitionapps.example/TuitionClassesManagementUser/");
    }

}
