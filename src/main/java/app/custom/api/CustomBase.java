/*
 * String getters shared with CustomInfo, whose defaults reuse getStatus and getSource.
 */
package app.custom.api;

public interface CustomBase {
    String getName();
    String getSource();
    String getDescription();
    String getStatus();
}
