/*
 * Declares Retrofit POST calls for fetching courses, boards by course, provinces and results, and
 * for sending a form-encoded registration. Each returns a Call that runs only when it is executed
 * or enqueued.
 */
package app.network;

import com.albevia.allresults.model.BoardResponse;
import com.albevia.allresults.model.CourseResponse;
import com.albevia.allresults.model.DataRequest;
import com.albevia.allresults.model.DataRequestForBoards;
import com.albevia.allresults.model.DataRequestForResult;
import com.albevia.allresults.model.ProvinceResponse;
import com.albevia.allresults.model.ResultResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @POST("CoursesGetAll")
    Call<CourseResponse> getCourses(@Body DataRequest request);

    @POST("BoardUniversityGetByCourse")
    Call<BoardResponse> getBoards(@Body DataRequestForBoards request);

    @POST("ProvincesGetAll")
    Call<ProvinceResponse> getProvinces(@Body DataRequest request);

    @POST("GetResult")
    Call<ResultResponse> getResult(@Body DataRequestForResult request);

    /**
     * Sends the four values as form fields in the request body and reads the response body as a
     * String.
     */
    @FormUrlEncoded
    @POST("AddRegistration")
    Call<String> addRegistration(@Field("UserName") String username, @Field("Password") String pw, @Field("PackageID") String pk, @Field("RegistrationID") String id);

}
