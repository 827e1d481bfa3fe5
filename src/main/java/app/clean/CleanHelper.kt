/*
 * Scans a device for reclaimable space and cleans it, with helper calls for package lookups, saved
 * timestamps, file deletion and process listing. startClean builds the scan tasks through
 * createTasks and wraps the caller's listener so that each reported item is added to a running
 * byte total and filed in one of six private lists, chosen by the task's type. fillTaskData later
 * walks the shared tasks list and gives each task the package names or paths collected for it,
 * then empties that list. Those lists are filled only by the listener callbacks, so fillTaskData
 * has something to hand over only after startClean's tasks have reported items.
 */
package app.clean

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.jaredrummler.android.processes.models.AndroidAppProcess
import c.c.command.CacheItem
import com.garvolia.wifionu.AppApplication
import com.garvolia.wifionu.R
import java.io.File
import java.util.Hashtable
import app.cache.clean.AppCacheInfo
import app.cache.clean.BaseCacheTask
import app.cache.clean.CacheCleaner
import app.cache.clean.CacheFileInfo
import app.cache.clean.CacheTaskListener
import app.cache.clean.DirectoryCacheScanner
import app.cache.clean.ExternalCacheScanner
import app.cache.clean.ListScanTask
import app.cache.clean.RunningProcessCleaner
import app.cache.clean.SizedScanTask

object CleanHelper {
    /**
     * Holds the tasks from the most recent createTasks call, plus the separate process task when
     * startClean adds one. fillTaskData iterates this list to decide which collected data goes
     * where.
     */
    val tasks: ArrayList<BaseCacheTask> = ArrayList()

    @SuppressLint("StaticFieldLeak")
    private var processTask: RunningProcessCleaner? = null

    /**
     * Each of these six lists collects the payloads of one task type inside startClean's listener
     * and is emptied by fillTaskData after its contents are handed to that task.
     */
    private val apps: ArrayList<AppCacheInfo> = arrayListOf()
    private val caches: ArrayList<CacheItem> = arrayListOf()
    private val tempFiles: ArrayList<CacheFileInfo> = arrayListOf()
    private val thumbnailFiles: ArrayList<CacheFileInfo> = arrayListOf()
    private val emptyDirs: ArrayList<CacheFileInfo> = arrayListOf()
    private val appCacheDirs: ArrayList<ExternalCacheScanner.ScanResult> = arrayListOf()

@JvmStatic
fun isEmptyDir(dir: File): Boolean {
    // Returns true only when the listing succeeds and has no entries; a null listing, as for a
    // plain file or a read failure, gives false.
    dir.list()?.apply {
        if (isEmpty()) {
            return true
        }
    }
    return false
}
@JvmStatic
fun isAppInstalled(context: Context?, packageName: String?): Boolean {
    // A null or empty name gives false without a lookup; otherwise any exception from the lookup,
    // including a null context or an unknown package, also gives false.
    try {
        return if (!TextUtils.isEmpty(packageName)) {
            context!!.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
            true
        } else {
            false
        }
    } catch (unused: Exception) {
        return false
    }
}
/**
 * 判断是否是 系统APP，获取失败时按系统APP处理
 */
@JvmStatic
fun isSystemApp(context: Context, packageName: String?): Boolean {
    var isSystemApp = true
    try {
        val pm = context.packageManager
        val appInfo = pm.getApplicationInfo(packageName, 0)
        // The bitwise test is true when the FLAG_SYSTEM bit is clear, and only then is the app
        // treated as non-system.
        if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
            isSystemApp = false
        }
    } catch (e: Exception) {
    }
    return isSystemApp
}

/**
 * 是否版本>=android 6.0
 * @return boolean
 */
