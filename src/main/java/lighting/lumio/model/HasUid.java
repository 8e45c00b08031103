package lighting.lumio.model;

/**
 * Exposes the string uid that identifies a model object.
 */
public interface HasUid {

    String getUid();
}
