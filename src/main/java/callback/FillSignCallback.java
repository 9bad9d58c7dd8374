package callback;

/**
 * 补签条目选择后的回调：通过反射调用 handleSelectFillSignItem(AdjunctFilter, Boolean, Bundle)。
 */
public interface FillSignCallback {
}