@JvmStatic
fun isMarshmallowOrLater(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

/**
 * 判断时间是否过期了
 */
@JvmStatic
fun isExpired(context: Context, key: String?, expiredTime: Long): Boolean {
    // Same preferences file and key space as saveTimestamp, which writes the values read here.
    val sharedPreferences = context.getSharedPreferences("sp_name_", Context.MODE_PRIVATE)
    // A missing key reads as 0, so the elapsed time becomes the full current epoch time. The
    // comparison is strict: with a stored 1000, a current 5000 and an expiredTime of 4000, the
    // check is 4000 > 4000, so the result is not expired.
    return System.currentTimeMillis() - sharedPreferences.getLong(key, 0L) > expiredTime
}

/**
 * 获取应用信息
 * @return ApplicationInfo
 */
@JvmStatic
fun getAppInfo(context: Context, packageName: String?): ApplicationInfo? {
    var applicationInfo: ApplicationInfo? = null
    try {
        val pm = context.packageManager
        // Any lookup failure leaves the result null.
        applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES)
    } catch (ignore: Exception) {
    }

    return applicationInfo
}

/**
 * 获取应用名称
 */
@JvmStatic
fun getAppName(context: Context, applicationInfo: ApplicationInfo?): String {
    var appName = ""
    try {
        // A null applicationInfo throws here and is caught, so the caller gets an empty string.
        appName = applicationInfo!!.loadLabel(context.packageManager).toString()
    } catch (e: Exception) {
    }

    return appName
}

/**
 * 将时间点保存到sp
 */
@JvmStatic
fun saveTimestamp(context: Context, key: String?, value: Long) {
    val sp = context.getSharedPreferences("sp_name_", Context.MODE_PRIVATE)
    sp.edit().putLong(key, value).apply()
}

/**
 * 打开指定应用的详情设置页
 */
@JvmStatic
fun openAppSettings(context: Context?, packageName: String?) {
    try {
        val intent = Intent()
        // Below this API level the intent carries only the flag set next, with no action or data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
        }
        // NEW_TASK lets the call start an activity from a context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context!!.startActivity(intent)
    } catch (ignore: Exception) {
    }

}




/**
 * 删除文件或文件夹
 * @param fileOrDir
 * @return boolean
 */
fun deleteFileOrDir(fileOrDir: File): Boolean {
    // Chooses recursive directory deletion or single-file deletion from the path's current type; a
    // path that does not exist goes to deleteSingleFile and returns false.
    return if (fileOrDir.isDirectory) {
        deleteDir(fileOrDir)
    } else {
        deleteSingleFile(fileOrDir)
    }
}

/**
 * 删除文件或文件夹
 * @param filePath
 * @return boolean
 */
@JvmStatic
fun deletePath(filePath: String?): Boolean {
    return deleteFileOrDir(File(filePath))
}

/**
 * 删除文件夹
 * @param dir
 * @return boolean
 */
fun deleteDir(dir: File?): Boolean {
    if (dir != null && dir.exists()) {
        // When the listing fails, false is returned without deleting the directory.
        val files = dir.listFiles()?: return false
        // The results of the child deletions are ignored; if any child remains, the final
        // dir.delete() fails and that failure becomes the return value.
        for (i in 0 until files.size) {
            if (files[i].isDirectory) {
                deleteDir(files[i])
            } else {
                deleteSingleFile(files[i])
            }
        }
        return dir.delete()
    }
    return false
}

/**
 * 只能删除文件，不能删除文件夹
 * @param fileDelete
 * @return boolean
 */
fun deleteSingleFile(fileDelete: File?): Boolean {
    // Directories, missing paths and null all return false without any deletion attempt.
    return if (fileDelete != null && fileDelete.isFile) {
        fileDelete.delete()
    } else {
        false
    }
}
fun getActivityManager(context: Context): ActivityManager {
    return context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
}

/**
 * 获取正在运行的应用程序
 * 安卓版本>=5.1时通过 /proc 读取
 * @return List<ActivityManager.RunningAppProcessInfo>
 */
