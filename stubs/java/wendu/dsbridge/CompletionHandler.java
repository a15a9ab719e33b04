// Stand-in for the page bridge library wendu.dsbridge (not served; the app uses its own variant of it).
package wendu.dsbridge;

/** Answers an asynchronous call of the page: complete() sends the last value, setProgressData() one of several. */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
