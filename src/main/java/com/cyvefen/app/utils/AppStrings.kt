/*
 * Supplies the app's user-visible labels as plain functions of an AppLanguage value: display
 * modes, metric cards, settings options, hints and thermal states. Each function is a stateless
 * when expression with one branch each for Traditional Chinese, Simplified Chinese, English and
 * SYSTEM. Callers pass the current language on every call, and nothing is cached or shared between
 * calls, so a language change shows up on the next call. SYSTEM never consults the device locale
 * here; in every function it yields the same text as TRADITIONAL_CHINESE. Three functions take a
 * second argument and splice it into the result, and thermalStatus translates an incoming English
 * status phrase rather than a fixed key.
 */
package com.cyvefen.app.utils

import com.cyvefen.app.data.model.AppLanguage

/**
 * Being an object, there is one instance, and functions are called as AppStrings.name(lang). No
 * when here has an else branch, so each one compiles only because its four branches cover every
 * AppLanguage value. Adding a language therefore means adding a branch to every function below,
 * and the compiler reports each function that is missing one.
 */
object AppStrings {
    /**
     * The lang parameter is unused, so this returns identical text for all four languages.
     */
    fun title(lang: AppLanguage): String = "Device Box"

    // --- Display Modes ---
    fun displayModesTitle(lang: AppLanguage): String = when (lang) {
        // The SYSTEM branch copies the Traditional Chinese text, here and in every later function.
        // With SYSTEM selected, a device set to English or Simplified Chinese still gets the
        // Traditional wording from this object.
        AppLanguage.TRADITIONAL_CHINESE -> "即時監控顯示模式"
        AppLanguage.SIMPLIFIED_CHINESE -> "实时监控显示模式"
        AppLanguage.ENGLISH -> "Display Modes"
        AppLanguage.SYSTEM -> "即時監控顯示模式"
    }

