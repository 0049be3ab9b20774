/*
 * Declares the Retrofit endpoints of the note server. Each returns an RxJava Observable that
 * performs the HTTP call once subscribed and yields the parsed reply wrapped in NObject or
 * NObjectList. GET methods send every argument as a URL query parameter, and the single POST sends
 * form fields in the body. Paths that start with a slash resolve from the host root of the base
 * URL; a path without one resolves relative to the base URL's own path. Several methods return a
 * raw NObject, so only its envelope fields are typed.
 */
package com.symeno.note.net;

import com.symeno.note.modle.AddWorldData;
import com.symeno.note.modle.AllCateTag;
import com.symeno.note.modle.AllTags;
import com.symeno.note.modle.AllTemp;
import com.symeno.note.modle.AllWorldGuan;
import com.symeno.note.modle.NObject;
import com.symeno.note.modle.NObjectList;
import com.symeno.note.modle.NUser;
import com.symeno.note.modle.SouSuoTag;
import com.symeno.note.modle.Tags;
import com.symeno.note.modle.TuiJianWorldGuan;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 接口常量
 */
public interface APIClient {
    //登录
    @GET("/login/login.php")
    Observable<NObject<NUser>> login(
            @Query("nickname") String nickname,
            @Query("openId") String openId,
            @Query("headUrl") String headUrl
    );
    //全部tag
    @GET("/art/artList.php")
    Observable<NObject<AllTags>> getTags(
            @Query("userId") String userId,
            @Query("tagId") String tagId

    );
    /**
     * Has no leading slash, so unlike the other paths it is appended to the base URL's path. The
     * same script is called by getTemp with a tempId and a different element type.
     */
    @GET("tag/tagCate.php")
    Observable<NObjectList<AllCateTag>> getTag(
            @Query("userId") String userId
    );
    @GET("/tag/updateTag.php")
    Observable<NObject> UpdateTagName(
            @Query("userId") String userId,
            @Query("tName") String tName,
            @Query("tagId") String tagId

    );

        /**
         * Hits the same script as getTags, adding an action query value.
         */
        @GET("/art/artList.php")
    Observable<NObject<AllTags>> getNewTags(
            @Query("userId") String userId,
            @Query("tagId") String tagId,
            @Query("action") String action
    );
    /**
     * Sends content as a form-encoded body instead of in the URL, so long text does not lengthen
     * the request line. userId is typed Object and is turned into a string by Retrofit's
     * converter.
     */
    @FormUrlEncoded
    @POST("/art/updateArt.php")
    Observable<NObject> UpdateTel
    (
            @Field("userId") Object userId,
            @Field("artId") String artId,
            @Field("content") String content
    );
    @GET("/tag/addTag.php")
    Observable<NObject> addInputTag(
            @Query("userId") String userId,
            @Query("tagId") String tagId,
            @Query("tempId") String tempId
    );
    @GET("/tag/delTag.php")
    Observable<NObject> delTag(
            @Query("userId") String userId,
            @Query("tagId") String tagId,
            @Query("tempId") String tempId
    );
    /**
     * Unlike UpdateTel, content travels as a query parameter, so it is percent-encoded into the
     * URL.
     */
    @GET("/tag/addTel.php")
    Observable<NObject> AddTel(
            @Query("userId") Object userId,
            @Query("tagId") String tagId,
            @Query("content") String content
    );
    @GET("/cate/sortCate.php")
    Observable<NObject> ZhiDing(
            @Query("userId") String userId,
            @Query("tempId") String tempId
    );
    @GET("/cate/delCate.php")
    Observable<NObject> delWorld(
            @Query("userId") String userId,
            @Query("tempId") String tempId
    );
    @GET("/cate/updateCate.php")
    Observable<NObject> updateWorld(
            @Query("userId") String userId,
            @Query("tempId") String tempId,
            @Query("cateName") String cateName
    );
    @GET("/cate/updateDesc.php")
    Observable<NObject> updateDesc(
            @Query("userId") String userId,
            @Query("tempId") String tempId,
            @Query("tempDesc") String tempDesc
    );
    @GET("/tag/tagCate.php")
    Observable<NObjectList<AllTemp>> getTemp(
            @Query("userId") String userId,
            @Query("tempId") String tempId
    );
    /**
     * Each list element maps a string key to a list of Tags; show returns the same shape.
     */
    @GET("/tag/tagsList.php")
    Observable<NObjectList<HashMap<String, List<Tags>>>> showLiangZi(
            @Query("userId") String userId,
            @Query("tempId") String tempId
    );
    /**
     * All tags go in one string parameter, whose format is set by the caller.
     */
    @GET("/art/updateArtTag.php")
    Observable<NObject> UpdateLiangZi(
            @Query("userId") String userId,
            @Query("tags") String tags,
            @Query("artId") String artId
    );
    @GET("/art/delOne.php")
    Observable<NObject> DelArt(
            @Query("userId") String userId,
            @Query("artId") String artId
    );
    @GET("/art/updateArtTagList.php")
    Observable<NObjectList<HashMap<String, List<Tags>>>> show(
            @Query("userId") String userId
    );
    @GET("/tag/autoTag.php")
    Observable<NObject> DaoRuLiangZi(
            @Query("userId") String userId,
            @Query("tag") String tag,
            @Query("tempId") String tempId
    );
    /**
     * Returns a single AllWorldGuan object rather than a list.
     */
    @GET("/cate/myCate.php")
    Observable<NObject<AllWorldGuan>> getWorldGuan(
            @Query("userId") String userId

    );
    @GET("/cate/addCate.php")
    Observable<NObject<AddWorldData>> addWorld(
            @Query("userId") String userId,
            @Query("cateId") String cateId

    );
    //搜索
    @GET("/search/search.php")
    Observable<NObject<SouSuoTag>> getSouSuo(
            @Query("userId") String userId,
            @Query("keywords") String keywords
    );
    /**
     * Takes only keywords; no userId is sent.
     */
    @GET("/search/soCate.php")
    Observable<NObjectList<TuiJianWorldGuan>> searchWorld(@Query("keywords") String keywords);
    @GET("/search/last.php")
    Observable<NObject<SouSuoTag>> getChange(
            @Query("userId") String userId);
    /**
     * The reply's data is parsed as a plain String.
     */
    @GET("/report/report.php")
    Observable<NObject<String>> DianYan(
            @Query("answer") String answer,
            @Query("appid") String appid
    );

}
