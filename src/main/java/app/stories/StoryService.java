/*
 * Declares the Retrofit GET for one page of stories; all five values are sent as query parameters,
 * and the JSON reply is converted to Base.
 */
package app.stories;

import com.ixnonor.crafts.fragment.newTracking.model.Base;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StoryService {
    @GET("/story-console/get-stories-api.php")
    Call<Base> getStories(
            @Query("page") String page,
            @Query("type") String type,
            @Query("appname") String appname,
            @Query("lang") String lang,
            @Query("versioncode") String version
    );
}
