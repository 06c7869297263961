/*
 * Wraps one server reply as a transport success flag plus its JSON body. On its first bad verdict,
 * checkSuccess posts an ErrorEvent with getErrCode's value on the default EventBus. Result
 * subclasses call it in their constructors before they parse data.
 */
package app.net;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import app.net.event.ErrorEvent;

import org.json.JSONObject;

public class ResultBase {

    public final boolean success;
    public final JSONObject data;
    private boolean errorPosted;

    public ResultBase(boolean success, JSONObject data) {
        this.success = success;
        this.data = data;
    }

    /**
     * 得到服务器返回的错误代码
     */
    public final String getErrCode() {
        // Stays null unless success is true, data exists and it holds "err_code"; a missing key
        // throws and is swallowed.
        String errCode = null;
        try {
            if (this.success) {
                if (data != null) {
                    errCode = data.getString("err_code");
                }
            }
        } catch (Exception ignored) {
        }
        return errCode;
    }

    /**
     * 检查当前返回是否正确
     *
     */
    public final boolean checkSuccess() {
        boolean ret = false;
        try {
            // Needs success, a body and a "result" key that reads true. A missing or non-boolean
            // key throws, so ret stays false and no event is posted.
            ret = this.success
                    && data != null
                    && data.getBoolean("result");
            // Posted once per result, on its first false outcome (the constructors already check,
            // handlers check again); when success is false the errCode is null.
            if (!ret && !errorPosted) {
                errorPosted = true;
                EventBus.getDefault().post(new ErrorEvent(this.getErrCode()));
            }
        } catch (Exception e) {
            Log.d("ResultBase", "ignored exception: " + e);
        }
        return ret;
    }

}
