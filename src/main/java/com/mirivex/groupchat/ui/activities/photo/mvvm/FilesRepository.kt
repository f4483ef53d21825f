/*
 * Fetches a file-attachment feed with Retrofit and RxJava and passes each result to one LiveData
 * that callers observe. fetchFiles builds the API from RetrofitInstance, does the network work on
 * the IO scheduler and delivers on the main thread. Each subscription is kept in a
 * CompositeDisposable so that clear can dispose of requests still running. fetchFiles and
 * observeFileAttachment return the same LiveData instance, so every fetch updates the same
 * observers.
 */
package com.mirivex.groupchat.ui.activities.photo.mvvm

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.mirivex.groupchat.api.PhotosApi
import com.mirivex.groupchat.network.RetrofitInstance
import com.mirivex.groupchat.ui.activities.photo.model.FileAttachment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class FilesRepository {

    /**
     * This single LiveData is shared by every fetch. On error it receives null, so observers must
     * handle a null value.
     */
    private val fileAttachLiveData = MutableLiveData<FileAttachment>()
    private var photosApi: PhotosApi? = null
    private var fileAttachObservable: Observable<FileAttachment>? = null
    private var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    fun observeFileAttachment(): MutableLiveData<FileAttachment> {
        return fileAttachLiveData
    }

    fun fetchFiles(context: Context, map: Map<String, String>): MutableLiveData<FileAttachment> {
        // The API is built again on each call. If api or the observable is null, the safe calls
        // skip the subscription and the LiveData comes back unchanged.
        photosApi = RetrofitInstance(context).api?.create(PhotosApi::class.java)
        fileAttachObservable = photosApi?.pullFilesFeed(map)
        fileAttachObservable?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeWith(object : DisposableObserver<FileAttachment>() {

                    override fun onNext(fileAttachment: FileAttachment) {
                        // postValue is used instead of setValue, so the value is handed to the
                        // main thread even if it is posted from another thread.
                        fileAttachLiveData.postValue(fileAttachment)
                    }

                    override fun onError(e: Throwable) {
                        // Null tells observers that the fetch failed, unlike an empty feed.
                        fileAttachLiveData.postValue(null)
                        Timber.e(e)
                    }

                    override fun onComplete() {
                        Timber.d("File Attachment Data Completed!!")
                    }
                })?.let { compositeDisposable?.add(it) }
        return fileAttachLiveData
    }

    /**
     * clear disposes of every tracked subscription but keeps the container usable, so fetchFiles
     * can still be called afterwards.
     */
    fun clear() {
        if (compositeDisposable != null) {
            compositeDisposable?.clear()
        }
    }
}
