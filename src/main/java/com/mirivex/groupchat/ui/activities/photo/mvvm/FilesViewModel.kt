package com.mirivex.groupchat.ui.activities.photo.mvvm

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.mirivex.groupchat.ui.activities.photo.model.FileAttachment

/**
 * The files of the files tab. It outlives configuration changes of the tab; the fetch itself is
 * done by FilesRepository.
 */
class FilesViewModel : ViewModel() {

    private val filesRepository = FilesRepository()

    /**
     * Fetches the files feed with the query parameters in map (i, uid, gid). The result, or null
     * when the fetch failed, arrives through getFileAttachObserve().
     */
    fun pullFilesAttachment(context: Context, map: Map<String, String>) {
        filesRepository.fetchFiles(context, map)
    }

    fun getFileAttachObserve(): MutableLiveData<FileAttachment> {
        return filesRepository.observeFileAttachment()
    }

    /**
     * Disposes the running fetches. The model stays usable.
     */
    fun clear() {
        filesRepository.clear()
    }

    override fun onCleared() {
        super.onCleared()
        clear()
    }
}
