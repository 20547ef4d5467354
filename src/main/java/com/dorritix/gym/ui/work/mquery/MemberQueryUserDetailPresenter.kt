/*
 * Runs server fetches in coroutines on the base scope and passes each result to the attached view,
 * but only when the view has the interface for that call. When the fetch fails, or when it
 * succeeds but the view lacks that interface, the view's onFailed is called instead. It also
 * builds the filter-menu config for IMQFragmentView. That config is read from a JSON file under
 * the app's files dir, which is seeded from an asset on first use. For selectedType 0 it is then
 * refilled with stores from CSDBHelper and with staff from a fetch. rateListViaMemberType maps a
 * member-type name to fixed attendance-range options.
 */
package com.dorritix.gym.ui.work.mquery

import android.text.TextUtils
import com.google.gson.Gson
import com.dorritix.gym.base.BasePresenter
import com.dorritix.gym.base.IBaseView
import com.dorritix.gym.bean.work.userquer.MQWorkFilterMenuBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfChildListBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfLeftBean
import com.dorritix.gym.bean.work.userquer.filter.MQFilterMenuConfMainBean
import com.dorritix.gym.repo.Local
import com.dorritix.gym.repo.dao.CSDBHelper
import com.dorritix.gym.repo.local.CSLocalRepo
import com.dorritix.gym.ui.work.mquery.search.IFmMQSearchUsrView
import com.dorritix.gym.ui.work.mquery.tags.IFmMQUserAddTagView
import com.dorritix.gym.ui.work.todo.IMainSearchFollowList
import java.io.File
import com.dorritix.gym.ui.work.mquery.writeListToLocal as writeListToLocalFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MemberQueryUserDetailPresenter : BasePresenter<IBaseView>() {

    private val mapCacheFilterMenuLeft = HashMap<String, Boolean>()

    fun homeUsrList(req: MQWorkFilterMenuBean?) {
        // A null request is reported at once with the UNKOWN code, and no fetch is started.
        if (req == null) {
            getV().onFailed(Throwable("data failed"), Local.UNKOWN.code)
            return
        }
        getBaseScope().launch {
            val resource = api { homeUsrListQueryFetch(req) }
            // The else branch also runs on success when the view is not an IMQFragmentView, so
            // onFailed can get a null error there.
            if (resource.isSuccess && getV() is IMQFragmentView) {
                (getV() as IMQFragmentView).onLoaded(resource.result, resource.resultListTotalCount)
            } else {
                getV().onFailed(resource.e, resource.code)
            }
        }
    }

    fun workTodoFollowList(pageNum: Int, searchWord: String? = "") {
        // Unlike the other calls here, this uses launchWhenCreated, so the block waits until the
        // scope's lifecycle is at least created. searchWord is nullable even though it defaults to
        // "".
        getBaseScope().launchWhenCreated {
            val resource = api { workTodoFollowListFetch(pageNum, searchWord) }
            if (resource.isSuccess && getV() is IMainSearchFollowList) {
                (getV() as IMainSearchFollowList).onWorkFollowList(resource.result?.toMutableList())
            } else {
                getV().onFailed(resource.e, resource.code)
            }
        }
    }


    fun tagAdd(targetTag: String) {
        getBaseScope().launch {
            val resource = api { tagAddFetch(targetTag) }
            if (resource.isSuccess && getV() is IFmMQUserAddTagView) {
                (getV() as IFmMQUserAddTagView).onAddCustom(resource.result)
            } else {
                getV().onFailed(resource.e, resource.code)
            }
        }
    }

    fun tagRemove(targetTagId: String) {
        getBaseScope().launch {
            val resource = api { tagRemoveFetch(targetTagId) }
            // On success the view gets back the id that was passed in, not the response body, so
            // it can drop that tag locally.
            if (resource.isSuccess && getV() is IFmMQUserAddTagView) {
                (getV() as IFmMQUserAddTagView).onRemoveCustom(targetTagId)
            } else {
                getV().onFailed(resource.e, resource.code)
            }
        }
    }

    fun search(targetKey: String, page: Int) {
        getBaseScope().launch {
            val resource = api { searchFetch(targetKey, page) }
            if (resource.isSuccess && getV() is IFmMQSearchUsrView) {
                (getV() as IFmMQSearchUsrView).onSearched(resource.result)
            } else {
                getV().onFailed(resource.e, resource.code)
            }
        }
    }

    fun managerFilterMenu(
        src: List<MQFilterMenuConfBean>?,
        targetStoreId: String,
        targetStoreName: String,
        adapterPos: Int
    ) {
        // Delegates to the suspend overload, which takes its arguments in the order src,
        // adapterPos, name, id.
        getBaseScope().launch {
            managerFilterMenu(src, adapterPos, targetStoreName, targetStoreId)
        }
    }

    fun localFilterMenuJson(selectedType: Int) {
        getBaseScope().launch {
            var src = readLocalConf()
            //填充门店列表以及是否选中
            if (src != null && selectedType == 0) {
                val allStores = CSDBHelper.allStores()
                // If main is not an ArrayList, the cast gives null, and the main entries are
                // neither cleared nor refilled.
                val mCurMains = src[0].main as? ArrayList<MQFilterMenuConfMainBean>
                if (!mCurMains.isNullOrEmpty()) {
                    mCurMains.clear()
                }
                val mSubLeftList = ArrayList<MQFilterMenuConfLeftBean>()
                // Example: stores A(id "1") and B(null id) give left [A/"1", B/current store id]
                // and main [A, B]. A null store name becomes "" in left but stays null in main.
                allStores?.forEach { store ->
                    mSubLeftList.add(
                        MQFilterMenuConfLeftBean(
                            store.storeName ?: "",
                            store.storeId ?: CSLocalRepo.curStoreId()
                        )
                    )
                    mCurMains?.add(MQFilterMenuConfMainBean(title = store.storeName, apply = store.storeName))
                }
                src[0].left = mSubLeftList
                val ret = api { localFilterMenuJsonAllStaffFetch() }
                // If the staff fetch fails, the store lists are still replaced and the config is
                // still delivered, just without a staff child list.
                if (ret.isSuccess) {
                    val sub = ArrayList<MQFilterMenuConfChildListBean>()
                    // The child list always starts with the all-staff entry. Every child gets the
                    // first left title as apply.
                    sub.add(
                        MQFilterMenuConfChildListBean(
                            "全部员工",
                            apply = src[0].left?.getOrNull(0)?.title ?: ""
                        )
                    )
                    ret.result?.forEach {
                        val mMQSubItem = MQFilterMenuConfChildListBean(
                            it.name,
                            value = it.id,
                            apply = src[0].left?.getOrNull(0)?.title ?: "",
                            value2 = "${it.functionType ?: -1}"
                        )
                        sub.add(mMQSubItem)
                    }
                    // With no stores, main stays empty and the built staff list is discarded.
                    mCurMains?.getOrNull(0)?.list = sub
                }
            }
            if (getV() is IMQFragmentView) {
                (getV() as IMQFragmentView).onLoadedFilterConf(src, selectedType)
            }
        }
    }

    /**
     * Same flow as localFilterMenuJson, but left and main hold only the current store from
     * CSLocalRepo. This means main always has one entry when the cast succeeds, so the get(0)
     * calls below have an element.
     */
    fun localFilterMenuJsonNotStore(selectedType: Int) {
        getBaseScope().launch {
            var src = readLocalConf()
            //填充门店列表以及是否选中
            if (src != null && selectedType == 0) {
                CSDBHelper.allStores()
                val mCurMains = src[0].main as? ArrayList<MQFilterMenuConfMainBean>
                if (!mCurMains.isNullOrEmpty()) {
                    mCurMains.clear()
                }
                val mSubLeftList = ArrayList<MQFilterMenuConfLeftBean>()
                mSubLeftList.add(
                    MQFilterMenuConfLeftBean(
                        CSLocalRepo.curStoreName(), CSLocalRepo.curStoreId()
                    )
                )
                mCurMains?.add(MQFilterMenuConfMainBean(title = CSLocalRepo.curStoreName(), apply = CSLocalRepo.curStoreName()))
                src[0].left = mSubLeftList
                // The staff list comes from a different fetch than in localFilterMenuJson.
                val ret = api { localFilterMenuJsonNotStoreAllStaffFetch() }
                if (ret.isSuccess) {
                    val sub = ArrayList<MQFilterMenuConfChildListBean>()
                    sub.add(
                        MQFilterMenuConfChildListBean(
                            "全部员工",
                            apply = src[0].left?.get(0)?.title ?: ""
                        )
                    )
                    ret.result?.forEach {
                        val mMQSubItem = MQFilterMenuConfChildListBean(
                            it.name,
                            value = it.id,
                            apply = src[0].left?.get(0)?.title ?: "",
                            value2 = "${it.functionType ?: -1}"
                        )
                        sub.add(mMQSubItem)
                    }
                    mCurMains?.get(0)?.list = sub
                }
            }
            if (getV() is IMQFragmentView) {
                (getV() as IMQFragmentView).onLoadedFilterConf(src, selectedType)
            }
        }
    }

    /**
     * Delivers the stored config exactly as read, with no store or staff refill.
     */
    fun localFilterMenuJsonOld(selectedType: Int) {
        getBaseScope().launch {
            val src = readLocalConf()
            if (getV() is IMQFragmentView) {
                (getV() as IMQFragmentView).onLoadedFilterConf(src, selectedType)
            }
        }
    }

    private suspend fun writeListToLocal(targetList: List<MQFilterMenuConfBean>?) {
        withContext(Dispatchers.IO) {
            writeListToLocalFile(targetList?.toMutableList())
        }
    }


    /**
     * The path is <filesDir>/conf/mq_filter_conf.json. The existence check and file creation run
     * on Main, and only the read switches to IO. Returns null when seeding or reading yields
     * nothing.
     */
    private suspend fun readLocalConf(): List<MQFilterMenuConfBean>? = withContext(Dispatchers.Main) {
        kotlin.run {
            val jsonFile =
                File(getContext().filesDir.absolutePath + "/conf/mq_filter_conf.json")
            if (!jsonFile.exists()) {
                var parentFiless = jsonFile.parentFile
                if (null != parentFiless && !parentFiless.exists()) {
                    parentFiless.mkdirs()
                }
                // The empty file is created before the asset copy. If the copy fails, this call
                // returns null, and later calls find the file present, read it as empty and also
                // return null.
                jsonFile.createNewFile()
                //写入assets的基础配置
                if (!writeLocalFromAssets("json/mq_filter_conf.json", jsonFile)) {
                    return@run null
                }
            }
            val jsonStr = withContext(Dispatchers.IO) {
                readLocalConfJsonStr(jsonFile)
            }
            // An empty file maps to null here, so Gson never sees an empty string.
            if (TextUtils.isEmpty(jsonStr)) {
                return@run null
            }
            // The file must hold a JSON array of MQFilterMenuConfBean. Malformed content makes
            // Gson throw, and nothing here catches it.
            Gson().fromJson(jsonStr, Array<MQFilterMenuConfBean>::class.java).toList()
        }
    }

    private suspend fun writeLocalFromAssets(src: String, dest: File): Boolean = withContext(Dispatchers.IO) {
        // Runs the copy on IO through the two-argument overload, which takes the destination file
        // first.
        writeLocalFromAssets(dest, src)
    }

    /**
     * Returns a new list, which is empty for a null item, a null name or any name not matched
     * below. Values pair a low and high bound, and a trailing dash leaves the high bound open. For
     * example, "沉睡会员" gives four cells: "30-999", "30-60", "61-90" and "91-".
     */
    fun rateListViaMemberType(item: MQFilterMenuConfChildListBean?): ArrayList<MQFilterMenuConfChildListBean> {
        val cells = ArrayList<MQFilterMenuConfChildListBean>()
        item?.name?.let {
            when (it) {
                "超重度会员" -> cells.add(MQFilterMenuConfChildListBean("月出勤12次以上的会员", "12-"))
                "小白会员" -> {
                    cells.add(MQFilterMenuConfChildListBean("全部", "0-3"))
                    cells.add(MQFilterMenuConfChildListBean("月出勤1次会员", "1-1"))
                    cells.add(MQFilterMenuConfChildListBean("月出勤2次会员", "2-2"))
                    cells.add(MQFilterMenuConfChildListBean("月出勤3次会员", "3-3"))
                }
                "沉睡会员" -> {
                    cells.add(MQFilterMenuConfChildListBean("全部", "30-999"))
                    cells.add(MQFilterMenuConfChildListBean("连续30-60天未到店", "30-60"))
                    cells.add(MQFilterMenuConfChildListBean("连续61-90天未到店", "61-90"))
                    cells.add(MQFilterMenuConfChildListBean("连续91天以上未到店", "91-"))
                }
                "资深会员" -> cells.add(MQFilterMenuConfChildListBean("月出勤4-7次(含7次的会员)", "4-7"))
                "重度会员" -> cells.add(MQFilterMenuConfChildListBean("月出勤8-11次(含11次的会员)", "8-11"))
                else -> {}
            }
        }
        // apply is set after the match, so every returned cell carries "频次" whatever its type.
        cells.forEach {
            it.apply = "频次"
        }
        return cells
    }

    private fun checkIsEleNotEmpty(ele: String): Boolean {
        if (TextUtils.isEmpty(ele)) {
            return false
        }
        return true
    }

}
