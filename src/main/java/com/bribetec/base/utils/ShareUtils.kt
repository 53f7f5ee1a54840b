/*
 * Builds a share image and offers it through the system chooser. generateAndShare drives the
 * steps: prepareBitmap decodes a drawable resource and draws a centred message and a bottom footer
 * onto a mutable copy; saveBitmap writes it as a PNG under cache/images; a FileProvider URI is
 * then sent in an ACTION_SEND intent with accompanying text. Each save deletes the earlier files,
 * so at most one image is left there. IOException from file writing propagates to the caller.
 */
package com.bribetec.base.utils

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ShareUtils {

    @Throws(IOException::class)
    fun generateAndShare(
        drawable: Int,
        totalCount: String,
        packageName: String,
        context: Context,
        contentResolver: ContentResolver
    ) {
        val shareText = "I have made my target! Today I had $totalCount" +
                " fruit and vegetables portions\nShared via 5 A Day app https://play.google.com/store/apps/details?id=${packageName}"

        val file = saveBitmap(context, prepareBitmap(context, totalCount, drawable))
        // The authority must match a declared FileProvider whose paths cover cacheDir/images;
        // otherwise getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "com.bribetec.fileprovider", file)

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        intent.setDataAndType(uri, contentResolver.getType(uri))
        // EXTRA_STREAM carries the image URI to the receiving app, and the read-grant flag lets
        // that app open it.
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/png"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "Share"))
    }

    @Throws(IOException::class)
    private fun saveBitmap(context: Context, bmp: Bitmap): File {
        val bytes = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect; the bytes are held in memory
        // until the directory has been cleaned.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes)

        val directoryName = "images"
        val suffix = ".png"
        val directory = File(context.cacheDir, directoryName)
        // The mkdirs result is ignored; it is false when the directory already exists, which is
        // fine here.
        directory.mkdirs()

        //delete existing files
        directory.listFiles().orEmpty().forEach { file -> file.delete() }

        //create new file
        val file = File(directory, System.currentTimeMillis().toString() + suffix)

        file.createNewFile()
        // use closes the stream even if write throws.
        FileOutputStream(file).use { it.write(bytes.toByteArray()) }

        return file
    }

    private fun prepareBitmap(context: Context, total: String, drawableId: Int): Bitmap {
        val shareTextImage = "Today I had $total\nfruit and vegetables portions"

        val resources = context.resources
        val bitmap =
            BitmapFactory.decodeResource(resources, drawableId)
                .let {
                    // decodeResource returns an immutable bitmap, but Canvas needs a mutable one;
                    // config can be null for some formats, hence the ARGB_8888 fallback.
                    it.copy(it.config ?: Bitmap.Config.ARGB_8888, true)
                }
        val canvas = Canvas(bitmap)

        // The message is drawn before the footer, and each function restores the canvas, so their
        // translations do not add up.
        drawMessage(canvas, shareTextImage, resources, bitmap)
        drawFooter(canvas, "Shared via 5 A Day app", resources, bitmap)

        return bitmap
    }

    private fun drawMessage(
        canvas: Canvas,
        text: String,
        resources: Resources,
        bitmap: Bitmap
    ) {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.WHITE
        // 26 is scaled by density and truncated to whole pixels: density 2.0 gives 52px.
        val textSize = (26 * resources.displayMetrics.density).toInt().toFloat()
        textPaint.textSize = textSize
        textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK)

        val horizontalPadding = 8 * 2
        // 16 scaled by density, split evenly: at density 3 this is 48px, leaving 24px on each
        // side.
        val paddingPixels = (resources.displayMetrics.density * horizontalPadding).toInt()
        val availableTextWidth = canvas.width - paddingPixels

        val staticLayout = StaticLayout(
            text,
            textPaint,
            availableTextWidth,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        )

        val staticLayoutHeight = staticLayout.height
        // The horizontal offset equals half the padding; the vertical offset centres the whole
        // laid-out block, e.g. (600 - 120) / 2 = 240.
        val textHorizontalPadding = ((bitmap.width - availableTextWidth) / 2).toFloat()
        val textVerticalPadding = ((bitmap.height - staticLayoutHeight) / 2).toFloat()

        canvas.apply {
            // save and restore undo the translate so that later drawing starts from the origin.
            save()
            translate(textHorizontalPadding, textVerticalPadding)
            staticLayout.draw(canvas)
            restore()
        }
    }

    private fun drawFooter(
        canvas: Canvas,
        text: String,
        resources: Resources,
        bitmap: Bitmap
    ) {
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.color = Color.WHITE
        // Truncated to an Int because it is also reused below as the bottom margin.
        val textSize = (10 * resources.displayMetrics.density).toInt()
        textPaint.textSize = textSize.toFloat()
        textPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK)

        val horizontalPadding = 8 * 2
        val paddingPixels = (resources.displayMetrics.density * horizontalPadding).toInt()
        val availableTextWidth = canvas.width - paddingPixels

        val staticLayout = StaticLayout(
            text,
            textPaint,
            availableTextWidth,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            false
        )

        val textHeight = staticLayout.height
        val textHorizontalPadding = ((bitmap.width - availableTextWidth) / 2).toFloat()
        // Places the footer one text size above the bottom edge: with height 600, layout height 30
        // and text size 20, its top sits at 550.
        val textVerticalPadding = (bitmap.height - textHeight - textSize).toFloat()

        canvas.apply {
            save()
            translate(textHorizontalPadding, textVerticalPadding)
            staticLayout.draw(canvas)
            restore()
        }
    }
}
