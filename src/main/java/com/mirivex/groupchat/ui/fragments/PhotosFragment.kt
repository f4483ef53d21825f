/*
 * Lets a group member add photos, videos and files to a group, and shows them on two swipeable
 * pages, photos and files, switched by two radio buttons. The add icons open option dialogs, and
 * each option starts an activity with its own request code. onActivityResult branches on that
 * code: camera photos are uploaded with this fragment as the listener, while videos (after
 * compression) and documents (after copying) go through createAttachmentMessage. The fields
 * mCurrentPhotoPath, mCurrentFilePath, mimeType and fileName carry the pending item from launch to
 * upload, and they are cleared after each upload response. A successful upload calls
 * onPhotoUpload("Success") on the matching page.
 */
package com.mirivex.groupchat.ui.fragments

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.mp4compressor.FillMode
import com.mp4compressor.VideoFormatMimeType
import com.mp4compressor.composer.Mp4Composer
import com.mp4compressor.filter.GlFilter
import com.mp4compressor.filter.GlFilterGroup
import com.mirivex.groupchat.fileupload.PhotoUploader
import com.mirivex.groupchat.listeners.OnPhotoUploadListener
import com.mirivex.groupchat.mvp.DataManager
import com.mirivex.groupchat.mvp.data.CreateMessageResponse
import com.mirivex.groupchat.mvp.data.Group
import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.mvp.database.GroupDB
import com.mirivex.groupchat.security.FeedSecurity
import com.mirivex.groupchat.ui.activities.photo.MultipleImagePickerActivity
import com.mirivex.groupchat.ui.activities.photo.fragments.FilesTabFragment
import com.mirivex.groupchat.ui.activities.photo.fragments.PhotosTabFragment
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity
import com.mirivex.groupchat.utilities.Constants
import com.mirivex.groupchat.utilities.FileUtils
import com.talredex.Mirivex.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import timber.log.Timber

/**
 * Listens for clicks on the two add icons and the two radio buttons, and receives the response of
 * the camera-photo upload through onPhotoUpload.
 */
class PhotosFragment : Fragment(), View.OnClickListener, OnPhotoUploadListener {
    private lateinit var ivAddPhotos: ImageView
    private lateinit var ivAddFiles: ImageView
    /**
     * Absolute path of the file the camera writes into. initCamera sets it before launching,
     * request 2 and onPhotoUpload read it, and it is reset to null after the upload response.
     */
    private var mCurrentPhotoPath: String? = null
    /**
     * Read from the fragment arguments under "key_group_members" and passed on to every launched
     * activity. Several flows dereference it with !!, so they need it to be set.
     */
    private var groupMember: GroupMember? = null
    private lateinit var adapter: TabAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var radioPhotos: RadioButton
    private lateinit var radioFiles: RadioButton
    /**
     * Holds the compression job started for the latest video result; each new result replaces it.
     */
    private var mp4Composer: Mp4Composer? = null
    /**
     * Content type sent with an attachment. writeFile sets it from the content resolver, and a
     * finished compression sets it to "video/mp4".
     */
    private var mimeType: String = ""
    /**
     * Display name of the picked document; writeFile cuts it down to its last path segment before
     * using it.
     */
    private var fileName: String = ""
    /**
     * Local copy waiting to be sent, with an empty string meaning none. writeFile sets it only
     * after a full copy, and every attachment response clears it.
     */
    internal var mCurrentFilePath = ""
    /**
     * Both video options share this code, so the capture result and the library result both take
     * the compression branch.
     */
    private val REQUEST_VIDEO = 102
    /**
     * Every compression job is given this same filter, a group holding one plain GlFilter.
     */
    private val glFilter: GlFilter = GlFilterGroup(GlFilter())

