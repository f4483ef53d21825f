/*
 * Runs a two-stage video flow: the user picks or records a video, the video is trimmed in
 * VideoTrimmerActivity, and the trimmed video's Uri goes back to the caller. The caller must pass
 * an int extra "REQUEST" of 601 (pick from the gallery) or 602 (record with the camera).
 * Read-storage permission is checked first, and proceedWithRequest runs either at once or after
 * the permission callback grants it. onActivityResult routes each result by its request code. A
 * cancellation, a missing Uri or an exception finishes the activity, and RESULT_OK is set only
 * after trimming returns a Uri.
 */
package com.mirivex.groupchat.ui.activities.video

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.videotrimmer.VideoTrimmerActivity
import com.videotrimmer.utils.FilePathUtils

import timber.log.Timber

class VideoUploaderActivity : BaseFrameActivity() {
    /**
     * -1 means no request was given. proceedWithRequest finishes the activity for any value other
     * than 601 or 602.
     */
    private var requestCode = -1

    private val REQUEST_PERMISSION_STORAGE = 100
    private val REQUEST_VIDEO_TRIMMER_RESULT = 104

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val bundle = intent.extras

        setActivityTitle("Upload Video")

        if (bundle != null) {
            requestCode = bundle.getInt("REQUEST", -1)
        }

        // If the extras or the "REQUEST" key are missing, requestCode stays -1 and onCreate fails
        // before any picker or camera starts.
        if (requestCode == -1) throw Exception("VideoUploaderActivity : Invalid REQUEST")

        if (isPermissionGranted()) {
            proceedWithRequest()
        } else {
            takePermission()
        }
    }

    private fun proceedWithRequest() {
        if (requestCode == 601) {
            val pickIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            pickIntent.type = "video/*"
            if (pickIntent.resolveActivity(packageManager) != null) {
                // The pick and capture flows use their own mode codes, 601 and 602, as activity
                // request codes, so onActivityResult can tell them apart.
                startActivityForResult(pickIntent, 601)
            } else {
                showToast("Video chooser application not found!")
            }
        } else if (requestCode == 602) {
            val captureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // For this extra, MediaStore measures the limit in seconds, so recordings are capped
            // at 20 seconds.
            captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20)
            startActivityForResult(captureIntent, 602)
        } else {
            Timber.e("Invalid Request")
            finish()
        }
    }

    private fun isPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun takePermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1005)
    }

    /**
     * Here the parameter hides the field and holds the permission request code 1005.
     * proceedWithRequest still reads the field.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults may be empty when the request is interrupted. Both that case and a denial
        // end the activity.
        if (requestCode == 1005 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedWithRequest()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel from the picker, camera or trimmer finishes without setResult, so the caller
        // receives RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish()
            return
        }

        // data!! throws if the result Intent is null. The catch below logs the error and finishes.
        try {
            if (requestCode == 602) {
                if (data!!.data != null) {
                    // Picked and recorded videos both go through the same trimming step.
                    launchTrimActivity(data.data!!)
                } else {
                    showToast("Unable to upload this video")
                    finish()
                }
            } else if (requestCode == 601) {
                if (data!!.data != null) {
                    launchTrimActivity(data.data!!)
                } else {
                    showToast("Unable to upload this video")
                    finish()
                }

            } else if (requestCode == REQUEST_VIDEO_TRIMMER_RESULT) {
                // The trimmer returns its output as the Intent's data Uri, and that Uri is passed
                // on to the caller unchanged.
                val selectedVideoUri: Uri? = data!!.data
                if (selectedVideoUri != null) {
                    val returnIntent = Intent()
                    returnIntent.data = selectedVideoUri
                    setResult(RESULT_OK, returnIntent)
                } else {
                    showToast("Unable to upload this video")
                }
                // The activity finishes in both branches. With no Uri, no result is set, so the
                // caller sees a cancel.
                finish()
            }
        } catch (e: Exception) {
            Timber.e(e)
            finish()
        }

    }

    private fun launchTrimActivity(selectedFileUri: Uri) {
        val intent = Intent(this, VideoTrimmerActivity::class.java)
        // The trimmer is given the output of FilePathUtils.getPath for the Uri under
        // "EXTRA_VIDEO_PATH", not the Uri itself.
        intent.putExtra("EXTRA_VIDEO_PATH", FilePathUtils.getPath(this, selectedFileUri))
        startActivityForResult(intent, REQUEST_VIDEO_TRIMMER_RESULT)
    }

}
