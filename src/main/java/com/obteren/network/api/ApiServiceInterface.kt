/*
 * Declares the app's HTTP endpoints as Retrofit methods and builds the client that serves them.
 * Every call is a POST: Gson writes the request object as JSON and reads the reply into the
 * response type, which arrives through an RxJava 2 Observable. The companion's create() assembles
 * Retrofit from a base URL, the Gson converter, the Rx call adapter and the client getter. That
 * getter in turn reads the interceptor getter, so each create() builds a new client and logger.
 */
package com.obteren.network.api

import com.obteren.network.data.model.request.FaceAndFingerRequest
import com.obteren.network.data.model.request.HistoryFilterRequest
import com.obteren.network.data.model.request.HistoryRequest
import com.obteren.network.data.model.request.ProgramEndOdRequest
import com.obteren.network.data.model.request.ProgramEndRequest
import com.obteren.network.data.model.request.ProgramStartOdRequest
import com.obteren.network.data.model.request.ProgramStartRequest
import com.obteren.network.data.model.request.RecentOdRequest
import com.obteren.network.data.model.request.SetPinRequest
import com.obteren.network.data.model.request.UserDetailsRequest
import com.obteren.network.data.model.request.VerifyDeviceRequest
import com.obteren.network.data.model.request.VerifyUserRequest
import com.obteren.network.data.model.response.FaceAndFingerResponse
import com.obteren.network.data.model.response.HistoryResponse
import com.obteren.network.data.model.response.PurposeDetailsResponse
import com.obteren.network.data.model.response.RecentOdDEtailsResponse
import com.obteren.network.data.model.response.SetPinResponse
import com.obteren.network.data.model.response.StartEndProgramResponse
import com.obteren.network.data.model.response.UserDetailsResponse
import com.obteren.network.data.model.response.VerifyDeviceResponse
import com.obteren.network.data.model.response.VerifyUserResponse

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiServiceInterface {
    @POST("BarCode/InsertPin")
    open fun insertPin(@Body setPinRequest: SetPinRequest): Observable<SetPinResponse>

    @POST("BarCode/VerifyDeviceID")
    open fun getVerifyDevice(@Body verifyUserRequest: VerifyDeviceRequest): Observable<VerifyDeviceResponse>

    @POST("BarCode/InsertDevice")
    open fun getVerifyUser(@Body verifyUserRequest: VerifyUserRequest): Observable<VerifyUserResponse>

    @POST("BarCode/UserDetails")
    open fun getUserDetails(@Body userDetailsRequest: UserDetailsRequest): Observable<UserDetailsResponse>

    @POST("BarCode/InsertFaceandFinger")
    open fun updateFaceAndFinger(@Body faceAndFingerRequest: FaceAndFingerRequest): Observable<FaceAndFingerResponse>

    /**
     * The start and end program calls share this path, and the two OD calls share
     * Program/ODDetails. Only the request class, and so its JSON fields, tells the two calls in
     * each pair apart.
     */
    @POST("Program/ODProgramDetails")
    open fun postStartProgramDetails(@Body programStartRequest: ProgramStartRequest): Observable<StartEndProgramResponse>

    @POST("Program/ODDetails")
    open fun postStartOdDetails(@Body programStartOdRequest: ProgramStartOdRequest): Observable<StartEndProgramResponse>

    @POST("Program/ODProgramDetails")
    open fun postEndProgramDetails(@Body programEndRequest: ProgramEndRequest): Observable<StartEndProgramResponse>

    @POST("Program/ODDetails")
    open fun postEndOdDetails(@Body programEndOdRequest: ProgramEndOdRequest): Observable<StartEndProgramResponse>

    @POST("Program/GetEmployeeODHistory")
    open fun getEmployeeHistory(@Body historyRequest: HistoryRequest): Observable<HistoryResponse>

    /**
     * Returns the same HistoryResponse type as getEmployeeHistory; only the request class differs.
     */
    @POST("Program/GetODDetailsbyDate")
    open fun getHistoryFilter(@Body historyFilterRequest: HistoryFilterRequest): Observable<HistoryResponse>

    @POST("Program/GetPurposeDetails")
    open fun getPurposeDetails(): Observable<PurposeDetailsResponse>

    @POST("BarCode/RecentODDetails")
    open fun getRecentOdDetails(@Body recentOdRequest: RecentOdRequest): Observable<RecentOdDEtailsResponse>

    companion object Factory {
        // Builds a new Retrofit and OkHttp client on every call. The base URL comes from the
        // obteren.api.url system property and otherwise from the built-in default. It must end in
        // '/' or baseUrl() throws IllegalArgumentException.
        fun create(): ApiServiceInterface {
            // Observables from RxJava2CallAdapterFactory.create() run the HTTP call on whichever
            // thread subscribes, so callers pick the scheduler. A non-2xx status reaches onError
            // as an HttpException.
            val retrofit: Retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(System.getProperty("obteren.api.url", "http://203.0.113.10:81/api/"))
                    .client(client)
                    .build()
            return retrofit.create(ApiServiceInterface::class.java)
        }

        // create an instance of OkHttpClient
        val client: OkHttpClient
            get() {
                // Connect and read timeouts are 30 seconds each; the write timeout stays at
                // OkHttp's default.
                val client: OkHttpClient.Builder = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                // add logging as last interceptor
                client.addInterceptor(interceptor)
                return client.build()
            }

        // BASIC logs the request and response lines with method, URL, status, duration and body
        // size, but no headers or bodies.
        val interceptor: HttpLoggingInterceptor
            get() {
                val logging = HttpLoggingInterceptor()
                // set your desired log level
                logging.level = HttpLoggingInterceptor.Level.BASIC
                return logging
            }
    }
}
