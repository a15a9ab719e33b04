package app.web.api;

/**
 * <p>
 * {@link BridgeModel} which should present a {@linkplain String} name.
 */
public interface BridgeNamedModel extends BridgeModel {
    /**
     * Get this model's name.
     *
     * @return Name.
     */
    String getName();
}
