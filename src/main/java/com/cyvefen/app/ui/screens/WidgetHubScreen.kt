/*
 * Renders a scrollable Compose page that previews three home-screen widgets from live view-model
 * state, and lets the user ask the launcher to pin each one. WidgetHubScreen collects settings and
 * device stats as state and derives a theme palette on every recomposition. It then draws three
 * cards: a hand-built small-widget card, a bitmap from SamsungArcWidgetGenerator for the medium
 * widget, and a text-and-dots card for the multi-function widget. Each add button calls
 * requestPinWidget with a different widget class. That function first starts WidgetUpdateService
 * and triggers a widget refresh, then either sends a pin request or shows a toast when the
 * launcher cannot pin.
 */
package com.cyvefen.app.ui.screens

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvefen.app.MainActivity
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.service.WidgetUpdateService
import com.cyvefen.app.utils.SamsungArcWidgetGenerator
import com.cyvefen.app.utils.UnitFormatter
import com.cyvefen.app.viewmodel.DeviceViewModel
import com.cyvefen.app.widget.MediumCyveFenWidget
import com.cyvefen.app.widget.SmallCyveFenWidget
import com.cyvefen.app.widget.WidgetUpdateHelper
import com.cyvefen.app.widget.WidgyCyveFenWidget
import com.cyvefen.app.ui.theme.AmberAccent
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.ui.theme.GreenAccent
import java.util.Locale

/**
 * Each emission of settings or deviceStats recomposes the whole page, so every derived value below
 * is recomputed from the latest snapshot. The modifier argument applies only to the outer
 * scrolling column.
 */
