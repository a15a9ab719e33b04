package app.web.api;

/**
 * <ul>
 *     <li>Implement this interface as Model for specific JavaScript-Java bridge.</li>
 *     <li>Models are attached to a bridge under a string key.</li>
 * </ul>
 */
public interface BridgeModel {
}
