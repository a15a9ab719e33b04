package com.androidnetworking;

import com.androidnetworking.gsonparserfactory.GsonParserFactory;
import com.androidnetworking.interfaces.Parser;
import com.google.gson.Gson;

/**
 * Stand-in for Fast Android Networking's entry (the library is not served): holds the parser that requests use
 * (Gson unless the app sets one).
 */
public final class AndroidNetworking {
    private static Parser.Factory parserFactory = new GsonParserFactory(new Gson());

    private AndroidNetworking() {
    }

    public static void setParserFactory(Parser.Factory factory) {
        parserFactory = factory;
    }

    public static Parser.Factory getParserFactory() {
        return parserFactory;
    }
}
