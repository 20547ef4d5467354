package com.dorritix.gym.ui.work.mquery.sms

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorritix.gym.base.Constants
import com.dorritix.gym.bean.work.sms.SmsTransition
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.dao.entity.SmsMemsEntity
import com.dorritix.gym.util.CSLogger
import com.dorritix.gym.util.CSToast
import com.dorritix.gym.util.dialog.img.CSBtmDialogSelectSmsView
import com.dorritix.gym.widget.indexable.PinyinUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Locale
import java.util.regex.Pattern

class SelectMemberSmsActivity : AppCompatActivity() {

    /**
     * reset the selection state of all members, then delete all members.
     */
    private suspend fun resetSelectedMembers() {
        CSDBHelper.toggleSelectStateAllMember(false)

        CSDBHelper.deleteAllMem()
    }

    private fun onSelectCount(selectCount: Int) {
        // Zero or a negative count only shows the toast and never opens the dialog.
        if (selectCount <= 0) {
            CSToast.t(
                this@SelectMemberSmsActivity,
                "请选择会员~"
            )

            return
        }

        // refresh the page once the sms dialog is dismissed..
        CSBtmDialogSelectSmsView.with().whenDismiss {
            onResume()
        }.show(supportFragmentManager)
    }

    private suspend fun assignSelectionAndSave(
        members: List<SmsMemsEntity>?
    ) {
        // fetch the members selected before...
        val clusterSelectTransition =
            transitionSelectedMemberGET(this)

        // A null list skips both the indexing and the insert below.
        members?.forEach {
            val pinyin = it.name ?: ""

            val dbIndex = PinyinUtil.getPingYin(pinyin).let {
                when {
                    // A pinyin such as "zhangsan" indexes under "Z".
                    Pattern.matches("^[a-zA-Z].*+", it) -> {
                        it.substring(0, 1).uppercase(Locale.getDefault())
                    }

                    // A pinyin such as "#abc#x" indexes under its second character, "A". Anything
                    // matching neither pattern, such as a leading digit, goes under "#".
                    Pattern.matches("^#[a-zA-Z]+#.+", it) -> {
                        it.substring(1, 2).uppercase(Locale.getDefault())
                    }

                    else -> {
                        "#"
                    }
                }
            }

            // store the index letter of the member.
            it.charIndex = dbIndex

            // set if select or not..
            val selectTransOne =
                clusterSelectTransition?.firstOrNull { item ->
                    item.memberId == it.memberId
                }

            // This only ever sets the flag to 1. Members not found in the file keep whatever
            // flagSelect they already had.
            if (selectTransOne != null) {
                // keep select...
                it.flagSelect = 1
            }
        }

        // insert the members here...
        if (members != null) {
            CSDBHelper.insertMemList(
                members = members
            )
        }
    }

    private suspend fun updateMembers(
        members: List<SmsMemsEntity>?
    ) {
        // update the members here...
        members?.let {
            CSDBHelper.updateMember(
                members = it
            )
        }
    }

    companion object {
        private val self: String? = "SelectMemberSmsActivity"

        /**
         * read the transition-selected-members data...
         */
        suspend fun transitionSelectedMemberGET(
            c: Context
        ): List<SmsTransition>? = withContext(Dispatchers.IO) {
            // evaluate the target temp file..
            val targetTransitionFile: File? =
                Constants.obtainGroupSmsTransitionFile(c)

            // Bytes are divided by 1024f, so 2048 bytes logs "2.0kb". A null file logs "0.0kb".
            CSLogger.e(
                self,
                "executeTransition targetTransitionFile.size: ${(targetTransitionFile?.length() ?: 0L) / 1024f}kb"
            )

            // direct return the data list...
            val transitionList: List<SmsTransition>? =
                targetTransitionFile?.let { file ->
                    try {
                        val gson = Gson()
                        gson.fromJson<List<SmsTransition>>(
                            InputStreamReader(
                                FileInputStream(
                                    file
                                )
                            ),
                            object : TypeToken<List<SmsTransition>>() {
                            }.type
                        )
                    } catch (err: Exception) {
                        // A missing, unreadable or malformed file all give null, the same as a
                        // null file, so callers cannot tell these cases apart.
                        null
                    }
                }

            transitionList
        }

        /**
         * write the transition-selected-members data...
         */
        suspend fun transitionSelectedMemberPUT(
            c: Context,
            targetList: List<SmsTransition>,
            onCompleted: (Throwable?) -> Unit
        ) = withContext(Dispatchers.IO) {
            // evaluate the target temp file..
            val transitionFile: File? =
                Constants.obtainGroupSmsTransitionFile(c)

            try {
                val gson = Gson()
                // Above 1000 entries the array is written one element at a time, so the full JSON
                // text is never built as a single string. Both branches yield the same JSON array,
                // which transitionSelectedMemberGET parses back.
                if (targetList.size > 1000) {
                    // write the members one by one...
                    transitionFile?.writeText("[")

                    // Each appendText call opens and closes the file again, so 1000+ entries mean
                    // over 2000 open/close rounds.
                    targetList.forEachIndexed { index, one ->
                        transitionFile?.appendText(gson.toJson(one))

                        // Commas go only between elements, so three entries give "[a,b,c]". A
                        // trailing comma would make the array unreadable on the next read.
                        if (index != targetList.size - 1) {
                            transitionFile?.appendText(",")
                        }
                    }

                    transitionFile?.appendText("]")
                } else {
                    // just cover write as normal...
                    transitionFile?.writeText("")
                    transitionFile?.let {
                        BufferedWriter(
                            OutputStreamWriter(
                                FileOutputStream(
                                    transitionFile
                                ),
                                Charsets.UTF_8
                            )
                        ).use {
                            gson.toJson(
                                targetList,
                                it
                            )
                        }
                    }
                }

                CSLogger.e(
                    self,
                    "transitionSelectedMemberPUT transitionFile.size: ${(transitionFile?.length() ?: 0L) / 1024f}kb"
                )

                // This runs inside withContext(Dispatchers.IO), so onCompleted is called on an IO
                // thread, not the main thread.
                onCompleted(null)
            } catch (err: Exception) {
                err.printStackTrace()
                CSLogger.e(
                    self,
                    "transitionSelectedMemberPUT transition.file.err: $err"
                )
                onCompleted(err.cause)
            }
        }
    }
}
