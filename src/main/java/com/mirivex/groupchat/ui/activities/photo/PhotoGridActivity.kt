/*
 * Lets a user browse a group's photos and files in two swipeable tabs and add new items to either.
 * The forward button opens a photo menu (camera or multi-image picker) on the first tab or a file
 * menu (video capture, video pick or any document) on the second, and results come back through
 * onActivityResult keyed by request code. Camera photos go to the photo feed through PhotoUploader
 * and are reported to onPhotoUpload, while documents are copied into app storage by writeFile and
 * videos are re-encoded to an mp4, and both are then sent by createAttachmentMessage. The fields
 * mCurrentPhotoPath, mCurrentFilePath and mimeType carry the pending file from launching a picker,
 * through its result, to the upload callback that clears them. On back, the group member is
 * returned to the caller.
 */
package com.mirivex.groupchat.ui.activities.photo

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.compressor.VideoCompress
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
import com.mirivex.groupchat.ui.activities.photo.fragments.FilesTabFragment
import com.mirivex.groupchat.ui.activities.photo.fragments.PhotosTabFragment
import com.mirivex.groupchat.ui.activities.video.VideoUploaderActivity
import com.mirivex.groupchat.utilities.Constants
import com.mirivex.groupchat.utilities.FileUtils
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.R
import java.io.File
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
 * Serves as the click listener for both radio buttons and as the upload listener for camera
 * photos.
 */
class PhotoGridActivity : BaseFrameActivity(), View.OnClickListener, OnPhotoUploadListener {

	/**
	 * Read from the "key_group_members" extra. Its groupId goes into every upload, its unreadCount
	 * is raised after successful sends, and it is handed back in exitActivity.
	 */
	private var groupMember: GroupMember? = null
	private lateinit var radioPhotos: RadioButton
	private lateinit var radioFiles: RadioButton
	private lateinit var viewPager: ViewPager
	/**
	 * Set by initCamera before the camera starts, used when request code 2 returns, and deleted
	 * and nulled in onPhotoUpload.
	 */
	private var mCurrentPhotoPath: String? = null
	private lateinit var adapter: TabAdapter
	/**
	 * Set by writeFile from the content resolver, or to "video/mp4" after compression, and sent
	 * with the file in createAttachmentMessage.
	 */
	private var mimeType = ""
	private var fileName: String = ""
	/**
	 * Path of the local copy or compressed video waiting to be sent; null once a send has finished
	 * or a copy has failed.
	 */
	private var mCurrentFilePath: String? = ""
	private var mp4Composer: Mp4Composer? = null

	/**
	 * Shared by both video options in showFileOptions; the result carries the video's Uri.
	 */
	private val REQUEST_VIDEO = 102

	private val glFilter: GlFilter = GlFilterGroup(GlFilter())

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentPane(R.layout.groupchat_photo_list)
		viewPager = findViewById(R.id.photo_files_viewpager)
		radioPhotos = findViewById(R.id.radio_photos)
		radioFiles = findViewById(R.id.radio_files)
		val intent = intent
		val bundle = intent.extras
		if (bundle != null) {
			groupMember = bundle.getParcelable("key_group_members")
		}
		radioPhotos.setOnClickListener(this)
		radioFiles.setOnClickListener(this)
		// Tab order is relied on elsewhere: position 0 is photos and 1 is files in onClick,
		// onPageSelected, onForwardButtonPressed and the getFragment(0) and getFragment(1) calls.
		adapter = TabAdapter(supportFragmentManager)
		adapter.addFragment(PhotosTabFragment(), "PHOTOS")
		adapter.addFragment(FilesTabFragment(), "FILES")
		viewPager.adapter = adapter
		viewPager.currentItem = 0
		// Keeps the radio buttons in step with swipes; onClick handles the opposite direction.
		viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(i: Int, v: Float, i1: Int) {

			}

