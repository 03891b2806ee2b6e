// Stand-in for Jetpack Compose's Android-only graphics bridges, which the Compose desktop jars lack:
// an android.graphics.Bitmap shown as an ImageBitmap, and text drawn with an android.graphics.Paint
// on desktop's nativeCanvas (a Skia canvas).
package androidx.compose.ui.graphics

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Font
import org.jetbrains.skia.ImageInfo

/** Copies the bitmap's ARGB pixels into a Skia bitmap. */
fun android.graphics.Bitmap.asImageBitmap(): ImageBitmap {
    // Android's asImageBitmap wraps the Bitmap itself; this copy does not follow later drawing on
    // it.
    val argb = IntArray(width * height)
    getPixels(argb, 0, width, 0, 0, width, height)
    // A little-endian ARGB int is laid out as B, G, R, A bytes.
    val bytes = ByteBuffer.allocate(argb.size * 4).order(ByteOrder.LITTLE_ENDIAN)
    bytes.asIntBuffer().put(argb)
    val skia = org.jetbrains.skia.Bitmap()
    skia.allocPixels(ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.UNPREMUL))
    skia.installPixels(bytes.array())
    return skia.asComposeImageBitmap()
}

/** Draws text in the paint's colour, size and alignment, as android.graphics.Canvas.drawText does. */
fun org.jetbrains.skia.Canvas.drawText(text: String, x: Float, y: Float, paint: android.graphics.Paint) {
    // Only size, colour, alignment and anti-aliasing carry over; unlike Android's drawText, the
    // paint's typeface, style and effects are ignored.
    val font = Font(null, paint.textSize)
    val width = font.measureTextWidth(text)
    val left = when (paint.textAlign) {
        android.graphics.Paint.Align.CENTER -> x - width / 2f
        android.graphics.Paint.Align.RIGHT -> x - width
        else -> x
    }
    val skiaPaint = org.jetbrains.skia.Paint().apply {
        color = paint.color
        isAntiAlias = paint.isAntiAlias
    }
    drawString(text, left, y, font, skiaPaint)
}
