/*
 * Type of World's private extension field, which nothing assigns or reads; it has no members.
 */
package support.engine.base;

public final class Extension {
}
