/*
 * Fluent helper that fills in the Request held in its public field and hands it to the network
 * actor from NetManager when execute is called. The field must be assigned before any other method
 * runs, because each method dereferences it.
 */
package com.zenriro.common.okhttpclient.builder;

import com.zenriro.common.okhttpclient.NetManager;
import com.zenriro.common.okhttpclient.Response;
import com.zenriro.common.okhttpclient.request.Request;

import java.util.Map;

public class BaseBuilder {

    public Request request;


    /**
     * Copies each entry into the map returned by getParams(), which also runs the request's
     * initParams(); a null map is ignored.
     */
    public BaseBuilder addParames(Map<String, String> paramss) {
        if (paramss != null) {
            for (String s : paramss.keySet()) {
                request.getParams().put(s, paramss.get(s));
            }
        }
        return this;
    }

    public BaseBuilder url(String url) {
        request.setUrl(url);
        return this;
    }

    public BaseBuilder addListener(Response.Listener listener) {
        request.setListener(listener);
        return this;
    }

    @SuppressWarnings("rawtypes")
	public BaseBuilder addHeader(Map<String, String> header) {
        // Replaces the request's header map with this one rather than merging the two.
        request.setHeader(header);
        return this;
    }

    public void execute() {
        NetManager.getInstance().getNetworkActor().sendRequest(request);
    }
}
