/*
 * The game's side of Platform: receives each action's result, an array that starts with the
 * action's name.
 */
package platform;

public interface Actionable {
    void putAction(Object[] actionParams);
}
