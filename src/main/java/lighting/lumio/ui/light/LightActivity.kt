/*
 * Shows the detail screen for one light. It reads the light's id, name, icon and color from the
 * launching intent and tints the toolbar, tab bar and status bar to match. The user can pick a
 * preset color, adjust the light through a paged picker, or toggle its power. Every device action
 * starts from light(), which looks the lamp up in the injected DeviceManager and filters out a
 * missing one. Color changes from the device or from a tap all go through animateToColor, which
 * tweens from currentColor. onResume opens the subscriptions and attaches the drag listener,
 * onPause detaches the listener, and createIntent builds the intent this screen reads.
 */
package lighting.lumio.ui.light

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.github.salomonbrys.kodein.Instance
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OperatorSwitch
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.mergeDelayError
import timber.log.Timber
import java.io.Serializable
import kotlinx.android.synthetic.main.light.*
import lighting.lumio.R
import lighting.lumio.KeyedCode
import lighting.lumio.ui.BaseActivity
import lighting.lumio.ui.widget.ElasticDragDismissFrameLayout
import lighting.lumio.ui.widget.picker.LightPagerAdapter
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.LightState
import lighting.lumio.manager.togglePower
import lighting.lumio.manager.updateDevice
import lighting.lumio.manager.updateDeviceByIndex
import lighting.lumio.util.dimColor
import lighting.lumio.util.nearestPresetColor
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely

class LightActivity : BaseActivity() {
    /**
     * Assigned in onCreate, so it is set before onResume adds it to the frame and onPause removes
     * it.
     */
    private lateinit var dragListener: ElasticDragDismissFrameLayout.WindowDismissCallback

    /**
     * Kept so that starting a new color animation can cancel the one still running.
     */
    private var colorAnimator: AnimatorSet? = null
    /**
     * Null until onCreateOptionsMenu runs; tinting through it is skipped until then.
     */
    private var powerMenuItem: MenuItem? = null
    private var optionsMenu: Menu? = null

    /**
     * Start color of every animation. setupToolbar writes the intent color here before any
     * animation runs. Each animation frame overwrites it through applyToolbarColor, so a cancelled
     * tween leaves it at the color actually shown.
     */
    private var currentColor: Int = 0

    /**
     * Resolved lazily through Kodein using the type token and no tag.
     */
    private val deviceManager: DeviceManager by Instance(DeviceManagerToken(), null)

    private val colorAdapter = ColorListAdapter()
    private val colorPickerAdapter = LightPagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSharedElementsUseOverlay(true)
        setContentView(R.layout.light)

        dragListener = object : ElasticDragDismissFrameLayout.WindowDismissCallback(this) {
            override fun onDismiss() {
                hideAndFinish()
            }
        }

        // createIntent stores light.deviceType under this key, so the extra is read as a drawable
        // resource id.
        type_icon.setImageDrawable(ContextCompat.getDrawable(this, intent.getIntExtra(lightIconKey, R.drawable.hue_white_and_color_e27_b22)))
        val lightName = intent.getStringExtra(lightNameKey)

        // The ARGB color from the intent is snapped to the closest preset before it tints the
        // toolbar and status bar.
        val color = nearestPresetColor(intent.getIntExtra(lightColorKey, R.color.colorPrimary))
        val roomName = intent.getStringExtra(roomNameKey)
        setupToolbar(roomName, lightName, color)

        // Sets the status bar at once, without animation, so it matches the toolbar before any
        // color animation starts.
        initStatusBarColor(color)

        // Set up the light chooser
        tabLayout.setupWithViewPager(selector_pager)
        // The tab bar is shown only when the picker has more than one page. Each page's icon,
        // where the adapter supplies one, is applied to the tab at the same index; a null icon
        // leaves that tab as it is.
        colorPickerAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                val pageCount = colorPickerAdapter.count
                tabLayout.visibility = if (pageCount > 1) View.VISIBLE else View.GONE

