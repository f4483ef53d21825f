/*
 * Lists a group's file attachments in a two-column grid inside a pull-to-refresh layout and opens
 * a tapped file in PhotoViewPagerActivity. onCreateView builds the layout and its empty-state
 * view, and onActivityCreated reads the group member, sets up the grid and gets the
 * FilesViewModel. loadData runs on resume, on refresh and after an upload. It asks the ViewModel
 * for attachments and binds a fresh FilesAdapter each time its LiveData emits. The activity's
 * add-files view is shown only while this tab is visible and the grid has items, and groupMember
 * and filesViewModel must be set before onResume calls loadData.
 */
package com.mirivex.groupchat.ui.activities.photo.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.mirivex.groupchat.listeners.OnPhotoUploadListener
import com.mirivex.groupchat.mvp.DataManager
import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.mvp.data.Photos
import com.mirivex.groupchat.ui.activities.photo.PhotoViewPagerActivity
import com.mirivex.groupchat.ui.activities.photo.model.Attachment
import com.mirivex.groupchat.ui.activities.photo.model.FileAttachment
import com.mirivex.groupchat.ui.activities.photo.mvvm.FilesViewModel
import com.mirivex.groupchat.ui.custom.GridSpacingItemDecoration
import com.mirivex.groupchat.utilities.FileUtils
import com.mirivex.groupchat.utilities.ImageUtils
import com.mirivex.groupchat.utilities.Utils
import com.talredex.Mirivex.R
import java.util.Locale

class FilesTabFragment : Fragment(), OnPhotoUploadListener {

    lateinit var recyclerView: RecyclerView
    lateinit var filesViewModel: FilesViewModel
    lateinit var groupMember: GroupMember
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Assigned only inside loadData's observer, just before a new FilesAdapter is attached, so the
     * adapter reads whatever list the latest emission delivered.
     */
    lateinit var filesList: List<Attachment>

