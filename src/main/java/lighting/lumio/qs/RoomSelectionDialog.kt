// Kodein 4 keeps TypeReference internal to Kotlin callers; the token below subclasses it as the Java token classes do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package lighting.lumio.qs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.salomonbrys.kodein.TypeReference
import com.github.salomonbrys.kodein.android.appKodein
import lighting.lumio.R
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.RoomManager
import lighting.lumio.ui.SelectableAdapter
import lighting.lumio.util.getFormattedString
import lighting.lumio.util.subscribeSafely
import rx.Observable
import rx.subjects.PublishSubject

class RoomSelectionDialog(context: Context) : Dialog(context) {
  /**
   * A PublishSubject reaches only current subscribers, so callers must subscribe before a room is
   * clicked; any earlier emission is lost to them.
   */
  val selectionSubject: PublishSubject<Bounded> = PublishSubject.create()

  // Emits the picked room; completes once the dialog is dismissed.
  fun getSelections(): Observable<Bounded> = selectionSubject

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val kodein = context.appKodein()
    // The anonymous TypeReference subclass keeps RoomManager's generic type at runtime for the
    // lookup.
    val roomManager: RoomManager = kodein.Instance(object : TypeReference<RoomManager>() {}, null)

    val roomsAdapter = RoomListAdapter()
    roomsAdapter.setSelectable(false)
    // Besides emitting the room, dismissing here fires the dismiss listener that completes
    // selectionSubject.
    roomsAdapter.setItemClickListener { room, _ ->
      dismiss()
      selectionSubject.onNext(room)
    }
    // The adapter's items are replaced with each list that getAllRooms emits, and errors go to
    // subscribeSafely with this message.
    subscribeSafely(
        observable = roomManager.getAllRooms(),
        errorMessage = "Could not obtain rooms",
        callback = roomsAdapter::setItems)

    // The list is built in code and set as the whole content view, so no dialog layout is
    // inflated.
    val recycler = RecyclerView(context)
    recycler.layoutManager = LinearLayoutManager(context)
    recycler.adapter = roomsAdapter

    setTitle(R.string.qs_tile_room_selection_title)
    setContentView(recycler)
    // Tying completion to dismissal covers back presses and outside taps as well as room clicks.
    setOnDismissListener {
      selectionSubject.onCompleted()
    }
  }

  /**
   * The selected flag is never read, because bindItem binds only the room.
   */
  class RoomListAdapter : SelectableAdapter<Bounded, RoomViewHolder>() {
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RoomViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      val view = inflater.inflate(R.layout.qs_tile_dialog_room, parent, false)
      return RoomViewHolder(view)
    }

    override fun bindItem(selected: Boolean, holder: RoomViewHolder, item: Bounded, position: Int) {
      holder.bind(item)
    }
  }

  class RoomViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(room: Bounded) = with(itemView) {
      (findViewById(R.id.name) as TextView).text = room.name
      (findViewById(R.id.lights) as TextView).text =
          getFormattedString(R.string.qs_tile_room_lights, room.lights.size)

      val icon = findViewById(R.id.icon) as ImageView
      // mutate gives this icon its own drawable state, so the colour does not leak to other rows
      // that share the background. The background must be a GradientDrawable, or the cast throws.
      val iconBackground = icon.background.mutate() as GradientDrawable
      iconBackground.setColor(room.colorValue)
    }
  }
}