    /**
     * The lateinit views and the adapter are only assigned in setView, so this must run before any
     * click or activity result is handled.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.groupchat_photo_list, container, false)
        setView(view)
        return view
    }

    fun setView(view: View) {
        ivAddPhotos = view.findViewById(R.id.iv_add_photo)
        ivAddFiles = view.findViewById(R.id.iv_add_files)
        ivAddFiles.setOnClickListener(this)
        ivAddPhotos.setOnClickListener(this)
        viewPager = view.findViewById(R.id.photo_files_viewpager)
        radioPhotos = view.findViewById(R.id.radio_photos)
        radioFiles = view.findViewById(R.id.radio_files)
        // If the arguments lack this entry, the value stays null and tapping the add-files icon
        // does nothing.
        groupMember =
                arguments?.getParcelable("key_group_members")
        radioPhotos.setOnClickListener(this)
        radioFiles.setOnClickListener(this)
        // The child fragment manager makes the two pages children of this fragment.
        adapter = TabAdapter(childFragmentManager)
        // PHOTOS must stay at index 0 and FILES at index 1. onPageSelected, the radio clicks and
        // the upload callbacks (getItem(0) for photos, getItem(1) for attachments) all rely on
        // these positions.
        adapter.addFragment(PhotosTabFragment(), "PHOTOS")
        adapter.addFragment(FilesTabFragment(), "FILES")
        viewPager.setAdapter(adapter)
        // Passing false jumps straight to the page with no scroll animation; the radio clicks
        // below do the same.
        viewPager.setCurrentItem(0, false)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // With only two pages, any position other than 0 means the files page, so a swipe
            // keeps the radio buttons in step.
            override fun onPageSelected(position: Int) {
                if (position == 0)
                    radioPhotos.isChecked = true
                else
                    radioFiles.isChecked = true
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_add_files -> {
                // The upload-options dialog opens only while a group member is set; inside apply,
                // showFileOptions still resolves to the fragment's own method.
                groupMember?.apply {
                    showFileOptions()
                }
            }

            R.id.iv_add_photo -> {
                selectImage()
            }

            R.id.radio_photos -> {
                viewPager.setCurrentItem(0, false)
            }

            R.id.radio_files -> {
                viewPager.setCurrentItem(1, false)
            }
        }
    }

    /**
     * Handles the reply to the camera photo sent from the request-2 branch. A parsed reply with rc
     * 0 counts as success: it raises the shared update flags, bumps the unread count, shows a
     * toast chosen by isPhotoApproved and notifies the photos page. A nonzero rc shows the
     * server's rm text, and a reply that cannot be parsed shows a generic toast.
     */
    override fun onPhotoUpload(response: String) {
        val group = Group.parse(response)
        if (group != null) {
            if (group.rc == 0) {

                Constants.isMessageUpdate = true
                Constants.isPhotoUpload = true
                // The count comes from GroupDB rather than memory. If the database holds 4, both
                // groupMember and the database are set to 5.
                val unreadCount = GroupDB.getUnreadCount(groupMember!!.groupId, 0, false) + 1
                groupMember!!.unreadCount = unreadCount
                GroupDB.incrementUnreadCount(groupMember!!.groupId, unreadCount, false)
                if (group.isPhotoApproved == 1)
                    Toast.makeText(context, "Photo added successfully.", Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context, "Thanks! Your photo has been submitted for approval.", Toast.LENGTH_SHORT).show()

                (adapter.getItem(0) as? OnPhotoUploadListener)?.onPhotoUpload("Success")

            } else {
                // The server message is shown as it is; when rm is null the toast has no text.
                Toast.makeText(context, group.rm, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(context, "Unable to add photo.", Toast.LENGTH_SHORT).show()
        }
        // This runs on every outcome, parse failure included. It deletes the camera's original
        // file, leaving the gallery copy in place, and clears the path so a later result cannot
        // reuse it.
        val file = File(mCurrentPhotoPath!!)
        if (file.exists()) {
            file.delete()
        }
        mCurrentPhotoPath = null

    }

    /**
     * Request codes are 6 for a document, REQUEST_VIDEO for a video, 2 for the camera and 1 for
     * the multi-image picker. A canceled or failed result is dropped here, before any branch runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return

        // Document flow: copy the picked content locally, then either reject it by size or send it
        // as an attachment.
        if (requestCode == 6) {
            fileName = FileUtils.getFileName(context, data!!.data)
            // Clearing the path before writeFile means an empty path afterwards can only come from
            // this copy failing, not from an earlier item.
            mCurrentFilePath = ""
            // The returned size comes from FileUtils.getFileSize and is compared with
            // key_post_max_size, which defaults to 8 and is shown as MB. With the default, a size
            // of 9.5 shows the alert and 7.9 is uploaded.
            val fileSize = writeFile(data.data)
            if (TextUtils.isEmpty(mCurrentFilePath)) {
                showToast("Cannot upload selected file")
            } else if (fileSize > DataManager.getInstance().getInt("key_post_max_size", 8)) {
                showAlert("Files larger than ${DataManager.getInstance().getInt("key_post_max_size", 8)}MB are not supported",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                        })
                // A rejected copy is deleted so it does not stay in the downloads folder.
                if (!TextUtils.isEmpty(mCurrentFilePath)) {
                    val file = File(mCurrentFilePath)
                    if (file.exists())
                        file.delete()
                }
            } else {
                createAttachmentMessage()
            }
        } else if (requestCode == REQUEST_VIDEO) {

            // Video flow: the URI from VideoUploaderActivity is re-encoded into the external cache
            // directory, and the result is sent as an attachment.
            val uri = data!!.data
            if (uri != null) {
                try {
                    val storagePath: String =
                            requireActivity().externalCacheDir.toString()
                    // The yyyyMMdd_HHmmss stamp makes each output name unique to the second.
                    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                    val videoPath: String =
                            storagePath + File.separator + "VID_" + timeStamp + ".mp4"
                    // The horizontal bar runs from 0 to 100. A null number format hides the "x/y"
                    // counter, and the dialog cannot be canceled, so only the listener closes it.
                    val progressDialog = ProgressDialog(context)
                    progressDialog.setMessage("Compressing file ...")
                    progressDialog.isIndeterminate = false
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    progressDialog.setProgressNumberFormat(null)
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                    mp4Composer = null
                    // The output is fitted inside a 360x640 frame with its aspect ratio kept and
                    // encoded as AVC. Every change the listener makes to the views is posted
                    // through runOnUiThread.
                    mp4Composer = uri.toString().let {
                        Mp4Composer(it, videoPath)
                                .size(360, 640)
                                .fillMode(FillMode.PRESERVE_ASPECT_FIT)
                                .videoFormatMimeType(VideoFormatMimeType.AVC)
                                .filter(glFilter)
                                .listener(object : Mp4Composer.Listener {
                                    // Progress arrives as a fraction, so 0.42 is shown as 42 on
                                    // the 0..100 bar.
                                    override fun onProgress(progress: Double) {
                                        Timber.d("onProgress = %s", progress)
                                        requireActivity().runOnUiThread {
                                            progressDialog.progress = (progress * 100).toInt()
                                        }
                                    }

                                    // The path and mime type are set inside the same runnable,
                                    // before createAttachmentMessage, because the uploader reads
                                    // both fields when it is built.
                                    override fun onCompleted() {
                                        Timber.d("onCompleted()")
                                        requireActivity().runOnUiThread {
                                            progressDialog.progress = 100
                                            mCurrentFilePath = videoPath
                                            mimeType = "video/mp4"
                                            createAttachmentMessage()
                                        }
                                        progressDialog.dismiss()
                                    }

                                    // Nothing is uploaded after a cancel; the dialog is simply
                                    // closed.
                                    override fun onCanceled() {
                                        progressDialog.dismiss()
                                    }

                                    // Nothing is uploaded after a failure; the error is logged and
                                    // the dialog is closed.
                                    override fun onFailed(exception: Exception) {
                                        Timber.e("onFailed() %s", exception.message)
                                        progressDialog.dismiss()
                                    }
                                })
                                .start()

                    }

                } catch (e: Exception) {
                    // Setup errors are only printed, and the user gets no message.
                    e.printStackTrace()
                }
            } else {
                showToast("Cannot upload selected video")
            }
        } else if (requestCode == 2) {
            // Runs only if initCamera recorded a target path before the camera was launched.
            if (mCurrentPhotoPath != null) {
                val file = File(mCurrentPhotoPath!!)
                try {
                    // The copy into the gallery folder and the media-scan broadcast are a side
                    // step. If they fail, the error is printed and the upload still goes ahead
                    // from the original file.
                    val copiedFile = copyImageFile(file)
                    val contentUri = Uri.fromFile(copiedFile)
                    galleryAddPic(contentUri)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    // The photo-create feed gets the instance name, the user and group ids, the
                    // token and a fixed "Photo" value.
                    val photoUrl = Constants.buildFeedUrl(context, R.string.group_photos_create_feed)
                    val paramsMap: MutableMap<String, String?> = HashMap()
                    paramsMap["i"] = resources.getString(R.string.instanceName)
                    paramsMap["uid"] = Constants.GroupUID
                    paramsMap["gid"] = groupMember!!.groupId
                    paramsMap["Photo"] = "image"
                    paramsMap["token"] = FeedSecurity.getToken()

                    // This fragment is the listener, so the reply comes back to onPhotoUpload,
                    // which later deletes this file.
                    val uploader = PhotoUploader(activity, this@PhotosFragment, 1, photoUrl, paramsMap, mCurrentPhotoPath, null, "0")
                    uploader.execute()
                } catch (e: Exception) {
                    Timber.e(e.message)
                }
            }
        } else if (requestCode == 1) {
            // A successful return from the multi-image picker only notifies the photos page; no
            // upload starts here.
            try {
                (adapter.getItem(0) as? OnPhotoUploadListener)?.onPhotoUpload("Success")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The media-scanner broadcast makes the copied image show up in gallery apps.
     */
    private fun galleryAddPic(contentUri: Uri) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri)
        context?.sendBroadcast(mediaScanIntent)
    }