    /**
     * Holds the thumbnail, extension icon, file name and video-play overlay of one grid cell.
     */
    class FilesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_file_thumb)
        val ivExtension: ImageView = itemView.findViewById(R.id.iv_file_extension)
        val tvFileName: TextView = itemView.findViewById(R.id.tv_attachment_file_name)
        val ivVideoPlay: ImageView = itemView.findViewById(R.id.iv_play_video)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(inflater.context)
            .inflate(R.layout.fragment_files_attachment, container, false)
        // The layout's root must itself be a SwipeRefreshLayout, otherwise this cast throws.
        mSwipeRefreshLayout = view as SwipeRefreshLayout
        recyclerView = mSwipeRefreshLayout.findViewById(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        val ivNoData = mSwipeRefreshLayout.findViewById<ImageView>(R.id.iv_no_data_image)
        val tvNoData = mSwipeRefreshLayout.findViewById<TextView>(R.id.tv_no_data_text)
        val tvAddFiles = mSwipeRefreshLayout.findViewById<TextView>(R.id.tv_add_item_button)
        ivNoData.setImageResource(R.drawable.ic_file)
        tvNoData.text = resources.getText(R.string.add_your_first_file_text)
        tvAddFiles.text = "+ Add File"
        // The empty-state button forwards its tap to the activity's add-files view, so the add
        // flow stays in the activity; the safe call makes this a no-op if that view is absent.
        tvAddFiles.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val ivFilesView = requireActivity().findViewById<ImageView>(R.id.iv_add_files)
                ivFilesView?.performClick()
            }
        })
        return mSwipeRefreshLayout
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the caller did not put a GroupMember under this key; loadData and the click
        // handler depend on it.
        groupMember = requireArguments().getParcelable("key_group_members")!!
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.setHasFixedSize(true)
        val spacingTop = Utils.dipConverter(context, 5f)
        // The span count of 2 matches the GridLayoutManager above, and the 5dp spacing is
        // converted to pixels first.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, spacingTop, false))
        filesViewModel = ViewModelProvider(this)[FilesViewModel::class.java]
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadData()
            }
        })
    }

    /**
     * Called as the tab becomes visible or hidden. When visible, the add-files view shows only if
     * the grid has items, else it is made invisible. When hidden, it is hidden only if items
     * exist; otherwise it is left as it was.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && activity != null) {
            val ivFilesView = requireActivity().findViewById<View>(R.id.iv_add_files)
            if (ivFilesView != null && isItemPresent) {
                ivFilesView.visibility = View.VISIBLE
            } else if (ivFilesView != null) {
                ivFilesView.visibility = View.INVISIBLE
            }
        } else if (activity != null) {
            val ivFilesView = requireActivity().findViewById<View>(R.id.iv_add_files)
            if (ivFilesView != null && isItemPresent) {
                ivFilesView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * True only when an adapter is attached and reports at least one item; a null adapter, before
     * data arrives or after an empty response, counts as no items.
     */
    private val isItemPresent: Boolean
        private get() {
            if (recyclerView.adapter != null)
                if (recyclerView.adapter!!.itemCount > 0)
                    return true

            return false
        }

    inner class FilesAdapter : RecyclerView.Adapter<FilesViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FilesViewHolder {

            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.groupchat_staggered_file_item, viewGroup, false)
            return FilesViewHolder(view)

        }

        override fun getItemCount(): Int = filesList.size

        override fun onBindViewHolder(viewHolder: FilesViewHolder, pos: Int) {

            val v = viewHolder.itemView

            Glide.with(v.context)
                .load(filesList[pos].attachmentThumb)
                .placeholder(R.drawable.ic_file_default)
                .into(viewHolder.ivImage)

            // The same attachment string is later used as the download URL, so only this local
            // copy is trimmed for display.
            var fileName: String = filesList[pos].attachment
            // Keep only the part after the last "_____" separator
            if (!fileName.isNullOrEmpty() && fileName.contains("_____")) {
                // For example "abc_____report.pdf" becomes "report.pdf".
                fileName =
                    fileName.substring(fileName.lastIndexOf("_____") + "_____".length)
            }
            // Shorten long names to the first 15 and last 10 characters
            if (fileName.length > 30) {
                // A 40-character name becomes its first 15 characters, "..." and its last 10, 28
                // characters in all.
                fileName =
                    fileName.substring(0, 15) + "..." + fileName.substring(fileName.length - 10)
            }
            // Middle ellipsizing keeps the end of the name, and so the extension, visible if the
            // view still has to clip it.
            viewHolder.tvFileName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            viewHolder.tvFileName.text = fileName

            // Reset first because holders are recycled; only the video extensions below turn the
            // overlay back on.
            viewHolder.ivVideoPlay.visibility = View.GONE

            var extension: String = ""
            if (!fileName.isNullOrBlank()) {
                // Taken from the shortened name, which keeps its last 10 characters. With no dot,
                // lastIndexOf returns -1, so the whole name becomes the extension.
                extension = fileName.substring(fileName.lastIndexOf(".") + 1)
                viewHolder.ivExtension.setImageDrawable(
                    ImageUtils.getFileAttachmentDrawable(
                        context,
                        extension
                    )
                )
                when (extension.lowercase(Locale.ROOT)) {
                    "mp4" -> viewHolder.ivVideoPlay.visibility = View.VISIBLE
                    "mov" -> viewHolder.ivVideoPlay.visibility = View.VISIBLE
                    "3gp" -> viewHolder.ivVideoPlay.visibility = View.VISIBLE
                }
            }

            // The tag holds an empty string when the name was blank.
            viewHolder.itemView.tag = extension
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // pos is captured when the cell is bound, so the click reads filesList at that
                    // index.
                    if (!TextUtils.isEmpty(filesList[pos].attachment as String)) {
                        try {
                            val photoList = ArrayList<Photos>()
                            val photos = Photos()
                            photos.messageId = filesList[pos].messageId
                            photos.groupId = groupMember.groupId
                            photos.userId = filesList[pos].userId

                            // The thumbnail is passed as image2x only for names ending in ".mp4"
                            // or ".mov" or judged an image by FileUtils; other files leave it
                            // unset.
                            if (filesList[pos].attachment.endsWith(".mp4") || filesList[pos].attachment.endsWith(
                                    ".mov"
                                ) || FileUtils.isFileImage(filesList[pos].attachment)
                            ) {
                                photos.image2x = filesList[pos].attachmentThumb
                            }
                            photoList.add(photos)
                            // The viewer gets a one-item list, so the position extra is always 0.
                            val intent = Intent(
                                this@FilesTabFragment.view!!.context,
                                PhotoViewPagerActivity::class.java
                            )
                            intent.putExtra(
                                "key_group_members",
                                groupMember
                            )
                            intent.putExtra("isDeleteEnabled", false)
                            intent.putExtra("position", 0)
                            intent.putExtra("message_id", filesList[pos].messageId)
                            intent.putExtra("download_url", filesList[pos].attachment)
                            intent.putParcelableArrayListExtra(
                                "key_photo_list",
                                photoList
                            )
                            startActivity(intent)
                        } catch (ex: Exception) {
                            Toast.makeText(
                                this@FilesTabFragment.view!!.context,
                                "Something went wrong, try later.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }
            })
        }


    }

    fun loadData() {
        // Removing earlier observers first keeps repeated loadData calls from stacking observers,
        // which would rebuild the grid once per observer on each emission.
        filesViewModel.getFileAttachObserve().removeObservers(viewLifecycleOwner)
        filesViewModel.pullFilesAttachment(requireContext(), getQueryMap())
        // LiveData hands the latest held value to a newly active observer at once, so an earlier
        // result can render before the new pull finishes.
        filesViewModel.getFileAttachObserve().observe(viewLifecycleOwner, object : Observer<FileAttachment?> {
            override fun onChanged(fileAttachment: FileAttachment?) {
                if (fileAttachment != null) {
                    filesList = fileAttachment.attachments
                    // A new adapter is attached on every emission instead of notifying the old
                    // one, so the whole grid rebinds.
                    recyclerView.adapter = FilesAdapter()
                    val layout = view!!.findViewById<LinearLayout>(R.id.layout_no_data)
                    // The null check guards the attachments list; an empty list shows the no-data
                    // layout.
                    layout.visibility = if (filesList == null || filesList.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // Clearing the adapter makes isItemPresent false, so the add-files view below
                    // is made invisible.
                    recyclerView.adapter = null
                    val layout = view!!.findViewById<LinearLayout>(R.id.layout_no_data)
                    layout.visibility = View.VISIBLE
                }
                val ivFilesView = requireActivity().findViewById<View>(R.id.iv_add_files)
                // Applies the same visibility rule as setUserVisibleHint once the item count is
                // known.
                if (userVisibleHint && ivFilesView != null && isItemPresent) {
                    ivFilesView.visibility = View.VISIBLE
                } else if (ivFilesView != null) {
                    ivFilesView.visibility = View.INVISIBLE
                }
                // Stops the refresh spinner in both branches, whether or not data arrived.
                mSwipeRefreshLayout.setRefreshing(false)
            }
        })
    }

    /**
     * Builds the request: "i" is the instanceName string resource, "uid" the stored user id (empty
     * if none is stored), and "gid" the group id from groupMember.
     */
    private fun getQueryMap(): Map<String, String> {
        val map: MutableMap<String, String> = HashMap()
        val instanceName = getString(R.string.instanceName)
        map["i"] = instanceName
        val uid = DataManager.getInstance().getString("key_uid", "")
        map["uid"] = uid
        val groupId = groupMember.groupId
        map["gid"] = groupId
        return map
    }

    /**
     * An upload finishing triggers a reload, so the new file appears in the grid.
     */
    override fun onPhotoUpload(response: String?) {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        filesViewModel.clear()

    }

}
