/*
 * Models a sellable membership card item and turns its coded fields into display strings and a
 * price. obtainSupportEnableCardType, obtainCardType and obtainValid map the integer codes
 * openMethod and cardType to localized strings from the passed Resources, and return empty values
 * for codes they do not handle. obtainLowestPushPrice applies the capped percentage discount to
 * the sale price, and formatAllowTime parses the JSON held in allowTime when it is asked for.
 * writeToParcel and CREATOR.createFromParcel must write and read the fields in the same order,
 * with an int presence flag before each nullable number and each list.
 */
package com.dorritix.gym.bean.porder

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.dorritix.gym.R
import java.math.BigDecimal
import kotlin.Pair

/**
 *列表项
 */
data class POMSCardBean(
    var flagEmpty: Int = 0,//一个标记下
    var productId: String? = null,
    var cardType: Int? = 0,//套餐类型,1:计次卡,2:期限卡,3:计次优惠卡
    var cardName: String? = "",//卡项名称
    var cardImg: String? = "",//卡项图片
    var sellPrice: Double? = 0.0,//售价
    var sellDiscount: Double? = 0.0,//折扣(百分比)，超过100按100计
    var entranceTimes: Int? = 0,//周期：次卡进场次数
    var memberLimit: Int? = 0,//卡使用定量
    var validDay: Int? = 0,//有效期 -1 永久有效 ,以天为单位
    var maxGiftDays: Int? = 0,//卖时最大可赠天数
    var maxGiftEntrance: Int? = 0,//卖时最大可赠次数
    var allowedLeave: Int? = 0,//是否允许请假
    var openMethod: Int? = 0,//开卡方式
    var cartOpenLimit: Int? = 0,//开卡限制
    var allowTime:String?=null,//允许开卡日
    var allowTimeType:Int? = null,//允许开卡时间类型
    var supportStoreType: Int? = 0,//卡适用门店类型
    var ssList:ArrayList<CardSupportStore>?=null,
    var supportAreas:ArrayList<CardSupportAreas>?=null
) : BasePOBasicInfoBean(), Parcelable {

    /**
     * 按开卡方式 openMethod 获取可选开卡方式的标题，未知值返回空列表
     */
    fun obtainSupportEnableCardType(res: Resources): MutableList<String> {
        // Starts empty, so an openMethod outside 1 to 7, including null or 0, yields an empty list
        // rather than an error.
        var needShow: MutableList<String> = arrayListOf()
        // Codes 3, 5, 6 and 7 combine the single options of codes 1, 2 and 4; for example, 7 lists
        // immediate, next-day and chosen-date opening, in that order.
        when (openMethod) {
            1 ->
                needShow = arrayListOf(res.getString(R.string.porder_mship_card_enable_type0))//立即开卡
            2 ->
                needShow = arrayListOf(res.getString(R.string.porder_mship_card_enable_type1))//次日开卡
            3 ->
                needShow = arrayListOf(
                    res.getString(R.string.porder_mship_card_enable_type0),
                    res.getString(R.string.porder_mship_card_enable_type1)
                )//立即开卡,次日开卡
            4 ->
                needShow = arrayListOf(res.getString(R.string.porder_mship_card_enable_type2))//指定日期开卡
            5 ->
                needShow = arrayListOf(
                    res.getString(R.string.porder_mship_card_enable_type0),
                    res.getString(R.string.porder_mship_card_enable_type2)
                )//立即,指定日期开卡
            6 ->
                needShow = arrayListOf(
                    res.getString(R.string.porder_mship_card_enable_type1),
                    res.getString(R.string.porder_mship_card_enable_type2)
                )//次日，指定日期
            7 ->
                needShow = arrayListOf(
                    res.getString(R.string.porder_mship_card_enable_type0),
                    res.getString(R.string.porder_mship_card_enable_type1),
                    res.getString(R.string.porder_mship_card_enable_type2)
                )//立即，次日开卡，指定日期开卡
        }
        return needShow
    }

    fun obtainCardType(res: Resources): String {
        // Codes do not map to the resource suffixes in numeric order: 1 uses type2, 2 uses type0,
        // 3 uses type3 and 4 uses type1. Any other value, including null, gives an empty string.
        return when (cardType) {
            1 ->
                res.getString(R.string.porder_select_mship_card_type2)
            2 ->
                res.getString(R.string.porder_select_mship_card_type0)
            3 ->
                res.getString(R.string.porder_select_mship_card_type3)
            4 ->
                res.getString(R.string.porder_select_mship_card_type1)
            else ->
                ""
        }
    }


    //取卡项每份最低推售价
    override fun obtainLowestPushPrice(): Double {
        // A null discount counts as 0, so the result is 0.0, and values above 100 are capped at
        // full price.
        var disCount = sellDiscount ?: 0.0
        if (disCount > 100) {
            disCount = 100.0
        }
        // The percentage becomes a fraction through the 0.01 factor. For example, sellPrice 200.0
        // with sellDiscount 50 gives about 100.0, and sellDiscount 120 is capped to 100, which
        // gives about 200.0. A null sellPrice gives 0.0.
        return BigDecimal(sellPrice ?: 0.0).multiply(BigDecimal(disCount * 0.01)).toDouble()
    }

    fun obtainValid(res: Resources): Pair<String, String> {
        // Stays a pair of empty strings for any cardType other than 1 to 4, so callers get a label
        // and a value without a null check.
        var pair = Pair("", "")
        // Count cards (1 and 3) show entranceTimes followed by the times unit; for example, 10
        // shows as "10" plus that unit.
        if (cardType == 1 || cardType == 3) {
            pair = Pair(
                res.getString(R.string.porder_select_mship_card_times),
                "${entranceTimes}${res.getString(R.string.unit_times)}"
            )
            //期限卡
        } else if (cardType == 2 || cardType == 4) {
            // Duration cards (2 and 4) show the permanent label when validDay is -1; otherwise
            // they show the day count followed by the day unit.
            pair = Pair(
                res.getString(R.string.porder_select_mship_card_valid_days)
                , if (validDay == -1) res.getString(R.string.porder_select_mship_card_valid_days_eternal) else
                    "${validDay}${res.getString(R.string.unit_day1)}"
            )
        }
        return pair
    }

    /**
     * 卖卡类型是否为定时卡
     */
    fun isCardTypeOpenOnDate(): Boolean {
        // True for openMethod 0 and for codes 4 to 7, whose options in obtainSupportEnableCardType
        // include chosen-date opening. Null, 1, 2 and 3 give false.
        return openMethod == 0 || openMethod == 4 || openMethod == 5 || openMethod == 6 || openMethod == 7
    }

    fun formatAllowTime(): MshipCardAllowTimeEle? {
        // Builds a new Gson on each call. A null allowTime gives null, and so does JSON that fails
        // to parse, because the exception is caught and ignored.
        if (allowTime == null) {
            return null
        } else {
            var eleBean: MshipCardAllowTimeEle? = null
            try {
                eleBean = Gson().fromJson(allowTime, MshipCardAllowTimeEle::class.java)
            } catch (e: Exception) {
            }
            return eleBean
        }
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it as this class's creator when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<POMSCardBean> {
        override fun createFromParcel(parcel: Parcel): POMSCardBean {
            // The arguments follow constructor order and consume the parcel in exactly the order
            // writeToParcel wrote it. Each nullable number is read as a flag int first, where 0
            // means null and otherwise the value follows. Both lists are passed as null here and
            // filled in below.
            val cardBase=POMSCardBean(
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
                null,null)
            var ssListXSize:Int
            // The list layout is a flag, then the size, then each element in turn; the size serves
            // as both the initial capacity and the loop bound.
            cardBase.ssList = if (parcel.readInt() == 0) null else
            {
                ssListXSize =  parcel.readInt()
                ArrayList<CardSupportStore>(ssListXSize).apply {
                    for (i in 0 until ssListXSize) {
                        // Each element reads its own fields from the shared parcel position, so
                        // elements come back in the order they were written.
                        this.add(CardSupportStore.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            var supportAreasXSize:Int
            // Read after ssList, matching the write order.
            cardBase.supportAreas = if (parcel.readInt() == 0) null else
            {
                supportAreasXSize =  parcel.readInt()
                ArrayList<CardSupportAreas>(supportAreasXSize).apply {
                    for (i in 0 until supportAreasXSize ) {
                        this.add(CardSupportAreas.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return cardBase
        }

        override fun newArray(size: Int): Array<POMSCardBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * No file descriptors are written, so the contents mask is 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mirrors createFromParcel. Adding, removing or reordering any write here needs the same
     * change to the reads, or every later field is read from the wrong position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // flagEmpty is non-null and writeString accepts null, so these three values carry no
        // presence flag.
        dest.writeInt(flagEmpty)
        dest.writeString(productId)
        // The pattern repeats for every nullable number: 0 alone for null, or 1 followed by the
        // value. For example, cardType 2 is written as 1 then 2.
        if (cardType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cardType as Int)
        }
        dest.writeString(cardName)
        dest.writeString(cardImg)
        if (sellPrice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(sellPrice as Double)
        }
        if (sellDiscount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(sellDiscount as Double)
        }
        if (entranceTimes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(entranceTimes as Int)
        }
        if (memberLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(memberLimit as Int)
        }
        if (validDay == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(validDay as Int)
        }
        if (maxGiftDays == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxGiftDays as Int)
        }
        if (maxGiftEntrance == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(maxGiftEntrance as Int)
        }
        if (allowedLeave == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(allowedLeave as Int)
        }
        if (openMethod == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(openMethod as Int)
        }
        if (cartOpenLimit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(cartOpenLimit as Int)
        }
        // allowTime is written raw as a JSON string and is only parsed later by formatAllowTime.
        dest.writeString(allowTime)
        if (allowTimeType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(allowTimeType as Int)
        }
        if (supportStoreType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(supportStoreType as Int)
        }



        // The presence flag is followed by the list size and then each element's own parcel data,
        // matching the read loop in createFromParcel.
        if (ssList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ssList?.size as Int)
            ssList?.let {
                for(element in it){
                    element.writeToParcel(dest, flags)
                }
            }
        }
        // Written last, after ssList, because createFromParcel reads supportAreas last.
        if (supportAreas == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(supportAreas?.size as Int)
            supportAreas?.let {
                for(element in it){
                    element.writeToParcel(dest, flags)
                }
            }
        }
    }
}
