package com.androidnetworking.interfaces;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for Fast Android Networking's parser hook (the library is not served): how request objects become
 * form fields and response bodies become objects.
 */
public interface Parser {
    abstract class Factory {
        public abstract Map<String, String> getStringMap(Object object);

        public abstract Object getObject(String body, Type type);
    }
}
