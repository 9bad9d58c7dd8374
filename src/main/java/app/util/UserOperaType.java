package app.util;

/**
 * Updates of the stored login user: the icon, or one given key.
 */
public enum UserOperaType {
	userUpdateIcon,
	userUpdateSingleKey
}
