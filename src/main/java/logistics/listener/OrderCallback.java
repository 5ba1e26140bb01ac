/*
 * Declares a public interface that has no methods, constants or supertypes.
 */
package logistics.listener;

public interface OrderCallback {
}
