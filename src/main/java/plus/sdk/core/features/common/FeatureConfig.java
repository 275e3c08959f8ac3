package plus.sdk.core.features.common;

/**
 * Base of the plus configs that are read from JSON. It holds no fields, so it adds nothing to
 * what Gson reads or a Parcel carries.
 */
public class FeatureConfig {
}