fun getRunningAppProcesses(ctx: Context): List<ActivityManager.RunningAppProcessInfo> {
    // From Android 5.1 the list is built from /proc through listProcesses. Name, pid and uid are
    // copied into new RunningAppProcessInfo objects, and the package list is passed as null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        val processes: MutableList<AndroidAppProcess> = listProcesses()
        val myList = ArrayList<ActivityManager.RunningAppProcessInfo>()
        for (i in processes.indices) {
            val inf = ActivityManager.RunningAppProcessInfo(processes[i].name, processes[i].pid, null)
            inf.uid = processes[i].uid
            myList.add(inf)
        }
        return myList
    }

    val activityManager = ctx
        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    return activityManager.runningAppProcesses
}


/**
 * 获取可清理的应用(待清理的应用)
 * @param context
 * @return ArrayList<Any>
 */
fun getCleanableApps(context: Context): ArrayList<Any> {
    // The element type depends on the API level: ApplicationInfo from Android 8.0,
    // RunningServiceInfo from 6.0 to 7.x, and RunningAppProcessInfo below that, so callers must
    // check types. Each branch adds its results in one addAll at its end, so an exception or
    // OutOfMemoryError leaves the list empty.
    val dataList: ArrayList<Any> = ArrayList()
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val packages = ArrayList<ApplicationInfo>()
            val pm = context.packageManager
            val installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA)
            // Keeps only installed apps that are not this app, not system or updated-system apps,
            // and not in the stopped state.
            for (app in installedApps) {
                // 如果是自己，跳过
                if (app.packageName.equals(
                        context.packageName,
                        false
                    )
                ) continue
                // 如果是系统应用或已停止的应用，跳过
                if (app.flags and ApplicationInfo.FLAG_SYSTEM != 0 || app.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0 || app.flags and ApplicationInfo.FLAG_STOPPED != 0) continue
                packages.add(app)
            }
            dataList.addAll(packages)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val procList: List<ActivityManager.RunningServiceInfo> = getRunningServicesGrouped(context)
            dataList.addAll(procList)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val applicationContext = context.applicationContext
            val procList: List<ActivityManager.RunningAppProcessInfo> = getRunningAppProcesses(applicationContext)
            dataList.addAll(procList)
        } else {
            val dataTemp: List<ActivityManager.RunningAppProcessInfo> = getActivityManager(context).runningAppProcesses
            dataList.addAll(dataTemp)
        }
    }
    catch (ignore: Exception) {
    } catch (ignore: OutOfMemoryError) {
    }
    return dataList
}
fun isCoolingEnabled(context: Context): Boolean {
    try {

        // The cooling flag is consulted only when state is not 1; a state of 1 or any exception
        // gives false.
        if(CleanCooling.getInstance(context).state != 1){
           return CleanCooling.getInstance(context).isCooling
        }

    }catch (e:Exception){
        e.printStackTrace()
    }

    return false
}

 /**
  * Builds the tasks in a fixed order, sets each name from a string resource, and sets the
  * cancelled flag to true for all but the uninstall and temporary tasks. The local list hides the
  * object's tasks field, which is why the field is written below through the qualified name. If a
  * constructor throws, the tasks created before it are still returned.
  */
 fun createTasks(context: Context, listener: CacheTaskListener?): ArrayList<BaseCacheTask> {
    val tasks: ArrayList<BaseCacheTask> = ArrayList()
    try {


        val taskOne = CacheCleaner(context)
        taskOne.taskName = (context.getString(R.string.clean_item_cache))
        taskOne.setCancelled(true)
        taskOne.setListener(listener)
        tasks.add(taskOne)

        val task = ListScanTask(context)
        task.taskName =(context.getString(R.string.clean_item_install))
        task.setCancelled(true)
        task.setListener(listener)
        tasks.add(task)

        val uninstallTask = SizedScanTask(context)
        uninstallTask.taskName = (context.getString(R.string.clean_item_uninstall))
        uninstallTask.setCancelled(false)
        uninstallTask.setListener(listener)
        tasks.add(uninstallTask)
        val taskTemp = DirectoryCacheScanner(context)
        taskTemp.taskName = (context.getString(R.string.clean_item_temporary))
        taskTemp.setCancelled(false)
        taskTemp.setListener(listener)
        tasks.add(taskTemp)

        // Android版本 小于8.0才挂载
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val processTask = RunningProcessCleaner(context)
            processTask.taskName = (context.getString(R.string.clean_item_apk))
            processTask.setCancelled(true)
            processTask.setListener(listener)
            tasks.add(processTask)
        }

            val residueTask = ExternalCacheScanner(context)
            residueTask.taskName = (context.getString(R.string.clean_item_residue))
            residueTask.setCancelled(true)
            residueTask.setListener(listener)
            tasks.add(residueTask)

    } catch (ignore: Exception) {
        ignore.printStackTrace()
    }

    // Replaces the shared list wholesale, so tasks from any earlier call are dropped here.
    CleanHelper.tasks.clear()
    CleanHelper.tasks.addAll(tasks)

    return tasks
}

