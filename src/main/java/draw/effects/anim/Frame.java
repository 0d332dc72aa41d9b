/*
 * Type of the asset holder's frame field, which nothing assigns or reads; it has no members.
 */
package draw.effects.anim;

public final class Frame {
}
