/*
 * Two separate lookups on the same throwable: one for the code, one for the text.
 */
package one.library.network.resolver;

/**
 * Turns a failed request's throwable into the code and message its observer reports.
 */
public interface IApiExceptHandler {
    int handleExceptCode(Throwable t);

    String handleExceptMsg(Throwable t);
}
