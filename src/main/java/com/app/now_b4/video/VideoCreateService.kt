/*
 * Runs video creation in the background as an Android service. Callers fill the companion fields
 * and then start the service, and each start command hands those fields to a CreateVideo job on a
 * single-thread executor. Because the pool has one thread, jobs run one at a time in the order
 * they were queued. A start made while any field is still null queues nothing.
 */
package com.app.now_b4.video

import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder

import com.app.now_b4.model.AnimParameters
import com.app.now_b4.model.FrameParameters
import com.app.now_b4.model.StripParameters
import com.app.now_b4.model.VideoLength
import com.app.now_b4.ui.preview.PreviewFragment
import com.homesoft.encoder.EncoderConfig

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VideoCreateService : Service() {
    /**
     * These are read at each onStartCommand, so they must be set before the service is started,
     * and nothing here clears them, so a later start reuses whatever they still hold.
     */
    companion object {
        var mPreviewFragment : PreviewFragment? = null
        var mEncoderConfig: EncoderConfig? = null

        var imagesList: List<String>? = null
        var parameters: AnimParameters? = null
        var frame: FrameParameters? = null
        var videoLength: VideoLength? = null
        var stripParameters: StripParameters? = null
        var text: String? = null
        var logo: Bitmap? = null
    }

    private var es: ExecutorService? = null

    override fun onCreate() {
        super.onCreate()
        es = Executors.newFixedThreadPool(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A job already queued still runs to its end; the worker thread then stops.
        es?.shutdown()
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createVideo(
            mPreviewFragment,
            mEncoderConfig,
            imagesList,
            parameters,
            frame,
            videoLength,
            stripParameters,
            text,
            logo
        )
        return super.onStartCommand(intent, flags, startId)
    }

    private fun createVideo(
        mPreviewFragment: PreviewFragment?,
        mEncoderConfig: EncoderConfig?,
        imagesList: List<String>?,
        parameters: AnimParameters?,
        frame: FrameParameters?,
        videoLength: VideoLength?,
        stripParameters: StripParameters?,
        text: String?,
        logo: Bitmap?
    ) {
        // A single null input, even just the text or the logo, drops the request silently with no
        // job queued.
        if (mPreviewFragment == null || mEncoderConfig == null ||
            imagesList == null || parameters == null || frame == null ||
            videoLength == null || stripParameters == null || text == null || logo == null) return

        val createVideo = CreateVideo(
            mPreviewFragment,
            mEncoderConfig,
            imagesList,
            parameters,
            frame,
            videoLength,
            stripParameters,
            text,
            logo
        )

        // Returns at once, and the job runs later on the worker thread after any job queued before
        // it.
        es?.execute(createVideo)
    }
}