    // --- Notification Capsule (Notification Shade) ---
    fun notifCapsuleTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "通知欄即時膠囊"
        AppLanguage.SIMPLIFIED_CHINESE -> "通知栏实时胶囊"
        AppLanguage.ENGLISH -> "Notification Capsule"
        AppLanguage.SYSTEM -> "通知欄即時膠囊"
    }

    /**
     * The subtitle shown under notifCapsuleTitle. notifEnableSub repeats this Chinese wording with
     * the lock screen added, so keep the two in step when rewording.
     */
    fun notifCapsuleSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "常駐於通知欄，折疊時為微型膠囊，下拉展開詳細儀表板"
        AppLanguage.SIMPLIFIED_CHINESE -> "常驻于通知栏，折叠时为微型胶囊，下拉展开详细仪表板"
        AppLanguage.ENGLISH -> "Compact pill in notification shade; pull down to expand full dashboard"
        AppLanguage.SYSTEM -> "常駐於通知欄，折疊時為微型膠囊，下拉展開詳細儀表板"
    }

    // --- Top Island / Live Capsule ---
    fun islandTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "頂部即時膠囊"
        AppLanguage.SIMPLIFIED_CHINESE -> "顶部实时胶囊"
        AppLanguage.ENGLISH -> "Top Live Capsule"
        AppLanguage.SYSTEM -> "頂部即時膠囊"
    }

    /**
     * The English branch is shorter than the Chinese ones and words the tap action differently, so
     * editing one language does not update the others.
     */
    fun islandSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "螢幕頂部即時微膠囊，隨時顯示核心數據，點擊展開完整面板"
        AppLanguage.SIMPLIFIED_CHINESE -> "屏幕顶部实时微胶囊，随时显示核心数据，点击展开完整面板"
        AppLanguage.ENGLISH -> "Movable live capsule at top of screen, tap to expand"
        AppLanguage.SYSTEM -> "螢幕頂部即時微膠囊，隨時顯示核心數據，點擊展開完整面板"
    }

    // --- Floating Widget Window ---
    fun floatingTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "自由懸浮小窗"
        AppLanguage.SIMPLIFIED_CHINESE -> "自由悬浮小窗"
        AppLanguage.ENGLISH -> "Floating Window"
        AppLanguage.SYSTEM -> "自由懸浮小窗"
    }

    /**
     * The short form of the floating-window hint. floatingEnableSub is this text plus the
     * drag-to-bottom-to-close note.
     */
    fun floatingSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "可自由拖曳至螢幕任意角落"
        AppLanguage.SIMPLIFIED_CHINESE -> "可自由拖拽至屏幕任意角落"
        AppLanguage.ENGLISH -> "Movable overlay widget placed anywhere on screen"
        AppLanguage.SYSTEM -> "可自由拖曳至螢幕任意角落"
    }

    // --- Action Controls ---
    fun collapse(lang: AppLanguage): String = when (lang) {
        // Traditional and Simplified share one branch because the characters are the same in both
        // scripts. Split the branch if the two ever need different wording. The same pattern
        // appears in cpuCoreTemp, cpuTitle, available, wifi and usedLabel.
        AppLanguage.TRADITIONAL_CHINESE, AppLanguage.SIMPLIFIED_CHINESE -> "收起"
        AppLanguage.ENGLISH -> "Collapse"
        AppLanguage.SYSTEM -> "收起"
    }

    fun expand(lang: AppLanguage): String = when (lang) {
        // Unlike collapse, this key needs separate Traditional and Simplified branches because the
        // characters differ between the scripts.
        AppLanguage.TRADITIONAL_CHINESE -> "展開"
        AppLanguage.SIMPLIFIED_CHINESE -> "展开"
        AppLanguage.ENGLISH -> "Expand"
        AppLanguage.SYSTEM -> "展開"
    }

    fun openApp(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "開啟"
        AppLanguage.SIMPLIFIED_CHINESE -> "打开"
        AppLanguage.ENGLISH -> "Open"
        AppLanguage.SYSTEM -> "開啟"
    }

    // --- Metrics Prompts & Cards ---
    fun temperatureTitle(lang: AppLanguage): String = when (lang) {
        // Card heading. The shorter temperature() and metricTemp() labels cover the same metric
        // with different wording.
        AppLanguage.TRADITIONAL_CHINESE -> "處理器與裝置溫度"
        AppLanguage.SIMPLIFIED_CHINESE -> "处理器与设备温度"
        AppLanguage.ENGLISH -> "Processor & Device Temp"
        AppLanguage.SYSTEM -> "處理器與裝置溫度"
    }

    fun batteryTemp(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "電池溫度"
        AppLanguage.SIMPLIFIED_CHINESE -> "电池温度"
        AppLanguage.ENGLISH -> "Battery Temp"
        AppLanguage.SYSTEM -> "電池溫度"
    }

    /**
     * Shared Chinese branch, as in collapse. Only the English word differs.
     */
    fun cpuCoreTemp(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE, AppLanguage.SIMPLIFIED_CHINESE -> "CPU 核心"
        AppLanguage.ENGLISH -> "CPU Core"
        AppLanguage.SYSTEM -> "CPU 核心"
    }

    /**
     * Its Chinese text is the same as thermalStatus returns for "Normal". Its English branch is
     * the literal "Normal", which also equals thermalStatus(ENGLISH, "Normal"). Rewording one
     * without the other makes the two label sources disagree.
     */
    fun thermalNormal(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "溫控正常"
        AppLanguage.SIMPLIFIED_CHINESE -> "温控正常"
        AppLanguage.ENGLISH -> "Normal"
        AppLanguage.SYSTEM -> "溫控正常"
    }

    /**
     * The English text equals cpu(), but the Chinese wording differs between the two, so they are
     * not interchangeable.
     */
    fun cpuTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE, AppLanguage.SIMPLIFIED_CHINESE -> "CPU 使用率"
        AppLanguage.ENGLISH -> "CPU Usage"
        AppLanguage.SYSTEM -> "CPU 使用率"
    }

    fun coreCount(lang: AppLanguage, cores: Int): String = when (lang) {
        // The count is interpolated exactly as passed, with no range check. For cores = 8, English
        // gives "8 Cores" and the other three branches give "8 核心". Zero or a negative value is
        // printed the same way.
        AppLanguage.TRADITIONAL_CHINESE -> "$cores 核心"
        AppLanguage.SIMPLIFIED_CHINESE -> "$cores 核心"
        AppLanguage.ENGLISH -> "$cores Cores"
        AppLanguage.SYSTEM -> "$cores 核心"
    }

    /**
     * The English branch is abbreviated, while the Chinese branches use the full term.
     */
    fun architecture(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "架構"
        AppLanguage.SIMPLIFIED_CHINESE -> "架构"
        AppLanguage.ENGLISH -> "Arch"
        AppLanguage.SYSTEM -> "架構"
    }

    fun networkTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "即時網路與延遲"
        AppLanguage.SIMPLIFIED_CHINESE -> "实时网络与延迟"
        AppLanguage.ENGLISH -> "Network & Latency"
        AppLanguage.SYSTEM -> "即時網路與延遲"
    }

    /**
     * Download and upload are separate keys so a card can label each direction on its own.
     */
    fun download(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "下載"
        AppLanguage.SIMPLIFIED_CHINESE -> "下载"
        AppLanguage.ENGLISH -> "Download"
        AppLanguage.SYSTEM -> "下載"
    }

    fun upload(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "上傳"
        AppLanguage.SIMPLIFIED_CHINESE -> "上传"
        AppLanguage.ENGLISH -> "Upload"
        AppLanguage.SYSTEM -> "上傳"
    }

    fun pingTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "延遲"
        AppLanguage.SIMPLIFIED_CHINESE -> "延迟"
        AppLanguage.ENGLISH -> "Ping"
        AppLanguage.SYSTEM -> "延遲"
    }

    /**
     * Paired with pingTitle on the network card. The value it labels is not computed in this
     * object.
     */
    fun stabilityTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "穩定度"
        AppLanguage.SIMPLIFIED_CHINESE -> "稳定度"
        AppLanguage.ENGLISH -> "Stability"
        AppLanguage.SYSTEM -> "穩定度"
    }

    fun batteryTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "電池狀態與功率"
        AppLanguage.SIMPLIFIED_CHINESE -> "电池状态与功率"
        AppLanguage.ENGLISH -> "Battery & Power"
        AppLanguage.SYSTEM -> "電池狀態與功率"
    }

    /**
     * One label for each battery state, with discharging and full below. Picking which one to show
     * is up to the caller, since none of these looks at battery data.
     */
    fun charging(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "充電中"
        AppLanguage.SIMPLIFIED_CHINESE -> "充电中"
        AppLanguage.ENGLISH -> "Charging"
        AppLanguage.SYSTEM -> "充電中"
    }

    fun discharging(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "放電中"
        AppLanguage.SIMPLIFIED_CHINESE -> "放电中"
        AppLanguage.ENGLISH -> "Discharging"
        AppLanguage.SYSTEM -> "放電中"
    }

    fun full(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "已充飽"
        AppLanguage.SIMPLIFIED_CHINESE -> "已充满"
        AppLanguage.ENGLISH -> "Full"
        AppLanguage.SYSTEM -> "已充飽"
    }

    /**
     * Card heading for memory. ram() and monoMemoryTitle cover the same subject with different
     * text, and the Chinese branches use different terms in each script.
     */
    fun ramTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "RAM 記憶體"
        AppLanguage.SIMPLIFIED_CHINESE -> "RAM 内存"
        AppLanguage.ENGLISH -> "RAM Memory"
        AppLanguage.SYSTEM -> "RAM 記憶體"
    }

    /**
     * Chinese branches are shared, as in collapse.
     */
    fun available(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE, AppLanguage.SIMPLIFIED_CHINESE -> "可用"
        AppLanguage.ENGLISH -> "Available"
        AppLanguage.SYSTEM -> "可用"
    }

    fun displayTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "螢幕與更新率"
        AppLanguage.SIMPLIFIED_CHINESE -> "屏幕与刷新率"
        AppLanguage.ENGLISH -> "Display & Refresh Rate"
        AppLanguage.SYSTEM -> "螢幕與更新率"
    }

    fun dataUsageTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "行動數據流量"
        AppLanguage.SIMPLIFIED_CHINESE -> "移动数据流量"
        AppLanguage.ENGLISH -> "Mobile Data"
        AppLanguage.SYSTEM -> "行動數據流量"
    }

    /**
     * The Chinese cellular label differs between scripts, while wifi below shares one Chinese
     * branch.
     */
    fun cellular(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "行動數據"
        AppLanguage.SIMPLIFIED_CHINESE -> "移动数据"
        AppLanguage.ENGLISH -> "Cellular"
        AppLanguage.SYSTEM -> "行動數據"
    }

    /**
     * The Chinese branches add a word for traffic that the English "Wi-Fi" omits.
     */
    fun wifi(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE, AppLanguage.SIMPLIFIED_CHINESE -> "Wi-Fi 流量"
        AppLanguage.ENGLISH -> "Wi-Fi"
        AppLanguage.SYSTEM -> "Wi-Fi 流量"
    }

    // --- Settings Screen details ---
    fun settingsTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "設定"
        AppLanguage.SIMPLIFIED_CHINESE -> "设置"
        AppLanguage.ENGLISH -> "Settings"
        AppLanguage.SYSTEM -> "設定"
    }

    fun languageTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "語言"
        AppLanguage.SIMPLIFIED_CHINESE -> "语言"
        AppLanguage.ENGLISH -> "Language"
        AppLanguage.SYSTEM -> "語言"
    }

    /**
     * The English text equals themeBadge ("Theme"), but the Chinese texts differ, so the two keys
     * are not interchangeable.
     */
    fun themeTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "風格外觀"
        AppLanguage.SIMPLIFIED_CHINESE -> "风格外观"
        AppLanguage.ENGLISH -> "Theme"
        AppLanguage.SYSTEM -> "風格外觀"
    }

    fun capsuleCustomTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "膠囊顯示自定義"
        AppLanguage.SIMPLIFIED_CHINESE -> "胶囊显示自定义"
        AppLanguage.ENGLISH -> "Capsule Metrics"
        AppLanguage.SYSTEM -> "膠囊顯示自定義"
    }

    fun capsuleCustomSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "自定義收起狀態時顯示的核心指標"
        AppLanguage.SIMPLIFIED_CHINESE -> "自定义收起状态时显示的核心指标"
        AppLanguage.ENGLISH -> "Customize metrics shown in minimized capsule"
        AppLanguage.SYSTEM -> "自定義收起狀態時顯示的核心指標"
    }

    fun langBadge(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "多語系"
        AppLanguage.SIMPLIFIED_CHINESE -> "多语言"
        AppLanguage.ENGLISH -> "i18n"
        AppLanguage.SYSTEM -> "多語系"
    }

    fun themeBadge(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "主題"
        AppLanguage.SIMPLIFIED_CHINESE -> "主题"
        AppLanguage.ENGLISH -> "Theme"
        AppLanguage.SYSTEM -> "主題"
    }

    /**
     * The Chinese branches use a bullet separator that the English branch does not have. This
     * holds for themeDark as well.
     */
    fun themeLight(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "黑白簡約 • 純白"
        AppLanguage.SIMPLIFIED_CHINESE -> "黑白简约 • 纯白"
        AppLanguage.ENGLISH -> "Monochrome Light"
        AppLanguage.SYSTEM -> "黑白簡約 • 純白"
    }

    fun themeDark(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "黑白簡約 • 純黑"
        AppLanguage.SIMPLIFIED_CHINESE -> "黑白简约 • 纯黑"
        AppLanguage.ENGLISH -> "Monochrome Dark"
        AppLanguage.SYSTEM -> "黑白簡約 • 純黑"
    }

    fun themeNeon(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "科技深邃藍"
        AppLanguage.SIMPLIFIED_CHINESE -> "科技深邃蓝"
        AppLanguage.ENGLISH -> "Dark Neon"
        AppLanguage.SYSTEM -> "科技深邃藍"
    }

    /**
     * A theme option label only. It is unrelated to AppLanguage.SYSTEM, which governs language,
     * not theme.
     */
    fun themeSystem(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "跟隨系統"
        AppLanguage.SIMPLIFIED_CHINESE -> "跟随系统"
        AppLanguage.ENGLISH -> "Follow System"
        AppLanguage.SYSTEM -> "跟隨系統"
    }

    fun notifBadge(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "常駐通知"
        AppLanguage.SIMPLIFIED_CHINESE -> "常驻通知"
        AppLanguage.ENGLISH -> "Live Notification"
        AppLanguage.SYSTEM -> "常駐通知"
    }

    fun notifEnableTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "啟用通知欄即時監控"
        AppLanguage.SIMPLIFIED_CHINESE -> "启用通知栏实时监控"
        AppLanguage.ENGLISH -> "Enable Notification Monitor"
        AppLanguage.SYSTEM -> "啟用通知欄即時監控"
    }

    /**
     * The English branch is much shorter than the Chinese text, which also describes the collapsed
     * and expanded forms.
     */
    fun notifEnableSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "常駐於通知欄與鎖定畫面，折疊時為微型膠囊，下拉展開詳細儀表板"
        AppLanguage.SIMPLIFIED_CHINESE -> "常驻于通知栏与锁定画面，折叠时为微型胶囊，下拉展开详细仪表板"
        AppLanguage.ENGLISH -> "Live hardware metrics in notification & lockscreen"
        AppLanguage.SYSTEM -> "常駐於通知欄與鎖定畫面，折疊時為微型膠囊，下拉展開詳細儀表板"
    }

    fun notifStyleHeader(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "通知欄呈現樣式"
        AppLanguage.SIMPLIFIED_CHINESE -> "通知栏呈现样式"
        AppLanguage.ENGLISH -> "Notification Capsule Style"
        AppLanguage.SYSTEM -> "通知欄呈現樣式"
    }

    /**
     * One of two style option labels shown under notifStyleHeader. notifStyleCustom is the other.
     */
    fun notifStyleMedia(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "頂部微型膠囊 (鎖定畫面常駐)"
        AppLanguage.SIMPLIFIED_CHINESE -> "顶部微型胶囊 (锁屏常驻)"
        AppLanguage.ENGLISH -> "Top Mini Capsule (Lockscreen)"
        AppLanguage.SYSTEM -> "頂部微型膠囊 (鎖定畫面常駐)"
    }

    fun notifStyleCustom(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "通知欄卡片 (4欄模組化儀表板，下拉展開)"
        AppLanguage.SIMPLIFIED_CHINESE -> "通知栏卡片 (4栏模块化仪表板，下拉展开)"
        AppLanguage.ENGLISH -> "Notification Card (4-column modular dashboard, Expandable)"
        AppLanguage.SYSTEM -> "通知欄卡片 (4欄模組化儀表板，下拉展開)"
    }

    fun capsuleMetricHeader(lang: AppLanguage): String = when (lang) {
        // The single-choice rule exists here only as wording. Nothing in this object enforces that
        // one metric is chosen.
        AppLanguage.TRADITIONAL_CHINESE -> "狀態列膠囊預覽指標 (選一)"
        AppLanguage.SIMPLIFIED_CHINESE -> "状态栏胶囊预览指标 (选一)"
        AppLanguage.ENGLISH -> "Status Bar Metric Preview (Select One)"
        AppLanguage.SYSTEM -> "狀態列膠囊預覽指標 (選一)"
    }

    fun capsuleMetricSub(lang: AppLanguage): String = when (lang) {
        // Subtitle for the single-metric picker whose options are the metric* labels below.
        AppLanguage.TRADITIONAL_CHINESE -> "選擇狀態列深色微型膠囊中顯示的單項硬體指標："
        AppLanguage.SIMPLIFIED_CHINESE -> "选择状态栏深色微型胶囊中显示的单项硬件指标："
        AppLanguage.ENGLISH -> "Choose which single metric to show in the status bar capsule:"
        AppLanguage.SYSTEM -> "選擇狀態列深色微型膠囊中顯示的單項硬體指標："
    }

    fun metricPing(lang: AppLanguage): String = when (lang) {
        // Each metric* label starts with an emoji and ends with a unit in parentheses. The unit is
        // text only, and no value is converted here. The default marker on this label is literal
        // and not tied to any setting in this object, so moving the default means editing these
        // strings by hand.
        AppLanguage.TRADITIONAL_CHINESE -> "📶 網路延遲 (ms) 【預設推薦】"
        AppLanguage.SIMPLIFIED_CHINESE -> "📶 网络延迟 (ms) 【默认推荐】"
        AppLanguage.ENGLISH -> "📶 Network Latency (ms) [Default]"
        AppLanguage.SYSTEM -> "📶 網路延遲 (ms) 【預設推薦】"
    }

    fun metricSpeed(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "⚡ 即時網速 (KB/s, MB/s)"
        AppLanguage.SIMPLIFIED_CHINESE -> "⚡ 实时网速 (KB/s, MB/s)"
        AppLanguage.ENGLISH -> "⚡ Network Speed (KB/s, MB/s)"
        AppLanguage.SYSTEM -> "⚡ 即時網速 (KB/s, MB/s)"
    }

    fun metricTemp(lang: AppLanguage): String = when (lang) {
        // The °C suffix is fixed text and does not follow the unit chosen through
        // celsius/fahrenheit.
        AppLanguage.TRADITIONAL_CHINESE -> "🌡️ 裝置溫度 (°C)"
        AppLanguage.SIMPLIFIED_CHINESE -> "🌡️ 设备温度 (°C)"
        AppLanguage.ENGLISH -> "🌡️ Device Temperature (°C)"
        AppLanguage.SYSTEM -> "🌡️ 裝置溫度 (°C)"
    }

    fun metricCpu(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "💻 CPU 負載 (%)"
        AppLanguage.SIMPLIFIED_CHINESE -> "💻 CPU 负载 (%)"
        AppLanguage.ENGLISH -> "💻 CPU Usage (%)"
        AppLanguage.SYSTEM -> "💻 CPU 負載 (%)"
    }

    fun metricBattery(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "🔋 電池電量 (%)"
        AppLanguage.SIMPLIFIED_CHINESE -> "🔋 电池电量 (%)"
        AppLanguage.ENGLISH -> "🔋 Battery Level (%)"
        AppLanguage.SYSTEM -> "🔋 電池電量 (%)"
    }

    fun metricRam(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "🧠 記憶體 RAM (GB)"
        AppLanguage.SIMPLIFIED_CHINESE -> "🧠 内存 RAM (GB)"
        AppLanguage.ENGLISH -> "🧠 RAM Usage (GB)"
        AppLanguage.SYSTEM -> "🧠 記憶體 RAM (GB)"
    }

    fun metricFps(lang: AppLanguage): String = when (lang) {
        // Apart from the emoji, identical to fps() in every language.
        AppLanguage.TRADITIONAL_CHINESE -> "📱 螢幕更新率 (Hz)"
        AppLanguage.SIMPLIFIED_CHINESE -> "📱 屏幕刷新率 (Hz)"
        AppLanguage.ENGLISH -> "📱 Refresh Rate (Hz)"
        AppLanguage.SYSTEM -> "📱 螢幕更新率 (Hz)"
    }

    fun widgetCustomTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "桌面小工具顯示項目自訂"
        AppLanguage.SIMPLIFIED_CHINESE -> "桌面小组件显示项目自定义"
        AppLanguage.ENGLISH -> "Desktop Widget Customization"
        AppLanguage.SYSTEM -> "桌面小工具顯示項目自訂"
    }

    fun widgetCustomBadge(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "桌面組件"
        AppLanguage.SIMPLIFIED_CHINESE -> "桌面组件"
        AppLanguage.ENGLISH -> "Widget"
        AppLanguage.SYSTEM -> "桌面組件"
    }

    fun widgetCustomSub(lang: AppLanguage): String = when (lang) {
        // Subtitle for the desktop widget section. The Chinese branches mention the status bar as
        // well as widgets, while the English branch mentions widgets only.
        AppLanguage.TRADITIONAL_CHINESE -> "自訂半圓形狀態列與桌面小工具要呈現的硬體指標："
        AppLanguage.SIMPLIFIED_CHINESE -> "自定义半圆形状态栏与桌面小组件要呈现的硬件指标："
        AppLanguage.ENGLISH -> "Customize metrics displayed on desktop widgets:"
        AppLanguage.SYSTEM -> "自訂半圓形狀態列與桌面小工具要呈現的硬體指標："
    }

    fun floatingBadge(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "懸浮窗"
        AppLanguage.SIMPLIFIED_CHINESE -> "悬浮窗"
        AppLanguage.ENGLISH -> "Overlay"
        AppLanguage.SYSTEM -> "懸浮窗"
    }

    fun floatingEnableTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "開啟自由懸浮小窗"
        AppLanguage.SIMPLIFIED_CHINESE -> "开启自由悬浮小窗"
        AppLanguage.ENGLISH -> "Enable Floating Window"
        AppLanguage.SYSTEM -> "開啟自由懸浮小窗"
    }

    /**
     * Extends floatingSub with the dismissal hint. floatingDismissTip carries that hint on its
     * own.
     */
    fun floatingEnableSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "可自由拖曳至螢幕任意角落（拖曳到底部可關閉）"
        AppLanguage.SIMPLIFIED_CHINESE -> "可自由拖拽至屏幕任意角落（拖拽到底部可关闭）"
        AppLanguage.ENGLISH -> "Movable floating widget (drag to bottom to close)"
        AppLanguage.SYSTEM -> "可自由拖曳至螢幕任意角落（拖曳到底部可關閉）"
    }

    /**
     * Title and subtitle (floatingTransparentSub) for the transparent-background option. Neither
     * function reads or changes the option itself.
     */
    fun floatingTransparentTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "透明模式 (無底色，純文字)"
        AppLanguage.SIMPLIFIED_CHINESE -> "透明模式 (无底色，纯文字)"
        AppLanguage.ENGLISH -> "Transparent Mode (Text Only)"
        AppLanguage.SYSTEM -> "透明模式 (無底色，純文字)"
    }

    fun floatingTransparentSub(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "去除深色背景，極致通透不遮擋任何操作畫面"
        AppLanguage.SIMPLIFIED_CHINESE -> "去除深色背景，极致通透不遮挡任何操作画面"
        AppLanguage.ENGLISH -> "Remove dark card background for minimal footprint"
        AppLanguage.SYSTEM -> "去除深色背景，極致通透不遮擋任何操作畫面"
    }

    fun floatingStyleHeader(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "懸浮窗呈現樣式"
        AppLanguage.SIMPLIFIED_CHINESE -> "悬浮窗呈现样式"
        AppLanguage.ENGLISH -> "Floating Window Style"
        AppLanguage.SYSTEM -> "懸浮窗呈現樣式"
    }

    /**
     * One of two floating-window style labels under floatingStyleHeader. floatingDetailed is the
     * other.
     */
    fun floatingCompact(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "精簡膠囊 (迷你條狀)"
        AppLanguage.SIMPLIFIED_CHINESE -> "精简胶囊 (迷你条状)"
        AppLanguage.ENGLISH -> "Compact Pill (Minimal)"
        AppLanguage.SYSTEM -> "精簡膠囊 (迷你條狀)"
    }

    fun floatingDetailed(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "詳細卡片 (多數據並列)"
        AppLanguage.SIMPLIFIED_CHINESE -> "详细卡片 (多数据并列)"
        AppLanguage.ENGLISH -> "Detailed Card (Multi-metric)"
        AppLanguage.SYSTEM -> "詳細卡片 (多數據並列)"
    }

    // --- Preferences Unit & Intervals Config ---
    fun unitsIntervalsTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "單位與更新頻率"
        AppLanguage.SIMPLIFIED_CHINESE -> "单位与更新频率"
        AppLanguage.ENGLISH -> "Units & Intervals"
        AppLanguage.SYSTEM -> "單位與更新頻率"
    }

    /**
     * The Simplified branch uses a different term than the Traditional one, rather than a script
     * conversion of it.
     */
    fun unitsIntervalsBadge(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "偏好設定"
        AppLanguage.SIMPLIFIED_CHINESE -> "首选项"
        AppLanguage.ENGLISH -> "Preferences"
        AppLanguage.SYSTEM -> "偏好設定"
    }

    fun tempUnitHeader(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "溫度單位"
        AppLanguage.SIMPLIFIED_CHINESE -> "温度单位"
        AppLanguage.ENGLISH -> "Temperature Unit"
        AppLanguage.SYSTEM -> "溫度單位"
    }

    /**
     * Option labels only. No temperature is converted anywhere in this object.
     */
    fun celsius(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "攝氏 (°C)"
        AppLanguage.SIMPLIFIED_CHINESE -> "摄氏 (°C)"
        AppLanguage.ENGLISH -> "Celsius (°C)"
        AppLanguage.SYSTEM -> "攝氏 (°C)"
    }

    fun fahrenheit(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "華氏 (°F)"
        AppLanguage.SIMPLIFIED_CHINESE -> "华氏 (°F)"
        AppLanguage.ENGLISH -> "Fahrenheit (°F)"
        AppLanguage.SYSTEM -> "華氏 (°F)"
    }

    fun refreshRateLabel(lang: AppLanguage, intervalMs: Long): String = when (lang) {
        // intervalMs is printed in decimal with a fixed " ms" suffix and no conversion to a
        // frequency. For example, 1500 gives "Telemetry Refresh Rate: 1500 ms" in English, and the
        // same number appears after the full-width colon in the Chinese branches.
        AppLanguage.TRADITIONAL_CHINESE -> "遙測刷新頻率：$intervalMs ms"
        AppLanguage.SIMPLIFIED_CHINESE -> "遥测刷新频率：$intervalMs ms"
        AppLanguage.ENGLISH -> "Telemetry Refresh Rate: $intervalMs ms"
        AppLanguage.SYSTEM -> "遙測刷新頻率：$intervalMs ms"
    }

    // --- Device Specific Relative Localizations ---
    fun temperature(lang: AppLanguage): String = when (lang) {
        // In their Chinese branches, temperature, cpu, battery and ram are metricTemp, metricCpu,
        // metricBattery and metricRam without the emoji and unit. In English, only cpu and battery
        // match, while temperature and ram use different wording.
        AppLanguage.TRADITIONAL_CHINESE -> "裝置溫度"
        AppLanguage.SIMPLIFIED_CHINESE -> "设备温度"
        AppLanguage.ENGLISH -> "Temperature"
        AppLanguage.SYSTEM -> "裝置溫度"
    }

    fun cpu(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "CPU 負載"
        AppLanguage.SIMPLIFIED_CHINESE -> "CPU 负载"
        AppLanguage.ENGLISH -> "CPU Usage"
        AppLanguage.SYSTEM -> "CPU 負載"
    }

    fun battery(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "電池電量"
        AppLanguage.SIMPLIFIED_CHINESE -> "电池电量"
        AppLanguage.ENGLISH -> "Battery Level"
        AppLanguage.SYSTEM -> "電池電量"
    }

    /**
     * The English word order differs from ramTitle and metricRam, so this label cannot be built
     * from either of them.
     */
    fun ram(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "記憶體 RAM"
        AppLanguage.SIMPLIFIED_CHINESE -> "内存 RAM"
        AppLanguage.ENGLISH -> "Memory RAM"
        AppLanguage.SYSTEM -> "記憶體 RAM"
    }

    /**
     * Unlike its siblings above, this label keeps its "(Hz)" unit, so it equals metricFps minus
     * the emoji in every language.
     */
    fun fps(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "螢幕更新率 (Hz)"
        AppLanguage.SIMPLIFIED_CHINESE -> "屏幕刷新率 (Hz)"
        AppLanguage.ENGLISH -> "Refresh Rate (Hz)"
        AppLanguage.SYSTEM -> "螢幕更新率 (Hz)"
    }

    /**
     * The mono* titles use upper-case English but ordinary Chinese text, so a case change in
     * English has no Chinese counterpart.
     */
    fun monoSocTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "SOC / 處理器"
        AppLanguage.SIMPLIFIED_CHINESE -> "SOC / 处理器"
        AppLanguage.ENGLISH -> "SOC / CPU"
        AppLanguage.SYSTEM -> "SOC / 處理器"
    }

    fun monoMemoryTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "記憶體"
        AppLanguage.SIMPLIFIED_CHINESE -> "内存"
        AppLanguage.ENGLISH -> "MEMORY"
        AppLanguage.SYSTEM -> "記憶體"
    }

    /**
     * Its Chinese text equals battery(), but its English text does not.
     */
    fun monoBatteryTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "電池電量"
        AppLanguage.SIMPLIFIED_CHINESE -> "电池电量"
        AppLanguage.ENGLISH -> "BATTERY"
        AppLanguage.SYSTEM -> "電池電量"
    }

    fun monoDisplayTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "螢幕顯示"
        AppLanguage.SIMPLIFIED_CHINESE -> "屏幕显示"
        AppLanguage.ENGLISH -> "DISPLAY"
        AppLanguage.SYSTEM -> "螢幕顯示"
    }

    fun monoNetworkTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "即時網路"
        AppLanguage.SIMPLIFIED_CHINESE -> "实时网络"
        AppLanguage.ENGLISH -> "NETWORK"
        AppLanguage.SYSTEM -> "即時網路"
    }

    fun monoThermalTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "散熱溫控"
        AppLanguage.SIMPLIFIED_CHINESE -> "散热温控"
        AppLanguage.ENGLISH -> "THERMAL"
        AppLanguage.SYSTEM -> "散熱溫控"
    }

    fun monoQuickModesTitle(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "快捷顯示模式"
        AppLanguage.SIMPLIFIED_CHINESE -> "快捷显示模式"
        AppLanguage.ENGLISH -> "QUICK MODES"
        AppLanguage.SYSTEM -> "快捷顯示模式"
    }

    /**
     * Shared Chinese branch, as in collapse. It pairs with freeLabel, which needs separate
     * branches because its characters differ.
     */
    fun usedLabel(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE, AppLanguage.SIMPLIFIED_CHINESE -> "已用"
        AppLanguage.ENGLISH -> "Used"
        AppLanguage.SYSTEM -> "已用"
    }

    fun freeLabel(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "剩餘"
        AppLanguage.SIMPLIFIED_CHINESE -> "剩余"
        AppLanguage.ENGLISH -> "Free"
        AppLanguage.SYSTEM -> "剩餘"
    }

    /**
     * The same hint that floatingEnableSub carries in parentheses, kept as a standalone string.
     */
    fun floatingDismissTip(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "拖曳至底部打叉處可關閉"
        AppLanguage.SIMPLIFIED_CHINESE -> "拖拽至底部打叉处可关闭"
        AppLanguage.ENGLISH -> "Drag to bottom X to dismiss"
        AppLanguage.SYSTEM -> "拖曳至底部打叉處可關閉"
    }

    /**
     * Caption for the status bar pill preview. It is not tied to any metric label.
     */
    fun notifBarPillTip(lang: AppLanguage): String = when (lang) {
        AppLanguage.TRADITIONAL_CHINESE -> "狀態列時鐘旁微型指標預覽"
        AppLanguage.SIMPLIFIED_CHINESE -> "状态栏时钟旁微型指标预览"
        AppLanguage.ENGLISH -> "Status bar clock pill preview"
        AppLanguage.SYSTEM -> "狀態列時鐘旁微型指標預覽"
    }

    /**
     * Maps a status phrase instead of a key. The input must equal one of seven English phrases
     * exactly, including case and spacing, or the else branch returns it unchanged. For example,
     * "Severe Throttling" with SIMPLIFIED_CHINESE gives "严重降频", while "severe throttling" comes
     * back as typed.
     */
    fun thermalStatus(lang: AppLanguage, status: String): String {
        return when (lang) {
            // "Emergency Shutdown" and "Shutdown" are separate entries with different text. A new
            // status phrase has to be added to this table, the Simplified table and the SYSTEM
            // table, or it shows in English in those languages.
            AppLanguage.TRADITIONAL_CHINESE -> when (status) {
                "Normal" -> "溫控正常"
                "Light Throttling" -> "輕度溫控"
                "Moderate Throttling" -> "中度溫控"
                "Severe Throttling" -> "嚴重降頻"
                "Critical Throttling" -> "過熱降頻"
                "Emergency Shutdown" -> "緊急關機"
                "Shutdown" -> "高溫關機"
                else -> status
            }
            // Mirrors the Traditional table entry for entry, in Simplified characters.
            AppLanguage.SIMPLIFIED_CHINESE -> when (status) {
                "Normal" -> "温控正常"
                "Light Throttling" -> "轻度温控"
                "Moderate Throttling" -> "中度温控"
                "Severe Throttling" -> "严重降频"
                "Critical Throttling" -> "过热降频"
                "Emergency Shutdown" -> "紧急关机"
                "Shutdown" -> "高温关机"
                else -> status
            }
            // Passes the input straight through, so in English any status, known or not, is shown
            // exactly as the caller supplied it.
            AppLanguage.ENGLISH -> status
            // Repeats the Traditional table verbatim instead of delegating to it. Each edit to one
            // table must be copied to the other, or SYSTEM and TRADITIONAL_CHINESE will show
            // different thermal text.
            AppLanguage.SYSTEM -> when (status) {
                "Normal" -> "溫控正常"
                "Light Throttling" -> "輕度溫控"
                "Moderate Throttling" -> "中度溫控"
                "Severe Throttling" -> "嚴重降頻"
                "Critical Throttling" -> "過熱降頻"
                "Emergency Shutdown" -> "緊急關機"
                "Shutdown" -> "高溫關機"
                else -> status
            }
        }
    }
}
