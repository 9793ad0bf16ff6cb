package com.quasania.talkativeface.network

import com.quasania.talkativeface.model.UploadResponse

import kotlinx.coroutines.flow.FlowCollector

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The upload flow's block: sends the photo and the dialog through the repository and emits the
 * server's answer.
 */
class UploadBlock(
    private val repository: MemeRepository,
    private val image: MultipartBody.Part,
    private val dialog: RequestBody
) : suspend (FlowCollector<in UploadResponse>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<in UploadResponse>) {
        collector.emit(repository.api.upload(image, dialog))
    }
}
