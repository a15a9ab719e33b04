/*
 * Hook that takes the code and message of each failed answer.
 */
package one.library.network.resolver;

/**
 * Sees each answer whose code is not success; returns true when it dealt with it.
 */
public interface RespErrorInterceptor {
    boolean onRespError(int code, String message);
}
