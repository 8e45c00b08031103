/*
 * Binds rooms to cards in a selectable list, each with a title, brightness bar, power and
 * sleep-timer buttons and up to six scene slots. Callers register behaviour through the set…Action
 * methods. Holders forward taps to whichever action is registered when the tap happens. bind
 * recolours the card from the selection state and the room colour, and resets the brightness bar
 * only when the holder moves to a different room id. It then fills the scene slots in sortPosition
 * order up to sceneCount.
 */
package lighting.lumio.ui.room

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import rx.functions.Action1
import lighting.lumio.R
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.DeviceInfo
import lighting.lumio.ui.SelectableAdapter
import lighting.lumio.ui.scene.SceneView
import lighting.lumio.util.ColorUtils

class RoomAdapter : SelectableAdapter<Bounded, RoomAdapter.RoomViewHolder>() {
	private var powerAction: (Bounded.() -> Unit)? = null
	private var sleepTimerAction: (Bounded.() -> Unit)? = null
	private var sceneAction: (DeviceInfo.() -> Unit)? = null
	private var brightnessAction: (Bounded.(Float) -> Unit)? = null
	/**
	 * Shared by every holder: true while any brightness bar is being dragged, so a rebind to
	 * another room leaves that bar's progress alone.
	 */
	private var seeking = false
	private var sceneCount = 3
	
	fun setPowerAction(powerAction: Bounded.() -> Unit) {
		this.powerAction = powerAction
	}
	
	fun setSleepTimerAction(sleepTimerAction: Bounded.() -> Unit) {
		this.sleepTimerAction = sleepTimerAction
	}
	
	fun setSceneAction(sceneAction: DeviceInfo.() -> Unit) {
		this.sceneAction = sceneAction
	}
	
	fun setBrightnessAction(action: Bounded.(Float) -> Unit) {
		brightnessAction = action
	}
	
	fun setSceneCount(count: Int) {
		sceneCount = count
	}
	
	override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
		val context = parent.context
		val view = LayoutInflater.from(context)
			.inflate(R.layout.room_card, parent, false)
		
		val roomViewHolder = RoomViewHolder(view)
		
		// Each lambda reads the adapter's action field when it fires, so an action set after
		// holders exist still reaches them; with no action set, the tap does nothing.
		roomViewHolder.powerListener = Action1 { powerAction?.invoke(it) }
		roomViewHolder.sleepTimerListener = Action1 { sleepTimerAction?.invoke(it) }
		roomViewHolder.sceneListener = Action1 { sceneAction?.invoke(it) }
		
