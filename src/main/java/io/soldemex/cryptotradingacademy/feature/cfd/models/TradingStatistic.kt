/*
 * Holds one set of trading statistics as parsed from JSON, where Gson maps each JSON key to its
 * property. The class can be sent through an Android Parcel: writeToParcel writes the fields in a
 * fixed order and Creator reads them back in that same order. Each value has a zero default, so an
 * instance built with no arguments is all zeros. Nine of the values are BigDecimals, written as
 * Serializable, and the two day counts are written as longs.
 */
package io.soldemex.cryptotradingacademy.feature.cfd.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class TradingStatistic(
    @SerializedName("totalPnL") val totalPnl: BigDecimal = BigDecimal.ZERO, // все вместе
    @SerializedName("profit") val totalProfit: BigDecimal = BigDecimal.ZERO, // прибыль
    @SerializedName("loss") val totalLoss: BigDecimal = BigDecimal.ZERO, // убыток
    @SerializedName("winningCount") val winningDays: Long = 0L, // Дней в плюсе
    @SerializedName("losingCount") val losingDays: Long = 0L, // Дней в минусе
    @SerializedName("largestWinning") val largestProfit: BigDecimal = BigDecimal.ZERO, // Самый прибыльный день
    @SerializedName("largestLosing") val largestLoss: BigDecimal = BigDecimal.ZERO, // Самый убыльный день
    @SerializedName("maxTradeVolume") val maxTradeVolume: BigDecimal = BigDecimal.ZERO, // Максимальная сумма сделки
    @SerializedName("minTradeVolume") val minTradeVolume: BigDecimal = BigDecimal.ZERO, // Минимальная сумма сделки
    @SerializedName("avgTradeVolume") val avgTradeVolume: BigDecimal = BigDecimal.ZERO, // Средняя сумма сделки
    @SerializedName("percentProfitable") val percentProfitableDeals: BigDecimal = BigDecimal.ZERO // Процент прибыльных сделок
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * Parcels carry no field names, so this order must match createFromParcel exactly. For
     * example, swapping two writes would put those values, and any field read after them, into the
     * wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(this.totalPnl)
        parcel.writeSerializable(this.totalProfit)
        parcel.writeSerializable(this.totalLoss)
        // The two longs sit fourth and fifth, between the BigDecimals, and are read back at the
        // same positions.
        parcel.writeLong(this.winningDays)
        parcel.writeLong(this.losingDays)
        parcel.writeSerializable(this.largestProfit)
        parcel.writeSerializable(this.largestLoss)
        parcel.writeSerializable(this.maxTradeVolume)
        parcel.writeSerializable(this.minTradeVolume)
        parcel.writeSerializable(this.avgTradeVolume)
        parcel.writeSerializable(this.percentProfitableDeals)
    }

    class Creator : Parcelable.Creator<TradingStatistic> {

        /**
         * Each readSerializable result is cast back to BigDecimal in the order it was written.
         */
        override fun createFromParcel(parcel: Parcel) = TradingStatistic(
            totalPnl = parcel.readSerializable() as BigDecimal,
            totalProfit = parcel.readSerializable() as BigDecimal,
            totalLoss = parcel.readSerializable() as BigDecimal,
            winningDays = parcel.readLong(),
            losingDays = parcel.readLong(),
            largestProfit = parcel.readSerializable() as BigDecimal,
            largestLoss = parcel.readSerializable() as BigDecimal,
            maxTradeVolume = parcel.readSerializable() as BigDecimal,
            minTradeVolume = parcel.readSerializable() as BigDecimal,
            avgTradeVolume = parcel.readSerializable() as BigDecimal,
            percentProfitableDeals = parcel.readSerializable() as BigDecimal
        )

        /**
         * Returns an array of nulls with the requested size, which the Parcelable.Creator contract
         * asks for.
         */
        override fun newArray(size: Int) = arrayOfNulls<TradingStatistic?>(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when it
         * rebuilds the object from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TradingStatistic> = Creator()
    }
}
