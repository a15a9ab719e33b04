/*
 * Single operation for stopping a task; Task2 implements it with a flag.
 */
package share.task;

public interface Cancelable {
    void cancel();
}
