/*
 * Builds its only view in code: a black ImageView that fits the whole image, and a tap on it
 * finishes the activity. Coil loads the URL from the intent extra. The extra key is private, so
 * launch is the only way to set it.
 */
package com.alrotra.app.ui.common

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import coil.load

/** A full-screen image; a tap or Back closes it. */
class ImageViewerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this).apply {
            setBackgroundColor(Color.BLACK)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { finish() }
        }
        setContentView(image)
        image.load(intent.getStringExtra(EXTRA_URL))
    }

    companion object {
        private const val EXTRA_URL = "url"

        fun launch(context: Context, url: String) {
            context.startActivity(Intent(context, ImageViewerActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