                (0 until pageCount)
                        .map { colorPickerAdapter.getPageIcon(it) }
                        .forEachIndexed { i, icon ->
                            if (icon != null) {
                                tabLayout.getTabAt(i)?.setIcon(icon)
                            }
                        }
            }
        })

        (selector_pager).adapter = colorPickerAdapter

        // On a tap, the UI is updated first: the picker is rebound to the tapped RGB value and the
        // animation starts without waiting for the device.
        colorAdapter.setItemClickListener { color, _ ->
            colorPickerAdapter.bindState(LightState.fromRgb(color.code))
            animateToColor(color.code)

            // first() takes a single lookup, so each tap sends one update. A missing lamp is
            // dropped and nothing is sent. Errors that handleServiceError does not claim are
            // logged.
            light().first().filterNotNull()
                    .flatMap { it.updateDeviceByIndex(deviceManager, color.code) }
                    .subscribe({ }, { error ->
                        if (!handleServiceError(error)) {
                            Timber.e(error, "Failed to set color")
                        }
                    })
        }

        // The grid offers sixteen fixed material colors, each paired with its localized name.
        colors.adapter = colorAdapter
        // Setting items after the adapter is attached lets the list show them through the adapter.
        colorAdapter.items = arrayListOf(
                KeyedCode(getString(R.string.color_red), ContextCompat.getColor(this, R.color.material_red)),
                KeyedCode(getString(R.string.color_pink), ContextCompat.getColor(this, R.color.material_pink)),
                KeyedCode(getString(R.string.color_purple), ContextCompat.getColor(this, R.color.material_purple)),
                KeyedCode(getString(R.string.color_deepPurple), ContextCompat.getColor(this, R.color.material_deep_purple)),
                KeyedCode(getString(R.string.color_indigo), ContextCompat.getColor(this, R.color.material_indigo)),
                KeyedCode(getString(R.string.color_blue), ContextCompat.getColor(this, R.color.material_blue)),
                KeyedCode(getString(R.string.color_lightBlue), ContextCompat.getColor(this, R.color.material_light_blue)),
                KeyedCode(getString(R.string.color_cyan), ContextCompat.getColor(this, R.color.material_cyan)),
                KeyedCode(getString(R.string.color_teal), ContextCompat.getColor(this, R.color.material_teal)),
                KeyedCode(getString(R.string.color_green), ContextCompat.getColor(this, R.color.material_green)),
                KeyedCode(getString(R.string.color_lightGreen), ContextCompat.getColor(this, R.color.material_light_green)),
                KeyedCode(getString(R.string.color_lime), ContextCompat.getColor(this, R.color.material_lime)),
                KeyedCode(getString(R.string.color_yellow), ContextCompat.getColor(this, R.color.material_yellow)),
                KeyedCode(getString(R.string.color_amber), ContextCompat.getColor(this, R.color.material_amber)),
                KeyedCode(getString(R.string.color_orange), ContextCompat.getColor(this, R.color.material_orange)),
                KeyedCode(getString(R.string.color_deepOrange), ContextCompat.getColor(this, R.color.material_deep_orange))
        )
    }

    /**
     * Every subscription below is bound with bindToLifecycle, so it is opened again on each
     * resume.
     */
    override fun onResume() {
        super.onResume()

        draggable_frame.addListener(dragListener)

        // Subscribe color change
        val lightColor = light().filterNotNull()
                .map { it.state.toArgb() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
        // distinctUntilChanged means repeated reports of the same ARGB value do not restart the
        // animation. Each new value is snapped to a preset before animating, just like the intent
        // color.
        lightColor.bindToLifecycle(this)
                .subscribeSafely("Could not set color of light") { color ->
                    animateToColor(nearestPresetColor(color))
                }

        // Bind the color picker to the current light
        val firstLight = light().first()
        // The picker is bound once, to the first lamp lookup that is not null.
        firstLight.filterNotNull().observeOnMainThread().bindToLifecycle(this)
                .subscribeSafely("Color picker adapter could not initialized with light") {
                    colorPickerAdapter.bindLight(it)
                }

        // Update lights
        val lightUpdates = colorPickerAdapter.changeObservable
                .map { (_, updates) ->
                    updates.map { (light, newState) ->
                        light.updateDevice(deviceManager, newState)
                    }.mergeDelayError().defaultIfEmpty(null)
                }
                .lift(OperatorSwitch.instance<Unit>(false))
        // Each picker change becomes one merged batch of device updates. mergeDelayError lets the
        // other lights in the batch finish when one fails and reports the error at the end.
        // defaultIfEmpty(null) makes an empty batch still emit. The switch operator drops the
        // previous batch once a newer change arrives, so during rapid changes only the latest
        // batch keeps running.
        lightUpdates.bindToLifecycle(this)
                .subscribeSafely("Could not update light state")
    }

    private fun animateToColor(targetColor: Int) {
        // Cancelling leaves currentColor at the last frame drawn, so the new tween starts from the
        // visible color rather than jumping.
        colorAnimator?.cancel()

        val animators = mutableListOf<Animator>()

        // Animate background color
        animators += ValueAnimator.ofArgb(currentColor, targetColor)
                .apply {
                    // Each frame recolors the status bar and toolbar. applyToolbarColor also
                    // stores the frame value in currentColor.
                    this.addUpdateListener {
                        val colorValue = it.animatedValue as Int
                        applyStatusBarColor(colorValue)
                        applyToolbarColor(colorValue)
                    }
                }

        // Animate forground color
        val targetForegroundColor = Color.WHITE
        // Foreground color is white unless white's contrast against the background is under 1.8;
        // then it is black. It is worked out for both the old and new background so the text fades
        // between them. For example, white on material yellow falls under 1.8, so the text turns
        // black.
        val currentForegroundColor = if (ColorUtils.calculateContrast(targetForegroundColor, currentColor) < 1.8) {
            ContextCompat.getColor(this, R.color.material_black)
        } else {
            targetForegroundColor
        }

        val foregroundColor = if (ColorUtils.calculateContrast(targetForegroundColor, targetColor) < 1.8) {
            ContextCompat.getColor(this, R.color.material_black)
        } else {
            targetForegroundColor
        }

        animators += ValueAnimator.ofArgb(currentForegroundColor, foregroundColor)
                .apply {
                    this.addUpdateListener {
                        val colorValue = it.animatedValue as Int

                        // One foreground value tints the title, tab indicator, up arrow, power
                        // icon, tab icons and light-type icon together, so they always match.
                        this@LightActivity.toolbar_title.setTextColor(colorValue)
                        this@LightActivity.tabLayout.setSelectedTabIndicatorColor(colorValue)
                        setNavigationIconColor(colorValue)
                        tintPowerIcon(colorValue)
                        tintTabIcons(colorValue)

                        this@LightActivity.type_icon.setColorFilter(colorValue)
                    }
                }

        // Background and foreground tweens run in parallel over 1000 ms. The set is stored so the
        // next call can cancel it.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.duration = 1000
        animatorSet.start()
        colorAnimator = animatorSet
    }

    /**
     * Tabs with no icon are skipped. The rest are tinted in place.
     */
    private fun tintTabIcons(color: Int) {
        (0 until this.tabLayout.tabCount)
                .map { this.tabLayout.getTabAt(it) }
                .map { it?.icon }
                .filterNotNull()
                .forEach { it.setTint(color) }
    }

    private fun tintPowerIcon(color: Int) {
        powerMenuItem?.icon?.setTint(color)
    }

    /**
     * The icon is wrapped and mutated before tinting so the tint stays on this toolbar's copy. The
     * wrapped drawable is then set back on the toolbar.
     */
    fun setNavigationIconColor(@ColorInt color: Int) {
        val navigationIcon = toolbar.navigationIcon
        navigationIcon?.let {
            val navIcon = DrawableCompat.wrap(it).apply {
                DrawableCompat.setTint(mutate(), color)
            }

            toolbar.navigationIcon = navIcon
        }
    }

    private fun applyToolbarColor(colorValue: Int) {
        // Storing each value here is what lets animateToColor resume from the current frame.
        currentColor = colorValue

        this.toolbar.setBackgroundColor(currentColor)
        this.tabLayout.setBackgroundColor(currentColor)
        this.setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun applyStatusBarColor(colorValue: Int) {
        // The window must draw system bar backgrounds for statusBarColor to take effect. The bar
        // uses a dimmed shade of the toolbar color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = colorValue.dimColor()
    }

    private fun initStatusBarColor(colorValue: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = colorValue.dimColor()
    }

    /**
     * The toolbar's own title is blanked because the light name is shown in toolbar_title.
     * applyToolbarColor also seeds currentColor with the starting color.
     */
    private fun setupToolbar(roomName: String, lightName: String, color: Int) {
        toolbar_title?.text = lightName

        toolbar?.title = ""
        this.setSupportActionBar(toolbar)

        applyToolbarColor(color)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onPause() {
        // Detaches the listener that onResume added, so resuming again does not register it twice.
        this.draggable_frame.removeListener(dragListener)
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so hideAndFinish can hide the power item during exit.
        optionsMenu = menu

        menuInflater.inflate(R.menu.switch_off_menu, menu)
        powerMenuItem = menu.findItem(R.id.power)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Like a color tap, this takes one lamp lookup, so each press toggles the power once.
            R.id.power -> {
                light().first().filterNotNull()
                        .flatMap { light -> light.togglePower(deviceManager) }
                        .subscribeSafely("Could not toggle light power")
                return true
            }

            // Up goes through hideAndFinish, not the default navigation, so the exit transition is
            // played.
            android.R.id.home -> {
                hideAndFinish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back is handled the same way as Up.
        hideAndFinish()
    }

    /**
     * Extract the selected light from the intent
     */
    private fun light(): Observable<Lamp?> =
            intent.getStringExtra(lightIdKey)
                    ?.let(deviceManager::getLight)
                    ?: Observable.just<Lamp>(null)

    /**
     * The title, power item and up arrow are hidden before the shared-element return transition,
     * so they are not drawn during it.
     */
    private fun hideAndFinish() {
        this@LightActivity.toolbar_title?.visibility = View.GONE
        optionsMenu?.findItem(R.id.power)?.isVisible = false
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        finishAfterTransition()
    }

    /**
     * Extra names are exposed read-only so callers and this screen use the same strings.
     */
    companion object {
        val lightColorKey: String
            get() = LIGHT_COLOR_EXTRA

        val lightNameKey: String
            get() = LIGHT_NAME_EXTRA

        val lightIconKey: String
            get() = LIGHT_ICON_EXTRA

        val lightTypeKey: String
            get() = TYPE_EXTRA

        val lightIdKey: String
            get() = ID_EXTRA

        val roomColorKey: String
            get() = ROOM_COLOR_EXTRA

        val roomNameKey: String
            get() = ROOM_NAME_EXTRA

        val roomIdKey: String
            get() = ROOM_ID_EXTRA

        private val TYPE_EXTRA = "light_type"
        private val ID_EXTRA = "light_id"
        private val ROOM_COLOR_EXTRA = "room_color"
        private val ROOM_NAME_EXTRA = "room_name"
        private val ROOM_ID_EXTRA = "room_id"
        private val LIGHT_COLOR_EXTRA = "light_color"
        private val LIGHT_NAME_EXTRA = "light_name"
        private val LIGHT_ICON_EXTRA = "light_icon"

        /**
         * The room is optional. Without it, no room extras are written, and roomName reads back as
         * null in onCreate. light.settings is cast to Serializable, which throws
         * ClassCastException if it is not.
         */
        fun createIntent(context: Context,
                         room: Bounded?,
                         light: Lamp): Intent {
            val intent = Intent(context, LightActivity::class.java)

            intent.putExtra(lightIdKey, light.id)
            intent.putExtra(lightNameKey, light.deviceName)
            // Stored as ARGB, which onCreate snaps to a preset color.
            intent.putExtra(lightColorKey, light.state.toArgb())
            intent.putExtra(lightTypeKey, light.settings as Serializable)
            intent.putExtra(lightIconKey, light.deviceType)

            room?.let {
                intent.putExtra(roomIdKey, it.id)
                intent.putExtra(roomNameKey, it.name)
                intent.putExtra(roomColorKey, it.colorValue)
            }

            return intent
        }
    }
}
