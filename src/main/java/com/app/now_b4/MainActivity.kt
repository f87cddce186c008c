/*
 * Prepares the main screen at launch. It initialises the mobile ads SDK, draws a toolbar drawable
 * behind a transparent status bar, creates the video directories, and then deletes leftover files
 * from the image, video and audio directories.
 */
package com.app.now_b4

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.app.now_b4.Const.AUDIO_DIRECTORY
import com.app.now_b4.Const.IMAGE_DIRECTORY
import com.app.now_b4.Const.VIDEO_DIRECTORY
import com.app.now_b4.video.VideoPath
import com.google.android.gms.ads.MobileAds
import java.io.File

/**
 * Чищу память от предыдущих прохождений
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        MobileAds.initialize(this) {}

        // тень в toolbar
        val toolbar = this.resources.getDrawable(R.drawable.toolbar, null)
        // This flag lets the window paint behind the system bars, so the transparent status bar
        // shows the toolbar background.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = this.resources.getColor(R.color.transparent)
        window.setBackgroundDrawable(toolbar)


        // создаем директории для видео
        VideoPath.creatingVideoDirectory(this)
        clearMemory(IMAGE_DIRECTORY)
        clearMemory(VIDEO_DIRECTORY)
        clearMemory(AUDIO_DIRECTORY)
    }


    private fun clearMemory(dir: String){
        val directory = File(this.filesDir, dir)

        if(directory.isDirectory()){
            val children = directory.list()
            for(i in children.indices){
                // Only direct children are deleted, because File.delete fails on a non-empty
                // subdirectory and leaves nested folders in place.
                File(directory, children[i]).delete()
            }
        }
    }
}
