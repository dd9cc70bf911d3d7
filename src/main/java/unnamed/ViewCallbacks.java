/*
 * Contract for attaching and detaching a view, setting its visibility and handling key-down
 * events.
 */
package unnamed;

public interface ViewCallbacks {
    void attachView(io.flutter.view.e view);
    void detachView();
    void setVisibility(int visibility);
    boolean handleKeyDown(int keyCode);
}
