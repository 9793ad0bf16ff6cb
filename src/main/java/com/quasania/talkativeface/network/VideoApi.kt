package com.quasania.talkativeface.network

import com.quasania.talkativeface.model.UploadResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * The video server: upload takes the photo and the dialog and answers with the new video's id;
 * video serves that video.
 */
interface VideoApi {
    @Multipart
    @POST("upload")
    suspend fun upload(@Part image: MultipartBody.Part, @Part("dailog") dialog: RequestBody): UploadResponse

    @Streaming
    @GET("video/{id}")
    suspend fun video(@Path("id") id: String): ResponseBody
}
