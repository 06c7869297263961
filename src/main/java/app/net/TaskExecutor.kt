/*
 * Runs ApiTask instances on one shared fixed-size thread pool. When the device reports no
 * connected network, each task is handed back as a TaskEvent on EventBus instead. getInstance
 * gives the single executor, and each execute call refreshes the shared connected flag.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import app.net.event.TaskEvent
import com.calvadex.blforum.core.BLForumApp
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskExecutor {
    private val connectivityManager: ConnectivityManager = BLForumApp.instance
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val taskQueue = LinkedBlockingQueue<Runnable>()
    /**
     * Core and maximum size both equal the processor count, and the queue is unbounded. Extra
     * tasks therefore wait in order instead of being rejected.
     */
    private val executor = ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors(),
        Runtime.getRuntime().availableProcessors(),
        1L,
        TimeUnit.SECONDS,
        taskQueue
    )

    fun execute(task: ApiTask?) {
        if (task == null) return

        try {
            // No active network counts as offline.
            connected = connectivityManager.activeNetworkInfo?.isConnected ?: false

            if (connected) {
                executor.execute(task)
            } else {
                EventBus.getDefault().post(TaskEvent(task))
            }
        } catch (e: Exception) {
            Log.e("TaskExecutor", "exception:" + e.message)
        }
    }

    companion object {
        private var instance: TaskExecutor? = null
        var connected = false

        fun getInstance(): TaskExecutor {
            if (instance == null) {
                instance = TaskExecutor()
            }
            return instance!!
        }
    }
}
