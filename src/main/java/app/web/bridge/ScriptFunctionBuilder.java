/*
 * Builds the JavaScript that reports a request's result back to the page. ScriptResultBuilder
 * gathers success, status, error text and a response key into a params map. When it has a source,
 * it sets the result key to that source's JS interface name. buildScript then emits a self-running
 * function that fills in the response text through that interface before calling the page's
 * callback.
 */
package app.web.bridge;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.res.ResultSource;
import app.res.ScriptBuilder;
import app.res.ScriptFunction;
import app.res.UrlEncoder;

public class ScriptFunctionBuilder extends ScriptFunction {
   private String resultKey;

   public ScriptFunctionBuilder(String name) {
      super(name);
   }

   // Without a result key this falls back to the plain script; otherwise the response text is read through window.<resultKey>.
   @Override
   public String buildScript(String callback, Map<String, Object> params) {
      if (TextUtils.isEmpty(this.resultKey)) {
         return super.buildScript(callback, params);
      }
      ScriptBuilder builder = new ScriptBuilder();
      // Example with callback "cb", result key "bridge" and responseKey "k": (function(){var
      // data=<params>;data.responseText =
      // window.bridge.readResultContent('xlHttpRequestDownload','k');cb(data);})(); With null or
      // empty params, the output is just "cb()", with no response lookup.
      if (params != null && !params.isEmpty()) {
         builder.appendString("(function(){var data=");
         builder.appendObject(params);
         builder.appendString(";");
         if (params.containsKey("responseKey")) {
            String key = String.valueOf(params.get("responseKey"));
            // The key is quote-escaped because it sits inside a single-quoted JavaScript string.
            builder.appendString("data.responseText = window.").appendString(this.getResultKey()).appendString(".readResultContent('xlHttpRequestDownload','").appendString(UrlEncoder.escapeQuotes(key)).appendString("');");
         }
         // The plain type passes data as an object; any other type passes the JSON.stringify text.
         if (getScriptType() == ScriptFunction.SCRIPT_TYPE_PLAIN) {
            builder.appendString(callback).appendString("(data);})();");
         } else {
            builder.appendString(callback).appendString("(JSON.stringify(data));})();");
         }
      } else {
         builder.appendString(callback).appendString("()");
      }

      return builder.toString();
   }

   public String getResultKey() {
      return this.resultKey;
   }

   public void setResultKey(String resultKey) {
      this.resultKey = resultKey;
   }

   public static class ScriptResultBuilder {
      private String name;
      private ResultSource source;
      private boolean success = false;
      /**
       * Defaults: not successful and status -1, until the setters change them.
       */
      private int status = -1;
      private String errorMsg;
      private String responseKey;

      public ScriptFunctionBuilder build() {
         ScriptFunctionBuilder builder = new ScriptFunctionBuilder(this.name);
         Map<String, Object> params = new HashMap();
         params.put("isSuccess", this.success);
         String responseKey = this.responseKey;
         // responseKey is always present, as "" when unset, so a script with a result key always
         // contains the readResultContent call. responseText starts as "" and is replaced inside
         // the script by that call.
         params.put("responseKey", responseKey == null ? "" : responseKey);
         params.put("responseText", "");
         params.put("status", this.status);
         // errorMsg is left out of params when null or empty.
         if (!TextUtils.isEmpty(this.errorMsg)) {
            params.put("errorMsg", this.errorMsg);
         }
         builder.setParams(params);
         builder.setScriptType(ScriptFunction.SCRIPT_TYPE_PLAIN);
         ResultSource source = this.source;
         // Without a source, the result key stays unset and buildScript uses the parent's script.
         if(source != null ) {
            builder.setResultKey(source.getJsInterfaceName());
         }
         return builder;
      }

      public ScriptFunctionBuilder.ScriptResultBuilder setName(String name) {
         this.name = name;
         return this;
      }

      public ScriptFunctionBuilder.ScriptResultBuilder setErrorMsg(String errorMsg) {
         this.errorMsg = errorMsg;
         return this;
      }

      public ScriptFunctionBuilder.ScriptResultBuilder setSource(ResultSource src) {
         this.source = src;
         return this;
      }

      public ScriptFunctionBuilder.ScriptResultBuilder setResponseKey(String responseKey) {
         this.responseKey = responseKey;
         return this;
      }

      public ScriptFunctionBuilder.ScriptResultBuilder setStatus(int status) {
         this.status = status;
         return this;
      }

      public ScriptFunctionBuilder.ScriptResultBuilder setSuccess(boolean success) {
         this.success = success;
         return this;
      }
   }
}
