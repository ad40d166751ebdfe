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

import io.reactivex.j;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.c0;

import retrofit2.http.a;
import retrofit2.http.e;
import retrofit2.http.m;
import retrofit2.http.o;
import retrofit2.http.p;
import retrofit2.http.q;
import retrofit2.http.v;

public interface ApiService {

    @e("global/registration/getLanguage/{countryId}")
    j<ArrayList<Language>> getLanguages(@q("countryId") String countryId);

    @e("getstates")
    j<ArrayList<StateDistrict>> getStates();

    @e("getdistricts/{id}")
    j<ArrayList<District>> getDistricts(@q("id") int stateId);

    @e("getStn/{state}/{district}")
    j<ArrayList<String>> getStations(@q("state") String state,
                                     @q("district") String district);

    @e("gateWay/generateOTP/{mobile}/{countrycode}")
    j<ApiResponse> generateOtp(
            @q("mobile") String mobile,
            @q("countrycode") String countrycode);

    @m("gateWay/verifyPhoneNo")
    j<UserProfile> verifyPhoneNo(
            @a OtpVerification otpVerification);

    @e("editdetails/getVersion/FasalSalah/Android")
    j<AppVersionInfo> getVersion();

    @e("registration/saveuserlanguage/{mobile}/{languageId}")
    j<ApiResponse> saveUserLanguage(
            @q("mobile") String mobile,
            @q("languageId") String languageId);

    @e("registration3/getusercrop/{cropId}/{varietyId}/{mobile}/{languageId}")
    j<ArrayList<Crop>> getUserCrops(
            @q("cropId") String cropId,
            @q("varietyId") String varietyId,
            @q("mobile") String mobile,
            @q("languageId") String languageId
    );

    @e("global/registration/getusercrop/{mobile}/{languageId}")
    j<ArrayList<Crop>> getUserCropsGlobal(
            @q("mobile") String mobile,
            @q("languageId") String languageId
    );

    @m("registration3/editsowingdatevariety3")
    j<ApiResponse> editSowingDateVariety(
            @a Crop crop
            );

    @m("registration3/saveUser")
    j<UserProfile> saveUser(
            @a UserProfile profile
    );

    @m("registration3/getGhostImage")
    j<ApiResponse> getGhostImage(@a Crop crop);

    @e("video/getVideoDetails/video")
    j<ArrayList<VideoItem>> getVideoDetails();

    @e("registration3/getNewCrops2/{mobile}")
    j<ArrayList<Crop>> getNewCrops(
            @q("mobile") String mobileNo
    );
    @e("registration3/getvariety2/{mobile}/{cropId}/{languageId}")
    j<ArrayList<CropVariety>> getVarieties(
            @q("mobile") String mobileNo,
            @q("cropId") String cropId,
            @q("languageId") String languageId
    );

    @m("registration3/addUserCrop/")
    j<ApiResponse> addUserCrop(
            @a Crop crop
    );

    @e("registration3/deleteUserCrop/{mobile}/{cropId}/{varietyId}/{siteId}")
    j<ApiResponse> deleteUserCrop(
            @q("mobile") String mobileNo,
            @q("cropId") int cropId,
            @q("varietyId") int varietyId,
            @q("siteId") int siteId
    );

    @e("registration3/getuserVarietyList/{mobile}/{language}")
    j<ArrayList<UserCrop>> getVarietyList(
            @q("mobile") String mobileNo,
            @q("language") String language
    );

    @retrofit2.http.j
    @m("registration3/userSaveCropImage")
    retrofit2.b<PhotoItem> saveCropImageCall(
            @o okhttp3.x.b file,
            @p Map<String, c0> requestBodyMap

    );

    @retrofit2.http.j
    @m("registration3/userSaveCropImage")
    j<PhotoItem> saveCropImage(
            @o okhttp3.x.b file,
            @p Map<String, c0> requestBodyMap

    );

    @m("video/uploadUserVideo")
    @retrofit2.http.j
    retrofit2.b<PhotoItem> uploadUserVideo(
            @o okhttp3.x.b file,
            @p Map<String, c0> requestBodyMap
    );

    @m("editdetails/updateUserToken")
    retrofit2.b<ApiResponse> updateUserToken(
            @a LoginData data
    );

    @retrofit2.http.j
    @m("editdetails/uploadFile2")
    j<PhotoItem> uploadFile(
            @o okhttp3.x.b file
    );

    @e("registration3/getReferralCount/{mobile}")
    j<ReferralInfo> getReferralCount(
            @q("mobile") String mobileNo
    );

    @e("registration3/referToUser/{mobile}/{refferalCode}")
    j<ApiResponse> referToUser(
            @q("mobile") String mobileNo,
            @q("refferalCode") String refferalCode
    );

    @e("advisory2/getirrigationlist/{mobile}/{languageId}")
    j<ArrayList<Category>> getIrrigationList(
            @q("mobile") String mobileNo,
                    @q("languageId") String languageId
    );

    @e("advisory2/getcropdetailedinformation/{cropId}/{varietyId}/{languageId}")
    j<ArrayList<Article>> getCropDetailedInfo(
            @q("cropId") int cropId,
            @q("varietyId") int varietyId,
            @q("languageId") String languageId
    );

    @e("news3/getjobs/{jobId}")
    j<ArrayList<Notice>> getJobs(
            @q("jobId") String jobId
    );