    @Throws(IOException::class)
    fun copyImageFile(fileToCopy: File): File {
        // The copy keeps the camera file's name inside a "teamreach" folder under the external
        // storage root. mkdir creates only that one level.
        val dir = File(Environment.getExternalStorageDirectory(), "teamreach/")
        if (!dir.exists()) {
            dir.mkdir()
        }
        val photo = File(dir, fileToCopy.name)
        // If the file already exists, createNewFile leaves it alone; copy then overwrites it,
        // because FileOutputStream truncates on open.
        photo.createNewFile()
        copy(fileToCopy, photo)
        return photo

    }

    @Throws(IOException::class)
    fun copy(src: File, dst: File) {
        // Both streams are closed by use, even when a read or write throws.
        FileInputStream(src).use { input ->
            FileOutputStream(dst).use { output ->
                val buf = ByteArray(1024)
                var len: Int
                // read returns -1 at end of stream, which ends the loop; each chunk writes exactly
                // len bytes, at most 1024.
                while (input.read(buf, 0, buf.size).also { len = it } > 0) {
                    output.write(buf, 0, len)
                }
            }
        }

    }

    /**
     * Offers camera, library or cancel. The choice is matched on the label text, so renaming an
     * option means changing the label in both the array and the check.
     */
    private fun selectImage() {
        try {
            val options = arrayOf<CharSequence>("Take Photo", "Choose from Library", "Cancel")
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("Add Photo")
            builder.setItems(options) { dialog, item ->
                if (options[item] == "Take Photo") {
                    initCamera()
                } else if (options[item] == "Choose from Library") {
                    // Without READ_EXTERNAL_STORAGE, the permission is requested instead, and
                    // onRequestPermissionsResult opens the same picker once it is granted.
                    if (isPermissionGranted()) {
                        val intent = Intent(activity, MultipleImagePickerActivity::class.java)
                        intent.putExtra(Constants.KEY_UPLOAD, true)
                        intent.putExtra("key_group_members", groupMember)
                        intent.putExtra("fromPhotoGrid", true)
                        startActivityForResult(intent, 1)
                    } else {
                        takePermission()
                    }
                } else if (options[item] == "Cancel") {
                    dialog.dismiss()
                }
            }
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Choices are matched by index, so the order of the options array must match the when
     * branches.
     */
    private fun showFileOptions() {
        try {
            val options = arrayOf<CharSequence>("Capture Video from Camera", "Upload Video from Library", "Upload a File", "Cancel")
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("Upload File Options")
            builder.setItems(options) { dialog, item ->
                when (item) {
                    0 -> {
                        val intent = Intent(activity, VideoUploaderActivity::class.java)
                        intent.putExtra("key_group_members", groupMember)
                        // Both video choices open the same activity with the same result code and
                        // differ only in the "REQUEST" extra they pass.
                        intent.putExtra("REQUEST", 602)
                        startActivityForResult(intent, REQUEST_VIDEO)
                    }
                    1 -> {
                        val intent = Intent(activity, VideoUploaderActivity::class.java)
                        intent.putExtra("key_group_members", groupMember)
                        intent.putExtra("REQUEST", 601)
                        startActivityForResult(intent, REQUEST_VIDEO)
                    }
                    2 -> {
                        val intent = with(Intent(Intent.ACTION_OPEN_DOCUMENT)) {
                            type = "*/*"
                            putExtra(
                                    Intent.EXTRA_MIME_TYPES, arrayOf(
                                    "video/*",
                                    "audio/*",
                                    "text/plain",
                                    "image/*",
                                    "application/*"
                            )
                            )
                            // CATEGORY_OPENABLE limits the picker to items that openInputStream
                            // can read in writeFile.
                            addCategory(Intent.CATEGORY_OPENABLE)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            this
                        }
                        startActivityForResult(intent, 6)

                    }
                    3 -> dialog.dismiss()
                }

            }
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing happens if no camera app resolves the intent or the image file cannot be created.
     */
    private fun initCamera() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val activity = requireActivity()
        if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = Constants.createImageFile(activity)
                if (photoFile != null)
                    mCurrentPhotoPath = photoFile.absolutePath
            } catch (ex: IOException) {
                Timber.e(ex.message)
            }
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full image into photoFile, whose path
                // was stored above for the request-2 branch.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(activity, photoFile))
                startActivityForResult(takePictureIntent, 2)
            }

        }

    }


