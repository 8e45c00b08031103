/*
 * Asks the user for screen capture permission and sends the outcome back to whoever started it. A
 * caller builds the launch Intent with createIntent, passing a ResultReceiver and a result key.
 * onCreate opens the system capture consent screen. onActivityResult forwards the result code and
 * the returned Intent, stored under that key, through the receiver. Then the activity finishes. If
 * the receiver extra is missing, it shows a toast and finishes without asking.
 */
package lighting.lumio.tv.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.ResultReceiver
import android.widget.Toast

import timber.log.Timber

import lighting.lumio.R

class ScreenColorPermissionActivity : Activity() {

    /**
     * This is lazy, so it is read only after onCreate has confirmed the extra exists.
     */
    private val msgTransmitter: ResultReceiver by lazy {
        intent.getParcelableExtra<ResultReceiver>(ScreenColorPermissionActivity.KEY_RECEIVER_OF_MSG_FLAG)
    }

    /**
     * The key may be absent. The send step then uses "" as the bundle key.
     */
    private val msgReturnKey: String? by lazy {
        intent.getStringExtra(KEY_RECEIVER_OF_DATA_RETURNED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        if(!intent.hasExtra(KEY_RECEIVER_OF_MSG_FLAG)){
            Toast.makeText(this, getString(R.string.screenColorService_noPermission),
                           Toast.LENGTH_LONG).show()
            // Logs only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0) Timber.d(getString(R.string.screenColorService_noPermission))
            finish()
            return

        }



        val mediaProjectionManager = getSystemService(
                Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The user's answer comes back in onActivityResult under request code 101.
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(),
                               REQ_CODE_SCREEN_COLOR_PERMISSION)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQ_CODE_SCREEN_COLOR_PERMISSION -> {
                val msgData = Bundle()
                msgData.putParcelable(msgReturnKey ?: "", data)
                // resultCode is passed through unchanged, so the receiver can tell whether the
                // user agreed by checking it.
                msgTransmitter.send(resultCode, msgData)

            }
        }
        // The activity finishes for any request code, because it exists only to relay this one
        // request.
        finish()
    }

    companion object {
        private const val REQ_CODE_SCREEN_COLOR_PERMISSION = 101
        private const val KEY_RECEIVER_OF_MSG_FLAG = "key_receiver_of_msg"
        private const val KEY_RECEIVER_OF_DATA_RETURNED = "key_receiver_of_data_returned"

        fun createIntent(context: Context, resultReceiver: ResultReceiver,
                         resultKey: String): Intent {
            val intent = Intent(context, ScreenColorPermissionActivity::class.java)
            intent.putExtra(KEY_RECEIVER_OF_MSG_FLAG, resultReceiver)
            intent.putExtra(KEY_RECEIVER_OF_DATA_RETURNED, resultKey)
            // FLAG_ACTIVITY_NEW_TASK lets callers whose context is not an Activity, such as a
            // service, start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }
    }
}
