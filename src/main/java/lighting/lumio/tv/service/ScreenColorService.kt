/*
 * Runs as a foreground service that mirrors the screen's colour onto every lamp of one room. A
 * start intent with a room id subscribes to that room, shows a notification and opens a permission
 * activity. When the permission result arrives, startProjection sets up a capture thread, starts
 * the colour stream and mirrors the screen at a tenth of its size. Frames are sampled at most once
 * per two seconds, averaged and matched to a preset colour, and changed colours go to the room's
 * lamps on the main thread. Everything shares subscriptions, handler and currentRoom, and cleanup
 * cancels the Rx work and asks the capture thread to stop the projection.
 */
package lighting.lumio.tv.service

import android.app.Activity
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.Toast
import com.github.salomonbrys.kodein.LazyKodein
import com.github.salomonbrys.kodein.LazyKodeinAware
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance
import app.rx.filterNonNull
import lighting.lumio.R
import lighting.lumio.manager.Bounded
import lighting.lumio.manager.DeviceManager
import lighting.lumio.manager.RoomManager
import lighting.lumio.manager.updateDeviceByIndex
import lighting.lumio.util.CollectionUtils
import lighting.lumio.util.ColorUtils
import lighting.lumio.util.subscribeOnComputationThread
import lighting.lumio.util.observeOnMainThread
import lighting.lumio.util.subscribeSafely
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import java.util.concurrent.CountDownLatch

/**
 * Acts as its own ImageReader listener, and through LazyKodeinAware the managers are resolved from
 * the application Kodein on first use.
 */
