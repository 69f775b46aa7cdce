/*
 * Carries VOD playback parameters between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order. Nullable fields go through
 * writeValue and readValue so that null survives, while isLive is written as a plain 1 or 0 int.
 */
package com.linecorp.linetv.model.common

import android.os.Parcel
import android.os.Parcelable

/**
 * VodPlaybackInfo
 *
 *
 * VOD 재생관련 [Parcelable] 정보
 *
 */
class VodPlaybackInfo(
        var contentsGroupId: Long? = null,
        var contentsGroupType: GroupType? = null,
        var clipNo: Long? = null,
        var watchTime: Int? = null,
        var isLive: Boolean = false,
        var playFromBeginning: Boolean? = null) : Parcelable {
    constructor(`in`: Parcel) : this(
            `in`.readValue(Long::class.java.classLoader) as Long?,
            `in`.run {
                // The group type is stored as its ordinal, so decoding relies on the GroupType
                // constant order matching the writer's; for example, ordinal 1 reads back as
                // PLAYLIST.
                val tmpContentsGroupType = readValue(Int::class.java.classLoader) as Int?
                if (tmpContentsGroupType != null) GroupType.values()[tmpContentsGroupType] else null
            },
            `in`.readValue(Long::class.java.classLoader) as Long?,
            `in`.readValue(Int::class.java.classLoader) as Int?,
            1 == `in`.readInt(),
            `in`.readValue(Boolean::class.java.classLoader) as Boolean?)


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(contentsGroupId)
        dest.writeValue(contentsGroupType?.ordinal)
        dest.writeValue(clipNo)
        dest.writeValue(watchTime)
        dest.writeInt(if (isLive) 1 else 0)
        dest.writeValue(playFromBeginning)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up when rebuilding
         * instances from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VodPlaybackInfo> = object : Parcelable.Creator<VodPlaybackInfo> {
            override fun createFromParcel(source: Parcel): VodPlaybackInfo {
                return VodPlaybackInfo(source)
            }

            override fun newArray(size: Int): Array<VodPlaybackInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
