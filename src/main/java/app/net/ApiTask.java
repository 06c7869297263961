/*
 * Base for background jobs: run calls process, then onComplete. An exception from process is
 * printed and swallowed, so onComplete still runs. submit hands the task to the shared
 * TaskExecutor.
 */
package app.net;

import org.json.JSONException;

public abstract class ApiTask implements Runnable {

    @Override
    public void run() {
        Thread.currentThread();
        try {
            process();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onComplete();
    }

    /**
     * 子类必须实现该方法
     */
    public abstract void process() throws JSONException;

    /**
     * 子类必须实现该方法
     */
    public abstract void onComplete();


    public final void submit() {
        TaskExecutor.Companion.getInstance().execute(this);
    }

}