/**
 * 倒序遍历 /proc 下的进程目录，只保留包名已安装的进程
 */
@JvmStatic
fun listProcesses(): MutableList<AndroidAppProcess> {
    val procDir = File("/proc")
    val procs: MutableList<AndroidAppProcess> = ArrayList()
    // The entries are walked in reverse of the order the listing returns.
    val listFiles = procDir.listFiles()
    listFiles.reverse()
    for (f in listFiles) {
        if (f.isDirectory) {
            try {
                // Non-numeric entries throw on toInt, and processes that cannot be read throw in
                // the constructor; the catch below skips both.
                val pid = f.name.toInt()
                val process = AndroidAppProcess(pid)
                // Keeps a process only when its package name resolves to an installed package.
                if (isAppInstalled(
                        AppApplication.getAppContext(),
                        process.packageName
                    )
                ) {
                    procs.add(process)
                }
            } catch (ignore: Throwable) {
                //因为没办法确定是一个目录，数字来着，还是直接捕获吧
            }
        }
    }
    return procs
}

/**
 * 获取正在运行的服务应用（按包名分组，每个包只返回第一个服务）
 * @param context
 * @return List<ActivityManager.RunningServiceInfo>
 */
fun getRunningServicesGrouped(context: Context): List<ActivityManager.RunningServiceInfo> {
    // Only the first service seen for each package goes into the result. Services A1, B1, A2,
    // where the letter is the package, give [A1, B1]. The map still gathers every service per
    // package, but only procList is returned.
    val procList: MutableList<ActivityManager.RunningServiceInfo> = ArrayList()
    val map: Hashtable<String, ArrayList<ActivityManager.RunningServiceInfo>> = Hashtable()
    val activityManager = context
        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningServices = activityManager.getRunningServices(Int.MAX_VALUE)
    for (runningService in runningServices) {
        val packageName = runningService.service.packageName
        if (map[packageName] == null) {
            procList.add(runningService)
            val newList: ArrayList<ActivityManager.RunningServiceInfo> = ArrayList()
            newList.add(runningService)
            map[packageName] = newList
        } else {
            map[packageName]!!.add(runningService)
        }
    }
    return procList
}

/**
 * 开始清理
 * @param context
 * @param listener
 * @param end (Boolean, String, Long) -> Unit
 */