		return roomViewHolder
	}
	
	inner class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
		private var room: Bounded? = null
		private var roomId: String? = null
		var sceneListener: Action1<DeviceInfo>? = null
		
		init {
			itemView.findViewById<ImageView>(R.id.power).setOnClickListener { powerListener?.call(room) }
			itemView.findViewById<ImageView>(R.id.sleep_timer).setOnClickListener { sleepTimerListener?.call(room) }
			itemView.findViewById<SceneView>(R.id.scene1).setOnClickListener { dispatchSceneAt(0) }
			itemView.findViewById<SceneView>(R.id.scene2).setOnClickListener { dispatchSceneAt(1) }
			itemView.findViewById<SceneView>(R.id.scene3).setOnClickListener { dispatchSceneAt(2) }
			itemView.findViewById<SceneView>(R.id.scene4).setOnClickListener { dispatchSceneAt(3) }
			// Tablet cards have two more slots.
			itemView.findViewById<SceneView>(R.id.scene5)?.setOnClickListener { dispatchSceneAt(4) }
			itemView.findViewById<SceneView>(R.id.scene6)?.setOnClickListener { dispatchSceneAt(5) }
		}
		
		/**
		 * Sorts as bind does so slot numbers match what is shown, then clamps the slot to the last
		 * index: with two scenes, slot 3 gives index 1. With no scenes the index is -1, and with
		 * no room the list is null; the listener then receives null.
		 */
		private fun dispatchSceneAt(slot: Int) {
			val scenes = room?.scenes?.sortedBy { it.sortPosition }
			val index = Math.min(slot, if (scenes != null) scenes.size - 1 else 0)
			sceneListener?.call(scenes?.getOrNull(index))
		}
		
		fun bind(room: Bounded, selected: Boolean) {
			// Compared before roomId is overwritten; true only when this holder is rebound to the
			// same room id.
			val sameRoom = roomId == room.id
			
			roomId = room.id
			this.room = room
			itemView.findViewById<TextView>(R.id.title).text = room.name
			val context = itemView.context
			val bgColorRes = if (selected) R.color.selected_card_background else R.color.background_default
			itemView.findViewById<CardView>(R.id.card).setCardBackgroundColor(ContextCompat.getColor(context, bgColorRes))
			
			val bgColor = if (selected) ContextCompat.getColor(context, R.color.colorPrimary) else ColorUtils.nearestPresetColor(context, room.colorValue)
			val white = Color.WHITE
			// Black when white would contrast below 1.8:1 with the background, white otherwise;
			// this colour also tints both icons.
			val textColor = when {
				android.support.v4.graphics.ColorUtils.calculateContrast(white, bgColor) < 1.8 -> ContextCompat.getColor(context, R.color.material_black)
				else                                                                          -> white
			}
			
			itemView.findViewById<TextView>(R.id.title).setTextColor(textColor)
			itemView.findViewById<ImageView>(R.id.power).setColorFilter(textColor)
			itemView.findViewById<ImageView>(R.id.sleep_timer).setColorFilter(textColor)
			
			itemView.findViewById<LinearLayout>(R.id.room_color_grid).setBackgroundColor(bgColor)
			
			if (!sameRoom) {
				if (!seeking) {
					val seekBar = itemView.findViewById<SeekBar>(R.id.brightness_bar)
					
					// A lamp without a brightness counts as 0: lamps at 0.5 and 1.0 average 0.75,
					// giving progress 75. With no lamps the average is NaN, which toInt turns into
					// 0.
					val brightnessValue = room.lamps.map { it.state.brightness ?: 0f }.average()
					val progress = (brightnessValue * 100).toInt()
					seekBar.progress = progress
				}
				
				// Installed only on a room change, so onProgressChanged keeps the room instance
				// passed to that bind. Only user drags call the action: progress 40 arrives as
				// 0.4f.
				itemView.findViewById<SeekBar>(R.id.brightness_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
					override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
						if (fromUser) brightnessAction?.invoke(room, progress / 100f)
					}
					
					override fun onStartTrackingTouch(bar: SeekBar?) {
						seeking = true
					}
					
					override fun onStopTrackingTouch(bar: SeekBar?) {
						seeking = false
					}
				})
			}
			
			// Lowest sortPosition first, so slot i shows the i-th scene in sort order.
			val scenes: List<DeviceInfo?> = room.scenes.sortedBy { it.sortPosition }
			
			// sceneCount is the last scene slot index, inclusive
			for (i in 0..sceneCount) {
				val scene = scenes.let { if (!it.isEmpty() && it.lastIndex >= i) it[i] else null }
				// Values of 4 and 5 use scene5 and scene6 without a null check, so a sceneCount
				// above 3 needs a layout that has them.
				when (i) {
					0    -> {
						itemView.findViewById<SceneView>(R.id.scene1).visibility = when (scene) {
							null -> View.GONE
							else -> View.VISIBLE
						}
						itemView.findViewById<SceneView>(R.id.scene1).scene = scene
					}
					1    -> {
						itemView.findViewById<SceneView>(R.id.scene2).visibility = when (scene) {
							null -> View.GONE
							else -> View.VISIBLE
						}
						itemView.findViewById<SceneView>(R.id.scene2).scene = scene
					}
					2    -> {
						itemView.findViewById<SceneView>(R.id.scene3).visibility = when (scene) {
							null -> View.GONE
							else -> View.VISIBLE
						}
						itemView.findViewById<SceneView>(R.id.scene3).scene = scene
					}
					3    -> {
						itemView.findViewById<SceneView>(R.id.scene4).visibility = when (scene) {
							null -> View.GONE
							else -> View.VISIBLE
						}
						itemView.findViewById<SceneView>(R.id.scene4).scene = scene
					}
					4    -> {
						itemView.findViewById<SceneView>(R.id.scene5).visibility = when (scene) {
							null -> View.GONE
							else -> View.VISIBLE
						}
						itemView.findViewById<SceneView>(R.id.scene5).scene = scene
					}
					5    -> {
						itemView.findViewById<SceneView>(R.id.scene6).visibility = when (scene) {
							null -> View.GONE
							else -> View.VISIBLE
						}
						itemView.findViewById<SceneView>(R.id.scene6).scene = scene
					}
				}
			}
			
			val emptyLayout = itemView.findViewById<LinearLayout>(R.id.empty_scenes_text)
			
			// Only the first four slots count, so a room with no scenes shows the empty text.
			val allGone = itemView.findViewById<SceneView>(R.id.scene1).visibility == View.GONE &&
				itemView.findViewById<SceneView>(R.id.scene2).visibility == View.GONE &&
				itemView.findViewById<SceneView>(R.id.scene3).visibility == View.GONE &&
				itemView.findViewById<SceneView>(R.id.scene4).visibility == View.GONE
			
			emptyLayout.visibility = when {
				allGone -> View.VISIBLE
				else    -> View.GONE
			}
		}
		
		/**
		 * The init click handlers read these only at click time, after createItemViewHolder has
		 * assigned them.
		 */
		var powerListener: Action1<Bounded>? = null
		var sleepTimerListener: Action1<Bounded>? = null
	}
	
	override fun bindItem(selected: Boolean, holder: RoomViewHolder, item: Bounded, position: Int) {
		holder.bind(item, selected)
	}
}
