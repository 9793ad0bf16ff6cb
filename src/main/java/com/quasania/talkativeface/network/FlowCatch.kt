@file:JvmName("FlowCatch")

package com.quasania.talkativeface.network

import android.util.Log

import com.quasania.talkativeface.model.ServerErrorModel
import com.quasania.talkativeface.model.UploadResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

import org.greenrobot.eventbus.EventBus

/**
 * The upload flow's catch action: a failed upload posts a sticky server error.
 */
class UploadErrorHandler : suspend (FlowCollector<in UploadResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<in UploadResponse>, cause: Throwable) {
        Log.i("seePercent", "upload failed: $cause")
        EventBus.getDefault().postSticky(ServerErrorModel(true))
    }
}

/**
 * Flow.catch(action), for Java, which can't name catch.
 */
fun <T> caught(flow: Flow<T>, action: suspend FlowCollector<T>.(Throwable) -> Unit): Flow<T> = flow.catch(action)