fun startClean(
    context: Context,
    listener: CacheTaskListener?,
    end: (Boolean, String, Long) -> Unit
) {
    // 安卓8.0以下单独执行进程清理任务，冷却期间则视是否有冷却应用而定
    var runProcessTask = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
    // When cooling is active, the process task runs on any API level as long as there are cooling
    // apps, and none of the other tasks run.
    val coolingEnabled = isCoolingEnabled(context)
    if (coolingEnabled) {
        CleanCooling.refresh()
        runProcessTask = CleanCooling.getCoolingApps().size > 0
    }
    // The listener below captures this variable and increases it with each item, so it holds the
    // cumulative bytes found so far.
    var totalSize: Long = 0L
    //处理清理任务的回调
    val taskListener: CacheTaskListener? = object : CacheTaskListener {
        override fun onItemDone(progress: BaseCacheTask.TaskProgress?) {
            // Items with no payload are dropped entirely, with no end callback and no forwarding
            // to the caller's listener.
            if (progress == null || progress.payload == null) {
                return
            }
            var currentCleanPath = ""
            val task: BaseCacheTask = progress.task
            val path = progress.payload
            if (task is RunningProcessCleaner) {
                if (path is AppCacheInfo) {
                    // This app's own package is never counted or queued for cleaning.
                    if (path.packageName != context.packageName) {
                        totalSize += path.cacheSize
                        apps.add(path)
                        currentCleanPath = path.packageName
                    }
                }
            } else if (task is CacheCleaner) {
                // A CacheCleaner payload is a list, and end fires once per accepted item here and
                // again after the type checks. Two accepted items therefore give three progress
                // callbacks, the last one repeating the final package name.
                if (path is List<*>) {
                    for (item in path) {
                        if (item is CacheItem) {
                            if (item.packageName != context.packageName) {
                                totalSize += item.size
                                caches.add(item)
                                currentCleanPath = item.packageName
                                end(false, currentCleanPath, totalSize)
                            }
                        }
                    }
                }
            } else if (task is ListScanTask) {
                if (path is CacheFileInfo) {
                    totalSize += path.size
                    tempFiles.add(path)
                    currentCleanPath = path.displayName
                }
            } else if (task is SizedScanTask) {
                if (path is CacheFileInfo) {
                    totalSize += path.size
                    thumbnailFiles.add(path)
                    currentCleanPath = path.displayName
                }
            } else if (task is DirectoryCacheScanner) {
                if (path is CacheFileInfo) {
                    totalSize += path.size
                    emptyDirs.add(path)
                    currentCleanPath = path.displayName
                }
            }
            else if (task is ExternalCacheScanner) {
                if (path is ExternalCacheScanner.ScanResult) {
                    totalSize += path.size
                    appCacheDirs.add(path)
                    currentCleanPath = path.path
                }
            }

            // The progress object carries the cumulative total, not the size of this item, before
            // it reaches the caller's listener.
            progress.size = totalSize

            // Payloads of an unexpected type still reach this call, with an empty path and an
            // unchanged total.
            end(false, currentCleanPath, totalSize)

            if (listener != null) {
                listener.onItemDone(progress)
            }
        }

        override fun onBegin(
            context: Context,
            task: BaseCacheTask,
            taskCur: Long,
            taskTotal: Long
        ) {
            if (listener != null) {
                listener.onBegin(context, task, taskCur, taskTotal)
            }
        }

        override fun onComplete(
            context: Context,
            task: BaseCacheTask,
            taskCur: Long,
            taskTotal: Long
        ) {
            if (listener != null) {
                listener.onComplete(context, task, taskCur, taskTotal)
            }
        }

        override fun onItemStart(progress: BaseCacheTask.TaskProgress) {
            if (listener != null) {
                listener.onItemStart(progress)
            }
        }
    }
    // The caller's listener is passed on only through the wrapper, so every callback passes
    // through the collection logic above.
    val residueTasks = createTasks(context, taskListener)
    if (runProcessTask) {  // 进程清理任务单独执行
        // Below Android 8.0 createTasks already made a RunningProcessCleaner; this separate
        // instance is the one executed, and the loop below skips the listed one by name.
        processTask = RunningProcessCleaner(context)
        processTask?.taskName =  (context.getString(R.string.clean_item_apk))
        processTask?.setCancelled(true)
        processTask?.setListener(taskListener)
        // Listed too, so that fillTaskData hands it the apps it collects.
        processTask?.let { CleanHelper.tasks.add(it) }
        processTask?.execute()
    }
  // During cooling only the process task may have run; all other scan tasks are skipped.
  if(!coolingEnabled) {
      try {
          for (task in residueTasks) {
              // The process task is matched by its display name and skipped here because it
              // already ran separately through processTask above.
              if (task.taskName == context.getString(R.string.clean_item_apk)) continue
              task.execute()
          }
      } catch (ignore: Exception) {
          ignore.printStackTrace()
      }
  }

    if(coolingEnabled){
        // During cooling, the bytes saved by the last non-cooling run are added to this run's
        // total, and a negative sum is clamped to 0.
        totalSize += CleanCooling.getInstance(context.applicationContext).savedBytes
        if(totalSize < 0) totalSize = 0
    }else{
        // Stores the total as it stands when this line runs, that is, whatever the listener has
        // added so far.
        CleanCooling.getInstance(context.applicationContext).savedBytes = totalSize
    }
    PackageCacheOps.refreshPackages()
    // The final callback is the only one with true as its first argument, and its path is empty.
    end(true, "", totalSize)
}

