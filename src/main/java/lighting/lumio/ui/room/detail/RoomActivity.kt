/*
 * Shows one room, using the id, name and color that createIntent puts in the Intent extras. The
 * screen has a lights card list, a scenes card list, a tabbed color picker for the room's lamps,
 * and a toolbar whose background and text colors animate toward the room color. All room data
 * comes from getRoomObservable, which reads the id extra again on each call. onResume builds the
 * stream subscriptions afresh each time and composes them with bindToLifecycle. Selection in
 * either adapter clears the other and decides which menu items are visible. Menu actions and
 * empty-list buttons take the current room once with first() before they start dialogs or manager
 * calls.
 */
package lighting.lumio.ui.room.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.database.DataSetObserver
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.annotation.ColorInt
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.github.salomonbrys.kodein.Instance

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.internal.operators.OperatorSwitch
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.mergeDelayError
import timber.log.Timber

import lighting.lumio.R
import lighting.lumio.manager.DeviceInfo
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.LightCapability
import lighting.lumio.manager.LightState
import lighting.lumio.manager.Room
import lighting.lumio.manager.RoomManager
import lighting.lumio.manager.SceneManager
import lighting.lumio.manager.distinctIds
import lighting.lumio.manager.updateDevice
import lighting.lumio.manager.updateGroup
import lighting.lumio.manager.updateGroupByValue
import lighting.lumio.service.MoodService
import lighting.lumio.ui.BaseActivity
import lighting.lumio.ui.ConfirmationDialogFragment
import lighting.lumio.ui.light.EditLightDialog
import lighting.lumio.ui.light.LightActivity
import lighting.lumio.ui.room.create.CreateRoomDialog
import lighting.lumio.ui.scene.create.CreateSceneDialog
import lighting.lumio.ui.transition.TransitionExtras
import lighting.lumio.ui.widget.ElasticDragDismissFrameLayout
import lighting.lumio.ui.widget.HorizontalCardList
import lighting.lumio.ui.widget.NonSwipeableViewPager
import lighting.lumio.ui.widget.floatingactionmenu.FloatingActionButton
import lighting.lumio.ui.widget.floatingactionmenu.FloatingActionToggleButton
import lighting.lumio.ui.widget.picker.LightPagerAdapter
import lighting.lumio.util.ColorUtils
import lighting.lumio.util.InterpolatorUtils
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely

class RoomActivity : BaseActivity(){
    /**
     * Each manager is looked up through Kodein with the matching type-token key and a null tag.
     */
    private val roomManager: RoomManager by Instance(RoomManagerKey(), null)
    private val sceneManager: SceneManager by Instance(SceneManagerKey(), null)
    private val deviceManager: DeviceManager by Instance(DeviceManagerKey(), null)

    /**
     * Selecting items in this adapter or in scenesAdapter clears the other adapter's selection, so
     * at most one list has a selection at a time.
     */
    private val lightsAdapter = RoomLightAdapter()
    private val scenesAdapter = SceneCardAdapter()

    /**
     * Assigned in onCreate, added to the drag frame in onResume and removed in onPause, so
     * onCreate must run before either of those.
     */
    private lateinit var dragDismissListener: ElasticDragDismissFrameLayout.WindowDismissCallback

