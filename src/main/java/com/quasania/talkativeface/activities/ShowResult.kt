/*
 * Picks the video source in onCreate. A local path plays at once. For a server video, a coroutine
 * tied to the activity's lifecycle downloads the file on the IO dispatcher, then, back on the main
 * thread, scans it, posts the sticky event and plays it. Any failure in the download or those
 * steps shows a short error and closes the screen.
 */
package com.quasania.talkativeface.activities

import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import android.widget.VideoView

import androidx.lifecycle.lifecycleScope

import com.pereface.facedance.magicface.R
import com.quasania.talkativeface.model.PrimeMessageModel
import com.quasania.talkativeface.network.ApiModule

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * Plays a video. from=online: the video videoid is fetched from the video server into the
 * "Pic Talk" folder first, scanned, and announced to the downloads list; any other from is the
 * path of a saved video.
 */
class ShowResult : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_result)
        val from = intent.getStringExtra("from").toString()
        // Only the exact value online is downloaded; any other value, such as the path a tapped
        // downloads item passes, goes to play as a file path.
        if (from != "online") {
            play(from)
            return
        }
        val videoid = intent.getStringExtra("videoid").toString()
        lifecycleScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    val folder = File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Pic Talk")
                    folder.mkdirs()
                    val file = File(folder, "$videoid.mp4")
                    // use closes both streams whether the copy ends or throws, and the File
                    // reaches the main thread as withContext's result.
                    ApiModule.provideApi(this@ShowResult).video(videoid).byteStream().use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                    file
                }
                MediaScannerConnection.scanFile(this@ShowResult, arrayOf(file.path), null) { _, _ -> }
                // Sticky, so a downloads screen that registers later still receives it; true marks
                // it as not yet handled.
                EventBus.getDefault().postSticky(PrimeMessageModel(file.path, true))
                play(file.path)
            } catch (e: Exception) {
                Toast.makeText(applicationContext, "Server error. Try again", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun play(path: String) {
        val videoView = findViewById<VideoView>(R.id.videoView)
        videoView.setVideoPath(path)
        videoView.start()
    }
}
