/*
 * Picks which screen ShowFragmentActivity shows: the settings or the PIN-recovery e-mail step.
 */
package app.type;

public enum FragmentType {
    SETTING, SET_PASSWORD_RECOVERY
}