    /**
     * Holds the running toolbar animation so the next animateColor can cancel it before starting
     * its own.
     */
    private var colorAnimatorSet: AnimatorSet? = null
    /**
     * These menu items stay null until onCreateOptionsMenu runs, which is why every use of them
     * goes through safe calls.
     */
    private var deleteItem: MenuItem? = null
    private var powerItem: MenuItem? = null
    private var moodItem: MenuItem? = null
    private var sleepTimerItem: MenuItem? = null
    private var editItem: MenuItem? = null
    /**
     * The color last written by applyToolbarColor. animateColor starts from it, so an animation
     * cancelled halfway hands the next one the color it had reached.
     */
    private var currentColor = 0
    /**
     * Filled by bindLights in onResume and by bindStates on a scene click; its changeObservable
     * drives the light updates.
     */
    private val colorPickerAdapter = LightPagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.room)
        // The enter transition waits until the scenes list reports bindFinished in onResume, so
        // the shared elements are laid out before it runs.
        postponeEnterTransition()

        // Dismissing by an elastic drag ends in the same exit animation as the back and home
        // buttons.
        dragDismissListener = object : ElasticDragDismissFrameLayout.WindowDismissCallback(this) {
            override fun onDismiss() {
                exitWithAnimation()
            }
        }

        val roomName = intent.getStringExtra(getRoomNameKey())
        val color = intent.getIntExtra(getRoomColorKey(),
                R.color.colorPrimary)
        // The Intent color is mapped to a preset color before the first paint, the same way the
        // animated room colors are mapped later.
        val nearRoomColor = ColorUtils.nearestPresetColor(this, color)

        updateToolbar(roomName,nearRoomColor)
        applyStatusBarColor(nearRoomColor)

        // Click and selection listeners are attached once per creation, not on every resume.
        bindSelectionObservers()

        // The toggle button takes the room once and opens CreateRoomDialog with it, morphing from
        // the toggle under the create-room transition name.
        findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle).setOnToggleButtonClickListener(
                object : FloatingActionToggleButton.OnToggleButtonClickListener {
                    override fun onClick(view: View) {
                        getRoomObservable().first().subscribeSafely("Failed to get current room") {
                            val createRoomIntent = CreateRoomDialog.createIntent(this@RoomActivity,it)
                            TransitionExtras.addExtras(createRoomIntent,
                                    ContextCompat.getColor(
                                            this@RoomActivity, R.color.colorPrimary),
                                    R.drawable.ic_add_black_24dp)
                            val transitionIntent = ActivityOptions.makeSceneTransitionAnimation(this@RoomActivity,
                                    findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle),getString(R.string.transition_create_room))
                            startActivityForResult(createRoomIntent, createRoomRequestCode(),transitionIntent.toBundle())
                        }
                    }
                }
        )

        // A null scene makes startSceneEditor open the editor for a new scene.
        findViewById<FloatingActionButton>(R.id.create_scene_button).setOnClickListener { v->startSceneEditor(null) }

        findViewById<HorizontalCardList>(R.id.scenes_view).adapter = scenesAdapter

        findViewById<HorizontalCardList>(R.id.lights_view).adapter = lightsAdapter

        // After a drag reorder, each scene's adapter index is written with setSceneTimestamp, one
        // request per scene. For three scenes, indexes 0, 1 and 2 are sent, and each failure is
        // logged on its own.
        findViewById<HorizontalCardList>(R.id.scenes_view).orderChangeListener = { _, _ ->
            scenesAdapter.items.forEachIndexed { position, scene ->
                sceneManager.setSceneTimestamp(scene.id, position)
                    .subscribeSafely("Failed to update sort position")
            }
        }

        findViewById<HorizontalCardList>(R.id.lights_view).itemAnimator = LightItemAnimator()

        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<NonSwipeableViewPager>(R.id.selector_pager))

        // Hides the tabs when the picker has one page or none; for example, a count of 1 sets
        // GONE. Pages with a null icon leave their tab's icon as it was.
        colorPickerAdapter.registerDataSetObserver(object : DataSetObserver(){
            override fun onChanged() {
                val count = colorPickerAdapter.count
                val tabLayout =  findViewById<TabLayout>(R.id.tab_layout)
                tabLayout.visibility = if (count > 1) View.VISIBLE else View.GONE
                (0 until count).map { colorPickerAdapter.getPageIcon(it) }
                    .forEachIndexed { index, drawable ->
                        if (drawable != null) {
                            tabLayout.getTabAt(index)?.setIcon(drawable)
                        }
                    }
            }
        })
        findViewById<NonSwipeableViewPager>(R.id.selector_pager).adapter = colorPickerAdapter
    }

    override fun onResume() {
        super.onResume()
        val lifecycleProvider = this

        // Registered here and removed in onPause, so drag dismissals are handled only while the
        // activity is resumed.
        findViewById<ElasticDragDismissFrameLayout>(R.id.draggable_frame).addListener(dragDismissListener)
        // The edit toggle always reappears collapsed after a resume.
        findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle).collapse()

        // Assumes bindFinished is set on the scenes list. Only its first emission is used; it
        // resumes the postponed enter transition and then pops in the FAB.
        findViewById<HorizontalCardList>(R.id.scenes_view).bindFinished!!
            .first()
            .observeOn(AndroidSchedulers.mainThread())
            .compose<Boolean>(lifecycleProvider.bindToLifecycle<Boolean>())
            .subscribe {
                startPostponedEnterTransition()
                showFab()
            }

        // Null rooms are dropped. distinctUntilChanged keeps room emissions with an unchanged
        // colorValue from restarting the animation. Each new color is mapped to a preset and
        // animated.
        getRoomObservable().filterNotNull()
            .map(RoomColorMapper)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribeSafely("Could not set color of room") {
                animateColor(ColorUtils.nearestPresetColor(this, it))
            }


        // Each change carries a list of pairs, and each pair becomes an updateDevice call.
        // mergeDelayError lets the other lights finish when one update fails, and
        // defaultIfEmpty(null) makes an empty list still emit. The switch operator drops the
        // previous batch when a newer change arrives, so fast color drags keep only the latest
        // updates running.
        colorPickerAdapter.changeObservable
            .map { item ->
                val items = item.second
                val list = items.map { (first, second) ->
                        first.updateDevice(deviceManager,second)
                    }
                list.mergeDelayError().defaultIfEmpty(null)
        }.lift(OperatorSwitch.instance<Unit>(false))
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribeSafely("Could not update light states")

        // The picker is bound to the lamps of the first room emission only; if that emission is
        // null, nothing is bound.
        getRoomObservable()
            .first().filterNotNull()
            .observeOnMainThread()
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribeSafely("Color picker adapter could not initialized with light") {
                colorPickerAdapter.bindLights(it.lamps)
            }

        // RoomLightsExtractor turns a null room into an empty list, so the adapter gets items even
        // without a room.
        getRoomObservable()
            .map(RoomLightsExtractor)
            .distinctIds()
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribeSafely("Could not observe room lights"){
                lightsAdapter.setItems(it)
            }


        // The empty-lights button opens CreateRoomDialog for the current room and morphs from the
        // tapped view.
        findViewById<HorizontalCardList>(R.id.lights_view).setEmptyButtonAction { view ->
            getRoomObservable().first().subscribeSafely("Failed to get current room") {
                val createRoomIntent = CreateRoomDialog.createIntent(this,it)
                val transitionIntent = ActivityOptions.makeSceneTransitionAnimation(this,view,getString(R.string.transition_create_room))
                startActivityForResult(createRoomIntent, createRoomRequestCode(),transitionIntent.toBundle())
            }
        }

        // Scene lists are sorted before they reach the adapter, so the order set by a drag, as
        // saved through setSceneTimestamp, comes back on the next emission.
        getRoomObservable()
            .map(RoomScenesExtractor)
            .distinctIds()
            .compose(lifecycleProvider.bindToLifecycle())
            .subscribeSafely("Could not observe room scenes"){
                // Scenes are ordered by ascending sortPosition.
                val list = it.sortedWith(SceneSortPositionComparator())
                scenesAdapter.setItems(list)
            }

        // The non-null assertion needs the room id extra to be present; without it
        // getRoomObservable emits null and this throws.
        findViewById<HorizontalCardList>(R.id.scenes_view).setEmptyButtonAction {view ->
            getRoomObservable().first().subscribeSafely("Failed to get current room") {
                val createSceneIntent = CreateSceneDialog.createIntent(this,it!!)
                val transitionIntent = ActivityOptions.makeSceneTransitionAnimation(this,view,getString(R.string.transition_create_scene))
                startActivityForResult(createSceneIntent, createSceneRequestCode(),transitionIntent.toBundle())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<ElasticDragDismissFrameLayout>(R.id.draggable_frame).removeListener(dragDismissListener)
    }

    private fun updateToolbar(name :String, color: Int) {
        // The title goes to the custom TextView, and the Toolbar's own title is blanked so the
        // name does not appear twice.
        findViewById<TextView>(R.id.toolbar_title).text = name //Set title to custom view
        findViewById<Toolbar>(R.id.toolbar).title = ""

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        applyToolbarColor(color)
    }

    /**
     * Collects the icons of the tabs that exist now and skips tabs without an icon, so it must run
     * after the picker has set its tab icons to tint them.
     */
    private fun tintTabIcons(color: Int) {
        val tabs = (0 until findViewById<TabLayout>(R.id.tab_layout).tabCount)
            .mapNotNull { findViewById<TabLayout>(R.id.tab_layout).getTabAt(it) }
            .mapNotNull { it.icon }
        tabs.forEach { it.setTint(color) }
    }

    /**
     * Menu items that are still null before the menu is inflated are skipped.
     */
    private fun tintMenuIcons(color: Int) {
        listOf(powerItem, sleepTimerItem, editItem, deleteItem)
            .forEach { menuItem ->
                menuItem?.icon?.setTint(color)
        }
    }

    /**
     * The icon is wrapped and mutated before tinting, so the tint applies to this drawable's own
     * state and not to state shared with other users of the same resource.
     */
    fun tintNavigationIcon(@ColorInt color: Int) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.navigationIcon?.let {
            val drawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(drawable.mutate(), color)
            toolbar.navigationIcon = drawable
        }
    }

    /**
     * Cancels any running animation, then animates the background from currentColor to the target.
     * At the same time the text color moves between black and white. A color whose contrast
     * against white is below 1.8, such as white itself at 1.0, gets black text; darker colors get
     * white. Both animators run together for 400 ms.
     */
    private fun animateColor(color: Int) {
        if(colorAnimatorSet != null){
            colorAnimatorSet!!.cancel()
        }

        // Each frame passes through applyToolbarColor, which updates currentColor as the animation
        // runs.
        val colorAnim : ValueAnimator = ValueAnimator.ofArgb(currentColor,color)
        colorAnim.addUpdateListener{ updatedAnimation ->
            val colorAnimated = updatedAnimation.animatedValue as Int
            applyStatusBarColor(colorAnimated)
            applyToolbarColor(colorAnimated)
        }

        val contrastColor = if (android.support.v4.graphics.ColorUtils.calculateContrast(Color.WHITE,currentColor) < 1.8) ContextCompat.getColor(this,
            R.color.material_black) else Color.WHITE

        val newContrastColor = if (android.support.v4.graphics.ColorUtils.calculateContrast(Color.WHITE,color) < 1.8) ContextCompat.getColor(this,
            R.color.material_black) else Color.WHITE
        val textAnim : ValueAnimator = ValueAnimator.ofArgb(contrastColor,newContrastColor)
        textAnim.addUpdateListener { updatedAnimation ->
            val textColor = updatedAnimation.animatedValue as Int
            findViewById<TextView>(R.id.toolbar_title).setTextColor(textColor)
            findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(textColor)
            tintNavigationIcon(textColor)
            tintTabIcons(textColor)
            tintMenuIcons(textColor)
        }

        colorAnimatorSet = AnimatorSet().apply {
            playTogether(listOf(colorAnim,textAnim))
            duration = 400L
            start()
        }
    }

    /**
     * The FAB grows from zero size and full transparency to full size after a 500 ms delay, over
     * 300 ms.
     */
    private fun showFab() {
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
        ObjectAnimator.ofPropertyValuesHolder(findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle),
                alpha,scaleX,scaleY).apply {
            startDelay = 500L
            duration = 300L
            interpolator = InterpolatorUtils.getInterpolator(this@RoomActivity)
            start()
        }
    }

    /**
     * Every call asks roomManager again for the id in the Intent. Without an id it emits a single
     * null, so callers filter nulls or check for them.
     */
    private fun getRoomObservable() : Observable<Room?> {
        val id = intent.getStringExtra(getRoomIdKey())
        if(id != null){
            return roomManager.getRoomById(id)
        } else {
            return Observable.just<Room>(null)
        }
    }

    private fun bindSelectionObservers() {
        // The clicked view is cast to LightView so that its title, placeholder and color area can
        // be used as the three shared elements for LightActivity.
        lightsAdapter.setItemClickListener {light,view ->
            getRoomObservable().first().subscribe {
                val lightActivityIntent = LightActivity.createIntent(this, it, light)
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        android.support.v4.util.Pair.create<View, String>((view as LightView).title,getString(R.string.transition_light_colors)),
                        android.support.v4.util.Pair.create<View, String>(view.placeHolder,getString(R.string.transition_light_color_picker)),
                        android.support.v4.util.Pair.create<View, String>(view.colorArea,getString(R.string.transition_light_toolbar)))
                startActivityForResult(lightActivityIntent, createRoomRequestCode(), options.toBundle())
            }
        }

        // A selection count above zero in the lights list clears the scene selection.
        // onOptionsItemSelected depends on only one list being selected.
        lightsAdapter.selectionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateMenuVisibility(it)
                if(it > 0){
                    scenesAdapter.clearSelection()
                }
            }

        scenesAdapter.selectionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateMenuVisibility(it)
                if(it > 0){
                    lightsAdapter.clearSelection()
                }
            }

        // Each colors entry is passed as a color. The first entry also drives the toolbar color
        // animation, and an empty list skips it.
        scenesAdapter.setItemClickListener {scene,_ ->
            val lightIds = scene.colors
            val lightStates = lightIds.map { LightState.fromColor(it) }
            colorPickerAdapter.bindStates(lightStates)
            lightIds.getOrNull(0)?.let { id -> animateColor(id) }
            sceneManager.applyScene(scene).subscribe(IgnoreResultAction) { error ->
                if (!handleServiceError(error)) {
                    Timber.e(error, "Failed to set Scene")
                }
            }
        }
    }

    /**
     * Example: 0 selected shows power and sleep timer and hides edit and delete; 1 shows edit and
     * delete; 3 shows only delete. The mood item's visibility is not touched here.
     */
    private fun updateMenuVisibility(selectedItems : Int) {
        powerItem?.isVisible = selectedItems == 0
        sleepTimerItem?.isVisible = selectedItems == 0
        editItem?.isVisible = selectedItems == 1
        deleteItem?.isVisible = selectedItems > 0
    }

    private fun applyStatusBarColor(@ColorInt color: Int) {
        // The status bar color only takes effect when the window draws the system bar backgrounds,
        // which is why the flag is added first. The color is then dimmed.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ColorUtils.dimColor(color)

    }

    /**
     * Runs on every animation frame. It records currentColor and sets up the support action bar
     * again with its up arrow enabled.
     */
    private fun applyToolbarColor(@ColorInt color: Int) {
        currentColor = color
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
        findViewById<TabLayout>(R.id.tab_layout).setBackgroundColor(color)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Keeps references to the menu items for later visibility changes and tinting.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.room, menu)
        powerItem = menu.findItem(R.id.power)
        sleepTimerItem = menu.findItem(R.id.sleep_timer)
        editItem = menu.findItem(R.id.edit)
        deleteItem = menu.findItem(R.id.delete)
        moodItem = menu.findItem(R.id.mood)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both selections are read once, before any branch runs; the scene selection is checked
        // before the light selection.
        val scenesSelection = scenesAdapter.selectedItems
        val lightsSelection = lightsAdapter.selectedItems

        return when(item.itemId){
            android.R.id.home -> {
                exitWithAnimation()
                true
            }

            R.id.delete -> {
                if(scenesSelection.isNotEmpty()){
                    // The dialog result is kept only when it is true; the selected scenes are then
                    // deleted in one call, and first() takes a single result.
                    val deleteSceneObservable = ConfirmationDialogFragment()
                            .setTitle(R.string.room_delete_scenes_title)
                            .setMessage(R.string.room_delete_scenes_message)
                            .setPositiveButton(R.string.universal_delete)
                            .showForResult(supportFragmentManager)
                            .filter(BooleanPassThroughFunc)
                            .flatMap { sceneManager.deleteScenes(scenesSelection).first() }
                    deleteSceneObservable.subscribeSafely("Could not remove scenes from room")

                } else if(lightsSelection.isNotEmpty()) {
                    // The room is fetched only after confirmation, and first() limits the chain to
                    // a single update of the room to its lamps without the selected ones.
                    val confirmedRoom = ConfirmationDialogFragment()
                        .setTitle(R.string.room_delete_lights_title)
                        .setMessage(R.string.room_delete_lights_message)
                        .setPositiveButton(R.string.universal_delete)
                        .showForResult(supportFragmentManager)
                        .filter(BooleanPassThroughFuncAlt)
                        .flatMap { getRoomObservable() }
                        .first()
                    // Keeps the lamps whose id matches none of the selected lights. Example: lamps
                    // A, B and C with B selected updates the room to A and C; null is passed as
                    // the second update argument.
                    val removeLightsObservable = confirmedRoom.filterNotNull()
                        .flatMap { roomManager.update(it.id, null, it.lamps.filter { lamp -> lightsSelection.none { s -> s.id == lamp.id } }).first() }
                    removeLightsObservable.subscribeSafely("Could not remove lights from room")
                }
                true
            }

            R.id.edit -> {
                // With several items selected, only the first one is edited.
                if(scenesSelection.isNotEmpty()){
                    val sceneToEdit = scenesSelection.first()
                    startSceneEditor(sceneToEdit)
                }else if(lightsSelection.isNotEmpty()){
                    val lightToEdit = lightsSelection.first()
                    startActivity(EditLightDialog.createIntent(this, lightToEdit))
                }

                true
            }

            R.id.mood -> {
                // The service is stopped before it is started, so it begins again for this room
                // even if it is already running.
                getRoomObservable().first().subscribe { room ->
                    if (room != null) {
                        val moodIntent = MoodService.createIntent(this, room.id)
                        stopService(moodIntent)
                        startService(moodIntent)
                    }

                }
                true
            }

            R.id.power -> {
                // Toggles the room's group through updateGroup, using the room as first emitted.
                getRoomObservable()
                        .first()
                        .flatMap { room ->
                            room?.updateGroup(deviceManager)
                        }
                        .subscribeSafely("Could not toggle room power")
                true
            }

            R.id.sleep_timer -> {
                val preferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
                // The timeout is stored in minutes and defaults to 30; 30 × 60 × 1000 gives
                // 1,800,000 ms for updateGroupByValue. The Snackbar appears as soon as the room
                // arrives, before the update finishes.
                val timeoutMinute = preferences.getInt("room_fade_out_time",30)
                getRoomObservable()
                    .first()
                    .flatMap { room ->
                        Snackbar.make(findViewById<ElasticDragDismissFrameLayout>(R.id.draggable_frame),
                            getString(R.string.room_sleepTimerStarted,
                              room?.name),Snackbar.LENGTH_LONG).show()
                        room?.updateGroupByValue(deviceManager,timeoutMinute * 60 * 1000L)
                    }
                    .subscribeSafely("Could not toggle room power")

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The first back press only collapses an expanded edit toggle; the next one exits.
        if(findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle).isExpanded()){
            findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle).collapse()
        } else {
            exitWithAnimation()
        }
    }

    /**
     * Shrinks and fades the FAB over 100 ms and then finishes after the return transition. A
     * normal end also hides the up arrow, and a cancel still finishes the activity.
     */
    private fun exitWithAnimation() {
        ObjectAnimator.ofPropertyValuesHolder(findViewById<FloatingActionToggleButton>(R.id.edit_room_toggle),
                PropertyValuesHolder.ofFloat(View.ALPHA,1f,0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f)
        ).apply {
            this.duration = 100L
            this.interpolator = InterpolatorUtils.getInterpolator(this@RoomActivity)
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    supportActionBar?.setDisplayHomeAsUpEnabled(false)
                    finishAfterTransition()
                }

                override fun onAnimationCancel(animation: Animator) {
                    finishAfterTransition()
                }
            })
            start()
        }
    }

    /**
     * Needs a non-null room. A new scene opens with a shared-element morph from the create-scene
     * FAB, an existing scene opens without a transition, and both use CREATE_SCENE_REQUEST.
     */
    private fun startSceneEditor(scene: DeviceInfo?) {
        getRoomObservable().first().subscribe {
            val intent: Intent
            if (scene == null) {
                intent = CreateSceneDialog.createIntent(this, it!!)
            } else {
                intent = CreateSceneDialog.createSceneIntent(this, scene, it!!)
            }
            TransitionExtras.addExtras(intent,
                    ContextCompat.getColor(this, R.color.colorPrimary),
                    R.drawable.ic_add_black_24dp)
            if(scene == null){
                val options = ActivityOptions.makeSceneTransitionAnimation(this,
                        findViewById<FloatingActionButton>(R.id.create_scene_button),
                        getString(R.string.transition_create_scene))
                startActivityForResult(intent, CREATE_SCENE_REQUEST,options.toBundle())
            } else {
                startActivityForResult(intent, CREATE_SCENE_REQUEST)
            }
        }
    }

    /**
     * createIntent writes five extras under these keys; this class itself reads back the id, name
     * and color.
     */
    companion object {
        private const val CREATE_ROOM_REQUEST = 1410
        private const val CREATE_SCENE_REQUEST = 1411
        private const val ROOM_ID_KEY = "room_id"
        private const val ROOM_NAME_KEY = "room_name"
        private const val ROOM_COLOR_KEY = "room_color"
        private const val ROOM_HAS_COLOR_KEY = "room_has_color"
        private const val SUPPORT_ONLY_BRIGHTNESS_KEY = "support_only_brightness"

        private fun createRoomRequestCode() = CREATE_ROOM_REQUEST

        private fun createSceneRequestCode() = CREATE_SCENE_REQUEST

        fun getRoomIdKey() = ROOM_ID_KEY

        fun getRoomNameKey() = ROOM_NAME_KEY

        fun getRoomColorKey() = ROOM_COLOR_KEY

        fun getRoomHasColorKey() = ROOM_HAS_COLOR_KEY

        fun getSupportOnlyBrightnessKey() = SUPPORT_ONLY_BRIGHTNESS_KEY

        /**
         * The two flags are computed from the room's lamps when the Intent is built, not read
         * later.
         */
        fun createIntent(context: Context, room: Room): Intent {
            val intent = Intent(context, RoomActivity::class.java)
            intent.putExtra(getRoomIdKey(), room.id)
            intent.putExtra(getRoomNameKey(), room.name)
            intent.putExtra(getRoomColorKey(), room.colorValue)
            intent.putExtra(getRoomHasColorKey(), hasColorLights(room))
            intent.putExtra(getSupportOnlyBrightnessKey(), hasBrightnessOnlyLights(room))
            return intent
        }

        /**
         * True if any lamp has COLOR or EXTENDED_COLOR capability; an empty room gives false.
         */
        private fun hasColorLights(room: Room): Boolean =
                room.lamps.any { light ->
                    light.settings == LightCapability.COLOR || light.settings == LightCapability.EXTENDED_COLOR
                }

        /**
         * True if any lamp has a capability other than COLOR, EXTENDED_COLOR, UNKNOWN or
         * COLOR_TEMPERATURE. A room with one COLOR lamp and one such lamp sets both flags; an
         * empty room gives false.
         */
        private fun hasBrightnessOnlyLights(room: Room): Boolean =
                room.lamps.any { light ->
                    light.settings != LightCapability.COLOR &&
                        light.settings != LightCapability.EXTENDED_COLOR &&
                            light.settings != LightCapability.UNKNOWN &&
                            light.settings != LightCapability.COLOR_TEMPERATURE
                }
    }
}

/**
 * The confirmation dialogs of this screen are shown without a tag.
 */
private fun ConfirmationDialogFragment.showForResult(manager: android.support.v4.app.FragmentManager) = showForResult(manager, null)