/**
 * 将收集到的数据交给对应任务清理
 */
fun fillTaskData() {
    // With no tasks created yet, nothing is handed over and the collected lists keep their
    // contents.
    if (CleanHelper.tasks.isEmpty()) {
        return
    }
    for (task in CleanHelper.tasks) {
        try {
            // Package names are collected in the order apps were reported. The list is cleared
            // only after the handoff, so an empty list means no cleanPaths call at all.
            if (task is RunningProcessCleaner) {
                if (!apps.isEmpty()) {
                    val packages = ArrayList<String>()
                    val appsIterator: Iterator<AppCacheInfo> = apps.iterator()
                    while (appsIterator.hasNext()) {
                        val packageName = appsIterator.next().packageName
                        packages.add(packageName)
                    }
                    // Package names go to processTask when startClean created one; otherwise they
                    // go to the RunningProcessCleaner in the list.
                    if (processTask != null) {
                        processTask?.cleanPaths(packages)
                    } else {
                        task.cleanPaths(packages)
                    }
                    apps.clear()
                }
            } else if (task is CacheCleaner) {
                // The no-argument cleanPaths runs on every pass, even when no cache items were
                // collected; the package-name call follows only when there are some.
                task.cleanPaths()
                if (!caches.isEmpty()) {
                    val packages = ArrayList<String>()
                    val appsIterator: Iterator<CacheItem> = caches.iterator()
                    while (appsIterator.hasNext()) {
                        val packageName = appsIterator.next().packageName
                        packages.add(packageName)
                    }
                    task.cleanPaths(packages)
                    caches.clear()
                }
            } else if (task is ListScanTask) {
                // Each file-based list becomes a list of path strings for its task, and is cleared
                // only after cleanPaths returns.
                if (!tempFiles.isEmpty()) {
                    val path = ArrayList<String>()
                    val iterator = tempFiles.iterator()
                    while (iterator.hasNext()) {
                        val fileInfo = iterator.next().path
                        path.add(fileInfo)
                    }
                    task.cleanPaths(path)
                    tempFiles.clear()
                }
            } else if (task is SizedScanTask) {
                if (!thumbnailFiles.isEmpty()) {
                    val path = ArrayList<String>()
                    val iterator = thumbnailFiles.iterator()
                    while (iterator.hasNext()) {
                        val fileInfo = iterator.next().path
                        path.add(fileInfo)
                    }
                    task.cleanPaths(path)
                    thumbnailFiles.clear()
                }
            } else if (task is DirectoryCacheScanner) {
                if (!emptyDirs.isEmpty()) {
                    val path = ArrayList<String>()
                    val iterator = emptyDirs.iterator()
                    while (iterator.hasNext()) {
                        val fileInfo = iterator.next().path
                        path.add(fileInfo)
                    }
                    task.cleanPaths(path)
                    emptyDirs.clear()
                }
            }

                else if (task is ExternalCacheScanner) {
                    // If cleanPaths throws for any task, the catch below leaves that task's list
                    // uncleared and the loop moves on to the next task.
                    if (!appCacheDirs.isEmpty()) {
                    val path = ArrayList<String>()
                    val iterator = appCacheDirs.iterator()
                    while (iterator.hasNext()) {
                        val fileInfo = iterator.next().path
                        path.add(fileInfo)
                    }
                    task.cleanPaths(path)
                    appCacheDirs.clear()
                }
            }
        } catch (ignore: Exception) {
        }
    }
}
}
