/*
 * Callbacks for save, delete, close, open and enabled-state changes.
 */
package app.imageedit;

public interface ImageEditActions {


    public void onSave();

    public void onDelete();

    public void onClose();

    public void onSetEnabled(boolean enabled);

    public void onOpen();

}
