/*
 * Receives the people picked in a user selection, with a flag and a bundle.
 */
package callback;

/**
 * 选人后的回调：通过反射调用 HandleSelectedUser(ArrayList, Boolean, Bundle)。
 */
public interface SelectUserCallback {
    void HandleSelectedUser(java.util.ArrayList list, Boolean flag, android.os.Bundle bundle);
}