			override fun onPageSelected(i: Int) {
				if (i == 0) {
					radioPhotos.isChecked = true
				} else {
					radioFiles.isChecked = true
				}
			}

			override fun onPageScrollStateChanged(i: Int) {

			}

		})
		// The forward button is shown as a plus sign, and presses go to onForwardButtonPressed.
		forwardButton?.let {
			it.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.plussymbol))
			it.visibility = View.VISIBLE
		}
		setActivityTitle("Library")
	}

	override fun onClick(view: View) {
		when {
			view.id == R.id.radio_photos -> {
				viewPager.currentItem = 0
			}
			view.id == R.id.radio_files -> {
				viewPager.currentItem = 1
			}
		}
	}

	/**
	 * Receives the server reply for a camera photo posted from request code 2. The reply is parsed
	 * as a Group, and rc 0 means the photo was accepted.
	 */
	override fun onPhotoUpload(response: String) {

		val group: Group? = Group.parse(response)
		if (group != null) {
			if (group.rc == 0) {
				Constants.isMessageUpdate = true
				Constants.isPhotoUpload = true
				// The new unread count is the stored GroupDB count plus one, written to both the
				// member and the database; for example, a stored 4 becomes 5.
				groupMember!!.let {
					val unread = GroupDB.getUnreadCount(it.groupId, 0, false) + 1
					it.unreadCount = unread
					GroupDB.incrementUnreadCount(it.groupId, unread, false)
				}
				// An approved photo (1) is visible at once; any other value means it waits for
				// approval.
				if (group.isPhotoApproved == 1)
					Toast.makeText(context, "Photo added successfully.", Toast.LENGTH_SHORT).show()
				else
					Toast.makeText(context, "Thanks! Your photo has been submitted for approval.", Toast.LENGTH_SHORT).show()
				(adapter.getFragment(0) as? OnPhotoUploadListener)?.onPhotoUpload("Success")
			} else {
				Toast.makeText(context, group.rm, Toast.LENGTH_SHORT).show()
			}
		} else {
			Toast.makeText(context, "Unable to add photo.", Toast.LENGTH_SHORT).show()
		}
		// The temporary camera file is removed whatever the outcome, and the path is nulled so the
		// next capture starts fresh.
		val file = File(mCurrentPhotoPath!!)
		if (file.exists()) {
			file.delete()
		}
		mCurrentPhotoPath = null
	}

	override fun onForwardButtonPressed(view: View) {
		super.onForwardButtonPressed(view)
		if (viewPager.currentItem == 0)
			selectImage()
		else
			showFileOptions()
	}

	/**
	 * Photos are updated in GroupDB before exitActivity sets the result and finishes.
	 */
	override fun onBackPressed() {
		GroupDB.getInstance().updateAllPhotos()
		exitActivity()
		super.onBackPressed()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Cancelled or failed pickers are ignored and leave any pending paths as they are.
		if (resultCode != RESULT_OK)
			return
		when (requestCode) {
			// Document picker result. The file is copied first so its size can be measured against
			// the configured limit, which defaults to 8 MB. For example, 12.3 MB against a limit
			// of 8 gives the alert and deletes the copy, while 3.0 MB is sent.
			6 -> {
				fileName = FileUtils.getFileName(context, data!!.data)
				val fileSize = writeFile(data.data)
				val maxSize = DataManager.getInstance().getInt("key_post_max_size", 8)
				if (fileSize > maxSize) {
					showAlert("Files larger than $maxSize" + "MB are not supported")
					if (!TextUtils.isEmpty(mCurrentFilePath))
					//delete the copied file if not uploaded
						File(mCurrentFilePath!!).let {
							if (it.exists()) {
								it.delete()
							}
						}
				} else if (!TextUtils.isEmpty(mCurrentFilePath)) {
					createAttachmentMessage()
				} else {
					showToast("Unable to read the selected file.")
				}
			}
			// The video is re-encoded to 360x640 AVC with aspect-fit into the external cache,
			// named VID_ plus a yyyyMMdd_HHmmss timestamp.
			REQUEST_VIDEO -> {
				val videoUri = data!!.data
				if (videoUri != null) {
					try {
						val videoPath60 = "${context.externalCacheDir}" + File.separator + "VID_" +
							SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4"

						val compressDialog = ProgressDialog(context)
						compressDialog.setMessage("Compressing file ...")
						compressDialog.isIndeterminate = false
						compressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
						compressDialog.setProgressNumberFormat(null)
						compressDialog.setCancelable(false)
						compressDialog.show()
						// Lollipop and later use Mp4Composer; older versions fall back to
						// compressFile, which runs VideoCompress and shows its own dialog.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

							mp4Composer = Mp4Composer(videoUri.toString(), videoPath60)
								.size(360, 640)
								.fillMode(FillMode.PRESERVE_ASPECT_FIT)
								.videoFormatMimeType(VideoFormatMimeType.AVC)
								.filter(glFilter)
								.listener(object : Mp4Composer.Listener {
									// Progress is a fraction, so 0.42 shows as 42 on the dialog;
									// dialog updates are posted with runOnUiThread.
									override fun onProgress(progress: Double) {
										Timber.d("onProgress = %s", progress)
										context.runOnUiThread {

											compressDialog.progress = (progress * 100).toInt()
										}
									}

									// Path and mime type are set only on completion, so
									// createAttachmentMessage sends the finished mp4. The dismiss
									// call runs straight away, while the send is posted to the UI
									// thread.
									override fun onCompleted() {
										Timber.d("onCompleted()")
										context.runOnUiThread {
											compressDialog.progress = 100
											mCurrentFilePath = videoPath60
											mimeType = "video/mp4"
											createAttachmentMessage()
										}
										compressDialog.dismiss()
									}

									// On cancel or failure no message is sent, and
									// mCurrentFilePath keeps its previous value.
									override fun onCanceled() {
										compressDialog.dismiss()
									}

									override fun onFailed(exception: Exception) {
										Timber.e("onFailed() %s", exception.message)
										compressDialog.dismiss()
									}
								})
								.start()

						} else {
							compressDialog.dismiss()
							compressFile(videoUri.toString())
						}
					} catch (e: Exception) {
						e.printStackTrace()
					}
				} else {
					showToast("Cannot upload selected video")
				}
			}
			// The camera wrote the image to mCurrentPhotoPath through EXTRA_OUTPUT, so the result
			// Intent is not read. The server reply arrives in this activity's onPhotoUpload.
			2 -> {
				if (mCurrentPhotoPath != null) {
					val uploadURL: String
					try {
						uploadURL = Constants.buildFeedUrl(context, R.string.group_photos_create_feed)
						val fields = HashMap<String, String>()
						fields["i"] = resources.getString(R.string.instanceName)
						fields["uid"] = Constants.GroupUID
						fields["gid"] = groupMember!!.groupId
						fields["Photo"] = "image"
						fields["token"] = FeedSecurity.getToken()

						PhotoUploader(this, this, 1, uploadURL, fields, mCurrentPhotoPath, null, "0")
							.execute()

					} catch (e: Exception) {
						Timber.e(e.message)
					}

				}
			}
		}
	}

	/**
	 * Returns quietly when no file exists at filePath. Otherwise it passes the original size (in
	 * MB, from FileUtils.getFileSize) to compressVideoAuto and, on success, sends the cache copy.
	 */
	private fun compressFile(filePath: String) {
		val videoPath720 = "$externalCacheDir${File.separator}VID_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())}.mp4"

		val originalVideo = File(filePath)
		if (!originalVideo.exists()) {
			Log.e(this::class.java.simpleName, "File not found!")
			return
		}
		VideoCompress.compressVideoAuto(FileUtils.getFileSize(originalVideo.length()), filePath, videoPath720, object : VideoCompress.CompressListener {
			// Created in onStart. The other callbacks touch it inside try blocks, so if onStart
			// has not run, the failure is caught and printed.
			lateinit var dialog: ProgressDialog

			override fun onStart() {
				dialog = ProgressDialog(context)
				dialog.setMessage("Compressing file ...")
				dialog.isIndeterminate = false
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
				dialog.setProgressNumberFormat(null)
				dialog.setCancelable(false)
				dialog.show()
			}

			override fun onSuccess() {
				Log.v(this::class.java.simpleName, "Compress Success!\nEnd at: ${SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())}")

				try {
					dialog.dismiss()
					mCurrentFilePath = videoPath720
					mimeType = "video/mp4"
                    createAttachmentMessage()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			override fun onFail() {
				Log.v(this::class.java.simpleName, "Compress Failed!")
				try {
					dialog.dismiss()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			// Percent is shown as-is on the 0–100 dialog scale and truncated, so 57.8 shows as 57.
			override fun onProgress(percent: Float) {
				Log.v(this::class.java.simpleName, "$percent%")
				try {
					dialog.progress = percent.toInt()
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		})
	}

	/**
	 * The result carries the member, whose unread count may have changed, and a fragment index of
	 * 0 for the caller.
	 */
	private fun exitActivity() {
		val intent = Intent()
		intent.putExtra("key_group_members", groupMember)
		intent.putExtra("key_fragment", 0)
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
		setResult(Activity.RESULT_OK, intent)
		finish()
	}

	/**
	 * Options are matched by label text. The library picker opens only when READ_EXTERNAL_STORAGE
	 * is granted; otherwise permission is requested, and onRequestPermissionsResult opens the
	 * picker once it is granted.
	 */
	private fun selectImage() {
		try {
			val items = arrayOf<CharSequence>("Take Photo", "Choose from Library", "Cancel")
			val builder = AlertDialog.Builder(this)
			builder.setTitle("Add Photo")
			builder.setItems(items) { dialog, item ->
				when {
					items[item] == "Take Photo" -> initCamera()
					items[item] == "Choose from Library" -> if (isPermissionGranted) {
						val gallery = Intent(this@PhotoGridActivity, MultipleImagePickerActivity::class.java)
						gallery.putExtra(Constants.KEY_UPLOAD, true)
						gallery.putExtra("key_group_members", groupMember)
						gallery.putExtra("fromPhotoGrid", true)
						startActivityForResult(gallery, 0)
					} else {
						takePermission()
					}
					items[item] == "Cancel" -> dialog.dismiss()
				}
			}
			builder.show()
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		when(requestCode) {
			// 1005 matches takePermission. The permission is checked again before launching the
			// same picker as selectImage.
			1005 -> {
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.checkSelfPermission(this@PhotoGridActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						val gallery = Intent(this@PhotoGridActivity, MultipleImagePickerActivity::class.java)
						gallery.putExtra(Constants.KEY_UPLOAD, true)
						gallery.putExtra("key_group_members", groupMember)
						gallery.putExtra("fromPhotoGrid", true)
						startActivityForResult(gallery, 0)
					}
				}
			}
		}
	}

	/**
	 * Options are matched by index. Both video choices open VideoUploaderActivity with a REQUEST
	 * extra (602 for capture, 601 for pick) and return under REQUEST_VIDEO, while "Upload a File"
	 * returns under 6.
	 */
	private fun showFileOptions() {
		try {
			val items = arrayOf<CharSequence>("Capture Video from Camera", "Upload Video from Library", "Upload a File", "Cancel")

			val builder = AlertDialog.Builder(this)
			builder.setTitle("Upload File Options")
			builder.setItems(items) { dialog, item ->
				when (item) {
					0 -> {
						//Take Video
						val video = Intent(this@PhotoGridActivity, VideoUploaderActivity::class.java)
						video.putExtra("key_group_members", groupMember)
						video.putExtra("REQUEST", 602)
						startActivityForResult(video, REQUEST_VIDEO)
					}
					1 -> {
						//Pick Video
						val video = Intent(this@PhotoGridActivity, VideoUploaderActivity::class.java)
						video.putExtra("key_group_members", groupMember)
						video.putExtra("REQUEST", 601)
						startActivityForResult(video, REQUEST_VIDEO)
					}
					2 -> {
						//Pick File
						val intent: Intent
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
							intent.type = "*/*"
							val mimeTypes = arrayOf("video/*", "text/plain", "image/*", "application/*")
							intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
						} else {
							intent = Intent(Intent.ACTION_GET_CONTENT)
							intent.type = "application/*"
						}
						intent.addCategory(Intent.CATEGORY_OPENABLE)

						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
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
	 * The image file is created and its path stored before launch, so the result handler knows
	 * where the photo is. Nothing starts if no camera app resolves or the file cannot be created.
	 */
	private fun initCamera() {
		val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(packageManager) != null) {
			// Create the File where the photo should go
			var photoFile: File? = null
			try {
				photoFile = Constants.createImageFile(this)
				if (photoFile != null) {
					mCurrentPhotoPath = photoFile.absolutePath
				}
			} catch (ex: IOException) {
				// Error occurred while creating the File
				Timber.e(ex)
			}

			// Continue only if the File was successfully created
			if (photoFile != null) {
				val photoURI = FileUtils.getFileUri(applicationContext, photoFile)
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
				startActivityForResult(takePictureIntent, 2)
			}
		}
	}

	/**
	 * Checked again on every read, so it reflects grants made while the activity is open.
	 */
	private val isPermissionGranted: Boolean
		get() = ContextCompat.checkSelfPermission(this@PhotoGridActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

	private fun takePermission() {
		ActivityCompat.requestPermissions(this@PhotoGridActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
			1005)
	}

	/**
	 * Sends the file at mCurrentFilePath with mimeType, so both must be set before calling, as the
	 * document and video paths do. Most parameters are fixed values, plus the group id, time zone
	 * id and token. The reply is parsed with Gson into CreateMessageResponse.
	 */
	internal fun createAttachmentMessage() {
		val params = HashMap<String, String>()
		params["i"] = resources.getString(R.string.instanceName)
		params["uid"] = Constants.GroupUID
		params["gid"] = groupMember!!.groupId
		params["iso"] = "0"
		params["tz"] = TimeZone.getDefault().id
		params["ms"] = ""
		params["idm"] = "0"
		params["loca"] = ""
		params["addr"] = ""
		params["imp"] = "0"
		params["mat"] = "file"
		params["att"] = "image"
		params["phcount"] = "image"
		params["st"] = ""
		params["msid"] = "0"
		params["islph"] = "0"
		params["token"] = FeedSecurity.getToken()
		params["attthumbnail"] = ""
		val messageURL = Constants.buildFeedUrl(applicationContext, R.string.group_messages_create_feed)
		Timber.d("Uploading file: $messageURL")

		PhotoUploader(context, object : OnPhotoUploadListener {
			override fun onPhotoUpload(response: String) {
				try {
					val createMessageResponse: CreateMessageResponse? =
						Gson().fromJson(response, CreateMessageResponse::class.java)

					if (createMessageResponse != null) {
						// rc 0 raises the stored sent-message counter by one and the member's
						// unread count by one, then tells the files tab to refresh. Unlike
						// onPhotoUpload, this count starts from the in-memory value rather than
						// GroupDB. rc 1 shows an alert; any other code shows a toast.
						if (createMessageResponse.rc == 0) {
							val dataManager = DataManager.getInstance()
							dataManager.setInt("key_messages_sent", dataManager.getInt("key_messages_sent", 0) + 1)
							groupMember!!.let {
								val unread = it.unreadCount + 1
								it.unreadCount = unread
								GroupDB.incrementUnreadCount(it.groupId, unread, false)
							}
							(adapter.getFragment(1) as? OnPhotoUploadListener)?.onPhotoUpload("Success")
						} else if (createMessageResponse.rc == 1) {
							showAlert(createMessageResponse.rm)
						} else {
							Toast.makeText(context, createMessageResponse.rm, Toast.LENGTH_SHORT).show()
						}
					} else {
						Toast.makeText(context, "Unable to send new message. Please try after sometime.", Toast.LENGTH_SHORT).show()
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}

				// Cleared on every reply, whether or not the send succeeded; the local copy itself
				// is left on disk.
				mCurrentFilePath = null
			}
		}, 5, messageURL, params, mCurrentFilePath, mimeType, "0")
			.execute()
	}

	/**
	 * Copies the content at uri into the app's external Downloads folder under fileName. It
	 * returns the copy's size in MB from FileUtils.getFileSize and records its path in
	 * mCurrentFilePath.
	 */
	private fun writeFile(uri: Uri?): Double {
		if (uri != null)
			mimeType = "${contentResolver.getType(uri)}"
		var fileSizeMb = 0.0
		val context = this
		try {
			val bufferSize = 1024
			val buffer = ByteArray(bufferSize)
			// Keeps only the last path segment, so "a/b.pdf" becomes "b.pdf". An empty name, ".",
			// or ".." is replaced by "file_" plus a timestamp.
			fileName = File(fileName).name
			if (TextUtils.isEmpty(fileName) || fileName == "." || fileName == "..")
				fileName = "file_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
			var directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
			if (directory != null) {
				if (!directory.exists())
					directory.mkdir()
			} else {
				directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
			}
			val outPath = File(directory, fileName)
			// An existing file with the same name is reused, and FileOutputStream overwrites its
			// contents.
			if (!outPath.exists())
				outPath.createNewFile()
			val inputStream = (if (uri != null) context.contentResolver.openInputStream(uri) else null)!!
			inputStream.use {
				val outStream = FileOutputStream(outPath)
				outStream.use {
					var len: Int
					// Copies in 1024-byte chunks until read returns 0 or -1 at end of stream.
					while (true) {
						len = inputStream.read(buffer)
						if (len <= 0)
							break
						outStream.write(buffer.copyOfRange(0, len.coerceAtLeast(0)))
					}
					// Any exception skips this, so the method returns 0.0 and mCurrentFilePath is
					// cleared.
					fileSizeMb = FileUtils.getFileSize(outPath.length())
					mCurrentFilePath = outPath.absolutePath
					inputStream.close()
					outStream.close()
				}
			}
		} catch (e: java.lang.Exception) {
			Timber.d("Something went wrong.")
			mCurrentFilePath = null
		}

		return fileSizeMb
	}

	/**
	 * Keeps fragments in insertion order. Each one gets the activity's intent extras as arguments,
	 * and getFragment returns the same instance that the list holds, so upload callbacks reach the
	 * live tab.
	 */
	private inner class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
		private val mFragmentList = ArrayList<Fragment>()
		private val mFragmentTitleList = ArrayList<String>()

		override fun getItem(position: Int): Fragment {
			return mFragmentList[position]
		}

		override fun getCount(): Int {
			return mFragmentList.size
		}

		fun addFragment(fragment: Fragment, title: String) {
			fragment.arguments = intent.extras
			mFragmentList.add(fragment)
			mFragmentTitleList.add(title)
		}

		fun getFragment(pos: Int): Fragment {
			return mFragmentList[pos]
		}

		override fun getPageTitle(position: Int): CharSequence? {
			return mFragmentTitleList[position]
		}
	}

	companion object {
		private const val TAG = "PhotoGridActivity"
	}
}
