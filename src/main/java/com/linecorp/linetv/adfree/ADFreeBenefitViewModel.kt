/*
 * Holds the benefit page state shared by the activity and its fragment. displayLiveData carries
 * the campaign logo and text, and confirmLiveData records that confirm was clicked.
 */
package com.linecorp.linetv.adfree

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable

class ADFreeBenefitViewModel : ViewModel() {

    data class ADFreeDisplayModel(
        val logo: String?,
        val title: String?,
        val desc: String?
    )

    private val _displayLiveData = MutableLiveData<ADFreeDisplayModel>()
    val displayLiveData: LiveData<ADFreeDisplayModel>
        get() = _displayLiveData

    /**
     * Only ever holds true; the activity tells a new click from an old one by whether a value was
     * already set.
     */
    private val _confirmLiveData = MutableLiveData<Boolean>()
    val confirmLiveData: LiveData<Boolean>
        get() = _confirmLiveData

    // 클래스 인스턴스화 시 composite 객체를 함께 인스턴스화한다.
    private val compositeDisposable = CompositeDisposable()

    fun updateADFreeItem(logo: String?, title: String?, desc: String?) {
        // postValue may be called from any thread, but if several posts happen before the main
        // thread runs, only the last is delivered.
        _displayLiveData.postValue(ADFreeDisplayModel(logo, title, desc))
    }

    fun confirm() {
        // Posting true again still notifies observers, because LiveData does not compare it with
        // the old value.
        _confirmLiveData.postValue(true)
    }

    // 뷰모델 소멸시에는 composite 객체도 해제하도록 한다.
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