    /**
     * Keeps fragments and titles in two lists aligned by index. getItem hands back the stored
     * instances, so the upload callbacks reach the very pages on screen.
     */
    private inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()
        override fun getItem(position: Int): Fragment {
            Log.d("ItemChange", "pos :$position")
            return mFragmentList[position]
        }


        fun addFragment(fragment: Fragment, title: String) {
            // Inside this inner class, arguments refers to PhotosFragment's bundle, so both pages
            // receive key_group_members too.
            fragment.arguments = arguments
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)

        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is granted to the app.
     */
    private fun isPermissionGranted(): Boolean {
        return if (ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            true
        } else
            return false
    }

    /**
     * 1005 is the request code that onRequestPermissionsResult matches.
     */
    private fun takePermission() {
        ActivityCompat.requestPermissions(requireActivity(),
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1005)
    }

    /**
     * Only code 1005 is handled. A denial or an empty result does nothing; a grant, checked again,
     * opens the same picker as selectImage with request code 1.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1005 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.checkSelfPermission(requireActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        val intent = Intent(activity, MultipleImagePickerActivity::class.java)
                        intent.putExtra(Constants.KEY_UPLOAD, true)
                        intent.putExtra("key_group_members", groupMember)
                        intent.putExtra("fromPhotoGrid", true)

                        startActivityForResult(intent, 1)
                    }
                }
            }
        }
    }


    /**
     * Sends mCurrentFilePath with mimeType to the message-create feed. The reply is parsed with
     * Gson: rc 0 increments key_messages_sent and the unread count and notifies the files page, rc
     * 1 shows rm in an alert when it is not blank, and anything else shows a toast.
     */
    internal fun createAttachmentMessage() {
        val paramsMap: MutableMap<String, String?> = HashMap()
        paramsMap["i"] = resources.getString(R.string.instanceName)
        paramsMap["uid"] = Constants.GroupUID
        paramsMap["gid"] = groupMember!!.groupId
        paramsMap["iso"] = "0"
        // The device's default time-zone id goes with each message.
        paramsMap["tz"] = TimeZone.getDefault().id
        paramsMap["ms"] = ""
        paramsMap["idm"] = "0"
        paramsMap["loca"] = ""
        paramsMap["addr"] = ""
        paramsMap["imp"] = "0"
        paramsMap["mat"] = "file"
        paramsMap["att"] = "image"
        paramsMap["phcount"] = "image"
        paramsMap["st"] = ""
        paramsMap["msid"] = "0"
        paramsMap["islph"] = "0"
        paramsMap["token"] = FeedSecurity.getToken()
        paramsMap["attthumbnail"] = ""
        val feedUrl = Constants.buildFeedUrl(activity, R.string.group_messages_create_feed)
        Timber.d("Uploading file: $feedUrl")
        val uploader = PhotoUploader(activity, object : OnPhotoUploadListener {
            override fun onPhotoUpload(json: String) {
                try {
                    val response = Gson().fromJson(json, CreateMessageResponse::class.java)
                    if (response != null) {
                        if (response.rc == 0) {
                            val mgr: DataManager = DataManager.getInstance()
                            val sent: Int = mgr.getInt("key_messages_sent", 0)
                            mgr.setInt("key_messages_sent", sent + 1)
                            // Unlike onPhotoUpload, this builds on the in-memory count, so 3
                            // becomes 4 both in groupMember and in GroupDB.
                            val unreadCount = groupMember!!.unreadCount + 1
                            groupMember!!.unreadCount = unreadCount
                            GroupDB.incrementUnreadCount(groupMember!!.groupId, unreadCount, false)
                            (adapter.getItem(1) as? OnPhotoUploadListener)?.onPhotoUpload("Success")
                        } else if (response.rc == 1) {
                            val errorMessage: String? = response.rm
                            if (errorMessage != null && errorMessage.isNotBlank()) {
                                showAlert(errorMessage, DialogInterface.OnClickListener { dialogInterface, i ->
                                    dialogInterface.dismiss()
                                })
                            } else {
                                Toast.makeText(context, response.rm, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(context, response.rm, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(context, "Unable to send new message. Please try after sometime.", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Cleared after every reply, even when parsing throws, so the next document or
                // video starts with no leftover path.
                mCurrentFilePath = ""
            }

        }, 5, feedUrl, paramsMap, mCurrentFilePath, mimeType, "0")

        uploader.execute()

    }

    /**
     * Copies the content at uri into the app's external Downloads folder and sets mCurrentFilePath
     * only after the copy completes. It returns the FileUtils.getFileSize value, or 0.0 for a null
     * uri, a null stream or any error.
     */
    private fun writeFile(uri: Uri?): Double {
        if (uri != null) {
            mimeType = requireActivity().contentResolver.getType(uri).toString()
        }
        var fileSize = 0.0
        val buffer = ByteArray(1024)

        var read: Int
        try {
            // Only the last path segment is kept, so "a/b/report.pdf" becomes "report.pdf". An
            // empty name, "." or ".." becomes "file_" plus a timestamp.
            fileName = File(fileName).name
            if (TextUtils.isEmpty(fileName) || fileName == "." || fileName == "..") {
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
                fileName = "file_$timeStamp"
            }
            val externalFilesDir = getActivity()?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val directory: File?
            if (externalFilesDir != null) {
                directory = externalFilesDir
                if (!directory.exists())
                    directory.mkdir()
            } else {
                directory = getActivity()?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            }

            val file = File(directory, fileName)
            // The canonical path must lie under the target folder; otherwise the thrown
            // IOException is caught below, and the caller shows "Cannot upload selected file".
            if (directory != null && !file.canonicalPath.startsWith(directory.canonicalPath + File.separator))
                throw IOException("Invalid file name")
            // A file already using the name is reused, and FileOutputStream truncates it before
            // writing.
            if (!file.exists())
                file.createNewFile()

            val inputStream = if (uri != null)
                getActivity()?.contentResolver?.openInputStream(uri)
            else
                null

            // With no stream, the copy is skipped: the size stays 0.0 and the path stays empty.
            inputStream?.use {
                FileOutputStream(file).use { os ->
                    while (inputStream.read(buffer).also { read = it } > 0) {
                        // copyOfRange writes exactly the bytes just read, and maxOf keeps the end
                        // index from going negative.
                        os.write(buffer.copyOfRange(0, maxOf(0, read)))
                    }
                }
                // The output stream has already been closed by use here, so length() counts every
                // byte written.
                fileSize = FileUtils.getFileSize(file.length())
                mCurrentFilePath = file.absolutePath
            }


        } catch (e: Exception) {
            // Errors are only logged; the caller learns of the failure from the empty
            // mCurrentFilePath.
            Timber.d("Something went wrong.")
        }
        return fileSize
    }

    private fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shows a dialog that can only be closed with its OK button. If the fragment has no context,
     * requireContext throws, and the error is only printed.
     */
    protected fun showAlert(message: String, clickListener: DialogInterface.OnClickListener) {
        try {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(message)
            builder.setPositiveButton("OK", clickListener)
            builder.setCancelable(false)

            val alert: AlertDialog = builder.create()
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
