/*
 * Wraps a raw API reply in ResultBase and calls checkSuccess, discarding the boolean it returns.
 */
package app.net.result;

import org.json.JSONObject;

import app.net.ResultBase;

public final class ThreadDefaultResult extends ResultBase {

  public ThreadDefaultResult(boolean status, JSONObject jsonObj) {
    super(status, jsonObj);
    checkSuccess();
  }

}
