package com.selsaria.tuitionclassmanagementsystem.retrofit;

public class ApiUtils {

    /**
     * Every RestApi endpoint path resolves relative to this fixed base URL.
     */
    public static RestApi getService() {
        return RetrofitClient.getClient("https://tuitionapps.example/TuitionClassesManagementUser/").
                create(RestApi.class);
    }

}
