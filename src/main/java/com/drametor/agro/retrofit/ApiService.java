/*
 * Declares the HTTP endpoints as a Retrofit interface, and RetrofitClient turns it into a working
 * proxy. Each path is relative and is resolved against the client's base URL. Every {name}
 * placeholder is filled from the @Path parameter with the same name, whatever order the parameters
 * appear in. Values are URL-encoded, and int values are turned into their decimal text. Methods
 * returning Observable are adapted by the RxJava2 call adapter and emit one parsed body or an
 * error. Methods returning Call must be executed or enqueued by the caller. JSON bodies and
 * responses are mapped to the model classes by Gson.
 */
package com.drametor.agro.retrofit;

import com.drametor.agro.base.ApiResponse;
import com.drametor.agro.model.AppVersionInfo;
import com.drametor.agro.model.Article;
import com.drametor.agro.model.Category;
import com.drametor.agro.model.Comment;
import com.drametor.agro.model.Crop;
import com.drametor.agro.model.CropAdvisory;
import com.drametor.agro.model.CropName;
import com.drametor.agro.model.CropRequest;
import com.drametor.agro.model.CropVariety;
import com.drametor.agro.model.District;
import com.drametor.agro.model.HomeImages;
import com.drametor.agro.model.Language;
import com.drametor.agro.model.LoginData;
import com.drametor.agro.model.NewsItem;
import com.drametor.agro.model.Notice;
import com.drametor.agro.model.OtpVerification;
import com.drametor.agro.model.PhotoItem;
import com.drametor.agro.model.Post;
import com.drametor.agro.model.PostRequest;
import com.drametor.agro.model.QueryAnswer;
import com.drametor.agro.model.ReferralInfo;
import com.drametor.agro.model.SavedQuery;
import com.drametor.agro.model.ServiceItem;
import com.drametor.agro.model.ShopContact;
import com.drametor.agro.model.ShopData;
import com.drametor.agro.model.SimpleCategory;
import com.drametor.agro.model.StateDistrict;
import com.drametor.agro.model.StationContact;
import com.drametor.agro.model.UserCrop;
import com.drametor.agro.model.UserProfile;
import com.drametor.agro.model.UserQueryRequest;
import com.drametor.agro.model.UserRequest;
import com.drametor.agro.model.VideoItem;
import com.drametor.agro.model.Village;
import com.drametor.agro.model.WeatherData;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The country id becomes one path segment; for "91" the request goes to
     * global/registration/getLanguage/91.
     */
    @GET("global/registration/getLanguage/{countryId}")
    Observable<ArrayList<Language>> getLanguages(@Path("countryId") String countryId);

    @GET("getstates")
    Observable<ArrayList<StateDistrict>> getStateDistricts();

    @GET("getdistricts/{id}")
    Observable<ArrayList<District>> getDistricts(@Path("id") int stateId);

    @GET("getStn/{state}/{district}")
    Observable<ArrayList<String>> getStations(@Path("state") String state,
                                     @Path("district") String district);

    /**
     * Both values are sent as path segments, so the mobile number and country code appear in the
     * request URL rather than in a body.
     */
    @GET("gateWay/generateOTP/{mobile}/{countrycode}")
    Observable<ApiResponse> sendOtp(
            @Path("mobile") String mobile,
            @Path("countrycode") String countrycode);

    /**
     * The OtpVerification object is serialized to JSON as the request body, and the response is
     * parsed as a UserProfile.
     */
    @POST("gateWay/verifyPhoneNo")
    Observable<UserProfile> verifyOtp(
            @Body OtpVerification otpVerification);

    /**
     * Has no parameters; the app name and platform are fixed in the path.
     */
    @GET("editdetails/getVersion/FasalSalah/Android")
    Observable<AppVersionInfo> getAppVersion();

    @GET("registration/saveuserlanguage/{mobile}/{languageId}")
    Observable<ApiResponse> saveUserLanguage(
            @Path("mobile") String mobile,
            @Path("languageId") String languageId);

    /**
     * All four ids are strings; their order in the URL is crop, variety, mobile, language,
     * matching the placeholders rather than a body.
     */
    @GET("registration3/getusercrop/{cropId}/{varietyId}/{mobile}/{languageId}")
    Observable<ArrayList<Crop>> searchCrops(
            @Path("cropId") String cropId,
            @Path("varietyId") String varietyId,
            @Path("mobile") String mobile,
            @Path("languageId") String languageId
    );

    /**
     * Overloads the single-argument getCrops further down, which hits a different endpoint;
     * callers choose by argument count.
     */
    @GET("global/registration/getusercrop/{mobile}/{languageId}")
    Observable<ArrayList<Crop>> getCrops(
            @Path("mobile") String mobile,
            @Path("languageId") String languageId
    );

    @POST("registration3/editsowingdatevariety3")
    Observable<ApiResponse> editSowingDateVariety(
            @Body Crop crop
            );

    @POST("registration3/saveUser")
    Observable<UserProfile> registerUser(
            @Body UserProfile profile
    );

    @POST("registration3/getGhostImage")
    Observable<ApiResponse> fetchPhoto(@Body Crop crop);

    @GET("video/getVideoDetails/video")
    Observable<ArrayList<VideoItem>> getVideos();

    /**
     * The one-argument overload of getCrops; it returns Crop records from getNewCrops2, not the
     * per-language user crops.
     */
    @GET("registration3/getNewCrops2/{mobile}")
    Observable<ArrayList<Crop>> getCrops(
            @Path("mobile") String mobileNo
    );
    @GET("registration3/getvariety2/{mobile}/{cropId}/{languageId}")
    Observable<ArrayList<CropVariety>> getCropVarieties(
            @Path("mobile") String mobileNo,
            @Path("cropId") String cropId,
            @Path("languageId") String languageId
    );

    @POST("registration3/addUserCrop/")
    Observable<ApiResponse> addCrop(
            @Body Crop crop
    );

    /**
     * Deletion goes over a GET, with the three int ids written as decimal segments, e.g. cropId 12
     * gives ".../12/...".
     */
    @GET("registration3/deleteUserCrop/{mobile}/{cropId}/{varietyId}/{siteId}")
    Observable<ApiResponse> deleteUserCrop(
            @Path("mobile") String mobileNo,
            @Path("cropId") int cropId,
            @Path("varietyId") int varietyId,
            @Path("siteId") int siteId
    );

    @GET("registration3/getuserVarietyList/{mobile}/{language}")
    Observable<ArrayList<UserCrop>> getUserCrops(
            @Path("mobile") String mobileNo,
            @Path("language") String language
    );

    /**
     * Same endpoint as saveCropImage below; this variant returns a Call for callers that execute
     * it themselves instead of subscribing.
     */
    @Multipart
    @POST("registration3/userSaveCropImage")
    Call<PhotoItem> saveCropImageCall(
            @Part MultipartBody.Part file,
            @PartMap Map<String, RequestBody> requestBodyMap

    );

    @Multipart
    @POST("registration3/userSaveCropImage")
    Observable<PhotoItem> saveCropImage(
            @Part MultipartBody.Part file,
            @PartMap Map<String, RequestBody> requestBodyMap

    );

    @POST("video/uploadUserVideo")
    @Multipart
    Call<PhotoItem> uploadVideo(
            @Part MultipartBody.Part file,
            @PartMap Map<String, RequestBody> requestBodyMap
    );

    /**
     * Synchronous-style Call, so the caller decides whether to execute it on the current thread or
     * enqueue it.
     */
    @POST("editdetails/updateUserToken")
    Call<ApiResponse> updateFcmToken(
            @Body LoginData data
    );

    /**
     * Sends only the file part, with no accompanying fields.
     */
    @Multipart
    @POST("editdetails/uploadFile2")
    Observable<PhotoItem> uploadPhoto(
            @Part MultipartBody.Part file
    );

    @GET("registration3/getReferralCount/{mobile}")
    Observable<ReferralInfo> getReferralCount(
            @Path("mobile") String mobileNo
    );

    /**
     * The referral code is a path segment, so characters outside URL-safe ones are
     * percent-encoded.
     */
    @GET("registration3/referToUser/{mobile}/{refferalCode}")
    Observable<ApiResponse> referToUser(
            @Path("mobile") String mobileNo,
            @Path("refferalCode") String refferalCode
    );

    @GET("advisory2/getirrigationlist/{mobile}/{languageId}")
    Observable<ArrayList<Category>> getCategories(
            @Path("mobile") String mobileNo,
                    @Path("languageId") String languageId
    );

    @GET("advisory2/getcropdetailedinformation/{cropId}/{varietyId}/{languageId}")
    Observable<ArrayList<Article>> getCropDetailedInfo(
            @Path("cropId") int cropId,
            @Path("varietyId") int varietyId,
            @Path("languageId") String languageId
    );

    @GET("news3/getjobs/{jobId}")
    Observable<ArrayList<Notice>> getJobs(
            @Path("jobId") String jobId
    );

    @GET("news2/jobs/{phoneNo}/{languageId}/{jobType}")
    Observable<ArrayList<Notice>> getJobsByDate(@Path("phoneNo") String phoneNo,
                                       @Path("languageId") String languageId,
                                       @Path("jobType") String jobType);

    @GET("news3/getNews/{newsId}")
    Observable<NewsItem> getNewsDetails(@Path("newsId") String newsId);

    @POST("editdetails/addshop")
    Observable<ApiResponse> addShop(
            @Body ShopData shop
    );

    @GET("getVillage/{state}/{district}/{tehsil}")
    Observable<ArrayList<Village>> getVillages(@Path("state") String state,
                                      @Path("district") String district,
                                      @Path("tehsil") String tehsil
                                      );

    @GET("editdetails/advertisementbanner/{stateId}/{districtId}/{languageId}")
    Observable<HomeImages> getHomeImages(
            @Path("stateId") int stateId,
            @Path("districtId") int districId,
            @Path("languageId") String languageId
    );

        /**
         * Posts the request as JSON and returns the generic ApiResponse wrapper.
         */
        @POST("astro/addAstroUser")
     Observable<ApiResponse> submitAstrologyQuery(@Body UserQueryRequest request);

   @GET("astro/getAstroUserDetails/{mobile}")
      Observable<ArrayList<QueryAnswer>> getAstrologyQueryResults(@Path("mobile")String mobileNo);

    /**
     * Eight segments, filled by name: mobile, cropId, lat, lon, village, languageId, varietyId,
     * siteId. Coordinates are passed as strings, so their text form is sent exactly as given.
     */
    @GET("advisory3/getAdvisory/{mobile}/{cropId}/{lat}/{lon}/{village}/{languageId}/{varietyId}/{siteId}")
    Observable<CropAdvisory> requestAdvisory(
            @Path("mobile") String mobile,
            @Path("cropId") int cropId,
            @Path("lat") String lat,
            @Path("lon") String lon,
            @Path("village") String village,
            @Path("languageId") String languageId,
            @Path("varietyId") String varietyId,
            @Path("siteId") String siteId
    );

    @POST("feedback/saveUserPost")
    Observable<ApiResponse> saveUserPost(@Body PostRequest post);

    @GET("feedback3/getuserpost/{mobile}/{languageId}")
    Observable<ArrayList<Post>> getPosts(
            @Path("mobile") String mobile,
            @Path("languageId") String languageId
    );

    @GET("feedback3/getuserpostforpage/{mobile}/{languageId}")
    Observable<ArrayList<Post>> getDiscussions(
            @Path("mobile") String mobile,
            @Path("languageId") String languageId
    );

    /**
     * The URL puts postId before mobile even though the parameters are declared the other way
     * round; binding is by placeholder name.
     */
    @GET("feedback3/getpostofuser/{postId}/{mobile}")
    Observable<ArrayList<Post>> getUserDiscussions(
            @Path("mobile") String mobile,
            @Path("postId") String postId
    );

    /**
     * Returns the comments for one post in the requested language.
     */
    @GET("feedback/getusercomment/{mobile}/{postId}/{languageId}")
    Observable<ArrayList<Comment>> getComments(
            @Path("mobile") String mobile,
            @Path("postId") String postId,
            @Path("languageId") String languageId
    );

    @POST("feedback/saveUserComment")
    Observable<ApiResponse> addComment(
            @Body Comment comment
    );

    /**
     * Shares the savecropfieldtext2 endpoint with saveInsuranceData below, differing only in
     * returning an Observable instead of a Call.
     */
    @POST("feedback/savecropfieldtext2")
    Observable<ApiResponse> submitInsurance(@Body SavedQuery savedQuery);

    @POST("advisory3/userCropFeedback")
    Observable<ApiResponse> saveUserCropFeedback(@Body CropRequest cropFeedback);

    @POST("feedback/savelikeby")
    Observable<ApiResponse> saveLike(@Body UserRequest request);

    @POST("feedback/savecropfieldtext2")
    Call<ApiResponse> saveInsuranceData(@Body SavedQuery savedQuery);



    /**
     * Builds a five-segment forecast URL; village and state are encoded, so spaces in a name
     * become %20.
     */
    @GET("forecast3/getForecast/{mobile}/{lat}/{lng}/{village}/{state}")
    Observable<ArrayList<WeatherData>> getUserWeatherForecast(
            @Path("mobile") String mobileNo,
            @Path("lat") String lat,
            @Path("lng") String lng,
            @Path("village") String village,
            @Path("state") String state
    );

    /**
     * Overloads getWeatherForecast; this one takes int state and district ids and hits the
     * district forecast endpoint.
     */
    @GET("forecast3/getdistrictforecast3/{mobile}/{stateId}/{districtId}/{districtName}")
    Observable<ArrayList<WeatherData>> getWeatherForecast(
            @Path("mobile") String mobile,
            @Path("stateId") int stateId,
            @Path("districtId") int districtId,
            @Path("districtName") String districtName
    );

    // Fetch forecast report by address
    @GET("forecast3/getForecast/{lat}/{lng}/{address}")
    Observable<ArrayList<WeatherData>> getWeatherForecast(
            @Path("lat") String lat, @Path("lng") String lng, @Path("address") String address
    );

    /**
     * Takes a full or relative URL at call time instead of a fixed path; a relative value is
     * resolved against the base URL.
     */
    @GET
    Observable<ArrayList<ShopContact>> getShops(@Url String url);

    /**
     * Uses GET with the tag and mobile as path segments and parses the result as a ServiceItem.
     */
    @GET("gateWay/userSubscriptionDetails/{languageId}/{tag}/{mobile}")
    Observable<ServiceItem> submitPayment(
            @Path("languageId") String languageId,
            @Path("tag") String tag,
            @Path("mobile") String mobileNo
    );


    /**
     * Returns the category list that feeds getMandiCrops, whose category argument selects one of
     * them.
     */
    @GET("mandi3/cropsCategory/{mobile}/{language}")
    Observable<ArrayList<SimpleCategory>> getMandiCategories(
            @Path("mobile") String mobileNo,
            @Path("language") String language
    );

    @GET("mandi3/cropsSubCategory/{category}/{language}")
    Observable<ArrayList<CropName>> getMandiCrops(
            @Path("category") String category,
            @Path("language") String language
    );

    @GET("news2/getweathernews/{mobile}/{lang}")
    Observable<NewsItem> getWeatherNews(
            @Path("mobile") String mobile,
            @Path("lang") String lang
    );

    /**
     * The StationContact is posted as a JSON body.
     */
    @POST("news2/setUserContents")
    Observable<ApiResponse> saveContact(
           @Body StationContact contact
    );

    /**
     * Multipart upload with a single file part and no extra fields, parsed as a PhotoItem.
     */
    @POST("feedback3/savepostimage")
    @Multipart
    Observable<PhotoItem> savePostImage(
            @Part MultipartBody.Part file
    );


}
