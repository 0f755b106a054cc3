package css.device.common.crossplatform.component;

/**
 * A field whose text follows the value committed in another field.
 */
@FunctionalInterface
public interface DependentField {

    /**
     * Called only for committed texts, meaning setText and revertText.
     */
    void setDependentText(String text);
}