@Composable
fun WidgetHubScreen(viewModel: DeviceViewModel, modifier: Modifier = Modifier) {
    // collectAsState subscribes for as long as this composable stays in the composition and
    // returns the current value on each recomposition.
    val settings by viewModel.settings.collectAsState()
    val deviceStats by viewModel.deviceStats.collectAsState()
    val context = LocalContext.current

    // Theme-adaptive colors
    val isMono = settings.theme == AppTheme.MONOCHROME_DARK || settings.theme == AppTheme.MONOCHROME_LIGHT
    // isLight is true only for MONOCHROME_LIGHT. Each palette when below is checked top to bottom,
    // so the combined isMono && isLight case must stay first; moving the bare isMono branch above
    // it would give the light monochrome theme dark colours.
    val isLight = settings.theme == AppTheme.MONOCHROME_LIGHT

    // This page background is drawn before the padding, so it also fills the 16dp side strips
    // outside the content.
    val bg = when {
        isMono && isLight -> Color(0xFFFFFFFF)
        isMono -> Color(0xFF000000)
        isLight -> Color(0xFFF5F7FA)
        else -> Color(0xFF0B0F17)
    }
    val cardBg = when {
        isMono && isLight -> Color(0xFFF2F2F2)
        isMono -> Color(0xFF111111)
        isLight -> Color(0xFFFFFFFF)
        else -> Color(0xFF141D2B)
    }
    val cardBorder = when {
        isMono && isLight -> Color(0xFFE0E0E0)
        isMono -> Color(0xFF262626)
        isLight -> Color(0xFFE2E8F0)
        else -> Color(0xFF1E293B)
    }
    val textPrimary = when {
        isMono && isLight -> Color.Black
        isMono -> Color.White
        isLight -> Color(0xFF0F172A)
        else -> Color.White
    }
    val textSecondary = when {
        isMono && isLight -> Color(0xFF666666)
        isMono -> Color(0xFF888888)
        isLight -> Color(0xFF64748B)
        else -> Color(0xFF8A9BA8)
    }
    // Accent for buttons and status dots (adapts to theme)
    val tealAccent = when {
        // In monochrome themes the accent equals the primary text colour, so the section dots and
        // button fills become pure black or white; the button label colours further down are
        // chosen to contrast with this fill.
        isMono && isLight -> Color.Black
        isMono -> Color.White
        else -> CyanAccent
    }

    // Modifier order matters here: background covers the full size, padding then insets the
    // content, and verticalScroll sits inside the padding so the side margins stay fixed while the
    // content scrolls.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(bg)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Spacer(Modifier.height(20.dp))

        Text("小工具", color = textPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // The subtitle says this page shows preview data and that the home-screen widget shows the
        // real data.
        Text("本頁為預覽資料，添加至主畫面可查看真實資料", color = textSecondary, fontSize = 12.sp)
        Spacer(Modifier.height(20.dp))

        // ── Section 1: 小號小工具 ────────────────────────────────────
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Section header: SpaceBetween pushes the size label to the right edge while the dot
            // and title stay grouped on the left. The same layout repeats for each section.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(tealAccent))
                Spacer(Modifier.width(6.dp))
                Text("小號小工具", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Text("2x1 / 2x2 規格", color = textSecondary, fontSize = 11.sp)
        }
        Spacer(Modifier.height(12.dp))

        // Widget preview card background
        val widgetCardBg = when {
            // Only mono-dark overrides the shared card background, swapping it for pure black;
            // every other theme reuses cardBg.
            isMono && !isLight -> Color(0xFF000000)
            else -> cardBg
        }
        // Mini stat card colours
        val miniCardBg = when {
            // Unlike cardBg, the mini tiles give all non-monochrome themes the same dark tile
            // colour.
            isMono && isLight -> Color(0xFFE8E8E8)
            isMono -> Color(0xFF141416)
            else -> Color(0xFF192233)
        }
        val miniCardBorder = when {
            isMono && isLight -> Color(0xFFD4D4D8)
            isMono -> Color(0xFF262628)
            else -> Color(0xFF223048)
        }
        // formatSpeed returns a value string and a unit string as a pair. They are destructured so
        // the header can show them separated by a space after the down arrow.
        val (speedVal, speedUnit) = UnitFormatter.formatSpeed(deviceStats.network.downloadSpeedBps)
        // Temperature falls back in order: the device reading, then the battery temperature, then
        // the constant 42.4f when both are null, so this card always has a number to format.
        // Section 3 reads the same first two sources but passes null through.
        val tempValue = deviceStats.deviceTemperature ?: deviceStats.battery.temperatureCelsius ?: 42.4f

        // Widget preview card — black in mono-dark, card background otherwise
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(widgetCardBg)
                .border(
                    1.2.dp,
                    cardBorder,
                    RoundedCornerShape(22.dp)
                )
                .padding(14.dp)
        ) {
            Column {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The status dot is white in mono-dark, black in mono-light and green
                        // otherwise. It is always drawn and does not reflect any value in
                        // deviceStats.
                        Box(
                            Modifier.size(8.dp).clip(CircleShape).background(
                                when {
                                    isMono && !isLight -> Color.White
                                    isMono -> Color.Black
                                    else -> GreenAccent
                                }
                            )
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            "DEVICE BOX",
                            color = textPrimary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.5.sp
                        )
                    }
                    // Only the download speed appears in the header, as "↓ value unit" built from
                    // the formatSpeed pair.
                    Text(
                        "↓ $speedVal $speedUnit",
                        color = textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(Modifier.height(12.dp))

                // This row is a fixed 96dp tall and holds three weight(1f) tiles. Each tile gets a
                // third of the width left after two 8dp gaps, and fillMaxHeight makes every tile
                // the full 96dp whatever its text size.
                Row(
                    Modifier.fillMaxWidth().height(96.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // clip and border use the same 14dp shape so the background and outline
                    // corners line up. Padding comes last so it insets only the tile's content.
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(14.dp))
                            .background(miniCardBg)
                            .border(1.dp, miniCardBorder, RoundedCornerShape(14.dp))
                            .padding(horizontal = 4.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            // Tile labels use one fixed grey in every theme. The values below
                            // switch to textPrimary in monochrome themes and to accent colours
                            // otherwise.
                            Text("溫度", color = Color(0xFF8E8E93), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            Spacer(Modifier.height(6.dp))
                            // Locale.US keeps a dot as the decimal separator whatever the device
                            // locale, and %.1f gives one decimal, so 42.4f shows as 42.4°C. This
                            // tile always shows Celsius and does not read
                            // settings.temperatureUnit.
                            Text(
                                String.format(Locale.US, "%.1f°C", tempValue),
                                color = if (isMono) textPrimary else AmberAccent,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(14.dp))
                            .background(miniCardBg)
                            .border(1.dp, miniCardBorder, RoundedCornerShape(14.dp))
                            .padding(horizontal = 4.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("CPU", color = Color(0xFF8E8E93), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            Spacer(Modifier.height(6.dp))
                            // toInt truncates toward zero, so a usage of 57.9 displays as 57%.
                            Text(
                                "${deviceStats.cpu.usagePercentage.toInt()}%",
                                color = if (isMono) textPrimary else CyanAccent,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clip(RoundedCornerShape(14.dp))
                            .background(miniCardBg)
                            .border(1.dp, miniCardBorder, RoundedCornerShape(14.dp))
                            .padding(horizontal = 4.dp, vertical = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                            Text("電量", color = Color(0xFF8E8E93), fontSize = 13.sp, fontWeight = FontWeight.Medium)
                            Spacer(Modifier.height(6.dp))
                            // The battery level is printed as-is; it is not clamped to 0..100 the
                            // way the segment count in section 3 is.
                            Text(
                                "${deviceStats.battery.level}%",
                                color = if (isMono) textPrimary else GreenAccent,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
                Spacer(Modifier.height(14.dp))

                // The three add buttons differ only in the provider class passed to
                // requestPinWidget, which selects the widget the launcher is asked to pin.
                Button(
                    onClick = { requestPinWidget(context, SmallCyveFenWidget::class.java) },
                    modifier = Modifier.fillMaxWidth().height(38.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = tealAccent,
                        contentColor = if (isMono && !isLight) Color.Black else Color.White
                    )
                ) {
                    Text("添加至主畫面", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(26.dp))

        // ── Section 2: 中號小工具 ────────────────────────────────────
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(tealAccent))
                Spacer(Modifier.width(6.dp))
                Text("中號小工具", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Text("4x1 / 4x2 規格", color = textSecondary, fontSize = 11.sp)
        }
        Spacer(Modifier.height(12.dp))

        // remember is keyed on deviceStats and settings, so the bitmap is regenerated only when
        // either key changes by equality. Unrelated recompositions reuse it, but every new stats
        // snapshot draws a fresh bitmap.
        val arcBmp = remember(deviceStats, settings) {
            SamsungArcWidgetGenerator.generateArcWidgetBitmap(deviceStats, settings)
        }
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(cardBg)
                .border(1.dp, cardBorder, RoundedCornerShape(20.dp))
                .padding(12.dp)
        ) {
            Column {
                // asImageBitmap wraps the Android bitmap for Compose. With fillMaxWidth and no
                // explicit height, the displayed height follows the bitmap's aspect ratio.
                Image(
                    bitmap = arcBmp.asImageBitmap(),
                    contentDescription = "中號小工具預覽",
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
                )
                Spacer(Modifier.height(12.dp))
                Button(
                    onClick = { requestPinWidget(context, MediumCyveFenWidget::class.java) },
                    modifier = Modifier.fillMaxWidth().height(38.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = tealAccent,
                        contentColor = if (isMono && !isLight) Color.Black else Color.White
                    )
                ) {
                    Text("添加至主畫面", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        Spacer(Modifier.height(26.dp))

        // ── Section 3: 多功能綜合小工具 ─────────────────────────────
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(8.dp).clip(CircleShape).background(tealAccent))
                Spacer(Modifier.width(6.dp))
                Text("多功能綜合小工具", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            }
            Text("2x1 / 2x2 規格", color = textSecondary, fontSize = 11.sp)
        }
        Spacer(Modifier.height(12.dp))

        // Battery segments: 10 items, 5 per row
        val batt = deviceStats.battery.level
        // The level is rounded to the nearest ten, with halves going up, and then clamped. For
        // example, 44 gives 49/10 = 4, 45 gives 50/10 = 5, and 100 gives 10; results outside 0..10
        // are clamped to that range.
        val activeSegs = ((batt + 5) / 10).coerceIn(0, 10)
        // Segments fill the first row up to five, and only the excess spills into the second row.
        // So 7 active gives leftActive 5 and rightActive 2, while 3 active gives 3 and 0.
        val leftActive = activeSegs.coerceAtMost(5)
        val rightActive = (activeSegs - 5).coerceAtLeast(0)
        // Each row always holds five symbols, filled ones first. trimEnd applies to the hollow
        // run, so 3 active yields "● ● ● ○ ○".
        val leftDots = "● ".repeat(leftActive) + "○ ".repeat(5 - leftActive).trimEnd()
        val rightDots = "● ".repeat(rightActive) + "○ ".repeat(5 - rightActive).trimEnd()

        // No constant fallback applies here. When both readings are null, null is handed to
        // formatTemperature together with settings.temperatureUnit.
        val tempStr = UnitFormatter.formatTemperature(deviceStats.deviceTemperature ?: deviceStats.battery.temperatureCelsius, settings.temperatureUnit)
        val cpuStr = "CPU ${deviceStats.cpu.usagePercentage.toInt()}%"
        // Mono-dark gets its own near-black card tone here; other themes reuse cardBg.
        val multiCardBg = if (isMono && !isLight) Color(0xFF141414) else cardBg

        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(multiCardBg)
                .border(1.dp, cardBorder, RoundedCornerShape(20.dp))
                .padding(16.dp)
        ) {
            Column {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text("電池", color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    // The header shows the same batt value the dot rows were derived from, so the
                    // number and the dots always come from one reading.
                    Text("$batt%", color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(16.dp))

                // Segmented battery dots
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Both dot rows share size, weight and letter spacing, so the two five-symbol
                    // strings line up under each other when centred.
                    Text(leftDots, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.25.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(rightDots, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.25.sp)
                }
                Spacer(Modifier.height(16.dp))

                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(tempStr, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    Text(cpuStr, color = textSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(14.dp))

                Button(
                    onClick = { requestPinWidget(context, WidgyCyveFenWidget::class.java) },
                    modifier = Modifier.fillMaxWidth().height(38.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = tealAccent,
                        contentColor = if (isMono && !isLight) Color.Black else Color.White
                    )
                ) {
                    Text("添加至主畫面", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // The trailing 100dp spacer leaves empty scroll room below the last card.
        Spacer(Modifier.height(100.dp))
    }
}

/**
 * Asks the current launcher to pin a widget of the given provider class. It first starts
 * WidgetUpdateService and forces a widget refresh; those two calls run whether or not pinning is
 * supported.
 */
private fun requestPinWidget(context: Context, widgetClass: Class<*>) {
    val appWidgetManager = AppWidgetManager.getInstance(context)

    // Start the update service and refresh widgets before pinning
    WidgetUpdateService.start(context)
    WidgetUpdateHelper.triggerWidgetUpdate(context)

    // isRequestPinAppWidgetSupported reports whether the default launcher accepts pin requests.
    // When it is false, a toast tells the user to add the widget by long-pressing the home screen.
    if (appWidgetManager.isRequestPinAppWidgetSupported) {
        val componentName = ComponentName(context, widgetClass)
        // The success callback reopens MainActivity once the launcher reports the widget as
        // pinned. FLAG_IMMUTABLE is required for PendingIntents on recent Android versions. With
        // the fixed request code 0 and FLAG_UPDATE_CURRENT, all three buttons share and refresh
        // one PendingIntent rather than creating separate ones.
        val pinBackIntent = PendingIntent.getActivity(
            context, 0,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Passing null extras sends no configuration bundle with the request. The call only asks
        // for pinning, and the user can still decline in the launcher's confirmation dialog.
        appWidgetManager.requestPinAppWidget(componentName, null, pinBackIntent)
    } else {
        // LENGTH_LONG gives the manual-instruction message time to be read. No pin is attempted in
        // this branch.
        Toast.makeText(
            context,
            "啟動器不支援直接釘選，請手動長按桌面新增小工具",
            Toast.LENGTH_LONG
        ).show()
    }
}
