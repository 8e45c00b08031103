/*
 * Activity shown as a dialog for naming a new scene in a room or renaming an existing one, with
 * the room's lights listed below the name field. Intent extras set the mode: a scene id makes
 * saving a rename and its absence a create, and a scene name fills the field and picks the edit
 * title. Lights come from RoomManager by the room id, and each light's alert action turns it on.
 * Save checks the name before calling SceneManager, and leaving with a non-blank name first asks
 * whether to discard the draft.
 */
package lighting.lumio.ui.scene.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.github.salomonbrys.kodein.Instance
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.create_scene_dialog.*
import lighting.lumio.R
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.DeviceInfo
import lighting.lumio.manager.Lamp
import lighting.lumio.manager.LampGroup
import lighting.lumio.manager.RoomManager
import lighting.lumio.manager.SceneManager
import lighting.lumio.manager.turnOnLazy
import lighting.lumio.ui.BaseActivity
import lighting.lumio.ui.ConfirmationDialogFragment
import lighting.lumio.ui.room.create.LightsAdapter
import lighting.lumio.ui.style.StatusBarState
import lighting.lumio.ui.style.StatusBarStyler
import lighting.lumio.util.ColorUtils
import lighting.lumio.util.KeyboardUtils
import lighting.lumio.util.ViewUtils
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.runDelayed
import lighting.lumio.util.subscribeSafely
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import timber.log.Timber

class CreateSceneDialog : BaseActivity() {

  /**
   * Both managers are resolved through Kodein by the type tokens RoomManagerRef and
   * SceneManagerRef, with a null tag.
   */
  private val roomManager: RoomManager by Instance(RoomManagerRef(), null)
  val sceneManager: SceneManager by Instance(SceneManagerRef(), null)