class ScreenColorService : Service(), ImageReader.OnImageAvailableListener, LazyKodeinAware {
    private val roomManager: RoomManager by instance()
    private val deviceManager: DeviceManager by instance()
    /**
     * Carries bitmaps from the capture thread into the Rx chain; frames published before
     * startColorStream subscribes are lost.
     */
    private val newImageObservable: PublishSubject<Bitmap> by lazy { PublishSubject.create<Bitmap>() }
    /**
     * Holds the latest room seen with lamps; it stays null until the first such emission, so
     * colours computed before then reach no lamp.
     */
    private var currentRoom: Bounded? = null
    private val mediaProjectionManager by lazy {
        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
    }
    override val kodein by lazy { LazyKodein(appKodein) }
    private var subscriptions: CompositeSubscription? = null
    /**
     * Handler of the capture thread made in startProjection; while it is null, stopProjection does
     * nothing.
     */
    private var handler: Handler? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var imageReader: ImageReader? = null
    private var captureHeight: Int = 0
    private var captureWidth: Int = 0
    /**
     * Epoch milliseconds of the last forwarded frame; starting at 0 lets the first frame through.
     */
    private var lastImageTime: Long = 0
    private var processing = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (STOP_ACTION == intent?.action) {
            stopSelf()
        }
        intent?.let { handleIntent(it) }
        // If the process is killed, the system restarts the service with the last intent
        // redelivered, so handleIntent runs again with the same room.
        return Service.START_REDELIVER_INTENT
    }

    private fun handleIntent(intent: Intent) {
        // A repeated start first drops the previous room subscription and stops any running
        // projection.
        cleanup()
        subscriptions = CompositeSubscription()
        // Without a room id the service stops; stopSelf returns Unit, so the elvis can return it.
        val roomId = intent.getStringExtra(ROOM_ID_KEY) ?: return stopSelf()
        val roomName = intent.getStringExtra(ROOM_NAME_KEY) ?: "unknown"
        /* Stop when the room has no lamps left */
        subscriptions?.add(
            roomManager.room(roomId)
                    .observeOnMainThread()
                    .subscribeSafely("Could not observe room lights to terminate") {
                        // A room whose lamp list CollectionUtils judges empty ends the service;
                        // otherwise the room is kept for colour updates.
                        if (CollectionUtils.isEmpty(it?.lamps)) {
                            stopSelf()
                        } else {
                            currentRoom = it
                        }
                    }
        )
        beginCapture(roomId, roomName)
    }

    private fun beginCapture(roomId: String, roomName: String) {
        // Set before permission is granted, so isRunning reports true while the permission screen
        // is showing.
        running = true
        showForegroundNotification(roomName)
        requestProjectionPermission()
    }

    private fun showForegroundNotification(roomName: String) {
        val stopIntent = Intent(this, ScreenColorService::class.java)
        stopIntent.action = STOP_ACTION
        val stopServicePendingIntent = PendingIntent.getService(this, 0, stopIntent, 0)
        val notification = NotificationCompat.Builder(this)
                .setContentTitle(
                        getString(R.string.screenColorService_roomIsFollowingContent, roomName))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_lightbulb_outline_white_24dp)
                .addAction(R.drawable.ic_lightbulb_outline_black_24dp,
                        getString(R.string.screenColorService_Stop), stopServicePendingIntent)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build()

        // The notification's Stop action sends STOP_ACTION back to onStartCommand.
        startForeground(FOREGROUND_NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        cleanup()
    }

    private fun cleanup() {
        // Cancels the room watch and the colour stream; with subscriptions then null, a later
        // startColorStream adds nothing until handleIntent makes a new one.
        subscriptions?.unsubscribe()
        stopProjection()
        subscriptions = null
    }

    private fun requestProjectionPermission() {
        // The key passed here must match the one read in PermissionResultReceiver, which receives
        // the projection data.
        val intent = ScreenColorPermissionActivity
                .createIntent(applicationContext, PermissionResultReceiver(),
                        "request_media_projection_data_key")
        startActivity(intent)
    }

    private fun stopProjection() {
        // Posted to the capture thread, so the stop and the onStop callback it triggers both run
        // there.
        handler?.post {
            mediaProjection?.stop()
        }
    }

    private fun startProjection(data: Intent) {
        // Blocks the caller until the new thread has its Looper and Handler.
        val handlerReady = CountDownLatch(1)
        val handlerThread = Thread {
            Looper.prepare()
            handler = Handler()
            handlerReady.countDown()
            Looper.loop()
        }
        handlerThread.start()
        // The capture callbacks below are handed this thread's handler, so it must exist first.
        handlerReady.await()


        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data)

        // Subscribed before the virtual display exists, so the first captured frame already has a
        // listener.
        startColorStream()

        mediaProjection?.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                super.onStop()
                if (Timber.treeCount() > 0) {
                    Timber.e("Stopping Screen Capture")
                }
                // The release runs on the capture thread, the same one that delivers image
                // callbacks.
                handler?.post {
                    mediaProjection?.unregisterCallback(this)
                    releaseCapture()
                    // The capture is over, so its thread ends; a new capture starts its own.
                    Looper.myLooper()?.quitSafely()
                }
            }
        }, handler)
        // Android 14 refuses a capture whose projection has no callback registered yet.
        createVirtualDisplay()
    }

    /**
     * The listener is detached before close so no callback reaches a closed reader.
     */
    private fun releaseCapture() {
        virtualDisplay?.release()
        imageReader?.setOnImageAvailableListener(null, null)
        imageReader?.close()
        if (subscriptions?.isUnsubscribed == false) {
            subscriptions?.unsubscribe()
        }
    }

    private fun createVirtualDisplay() {
        val metrics = displayMetrics
        val density = metrics.densityDpi

        // The capture is a tenth of the display in each axis, for example 1920x1080 gives 192x108
        // frames, and it is still enough for an average colour.
        captureWidth = metrics.widthPixels / 10
        captureHeight = metrics.heightPixels / 10
        // With maxImages 1, each frame must be closed before the next one can be acquired.
        imageReader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 1)
        // Image callbacks arrive on the capture thread through its handler.
        imageReader?.setOnImageAvailableListener(this, handler)
        virtualDisplay = mediaProjection?.createVirtualDisplay("ScreenColorService",
                captureWidth, captureHeight, density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, imageReader?.surface,
                object : VirtualDisplay.Callback() {
                    // If the system stops the display, the projection and all subscriptions are
                    // torn down.
                    override fun onStopped() {
                        super.onStopped()
                        stopProjection()
                        cleanup()
                    }
                }, handler)
    }

    /**
     * Fresh metrics of the default display are read on each access.
     */
    private val displayMetrics: DisplayMetrics
        get() {
            val metrics = DisplayMetrics()
            val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            return metrics
        }

    /**
     * Every frame is acquired and closed, even a skipped one, or the single-image reader would
     * stall. Only frames more than 2000 ms after the last forwarded one pass. With frames every
     * 500 ms from 0, the frame at 2000 fails the strict check and the one at 2500 is forwarded.
     */
    override fun onImageAvailable(reader: ImageReader?) {
        val currentTime = System.currentTimeMillis()
        reader?.let {
            // This return leaves onImageAvailable itself, because let is inline.
            val image = it.acquireNextImage() ?: return
            if (currentTime - lastImageTime > 2000) {
                lastImageTime = currentTime

                val bitmap = imageToBitmap(image)

                newImageObservable.onNext(bitmap)
                if (Timber.treeCount() > 0) {
                    Timber.e("KARL IMAGE")
                }
            }
            image.close()
        }
    }

    private fun startColorStream() {
        subscriptions?.add(
                newImageObservable
                        .subscribeOnComputationThread()
                        .onBackpressureDrop()
                        .map {
                            processing = true
                            ColorUtils.nearestPresetColor(applicationContext,
                                    ColorUtils.averageColor(it)
                            )
                        }
                        .filterNonNull()
                        .distinctUntilChanged()
                        .doOnError {
                            Timber.e(it)
                            cleanup()
                            processing = false
                        }
                        .observeOnMainThread()
                        .subscribeSafely("Stopping subscription to bitmaps produced by screen capturing") {
                            // Each lamp gets its own update subscription, which is not added to
                            // subscriptions.
                            currentRoom?.lamps?.forEach { lamp ->
                                lamp.updateDeviceByIndex(deviceManager, it).subscribeSafely {
                                    if (Timber.treeCount() > 0) {
                                        Timber.d(lamp.deviceName + " light Changed")
                                    }
                                    processing = false
                                }
                            }
                        }
        )
    }

    private fun imageToBitmap(image: Image): Bitmap {
        val planes = image.planes
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // Padding is the row bytes beyond the visible pixels. With width 192, pixelStride 4 and
        // rowStride 800, the padding is 800 - 768 = 32 bytes, or 8 extra pixels.
        val rowPadding = rowStride - pixelStride * captureWidth
        // Widening by the padding makes the bitmap's row size equal rowStride, so
        // copyPixelsFromBuffer fits; the padding columns remain in the bitmap that is passed on.
        val bitmap = Bitmap.createBitmap(captureWidth + rowPadding / pixelStride, captureHeight, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        return bitmap
    }

    /**
     * The service is only started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * With a null handler, onReceiveResult runs on whatever thread delivers the result.
     */
    inner class PermissionResultReceiver : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            super.onReceiveResult(resultCode, resultData)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // An OK result that carries no projection data is handled like a refusal.
                    resultData?.getParcelable<Intent>("request_media_projection_data_key")
                            ?.let { startProjection(it) }
                            ?: run {
                                Toast.makeText(applicationContext, getString(R.string.screenColorService_noPermission), Toast.LENGTH_LONG)
                                        .show()
                                stopSelf()
                            }
                }
                else -> {
                    /* no permission so just stop service */
                    Toast.makeText(applicationContext, getString(R.string.screenColorService_noPermission), Toast.LENGTH_LONG)
                            .show()
                    stopSelf()
                }
            }
        }
    }

    companion object {
        const val FOREGROUND_NOTIFICATION_ID = 7827368
        const val ROOM_ID_KEY: String = "room_id"
        const val ROOM_NAME_KEY: String = "room_name"
        const val STOP_ACTION = "stop_action"

        /**
         * A process-wide flag that lasts only as long as the process.
         */
        var running = false

        /** Callers' name for [running]. */
        fun isRunning() = running

        /**
         * The extras set here are what handleIntent reads for the room id and name.
         */
        fun createStartIntent(context: Context, roomId: String, roomName: String): Intent {
            val intent = Intent(context, ScreenColorService::class.java)
            val bundle = Bundle()
            bundle.putString(ROOM_ID_KEY, roomId)
            bundle.putString(ROOM_NAME_KEY, roomName)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * Sends the same action as the notification's Stop button.
         */
        fun createStopIntent(context: Context): Intent {
            val intent = Intent(context, ScreenColorService::class.java)
            intent.action = STOP_ACTION
            return intent
        }
    }
}
