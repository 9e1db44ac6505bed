/*
 * Retrofit interface declaring the server calls, each resolved against the base URL that ApiUtils
 * supplies. The lookups by email or tuition id, the profile update and the profile save all send
 * their data as GET query parameters, and Gson maps their replies into the pojo classes. The
 * database file goes up as a multipart POST and comes back as a raw byte stream. Each method only
 * builds a Call, so nothing is sent until the caller executes or enqueues it.
 */
package com.selsaria.tuitionclassmanagementsystem.retrofit;

import com.selsaria.tuitionclassmanagementsystem.pojo.CheckStudent;
import com.selsaria.tuitionclassmanagementsystem.pojo.StoreUser;
import com.selsaria.tuitionclassmanagementsystem.pojo.UpdateUser;
import com.selsaria.tuitionclassmanagementsystem.pojo.UploadData;
import com.selsaria.tuitionclassmanagementsystem.pojo.ValidateUser;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RestApi {

    @GET("CheckUser?")
    public Call<ValidateUser> VaidateUser(@Query("email_id") String email);

    @GET("CheckStudent?")
    public Call<CheckStudent> ValidateStudent(@Query("tuition_id") String tution_id);

    /**
     * The id is a primitive int and so is always sent. Retrofit leaves out any String parameter
     * passed as null, so the server sees that key as missing rather than empty.
     */
    @GET("DataUpdate1?")
    public Call<UpdateUser> DataUpdate(@Query("tuitionClassesManagement_id") int tuitionClassesManagement_id,
                                       @Query("name") String name,
                                       @Query("mobile_number") String mobile_number,
                                       @Query("email_id") String email_id,
                                       @Query("institute_name") String institute_name,
                                       @Query("signup_date") String signup_date,
                                       @Query("start_date") String start_date,
                                       @Query("expiry_date") String expiry_date,
                                       @Query("order_id") String order_id,
                                       @Query("dial_code") String dial_code,
                                       @Query("address") String address);


    /**
     * Takes the same fields as DataUpdate except the management id; the StoreUser reply has fields
     * for both ids.
     */
    @GET("DataSave1?")
    public Call<StoreUser> StoreUser(@Query("name") String name,
                                     @Query("mobile_number") String mobile_number,
                                     @Query("email_id") String email_id,
                                     @Query("institute_name") String institute_name,
                                     @Query("signup_date") String signup_date,
                                     @Query("start_date") String start_date,
                                     @Query("expiry_date") String expiry_date,
                                     @Query("order_id") String order_id,
                                     @Query("dial_code") String dial_code,
                                     @Query("address") String address);


    @Multipart
    @POST("DatabaseSave?")
    public Call<UploadData> UploadDB(
            @Part MultipartBody.Part file
    );

    /**
     * Returns the untyped ResponseBody so the caller can stream the database bytes itself instead
     * of Gson parsing them.
     */
    @GET("TuitionLiveDB.db?")
    Call<ResponseBody> RestoreStudentDB(@Query("tuition_id") String tuitionid
    );

}
