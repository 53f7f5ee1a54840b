/*
 * Holds one day's fruit, vegetable and total counts under a date string, in a form the Firebase
 * Realtime Database can read and write and Android can pass in a Parcel. Default values on every
 * parameter give the no-argument constructor that Firebase needs to build instances.
 */
package com.bribetec.base.data

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
class DateRecord(
    var date: String = "",
    var fruitCount: Long = 0,
    var vegetableCount: Long = 0,
    var total: Long = 0): Parcelable{

    /**
     * Reads the fields in the same order writeToParcel writes them; the !! throws if the date was
     * written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong()) {
    }

    @Exclude
    fun toMap(): Map<String, Any> =
        hashMapOf( "date" to date,
            "fruitCount" to fruitCount,
            "vegetableCount" to vegetableCount,
            "total" to total)


    @Exclude
    override fun toString(): String {
        return "Date record: $date | $fruitCount | $vegetableCount | $total"
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order must match the reads in the Parcel constructor.
        parcel.writeString(date)
        parcel.writeLong(fruitCount)
        parcel.writeLong(vegetableCount)
        parcel.writeLong(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DateRecord> {
        override fun createFromParcel(parcel: Parcel): DateRecord {
            return DateRecord(parcel)
        }

        override fun newArray(size: Int): Array<DateRecord?> {
            return arrayOfNulls(size)
        }
    }
}