  private lateinit var lightsAdapter: LightsAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.create_scene_dialog)

    val name = intent.getStringExtra(KEY_SCENE_NAME)

    // Status bar styling is applied only when StatusBarState reports none set for this activity.
    if (!StatusBarState.isSet(this, null)) {
      StatusBarStyler.applyStatusBar(this, null,
          ContextCompat.getColor(this, R.color.colorPrimary),
          resources.getDimensionPixelSize(R.dimen.card_corner_radius))
    }

    setSceneName(name)
    // A missing name extra counts as a new scene and picks the create title; rename intents from
    // createSceneIntent carry the name.
    setupToolbar(name == null)

    // Add lights to list
    lightsAdapter = LightsAdapter()
    // The list is not selectable, and tapping a light's alert turns that lamp on, with errors
    // passed to subscribeSafely under the given message.
    lightsAdapter.isSelectable = false
    lightsAdapter.setOnAlertClickListener {
      it.turnOnLazy(this)
          .subscribeSafely("Could not alert device")
    }
    light_list.adapter = lightsAdapter
    light_list.layoutManager = LinearLayoutManager(this)

    // The room's lights replace the empty text; without a room id the stream emits null, which
    // RoomLightsMapper turns into an empty list, so the list container still appears, just empty.
    this.room
        .map(RoomLightsMapper)
        .observeOnMainThread().bindToLifecycle(this)
        .subscribe(Action1<List<Lamp>> { lights ->
          empty_text.visibility = View.GONE
          list_container.visibility = View.VISIBLE
          lightsAdapter.items = lights
        })
  }

  val room: Observable<Bounded?>
    get() {
      val id = intent.getStringExtra(KEY_LIGHT_GROUP_ID)
      // The map widens the room type to Bounded? so both branches return the same stream type.
      return if (id != null) roomManager.getRoomById(id).map<Bounded?> { it } else Observable.just<Bounded?>(null)
    }

  private fun focusNameField() {
    val nameField = scene_name_field
    nameField.requestFocus()
    KeyboardUtils.showKeyboard(nameField)
  }

  private fun setupToolbar(newScene: Boolean) {
    setSupportActionBar(toolbar)

    // Setup toolbar as dialog toolbar
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
    supportActionBar?.setTitle(if (newScene) R.string.room_create_scene_new else
      R.string.room_create_scene_edit)
    supportActionBar?.setHomeButtonEnabled(true)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    setStatusBarColor(ContextCompat.getColor(this, R.color.dialog_status_bar_color))
  }

  private fun setStatusBarColor(color: Int) {
    val window = window

    // Let the window draw the system bar backgrounds
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

    // Set background color
    window.statusBarColor = ColorUtils.dimColor(color)
  }

  private fun setSceneName(name: String?) {
    if (name != null) {
      val nameField = scene_name_field
      nameField.setText(name)
      // The cursor goes to the end of the given name, for example position 7 for "Evening".
      nameField.setSelection(name.length)
    }

    // The field gets focus and the keyboard 700 ms later, whether or not a name was filled in.
    runDelayed(700, TimeUnit.MILLISECONDS) { this.focusNameField() }
  }

  fun confirmDiscard(allowCancel: Boolean) {
    // With a non-blank name and allowCancel true the user is asked first, and a confirmed discard
    // calls back with allowCancel false, which skips the question. A blank name closes at once
    // with RESULT_CANCELED.
    if (hasSceneName() && allowCancel) {
      ConfirmationDialogFragment()
          .setTitle(R.string.universal_discardDraft)
          .setMessage(R.string.room_create_discardDraftMessage)
          .setPositiveButton(R.string.universal_discard)
          .showForResult(supportFragmentManager, KEY_DISCARD_DIALOG)
          .filter(DiscardConfirmMapper)
          .subscribe(Action1<Boolean> { this.confirmDiscard(false) })
    } else {
      setResult(RESULT_CANCELED)
      closeDialog()
    }
  }

  private fun closeDialog() {
    val focusedView = this.currentFocus
    focusedView?.let { ViewUtils.hideKeyboard(it) }
    // The keyboard is hidden first, and the activity finishes 400 ms later through
    // finishAfterTransition.
    runDelayed(400, TimeUnit.MILLISECONDS) { this.finishAfterTransition() }
  }

  private fun hasSceneName(): Boolean {
    val name = scene_name_field.text
    return name.isNotBlank()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // The close button runs the same discard check as Back.
        confirmDiscard(true)
        return true
      }
      R.id.save -> {
        val name = sceneName
        // A name of only spaces trims to empty, so the field shows the validation error and the
        // dialog stays open.
        if (TextUtils.isEmpty(name.trim())) {
          scene_name_field.error = getString(
              R.string.room_create_scene_validationMessage)
          return true
        }

        saveScene()
        return true
      }
    }

    return super.onOptionsItemSelected(item)
  }

  private fun saveScene() {
    val sceneId = intent.getStringExtra(KEY_SCENE_ID)
    val groupId = intent.getStringExtra(KEY_LIGHT_GROUP_ID)

    // No scene id means a new scene in the room given by the group id; otherwise the existing
    // scene is renamed. Either way success sets RESULT_OK and closes, and failure goes to
    // onSaveFailed.
    if (sceneId == null) {
      sceneManager.createScene(groupId,
          scene_name_field.text.toString())
          .subscribe(Action1<String> {
            setResult(RESULT_OK)
            this.closeDialog()
          }, Action1<Throwable> { onSaveFailed(it) })
    } else {
      sceneManager.renameScene(sceneId,
          scene_name_field.text.toString())
          .subscribe(Action1<String> {
            setResult(RESULT_OK)
            this.closeDialog()
          }, Action1<Throwable> { onSaveFailed(it) })
    }
  }

  /**
   * A failed save leaves the dialog open. The error is shown when handleServiceError knows it and
   * logged otherwise.
   */
  private fun onSaveFailed(error: Throwable) {
    if (!handleServiceError(error)) {
      Timber.e(error, "Could not save scene")
    }
  }

  private val sceneName: String
    get() = scene_name_field.text.toString()

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.save, menu)
    return super.onCreateOptionsMenu(menu)
  }

  public override fun onBackPressed() {
    confirmDiscard(true)
  }

  companion object {

    private val KEY_LIGHT_GROUP_ID = "light_group_id"
    private val KEY_SCENE_NAME = "scene_name"
    private val KEY_SCENE_ID = "scene_id"
    private val KEY_DISCARD_DIALOG = "DISCARD_CHANGES_DIALOG"

    /**
     * Only the room id is set, so the title is the create one and saving creates a scene.
     */
    fun createIntent(context: Context, room: LampGroup): Intent {
      val intent = Intent(context, CreateSceneDialog::class.java)
      intent.putExtra(KEY_LIGHT_GROUP_ID, room.id)
      return intent
    }

    /**
     * The scene id and name are passed with the room id, which gives the dialog its light list.
     */
    fun createSceneIntent(context: Context, scene: DeviceInfo, room: LampGroup): Intent {
      val intent = Intent(context, CreateSceneDialog::class.java)
      intent.putExtra(KEY_LIGHT_GROUP_ID, room.id)
      intent.putExtra(KEY_SCENE_ID, scene.id)
      intent.putExtra(KEY_SCENE_NAME, scene.name)
      return intent
    }
  }
}
