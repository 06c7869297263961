/*
 * Report type list: when checkSuccess accepts the reply, the "data" array is mapped by Gson into
 * reportTypes.
 */
package app.net.result;

import app.net.ResultBase;

import com.calvadex.blforum.data.model.ReportTypeModel;

import com.google.gson.Gson;

import app.util.text.StringHelper;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * 举报类型
 */
public final class ResultReportType extends ResultBase {
    public final String tag = "ResultThreadReportType";

    public ReportTypeModel[] reportTypes;

    public ResultReportType(boolean success, JSONObject data) {
        super(success, data);
        if (checkSuccess()) {
            try {
                Gson mapper = new Gson();
                if (data != null) {
                    // A missing or non-array "data" throws; an empty array yields zero report
                    // types rather than null.
                    String rawData = data.getJSONArray("data").toString();
                    reportTypes = mapper.fromJson(rawData, ReportTypeModel[].class);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } catch (Exception e) {
                // Null after a parse failure, with the error logged under tag.
                reportTypes = null;
                StringHelper.logException(e, StringHelper.newBuilder("Parse Json Error: "), tag);
            }
        }
    }
}
