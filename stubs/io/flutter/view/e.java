/*
 * Stand-in for the Flutter engine's view type io.flutter.view.e (the engine is not served by any
 * registry): the view that ViewCallbacks.attachView attaches.
 */
package io.flutter.view;

public class e {
}