    @e("news2/jobs/{phoneNo}/{languageId}/{jobType}")
    j<ArrayList<Notice>> getJobsByType(@q("phoneNo") String phoneNo,
                                       @q("languageId") String languageId,
                                       @q("jobType") String jobType);

    @e("news3/getNews/{newsId}")
    j<NewsItem> getNews(@q("newsId") String newsId);

    @m("editdetails/addshop")
    j<ApiResponse> addShop(
            @a ShopData shop
    );

    @e("getVillage/{state}/{district}/{tehsil}")
    j<ArrayList<Village>> getVillages(@q("state") String state,
                                      @q("district") String district,
                                      @q("tehsil") String tehsil
                                      );

    @e("editdetails/advertisementbanner/{stateId}/{districtId}/{languageId}")
    j<HomeImages> getAdvertisementBanner(
            @q("stateId") int stateId,
            @q("districtId") int districId,
            @q("languageId") String languageId
    );

        @m("astro/addAstroUser")
     j<ApiResponse> addAstroUser(@a UserQueryRequest request);

   @e("astro/getAstroUserDetails/{mobile}")
      j<ArrayList<QueryAnswer>> getAstroUserDetails(@q("mobile")String mobileNo);

    @e("advisory3/getAdvisory/{mobile}/{cropId}/{lat}/{lon}/{village}/{languageId}/{varietyId}/{siteId}")
    j<CropAdvisory> getAdvisory(
            @q("mobile") String mobile,
            @q("cropId") int cropId,
            @q("lat") String lat,
            @q("lon") String lon,
            @q("village") String village,
            @q("languageId") String languageId,
            @q("varietyId") String varietyId,
            @q("siteId") String siteId
    );

    @m("feedback/saveUserPost")
    j<ApiResponse> saveUserPost(@a PostRequest post);

    @e("feedback3/getuserpost/{mobile}/{languageId}")
    j<ArrayList<Post>> getUserPosts(
            @q("mobile") String mobile,
            @q("languageId") String languageId
    );

    @e("feedback3/getuserpostforpage/{mobile}/{languageId}")
    j<ArrayList<Post>> getUserPostsPage(
            @q("mobile") String mobile,
            @q("languageId") String languageId
    );

    @e("feedback3/getpostofuser/{postId}/{mobile}")
    j<ArrayList<Post>> getPostOfUser(
            @q("mobile") String mobile,
            @q("postId") String postId
    );

    @e("feedback/getusercomment/{mobile}/{postId}/{languageId}")
    j<ArrayList<Comment>> getUserComments(
            @q("mobile") String mobile,
            @q("postId") String postId,
            @q("languageId") String languageId
    );

    @m("feedback/saveUserComment")
    j<ApiResponse> saveUserComment(
            @a Comment comment
    );

    @m("feedback/savecropfieldtext2")
    j<ApiResponse> saveCropFieldText(@a SavedQuery savedQuery);

    @m("advisory3/userCropFeedback")
    j<ApiResponse> saveUserCropFeedback(@a CropRequest cropFeedback);

    @m("feedback/savelikeby")
    j<ApiResponse> saveLike(@a UserRequest request);

    @m("feedback/savecropfieldtext2")
    retrofit2.b<ApiResponse> saveCropFieldTextCall(@a SavedQuery savedQuery);



    @e("forecast3/getForecast/{mobile}/{lat}/{lng}/{village}/{state}")
    j<ArrayList<WeatherData>> getForecastByVillage(
            @q("mobile") String mobileNo,
            @q("lat") String lat,
            @q("lng") String lng,
            @q("village") String village,
            @q("state") String state
    );

    @e("forecast3/getdistrictforecast3/{mobile}/{stateId}/{districtId}/{districtName}")
    j<ArrayList<WeatherData>> getDistrictForecast(
            @q("mobile") String mobile,
            @q("stateId") int stateId,
            @q("districtId") int districtId,
            @q("districtName") String districtName
    );

    // Fetch forecast report by address
    @e("forecast3/getForecast/{lat}/{lng}/{address}")
    j<ArrayList<WeatherData>> getForecastByAddress(
            @q("lat") String lat, @q("lng") String lng, @q("address") String address
    );

    @e
    j<ArrayList<ShopContact>> getByUrl(@v String url);

    @e("gateWay/userSubscriptionDetails/{languageId}/{tag}/{mobile}")
    j<ServiceItem> getSubscriptionDetails(
            @q("languageId") String languageId,
            @q("tag") String tag,
            @q("mobile") String mobileNo
    );


    @e("mandi3/cropsCategory/{mobile}/{language}")
    j<ArrayList<SimpleCategory>> getCropsCategory(
            @q("mobile") String mobileNo,
            @q("language") String language
    );

    @e("mandi3/cropsSubCategory/{category}/{language}")
    j<ArrayList<CropName>> getCropsSubCategory(
            @q("category") String category,
            @q("language") String language
    );

    @e("news2/getweathernews/{mobile}/{lang}")
    j<NewsItem> getWeatherNews(
            @q("mobile") String mobile,
            @q("lang") String lang
    );

    @m("news2/setUserContents")
    j<ApiResponse> setUserContents(
           @a StationContact contact
    );

    @m("feedback3/savepostimage")
    @retrofit2.http.j
    j<PhotoItem> savePostImage(
            @o okhttp3.x.b file
    );


}
